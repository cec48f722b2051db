/*
 * Drives a LotusRenderer made by the real wallpaper service through whole frames under
 * Robolectric, with GLES20 replaced by GlRecorder. It checks the points drawn by colour and
 * position, the clear colour, the matrix and the viewports. Time is moved with SystemClock.sleep,
 * and the exact angle checks need uptime to advance by exactly the slept milliseconds.
 */
package org.nortavo.livewallpaperlotus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortavo.livewallpaperlotus.Prefs.TimeOfDay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class LotusRendererTest
{
    private LotusRenderer renderer;

    @Before
    public void setUp()
    {
        // made as the wallpaper makes it, on the default settings
        Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
        renderer = (LotusRenderer)((Wallpaper.TulipEngine)wallpaper.onCreateEngine()).getRenderer();
        // Null is passed for gl and config, which LotusRenderer does not read.
        renderer.onSurfaceCreated(null, null);
        // A 480 x 800 surface; the VR test expects halves of 240.
        renderer.onSurfaceChanged(null, 480, 800);
    }

    private List<float[]> frame()
    {
        renderer.onDrawFrame(null);
        // Copied because GlRecorder empties draws at the start of the next frame.
        return new ArrayList<float[]>(GlRecorder.draws);
    }

    /** The positions drawn in the given colour. */
    private static List<String> drawn(List<float[]> draws, float[] color)
    {
        List<String> positions = new ArrayList<String>();
        for (float[] draw : draws)
        {
            // The first four floats of a record are its colour.
            if (Arrays.equals(Arrays.copyOf(draw, 4), color))
            {
                positions.add(Arrays.toString(Arrays.copyOfRange(draw, 4, 7)));
            }
        }
        return positions;
    }

    @Test
    public void creaturesFishAndCameraMoveFromFrameToFrame()
    {
        List<float[]> first = frame();
        float[] firstMvp = GlRecorder.mvp;
        SystemClock.sleep(500);
        List<float[]> second = frame();

        // Default settings: a white lotus, drawn once at (0, 0, 1).
        assertEquals(Arrays.asList("[0.0, 0.0, 1.0]"), drawn(first, LotusRenderer.PETAL_COLORS[0]));
        // 12 fireflies, all in firefly colour 0 by default.
        assertEquals(12, drawn(second, LotusRenderer.FIREFLY_COLORS[0]).size());
        for (float[] color : new float[][] {LotusRenderer.FISH_COLOR, LotusRenderer.DRAGONFLY_COLOR, LotusRenderer.BUTTERFLY_COLOR})
        {
            assertFalse(drawn(first, color).isEmpty());
            assertNotEquals(drawn(first, color), drawn(second, color));
        }
        // 110000 ms a turn by default
        assertEquals(360f * 500 / 110000, renderer.cameraAngle, 1e-4f);
        assertFalse(Arrays.equals(firstMvp, GlRecorder.mvp));
    }

    @Test
    public void settingsChangeWhatTheNextFrameDraws()
    {
        int duckweed = 0;
        for (float[] color : LotusRenderer.DUCKWEED_COLORS)
        {
            // A fresh frame for each colour; together the three colours cover all 40 leaves.
            duckweed += drawn(frame(), color).size();
        }
        assertEquals(40, duckweed);
        renderer.setDuckweed(false);
        renderer.setFish(false);
        renderer.setButterflies(false);
        renderer.setDragonflies(false);
        renderer.setFireflies(false);
        renderer.setPetalName("purple");
        renderer.setTimeOfDay(TimeOfDay.Dusk);
        assertEquals(Arrays.asList("[0.0, 0.0, 1.0]"), drawn(frame(), LotusRenderer.PETAL_COLORS[3]));
        // With everything switched off, only the lotus is drawn.
        assertEquals(1, GlRecorder.draws.size());
        // Dusk is expected at BACKGROUNDS[3].
        assertArrayEquals(LotusRenderer.BACKGROUNDS[3], GlRecorder.clearColor, 0);

        renderer.setFireflies(true);
        renderer.setFirefliesColor(2);
        assertEquals(12, drawn(frame(), LotusRenderer.FIREFLY_COLORS[2]).size());

        float[] centred = GlRecorder.mvp;
        renderer.setYOffset(.9f);
        frame();
        // yOffset 0.9 raises the camera from 3 to 3 + 0.4 * 4 = 4.6, so the matrix must change.
        assertFalse(Arrays.equals(centred, GlRecorder.mvp));
    }

    @Test
    public void autoTimeOfDayFollowsTheHour()
    {
        assertEquals(TimeOfDay.Night, LotusRenderer.timeOfDayAt(4));
        assertEquals(TimeOfDay.Dawn, LotusRenderer.timeOfDayAt(5));
        assertEquals(TimeOfDay.Day, LotusRenderer.timeOfDayAt(8));
        assertEquals(TimeOfDay.Dusk, LotusRenderer.timeOfDayAt(18));
        assertEquals(TimeOfDay.Night, LotusRenderer.timeOfDayAt(21));
        frame();
        TimeOfDay now = LotusRenderer.timeOfDayAt(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        // The expected background comes from the same ordinal-minus-one lookup the renderer uses.
        assertArrayEquals(LotusRenderer.BACKGROUNDS[now.ordinal() - 1], GlRecorder.clearColor, 0);
    }

    @Test
    public void cameraTurnsBySpeedInTheSwipesDirection()
    {
        renderer.setSpeed(60000);
        // The first frame only records the time and does not turn the camera.
        frame();
        SystemClock.sleep(1000);
        frame();
        // 1000 ms at 60000 ms per turn: 360 * 1000 / 60000 = 6 degrees.
        assertEquals(6f, renderer.cameraAngle, 1e-4f);
        renderer.changeSpeed(-80);
        SystemClock.sleep(1500);
        frame();
        // Direction becomes -1, and 1500 ms take off 9 degrees: 6 - 9 = -3.
        assertEquals(-3f, renderer.cameraAngle, 1e-4f);
        renderer.setAutoRotate(false);
        SystemClock.sleep(1000);
        frame();
        // With auto-rotate off, the angle stays put even though time passed.
        assertEquals(-3f, renderer.cameraAngle, 1e-4f);
    }

    @Test
    public void pausedRendererDrawsTheSameSceneUntilResumed()
    {
        frame();
        renderer.pause();
        List<float[]> paused = frame();
        SystemClock.sleep(2000);
        // The scene clock stands still while paused, so the 2000 ms sleep changes nothing drawn.
        assertArrayEquals(paused.toArray(), frame().toArray());
        renderer.resume();
        // Resume adds the paused time to the total left out, so the scene continues from the
        // paused instant.
        assertArrayEquals(paused.toArray(), frame().toArray());
        SystemClock.sleep(500);
        // Only time after the resume moves the scene.
        assertFalse(Arrays.deepEquals(paused.toArray(), frame().toArray()));
    }

    @Test
    public void vrModeDrawsEachEyeInItsHalf()
    {
        int single = frame().size();
        renderer.setVRMode(true);
        // Each eye draws the whole scene, doubling the draws.
        assertEquals(2 * single, frame().size());
        // Left half first, then the right half starting at x 240.
        assertArrayEquals(new int[] {0, 0, 240, 800}, GlRecorder.viewports.get(0));
        assertArrayEquals(new int[] {240, 0, 240, 800}, GlRecorder.viewports.get(1));
    }
}
