/*
 * Close button of the download error dialog. Its handler does nothing, and the dialog closes
 * through the button's default dismissal.
 */
package com.brivonix.signmypadpro.activity;

import android.content.DialogInterface;

class PdfListActivity$FileDownload$1 implements DialogInterface.OnClickListener {

final PdfListActivity$FileDownload download;

PdfListActivity$FileDownload$1(PdfListActivity$FileDownload download) {
	this.download = download;
}

@Override
public void onClick(DialogInterface dialog, int which) {
}
}
