package com.brivonix.signmypadpro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import org.vudroid.core.models.ZoomModel;

/**
 * One page of DocumentView: its bounds in the view, its size in page units, and the bitmap that
 * the decode service made for it at the current zoom.
 */
class Page implements DecodeService.DecodeCallback {
	private final DocumentView documentView;
	private final int index;
	private final ZoomModel zoomModel;
	RectF bounds;
	private int width = 1;
	private int height = 1;
	private Bitmap bitmap;
	private float bitmapZoom;

	Page(DocumentView documentView, int index, ZoomModel zoomModel) {
		this.documentView = documentView;
		this.index = index;
		this.zoomModel = zoomModel;
	}

	// The page's size in page units.
	void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	// Example: a 600×800 page in a 300 px wide view at zoom 2 is 800 px high.
	float measureHeight(int viewWidth, float zoom) {
		return viewWidth * zoom * height / width;
	}

	void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	int getTop() {
		return Math.round(bounds.top);
	}

	// Only a page in view is decoded; a new zoom decodes it again.
	void draw(Canvas canvas) {
		if (bounds == null || !RectF.intersects(bounds, documentView.getViewRect())) {
			return;
		}
		if (bitmap == null || bitmapZoom != zoomModel.getZoom()) {
			bitmapZoom = zoomModel.getZoom();
			documentView.decodeService.decodeRegion(documentView, index, this,
					bounds.width() / width, new RectF(0, 0, 1, 1));
		}
		canvas.drawBitmap(bitmap, null, bounds, null);
	}

	@Override
	public void onBitmapDecoded(Bitmap bitmap) {
		recycle();
		this.bitmap = bitmap;
	}

	void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	// Decoding finishes within draw, so none is left running to stop.
	void stopDecoding() {
	}
}
