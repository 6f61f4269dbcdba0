/*
 * Stand-in for the viewer library's zoom model (no registry serves that library). It holds the
 * zoom and tells its listeners of each change.
 */
package org.vudroid.core.models;

import java.util.ArrayList;
import java.util.List;

import org.vudroid.core.events.ZoomListener;

public class ZoomModel {
    private final List<ZoomListener> listeners = new ArrayList<ZoomListener>();
    private float zoom = 1.0f;

    public void addEventListener(ZoomListener listener) {
        listeners.add(listener);
    }

    /** The zoom; 1 shows a page as wide as the view. */
    public float getZoom() {
        return zoom;
    }

    /** Sets the zoom, never below 1, and tells the listeners the new and the old value. */
    public void setZoom(float newZoom) {
        newZoom = Math.max(1.0f, newZoom);
        if (newZoom == zoom) {
            return;
        }
        float oldZoom = zoom;
        zoom = newZoom;
        for (ZoomListener listener : listeners) {
            listener.zoomChanged(newZoom, oldZoom);
        }
    }

    /** Tells the listeners that the zoom has settled. */
    public void commit() {
        for (ZoomListener listener : listeners) {
            listener.commitZoom();
        }
    }

    /** Double tap: toggles between 1 and 2, then settles. */
    public void toggleZoom() {
        setZoom(zoom == 1.0f ? 2.0f : 1.0f);
        commit();
    }
}
