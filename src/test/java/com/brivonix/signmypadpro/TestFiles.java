package com.brivonix.signmypadpro;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Test helpers: the app's folder, made as Android makes it at install, and PDFs made with iText.
 */
public final class TestFiles {
    public static final File APP_DIR = new File("/data/data/com.brivonix.signmypadpro");
    public static final File SIGN_DIR = new File(APP_DIR, "SignMyPad");

    private TestFiles() {
    }

    /** An empty document folder inside a fresh app folder. */
    public static void resetAppDir() {
        delete(SIGN_DIR);
        SIGN_DIR.mkdirs();
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** A PDF of the given pages, each saying "Page N"; encrypted when password is not null. */
    public static File makePdf(File file, int pages, String password) throws Exception {
        file.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        if (password != null) {
            writer.setEncryption(password.getBytes(), "owner".getBytes(), PdfWriter.ALLOW_PRINTING,
                    PdfWriter.STANDARD_ENCRYPTION_128);
        }
        document.open();
        for (int i = 1; i <= pages; i++) {
            document.add(new Paragraph("Page " + i));
            document.newPage();
        }
        document.close();
        return file;
    }
}
