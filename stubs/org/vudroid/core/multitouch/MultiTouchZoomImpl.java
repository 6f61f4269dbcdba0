/*
 * Stand-in for the viewer library's pinch zoom (no registry serves that library). Two fingers
 * moving apart or together scale the zoom model by the change in their distance.
 */
package org.vudroid.core.multitouch;

import android.view.MotionEvent;

import org.vudroid.core.models.ZoomModel;

public class MultiTouchZoomImpl implements MultiTouchZoom {
    private final ZoomModel zoomModel;
    private float startDistance;
    private float startZoom;
    private boolean resetLastPoint;

    public MultiTouchZoomImpl(ZoomModel zoomModel) {
        this.zoomModel = zoomModel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
            if (event.getPointerCount() == 2) {
                startDistance = distance(event);
                startZoom = zoomModel.getZoom();
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            if (startDistance > 0 && event.getPointerCount() >= 2) {
                zoomModel.setZoom(startZoom * distance(event) / startDistance);
                return true;
            }
            return false;
        case MotionEvent.ACTION_POINTER_UP:
            if (startDistance > 0) {
                startDistance = 0;
                resetLastPoint = true;
                zoomModel.commit();
            }
            return true;
        default:
            return false;
        }
    }

    @Override
    public boolean isResetLastPointAfterZoom() {
        return resetLastPoint;
    }

    @Override
    public void setResetLastPointAfterZoom(boolean resetLastPointAfterZoom) {
        resetLastPoint = resetLastPointAfterZoom;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
