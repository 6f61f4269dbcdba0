/*
 * Main screen: it lists the PDF files and folders of the app's signature directory. The Menu lets
 * the user draw and save a signature or download a PDF. A long press on a file opens a menu to
 * send it to EmailActivity or DropBoxActivity, rename it or delete it. The list is a
 * BrowserAdapter filtered by pdfFilter, and browseTo changes its directory; the helper listeners
 * and the download task call browseTo after changing files. The signature and signatureDialog
 * fields are shared by the pad dialogs and the gesture listener, and signDirectory is read by the
 * listeners and the download task.
 */
package com.brivonix.signmypadpro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.gesture.Gesture;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivonix.signmypadpro.GestureOverlayView;
import com.brivonix.signmypadpro.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;

import org.vudroid.core.presentation.BrowserAdapter;

public class PdfListActivity extends Activity
{

	/**
	 * Maps a file extension, without its dot, to the activity that opens it. The list filter
	 * accepts only these extensions and PdfListActivity$1 looks up the viewer here, so one entry
	 * both lists a file type and opens it.
	 */
	static final HashMap<String, Class<? extends Activity>> extensionViewers = new HashMap<String, Class<? extends Activity>>();
	
static
{
	extensionViewers.put("pdf", PdfViewerActivity.class);
}
	
/**
 * onCreate sets this to SignMyPad under /data/data/<package>, so the listeners and the download
 * task, which run later, see that path.
 */
String signDirectory = "/sdcard/SignMyPad";
/**
 * Request codes passed to startActivityForResult and matched in onActivityResult; they must stay
 * distinct from each other.
 */
private final int dropboxRequestCode = 1;
private final int emailRequestCode = 2;

private GoogleAnalyticsTracker tracker;

private BrowserAdapter adapter;

private TextView titleView;
private TextView instructionsButton;
private TextView menuButton;

 /**
  * Last kept stroke from the signature pad. PdfListActivity$2 sets it, Clear and Cancel set it to
  * null, and PdfListActivity$12 saves it.
  */
 Gesture signature;
 /**
  * The pad dialog now in use. PdfListActivity$2 toggles its Save button, so it must be assigned
  * before any stroke arrives.
  */
 AlertDialog signatureDialog;

/**
 * File named signatures on external storage that PdfListActivity$12 writes the gesture library to.
 */
final File signatureFile = new File(
		Environment.getExternalStorageDirectory(), "signatures");


@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Creating google analytics tracker
	tracker = GoogleAnalyticsTracker.getInstance();
	// The tracker is started with the analytics_code string resource, records one page view for
	// this screen and dispatches it. onDestroy stops it.
	tracker.start(getString(R.string.analytics_code), this);
	tracker.trackPageView("/" + "PDF List Screen");
	tracker.dispatch();

	setContentView(R.layout.pdf_list);

	signDirectory = "/data/data/" + this.getPackageName() + "/SignMyPad";
	
	if (titleView == null) {
		titleView = (TextView) findViewById(R.id.titleView);
	}

	if (instructionsButton == null) {
		instructionsButton = (TextView) findViewById(R.id.instructionsButton);
	}

	if (menuButton == null) {
		menuButton = (TextView) findViewById(R.id.menuButton);
	}

	titleView.setText("PDF List");
	instructionsButton.setText("Instructions");
	menuButton.setText("Menu");

	instructionsButton.setOnClickListener(new PdfListActivity$3(this));

	menuButton.setOnClickListener(new PdfListActivity$4(this));

	if (listView == null) {
		listView = (ListView) findViewById(R.id.PdfListView);
	}

	// The adapter must exist before onPostCreate and onResume call browseTo, which uses it.
	adapter = new BrowserAdapter(this, pdfFilter);
	listView.setAdapter(adapter);
	listView.setOnItemClickListener(itemClickListener);
	// Registering the list gives long presses the menu that onCreateContextMenu builds.
	this.registerForContextMenu(listView);
}

@Override
protected void onPostCreate(Bundle savedInstanceState) {
	super.onPostCreate(savedInstanceState);
	// mkdir creates only the last directory level. If the signature directory still does not exist
	// afterwards, the list falls back to the file system root.
	final File defaultRoot = new File(signDirectory);
	if (!defaultRoot.exists())
		defaultRoot.mkdir();

	if (defaultRoot.exists()) {
		browseTo(defaultRoot);
	} else {
		browseTo(new File("/"));
	}
	// When the activity is recreated, the directory saved by onSaveInstanceState is browsed to
	// after the default one.
	if (savedInstanceState != null) {
		final String d = savedInstanceState.getString("currentDirectory");
		if (d != null) {
			final File saveFile = new File(d);
			browseTo(saveFile);
		}
	}
}

public final void browseTo(final File fileOrDirectory) {

	// Setting the adapter's directory changes the listed entries, and the window title shows the
	// absolute path.
	adapter.setCurrentDirectory(fileOrDirectory);
	getWindow().setTitle(fileOrDirectory.getAbsolutePath());
}

@Override
protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Stored under currentDirectory, the key that onPostCreate reads back.
	outState.putString("currentDirectory", adapter.getCurrentDirectory()
			.getAbsolutePath());
}

@Override
protected void onResume() {
	super.onResume();
	// Each time the screen comes to the front, the list returns to the signature directory, which
	// also shows files changed by other screens.
	File defaultRoot = new File(signDirectory);
	browseTo(defaultRoot);
}

/**
 * One listener instance is shared by every pad dialog, because $11 and $14 add this same field to
 * each new overlay.
 */
GestureOverlayView.OnGestureListener gestureListener = new PdfListActivity$2(this);
	 
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back finishes this activity and reports the key as handled. Every other key returns false
	// after super has run.
	super.onKeyDown(keyCode, event);
	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		finish();
		return true;
	}
	return false;
}

protected ListView listView;

private final AdapterView.OnItemClickListener itemClickListener = new PdfListActivity$1(this);

@Override
public void onCreateContextMenu(ContextMenu menu, View v,
		ContextMenu.ContextMenuInfo menuInfo) {
	if (v.getId() == R.id.PdfListView) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle(adapter.getItem(info.position)
				.getName());
		// Item ids are the array indexes 0 to 4, which onContextItemSelected switches on. Cancel,
		// id 4, falls to the default branch and does nothing.
		String[] menuItems = { "Send to Email", "Send to Dropbox", "Rename", "Delete", "Cancel" };
		for (int i = 0; i < menuItems.length; i++) {
			menu.add(0, i, i, menuItems[i]);
		}
	}
}

@Override
public boolean onContextItemSelected(MenuItem item) {

	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
			.getMenuInfo();
	int selectedPosition = info.position;

	// Both send actions pass the absolute path as the sendFileName extra and ask for a result, so
	// onActivityResult can confirm success.
	File file = adapter.getItem(selectedPosition);
	switch (item.getItemId()) {
	case 0:
		Intent intent = new Intent(PdfListActivity.this,
				EmailActivity.class);
		intent.putExtra("sendFileName", file.getAbsolutePath());
		startActivityForResult(intent, emailRequestCode);

		break;
	case 1:
		Intent uploadToDropbox = new Intent(PdfListActivity.this,
				DropBoxActivity.class);
		uploadToDropbox.putExtra("sendFileName", file.getAbsolutePath());
		startActivityForResult(uploadToDropbox, dropboxRequestCode);

		break;
	case 2:
		AlertDialog renameDialog = new AlertDialog.Builder(PdfListActivity.this).create();
		renameDialog.setIcon(android.R.drawable.ic_dialog_alert);
		renameDialog.setTitle(String.format("Renaming %s ...",file.getName()));
		renameDialog.setMessage(String.format("Type new name of %s",file.getName()));

		EditText newName = new EditText(this);
		// The field shows the current name with .pdf at the end, such as deal.pdf. Both Done on
		// the keyboard ($6) and the Rename button ($7) apply the edited name.
		newName.setText(file.getName().replace(".pdf", ""));
		newName.selectAll();
		newName.append(".pdf");
		newName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		renameDialog.setView(newName, 0, 10, 0, 10);
		
		newName.setOnEditorActionListener(new PdfListActivity$6(this, renameDialog, file));
		renameDialog.setButton("Rename", new PdfListActivity$7(this, newName, file));
		renameDialog.setButton2("Cancel", new PdfListActivity$8(this));
		renameDialog.show();
		break;
	case 3:
		// The file is deleted only on Yes, by PdfListActivity$9. No just closes the dialog.
		final AlertDialog dialog = new AlertDialog.Builder(PdfListActivity.this).create();
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle("Warning ...");
		dialog.setMessage(String.format("Are you sure, you want to delete %s?",file.getName()));
		dialog.setButton("Yes", new PdfListActivity$9(this, file));
		dialog.setButton2("No", new PdfListActivity$10(this));
		dialog.show();
		break;
	default:

		break;
	}

	// Returns true for every item, so each selection counts as handled here.
	return true;
}

protected final FileFilter pdfFilter = new PdfListActivity$5(this);

/**
 * Shows an information dialog with one Ok button that only closes it. It reports the results sent
 * back by the email and upload screens.
 */
private void showMessage(String message) {
	AlertDialog messageDialog = new AlertDialog.Builder(this).create();
	messageDialog.setIcon(android.R.drawable.ic_dialog_info);
	messageDialog.setTitle("Information ...");
	messageDialog.setMessage(message);
	messageDialog.setButton("Ok", new PdfListActivity$19(this));
	messageDialog.show();
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	
	switch(requestCode) {
	// Any result other than RESULT_OK shows no message.
	case dropboxRequestCode : 
		if(resultCode == RESULT_OK) {
			showMessage("Pdf sucessfully uploaded.");
		}
		break;
	case emailRequestCode : 
		if(resultCode == RESULT_OK) {
			showMessage("Email sucessfully sent.");
		}
		break;
	default:
		break;
	}
}

@Override
protected void onDestroy() {	
	super.onDestroy();
	
	// Stops the tracker that onCreate started, if one was assigned.
	if (tracker != null) 
	{
		tracker.stop();
	}
}
}
