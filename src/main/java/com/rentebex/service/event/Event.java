/*
 * Empty marker interface; its implementations are what filters test and subscribers receive.
 */
package com.rentebex.service.event;

public interface Event {
}
