/*
 * Shows decoded document pages stacked top to bottom at the current zoom and overlays user-placed
 * components (bitmap images, drawn gestures and text labels) that can be dragged, resized and
 * deleted. reloadPages builds a Page per decoded page and a rotation per page, updatePageLayout
 * stacks their bounds, and onDraw paints the pages, then renders each component on the current
 * page into a bitmap rotated against the page angle. dispatchTouchEvent turns each touch back by
 * the page rotation before onTouchEvent either drags the selected component or scrolls, flings and
 * zooms. The pages, rotations and components maps and the selectedId/activeId pair are shared by
 * touch, drawing, layout and the controls views. setDecodeService has to come before reloadPages
 * or setCurrentPage, since both read the decode service.
 */
package com.brivonix.signmypadpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivonix.signmypadpro.activity.BaseViewerActivity;

import java.util.HashMap;
import java.util.Map;

import org.vudroid.core.events.ZoomListener;
import org.vudroid.core.models.CurrentPageModel;
import org.vudroid.core.models.DecodingProgressModel;
import org.vudroid.core.models.ZoomModel;
import org.vudroid.core.multitouch.MultiTouchZoom;
import org.vudroid.core.multitouch.MultiTouchZoomImpl;

/**
 * View that displays a document page by page and lets the user place, move,
 * resize and delete signature, gesture and text components on it.
 */
public class DocumentView extends View implements ZoomListener {
	/**
	 * Receives the 0-based page index each time the view scrolls.
	 */
	final CurrentPageModel currentPageModel;
	final ZoomModel zoomModel;
	DecodingProgressModel decodingProgressModel;
	DecodeService decodeService;
	/**
	 * Keyed by 0-based page index; updatePageLayout walks keys 0 to size-1, so the keys must stay
	 * contiguous.
	 */
	final HashMap<Integer, Page> pages = new HashMap<Integer, Page>();
	private final Scroller scroller;
	/**
	 * Set once by the first reloadPages run; until then touches are refused and updatePageLayout
	 * does nothing.
	 */
	boolean decoded = false;
	/**
	 * Angle in degrees per page, keyed by the 1-based page number from getPageIndex(true), unlike
	 * pages, which is 0-based. The rotate methods keep values in 90-degree steps and fold ±360
	 * back to 0.
	 */
	public final HashMap<Integer, Float> rotations = new HashMap<Integer, Float>();
	private MultiTouchZoom multiTouchZoom;
	/**
	 * -1 means no pointer is being tracked for a component drag.
	 */
	private int pointerId;
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Page asked for before decoding finished; reloadPages scrolls to it once the pages exist.
	 */
	int pendingPage;
	private int currentPage = 0;
	/**
	 * Size saved on the first layout that changes or on a configuration change; layoutPage centres
	 * the square layout for sideways pages inside it.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;
	Context context;

	public DocumentView(Context context, ZoomModel zoomModel,
			DecodingProgressModel decodingProgressModel,
			CurrentPageModel currentPageModel) {
		super(context);

		this.context = context;
		this.zoomModel = zoomModel;
		this.decodingProgressModel = decodingProgressModel;
		this.currentPageModel = currentPageModel;

		setKeepScreenOn(true);
		scroller = new Scroller(getContext());
		setFocusable(true);
		setFocusableInTouchMode(true);

		// If the implementation cannot be built, multiTouchZoom stays null and onTouchEvent skips
		// pinch zoom.
		try {
			multiTouchZoom = new MultiTouchZoomImpl(zoomModel);
		} catch (Exception e) {
			System.out.println("Multi touch zoom is not available: " + e);
		}

		pointerId = -1;
	}

	/**
	 * Needed before reloadPages and setCurrentPage, which both query the page count.
	 */
	public final void setDecodeService(DecodeService decodeService) {
		this.decodeService = decodeService;
	}

	final void scrollToPage(int page) {
		/**
		 * @param page = number which is used to identify the pages uniquely in
		 *            document.It scroll document view to selected page.
		 */
		scrollTo(0, pages.get(page).getTop());
	}

	/**
	 * The current page index is reported from currentPage, not worked out from the scroll offset.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		post(new Runnable() {
			@Override
			public void run() {
				currentPageModel.setCurrentPageIndex(getPageIndex(false));
			}
		});
		// During a zoom, pages are not recycled; commitZoom clears the flag.
		if (!zooming) {
			post(new Runnable() {
				@Override
				public void run() {
					for (Page page : pages.values()) {
						page.recycle();
					}
					layoutPage();
					applyRotation();
				}
			});
		}
	}

	/**
	 * Stops every page decoding and ends zoom mode. onLayout calls this after each layout, not
	 * only at the end of a pinch.
	 */
	@Override
	public final void commitZoom() {
		for (Page page : pages.values()) {
			page.stopDecoding();
		}
		zooming = false;
	}

	/**
	 * Posted, so it runs on the UI thread after the current message. The first run creates the
	 * pages and rotations; every run recycles pages, lays out the view and reapplies the rotation.
	 */
	public final void reloadPages() {
		post(new Runnable() {
			@Override
			public void run() {
				if (!decoded) {
					for (int i = 0; i < decodeService.getPageCount(); i++) {
						pages.put(Integer.valueOf(i), new Page(DocumentView.this,
								i, zoomModel));
						pages.get(Integer.valueOf(i)).setSize(decodeService.getPageWidth(i),
								decodeService.getPageHeight(i));
						// Rotation keys are shifted by one to match getPageIndex(true).
						rotations.put(Integer.valueOf(i + 1),
								Float.valueOf(decodeService.getPageRotation(i)));
					}
					decoded = true;
					// decoded is set first because updatePageLayout returns early while it is
					// false.
					updatePageLayout();
					scrollToPage(pendingPage);
				}
				for (Page page : pages.values()) {
					page.recycle();
				}
				layoutPage();
				applyRotation();
			}
		});
	}

	public final void setCurrentPage(int page) {
		// The bound is the page count, as in reloadPages. Out-of-range pages fall back to 0. Before
		// decoding, the page is only remembered in pendingPage.
		if (page >= decodeService.getPageCount()) {
			page = 0;
		}
		this.currentPage = page;
		if (decoded) {
			scrollToPage(page);
		} else {
			pendingPage = page;
		}
	}

	/**
	 * Returns the stored currentPage set by setCurrentPage; scrolling does not change it. Use
	 * oneBased for the rotations map and the 0-based form for pages and components.
	 */
	public final int getPageIndex(boolean oneBased) {
		if (oneBased) {
			return currentPage + 1;
		} else {
			return currentPage;
		}
	}

	private boolean zooming;

	@Override
	public final void zoomChanged(float newZoom, float oldZoom) {
		// While zooming is true, onScrollChanged skips recycling pages. commitZoom() clears the flag.
		zooming = true;
		stopScroll();
		// Keeps the view centre fixed on the same content. Example: zoom 1 to 2, width 400,
		// scrollX 0, so x = 2 * (0 + 200) - 200 = 200, and content that was at the centre (200) is
		// now at 400, the new centre.
		final float ratio = newZoom / oldZoom;
		updatePageLayout();
		scrollTo((int) (ratio * (getScrollX() + getWidth() / 2) - getWidth()
				/ 2), (int) (ratio * (getScrollY() + getHeight() / 2)
				- getHeight() / 2));
		invalidate();
	}

	/**
	 * Non-zero while a component's controls are in use; seek bar changes only apply while it is
	 * set.
	 */
	int activeId = 0;
	/**
	 * Keyed by the id given to each component's controls view, so findViewById on the page frame
	 * finds its controls.
	 */
	public final HashMap<Integer, Component> components = new HashMap<Integer, Component>();
	/**
	 * Non-zero while touches drag that component; cleared on up, cancel, or when the tracked
	 * pointer lifts.
	 */
	int selectedId = 0;
	private float touchStartX;
	private float touchStartY;
	/**
	 * Running centre of the dragged component, moved by each touch delta.
	 */
	private float grabOffsetX;
	private float grabOffsetY;
	/**
	 * Time of the last single tap, for the 500 ms double-tap zoom toggle.
	 */
	private long lastTapTime;
	private VelocityTracker velocityTracker;

	/**
	 * Events come here already turned back by the page rotation (see dispatchTouchEvent). With
	 * nothing selected, each touch first hit-tests every component.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Select the component under the touch point and show only its controls
		if (selectedId == 0) {
			// Adding the scroll offset turns view coordinates into content coordinates, the same
			// space as component bounds.
			RectF viewport = getViewport();
			for (Map.Entry<Integer, Component> entry : components.entrySet()) {
				RectF touchRect = new RectF(viewport.left + event.getX() - 10,
						viewport.top + event.getY() - 10, viewport.left
								+ event.getX() + 10, viewport.top
								+ event.getY() + 10);
				// A 20 px square around the touch is tested against the bounds grown by 25 px on
				// each side. Example: left edge 100 becomes 75; a touch at content x 70 gives 60
				// to 80, which overlaps, while x 60 gives 50 to 70, which misses.
				if (RectF.intersects(new RectF(entry.getValue().getBounds().left - 25,
						entry.getValue().getBounds().top - 25, entry
								.getValue().getBounds().right + 25, entry
								.getValue().getBounds().bottom + 25),
						touchRect)) {

					// Each controls view has the component key as its id (see createComponentView).
					// If several components overlap the touch, the last one iterated stays
					// selected.
					activeId = selectedId = entry.getKey();
					BaseViewerActivity.pageFrame.findViewById(entry.getKey()).setVisibility(View.VISIBLE);
				} else {
					BaseViewerActivity.pageFrame.findViewById(entry.getKey()).setVisibility(View.INVISIBLE);
				}
			}
		}
		if (selectedId != 0) {
			// Masking the action lets secondary pointer-up events, whose action carries a pointer
			// index, reach the POINTER_UP case.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// While dragging, grabOffsetX/Y track the component centre.
				grabOffsetX = components.get(selectedId).getCenterX();
				grabOffsetY = components.get(selectedId).getCenterY();
				touchStartX = event.getX();
				touchStartY = event.getY();
				pointerId = event.getPointerId(0);
				break;
			case MotionEvent.ACTION_MOVE:
				try {
					// If the tracked pointer is not in this event, findPointerIndex returns -1 and
					// getX throws; the catches below drop that move.
					int pointerIndex = event.findPointerIndex(pointerId);
					float x = event.getX(pointerIndex);
					float y = event.getY(pointerIndex);
					float dx = x - touchStartX;
					float dy = y - touchStartY;
					// Example: centre x 200, finger moves from 400 to 430, so dx is 30 and the
					// centre becomes 230.
					grabOffsetX = dx + grabOffsetX;
					grabOffsetY = dy + grabOffsetY;
					components.get(selectedId).setCenterX(grabOffsetX);
					components.get(selectedId).setCenterY(grabOffsetY);
					// The reference centre is kept with the page frame it was measured in.
					// updatePageLayout scales it by the frame/reference frame centre ratio, which
					// stays 1 until the page layout changes.
					components.get(selectedId).setReferenceX(grabOffsetX);
					components.get(selectedId).setReferenceY(grabOffsetY);
					components.get(selectedId).setReferenceFrame(components.get(selectedId).getFrame());
					touchStartX = x;
					touchStartY = y;
				} catch (ArrayIndexOutOfBoundsException e) {
				} catch (IllegalArgumentException e) {
				}
				invalidate();
				break;
			// Clearing the selection makes the next touch hit-test again.
			case MotionEvent.ACTION_UP:
				pointerId = -1;
				selectedId = 0;
				break;
			case MotionEvent.ACTION_CANCEL:
				pointerId = -1;
				selectedId = 0;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Pulls the index of the lifted pointer out of the action bits.
				int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				try {
					final int pointerId = event.getPointerId(pointerIndex);
					if (pointerId == this.pointerId) {
						// Assumes two pointers: the other one becomes the tracked pointer and the
						// drag ends.
						final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						touchStartX = event.getX(newPointerIndex);
						touchStartY = event.getY(newPointerIndex);
						this.pointerId = event.getPointerId(newPointerIndex);
						selectedId = 0;
					}
				} catch (ArrayIndexOutOfBoundsException e) {
				} catch (IllegalArgumentException e) {
				}
				break;
			}
		} else {
			// Scroll mode: nothing is selected under the touch.
			if (multiTouchZoom != null) {
				// Gets lastEvent, the event as first received by dispatchTouchEvent before the
				// rotation correction; if the zoom handler consumes it, nothing else runs.
				if (multiTouchZoom.onTouchEvent(lastEvent)) {
					return true;
				}
				// After a zoom the last touch point is reset so the next move does not jump by the
				// distance covered during the pinch.
				if (multiTouchZoom.isResetLastPointAfterZoom()) {
					recordTouch(event);
					multiTouchZoom.setResetLastPointAfterZoom(false);
				}
			}
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);
			// Compared unmasked, so pointer-down and pointer-up actions fall through without
			// scrolling.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				stopScroll();
				recordTouch(event);
				// A second DOWN within 500 ms toggles the zoom. lastTapTime is not moved on
				// that tap, so a third tap still inside 500 ms of the first also triggers it.
				if (event.getEventTime() - lastTapTime < 500) {
					zoomModel.toggleZoom();
				} else {
					lastTapTime = event.getEventTime();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Scrolls opposite the finger: moving the finger up 30 px scrolls the content down
				// 30 px.
				scrollBy((int) (lastTouchX - event.getX()),
						(int) (lastTouchY - event.getY()));
				recordTouch(event);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Velocity in pixels per second; negated because the scroll runs against the
				// finger. The fling keeps x within 0 to getMaxScrollX and y within the current
				// page.
				velocityTracker.computeCurrentVelocity(1000);
				scroller.fling(getScrollX(), getScrollY(),
						(int) -velocityTracker.getXVelocity(),
						(int) -velocityTracker.getYVelocity(), 0,
						getMaxScrollX(), getPageTop(), getMaxScrollY());
				// Released so the next gesture obtains a fresh tracker.
				velocityTracker.recycle();
				velocityTracker = null;
				break;
			}
		}
		return true;
	}

	private MotionEvent lastEvent;

	/**
	 * Returning false before decoding refuses the whole gesture until pages and rotations exist.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches wait until the pages and their rotations are decoded.
		if (!decoded) {
			return false;
		}
		lastEvent = ev;
		// Rotate the touch point around the view centre to undo the page rotation
		float[] point = new float[2];
		point[0] = ev.getX();
		point[1] = ev.getY();
		// Negated so the point is turned back from the page's displayed rotation.
		float angle = -rotations.get(getPageIndex(true));
		float x = point[0];
		float y = point[1];
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		// Example: angle -90, centre (200, 300), touch (300, 300): dx 100, dy 0, cos 0, sin -1,
		// giving (200, 200).
		float radians = (float) (angle * Math.PI / 180.0D);
		float sin = (float) Math.sin(radians);
		float cos = (float) Math.cos(radians);
		float dx = x - centerX;
		float dy = y - centerY;
		point[0] = (centerX + (dx * cos - dy * sin));
		point[1] = (centerY + (dx * sin + dy * cos));

		// The rebuilt event carries one pointer at the corrected position; the other fields are
		// copied from the original.
		return super.dispatchTouchEvent(MotionEvent.obtain(ev.getDownTime(),
				ev.getEventTime(), ev.getAction(), 
				point[0], point[1],
				ev.getPressure(), ev.getSize(), ev.getMetaState(),
				ev.getXPrecision(), ev.getYPrecision(), ev.getDeviceId(),
				ev.getEdgeFlags()));
	}

	/**
	 * Saves the base point for the next move's scroll delta.
	 */
	private void recordTouch(MotionEvent event) {
		lastTouchX = event.getX();
		lastTouchY = event.getY();
	}

	/**
	 * D-pad keys start animated half-screen scrolls; other keys go to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				startVerticalScroll(-1);
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				startVerticalScroll(1);
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				startHorizontalScroll(-1);
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				startHorizontalScroll(1);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Example: height 800 scrolls 400 px up or down.
	 */
	private void startVerticalScroll(int direction) {
		scroller.startScroll(getScrollX(), getScrollY(), 0, direction
				* getHeight() / 2);
		invalidate();
	}

	/**
	 * Away from the edge in the given direction, scrolls half the width. At the edge, jumps to the
	 * opposite horizontal edge and moves down or up by a fiftieth of the page height. Example:
	 * direction 1 at maxScrollX 400 gives dx -400, back to x 0.
	 */
	private void startHorizontalScroll(int direction) {
		if (direction == 1 ? getScrollX() != getMaxScrollX() : getScrollX() != 0) {
			scroller.startScroll(getScrollX(), getScrollY(), direction
					* getWidth() / 2, 0);
		} else {
			scroller.startScroll(getScrollX(), getScrollY(), direction
					* (0 - getMaxScrollX()), (int) (direction
					* pages.get(getPageIndex(false)).bounds.height() / 50.0F));
		}
		invalidate();
	}

	/**
	 * Vertical scrolling is limited to the current page, from its top...
	 */
	private int getPageTop() {
		return (int) pages.get(currentPage).bounds.top;
	}

	/**
	 * ...to its bottom minus the view height.
	 */
	private int getMaxScrollY() {
		return (int) pages.get(currentPage).bounds.bottom - getHeight();
	}

	/**
	 * Example: width 400, zoom 1.5 gives 600 - 400 = 200; at zoom 1 this is 0.
	 */
	private int getMaxScrollX() {
		return (int) (getWidth() * zoomModel.getZoom()) - getWidth();
	}

	/**
	 * Every scroll, including fling and key scrolls, passes through this clamp. min is applied
	 * last, so when a page is shorter than the view the upper bound wins over the page top.
	 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(Math.min(Math.max(x, 0), getMaxScrollX()),
				Math.min(Math.max(y, getPageTop()), getMaxScrollY()));
		cachedViewRect = null;
	}

	/**
	 * Cleared by scrollTo, so it only holds the rectangle for the current scroll position.
	 */
	private RectF cachedViewRect;

	final RectF getViewRect() {
		if (cachedViewRect == null) {
			cachedViewRect = new RectF(getScrollX(), getScrollY(), getScrollX()
					+ getWidth(), getScrollY() + getHeight());
		}
		return cachedViewRect;
	}

	/**
	 * Built fresh on each call, unlike getViewRect.
	 */
	private RectF getViewport() {
		return new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(),
				getScrollY() + getHeight());
	}

	/**
	 * Advances the scroller's animation through the clamped scrollTo.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
		}
	}

	/**
	 * For pages turned 90 or 270 degrees, lays the view out as a square centred in the saved size.
	 * Example: landscape 1280 x 720 gives layout(280, 0, 1000, 720); portrait 720 x 1280 gives
	 * layout(0, 280, 720, 1000).
	 */
	final void layoutPage() {
		if (((Math.abs(rotations.get(getPageIndex(true))) == 90) || (Math
				.abs(rotations.get(getPageIndex(true))) == 270))) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				layout((viewWidth - viewHeight) / 2, 0, viewHeight
						+ (viewWidth - viewHeight) / 2, viewHeight);
			} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				layout(0, (viewHeight - viewWidth) / 2, viewWidth, viewWidth
						+ (viewHeight - viewWidth) / 2);
			} else {
				layout(0, 0, viewWidth, viewHeight);
			}
		} else {
			layout(0, 0, viewWidth, viewHeight);
		}
	}

	/**
	 * Animates the whole view from the stored angle to 90 degrees more, holding the end state; the
	 * listener relayouts when it ends. The stored angle is updated at once, not at the end.
	 */
	public final void rotateClockwise() {
		RotateAnimation rotateAnimation = new RotateAnimation(
				rotations.get(getPageIndex(true)),
				rotations.get(getPageIndex(true)) + 90, 
				getViewRect().width() / 2,
				getViewRect().height() / 2);
		rotateAnimation.setAnimationListener(animationListener);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(0);
		rotateAnimation.setDuration(900);
		rotateAnimation.setStartTime(200);
		rotateAnimation.setFillEnabled(true);
		rotateAnimation.setFillAfter(true);
		startAnimation(rotateAnimation);

		// Example: 270 becomes 360, which is folded to 0, so clockwise turns stay within 0 to 270
		// from a 0 start.
		rotations.put(getPageIndex(true),
				rotations.get(getPageIndex(true)) + 90);
		if ((rotations.get(getPageIndex(true)) == 360)
				|| (rotations.get(getPageIndex(true)) == -360)) {
			rotations.put(getPageIndex(true), 0f);
		}
	}

	/**
	 * Mirror of rotateClockwise: turns 90 degrees back and stores the new angle.
	 */
	public final void rotateCounterclockwise() {
		RotateAnimation rotateAnimation = new RotateAnimation(
				rotations.get(getPageIndex(true)),
				rotations.get(getPageIndex(true)) - 90, 
				getViewRect().width() / 2,
				getViewRect().height() / 2);
		rotateAnimation.setAnimationListener(animationListener);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(0);
		rotateAnimation.setDuration(900);
		rotateAnimation.setStartTime(200);
		rotateAnimation.setFillEnabled(true);
		rotateAnimation.setFillAfter(true);
		startAnimation(rotateAnimation);

		// Example: -270 becomes -360, which is folded to 0.
		rotations.put(getPageIndex(true),
				rotations.get(getPageIndex(true)) - 90);
		if ((rotations.get(getPageIndex(true)) == 360)
				|| (rotations.get(getPageIndex(true)) == -360)) {
			rotations.put(getPageIndex(true), 0f);
		}
	}

	/**
	 * A zero-length turn from the stored angle to itself, with fill after, keeps the view drawn at
	 * that angle. No listener is set, so callers run layoutPage themselves.
	 */
	final void applyRotation() {
		RotateAnimation rotateAnimation = new RotateAnimation(
				rotations.get(getPageIndex(true)),
				rotations.get(getPageIndex(true)), 
				getViewRect().width() / 2,
				getViewRect().height() / 2);

		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(0);
		rotateAnimation.setDuration(900);
		rotateAnimation.setStartTime(200);
		rotateAnimation.setFillEnabled(true);
		rotateAnimation.setFillAfter(true);
		startAnimation(rotateAnimation);
	}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

				for (Page page : pages.values()) {
					page.draw(canvas);
						for (Component component : components.values()) {
							if (getPageIndex(false) == component.getPageIndex()) {
									Matrix matrix = new Matrix();
									// The bitmap is turned by the negative page angle so it
									// cancels the view's own rotation.
									matrix.postRotate(-rotations.get(getPageIndex(true)));
									// Frame and zoom factor are refreshed each draw, so dragging
									// and size changes use the current layout.
									component.setFrame(getPage(component.getPageIndex()).bounds);
									component.setDpi(zoomModel.getZoom());
									try {
										/**
										 * scale value changes with page image
										 * by changing resolution unit size
										 */
										int resolutionSize = decodeService.getPageWidth(getPageIndex(false))
												* decodeService.getPageHeight(getPageIndex(false));
										// Picks a scale from the current page's pixel area in
										// bands of 100000. Example: 600 x 800 = 480000 gives 0.8
										// in portrait and 0.5 otherwise. An area of 0 or less
										// keeps 1.0, and a runtime exception from the decode
										// service leaves the scale unchanged.
										float portraitScale = 1.0f;
										float landscapeScale = 1.0f;
										
										if (resolutionSize > 600000) {
											landscapeScale = 0.6f;
											portraitScale = 0.9f;
										} else if ((resolutionSize > 500000) && (resolutionSize <= 600000)) {
											landscapeScale = 0.55f;
											portraitScale = 0.85f;
										} else if ((resolutionSize > 400000) && (resolutionSize <= 500000)) {
											landscapeScale = 0.5f;
											portraitScale = 0.8f;
										} else if ((resolutionSize > 300000) && (resolutionSize <= 400000)) {
											landscapeScale = 0.45f;
											portraitScale = 0.75f;
										} else if ((resolutionSize > 200000) && (resolutionSize <= 300000)) {
											landscapeScale = 0.4f;
											portraitScale = 0.7f;
										} else if ((resolutionSize > 100000) && (resolutionSize <= 200000)) {
											landscapeScale = 0.35f;
											portraitScale = 0.65f;
										} else if ((resolutionSize > 0) && (resolutionSize <= 100000)) {
											landscapeScale = 0.3f;
											portraitScale = 0.6f;
										}
										
										// Any orientation other than portrait uses the landscape
										// scale.
										if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
											component.setScale(portraitScale);
										} else {
											component.setScale(landscapeScale);
										}	
									} catch (RuntimeException e) {
									}
											// Text size works as the size control for images too.
											// Example: image 200 x 100, text size 20, zoom 1 gives
											// 230 x 130.
											Bitmap bitmap = null;
											if (component.getOriginalImage() != null) {
												bitmap = Bitmap.createScaledBitmap(component.getOriginalImage(), (int) ((component
																																					.getOriginalImage()
																														.getWidth() + component
																														.getTextSize() * 1.5f) * component.getDpi()), 
																														 (int) ((component.getOriginalImage().getHeight() + 
																																 component.getTextSize() * 1.5f) * component.getDpi()), false);
											} else if (component.getGesture() != null) {
												// Example: gesture box 400 x 200, text size 20, zoom
												// 1 gives 150 x 100, drawn with no inset in the
												// component colour.
												Gesture gesture = component.getGesture();
												bitmap = gesture.toBitmap(
														(int) ((gesture
																.getBoundingBox()
																.width()
																/ 4 + component
																.getTextSize() * 2.5f) * component
																.getDpi()),
														(int) ((gesture
																.getBoundingBox()
																.height()
																/ 4 + component
																.getTextSize() * 2.5f) * component
																.getDpi()), 0,
														component.getColor());
											}
											if (bitmap != null) {
												// Applying the matrix turns the bitmap; at 90 or 270
												// degrees its width and height swap.
												Bitmap rotatedImage = Bitmap.createBitmap(
																															bitmap, 
																															0, 0, 
																															bitmap.getWidth(),
																															bitmap.getHeight(), 
																															matrix,
																															true);
												// The bounds are centred on the component centre in
												// content coordinates.
												float x = component.getCenterX() - rotatedImage.getWidth() / 2f;
												float y = component.getCenterY() - rotatedImage.getHeight() / 2f;
												float w = component.getCenterX() + rotatedImage.getWidth() / 2f;
												float h = component.getCenterY() + rotatedImage.getHeight() / 2f;
												RectF bounds = new RectF(x, y, w, h);

												// If the result is wider than the page, the text
												// size reverts to the last size that fitted and the
												// bitmap is rebuilt with less padding.
												if (bounds.width() > getPage(component.getPageIndex()).bounds.width()) {
													component.setTextSize(component.getFittedTextSize());
													if (component.getOriginalImage() != null) {
														// Rebuilt with smaller padding: text size times 1
														// for images, box divided by 3 for gestures.
														rotatedImage = Bitmap.createScaledBitmap(component.getOriginalImage(), (int) ((component
																																							.getOriginalImage()
																																	.getWidth() + component
																																	.getTextSize()) * component.getDpi()), 
																																	(int) ((component.getOriginalImage().getHeight() + 
																																			component.getTextSize()) * component.getDpi()), false);
													} else if (component.getGesture() != null) {
														Gesture gesture = component.getGesture();
														rotatedImage = gesture.toBitmap(
																(int) ((gesture
																		.getBoundingBox()
																		.width()
																		/ 3 + component
																		.getTextSize()) * component
																		.getDpi()),
																(int) ((gesture
																		.getBoundingBox()
																		.height()
																		/ 3 + component
																		.getTextSize()) * component
																		.getDpi()), 0,
																component.getColor());
													}
													x = component.getCenterX() - rotatedImage.getWidth() / 2f;
													y = component.getCenterY() - rotatedImage.getHeight() / 2f;
													w = component.getCenterX() + rotatedImage.getWidth() / 2f;
													h = component.getCenterY() + rotatedImage.getHeight() / 2f;
													bounds = new RectF(x, y, w, h);
												}
												// These bounds are what onTouchEvent tests against.
												component.setBounds(bounds);
												// The text size that fitted is kept for the next
												// revert.
												component.setFittedTextSize(component.getTextSize());
												canvas.drawBitmap(rotatedImage, bounds.left,
														bounds.top, new Paint());
												component.setSignatureImage(rotatedImage);
											} else 
												if (component.getLabel() != null) {
													String text = component.getLabel().getText().toString().trim();
													Rect bounds = new Rect();
													Paint paint = component.getLabel().getPaint();
													paint.setColor(component.getColor());
													// Sized like the bitmaps: text size times the zoom
													// factor.
													paint.setTextSize(component.getTextSize()
																			 * component.getDpi());
													paint.getTextBounds(text, 0, text.length(), bounds);							
													// The box is widened left by a quarter of the scaled
													// text size and raised by its size divided by 1.5.
													// Example: size 20, zoom 1 adds 5 px left and about
													// 13.3 px above.
													float x = component.getCenterX() - bounds.width() / 2f - 
																component.getTextSize() * component.getDpi() / 4f;
													float y = component.getCenterY() - bounds.height() / 2f - 
																component.getTextSize() * component.getDpi() / 1.5f;
													float w = component.getCenterX() + bounds.width() / 2f;
													float h = component.getCenterY() + bounds.height() / 2f;
													RectF bound = new RectF(x, y, w, h); 
													// Never attached to the window; it is only laid out
													// so its drawing cache holds the rendered text.
													RotatedTextView rotatedTextView = new RotatedTextView(context);
													if (Math.abs(rotations.get(getPageIndex(true))) != 90 && 
														Math.abs(rotations.get(getPageIndex(true))) != 270) {
														rotatedTextView.layout((int) bound.left, (int) bound.top, 
																				(int) bound.right, (int) bound.bottom);
													} else {
														// For sideways pages the box's width and height are
														// swapped about its centre. Example: 100 x 40 gives
														// a difference of 60, so each side moves 30 px,
														// giving 40 x 100.
														rotatedTextView.layout(
																(int) (bound.left + (bound.width() - bound.height()) / 2), 
																(int) (bound.top - (bound.width() - bound.height()) / 2),
																(int) (bound.right - (bound.width() - bound.height()) / 2), 
																(int) (bound.bottom + (bound.width() - bound.height()) / 2));
													}
													rotatedTextView.setDrawingCacheEnabled(true);
													// Negated for the same reason as the bitmap matrix.
													rotatedTextView.setAngle(-rotations.get(getPageIndex(true)));
													rotatedTextView.setText(text);
													rotatedTextView.paint.setTextSize(component.getTextSize()
																					  * component.getDpi());
													rotatedTextView.paint.setColor(component.getColor());
													
													Bitmap rotatedImage = rotatedTextView.getDrawingCache();
													x = component.getCenterX() - rotatedImage.getWidth() / 2f;
													y = component.getCenterY() - rotatedImage.getHeight() / 2f;
													w = component.getCenterX() + rotatedImage.getWidth() / 2f;
													h = component.getCenterY() + rotatedImage.getHeight() / 2f;
													RectF bounds2 = new RectF(x, y, w, h);

													if (bounds2.width() > getPage(component.getPageIndex()).bounds.width()) {
														component.setTextSize(component.getFittedTextSize());
														rotatedTextView.paint.setTextSize(component.getTextSize()
																						  * component.getDpi());
														rotatedImage = rotatedTextView.getDrawingCache();
													}
													component.setBounds(bounds2);
													component.setFittedTextSize(component.getTextSize());
													// Where the text is drawn vertically depends on the
													// angle: top edge for 90/-270, bottom edge for
													// -90/270, centre otherwise.
													float ytemp = bounds2.centerY();
													if ((rotations.get(getPageIndex(true)) == 90)
															|| (rotations.get(getPageIndex(true)) == -270)) {
														ytemp = bounds2.top;
													} else if ((rotations.get(getPageIndex(true)) == -90)
															|| (rotations.get(getPageIndex(true)) == 270)) {
														ytemp = bounds2.bottom;
													}
													// Drawn with the label's own paint.
													canvas.drawBitmap(rotatedImage, bounds2.left, ytemp, paint);
											}
									}
							}
				}
			}

			/**
			 * Returns null for an index that has no page.
			 */
			private Page getPage(int index) {
				return pages.get(Integer.valueOf(index));
			}

			/**
			 * Runs after an animated 90-degree turn so the square or full layout matches the new
			 * angle.
			 */
			private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					layoutPage();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			};

			/**
			 * xRatio is the new zoomed width over page 0's width from before the relayout, so the
			 * scroll offset can be scaled to match. Example: width 400 to 800 at zoom 1 gives 2,
			 * doubling the scroll.
			 */
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				super.onLayout(changed, l, t, r, b);
				float xRatio = 0;
				Page page = pages.get(0);
				if ((page != null) && (page.bounds != null)) {
					xRatio = getWidth() * zoomModel.getZoom() / page.bounds.width();
				}
				updatePageLayout();
				invalidate();
				if (decoded) {
					stopScroll();
					Page page2 = pages.get(0);
					if ((page2 != null) && (page2.bounds != null)) {
						scrollTo((int) (xRatio * getScrollX()),
								(int) (xRatio * getScrollY()));
					}
				}
				// Also ends any zoom mode after each layout.
				commitZoom();
				// Only the first layout that changes, while the saved size is still zero, sets it.
				if ((changed) && (viewWidth == 0) && (viewHeight == 0)) {
					viewWidth = getWidth();
					viewHeight = getHeight();
				}
				// Reapplies a non-zero page rotation that a new layout would otherwise drop.
				if ((changed) && (!rotations.isEmpty())
						&& (rotations.get(getPageIndex(true)) != 0)) {
					layoutPage();
					applyRotation();
				}
			}

			/**
			 * Stacks the pages in index order, each as wide as the view times the zoom. Example:
			 * heights 1000 and 1200 give bounds 0 to 1000 and 1000 to 2200.
			 */
			final void updatePageLayout() {
				if (!decoded) {
					return;
				}
				int width = getWidth();
				float zoom = zoomModel.getZoom();
				float top = 0;

				for (int i = 0; i < pages.size(); i++) {
					Page page = pages.get(i);
					float nextTop = page.measureHeight(width, zoom);
						page.setBounds(new RectF(0, top, width * zoom, top + nextTop));
					top += nextTop;
				}

				// Each component is moved with its page by the ratio of the new frame centre to
				// its reference frame centre.
				for (Component component : components.values()) {
					component.setFrame(pages.get(component.getPageIndex()).bounds);
					// Example: the reference frame's centre x is 360 and the page doubles to a frame
					// centre x of 720. x becomes 2, so the reference x is drawn twice as far right.
					float x = component.getFrame().centerX() / component.getReferenceFrame().centerX();
					float y = component.getFrame().centerY() / component.getReferenceFrame().centerY();
					component.setCenterX(component.getReferenceX() * x);
					component.setCenterY(component.getReferenceY() * y);
				}
			}

			/**
			 * Halts a running fling or key scroll so it does not fight a new scroll.
			 */
			private void stopScroll() {
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
			}

			/**
			 * Saves the new display size as the view size, less 110 px of height, and scales each
			 * component's centre and text size by width over height. Example: 720 x 1280 gives
			 * 0.5625.
			 */
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
				float portraitWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
				float portraitHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
				viewWidth = (int) portraitWidth;
				viewHeight = (int) portraitHeight - 110;
				float changeRatio = portraitWidth / portraitHeight;
				for (Map.Entry<Integer, Component> entry : components.entrySet()) {
					entry.getValue().setCenterX(
							entry.getValue().getCenterX() * changeRatio);
					entry.getValue().setCenterY(
							entry.getValue().getCenterY() * changeRatio);
					entry.getValue().setTextSize(
							entry.getValue().getTextSize() * changeRatio);
					try {
						SeekBar seekbar = (SeekBar) (BaseViewerActivity.pageFrame
															.findViewById(entry.getKey()))
															.findViewById(R.id.seekbar);
						// Keeps each seek bar in step with the same mapping the bar uses: text
						// size for labels, twice it for images. A component with no controls view
						// or bar is skipped by the catch.
						if (entry.getValue().getTextSize() != 0.0f)
							seekbar.setProgress((int) (entry.getValue().getTextSize()
									* (entry.getValue().getLabel() != null ? 1 : 2)));
					} catch (Exception e) {
					}
				}
				invalidate();
			}

			/**
			 * @param signature = signature image bitmap, if any
			 * @param textView = text label, if any
			 * @param gesture = drawn signature gesture, if any
			 * @param idx = id of component and it uses to track index of each component
			 * @param color = color which changes with color picker
			 * @return View holding the size seek bar and the cancel and delete buttons
			 */
			public final View createComponentView(Bitmap signature, TextView textView,
											Gesture gesture, int idx, int color) {
				// The new component starts selected and active, so its seek bar changes apply at
				// once.
				activeId = selectedId = idx;
				Component component = new Component();
				// A new component starts at the viewport centre, with its reference centre and
				// reference frame taken from the current page.
				component.setCenterX(getViewport().centerX());
				component.setCenterY(getViewport().centerY());
				component.setReferenceX(component.getCenterX());
				component.setReferenceY(component.getCenterY());
				component.setColor(color);
				component.setPageIndex(getPageIndex(false));
				component.setReferenceFrame(pages.get(getPageIndex(false)).bounds);
				component.setDpi(zoomModel.getZoom());
				// Default size 25, halved to 12.5 on a sideways page.
				component.setTextSize(25.0f);
				if ((Math.abs(rotations.get(getPageIndex(true))) == 90)
						|| (Math.abs(rotations.get(getPageIndex(true))) == 270)) {
					component.setTextSize(component.getTextSize() / 2);
				}
				component.setOriginalImage(signature);
				component.setLabel(textView);
				component.setGesture(gesture);
				// Keyed by idx, which onTouchEvent also uses to find the controls view in
				// BaseViewerActivity.pageFrame, so the returned view has to be added there.
				components.put(selectedId, component);
				RelativeLayout controlsView = (RelativeLayout) ((Activity) context)
						.getLayoutInflater().inflate(R.layout.delete_component,
								null);
				controlsView.setId(idx);
				SeekBar seekBar = (SeekBar) controlsView.findViewById(R.id.seekbar);
				// Text labels cap the bar at 50; other components keep the layout's maximum.
				if (textView != null) {
					seekBar.setMax(50);
				}
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					private final TextView label = textView;

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress,
												  boolean fromUser) {
						// Text labels ignore progress below 8. The change applies to this bar's
						// own component; images take half the bar's value.
						if (progress >= (label != null ? 8 : 0)
								&& progress <= 100) {
							try {
								if (activeId != 0 && components.get(idx) != null) {
									components.get(idx).setTextSize(label != null ? progress : progress / 2f);
									invalidate();
								}
							} catch (NullPointerException exc) {
							} catch (Exception ex) {
							}
						}
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
				// Setting the progress triggers the listener, which writes the size back. Example:
				// text size 12.5 gives progress 12, which sets the size to 12; an image at 25
				// gives progress 50, which maps back to 25.
				if (textView != null) {
					seekBar.setProgress((int) component.getTextSize());
				} else {
					seekBar.setProgress((int) (component.getTextSize() * 2));
				}
				controlsView.findViewById(R.id.cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Hides the controls and ends selection; the component stays on
								// the page.
								controlsView.setVisibility(View.INVISIBLE);
								selectedId = 0;
								activeId = 0;
							}
						});
				controlsView.findViewById(R.id.delete)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Deletes only after the user confirms with the first button.
								AlertDialog alertDialog = new AlertDialog.Builder(context).create();
								alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
								alertDialog.setTitle("Warning ...");
								alertDialog.setMessage("Are you sure, you want to delete this object?");
								alertDialog.setButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int which) {
											dialog.dismiss();
											// The component removed is this view's own. Its controls
											// view stays in the frame, hidden, so that ids taken from
											// the frame's child count stay unique.
											components.remove(Integer.valueOf(idx));
											controlsView.setVisibility(View.INVISIBLE);
											selectedId = 0;
											activeId = 0;
											invalidate();
										}
									});
									alertDialog.setButton2("No",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									alertDialog.show();
								}
						});
				return controlsView;
			}

			/**
			 * Draws its text centred in its own bounds, turned by angle about its centre;
			 * DocumentView reads the result from its drawing cache.
			 */
			private class RotatedTextView extends View {
				private float angle;
				private String text;
				TextPaint paint;

				protected RotatedTextView(Context context) {
					super(context);
					paint = new TextPaint();
					paint.setColor(Color.BLACK);
					// With centre alignment, the x passed to drawText is the text's horizontal
					// centre; y is the baseline.
					paint.setTextAlign(Paint.Align.CENTER);
					paint.setTextSize(25f);
				}

				public final void setAngle(float angle) {
					this.angle = angle;
				}

				public final void setText(String text) {
					this.text = text;
				}

				@Override
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);
					float x = getWidth() / 2f;
					float y = getHeight() / 2f;
					// Turns the canvas about the view centre before drawing, so the text rotates
					// in place.
					canvas.rotate(angle, x, y);
					canvas.drawText(text, x, y, paint);
				}
			}
}
