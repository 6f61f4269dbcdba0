/*
 * Stand-in for the viewer library's pinch zoom (no registry serves that library).
 */
package org.vudroid.core.multitouch;

import android.view.MotionEvent;

public interface MultiTouchZoom {

    /** Handles a touch event; true when it was part of a pinch. */
    boolean onTouchEvent(MotionEvent event);

    /** True after a pinch, when the caller should take the next touch as a new start point. */
    boolean isResetLastPointAfterZoom();

    void setResetLastPointAfterZoom(boolean resetLastPointAfterZoom);
}
