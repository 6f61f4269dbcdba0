/*
 * Stand-in for the viewer library's current page model (no registry serves that library). It
 * tells its listeners when the current page changes.
 */
package org.vudroid.core.models;

import java.util.ArrayList;
import java.util.List;

import org.vudroid.core.events.CurrentPageListener;

public class CurrentPageModel {
    private final List<CurrentPageListener> listeners = new ArrayList<CurrentPageListener>();
    private int currentPageIndex = 0;

    public void addEventListener(CurrentPageListener listener) {
        listeners.add(listener);
    }

    /** Sets the current page, counted from 0; listeners hear only of a change. */
    public void setCurrentPageIndex(int pageIndex) {
        if (pageIndex == currentPageIndex) {
            return;
        }
        currentPageIndex = pageIndex;
        for (CurrentPageListener listener : listeners) {
            listener.currentPageChanged(pageIndex);
        }
    }
}
