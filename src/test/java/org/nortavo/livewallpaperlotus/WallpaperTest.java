/*
 * Robolectric tests for the wallpaper engine. They cover settings read at creation, later
 * preference changes reaching the renderer on the GL thread, offset handling in normal and preview
 * mode, swipe gestures, and pausing while hidden. setUp creates the service and opens the same
 * preferences file the engine listens to. Each test then builds an engine, calls onCreate, and
 * reaches the renderer through its private field. Every test ends with onDestroy so the GL thread
 * stops.
 */
package org.nortavo.livewallpaperlotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortavo.livewallpaperlotus.Prefs.TimeOfDay;
import org.nortavo.livewallpapertulips.common.BaseWallpaper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
    private Wallpaper wallpaper;
    private SharedPreferences prefs;

    @Before
    public void setUp()
    {
        wallpaper = Robolectric.setupService(Wallpaper.class);
        prefs = wallpaper.getSharedPreferences(Prefs.PREFERENCES, 0);
    }

    /**
     * onCreate must run first, because the renderer field is only filled in during engine
     * creation.
     */
    private static LotusRenderer create(Wallpaper.TulipEngine engine)
    {
        engine.onCreate(engine.getSurfaceHolder());
        return ReflectionHelpers.getField(engine, "renderer");
    }

    /** Waits until the GL thread has run every event queued so far, and returns that thread. */
    private static Thread glThread(BaseWallpaper.WallpaperEngine engine) throws InterruptedException
    {
        // Single-element arrays let the anonymous runnable hand the thread back out. The latch
        // blocks the test thread until the GL thread runs the event, and a ten-second timeout
        // fails the test if it never does.
        final Thread[] thread = new Thread[1];
        final CountDownLatch done = new CountDownLatch(1);
        engine.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                thread[0] = Thread.currentThread();
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return thread[0];
    }

    @Test
    public void engineRunsTheLotusOnTheStoredSettingsAndPausesWhenHidden()
    {
        // Committing before onCreateEngine means the renderer must pick these values up at
        // creation. Options left unwritten keep their default of true, as the next assertions
        // check.
        prefs.edit().putString(Prefs.OPT_PETAL, "pink").putString(Prefs.OPT_TIME, "dawn")
            .putBoolean(Prefs.OPT_FISH, false).putString(Prefs.OPT_FIREFLIES_COLOR, "1")
            .putString(Prefs.OPT_SPEED, "60000").putBoolean(Prefs.OPT_AUTOROTATE, false).commit();
        Wallpaper.TulipEngine engine = (Wallpaper.TulipEngine)wallpaper.onCreateEngine();
        LotusRenderer renderer = create(engine);

        assertEquals("pink", renderer.petalName);
        assertEquals(TimeOfDay.Dawn, renderer.timeOfDay);
        assertFalse(renderer.bFish);
        assertTrue(renderer.bDuckweed && renderer.bButterflies && renderer.bDragonflies && renderer.bFireflies);
        assertEquals(1, renderer.firefliesColor);
        assertEquals(60000, renderer.speed);
        assertFalse(renderer.bAutoRotate);

        // The first frame after auto-rotate is turned on sets the starting time. The hidden second
        // must add nothing to cameraAngle, while the visible second at speed 60000 adds 6, which
        // matches a full 360 turn per 60000 ms.
        renderer.setAutoRotate(true);
        renderer.onDrawFrame(null);
        engine.onVisibilityChanged(false);
        SystemClock.sleep(1000);
        renderer.onDrawFrame(null);
        assertEquals(0f, renderer.cameraAngle, 0);
        engine.onVisibilityChanged(true);
        SystemClock.sleep(1000);
        renderer.onDrawFrame(null);
        assertEquals(6f, renderer.cameraAngle, 1e-4f);
        engine.onDestroy();
    }

    @Test
    public void changedSettingsReachTheRendererOnTheGlThreadUntilDestroyed() throws InterruptedException
    {
        Wallpaper.TulipEngine engine = (Wallpaper.TulipEngine)wallpaper.onCreateEngine();
        LotusRenderer renderer = create(engine);
        // These values are committed after the renderer exists, so they can only arrive through
        // the engine's preference listener.
        prefs.edit().putBoolean(Prefs.OPT_DUCKWEED, false).putString(Prefs.OPT_PETAL, "yellow")
            .putString(Prefs.OPT_TIME, "night").putBoolean(Prefs.OPT_FISH, false)
            .putBoolean(Prefs.OPT_BUTTERFLIES, false).putBoolean(Prefs.OPT_DRAGONFLIES, false)
            .putBoolean(Prefs.OPT_FIREFLIES, false).putString(Prefs.OPT_FIREFLIES_COLOR, "2")
            .putString(Prefs.OPT_SPEED, "180000").putBoolean(Prefs.OPT_AUTOROTATE, false).commit();
        // The marker event is queued after the listener's updates, so once it has run the renderer
        // fields already hold the new values.
        Thread gl = glThread(engine);

        // This proves the updates were applied on a separate GL thread, not on the thread that
        // committed the preferences.
        assertNotEquals(Thread.currentThread(), gl);
        assertFalse(renderer.bDuckweed || renderer.bFish || renderer.bButterflies || renderer.bDragonflies
            || renderer.bFireflies || renderer.bAutoRotate);
        assertEquals("yellow", renderer.petalName);
        assertEquals(TimeOfDay.Night, renderer.timeOfDay);
        assertEquals(2, renderer.firefliesColor);
        assertEquals(180000, renderer.speed);

        engine.onDestroy();
        // onDestroy must end the GL thread. The join waits up to ten seconds before the isAlive
        // check.
        gl.join(10000);
        assertFalse(gl.isAlive());
    }

    @Test
    public void offsetsReachTheRenderer()
    {
        final boolean[] preview = {false};
        // An anonymous subclass with a mutable flag lets the test switch isPreview between the two
        // halves of the test.
        Wallpaper.TulipEngine engine = wallpaper.new TulipEngine(prefs)
        {
            @Override
            public boolean isPreview()
            {
                return preview[0];
            }
        };
        LotusRenderer renderer = create(engine);
        // Outside preview, the engine ignores the launcher's x offset, so it stays at .2, and
        // passes the y offset through. A y offset of 0 is stored as .5.
        renderer.setXOffset(.2f);
        engine.onOffsetsChanged(.7f, .8f, 0, 0, 0, 0);
        assertEquals(.2f, ReflectionHelpers.<Float>getField(renderer, "xOffset"), 0);
        assertEquals(.8f, ReflectionHelpers.<Float>getField(renderer, "yOffset"), 0);
        engine.onOffsetsChanged(.7f, 0, 0, 0, 0, 0);
        assertEquals(.5f, ReflectionHelpers.<Float>getField(renderer, "yOffset"), 0);

        // In preview both offsets must reset to .5, whatever the engine is given.
        preview[0] = true;
        renderer.setYOffset(.8f);
        engine.onOffsetsChanged(.7f, .9f, 0, 0, 0, 0);
        assertEquals(.5f, ReflectionHelpers.<Float>getField(renderer, "xOffset"), 0);
        assertEquals(.5f, ReflectionHelpers.<Float>getField(renderer, "yOffset"), 0);
        engine.onDestroy();
    }

    /**
     * Presses at (200, 400) and lifts after moving by dx, dy. The time between the two touches
     * comes only from the sleep, because both events carry event time 0.
     */
    private static void swipe(Wallpaper.TulipEngine engine, float dx, float dy, long millis) throws InterruptedException
    {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 400, 0));
        Thread.sleep(millis);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200 + dx, 400 + dy, 0));
    }

    @Test
    public void onlyQuickHorizontalSwipesTurnTheScene() throws InterruptedException
    {
        Wallpaper.TulipEngine engine = (Wallpaper.TulipEngine)wallpaper.onCreateEngine();
        LotusRenderer renderer = create(engine);
        // A quick move of -100 sets direction to -1. Moves of 25, of 40 across with 100 down, and
        // of 100 lasting 750 ms all leave it unchanged. A quick move of 100 across with 150 down
        // still turns it to 1.
        swipe(engine, -100, 0, 0);
        assertEquals(-1, renderer.direction);
        swipe(engine, 25, 0, 0);
        swipe(engine, 40, 100, 0);
        swipe(engine, 100, 0, 750);
        assertEquals(-1, renderer.direction);
        swipe(engine, 100, 150, 0);
        assertEquals(1, renderer.direction);
        engine.onDestroy();
    }
}
