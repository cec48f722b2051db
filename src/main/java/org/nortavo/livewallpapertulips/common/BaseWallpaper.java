/*
 * Runs a live wallpaper rendered with OpenGL ES 2. Each engine builds a GLSurfaceView whose holder
 * is the engine's own surface, installs the context factory and config chooser below, then
 * attaches the renderer its subclass supplies. Becoming hidden pauses the renderer and the GL
 * thread, and becoming visible resumes them; surface size changes go into fields shared by the
 * whole service. The engine listens to preferences from onCreate until onDestroy, which also stops
 * the GL thread, so onCreate must run before any visibility change or queued event.
 */
package org.nortavo.livewallpapertulips.common;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.example.objLoader.TDModel;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * A live wallpaper drawn with OpenGL ES 2: each engine runs a GLSurfaceView on the engine's own
 * surface with the renderer that the subclass's engine gives.
 */
public abstract class BaseWallpaper extends WallpaperService implements IWallpaper {

	/**
	 * Shared by every engine of this service and written in onSurfaceChanged, so they hold the
	 * size from the latest change, or zero before any.
	 */
	protected int surfaceWidth;
	protected int surfaceHeight;

	@Override
	public int getSurfaceWidth() {
		return surfaceWidth;
	}

	@Override
	public int getSurfaceHeight() {
		return surfaceHeight;
	}

	@Override
	public TDModel getModelTest() {
		return null;
	}

	public abstract class WallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		protected SharedPreferences mPreferences;
		protected BaseRenderer renderer;
		private WallpaperGLSurfaceView glSurfaceView;

		/**
		 * The preferences must not be null, since onCreate and onDestroy use them directly.
		 */
		public WallpaperEngine(SharedPreferences preferences) {
			mPreferences = preferences;
		}

		protected abstract BaseRenderer getRenderer();

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			glSurfaceView = new WallpaperGLSurfaceView();
			// The context factory and config chooser have to be set before setRenderer, because
			// GLSurfaceView refuses them once a renderer is set.
			glSurfaceView.setEGLContextFactory(new ContextFactory());
			// Asks for exactly RGB 565 colour with no alpha, at least a 16-bit depth buffer, no
			// stencil buffer and no multisampling.
			glSurfaceView.setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0, false));
			renderer = getRenderer();
			glSurfaceView.setRenderer(renderer);
			mPreferences.registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				onResume();
			} else {
				renderer.pause();
				glSurfaceView.onPause();
			}
		}

		/**
		 * Resumes the renderer and then the GL thread, the reverse of the pause order used when
		 * hidden.
		 */
		public void onResume() {
			renderer.resume();
			glSurfaceView.onResume();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			surfaceWidth = width;
			surfaceHeight = height;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mPreferences.unregisterOnSharedPreferenceChangeListener(this);
			glSurfaceView.onDestroy();
		}

		/**
		 * Runs the event on the GL thread.
		 */
		public void queueEvent(Runnable event) {
			glSurfaceView.queueEvent(event);
		}

		/**
		 * A GLSurfaceView that draws into the engine's surface instead of a window's.
		 */
		private class WallpaperGLSurfaceView extends GLSurfaceView {
			WallpaperGLSurfaceView() {
				// The service itself serves as the view's Context.
				super(BaseWallpaper.this);
			}

			@Override
			public SurfaceHolder getHolder() {
				// The GL thread draws through getHolder, so returning the engine's holder sends
				// the output to the wallpaper surface.
				return getSurfaceHolder();
			}

			void onDestroy() {
				// stops the GL thread
				super.onDetachedFromWindow();
			}
		}
	}

	/**
	 * Makes OpenGL ES 2 contexts.
	 */
	public static class ContextFactory implements GLSurfaceView.EGLContextFactory {
		private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
			// The attributes are key and value pairs ended by EGL_NONE; a client version of 2
			// gives an ES 2 context.
			int[] attributes = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
			return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
		}

		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			egl.eglDestroyContext(display, context);
		}
	}

	/**
	 * Picks an OpenGL ES 2 config with exactly the colour sizes given and at least the depth and
	 * stencil sizes, multisampled when asked.
	 */
	public static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
		private static final int EGL_OPENGL_ES2_BIT = 4;
		private final int[] colourSizes;
		private final int[] spec;

		public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil,
				boolean multisample) {
			colourSizes = new int[] { red, green, blue, alpha };
			// EGL reads these sizes as minimums, which is why chooseConfig filters again for exact
			// colour sizes; with multisampling, one sample buffer with 4 samples is requested.
			spec = new int[] { EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green,
					EGL10.EGL_BLUE_SIZE, blue, EGL10.EGL_ALPHA_SIZE, alpha,
					EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
					EGL10.EGL_SAMPLE_BUFFERS, multisample ? 1 : 0, EGL10.EGL_SAMPLES, multisample ? 4 : 0,
					EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
		}

		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] count = new int[1];
			// Called with no array, this only counts the matches so the array can be sized.
			egl.eglChooseConfig(display, spec, null, 0, count);
			if (count[0] <= 0)
				throw new IllegalArgumentException("No EGL config matches");
			EGLConfig[] configs = new EGLConfig[count[0]];
			egl.eglChooseConfig(display, spec, configs, count[0], count);
			// Deeper colour buffers match too and come first: take the first of the exact sizes.
			int[] names = { EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE };
			int[] value = new int[1];
			search: for (EGLConfig config : configs) {
				for (int i = 0; i < names.length; i++) {
					// A config whose attribute query fails is skipped, just like one with a
					// different size.
					if (!egl.eglGetConfigAttrib(display, config, names[i], value) || value[0] != colourSizes[i])
						continue search;
				}
				return config;
			}
			// For example, with a 5/6/5/0 request and only 8/8/8/8 configs matching, none is
			// exact, so the first match is used.
			return configs[0];
		}
	}
}
