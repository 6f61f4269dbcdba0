/*
 * Tests the file list screen: browsing the document folder, opening, renaming, deleting and
 * sending files, downloading PDFs and opening the instructions. launchList builds PdfListActivity
 * and calls idle before returning, so that rows are read only after the work posted during setup.
 * Files are made in TestFiles.SIGN_DIR. Downloads come from a JDK HttpServer on the loopback
 * address with a port the system picks, and the tests wait for the list or an error dialog because
 * the download is not finished when the button press returns.
 */
package com.brivonix.signmypadpro.activity;

import static com.brivonix.signmypadpro.TestFiles.SIGN_DIR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;

import com.brivonix.signmypadpro.R;
import com.brivonix.signmypadpro.TestFiles;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ListScreenTest extends ScreenTest {

    static PdfListActivity launchList() {
        PdfListActivity list = Robolectric.buildActivity(PdfListActivity.class).setup().get();
        // idle lets work posted during setup run before any test reads the rows.
        idle();
        return list;
    }

    static ListView listView(Activity list) {
        return (ListView) list.findViewById(R.id.PdfListView);
    }

    @Test
    public void browsesTheDocumentFolderAndItsFolders() throws Exception {
        TestFiles.makePdf(new File(SIGN_DIR, "a.pdf"), 1, null);
        TestFiles.makePdf(new File(SIGN_DIR, "folder/b.pdf"), 1, null);
        new File(SIGN_DIR, "notes.txt").createNewFile();
        PdfListActivity list = launchList();
        // Only PDFs and folders are listed, with ".." first, so notes.txt is left out.
        assertEquals(Arrays.asList("..", "a.pdf", "folder"), rows(listView(list)));

        tapRow(listView(list), "folder");
        // Inside a folder the rows are ".." followed by its files.
        assertEquals(Arrays.asList("..", "b.pdf"), rows(listView(list)));
        tapRow(listView(list), "..");
        // Up from the document folder lands on the document folder again.
        tapRow(listView(list), "..");
        assertEquals(Arrays.asList("..", "a.pdf", "folder"), rows(listView(list)));
    }

    @Test
    public void tappingAFileOpensItInTheViewer() throws Exception {
        File pdf = TestFiles.makePdf(new File(SIGN_DIR, "a.pdf"), 1, null);
        PdfListActivity list = launchList();
        tapRow(listView(list), "a.pdf");
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), started.getComponent().getClassName());
        // The viewer receives the PDF as a file URI in the intent's data.
        assertEquals(Uri.fromFile(pdf), started.getData());
    }

    @Test
    public void renamesAFileAndRefusesAnEmptyName() throws Exception {
        TestFiles.makePdf(new File(SIGN_DIR, "a.pdf"), 1, null);
        PdfListActivity list = launchList();
        longPressRow(list, "a.pdf", "Rename");
        // A name of spaces counts as empty, so it is refused with a toast and the file keeps its
        // name.
        type("  ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("a.pdf could not renamed because you have not entered new name.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(SIGN_DIR, "a.pdf").exists());

        longPressRow(list, "a.pdf", "Rename");
        type("contract");
        press(DialogInterface.BUTTON_POSITIVE);
        // ".pdf" is added to the typed name, so "contract" becomes contract.pdf.
        assertEquals(Arrays.asList("..", "contract.pdf"), rows(listView(list)));

        // The keyboard's Done renames as the button does.
        longPressRow(list, "contract.pdf", "Rename");
        type("deal");
        field(dialog().getWindow().getDecorView()).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // idle lets the rename done from the keyboard finish before the rows are read.
        idle();
        assertEquals(Arrays.asList("..", "deal.pdf"), rows(listView(list)));
    }

    @Test
    public void deletesAFileAfterYes() throws Exception {
        TestFiles.makePdf(new File(SIGN_DIR, "a.pdf"), 1, null);
        PdfListActivity list = launchList();
        longPressRow(list, "a.pdf", "Delete");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(SIGN_DIR, "a.pdf").exists());
        // The deleted file leaves the rows, and only ".." remains.
        assertEquals(Arrays.asList(".."), rows(listView(list)));
    }

    @Test
    public void sendsAFileByEmail() throws Exception {
        File pdf = TestFiles.makePdf(new File(SIGN_DIR, "a.pdf"), 1, null);
        PdfListActivity list = launchList();
        longPressRow(list, "a.pdf", "Send to Email");
        Intent emailIntent = shadowOf(list).getNextStartedActivity();
        // The list passes the file path to EmailActivity as "sendFileName".
        assertEquals(pdf.getPath(), emailIntent.getStringExtra("sendFileName"));

        EmailActivity email = Robolectric.buildActivity(EmailActivity.class, emailIntent).setup().get();
        Intent chooser = shadowOf(email).getNextStartedActivity();
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(email).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(email.isFinishing());
        // EmailActivity passes the chooser's result code on as its own result.
        assertEquals(Activity.RESULT_OK, shadowOf(email).getResultCode());

        shadowOf(list).receiveResult(emailIntent, Activity.RESULT_OK, null);
        // After RESULT_OK the list shows its own message.
        assertEquals("Email sucessfully sent.", message());
    }

    @Test
    public void refusesEmptyAndNonPdfDownloadAddresses() {
        launchList().findViewById(R.id.menuButton).performClick();
        choose("Download PDF");
        // Pressing Ok with nothing typed gives the address prompt as an error.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Enter address of the file.", message());
        // Its Ok asks for the address again.
        press(DialogInterface.BUTTON_POSITIVE);
        type("");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Enter address of the file.", message());
        press(DialogInterface.BUTTON_POSITIVE);
        type("http://127.0.0.1/file.txt");
        field(dialog().getWindow().getDecorView()).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // An address that does not name a PDF is refused with this message.
        assertEquals("Only pdf file is allowed to download.", message());
    }

    @Test
    public void downloadsAPdfIntoTheDocumentFolder() throws Exception {
        byte[] pdf = Files.readAllBytes(TestFiles.makePdf(new File("target/tmp/remote.pdf"), 1, null).toPath());
        // Port 0 asks the system for a free port, which is read back later through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/docs/remote.pdf", exchange -> {
            // Giving the full length sends a fixed-size body.
            exchange.sendResponseHeaders(200, pdf.length);
            exchange.getResponseBody().write(pdf);
            exchange.close();
        });
        // A download cut off halfway, sent in chunks.
        server.createContext("/docs/cut.pdf", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(pdf, 0, pdf.length / 2);
            exchange.getResponseBody().flush();
            // A length of 0 selects chunked sending, and throwing after half the bytes breaks the
            // connection before the last chunk, so the client sees an error.
            throw new IOException("connection lost");
        });
        server.start();
        try {
            PdfListActivity list = launchList();
            list.findViewById(R.id.menuButton).performClick();
            choose("Download PDF");
            type("http://127.0.0.1:" + server.getAddress().getPort() + "/docs/remote.pdf");
            press(DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> rows(listView(list)).contains("remote.pdf"));
            assertEquals(Arrays.asList("..", "remote.pdf"), rows(listView(list)));
            // The saved file has the full length of the served PDF.
            assertEquals(pdf.length, new File(SIGN_DIR, "remote.pdf").length());

            list.findViewById(R.id.menuButton).performClick();
            choose("Download PDF");
            type("http://127.0.0.1:" + server.getAddress().getPort() + "/docs/cut.pdf");
            press(DialogInterface.BUTTON_POSITIVE);
            // The wait ends only once the error dialog is showing with its message.
            waitFor(() -> dialog().isShowing() && "Error occured while downloading this file.".equals(message()));
            assertEquals("Error occured while downloading this file.", message());
            // A broken download leaves no cut.pdf behind.
            assertFalse(new File(SIGN_DIR, "cut.pdf").exists());
        } finally {
            // The server is stopped in finally, so its port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void showsTheInstructionsAndGoesBack() {
        PdfListActivity list = launchList();
        list.findViewById(R.id.instructionsButton).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), started.getComponent().getClassName());

        InstructionActivity instructions = Robolectric.buildActivity(InstructionActivity.class, started).setup().get();
        WebView web = (WebView) instructions.findViewById(R.id.instructions_web);
        // The instructions screen loads its page into the WebView from a fixed address.
        assertEquals("http://www.padhelp.example/signmypad/instructionsdroid.html", shadowOf(web).getLastLoadedUrl());
        instructions.findViewById(R.id.header_back).performClick();
        assertEquals(PdfListActivity.class.getName(),
                shadowOf(instructions).getNextStartedActivity().getComponent().getClassName());
        // Back starts the list screen again and finishes the instructions screen.
        assertTrue(instructions.isFinishing());
    }
}
