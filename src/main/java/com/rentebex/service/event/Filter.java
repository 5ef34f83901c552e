/*
 * Predicate contract deciding whether an event of type T passes.
 */
package com.rentebex.service.event;

public interface Filter<T extends Event> {
    boolean apply(T event);

    /**
     * Takes Filter, not Object, so it overloads rather than overrides Object.equals.
     */
    boolean equals(Filter filter);
}
