package com.brivonix.signmypadpro;

import android.content.ContentResolver;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import org.vudroid.pdfdroid.codec.PdfContext;

/**
 * DecodeService over the PDF renderer. Pages are counted from 0, and a region is decoded at once,
 * so decodeRegion hands its bitmap to the callback before it returns.
 */
public class DecodeServiceBase implements DecodeService {
	private final PdfContext pdfContext;
	private int currentPage = 0;
	private float zoom = 1.0f;

	public DecodeServiceBase(PdfContext pdfContext) {
		this.pdfContext = pdfContext;
	}

	// The viewer hands over a file URI (content is copied into the app's folder first), so the
	// resolver is not needed.
	@Override
	public void setContentResolver(ContentResolver contentResolver) {
	}

	// An encrypted document without its password fails with "PDF needs a password!".
	@Override
	public void openDocument(Uri source, String password) {
		pdfContext.openDocument(source.getPath(), password);
	}

	@Override
	public int getPageCount() {
		return pdfContext.getPageCount();
	}

	@Override
	public int getPageWidth(int pageNum) {
		return pdfContext.getPageWidth(pageNum);
	}

	@Override
	public int getPageHeight(int pageNum) {
		return pdfContext.getPageHeight(pageNum);
	}

	// Bitmaps go to each decode's callback, so neither the source view nor an attached view is
	// kept.
	@Override
	public void setSource(Object source) {
	}

	@Override
	public int getPageRotation(int page) {
		return pdfContext.getPageRotation(page);
	}

	// The page last decoded.
	@Override
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * pRect is the region as fractions of the page; zoom turns page units into pixels. Example: a
	 * 600×800 page at zoom 0.5 and the whole page gives a 300×400 bitmap.
	 */
	@Override
	public void decodeRegion(Object source, int page, DecodeService.DecodeCallback decodeCallback, float zoom, RectF pRect) {
		this.currentPage = page;
		this.zoom = zoom;
		int width = Math.max(1, Math.round(getPageWidth(page) * zoom * pRect.width()));
		int height = Math.max(1, Math.round(getPageHeight(page) * zoom * pRect.height()));
		decodeCallback.onBitmapDecoded(pdfContext.renderPage(page, width, height));
	}

	@Override
	public void attachView(View view) {
	}

	// The zoom of the last decode, in percent.
	@Override
	public int getZoomLevel() {
		return Math.round(zoom * 100);
	}

	@Override
	public void close() {
		pdfContext.recycle();
	}
}
