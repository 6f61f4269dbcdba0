/*
 * Downloads a file from a URL into the signature directory on a background thread, behind a
 * horizontal progress dialog. onPreExecute shows the dialog on the UI thread. doInBackground
 * copies the bytes and publishes percentages, and onProgressUpdate moves the bar. onPostExecute
 * closes the dialog and either reloads the list or shows an error. doInBackground returns the
 * saved path on success and null on any failure, and that value is all onPostExecute gets.
 */
package com.brivonix.signmypadpro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class PdfListActivity$FileDownload extends AsyncTask<String, Integer, String> {

	private ProgressDialog progressDialog;
	final PdfListActivity activity;

	PdfListActivity$FileDownload(PdfListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() 
	{
		this.progressDialog = new ProgressDialog(activity);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.progressDialog.setMessage("Downloading ...");
		// The dialog cannot be cancelled by the user; onPostExecute dismisses it on both the
		// success and the error path.
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	@Override
	protected String doInBackground(String... urls) {

		String fileName = null;
		try {
			if (isNetworkAvailable()) {
				URL url = new URL(urls[0]);
				String[] urlParts = urls[0].split("/");
				if (urlParts[urlParts.length - 1] == null
						|| urlParts[urlParts.length - 1].equals("")) {
					fileName = activity.signDirectory + "/" + System.currentTimeMillis()
							+ ".pdf";
				} else {
					fileName = activity.signDirectory + "/"
							+ urlParts[urlParts.length - 1];
				}

				// This connection is used to read the content length, which is -1 when the server
				// sends none. The bytes themselves come through the stream from url.openStream().
				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();
				int fileLength = urlConnection.getContentLength();
				InputStream inputStream = new BufferedInputStream(
						url.openStream());
				OutputStream outputStream = new FileOutputStream(fileName);
				// Data is copied in chunks of up to 1024 bytes. read returns the count actually
				// read, and write uses that count rather than the buffer size.
				byte data[] = new byte[1024];
				long downloadedData = 0;
				int downloadedKb = 0;
				try {
					while ((downloadedKb = inputStream.read(data)) != -1) {
						downloadedData += downloadedKb;
						// Percent of the content length: 512000 of 2048000 bytes gives 25. The
						// long product keeps downloadedData * 100 from overflowing int. With no
						// length given (-1) the bar is left as it is.
						if (fileLength > 0)
							this.publishProgress((int) ((downloadedData * 100) / fileLength));
						outputStream.write(data, 0, downloadedKb);
					}
					outputStream.flush();
				} catch (IOException exception) {
					// A download cut off partway leaves no partial file.
					new File(fileName).delete();
					throw exception;
				} finally {
					// Both streams are closed whether or not the copy failed, the output before
					// the input.
					outputStream.close();
					inputStream.close();
				}

				// Success requires a file of at least one byte. Anything else makes doInBackground
				// return null.
				if (new File(fileName).exists() && new File(fileName).length() > 0) {
					return fileName;
				} else {
					// Remove an empty download
					if (new File(fileName).exists()
							&& new File(fileName).length() <= 0) {
						new File(fileName).delete();
					}
					return null;
				}
			} else {
				// With no active network no connection is tried, and onPostExecute shows the error
				// dialog.
				return null;
			}
		} catch (Exception exception) {
			// Every exception ends here as null, including the one rethrown after a partial file
			// is deleted. The message is logged only when there is one.
			if (exception.getMessage() != null)
				Log.e("FileDownload", exception.getMessage());
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) 
	{
		// Runs on the UI thread with the percentage that doInBackground published.
		this.progressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String fileName) 
	{
		if (fileName != null) {
			this.progressDialog.dismiss();
			// Reloading the signature directory makes the downloaded file appear in the list.
			activity.browseTo(new File(activity.signDirectory));
		} else {
			this.progressDialog.dismiss();
			AlertDialog errorDialog = new AlertDialog.Builder(activity).create();
			errorDialog.setIcon(android.R.drawable.ic_dialog_alert);
			errorDialog.setTitle("Error...");
			errorDialog.setMessage("Error occured while downloading this file.");
			errorDialog.setButton("Close", new PdfListActivity$FileDownload$1(this));
			errorDialog.show();
		}
	}

	private boolean isNetworkAvailable() {
		try {
			// Any exception, such as getActiveNetworkInfo returning null when no network is
			// active, counts as offline.
			return ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo().isConnectedOrConnecting();
		} catch (Exception e) {
			return false;
		}
	}
}
