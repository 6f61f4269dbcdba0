/*
 * Tests DropBoxActivity under Robolectric. linkAndUpload presses the link button and runs the
 * AuthActivity sign-in that the screen started while the screen is paused and stopped. It then
 * brings the screen back so that it acts on the sign-in and uploads the file named by the
 * "sendFileName" extra. Each test waits for the screen to finish and then reads its toast and
 * result code. The upload is written to a "Dropbox" folder in external storage, which the failure
 * test blocks with a plain file.
 */
package com.brivonix.signmypadpro.activity;

import static com.brivonix.signmypadpro.TestFiles.SIGN_DIR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.brivonix.signmypadpro.R;
import com.brivonix.signmypadpro.TestFiles;
import com.dropbox.client2.android.AuthActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DropboxTest extends ScreenTest {

    /** The Dropbox screen started with sendIntent: the link button, then the sign-in. */
    private static ActivityController<DropBoxActivity> linkAndUpload(Intent sendIntent) {
        ActivityController<DropBoxActivity> dropbox = Robolectric.buildActivity(DropBoxActivity.class, sendIntent).setup();
        dropbox.get().findViewById(R.id.dropbox_link).performClick();
        // The sign-in intent that the link button started is captured here and run as its own
        // activity.
        Intent signIn = shadowOf(dropbox.get()).getNextStartedActivity();
        // The screen goes through pause and stop before the sign-in runs, and through restart,
        // start and resume afterwards, as it would on a device.
        dropbox.pause().stop();
        Robolectric.buildActivity(AuthActivity.class, signIn).setup();
        dropbox.restart().start().resume();
        return dropbox;
    }

    @Test
    public void uploadsAFileFromTheList() throws Exception {
        File pdf = TestFiles.makePdf(new File(SIGN_DIR, "a.pdf"), 2, null);
        PdfListActivity list = ListScreenTest.launchList();
        longPressRow(list, "a.pdf", "Send to Dropbox");
        // The intent that the list started is reused, so exactly the list's extras reach the
        // Dropbox screen.
        Intent sendIntent = shadowOf(list).getNextStartedActivity();
        DropBoxActivity dropbox = linkAndUpload(sendIntent).get();
        waitFor(dropbox::isFinishing);

        assertEquals("PDF successfully uploaded", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(dropbox).getResultCode());
        // A successful link stores an access key in the "prefs" preferences.
        assertNotNull(dropbox.getSharedPreferences("prefs", 0).getString("ACCESS_KEY", null));
        // The uploaded copy must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Dropbox/a.pdf").toPath()));
        // Feeding RESULT_OK back to the list makes it show its own success message.
        shadowOf(list).receiveResult(sendIntent, Activity.RESULT_OK, null);
        assertEquals("Pdf sucessfully uploaded.", message());
    }

    @Test
    public void aFailedUploadShowsItsMessageAndEndsTheScreen() throws Exception {
        File pdf = TestFiles.makePdf(new File(SIGN_DIR, "a.pdf"), 1, null);
        // The account's folder can't be made: a file stands in its way.
        new File(Environment.getExternalStorageDirectory(), "Dropbox").createNewFile();
        // This intent is built by hand and carries only the file extra, without the list.
        Intent sendIntent = new Intent().putExtra("sendFileName", pdf.getPath());
        DropBoxActivity dropbox = linkAndUpload(sendIntent).get();
        waitFor(dropbox::isFinishing);

        assertEquals("Network error.  Try again.", ShadowToast.getTextOfLatestToast());
        // A failed upload ends with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dropbox).getResultCode());
    }

    @Test
    public void cancelGoBackAndBackReturnNothing() throws Exception {
        Intent sendIntent = new Intent().putExtra("sendFileName",
                TestFiles.makePdf(new File(SIGN_DIR, "a.pdf"), 1, null).getPath());
        // An id of 0 means the back key is sent instead of a click.
        for (int id : new int[] {R.id.dropbox_cancel, R.id.header_back, 0}) {
            // Each way out gets a fresh screen, so one exit does not affect the next.
            DropBoxActivity dropbox = Robolectric.buildActivity(DropBoxActivity.class, sendIntent).setup().get();
            if (id == 0) {
                dropbox.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                dropbox.findViewById(id).performClick();
            }
            assertTrue(dropbox.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(dropbox).getResultCode());
        }
    }
}
