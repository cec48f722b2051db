/*
 * Groups the spline a fish follows, its texture handle and its scale, all set in the constructor.
 * Only the texture handle can be replaced later, through setTextureID.
 */
package org.nortavo.livewallpaperlotus;

import org.nortavo.livewallpapertulips.common.Spline3D;

public class FishParams
{
    private Spline3D spline;
    private int textureID;
    private float scale;

    public FishParams(Spline3D spline, int textureID, float scale)
    {
        this.spline = spline;
        this.textureID = textureID;
        this.scale = scale;
    }
    
    public Spline3D getSpline()
    {
        return spline;
    }

    public void setTextureID(int textureID)
    {
        this.textureID = textureID;
    }

    public int getTextureID()
    {
        return textureID;
    }

    public float getScale()
    {
        return scale;
    }

}
