/*
 * A GLSurfaceView base for the wallpaper that gets its renderer from a subclass, sets up the EGL
 * context and config, and loads shared preferences. The constructor's order matters:
 * initBasicStuff creates the renderer, then VR mode and subclass settings are applied, and
 * setRenderer comes last. Later it records the surface size for the IWallpaper getters. It also
 * passes pause and resume to the renderer before GLSurfaceView's own handling.
 */
package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.example.objLoader.TDModel;

public abstract class BaseWallpaperGLSurfaceView<RR extends BaseRenderer> extends  GLSurfaceView implements IWallpaper {

	protected RR renderer;
	protected Context mContext;
	protected int surfaceWidth;
	protected int surfaceHeight;
	protected SharedPreferences mPreferences;
	
	protected boolean bVRMode = false;
	
	
	public SharedPreferences getPreferences() {
		return mPreferences;
	}
	
	public BaseWallpaperGLSurfaceView(Context context) {
		this(context, false);
	}
	
	public BaseWallpaperGLSurfaceView(Context context, boolean bVRMode) {
		super(context);
		this.bVRMode = bVRMode;
		initBasicStuff(context);
		// The renderer was created inside initBasicStuff just above, so it is non-null here.
		renderer.setVRMode(bVRMode);
		initSettings(bVRMode);
		// GLSurfaceView needs the EGL factory and config chooser set before setRenderer, which
		// starts the GL thread, so this call must stay last.
		setRenderer(renderer);
	}
	
	/**
	 * This is called from the superclass constructor, so implementations must not depend on
	 * subclass instance fields, whose initializers have not run yet.
	 */
	protected abstract RR getRendererInstance(Context context, IWallpaper wallpaperView);
	
	protected abstract void initSettings(boolean bVRMode);
	
	protected SharedPreferences getPrefs(Context context) {
		// The preferences file is named after the app's package name and opened in private mode.
		return context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
	}

	public BaseRenderer getRenderer() {
		return this.renderer;
	}
	
	

	protected void initBasicStuff(Context context) {
		mContext = context;
		setEGLContextFactory(new BaseWallpaper.ContextFactory());
        setEGLConfigChooser(new BaseWallpaper.ConfigChooser(5, 6, 5, 0, 16, 0, false));					        
        
        // The view passes itself as the IWallpaper, which lets the renderer query the surface size
        // later.
        renderer = getRendererInstance(context, this);
		mPreferences = getPrefs(context);		
	}		
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		super.surfaceChanged(holder, format, width, height);
		// These values are zero until the first surfaceChanged call.
		surfaceHeight = height;
		surfaceWidth = width;
	}

	@Override
	public int getSurfaceWidth() {
		return surfaceWidth;
	}
	
	@Override
	public int getSurfaceHeight() {
		return surfaceHeight;
	}
	
	@Override
	public void onPause() {
		// The renderer is paused before GLSurfaceView pauses its GL thread.
		renderer.pause();	
		super.onPause();
	}

	@Override
	public void onResume() {
		if (bVRMode) {
			// In VR mode, subclass settings are applied again on each resume before rendering
			// restarts.
			initSettings(bVRMode);
		}
		renderer.resume();
		super.onResume();
	}	
	
	
	@Override
	public TDModel getModelTest() {
		// Subclasses that do not override this give callers null.
		return null;
	}

}
