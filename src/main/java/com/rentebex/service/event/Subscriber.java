/*
 * Callback contract through which an event is handed to inform.
 */
package com.rentebex.service.event;

public interface Subscriber {
    void inform(Event event);
}
