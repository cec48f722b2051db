/*
 * Checks the spline and the flying creatures without GL. A Spline3D must pass through its points
 * and close. A creature must cover one lap per interval and restart timing after reset. A
 * dragonfly and a butterfly must both land where their path dips below height 1, sit 2 to 4
 * seconds at one fixed point, and take off forward.
 */
package org.nortavo.livewallpaperlotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.nortavo.livewallpapertulips.common.Point3D;
import org.nortavo.livewallpapertulips.common.Spline3D;

public class FlightTest
{
    /**
     * Only the third point dips below height 1, so the landing test has exactly one place to land.
     */
    private static final Point3D[] POINTS = {new Point3D(0, 0, 2), new Point3D(4, 0, 3), new Point3D(4, 4, .2f), new Point3D(0, 4, 3)};

    private static void assertPoint(Point3D expected, Point3D actual)
    {
        assertEquals(expected.x, actual.x, 1e-4f);
        assertEquals(expected.y, actual.y, 1e-4f);
        assertEquals(expected.z, actual.z, 1e-4f);
    }

    @Test
    public void splineIsAClosedPathThroughItsPoints()
    {
        Spline3D spline = new Spline3D(POINTS);
        // i runs up to the point count inclusive, so t = 1 is also checked to return to the first
        // point.
        for (int i = 0; i <= POINTS.length; i++)
        {
            assertPoint(POINTS[i % POINTS.length], spline.getCurrentPoint((double)i / POINTS.length));
        }
    }

    @Test
    public void creaturesFlyALapPerInterval()
    {
        // Never lower than 2, so this creature only flies and the lap timing is not interrupted by
        // a landing.
        Spline3D high = new Spline3D(new Point3D(0, 0, 2), new Point3D(4, 0, 3), new Point3D(4, 4, 2), new Point3D(0, 4, 3));
        Dragonfly dragonfly = new Dragonfly(high, 10000, 1);
        dragonfly.tick(1000);
        Point3D start = dragonfly.getCurrentPoint();
        // 2500 ms after the first tick with a 10000 ms interval is a quarter lap, 0.25.
        dragonfly.tick(3500);
        assertEquals(.25, dragonfly.getCurrentSplinePosition(), 1e-9);
        assertPoint(high.getCurrentPoint(.25), dragonfly.getCurrentPoint());
        // 10000 ms after the first tick is one full lap, back at the starting point.
        dragonfly.tick(11000);
        assertPoint(start, dragonfly.getCurrentPoint());
        dragonfly.reset();
        // After reset the test expects the next tick to become the new start, so 2500 ms later is
        // again 0.25.
        dragonfly.tick(12000);
        dragonfly.tick(14500);
        assertEquals(.25, dragonfly.getCurrentSplinePosition(), 1e-9);
    }

    @Test
    public void creaturesLandBelowHeightOneSitTwoToFourSecondsAndTakeOff()
    {
        // Butterfly is used through the Dragonfly type, so both share the state checks below.
        for (Dragonfly creature : Arrays.asList(new Dragonfly(new Spline3D(POINTS), 10000, 1), new Butterfly(new Spline3D(POINTS), 10000, 1)))
        {
            long time = 1000;
            creature.tick(time);
            // The 20000 ms cap ends the loop if no landing ever comes.
            while (creature.currentState == Dragonfly.State.Flying && time < 20000)
            {
                creature.tick(time += 10);
            }
            assertEquals(Dragonfly.State.Sitting, creature.currentState);
            Point3D seat = creature.getCurrentPoint();
            assertTrue(seat.z < 1);
            long landed = time;
            while (creature.currentState == Dragonfly.State.Sitting)
            {
                creature.tick(time += 10);
                // assertSame: a sitting creature keeps returning the very same Point3D object.
                assertSame(seat, creature.getCurrentPoint());
            }
            // The upper bound of 4010 allows for the 10 ms step between ticks.
            assertTrue(time - landed >= 2000 && time - landed <= 4010);
            assertEquals(Dragonfly.State.TakingOff, creature.currentState);
            double position = creature.getCurrentSplinePosition();
            while (creature.currentState == Dragonfly.State.TakingOff)
            {
                creature.tick(time += 10);
            }
            assertTrue(creature.getCurrentPoint().z > 1);
            assertTrue(creature.getCurrentSplinePosition() > position);
            assertNotEquals(Dragonfly.State.Sitting, creature.currentState);
        }
    }
}
