/*
 * Checks the event service: a published event reaches only the subscribers of its class whose
 * filter accepts it, a repeated identical subscription delivers once, and unsubscribing holds both
 * from inside a delivery and across threads. Each test ends by removing its subscribers from the
 * service it got from getInstance.
 */
package com.garrirex.projectmanager;

import static org.junit.Assert.assertEquals;

import com.garrirex.projectmanager.events.ChronoStartEvent;
import com.garrirex.projectmanager.events.ChronoStopEvent;
import com.garrirex.projectmanager.events.ChronoTickEvent;
import com.rentebex.service.event.Event;
import com.rentebex.service.event.EventService;
import com.rentebex.service.event.Filter;
import com.rentebex.service.event.Subscriber;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventServiceTest {

    private final EventService service = EventService.getInstance();

    /**
     * Keeps every delivered event in arrival order, so tests can count deliveries and check their
     * order.
     */
    private static class Recorder implements Subscriber {
        final List<Event> events = new ArrayList<>();

        @Override
        public void inform(Event event) {
            events.add(event);
        }
    }

    private static class TaskFilter implements Filter<ChronoTickEvent> {
        final int taskId;

        TaskFilter(int taskId) {
            this.taskId = taskId;
        }

        @Override
        public boolean apply(ChronoTickEvent event) {
            return event.getTaskId() == taskId;
        }

        /**
         * Two filters are equal when they select the same task id; the first test relies on that
         * to treat a second TaskFilter(7) subscription as a repeat.
         */
        @Override
        public boolean equals(Filter filter) {
            return filter instanceof TaskFilter && ((TaskFilter) filter).taskId == taskId;
        }
    }

    @Test
    public void deliversBySubscribedClassAndFilterOnce() {
        Recorder recorder = new Recorder();
        // Same class, null filter and subscriber twice: the count of 2 below shows the repeat adds
        // no second delivery.
        service.subscribe(ChronoStartEvent.class, null, recorder);
        service.subscribe(ChronoStartEvent.class, null, recorder);
        service.subscribe(ChronoTickEvent.class, new TaskFilter(7), recorder);
        service.subscribe(ChronoTickEvent.class, new TaskFilter(7), recorder);

        ChronoStartEvent start = new ChronoStartEvent(1, 7, 0);
        ChronoTickEvent tick = new ChronoTickEvent(1, 7, 1000);
        service.publish(start);
        service.publish(new ChronoStopEvent(1, 7, 0));
        // Its class is subscribed but it carries task 8, which TaskFilter(7) rejects; the stop
        // event's class has no subscription at all.
        service.publish(new ChronoTickEvent(1, 8, 1000));
        service.publish(tick);

        assertEquals(2, recorder.events.size());
        assertEquals(start, recorder.events.get(0));
        assertEquals(tick, recorder.events.get(1));
        service.unsubscribe(recorder);
    }

    @Test
    public void unsubscribedGetNothingEvenFromAnotherThreadOrMidDelivery() throws Exception {
        final Recorder kept = new Recorder();
        Subscriber leaving = new Subscriber() {
            @Override
            public void inform(Event event) {
                service.unsubscribe(this);
            }
        };
        // leaving removes itself while the first tick is being delivered, and kept must still get
        // that tick.
        service.subscribe(ChronoTickEvent.class, null, leaving);
        service.subscribe(ChronoTickEvent.class, null, kept);
        service.publish(new ChronoTickEvent(1, 1, 0));

        Thread timer = new Thread(new Runnable() {
            @Override
            public void run() {
                service.publish(new ChronoTickEvent(1, 1, 1000));
            }
        });
        timer.start();
        // join makes the timer thread's publish finish, and its write to the list become visible,
        // before the count is read.
        timer.join();
        assertEquals(2, kept.events.size());

        service.unsubscribe(kept);
        service.publish(new ChronoTickEvent(1, 1, 2000));
        assertEquals(2, kept.events.size());
    }
}
