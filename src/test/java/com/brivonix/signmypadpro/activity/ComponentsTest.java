/*
 * Drives the signature pad, text, date and placed-component controls through the list and viewer
 * screens, using ScreenTest helpers to open menus, choose items and press dialog buttons. Each
 * viewer test opens a three-page document through ViewerTest and then reads the DocumentView's
 * components map. The map's keys start at 1 and follow the order of adding, and the same number is
 * the id of that component's controls view inside BaseViewerActivity.pageFrame. drawSignature is
 * shared by the signature tests and needs a showing dialog that holds a GestureOverlayView.
 */
package com.brivonix.signmypadpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.brivonix.signmypadpro.Component;
import com.brivonix.signmypadpro.DocumentView;
import com.brivonix.signmypadpro.GestureOverlayView;
import com.brivonix.signmypadpro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ComponentsTest extends ScreenTest {

    static GestureOverlayView pad() {
        // Searches the decor view of the showing dialog for the pad.
        return find(dialog().getWindow().getDecorView(), GestureOverlayView.class);
    }

    /** Draws a stroke across the signature pad of the open dialog, long enough for the list's pad to keep. */
    static void drawSignature() {
        GestureOverlayView pad = pad();
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        // A zigzag of 320 lines about 40 px long.
        for (int i = 1; i <= 320; i++) {
            // x grows by 150/320 px per event while y swings between 50 and 10. For example, i = 1
            // gives (10.47, 50), i = 2 gives (10.94, 10), and i = 320 ends at (160, 10) before the
            // up event at (160, 50).
            touch(pad, MotionEvent.ACTION_MOVE, 10 + i * 150f / 320, i % 2 == 0 ? 10 : 50);
        }
        touch(pad, MotionEvent.ACTION_UP, 160, 50);
    }

    static PdfViewerActivity viewer() throws Exception {
        // Opens the viewer on a three-page document made by ViewerTest.
        return ViewerTest.open(ViewerTest.outside("three.pdf", 3));
    }

    static Component component(PdfViewerActivity viewer, int id) {
        // Components are looked up by their numeric key, the same number their controls view uses
        // as its id.
        return viewer.documentView.components.get(id);
    }

    @Test
    public void drawsAndSavesASignatureFromTheList() {
        PdfListActivity list = ListScreenTest.launchList();
        list.findViewById(R.id.menuButton).performClick();
        choose("Draw Signature");
        drawSignature();
        // One long stroke is enough to enable Save.
        assertTrue(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // The neutral button clears the pad and keeps nothing, so the list still has no signature.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertNull(list.signature);
        drawSignature();
        press(DialogInterface.BUTTON_POSITIVE);
        // Save asks for a colour next, and the choice is what gets stored below.
        choose("Blue");

        // A save writes one gesture named "saved_signature" into the "signatures" gesture library
        // in external storage.
        GestureLibrary library = GestureLibraries.fromFile(new File(Environment.getExternalStorageDirectory(), "signatures"));
        assertTrue(library.load());
        assertEquals(1, library.getGestures("saved_signature").size());
        // The default 0 passed to getInt makes the check fail if no colour was stored.
        assertEquals(Color.BLUE, list.getSharedPreferences("ViewerPreferences", Context.MODE_PRIVATE)
                .getInt("SignatureColor", 0));

        list.findViewById(R.id.menuButton).performClick();
        choose("Draw Signature");
        drawSignature();
        // After the negative button the list's signature field is still null.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(list.signature);
    }

    @Test
    public void saveOnTheListsSignaturePadWaitsForAStroke() {
        PdfListActivity list = ListScreenTest.launchList();
        list.findViewById(R.id.menuButton).performClick();
        choose("Draw Signature");
        // Save starts disabled on an empty pad.
        assertFalse(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // A short stroke is wiped from the pad and not kept.
        touch(pad(), MotionEvent.ACTION_DOWN, 10, 10);
        // With no move events in between, this stroke has only its down and up points.
        touch(pad(), MotionEvent.ACTION_UP, 160, 50);
        assertFalse(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertNull(list.signature);
        drawSignature();
        assertTrue(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        press(DialogInterface.BUTTON_NEUTRAL);
        // After the neutral button Save is disabled again until a new stroke is drawn.
        assertFalse(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void addsTextWithItsColourSizeBarAndCancel() throws Exception {
        PdfViewerActivity viewer = viewer();
        addText(viewer, "Approved", "Blue");

        Component text = component(viewer, 1);
        assertEquals("Approved", text.getLabel().getText().toString());
        assertEquals(Color.BLUE, text.getColor());
        // Text lands on the first of the three pages.
        assertEquals(0, text.getPageIndex());
        View controls = BaseViewerActivity.pageFrame.findViewById(1);
        ((SeekBar) controls.findViewById(R.id.seekbar)).setProgress(40);
        // The bar's progress becomes the text size directly, so progress 40 gives 40.
        assertEquals(40f, text.getTextSize(), 0);
        controls.findViewById(R.id.cancel).performClick();
        // Cancel hides the controls view and leaves it in the frame.
        assertEquals(View.INVISIBLE, controls.getVisibility());
    }

    @Test
    public void eachControlsViewActsOnItsOwnComponent() throws Exception {
        PdfViewerActivity viewer = viewer();
        addText(viewer, "One", "Black");
        addText(viewer, "Two", "Black");
        View controls = BaseViewerActivity.pageFrame.findViewById(1);
        ((SeekBar) controls.findViewById(R.id.seekbar)).setProgress(40);
        assertEquals(40f, component(viewer, 1).getTextSize(), 0);
        // The second text keeps 25, the size a new text starts with, which shows that each bar
        // changes only its own component.
        assertEquals(25f, component(viewer, 2).getTextSize(), 0);
        controls.findViewById(R.id.delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting through controls 1 removes key 1 and leaves only key 2.
        assertEquals(Arrays.asList(2), new ArrayList<Integer>(viewer.documentView.components.keySet()));
    }

    @Test
    public void addsSignaturesFromAddTheSignatureButtonAndInitial() throws Exception {
        PdfViewerActivity viewer = viewer();
        // Initial with no signature yet asks for one first.
        viewer.findViewById(R.id.pdfInitial).performClick();
        drawSignature();
        press(DialogInterface.BUTTON_NEUTRAL);
        // Saving the cleared pad adds nothing, so the map stays empty.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(viewer.documentView.components.isEmpty());

        viewer.findViewById(R.id.titlebar_add).performClick();
        choose("Add Signature");
        drawSignature();
        press(DialogInterface.BUTTON_POSITIVE);
        choose("Red");
        // A drawn signature is kept as a gesture, unlike the image that Initial places below.
        assertNotNull(component(viewer, 1).getGesture());
        assertEquals(Color.RED, component(viewer, 1).getColor());

        viewer.findViewById(R.id.pdfSignature).performClick();
        drawSignature();
        press(DialogInterface.BUTTON_POSITIVE);
        choose("Black");
        assertEquals(Color.BLACK, component(viewer, 2).getColor());

        // Initial reuses the last signature as an image.
        viewer.findViewById(R.id.pdfInitial).performClick();
        assertNotNull(component(viewer, 3).getOriginalImage());
        // After the initial is placed, the controls of the second signature (id 2) are invisible.
        assertEquals(View.INVISIBLE, BaseViewerActivity.pageFrame.findViewById(2).getVisibility());
    }

    @Test
    public void aNewSignaturePadStartsWithNothingDrawn() throws Exception {
        PdfViewerActivity viewer = viewer();
        viewer.findViewById(R.id.pdfSignature).performClick();
        drawSignature();
        press(DialogInterface.BUTTON_POSITIVE);
        choose("Black");
        viewer.findViewById(R.id.pdfSignature).performClick();
        // On a new pad with nothing drawn, Save closes the dialog and adds nothing, so only the
        // first signature remains.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        assertEquals(1, viewer.documentView.components.size());
    }

    @Test
    public void addsTheDateInEachOfItsEightFormats() throws Exception {
        PdfViewerActivity viewer = viewer();
        List<String> formats = Arrays.asList("MM-DD-YYYY", "MM/DD/YYYY", "DD-MM-YYYY", "DD/MM/YYYY",
                "DD-MMM-YYYY", "DD/MMM/YYYY", "MMM DD, YYYY", "WD, MMM DD, YYYY");
        List<String> expected = Arrays.asList("03-05-2026", "03/05/2026", "05-03-2026", "05/03/2026",
                "05-Mar-2026", "05/Mar/2026", "Mar 05, 2026", "Thu, Mar 05, 2026");
        for (int i = 0; i < formats.size(); i++) {
            viewer.findViewById(R.id.titlebar_add).performClick();
            choose("Add Date");
            ((DatePickerDialog) dialog()).updateDate(2026, 2, 5);
            press(DialogInterface.BUTTON_POSITIVE);
            // The format is chosen by its pattern name, and a colour is chosen next.
            choose(formats.get(i));
            choose("Black");
            // Each new date takes the next key, i + 1.
            assertEquals(expected.get(i), component(viewer, i + 1).getLabel().getText().toString());
        }
    }

    @Test
    public void movesAndDeletesAPlacedComponentAfterAskingFirst() throws Exception {
        PdfViewerActivity viewer = viewer();
        addText(viewer, "Moved", "Black");
        Component text = component(viewer, 1);
        float x = text.getCenterX();
        float y = text.getCenterY();

        DocumentView document = viewer.documentView;
        touch(document, MotionEvent.ACTION_DOWN, 100, 100);
        touch(document, MotionEvent.ACTION_MOVE, 130, 150);
        touch(document, MotionEvent.ACTION_UP, 130, 150);
        // A drag of 30 px right and 50 px down moves the text just added by the same amounts.
        assertEquals(x + 30, text.getCenterX(), 0.01);
        assertEquals(y + 50, text.getCenterY(), 0.01);

        BaseViewerActivity.pageFrame.findViewById(1).findViewById(R.id.delete).performClick();
        assertEquals("Are you sure, you want to delete this object?", message());
        // The negative button keeps the component.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(document.components.isEmpty());
        BaseViewerActivity.pageFrame.findViewById(1).findViewById(R.id.delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(document.components.isEmpty());
    }

    @Test
    public void componentsAddedAfterADeleteKeepTheOthers() throws Exception {
        PdfViewerActivity viewer = viewer();
        DocumentView document = viewer.documentView;
        addText(viewer, "One", "Black");
        // Dragging up by 100 px moves One away from where the next texts are placed.
        touch(document, MotionEvent.ACTION_DOWN, 100, 100);
        touch(document, MotionEvent.ACTION_MOVE, 100, 0);
        touch(document, MotionEvent.ACTION_UP, 100, 0);
        addText(viewer, "Two", "Black");
        addText(viewer, "Three", "Black");

        // The last text is let go; a tap on the first, drawn apart from it, selects it for Delete.
        touch(document, MotionEvent.ACTION_UP, 0, 0);
        // The screen is drawn before One is tapped at its centre.
        SaveTest.drawScreen(viewer);
        Component one = component(viewer, 1);
        touch(document, MotionEvent.ACTION_DOWN, one.getCenterX(), one.getCenterY());
        touch(document, MotionEvent.ACTION_UP, one.getCenterX(), one.getCenterY());
        BaseViewerActivity.pageFrame.findViewById(1).findViewById(R.id.delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Four must be added without replacing Two or Three, so the sorted labels show the three
        // survivors and no One.
        addText(viewer, "Four", "Black");

        List<String> labels = new ArrayList<String>();
        for (Component component : document.components.values()) {
            labels.add(component.getLabel().getText().toString());
        }
        // Sorting makes the check independent of the map's iteration order.
        Collections.sort(labels);
        assertEquals(Arrays.asList("Four", "Three", "Two"), labels);
    }
}
