// Stand-in for Play Games Services: keeps event counters in memory, in the order first incremented.
package com.google.android.gms.games.event;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts live only in process memory and forceReload is ignored; Play Games keeps counts on its
 * servers.
 */
public class EventsClient {
    private static final Map<String, Long> COUNTS = new LinkedHashMap<>();

    public void increment(String eventId, int amount) {
        synchronized (COUNTS) {
            Long old = COUNTS.get(eventId);
            COUNTS.put(eventId, (old == null ? 0 : old) + amount);
        }
    }

    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        List<Event> events = new ArrayList<>();
        synchronized (COUNTS) {
            for (Map.Entry<String, Long> e : COUNTS.entrySet()) events.add(new Event(e.getKey(), e.getValue()));
        }
        return Tasks.forResult(new AnnotatedData<>(new EventBuffer(events), false));
    }
}
