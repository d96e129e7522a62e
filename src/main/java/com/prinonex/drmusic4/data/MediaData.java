package com.prinonex.drmusic4.data;

import java.util.Objects;

/**
 * 음악 목록 항목: a demo song (android.resource uri), a song of the device, or a group header.
 */
public class MediaData {
    public static final int DEMO = 0;
    public static final int AUDIO = 1;

    private String name;
    private String path;
    private String artist;
    private String time;
    private int type;
    private boolean isGroupHeader;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }

    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public boolean isGroupHeader() { return isGroupHeader; }
    public void setIsGroupHeader(boolean isGroupHeader) { this.isGroupHeader = isGroupHeader; }

    /**
     * The lists keep one entry per song: name, path and the header flag make an item.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaData)) return false;
        MediaData m = (MediaData) o;
        return isGroupHeader == m.isGroupHeader && Objects.equals(name, m.name) && Objects.equals(path, m.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, path, isGroupHeader);
    }
}
