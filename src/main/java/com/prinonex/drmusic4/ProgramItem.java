/*
 * Holds one program entry, made of a number, a name and a time string. Lombok @Data generates its
 * accessors, equals, hashCode and toString.
 */
package com.prinonex.drmusic4;

import lombok.Data;

@Data
public class ProgramItem {
    int no;
    String programName;
    String time;

    public ProgramItem() {}

    public ProgramItem(int no, String programName, String time) {
        this.no = no;
        this.programName = programName;
        this.time = time;
    }

}
