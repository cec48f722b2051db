/*
 * A Dragonfly that also carries an alpha texture handle. Its constructor sets the same spline,
 * rotation interval, scale, fresh rotation point and Flying state as Dragonfly's three-argument
 * constructor.
 */
package org.nortavo.livewallpaperlotus;

import org.nortavo.livewallpapertulips.common.Point3D;
import org.nortavo.livewallpapertulips.common.Spline3D;

public class Butterfly extends Dragonfly
{
    private int alphaTexture;
    
    public Butterfly(Spline3D spline, long rotationInterval, float scale)
    {
        currentRotation = new Point3D();
        this.spline = spline;
        this.rotationInterval = rotationInterval;
        this.scale = scale;
        currentState = State.Flying;
    }

    public int getAlphaTexture()
    {
        return alphaTexture;
    }

    public void setAlphaTexture(int alphaTexture)
    {
        this.alphaTexture = alphaTexture;
    }
}
