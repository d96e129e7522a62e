/*
 * Maps an XML root element named Manual, with three string child elements, to an object with
 * getter and setter pairs.
 */
package com.prinonex.drmusic4.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Manual")
public class Manual {
    /**
     * With no name given, each child tag must be spelled exactly as the field (Date, Filename,
     * Url), and Simple XML treats it as required.
     */
    @Element
    String Date;
    @Element
    String Filename;
    @Element
    String Url;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getFilename() {
        return Filename;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
