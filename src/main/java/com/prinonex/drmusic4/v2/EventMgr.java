/*
 * A static registry keyed by name: addEvent stores one callback per name, replacing any earlier
 * one, and post runs that callback with data, doing nothing for unknown names.
 */
package com.prinonex.drmusic4.v2;

import java.util.HashMap;

public class EventMgr {
    public static HashMap<String, Event>events = new HashMap<>();

    public static void addEvent(String name, Event event) {
        events.put(name, event);
    }

    public static void post(String name, Object data) {
        if (events.containsKey(name)) {
            events.get(name).onCallBack(data);
        }
    }



    public interface Event {
        public void onCallBack(Object data);
    }
}
