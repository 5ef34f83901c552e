/*
 * Sorts a list of ParentTheme items in place, first by state and then by date.
 */
package com.garrirex.projectmanager.utils;

import com.garrirex.projectmanager.model.beans.ParentTheme;
import com.garrirex.projectmanager.model.enums.State;
import com.google.common.base.Function;
import com.google.common.collect.Ordering;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ItemUtils {

    public static <T extends ParentTheme> void sortByStateAndDate(List<T> initialList) {

        Ordering<T> orderByStatus = Ordering.natural().onResultOf(new Function<T, Comparable>() {
            @Override
            public Comparable apply(T t) {
                Map<State, Integer> statePosition = new TreeMap<>();
                statePosition.put(State.Done, 0);
                statePosition.put(State.Standby, 1);
                statePosition.put(State.Todo, 2);
                return statePosition.get(t.getState());
            }
        });
        Ordering<T> orderByDate = Ordering.natural().onResultOf(new Function<T, Comparable>() {
            @Override
            public Comparable apply(T parentTheme) {
                // Within the same state, older dates come first; every item needs a non-null date.
                return parentTheme.getDate().getTime();
            }
        });
        // compound uses the date ordering only to break ties in state rank.
        Ordering<T> compoundStateDate = orderByStatus.compound(orderByDate);

        Collections.sort(initialList, compoundStateDate);
    }
}
