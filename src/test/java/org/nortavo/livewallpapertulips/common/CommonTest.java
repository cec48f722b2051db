/*
 * Robolectric tests for the shared GL base classes, with GlRecorder shadowing GLES20 so
 * framebuffer attachments are recorded rather than drawn. A minimal LotusView checks how the GL
 * view wires up its renderer, its VR flag, its surface size and the scene clock across pause and
 * resume. FrameBufferObject is checked for rejecting incomplete setups and for attaching depth as
 * either a renderbuffer or a texture.
 */
package org.nortavo.livewallpapertulips.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLES20;
import android.os.SystemClock;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortavo.livewallpaperlotus.GlRecorder;
import org.nortavo.livewallpaperlotus.LotusRenderer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class CommonTest {

	/**
	 * Passes true for VR mode, which the renderer must then report. initSettings does nothing
	 * because the test needs no settings.
	 */
	static class LotusView extends BaseWallpaperGLSurfaceView<LotusRenderer> {
		LotusView(Context context) {
			super(context, true);
		}

		@Override
		protected LotusRenderer getRendererInstance(Context context, IWallpaper wallpaperView) {
			return new LotusRenderer(context, wallpaperView);
		}

		@Override
		protected void initSettings(boolean bVRMode) {
		}
	}

	@Test
	public void glViewHandsItsRendererVRModeSizeAndPauses() {
		LotusView view = new LotusView(RuntimeEnvironment.getApplication());
		BaseRenderer renderer = view.getRenderer();
		assertSame(view, renderer.mWallpaper);
		assertTrue(renderer.bVRMode);
		view.surfaceChanged(view.getHolder(), 0, 640, 360);
		assertEquals(640, view.getSurfaceWidth());
		assertEquals(360, view.getSurfaceHeight());

		// Scene time must freeze while paused and, after resume, advance by exactly the 1000 ms
		// slept, so the paused second is never counted.
		view.onPause();
		long paused = renderer.getSceneTime();
		SystemClock.sleep(1000);
		assertEquals(paused, renderer.getSceneTime());
		view.onResume();
		SystemClock.sleep(1000);
		assertEquals(paused + 1000, renderer.getSceneTime());
	}

	@Test
	public void frameBufferNeedsATextureAndASizeAndTakesEitherDepth() {
		FrameBufferObject fbo = new FrameBufferObject();
		fbo.setWidth(64);
		fbo.setHeight(64);
		// createGLData must throw when no texture handle is set, and again when the height is 0.
		assertThrows(RuntimeException.class, fbo::createGLData);
		fbo.setTextureHandle(3);
		fbo.setHeight(0);
		assertThrows(RuntimeException.class, fbo::createGLData);

		fbo.setHeight(64);
		// GlRecorder.attachments is static and keeps entries between calls, so it is cleared
		// before each check.
		GlRecorder.attachments.clear();
		fbo.createGLData();
		// With no depth texture, depth goes to a renderbuffer. Once depth texture 5 is set, it is
		// attached as a texture instead.
		assertEquals(Arrays.asList(GLES20.GL_COLOR_ATTACHMENT0 + " texture 3", GLES20.GL_DEPTH_ATTACHMENT + " renderbuffer"),
				GlRecorder.attachments);
		fbo.setDepthTextureHandle(5);
		GlRecorder.attachments.clear();
		fbo.createGLData();
		assertEquals(Arrays.asList(GLES20.GL_COLOR_ATTACHMENT0 + " texture 3", GLES20.GL_DEPTH_ATTACHMENT + " texture 5"),
				GlRecorder.attachments);
	}
}
