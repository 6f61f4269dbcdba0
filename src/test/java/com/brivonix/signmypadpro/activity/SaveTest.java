/*
 * Robolectric screen tests drive the PDF viewer to place text and signatures, save or copy the
 * document, share it and follow location updates. The written files are then read back with iText.
 * Each test opens a generated PDF through ViewerTest.open and taps through the dialogs with the
 * ScreenTest helpers. It then reads its results from SIGN_DIR, which the inherited @Before resets
 * before each test. Location reaches the viewer through the shadowed LocationManager and, in one
 * test, a shadowed Geocoder. The saved Keywords entry shows whether coordinates or a looked-up
 * place name were stamped.
 */
package com.brivonix.signmypadpro.activity;

import static com.brivonix.signmypadpro.TestFiles.SIGN_DIR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivonix.signmypadpro.Component;
import com.brivonix.signmypadpro.DocumentSaver;
import com.brivonix.signmypadpro.GPSCordinates;
import com.brivonix.signmypadpro.R;
import com.brivonix.signmypadpro.TestFiles;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class SaveTest extends ScreenTest {

    /** Draws the viewer's screen, as the display would, so that placed components take their size. */
    static void drawScreen(Activity viewer) {
        // The decor view is the root of the whole window, so drawing it also draws the document
        // view and the components placed inside it.
        android.view.View screen = viewer.getWindow().getDecorView();
        // The bitmap matches the window's laid-out size and serves only as a draw target; its
        // pixels are thrown away. createBitmap rejects a zero width or height, so this needs a
        // window that has already been laid out.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Draws the screen, opens the title-bar menu, picks Save As, types the name and confirms. The
     * caller must handle the dialog that follows: the share choices after a success, or a message
     * after a failure.
     */
    static void saveAs(PdfViewerActivity viewer, String name) {
        drawScreen(viewer);
        viewer.findViewById(R.id.titlebar_menu).performClick();
        choose("Save As");
        type(name);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Page 1 is turned, while page 2 gets a blue text and a red drawn signature; the saved file is
     * then checked page by page.
     */
    @Test
    public void savesTextSignatureAndRotationWithThePlaceInTheKeywords() throws Exception {
        PdfViewerActivity viewer = ViewerTest.open(ViewerTest.outside("two.pdf", 2));
        // Rotation applies to the current page, still page 1, which is why the saved file reports
        // 90 for page 1 and 0 for page 2.
        viewer.documentView.rotateClockwise();
        // Paging on now, while no component is placed yet, avoids the unsaved-work warning that
        // leavingWithUnsavedComponentsAsksFirst shows for Next.
        viewer.findViewById(R.id.pdfNext).performClick();
        idle();
        addText(viewer, "Approved", "Blue");
        viewer.findViewById(R.id.pdfSignature).performClick();
        ComponentsTest.drawSignature();
        // Confirms the drawn signature; a colour list follows, as it does in addText.
        press(DialogInterface.BUTTON_POSITIVE);
        choose("Red");
        saveAs(viewer, "signed.pdf");
        // Then the share choices.
        choose("Cancel");

        PdfReader saved = new PdfReader(new File(SIGN_DIR, "signed.pdf").getPath());
        assertEquals(2, saved.getNumberOfPages());
        // PdfReader numbers pages from 1, so page 1 here is the page that was turned.
        assertEquals(90, saved.getPageRotation(1));
        assertEquals(0, saved.getPageRotation(2));
        assertTrue(PdfTextExtractor.getTextFromPage(saved, 2).contains("Approved"));
        assertFalse(PdfTextExtractor.getTextFromPage(saved, 1).contains("Approved"));
        // The signature is expected as an XObject on page 2 only, while the typed label is found
        // as extracted text.
        assertTrue(hasImage(saved, 2));
        assertFalse(hasImage(saved, 1));
        // No location was simulated, so the coordinates are 0.0. The date that follows varies from
        // run to run, hence startsWith.
        assertTrue(saved.getInfo().get("Keywords").startsWith("Place: Latitude: 0.0, Longitude: 0.0. Date: "));
        assertEquals("PDF Signer", saved.getInfo().get("Creator"));

        // Save As keeping the document's own name writes over it.
        saveAs(viewer, "two.pdf");
        // Dismissing the share choices makes the next dialog looked up the one from the following
        // step.
        choose("Cancel");
        PdfReader same = new PdfReader(new File(SIGN_DIR, "two.pdf").getPath());
        assertEquals(2, same.getNumberOfPages());
        assertTrue(PdfTextExtractor.getTextFromPage(same, 2).contains("Approved"));

        // An empty name names the folder itself: the save fails and leaves no temp file beside it.
        int filesBeside = SIGN_DIR.getParentFile().list().length;
        saveAs(viewer, "");
        // The message names the open document, two.pdf, not the empty target name.
        assertEquals("two.pdf could not be saved by PDF Signer.", message());
        assertEquals(filesBeside, SIGN_DIR.getParentFile().list().length);
    }

    /**
     * Calls DocumentSaver directly instead of through the screen, with an empty rotation map, so
     * no page has a known rotation.
     */
    @Test
    public void savesATextLabelWhenNoPageRotationIsKnown() throws Exception {
        // The component is built by hand, with its label, bounds, frame and sizes set directly
        // rather than measured from a drawn screen.
        Component text = new Component();
        text.setLabel(new TextView(RuntimeEnvironment.getApplication()));
        text.getLabel().setText("Approved");
        text.setBounds(new RectF(10, 10, 100, 40));
        text.setFrame(new RectF(0, 0, 600, 800));
        text.setTextSize(20);
        text.setScale(1);
        text.setDpi(1);
        HashMap<Integer, Component> components = new HashMap<Integer, Component>();
        // The map is keyed by page number; the single page here is 1.
        components.put(1, text);
        // A null password makes makePdf write an unencrypted one-page file.
        File source = TestFiles.makePdf(new File(SIGN_DIR, "plain.pdf"), 1, null);
        File target = new File(SIGN_DIR, "stamped.pdf");
        // saveDocument is expected to return null when the save succeeds.
        assertNull(new DocumentSaver(RuntimeEnvironment.getApplication(), new GPSCordinates()).saveDocument(
                source.getPath(), target.getPath(), "", components, new HashMap<Integer, Float>()));
        assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(target.getPath()), 1).contains("Approved"));
    }

    /**
     * Looks in the page's /Resources /XObject dictionary. A missing XObject entry, or one with no
     * keys, counts as no image.
     */
    private static boolean hasImage(PdfReader reader, int page) {
        PdfDictionary images = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        return images != null && !images.getKeys().isEmpty();
    }

    @Test
    public void aFailedSaveShowsItsMessageAndLeavesNoFile() throws Exception {
        // Opened with its user password, the document may be read but not copied.
        Uri locked = Uri.fromFile(TestFiles.makePdf(new File("target/tmp/locked.pdf").getAbsoluteFile(), 2, "secret"));
        // Opening the locked file raises the password prompt, which the next two steps answer.
        PdfViewerActivity viewer = ViewerTest.open(locked);
        type("secret");
        press(DialogInterface.BUTTON_POSITIVE);
        addText(viewer, "Approved", "Blue");
        // The copy fails, and the check two steps below shows that no copy.pdf is left behind.
        saveAs(viewer, "copy.pdf");
        assertEquals("locked.pdf could not be saved by PDF Signer.", message());
        assertFalse(new File(SIGN_DIR, "copy.pdf").exists());
        // Saving over the open document's own name fails too. The viewer's copy in SIGN_DIR, made
        // when the file was opened, still opens with the password and keeps both pages.
        saveAs(viewer, "locked.pdf");
        assertEquals("locked.pdf could not be saved by PDF Signer.", message());
        assertEquals(2, new PdfReader(new File(SIGN_DIR, "locked.pdf").getPath(), "secret".getBytes()).getNumberOfPages());
    }

    @Test
    public void savesACopyIntoAFolderPickedFromTheList() throws Exception {
        File copies = new File(SIGN_DIR, "copies");
        // Created before the dialog opens so that the folder appears in the list.
        copies.mkdirs();
        PdfViewerActivity viewer = ViewerTest.open(ViewerTest.outside("three.pdf", 3));
        addText(viewer, "Copied", "Blue");
        drawScreen(viewer);
        viewer.findViewById(R.id.titlebar_menu).performClick();
        choose("Save Copy To");
        ListView folders = (ListView) dialog().findViewById(R.id.save_copy_folders);
        // The taps climb one level with "..", then descend by name to the copies folder. Each tap
        // relists the current folder, so the order matters.
        for (String folder : Arrays.asList("..", "data", "data", "com.brivonix.signmypadpro", "SignMyPad", "copies")) {
            tapRow(folders, folder);
        }
        // Once the folder is picked, the dialog's text field holds the full target: the folder's
        // path plus the document's name.
        assertEquals(copies.getPath() + "/three.pdf", field(dialog().getWindow().getDecorView()).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Copy sucessfully saved.", message());
        assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(copies.getPath() + "/three.pdf"), 1).contains("Copied"));
    }

    @Test
    public void sharesByEmailOrTheDropboxApp() throws Exception {
        PdfViewerActivity viewer = ViewerTest.open(ViewerTest.outside("three.pdf", 3));
        viewer.findViewById(R.id.titlebar_menu).performClick();
        choose("Share");
        choose("Send to Email");
        // The email choice starts a chooser whose EXTRA_INTENT carries the send intent. Its stream
        // is the viewer's own copy, documentUri.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(viewer.documentUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Handing RESULT_OK back for the chooser is what brings up the sent message.
        shadowOf(viewer).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("Email sucessfully sent.", message());

        // The Dropbox app is not installed here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        viewer.findViewById(R.id.titlebar_menu).performClick();
        choose("Share");
        choose("Send to Dropbox");
        assertEquals("Pdf could not be uploaded.", message());
    }

    /** A geocoder that finds one address, of one line, north of the equator, and null south of it. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Replaces Geocoder.getFromLocation while the shadow is active; maxResults is ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // A negative latitude takes the null branch, which is what the south fix in the GPS
            // test runs into.
            if (latitude < 0) {
                return null;
            }
            // The test expects the stamped place to be this address line and the country joined by
            // a comma.
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Rue de Rivoli");
            address.setCountryName("France");
            return Arrays.asList(address);
        }
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void promptsForGpsAndStampsTheLookedUpAddress() throws Exception {
        // Turning both providers off makes opening the viewer ask for GPS.
        enableLocation(false);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location known = new Location(LocationManager.GPS_PROVIDER);
        known.setLatitude(48.5);
        known.setLongitude(2.25);
        // Every provider reports the same last known fix, so the viewer gets 48.5, 2.25 from
        // whichever provider it asks.
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setLastKnownLocation(provider, known);
        }
        PdfViewerActivity viewer = ViewerTest.open(ViewerTest.outside("three.pdf", 3));
        assertEquals("Your GPS is disabled! Would you like to enable it?", message());
        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting the prompt opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(viewer).getNextStartedActivity().getAction());
        addText(viewer, "Here", "Blue");
        // Before any location update arrives, the save stamps the last known coordinates rather
        // than a place name.
        saveAs(viewer, "known.pdf");
        assertTrue(new PdfReader(new File(SIGN_DIR, "known.pdf").getPath()).getInfo().get("Keywords")
                .startsWith("Place: Latitude: 48.5, Longitude: 2.25. Date: "));

        // The update reaches the registered listeners, and waitFor polls until a place name has
        // been filled in.
        shadowOf(locations).simulateLocation(known);
        waitFor(() -> !viewer.gpsCoordinates.getPlaceName().isEmpty());
        saveAs(viewer, "place.pdf");
        assertTrue(new PdfReader(new File(SIGN_DIR, "place.pdf").getPath()).getInfo().get("Keywords")
                .startsWith("Place: 1 Rue de Rivoli, France. Date: "));

        Location south = new Location(known);
        south.setLatitude(-33.5);
        // Copied from the known fix, but stamped one second (1,000,000,000 ns) later, so it is a
        // later fix than known.
        south.setElapsedRealtimeNanos(known.getElapsedRealtimeNanos() + 1000000000L);
        shadowOf(locations).simulateLocation(south);
        waitFor(() -> viewer.gpsCoordinates.getPlaceName().isEmpty());
        // waitFor gives up silently after its tries, so this assertion is the check that fails if
        // the name never clears.
        assertEquals("", viewer.gpsCoordinates.getPlaceName());
    }

    @Test
    public void leavingWithUnsavedComponentsAsksFirst() throws Exception {
        PdfViewerActivity viewer = ViewerTest.open(ViewerTest.outside("three.pdf", 3));
        addText(viewer, "Unsaved", "Blue");
        String warning = "If you will navigate away from this screen then all your not saved work will lost,\n"
                + "Are you still want to do this?";
        // Once a component is placed, Next asks before leaving the page; the negative button keeps
        // page 1.
        viewer.findViewById(R.id.pdfNext).performClick();
        assertEquals(warning, message());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1 of 3", ViewerTest.counter(viewer));
        // The back key raises the same warning, and the negative button keeps the activity open.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(warning, message());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(viewer.isFinishing());

        // The list button raises the warning as well. Accepting it finishes the viewer and starts
        // PdfListActivity.
        viewer.findViewById(R.id.titlebar_list).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(viewer.isFinishing());
        assertEquals(PdfListActivity.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }
}
