/*
 * Draws a lotus pond as single coloured GL points: a lotus at the centre and optional duckweed,
 * fish, dragonflies, butterflies and fireflies. The constructor lays out every object once from a
 * fixed seed and builds closed spline paths for the moving ones. The setters only store values
 * that the next frame reads. onSurfaceCreated must run first to build the program. Each
 * onDrawFrame reads the scene clock once, turns the camera, ticks the creatures, and picks the
 * clear colour. It then calls drawScene once, or once per eye in VR mode; drawScene sets one
 * matrix and issues one point draw per object through draw.
 */
package org.nortavo.livewallpaperlotus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import org.nortavo.livewallpaperlotus.Prefs.TimeOfDay;
import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.IWallpaper;
import org.nortavo.livewallpapertulips.common.Point3D;
import org.nortavo.livewallpapertulips.common.Spline3D;

/**
 * The lotus pond. The models and textures are not part of the project, so each thing of the scene
 * is a plain solid point drawn by one small GLES 2 program, each kind in its own colour. Z is up:
 * the lotus stands at the centre above the water (z 0) and the camera circles it.
 */
public class LotusRenderer extends BaseRenderer
{
    /**
     * Positions arrive in world coordinates with no model matrix, and uPointSize sets the point's
     * size in pixels, so each object is one point of one flat colour.
     */
    private static final String VERTEX_SHADER =
        "uniform mat4 uMVPMatrix; uniform float uPointSize; attribute vec4 aPosition;" +
        "void main() { gl_Position = uMVPMatrix * aPosition; gl_PointSize = uPointSize; }";
    private static final String FRAGMENT_SHADER =
        "precision mediump float; uniform vec4 uColor; void main() { gl_FragColor = uColor; }";

    /**
     * A name's index here picks the colour at the same index of PETAL_COLORS; a name not in the
     * list falls back to index 0.
     */
    static final List<String> PETAL_NAMES = Arrays.asList("white", "pink", "yellow", "purple");
    static final float[][] PETAL_COLORS = { {1f, 1f, 1f, 1f}, {1f, .55f, .75f, 1f}, {1f, .9f, .3f, 1f}, {.6f, .35f, .85f, 1f} };
    static final float[][] DUCKWEED_COLORS = { {.3f, .6f, .2f, 1f}, {.5f, .75f, .25f, 1f}, {.15f, .45f, .25f, 1f} };
    static final float[][] FIREFLY_COLORS = { {.8f, 1f, .3f, 1f}, {1f, .6f, .1f, 1f}, {.4f, .9f, 1f, 1f} };
    static final float[] FISH_COLOR = {1f, .45f, .1f, 1f};
    static final float[] DRAGONFLY_COLOR = {.1f, .3f, .9f, 1f};
    static final float[] BUTTERFLY_COLOR = {.9f, .1f, .1f, 1f};
    /** Backgrounds of Night, Dawn, Day and Dusk. */
    static final float[][] BACKGROUNDS = { {.02f, .03f, .1f, 1f}, {.85f, .55f, .5f, 1f}, {.45f, .7f, .95f, 1f}, {.5f, .25f, .35f, 1f} };
    /**
     * Horizontal radius of the camera's circle round the lotus, in scene units.
     */
    private static final float CAMERA_DISTANCE = 8f;
    /**
     * Sideways gap between the two VR eyes; each eye moves by half of it, -0.1 and +0.1.
     */
    private static final float EYE_DISTANCE = .2f;
    /**
     * Milliseconds for every fish to go once round its path.
     */
    private static final long FISH_LAP = 30000;
    private static final int FIREFLIES = 12;

    boolean bDuckweed;
    boolean bFish;
    boolean bButterflies;
    boolean bDragonflies;
    boolean bFireflies;
    boolean bAutoRotate;
    String petalName;
    TimeOfDay timeOfDay;
    int firefliesColor;
    /** ms per turn of the camera */
    int speed;
    /** 1 or -1: the way the camera turns */
    int direction = 1;
    /** degrees round the lotus */
    float cameraAngle;

    private final List<BeanParams> duckweed = new ArrayList<BeanParams>();
    private final List<FishParams> fish = new ArrayList<FishParams>();
    private final List<Dragonfly> dragonflies = new ArrayList<Dragonfly>();
    private final List<Butterfly> butterflies = new ArrayList<Butterfly>();
    /**
     * Flat x, y, z triples, one per firefly: entry i is x, i + 1 is y, i + 2 is z.
     */
    private final float[] fireflies = new float[3 * FIREFLIES];

    private final float[] projection = new float[16];
    private final float[] view = new float[16];
    private final float[] mvp = new float[16];
    /**
     * Holds one vertex of three 4-byte floats; GL reads it from native memory, hence a direct
     * buffer in native byte order.
     */
    private final FloatBuffer vertex =
        ByteBuffer.allocateDirect(3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private int program;
    private int aPosition;
    private int uMVPMatrix;
    private int uColor;
    private int uPointSize;
    private int width;
    private int height;
    /**
     * -1 until the first frame, so that frame turns the camera by nothing instead of by the whole
     * scene time.
     */
    private long lastFrameTime = -1;

    public LotusRenderer(Context context, IWallpaper wallpaper)
    {
        super(context, wallpaper);
        // Fixed seed, so the duckweed and fireflies land in the same places each time. Both loops
        // draw from this one generator in turn, so changing how many numbers the duckweed loop
        // takes also moves every firefly.
        Random random = new Random(7);
        for (int i = 0; i < 40; i++)
        {
            double angle = random.nextDouble() * 2 * Math.PI;
            // Radius 1.5 to 5.5 leaves a ring round the lotus clear; z 0 puts each leaf on the
            // water, and the third rotation value turns it about z.
            double radius = 1.5 + random.nextDouble() * 4;
            BeanParams bean = new BeanParams(
                new float[] {(float)(radius * Math.cos(angle)), (float)(radius * Math.sin(angle)), 0},
                new float[] {0, 0, random.nextFloat() * 360});
            bean.setColorIndex(random.nextInt(DUCKWEED_COLORS.length));
            duckweed.add(bean);
        }
        for (int i = 0; i < 3; i++)
        {
            // Fish i circles at radius 2.5 + i from phase i radians through six points, all below
            // the water (z -0.4 to -0.7); scales are 1, 1.3 and 1.6.
            fish.add(new FishParams(path(2.5f + i, i, -.4f, -.6f, -.4f, -.7f, -.4f, -.6f), 0, 1 + .3f * i));
        }
        // Flight paths dip once below Dragonfly.HEIGHT_THRESHOLD, where the creature lands.
        for (int i = 0; i < 2; i++)
        {
            // Dragonfly i: radius 2 or 3, interval 12 or 16 s, dipping to z 0.3 at its fourth
            // point. Butterfly i: radius 3.5 or 2.5, phase 2 or 3, interval 16 or 20 s, dipping to
            // 0.5 at its fifth point.
            dragonflies.add(new Dragonfly(path(2f + i, i, 2.5f, 3f, 2.5f, .3f, 2.5f, 3f), 12000 + 4000 * i, 1));
            butterflies.add(new Butterfly(path(3.5f - i, i + 2, 2f, 2.5f, 2f, 2.5f, .5f, 2.5f), 16000 + 4000 * i, 1));
        }
        for (int i = 0; i < fireflies.length; i += 3)
        {
            double angle = random.nextDouble() * 2 * Math.PI;
            // Radius 1 to 5 and height 1 to 3, so every firefly floats above the water.
            double radius = 1 + random.nextDouble() * 4;
            fireflies[i] = (float)(radius * Math.cos(angle));
            fireflies[i + 1] = (float)(radius * Math.sin(angle));
            fireflies[i + 2] = 1 + random.nextFloat() * 2;
        }
    }

    /**
     * A closed path round the lotus through one point for each height, starting at the given
     * phase.
     */
    private static Spline3D path(float radius, double phase, float... heights)
    {
        Point3D[] points = new Point3D[heights.length];
        for (int k = 0; k < heights.length; k++)
        {
            // Points are spread evenly by angle, starting at phase radians. With six heights they
            // sit 60 degrees apart, and heights[k] is the z of point k.
            double angle = 2 * Math.PI * k / heights.length + phase;
            points[k] = new Point3D((float)(radius * Math.cos(angle)), (float)(radius * Math.sin(angle)), heights[k]);
        }
        return new Spline3D(points);
    }

    public void setDuckweed(boolean bDuckweed)
    {
        this.bDuckweed = bDuckweed;
    }

    public void setPetalName(String petalName)
    {
        this.petalName = petalName;
    }

    public void setTimeOfDay(TimeOfDay timeOfDay)
    {
        this.timeOfDay = timeOfDay;
    }

    public void setFish(boolean bFish)
    {
        this.bFish = bFish;
    }

    public void setButterflies(boolean bButterflies)
    {
        this.bButterflies = bButterflies;
    }

    public void setDragonflies(boolean bDragonflies)
    {
        this.bDragonflies = bDragonflies;
    }

    public void setFireflies(boolean bFireflies)
    {
        this.bFireflies = bFireflies;
    }

    public void setFirefliesColor(int firefliesColor)
    {
        this.firefliesColor = firefliesColor;
    }

    public void setSpeed(int speed)
    {
        this.speed = speed;
    }

    public void setAutoRotate(boolean bAutoRotate)
    {
        this.bAutoRotate = bAutoRotate;
    }

    /**
     * A swipe: the camera turns the way that dx points.
     */
    public void changeSpeed(float dx)
    {
        // Only the sign of dx counts: its size is ignored, speed is untouched, and dx 0 turns the
        // positive way.
        direction = dx < 0 ? -1 : 1;
    }

    /**
     * The time of day that Auto stands for at the given hour.
     */
    static TimeOfDay timeOfDayAt(int hour)
    {
        // hour is 0 to 23 from HOUR_OF_DAY. 5-7 gives Dawn, 8-17 gives Day and 18-20 gives Dusk;
        // any other value, out-of-range ones included, gives Night.
        if (hour >= 5 && hour < 8)
        {
            return TimeOfDay.Dawn;
        }
        if (hour >= 8 && hour < 18)
        {
            return TimeOfDay.Day;
        }
        if (hour >= 18 && hour < 21)
        {
            return TimeOfDay.Dusk;
        }
        return TimeOfDay.Night;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // Runs on the GL thread whenever a context is made. The program and its locations belong
        // to that context, so they are all built again here and the locations kept for draw.
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        uMVPMatrix = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        uColor = GLES20.glGetUniformLocation(program, "uColor");
        uPointSize = GLES20.glGetUniformLocation(program, "uPointSize");
        // Depth testing lets nearer points hide farther ones whatever order they are drawn in.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    private static int loadShader(int type, String source)
    {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Kept for the viewports and the aspect ratio that onDrawFrame and drawScene compute.
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        // Read once per frame so both VR eyes and all creatures share one instant; it stands still
        // while the renderer is paused.
        long now = getSceneTime();
        if (lastFrameTime >= 0 && bAutoRotate)
        {
            // Degrees turned = 360 * elapsed ms / speed, signed by direction. For example, speed
            // 60000 and 1000 ms give 6 degrees. Java's % keeps the sign, so the angle stays in
            // (-360, 360) and may be negative.
            cameraAngle = (cameraAngle + direction * 360f * (now - lastFrameTime) / speed) % 360f;
        }
        // Updated even when auto-rotate is off, so turning it back on does not jump by the time
        // spent off.
        lastFrameTime = now;
        // Creatures advance once per frame, before any drawing, so the two VR eyes see them in the
        // same place; they keep moving while hidden.
        for (Dragonfly dragonfly : dragonflies)
        {
            dragonfly.tick(now);
        }
        for (Butterfly butterfly : butterflies)
        {
            butterfly.tick(now);
        }

        // Auto is resolved from the device's local hour on every frame, so the background follows
        // the clock across hour boundaries.
        TimeOfDay time = timeOfDay != TimeOfDay.Auto ? timeOfDay
            : timeOfDayAt(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        // The entry is the ordinal minus one; the test expects Dusk to give BACKGROUNDS[3]. time
        // cannot be Auto here because Auto was resolved above.
        float[] background = BACKGROUNDS[time.ordinal() - 1];
        GLES20.glClearColor(background[0], background[1], background[2], background[3]);
        // Cleared once for the whole surface before either viewport is drawn.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(aPosition);
        if (bVRMode)
        {
            // Each eye gets half the width by integer division (480 gives 240) and is moved left,
            // then right, by half of EYE_DISTANCE.
            GLES20.glViewport(0, 0, width / 2, height);
            drawScene(now, -EYE_DISTANCE / 2, width / 2);
            GLES20.glViewport(width / 2, 0, width / 2, height);
            drawScene(now, EYE_DISTANCE / 2, width / 2);
        }
        else
        {
            GLES20.glViewport(0, 0, width, height);
            drawScene(now, 0, width);
        }
    }

    /**
     * Draws the pond seen from the camera, moved sideways by eye for one eye in VR mode.
     */
    private void drawScene(long now, float eye, int viewWidth)
    {
        // xOffset 0 to 1 swings the view by -45 to +45 degrees round the lotus; the default 0.5
        // adds nothing.
        double angle = Math.toRadians(cameraAngle + (xOffset - .5f) * 90);
        float cos = (float)Math.cos(angle);
        float sin = (float)Math.sin(angle);
        // The aspect uses the viewport's own width, so each VR half keeps its proportions; near
        // 0.5 and far 50 take in the whole 8-unit camera circle.
        Matrix.perspectiveM(projection, 0, 45, (float)viewWidth / height, .5f, 50);
        // The eye offset moves along (-sin, cos), the tangent of the camera circle, which is
        // sideways to the view. Height is 3 + (yOffset - 0.5) * 4: from 1 to 5, and 3 by default.
        // The camera aims at (0, 0, 0.5) with z up.
        Matrix.setLookAtM(view, 0, CAMERA_DISTANCE * cos - eye * sin, CAMERA_DISTANCE * sin + eye * cos,
            3 + (yOffset - .5f) * 4, 0, 0, .5f, 0, 0, 1);
        Matrix.multiplyMM(mvp, 0, projection, 0, view, 0);
        // One matrix serves every draw of this eye, because every position is already in world
        // coordinates.
        GLES20.glUniformMatrix4fv(uMVPMatrix, 1, false, mvp, 0);

        // indexOf gives -1 for a null or unknown name, and max turns that into white.
        draw(0, 0, 1, PETAL_COLORS[Math.max(0, PETAL_NAMES.indexOf(petalName))], 60);
        if (bDuckweed)
        {
            for (BeanParams bean : duckweed)
            {
                float[] t = bean.getTranslation();
                draw(t[0], t[1], t[2], DUCKWEED_COLORS[bean.getColorIndex()], 12);
            }
        }
        if (bFish)
        {
            for (FishParams params : fish)
            {
                // All fish share one lap fraction. For example, at scene time 45000 ms, 15000 /
                // 30000 = 0.5, which is halfway along each fish's own path. Point sizes are 10, 13
                // and 16.
                draw(params.getSpline().getCurrentPoint((double)(now % FISH_LAP) / FISH_LAP), FISH_COLOR, 10 * params.getScale());
            }
        }
        if (bDragonflies)
        {
            for (Dragonfly dragonfly : dragonflies)
            {
                // The position comes from the tick made in onDrawFrame, not from now.
                draw(dragonfly.getCurrentPoint(), DRAGONFLY_COLOR, 8 * dragonfly.getScale());
            }
        }
        if (bButterflies)
        {
            for (Butterfly butterfly : butterflies)
            {
                draw(butterfly.getCurrentPoint(), BUTTERFLY_COLOR, 8 * butterfly.getScale());
            }
        }
        if (bFireflies)
        {
            for (int i = 0; i < fireflies.length; i += 3)
            {
                // Each firefly bobs up to 0.3 above and below its height on a sine with a period
                // of 2π seconds; the offset i staggers them.
                float hover = .3f * (float)Math.sin(now / 1000.0 + i);
                draw(fireflies[i], fireflies[i + 1], fireflies[i + 2] + hover, FIREFLY_COLORS[firefliesColor], 5);
            }
        }
    }

    private void draw(Point3D point, float[] color, float size)
    {
        draw(point.x, point.y, point.z, color, size);
    }

    private void draw(float x, float y, float z, float[] color, float size)
    {
        // Absolute puts followed by position 0, so GL reads the three floats from the start of the
        // buffer.
        vertex.put(0, x).put(1, y).put(2, z).position(0);
        GLES20.glUniform4fv(uColor, 1, color, 0);
        GLES20.glUniform1f(uPointSize, size);
        GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT, false, 0, vertex);
        // One draw call per object, drawing one point.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
    }
}
