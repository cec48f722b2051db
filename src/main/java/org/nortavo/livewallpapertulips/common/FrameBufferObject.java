/*
 * Builds an OpenGL ES 2.0 framebuffer that draws into a color texture supplied by the caller.
 * Depth comes from a caller-supplied depth texture if one is set, otherwise from a new 16-bit
 * depth renderbuffer of width by height. The color texture handle and positive dimensions must be
 * set through the setters before createGLData is called, on a thread with a current GL context.
 * The method leaves the framebuffer, texture and renderbuffer bindings reset to 0, and errors from
 * each GL step are checked by checkGlError.
 */
package org.nortavo.livewallpapertulips.common;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class FrameBufferObject {
	private static final String TAG = "Frame Buffer Object"; 

	/**
	 * A value of -1 marks a texture handle as not set, and for the depth texture it chooses the
	 * renderbuffer path.
	 */
	private int textureHandle = -1;
	private int depthTextureHandle = -1;
	private int framebufferHandle;
	private int depthbufferHandle;
	private int width;
	private int height;

	public int getTextureHandle() {
		return textureHandle;
	}

	public void setTextureHandle(int textureHandle) {
		this.textureHandle = textureHandle;
	}

	public int getDepthTextureHandle() {
		return depthTextureHandle;
	}

	public void setDepthTextureHandle(int depthTextureHandle) {
		this.depthTextureHandle = depthTextureHandle;
	}

	public int getFramebufferHandle() {
		return framebufferHandle;
	}

	public void setFramebufferHandle(int framebufferHandle) {
		this.framebufferHandle = framebufferHandle;
	}

	public int getDepthbufferHandle() {
		return depthbufferHandle;
	}

	public void setDepthbufferHandle(int depthbufferHandle) {
		this.depthbufferHandle = depthbufferHandle;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}



	public void createGLData() {
		// Zero or negative handles or sizes are rejected before any GL object is made; for
		// example, width 0 throws here.
		if (textureHandle <= 0 || width <= 0 || height <= 0)
			throw new RuntimeException("either texture or dimensions are not set for FBO");
		// GL writes the new name into a direct buffer in native byte order, and four bytes hold
		// the single int handle.
		ByteBuffer frameBufferData = ByteBuffer.allocateDirect(1 * 4);
		frameBufferData.order(ByteOrder.nativeOrder());
		IntBuffer frameIntBuffer = frameBufferData.asIntBuffer();
		GLES20.glGenFramebuffers(1, frameIntBuffer);
		framebufferHandle = frameIntBuffer.get(0);

		if (textureHandle != -1) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferHandle);
		    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
		            GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
		            textureHandle, 0);
		    checkGlError("FB");
		}
	
		if (depthTextureHandle == -1) {  // if depth texture not set, create depth renderbuffer
			ByteBuffer renderBufferData = ByteBuffer.allocateDirect(1 * 4);
			renderBufferData.order(ByteOrder.nativeOrder());
			IntBuffer renderIntBuffer = renderBufferData.asIntBuffer();
			GLES20.glGenRenderbuffers(1, renderIntBuffer);
			checkGlError("FB - glGenRenderbuffers");
			depthbufferHandle = renderIntBuffer.get(0);
			// The renderbuffer is attached to the framebuffer that is still bound from the color
			// step above, so that binding has to happen first.
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthbufferHandle);
			checkGlError("FB - glBindRenderbuffer");
			// The depth storage uses the FBO's width and height so it matches the color
			// attachment.
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,
					GLES20.GL_DEPTH_COMPONENT16, width, height);
			checkGlError("FB - glRenderbufferStorage");
			GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
					GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,
					depthbufferHandle);
			checkGlError("FB - glFramebufferRenderbuffer");
			
		} else {  // otherwise, attach the depth texture to the framebuffer
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, depthTextureHandle);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferHandle);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
		            GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_TEXTURE_2D,
		            depthTextureHandle, 0);
			checkGlError("FB depth");
		}
	
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		// An incomplete framebuffer is only logged, so the handle is still stored and returned
		// through the getters.
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			Log.d(TAG, "Error creating framebufer: " + status);
		}
		
	
		// unbind the FBO
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}


	/**
	 * Checks to see if a GLES error has been raised. Invalid framebuffer
	 * operation errors are only logged; any other error throws.
	 */
	private void checkGlError(String op) {
		int error;
		// Reading errors drains GL's error queue: if it holds GL_INVALID_FRAMEBUFFER_OPERATION and
		// then GL_NO_ERROR, one line is logged and the method returns, but any other code ends the
		// loop and throws.
		do {
			error = GLES20.glGetError();
			if (error == GLES20.GL_NO_ERROR) {
				return;
			}
			Log.e(TAG, op + ": glError " + error);
		} while (error == GLES20.GL_INVALID_FRAMEBUFFER_OPERATION);
		throw new RuntimeException(op + ": glError " + error);
	}

}
