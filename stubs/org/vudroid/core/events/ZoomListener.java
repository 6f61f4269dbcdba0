/*
 * Stand-in for the viewer library's zoom listener (no registry serves that library).
 */
package org.vudroid.core.events;

public interface ZoomListener {

    /** The zoom changed from oldZoom to newZoom. */
    void zoomChanged(float newZoom, float oldZoom);

    /** The zoom has settled. */
    void commitZoom();
}
