package com.daldato.calendar.dao;

import java.util.ArrayList;

/**
 * One event of a day: its records (program, workout, power, start and use time).
 */
public class EventData {
    private ArrayList<dataAboutDate> data = new ArrayList<>();

    public ArrayList<dataAboutDate> getData() {
        return data;
    }

    public void setData(ArrayList<dataAboutDate> data) {
        this.data = data;
    }
}
