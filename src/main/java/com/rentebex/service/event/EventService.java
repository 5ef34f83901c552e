/*
 * Sends events to listeners that are registered by event class with an optional filter. subscribe
 * and unsubscribe lock on the instance, while publish reads a copy-on-write snapshot without
 * locking. As a result, changes made during delivery do not affect the publish already in
 * progress.
 */
package com.rentebex.service.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each published event, on the publisher's thread, to the subscribers of its class whose
 * filter, if any, accepts it. Safe to use from several threads.
 */
public class EventService {

    private static final EventService INSTANCE = new EventService();

    /**
     * Because the list is copy-on-write, publish and unsubscribe iterate snapshots, so removing
     * entries inside the loop throws no ConcurrentModificationException.
     */
    private final List<Subscription> mSubscriptions = new CopyOnWriteArrayList<>();

    public static EventService getInstance() {
        return INSTANCE;
    }

    /**
     * The same subscriber, event class and filter are kept once.
     */
    public synchronized <T extends Event> void subscribe(Class<T> eventClass, Filter<T> filter, Subscriber subscriber) {
        // The check and the add run under one lock, so two threads cannot both add the same
        // triple.
        for (Subscription subscription : mSubscriptions) {
            if (subscription.matches(eventClass, filter, subscriber)) {
                return;
            }
        }
        mSubscriptions.add(new Subscription(eventClass, filter, subscriber));
    }

    /**
     * Removes every subscription of this subscriber.
     */
    public synchronized void unsubscribe(Subscriber subscriber) {
        for (Subscription subscription : mSubscriptions) {
            if (subscription.subscriber == subscriber) {
                // Subscription does not override equals, so remove(Object) matches by identity and
                // removes exactly this entry.
                mSubscriptions.remove(subscription);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void publish(Event event) {
        for (Subscription subscription : mSubscriptions) {
            // isInstance lets a subscription to a supertype receive subtype events; an exception
            // from inform reaches the publisher and stops delivery to the rest.
            if (subscription.eventClass.isInstance(event)
                    && (subscription.filter == null || subscription.filter.apply(event))) {
                subscription.subscriber.inform(event);
            }
        }
    }

    private static class Subscription {
        final Class<? extends Event> eventClass;
        final Filter filter;
        final Subscriber subscriber;

        Subscription(Class<? extends Event> eventClass, Filter filter, Subscriber subscriber) {
            this.eventClass = eventClass;
            this.filter = filter;
            this.subscriber = subscriber;
        }

        boolean matches(Class<? extends Event> otherClass, Filter otherFilter, Subscriber otherSubscriber) {
            // Filters are compared with equals, so two separate filter objects that do not
            // override it both get stored, and the subscriber is informed twice.
            return subscriber == otherSubscriber && eventClass == otherClass
                    && (filter == null ? otherFilter == null : otherFilter != null && filter.equals(otherFilter));
        }
    }
}
