package com.daldato.calendar.dao;

import lombok.Data;

/**
 * One workout record of an event. type: 1 Abs, 2 L-Arm, 4 R-Arm.
 */
@Data
public class dataAboutDate {
    private String program = "";
    private String workout = "";
    private String power = "";
    private String startTime = "";
    private String useTime = "";
    private int type;
}
