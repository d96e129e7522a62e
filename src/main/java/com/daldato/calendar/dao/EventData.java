package com.daldato.calendar.dao;

import java.util.ArrayList;

import lombok.Data;

/**
 * One event of a day: its records (program, workout, power, start and use time).
 */
@Data
public class EventData {
    private ArrayList<dataAboutDate> data = new ArrayList<>();
}
