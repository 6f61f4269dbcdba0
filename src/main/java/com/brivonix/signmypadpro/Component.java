package com.brivonix.signmypadpro;

import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.widget.TextView;

// describes a single signature component
public class Component{
	
	/**
	 * Bounds and frame are in screen pixels. DocumentSaver turns them into page units by dividing
	 * by the frame's width and height, so frame needs a non-zero size.
	 */
	private Bitmap originalImage;
	private Bitmap signatureImage; // the image with the signature
	private Gesture gesture;
	private TextView label; // the signature if we don't use an image
	/**
	 * Numeric fields stay 0 until set. DocumentSaver divides by dpi and multiplies by scale, so
	 * both must be set before saving for the stamp to get a usable size.
	 */
	private float rotation = 0, pivotY = 0, pivotX = 0, skewX = 0, textSize = 0, opacity = 0, scale = 0, dpi = 0;
	/**
	 * Bounds is the component's box inside frame. Y is measured up from frame.bottom, because PDF
	 * coordinates start at the bottom-left.
	 */
	private RectF bounds, frame, clipRect;
	/**
	 * pageIndex is zero-based; DocumentSaver adds 1. Color is matched exactly against Color.BLUE
	 * and Color.RED, and any other value gets the default colour.
	 */
	private int pageIndex, color;
	
	public final void setRotation(float value) {
		this.rotation = value;
    }

	public final float getRotation() {
        return rotation;
    }
	
	public final void setPivotY(float value) {
		this.pivotY = value;
    }

	public final float getPivotY() {
        return pivotY;
    }
	
	public final void setPivotX(float value) {
		this.pivotX = value;
    }

	public final float getPivotX() {
        return pivotX;
    }
	
	public final void setSkewX(float value) {
		this.skewX = value;
    }

	public final float getSkewX() {
        return skewX;
    }
	
	public final void setTextSize(float value) {
		this.textSize = value;
    }

	public final float getTextSize() {
        return textSize;
    }
	
	public final void setOpacity(float value) {
		this.opacity = value;
    }

	public final float getOpacity() {
        return opacity;
    }
	
	public final void setScale(float value) {
		this.scale = value;
    }

	public final float getScale() {
        return scale;
    }
	
	public final void setOriginalImage(Bitmap value) {
		this.originalImage = value;
    }

	public final Bitmap getOriginalImage() {
        return originalImage;
    }
	
	public final void setSignatureImage(Bitmap value) {
		this.signatureImage = value;
    }

	public final Bitmap getSignatureImage() {
        return signatureImage;
    }
	
	public final void setGesture(Gesture value) {
		this.gesture = value;
    }

	public final Gesture getGesture() {
        return gesture;
    }
	
	public final void setLabel(TextView value) {
		this.label = value;
    }

	public final TextView getLabel() {
        return label;
    }
	
	public final void setBounds(RectF value) {
		this.bounds = value;
    }

	public final RectF getBounds() {
        return bounds;
    }
	
	public final void setFrame(RectF value) {
		this.frame = value;
    }

	public final RectF getFrame() {
        return frame;
    }
	
	public final void setPageIndex(int value) {
		this.pageIndex = value;
    }

	public final int getPageIndex() {
        return pageIndex;
    }
	
	public final void setColor(int value) {
		this.color = value;
    }

	public final int getColor() {
        return color;
    }
	
	public final void setClipRect(RectF value) {
		this.clipRect = value;
    }

	public final RectF getClipRect() {
        return clipRect;
    }
	
	public final void setDpi(float value) {
		this.dpi = value;
    }

	public final float getDpi() {
        return dpi;
    }
}
