/*
 * Stand-in for the viewer library's current page listener (no registry serves that library).
 */
package org.vudroid.core.events;

public interface CurrentPageListener {

    /** The current page is now newPageIndex, counted from 0. */
    void currentPageChanged(int newPageIndex);
}
