package com.prinonex.drmusic4.data;

import lombok.Data;

/**
 * 음악 목록 항목: a demo song (android.resource uri), a song of the device, or a group header.
 * The lists keep one entry per song, by equals over all fields.
 */
@Data
public class MediaData {
    public static final int DEMO = 0;
    public static final int AUDIO = 1;

    private String name;
    private String path;
    private String artist;
    private String time;
    private int type;
    private boolean isGroupHeader;

    public void setIsGroupHeader(boolean isGroupHeader) {
        this.isGroupHeader = isGroupHeader;
    }
}
