/*
 * Tells the shared main activity which wallpaper service class belongs to this app.
 */
package org.nortavo.livewallpaperlotus;

import org.nortavo.livewallpapertulips.common.MainActivity;

public class Main extends MainActivity
{	
	protected Class<?> getWallpaperClass()
	{
		return Wallpaper.class;
	}
}
