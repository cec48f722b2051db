/*
 * Subclasses supply only the wallpaper service class. onCreate names it as a component of this app
 * in the picker intent, starts the picker, and finishes at once, so the activity itself shows
 * nothing.
 */
package org.nortavo.livewallpapertulips.common;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher activity: opens the system's live-wallpaper picker preset to the subclass's wallpaper,
 * then finishes.
 */
public abstract class MainActivity extends Activity {

	protected abstract Class<?> getWallpaperClass();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
				new ComponentName(this, getWallpaperClass()));
		startActivity(intent);
		finish();
	}
}
