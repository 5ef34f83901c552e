/*
 * Event with no data; its type alone carries a play/pause request.
 */
package com.garrirex.projectmanager.events;

import com.rentebex.service.event.Event;

public class ChronoPlayPauseRequestEvent implements Event {
    public ChronoPlayPauseRequestEvent() {}
}
