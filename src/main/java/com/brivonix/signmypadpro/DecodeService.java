/*
 * Declares what a page-decoding backend offers: given a content resolver, it opens a document by
 * URI and password, reports page count, sizes and rotation, decodes a page region at a zoom into a
 * bitmap passed to DecodeCallback, and closes.
 */
package com.brivonix.signmypadpro;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

public interface DecodeService {
    public static interface DecodeCallback {

        void onBitmapDecoded(Bitmap bitmap);
    }

    void setContentResolver(ContentResolver contentResolver);

    void openDocument(Uri source, String password);

    int getPageCount();

    int getPageWidth(int pageNum);

    int getPageHeight(int pageNum);

    void setSource(Object source);

    int getPageRotation(int page);

    int getCurrentPage();

    void decodeRegion(Object source, int page, DecodeService.DecodeCallback decodeCallback, float zoom, RectF pRect);

    void attachView(View view);

    int getZoomLevel();

    void close();
}
