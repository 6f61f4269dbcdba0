package com.brivonix.signmypadpro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.brivonix.signmypadpro.R;
import com.brivonix.signmypadpro.TestFiles;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Before
    public void setUp() {
        TestFiles.resetAppDir();
    }

    @Test
    public void opensAFileAndShowsItsPageCount() throws Exception {
        File pdf = TestFiles.makePdf(new File("target/tmp/three.pdf"), 3, null);
        ActivityController<PdfViewerActivity> controller = Robolectric.buildActivity(PdfViewerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf.getAbsoluteFile()))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PdfViewerActivity viewer = controller.get();
        assertEquals("1 of 3", ((TextView) viewer.findViewById(R.id.pdfCounter)).getText().toString());
        viewer.findViewById(R.id.pdfNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 of 3", ((TextView) viewer.findViewById(R.id.pdfCounter)).getText().toString());
    }
}
