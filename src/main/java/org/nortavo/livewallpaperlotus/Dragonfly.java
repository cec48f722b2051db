/*
 * Moves a creature along a spline and pauses it whenever it dips below a height threshold. tick
 * drives a small state machine. Flying and TakingOff advance a private clock by the wall-clock
 * delta, map it to a 0..1 spline position, and derive a heading from a point just ahead. Sitting
 * waits out a random pause, then hands over to TakingOff, which flies without pausing until the
 * height rises above the threshold again.
 */
package org.nortavo.livewallpaperlotus;

import java.util.Random;

import org.nortavo.livewallpapertulips.common.Point3D;
import org.nortavo.livewallpapertulips.common.Spline3D;

public class Dragonfly
{
    /**
     * Height (z) below which a flying creature sits, and above which a creature taking off counts
     * as flying again.
     */
    protected static final float HEIGHT_THRESHOLD = 1f;
    protected static final float SIT_DURATION = 2000;

    protected long rotationInterval = 10000;
    protected long rotationTimer = 0;
    /**
     * This is a private flight clock, advanced only in fly, so time spent sitting does not move
     * the creature along the spline.
     */
    protected long currTimeMillis = 0;
    protected long lastSystemTimeMillis = 0;
    
    protected int diffuseTexture;
    protected Spline3D spline;
	protected float scale;
	
	protected enum State
	{
	    Flying,
	    StoppedFlying,
	    Sitting,
	    TakingOff
	}
	
	protected State currentState;
	protected long pauseTimer = 0;
    protected long sitDuration;
	
	public Dragonfly()
	{
	    super();
	    currentState = State.Flying;
	}
	
	public Dragonfly(Spline3D spline, long rotationInterval, float scale)
	{
	    currentRotation = new Point3D();
	    this.spline = spline;
	    this.rotationInterval = rotationInterval;
	    this.scale = scale;
	    currentState = State.Flying; 
	}
	
	public void setSpline(Spline3D spline)
    {
        this.spline = spline;
    }
	
    /**
     * Maps the flight clock to a lap fraction clamped to 0..1 and starts a new lap once more than
     * rotationInterval has elapsed. For example, with interval 10000, timer 5000 and clock 12500
     * it returns 0.75. Because calls can move rotationTimer, even getters that call it change
     * state.
     */
    protected double getRotation()
    {
        if(rotationTimer == 0 || 
          (currTimeMillis - rotationTimer > rotationInterval))
        {
            rotationTimer = currTimeMillis;
        }
        final double rotation = 
            ((double)currTimeMillis - rotationTimer) / 
            rotationInterval;

        return Math.max(Math.min(rotation, 1), 0);
    }
	
	public Point3D getCurrentPoint()
	{
	    return currentPoint;
	}
	
	public double getCurrentSplinePosition()
	{
	    return getRotation();
	}
	
	/**
	 * Zeroing both timers restarts the next lap at spline position 0. lastSystemTimeMillis is
	 * kept, so the next fly still adds the delta since the last tick.
	 */
	public void reset()
	{
	    rotationTimer = 0;
	    currTimeMillis = 0;
	}
	
	protected Point3D currentPoint;
    protected Point3D currentRotation;
	
    public Point3D getCurrentRotation()
    {
        return currentRotation;
    }
	
    /**
     * Expects the wall-clock time in milliseconds. StoppedFlying freezes the creature in place.
     */
    public void tick(long timeMillis)
	{
	    switch(currentState)
	    {
	        case Flying:
	            fly(timeMillis);
	            break;
	            
	        case TakingOff:
                fly(timeMillis, true);
                break;
                
	        case Sitting:
	            sit(timeMillis);
	            break;
	            
	        case StoppedFlying:
	            break;
	    }
	}

    protected void sit(long timeMillis)
    {
        // Refreshing this every sitting frame keeps the pause out of the next fly delta.
        lastSystemTimeMillis = timeMillis;

        if(timeMillis > pauseTimer)
        {
            //resume from the exact point where the creature had stopped
            currTimeMillis = pauseTimer; 
            rotationTimer += sitDuration;
            // The state becomes TakingOff rather than Flying because the creature is still below
            // the threshold and would otherwise sit again at once.
            currentState = State.TakingOff; 
        }
    }

    protected void fly(long timeMillis)
    {
        fly(timeMillis, false);
    }
    
    protected void fly(long timeMillis, boolean takingOff)
    {
        currTimeMillis += timeMillis - lastSystemTimeMillis;
        lastSystemTimeMillis = timeMillis;

        currentPoint = spline.getCurrentPoint(getRotation());
        double x = currentPoint.x;
        double y = currentPoint.y;
        double z = currentPoint.z;

        // A point 0.0001 further along, wrapped back past 1.0, gives the local direction of
        // travel.
        double nextSplinePoint = getRotation() + 0.0001;
        nextSplinePoint = (nextSplinePoint > 1.0) ? nextSplinePoint-1 : nextSplinePoint;
        Point3D nextPoint = spline.getCurrentPoint(nextSplinePoint);
        
        // These are angles in degrees of the step from the next point back to the current one,
        // projected onto the yz, xz and xy planes. For example, travel purely along +x gives a z
        // rotation of atan2(0, negative) = 180.
        currentRotation.x = (float)(Math.atan2((z - nextPoint.z), (y - nextPoint.y)) * 180 / Math.PI);
        currentRotation.y = (float)(Math.atan2((z - nextPoint.z), (x - nextPoint.x)) * 180 / Math.PI);
        currentRotation.z = (float)(Math.atan2((y - nextPoint.y), (x - nextPoint.x)) * 180 / Math.PI); 

        currentPoint = spline.getCurrentPoint(getRotation());
        
        if(takingOff)
        {
            //track the exact moment when the creature leaves the stem
            if (currentPoint.z > HEIGHT_THRESHOLD)
            {
                currentState = State.Flying; 
            }
        }
        else
        {
            //track the exact moment when the creature touches the stem
            if (currentPoint.z < HEIGHT_THRESHOLD)
            {
                // The pause is drawn uniformly in [SIT_DURATION, 2*SIT_DURATION), so nextFloat
                // 0.25 gives 2500 ms, and pauseTimer marks its end on the wall clock.
                Random random = new Random();
                
                sitDuration = 
                    (long)(random.nextFloat() * SIT_DURATION + SIT_DURATION);
                    
                pauseTimer = lastSystemTimeMillis + sitDuration;
                currentState = State.Sitting;
            }
        }
    }

	public float getScale()
    {
        return scale;
    }
    
    public int getDiffuseTexture()
    {
        return diffuseTexture;
    }
    
    public void setDiffureTexture(int diffuseTexture)
    {
        this.diffuseTexture = diffuseTexture;
    }
}
