/*
 * Callbacks for a request to start timing an item and for an updated time value.
 */
package com.garrirex.projectmanager.listeners;

import com.garrirex.projectmanager.model.beans.ParentTheme;

public interface PlayChronoListener {
    void onChronoStartRequest(ParentTheme task);

    void onChronoUpdated(long updatedTime);
}
