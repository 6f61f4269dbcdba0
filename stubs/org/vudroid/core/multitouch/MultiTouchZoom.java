/*
 * Stand-in for the viewer library's pinch zoom (no registry serves that library).
 */
package org.vudroid.core.multitouch;

import android.view.MotionEvent;

public interface MultiTouchZoom {

    /** Handles a touch event; true when it was part of a pinch. */
    boolean a(MotionEvent event);

    /** True after a pinch, when the caller should take the next touch as a new start point. */
    boolean a();

    /** Clears the flag that a() reads. */
    void b();
}
