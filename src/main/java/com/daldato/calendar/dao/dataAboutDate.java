package com.daldato.calendar.dao;

/**
 * One workout record of an event. type: 1 Abs, 2 L-Arm, 4 R-Arm.
 */
public class dataAboutDate {
    private String program = "";
    private String workout = "";
    private String power = "";
    private String startTime = "";
    private String useTime = "";
    private int type;

    public String getProgram() { return program; }
    public void setProgram(String program) { this.program = program; }
    public String getWorkout() { return workout; }
    public void setWorkout(String workout) { this.workout = workout; }
    public String getPower() { return power; }
    public void setPower(String power) { this.power = power; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getUseTime() { return useTime; }
    public void setUseTime(String useTime) { this.useTime = useTime; }
    public void setType(int type) { this.type = type; }
}
