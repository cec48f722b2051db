/*
 * Each replaced GLES20 call stores its arguments instead of drawing. Uniform and attribute calls
 * keep the latest colour, matrix and vertex, and glDrawArrays joins the colour and vertex into one
 * record. glClearColor, which the renderer calls once per frame, starts a new frame by emptying
 * the draw and viewport lists. All state is static, so it outlives any one renderer.
 */
package org.nortavo.livewallpaperlotus;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of GLES20 (there is no GL under Robolectric): records what a frame clears to and
 * draws, and what a framebuffer gets attached.
 */
@Implements(GLES20.class)
public class GlRecorder
{
    static float[] clearColor;
    static float[] mvp;
    /** Each draw of the frame: colour r, g, b, a, then position x, y, z. */
    static final List<float[]> draws = new ArrayList<float[]>();
    static final List<int[]> viewports = new ArrayList<int[]>();
    public static final List<String> attachments = new ArrayList<String>();
    private static float[] color;
    private static float[] position;

    @Implementation
    protected static void glClearColor(float red, float green, float blue, float alpha)
    {
        // Emptying the lists here leaves draws and viewports holding only the latest frame.
        clearColor = new float[] {red, green, blue, alpha};
        draws.clear();
        viewports.clear();
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height)
    {
        viewports.add(new int[] {x, y, width, height});
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset)
    {
        // Copied, so later changes to the renderer's reused matrix array do not alter the record.
        mvp = Arrays.copyOfRange(value, offset, offset + 16);
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, float[] v, int offset)
    {
        color = Arrays.copyOfRange(v, offset, offset + 4);
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer buffer)
    {
        FloatBuffer floats = (FloatBuffer)buffer;
        // Absolute gets, so the buffer's position is left as the renderer set it.
        position = new float[] {floats.get(0), floats.get(1), floats.get(2)};
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count)
    {
        // copyOf pads the four colour floats to seven, and slots 4 to 6 then take the vertex.
        float[] draw = Arrays.copyOf(color, 7);
        System.arraycopy(position, 0, draw, 4, 3);
        draws.add(draw);
    }

    @Implementation
    protected static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level)
    {
        // Recorded as the attachment number, then "texture" and the texture name.
        attachments.add(attachment + " texture " + texture);
    }

    @Implementation
    protected static void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer)
    {
        attachments.add(attachment + " renderbuffer");
    }
}
