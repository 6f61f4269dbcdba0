/*
 * Robolectric screen tests of the viewer activity cover opening files and content URIs and paging.
 * They also cover the password prompt, the options menu with its full-screen restart, per-page
 * rotations and touch zoom. Opened files are copied into SIGN_DIR, and a repeated name gets a
 * numbered suffix. The static helpers open, outside and counter are also used by SaveTest. open
 * runs the full activity start-up and then idles the main looper, so the page counter and any
 * dialog are ready to inspect.
 */
package com.brivonix.signmypadpro.activity;

import static com.brivonix.signmypadpro.TestFiles.SIGN_DIR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivonix.signmypadpro.DocumentView;
import com.brivonix.signmypadpro.R;
import com.brivonix.signmypadpro.TestFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ViewerTest extends ScreenTest {

    static PdfViewerActivity open(Uri uri) {
        // Wraps the Uri in an ACTION_VIEW intent, the way the viewer is launched from outside.
        return open(new Intent(Intent.ACTION_VIEW, uri));
    }

    static PdfViewerActivity open(Intent intent) {
        // setup() runs create, start and resume, and the idle lets the work posted during start-up
        // finish.
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();
        idle();
        return viewer;
    }

    static String counter(Activity viewer) {
        // Reads the pdfCounter text, shown as "current of total", for example "2 of 3".
        return text(viewer.getWindow().getDecorView(), R.id.pdfCounter);
    }

    static Uri outside(String name, int pages) throws Exception {
        // The file is made under target/tmp, outside SIGN_DIR, so opening it goes through the copy
        // step.
        return Uri.fromFile(TestFiles.makePdf(new File("target/tmp/" + name).getAbsoluteFile(), pages, null));
    }

    @Test
    public void opensAFileUnderAUniqueNameAndRestoresItsPage() throws Exception {
        PdfViewerActivity viewer = open(outside("three.pdf", 3));
        assertEquals("1 of 3", counter(viewer));
        Uri copy = Uri.fromFile(new File(SIGN_DIR, "three.pdf"));
        assertEquals(copy, viewer.documentUri);
        // The recent entry is keyed by "recent:" followed by the copy's Uri string.
        assertTrue(viewer.getSharedPreferences("ViewerPreferences", Context.MODE_PRIVATE).contains("recent:" + copy));
        // Moving to page 2 is what the reopened copy is expected to restore.
        viewer.findViewById(R.id.pdfNext).performClick();
        idle();

        // The same file opened again is copied under a new name.
        assertEquals(Uri.fromFile(new File(SIGN_DIR, "three(1).pdf")), open(outside("three.pdf", 3)).documentUri);
        // The app's own copy opens in place, on the page it was left at, unless PageNo says another.
        PdfViewerActivity reopened = open(copy);
        assertEquals(copy, reopened.documentUri);
        assertEquals("2 of 3", counter(reopened));
        // A PageNo extra of 2 shows "3 of 3", so PageNo counts pages from 0.
        assertEquals("3 of 3", counter(open(new Intent(Intent.ACTION_VIEW, copy).putExtra("PageNo", 2))));
    }

    /**
     * A minimal provider registered in the test under the test.files authority. query returns one
     * row whose _display_name is the Uri's last path segment. openFile opens the Uri's path as a
     * read-only local file. Inserts, deletes and updates change nothing.
     */
    public static class FileProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The content Uri is built by appending the file's absolute path, so getPath gives
            // that file back.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void opensAContentUriUnderItsDisplayName() throws Exception {
        Robolectric.setupContentProvider(FileProvider.class, "test.files");
        Uri scan = Uri.parse("content://test.files" + outside("scan", 2).getPath());
        PdfViewerActivity viewer = open(scan);
        assertEquals("1 of 2", counter(viewer));
        // The first copy keeps the display name as it is, with no .pdf added; the second copy
        // below gains both the numbered suffix and the extension.
        assertEquals(Uri.fromFile(new File(SIGN_DIR, "scan")), viewer.documentUri);
        // Sent again, it is copied under a new name in the same folder.
        assertEquals(Uri.fromFile(new File(SIGN_DIR, "scan(1).pdf")), open(scan).documentUri);
    }

    @Test
    public void pagesThroughWithNextPreviousAndGoToPage() throws Exception {
        PdfViewerActivity viewer = open(outside("three.pdf", 3));
        // Previous starts disabled on page 1.
        assertFalse(viewer.findViewById(R.id.pdfPrevious).isEnabled());
        viewer.findViewById(R.id.pdfNext).performClick();
        idle();
        assertEquals("2 of 3", counter(viewer));
        // Each page change also shows the counter text as a toast.
        assertEquals("2 of 3", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.pdfPrevious).performClick();
        idle();
        assertEquals("1 of 3", counter(viewer));

        // The options menu item with id 1 opens the go-to-page dialog.
        shadowOf(viewer).clickMenuItem(1);
        Dialog goTo = ShadowDialog.getLatestDialog();
        // The dialog's field sits in a LinearLayout whose child at index 1 is the button that
        // confirms the page.
        LinearLayout layout = (LinearLayout) field(goTo.getWindow().getDecorView()).getParent();
        // 4 is beyond the 3 pages, so a toast explains the range and the page stays at 1.
        field(layout).setText("4");
        layout.getChildAt(1).performClick();
        idle();
        assertEquals("Enter a page number from 1 to 3.", ShadowToast.getTextOfLatestToast());
        assertEquals("1 of 3", counter(viewer));
        field(layout).setText("3");
        ((Button) layout.getChildAt(1)).performClick();
        idle();
        assertEquals("3 of 3", counter(viewer));
        // Next is disabled on the last page.
        assertFalse(viewer.findViewById(R.id.pdfNext).isEnabled());
    }

    @Test
    public void asksForThePasswordOfAnEncryptedPdf() throws Exception {
        Uri locked = Uri.fromFile(TestFiles.makePdf(new File("target/tmp/locked.pdf").getAbsoluteFile(), 2, "secret"));
        open(locked);
        assertEquals("This pdf has open password, Please enter open passowrd.", message());
        // A single space counts as no password and brings up the warning.
        type(" ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please specify password first!", message());

        PdfViewerActivity viewer = open(locked);
        type("secret");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1 of 2", counter(viewer));
        assertEquals("secret", viewer.password);
    }

    @Test
    public void optionsMenuSwitchesFullScreenAcrossTheRestartAndExits() throws Exception {
        Uri uri = outside("three.pdf", 3);
        PdfViewerActivity viewer = open(uri);
        viewer.findViewById(R.id.pdfNext).performClick();
        idle();
        // A fresh RoboMenu is filled by the activity itself. Item 2's title reflects the current
        // state, so it reads "off" before the switch and "on" after it.
        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertEquals("Full screen off", menu.findItem(2).getTitle().toString());
        // Switching full screen finishes the activity and starts a restart intent, which is taken
        // next.
        viewer.onOptionsItemSelected(menu.findItem(2));
        assertTrue(viewer.isFinishing());
        Intent restart = shadowOf(viewer).getNextStartedActivity();

        // The restart reopens the copy that is open, at its page.
        PdfViewerActivity fullScreen = open(restart);
        assertEquals(viewer.documentUri, fullScreen.documentUri);
        assertEquals("2 of 3", counter(fullScreen));
        // The window must carry FLAG_FULLSCREEN after the restart.
        assertTrue((fullScreen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        menu = new RoboMenu(fullScreen);
        fullScreen.onCreateOptionsMenu(menu);
        assertEquals("Full screen on", menu.findItem(2).getTitle().toString());

        // Item 0 leaves for the document list.
        fullScreen.onOptionsItemSelected(menu.findItem(0));
        assertTrue(fullScreen.isFinishing());
        assertEquals(PdfListActivity.class.getName(),
                shadowOf(fullScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotationsAreRecordedPerPage() throws Exception {
        DocumentView document = open(outside("three.pdf", 3)).documentView;
        document.rotateClockwise();
        // Rotations are keyed by page number from 1. Clockwise adds 90 and counterclockwise
        // subtracts 90, so 90 − 90 − 90 gives −90, with no wrap to 270.
        assertEquals(90f, document.rotations.get(1), 0);
        document.rotateCounterclockwise();
        document.rotateCounterclockwise();
        assertEquals(-90f, document.rotations.get(1), 0);
        // Page 2 has its own entry and still holds 0.
        assertEquals(0f, document.rotations.get(2), 0);
    }

    @Test
    public void aTouchBeforeThePagesAreDecodedLeavesThePageAsItIs() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, outside("three.pdf", 3));
        // Only create() is run, so the pages are not yet decoded when the touches arrive.
        DocumentView document = Robolectric.buildActivity(PdfViewerActivity.class, view).create().get().documentView;
        touch(document, MotionEvent.ACTION_DOWN, 100, 100);
        touch(document, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(0, document.getScrollX());
    }

    @Test
    public void doubleTapAndPinchZoomLetThePageScrollSideways() throws Exception {
        DocumentView document = open(outside("three.pdf", 3)).documentView;
        // At the starting zoom, a single-finger drag of 60 pixels does not scroll the page.
        touch(document, MotionEvent.ACTION_DOWN, 100, 100);
        touch(document, MotionEvent.ACTION_MOVE, 40, 100);
        touch(document, MotionEvent.ACTION_UP, 40, 100);
        assertEquals(0, document.getScrollX());

        // A double tap zooms in to 2 about the view's centre; a drag then moves the page sideways.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(document, MotionEvent.ACTION_DOWN, 100, 100);
        touch(document, MotionEvent.ACTION_UP, 100, 100);
        touch(document, MotionEvent.ACTION_DOWN, 100, 100);
        // At zoom 2 the page is twice the view's width, and centring it scrolls by half a width; a
        // 480-pixel view, for instance, scrolls to 240.
        int centre = document.getWidth() / 2;
        assertEquals(centre, document.getScrollX());
        touch(document, MotionEvent.ACTION_MOVE, 40, 100);
        // The drag from x 100 to x 40 moves the scroll by 60 toward the page's right.
        assertEquals(centre + 60, document.getScrollX());
        touch(document, MotionEvent.ACTION_UP, 40, 100);

        // Another double tap zooms out; fingers moving twice as far apart zoom in to 2 again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(document, MotionEvent.ACTION_DOWN, 100, 100);
        touch(document, MotionEvent.ACTION_UP, 100, 100);
        touch(document, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(0, document.getScrollX());
        // The second finger lands 50 pixels to the right, then moves out to 100. Doubling the
        // distance between the fingers doubles the zoom back to 2, centred again. Index 1, shifted
        // into the action, marks the second pointer.
        pinch(document, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50);
        pinch(document, MotionEvent.ACTION_MOVE, 100);
        pinch(document, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
        assertEquals(centre, document.getScrollX());
    }

    /** Two fingers, the second spread to the right of the first at (100, 100). */
    private static void pinch(DocumentView document, int action, float spread) {
        // Pointer ids are 0 and 1. The first finger stays at (100, 100) and the second is at 100
        // plus spread on the same line.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + i * spread;
            coords[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after the coordinates are meta state 0, button state 0, x and y precision
        // 1, device 0, edge flags 0, source 0 and flags 0.
        document.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }
}
