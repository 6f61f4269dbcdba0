/*
 * Stand-in for the viewer library's PDF renderer (no registry serves it, and a renderer is not
 * rebuilt here). It reads the document through iText, with its password, for the page count,
 * sizes and rotations, and draws each page as a plain white bitmap of the asked size.
 */
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;

public class PdfContext {
    private PdfReader reader;

    /** Opens the document; an encrypted one without its password fails with "PDF needs a password!". */
    public void openDocument(String fileName, String password) {
        try {
            reader = new PdfReader(fileName, password.getBytes());
        } catch (BadPasswordException e) {
            throw new RuntimeException("PDF needs a password!");
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public int getPageCount() {
        return reader.getNumberOfPages();
    }

    /** Pages are counted from 0; sizes are in PDF units. */
    public int getPageWidth(int pageIndex) {
        return Math.round(reader.getPageSize(pageIndex + 1).getWidth());
    }

    public int getPageHeight(int pageIndex) {
        return Math.round(reader.getPageSize(pageIndex + 1).getHeight());
    }

    public int getPageRotation(int pageIndex) {
        return reader.getPageRotation(pageIndex + 1);
    }

    public Bitmap renderPage(int pageIndex, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    public void recycle() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }
}
