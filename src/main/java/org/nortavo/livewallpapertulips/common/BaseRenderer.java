package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

/**
 * Base of the scene renderers: holds what the wallpaper or view sets, and the scene's clock, which
 * stands still between pause() and resume().
 */
public abstract class BaseRenderer implements GLSurfaceView.Renderer {

	protected Context mContext;
	protected IWallpaper mWallpaper;
	protected Resources mResources;
	protected float xOffset = 0.5f;
	protected float yOffset = 0.5f;
	protected boolean bVRMode;

	private long pausedAt = -1;
	private long pausedTotal;

	public BaseRenderer(Context context, IWallpaper wallpaper) {
		mContext = context;
		mWallpaper = wallpaper;
	}

	public void setResources(Resources resources) {
		mResources = resources;
	}

	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	public void setVRMode(boolean bVRMode) {
		this.bVRMode = bVRMode;
	}

	public synchronized void pause() {
		if (pausedAt < 0)
			pausedAt = SystemClock.uptimeMillis();
	}

	public synchronized void resume() {
		if (pausedAt >= 0) {
			pausedTotal += SystemClock.uptimeMillis() - pausedAt;
			pausedAt = -1;
		}
	}

	/**
	 * Milliseconds of the scene's own time, which leaves out every pause.
	 */
	protected synchronized long getSceneTime() {
		return (pausedAt >= 0 ? pausedAt : SystemClock.uptimeMillis()) - pausedTotal;
	}
}
