/*
 * Records finger strokes as a Gesture and draws them live with one Path. onTouchEvent starts a
 * point list on down, adds points and path segments on move, and on up wraps the list in a
 * GestureStroke that joins the shared Gesture. Cancel drops only the open list and rebuilds the
 * path from the finished strokes. Listeners are called after each step, and invalidate makes
 * onDraw paint the path again. configure must be called for the pen to get its colour, width and
 * round ends, because the constructor leaves the Paint as created.
 */
package com.brivonix.signmypadpro;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The pad a signature is drawn on. Each stroke is shown while it is drawn and added to one
 * Gesture when the finger lifts; listeners hear when a stroke starts, moves, is cancelled and
 * ends.
 */
public class GestureOverlayView extends View {

	public interface OnGestureListener {
		void onGestureStarted(GestureOverlayView overlay, MotionEvent event);

		void onGesture(GestureOverlayView overlay, MotionEvent event);

		void onGestureCancelled(GestureOverlayView overlay, MotionEvent event);

		void onGestureEnded(GestureOverlayView overlay, MotionEvent event);
	}

	private final List<OnGestureListener> listeners = new ArrayList<OnGestureListener>();
	private final Paint paint = new Paint();
	private final Path path = new Path();
	/**
	 * Points of the stroke under the finger. It is null between strokes, which is how move and up
	 * events with no down before them are refused.
	 */
	private ArrayList<GesturePoint> stroke;
	/**
	 * Stays null until the first stroke ends; only clear sets it back to null.
	 */
	private Gesture gesture;

	public GestureOverlayView(Context context) {
		super(context);
	}

	// Sets up the pen: a round black line 4 dp wide.
	public final void configure() {
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// The width follows screen density, so at density 2 the line is 8 px.
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public final void addOnGestureListener(OnGestureListener listener) {
		// A listener added twice is called twice for each event.
		listeners.add(listener);
	}

	// The strokes drawn so far, or null.
	public final Gesture getGesture() {
		return gesture;
	}

	public final void clear() {
		gesture = null;
		stroke = null;
		// Rewinding the path as well as dropping the strokes makes the next onDraw show an empty
		// pad.
		path.rewind();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// getActionMasked removes the pointer index, so a second finger's pointer events fall to
		// default and are not handled.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stroke = new ArrayList<GesturePoint>();
			stroke.add(new GesturePoint(x, y, event.getEventTime()));
			// moveTo begins a new subpath, so earlier strokes stay in the path and remain on
			// screen.
			path.moveTo(x, y);
			for (OnGestureListener listener : listeners) {
				listener.onGestureStarted(this, event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (stroke == null) {
				return false;
			}
			stroke.add(new GesturePoint(x, y, event.getEventTime()));
			path.lineTo(x, y);
			for (OnGestureListener listener : listeners) {
				listener.onGesture(this, event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (stroke == null) {
				return false;
			}
			stroke.add(new GesturePoint(x, y, event.getEventTime()));
			path.lineTo(x, y);
			if (gesture == null) {
				gesture = new Gesture();
			}
			// Every finished stroke joins the same Gesture, so a signature of several strokes
			// becomes one multi-stroke gesture.
			gesture.addStroke(new GestureStroke(stroke));
			stroke = null;
			for (OnGestureListener listener : listeners) {
				listener.onGestureEnded(this, event);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// The unfinished stroke is dropped; the finished ones stay.
			stroke = null;
			path.rewind();
			if (gesture != null) {
				// toPath rebuilds the outline from the kept strokes only, which erases the
				// half-drawn one from the screen.
				path.set(gesture.toPath());
			}
			for (OnGestureListener listener : listeners) {
				listener.onGestureCancelled(this, event);
			}
			break;
		default:
			// Other actions report the event as not handled and skip the redraw.
			return false;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}
}
