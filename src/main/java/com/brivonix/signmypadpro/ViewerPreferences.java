package com.brivonix.signmypadpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The viewer's settings: full screen, recent documents and the saved signature's colour.
 */
public class ViewerPreferences {
	private final SharedPreferences preferences;

	public ViewerPreferences(Context context) {
		preferences = context.getSharedPreferences("ViewerPreferences", Context.MODE_PRIVATE);
	}

	public final boolean isFullScreen() {
		return preferences.getBoolean("FullScreen", false);
	}

	public final void setFullScreen(boolean fullScreen) {
		preferences.edit().putBoolean("FullScreen", fullScreen).commit();
	}

	// Each recent document is kept with the time it was last opened.
	public final void addRecent(Uri uri) {
		preferences.edit().putLong("recent:" + uri, System.currentTimeMillis()).commit();
	}

	public final void setSignatureColor(int color) {
		preferences.edit().putInt("SignatureColor", color).commit();
	}
}
