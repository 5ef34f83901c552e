package com.garrirex.projectmanager.listeners;

import com.garrirex.projectmanager.model.beans.ParentTheme;

/**
 * Listener for item check changes
 */
public interface ItemCheckedListener {

    /**
     * Call when an item is checked or unchecked
     */
    void onCheckedChanged(ParentTheme theme);

}
