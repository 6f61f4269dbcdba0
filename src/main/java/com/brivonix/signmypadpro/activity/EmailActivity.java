package com.brivonix.signmypadpro.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Sends the file named by the "sendFileName" extra as a PDF attachment through the system's send
 * chooser, and hands the chooser's outcome back as its own result.
 */
public class EmailActivity extends Activity {
	private final int sendRequestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("application/pdf");
		sendIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(getIntent().getStringExtra("sendFileName"))));
		startActivityForResult(Intent.createChooser(sendIntent, "Send to Email"), sendRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setResult(resultCode);
		finish();
	}
}
