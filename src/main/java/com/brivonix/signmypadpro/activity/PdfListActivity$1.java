/*
 * Handles taps in the file list. A directory is opened in the same list, and any other file is
 * opened by the viewer activity registered for its extension, while this list activity is
 * finished.
 */
package com.brivonix.signmypadpro.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.vudroid.core.presentation.BrowserAdapter;

class PdfListActivity$1 implements AdapterView.OnItemClickListener {

final PdfListActivity activity;

PdfListActivity$1(PdfListActivity activity) {
	this.activity = activity;
}

@Override
public void onItemClick(final AdapterView<?> parent, final View view,
final int position, final long id) {
	final BrowserAdapter adapter = (BrowserAdapter) parent.getAdapter();
	final File file = adapter.getItem(position);
	// Directories are shown again through browseTo, so the adapter and the window title both
	// follow the tapped folder.
	if (file.isDirectory()) {
		// Going up from the signature directory lands on the app data folder; show the signature directory instead
		if(file.getAbsolutePath().equals("/data/data/" + activity.getPackageName())){
			activity.browseTo(new File(activity.signDirectory));
		}
		else
		{
			activity.browseTo(file);
		}
	} else {
		final Uri uri = Uri.fromFile(file);
		final Intent intent = new Intent(
				Intent.ACTION_VIEW, uri);
		final String toParse = uri.toString();
		final String ext = toParse.substring(toParse
				.lastIndexOf('.') + 1);
		intent.setClass(activity,
				PdfListActivity.extensionViewers.get(ext));
		activity.finish();
		activity.startActivity(intent);
	}
}
}
