/*
 * Base class for the Robolectric screen tests. Before each test it resets the app's document
 * folder and turns the location providers on. Tests that want GPS off call enableLocation(false)
 * after that. The dialog helpers act on the latest alert dialog that was shown, so each one must
 * be called while the intended dialog is the newest. They run the main looper after a tap so that
 * posted work, and any dialog it opens, is in place before the next step.
 */
package com.brivonix.signmypadpro.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivonix.signmypadpro.R;
import com.brivonix.signmypadpro.TestFiles;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the screen tests share: a fresh document folder, and the taps a user makes on dialogs,
 * lists and views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    @Before
    public void resetAppDir() {
        TestFiles.resetAppDir();
        // Providers are on by default so that opening the viewer does not bring up the enable-GPS
        // prompt.
        enableLocation(true);
    }

    /** Switches the GPS and network location providers on or off. */
    static void enableLocation(boolean enabled) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    static void idle() {
        // Runs every task queued on the main looper up to now, which lets clicks, page changes and
        // new dialogs take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 tries of 25 ms allow about 10 seconds. On timeout it returns without failing, so
        // callers must assert the condition afterwards.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    static AlertDialog dialog() {
        // Only the most recently shown alert dialog can be reached, so every helper here acts on
        // whichever dialog came last.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Taps the dialog's list item with this text. */
    static void choose(String item) {
        AlertDialog dialog = dialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Compares each adapter item's toString exactly; no match fails the test with an
            // AssertionError.
            if (items.getItem(i).toString().equals(item)) {
                shadowOf(dialog).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    static void press(int button) {
        // button is one of the DialogInterface.BUTTON_ constants.
        dialog().getButton(button).performClick();
        idle();
    }

    /** Types into the dialog's text field. */
    static void type(String text) {
        // Fills the first EditText found in the dialog's window, searching depth-first.
        field(dialog().getWindow().getDecorView()).setText(text);
    }

    static EditText field(View view) {
        return find(view, EditText.class);
    }

    /** The first view of that type in the tree, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The loop's guard also stops at leaf views, which have no children to search. Children
        // are searched in order, so the first match found depth-first wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row view for each position. Each row
            // is read as a TextView, and the cast fails for any other view.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    static void tapRow(ListView list, String row) {
        // indexOf returns -1 for a name that is not listed, and that -1 is then passed on as the
        // clicked position.
        int position = rows(list).indexOf(row);
        // No row view is passed; the position doubles as the row id.
        list.performItemClick(null, position, position);
        idle();
    }

    /** Long press on a row, then the context menu's item. */
    static void longPressRow(PdfListActivity activity, String row, String item) {
        ListView list = (ListView) activity.findViewById(R.id.PdfListView);
        // getChildAt counts only the children now laid out, so it matches the adapter position
        // only while the list is scrolled to its top.
        list.showContextMenuForChild(list.getChildAt(rows(list).indexOf(row)));
        idle();
        choose(item);
    }

    /** Add, Add Text, the text, Done, then the colour. */
    static void addText(Activity viewer, String text, String colour) {
        viewer.findViewById(R.id.titlebar_add).performClick();
        choose("Add Text");
        type(text);
        press(DialogInterface.BUTTON_POSITIVE);
        choose(colour);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time and event time are the same moment, with no meta
        // keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }
}
