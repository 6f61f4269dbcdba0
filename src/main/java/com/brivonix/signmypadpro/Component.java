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
	 * centerX and centerY are the component's centre in the view; referenceX and referenceY are
	 * that centre as it was in referenceFrame, the page frame it was placed or moved in.
	 * fittedTextSize is the last text size at which the component fitted its page.
	 * Numeric fields stay 0 until set. DocumentSaver divides by dpi and multiplies by scale, so
	 * both must be set before saving for the stamp to get a usable size.
	 */
	private float centerX = 0, referenceX = 0, centerY = 0, referenceY = 0, textSize = 0, fittedTextSize = 0, scale = 0, dpi = 0;
	/**
	 * Bounds is the component's box inside frame. Y is measured up from frame.bottom, because PDF
	 * coordinates start at the bottom-left.
	 */
	private RectF bounds, frame, referenceFrame;
	/**
	 * pageIndex is zero-based; DocumentSaver adds 1. Color is matched exactly against Color.BLUE
	 * and Color.RED, and any other value gets the default colour.
	 */
	private int pageIndex, color;
	
	public final void setCenterX(float value) {
		this.centerX = value;
    }

	public final float getCenterX() {
        return centerX;
    }
	
	public final void setReferenceX(float value) {
		this.referenceX = value;
    }

	public final float getReferenceX() {
        return referenceX;
    }
	
	public final void setCenterY(float value) {
		this.centerY = value;
    }

	public final float getCenterY() {
        return centerY;
    }
	
	public final void setReferenceY(float value) {
		this.referenceY = value;
    }

	public final float getReferenceY() {
        return referenceY;
    }
	
	public final void setTextSize(float value) {
		this.textSize = value;
    }

	public final float getTextSize() {
        return textSize;
    }
	
	public final void setFittedTextSize(float value) {
		this.fittedTextSize = value;
    }

	public final float getFittedTextSize() {
        return fittedTextSize;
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
	
	public final void setReferenceFrame(RectF value) {
		this.referenceFrame = value;
    }

	public final RectF getReferenceFrame() {
        return referenceFrame;
    }
	
	public final void setDpi(float value) {
		this.dpi = value;
    }

	public final float getDpi() {
        return dpi;
    }
}
