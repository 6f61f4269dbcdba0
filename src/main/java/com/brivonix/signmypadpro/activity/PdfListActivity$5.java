/*
 * File filter for the list. It accepts every directory, and any file whose name ends with a dot
 * plus a key of extensionViewers, which holds only pdf.
 */
package com.brivonix.signmypadpro.activity;

import java.io.File;
import java.io.FileFilter;

class PdfListActivity$5 implements FileFilter {

final PdfListActivity activity;

PdfListActivity$5(PdfListActivity activity) {
	this.activity = activity;
}

@Override
public boolean accept(final File file) {
	for (final String ext : PdfListActivity.extensionViewers.keySet()) {
		if (file.getName().endsWith("." + ext)) {
			return true;
		}
	}
	return file.isDirectory();
}
}
