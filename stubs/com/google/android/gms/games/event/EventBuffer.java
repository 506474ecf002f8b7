// Stand-in for Play Games Services: the loaded event counters.
package com.google.android.gms.games.event;

import java.util.List;

public class EventBuffer {
    private final List<Event> events;

    EventBuffer(List<Event> events) { this.events = events; }
    public Event get(int position) { return events.get(position); }
    public int getCount() { return events.size(); }
    public void release() { }
}
