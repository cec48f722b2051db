/*
 * Holds one sprite's placement: the translation and rotation arrays given to the constructor, plus
 * a colour index and a no-dots flag that are set afterwards. The arrays are kept by reference, so
 * later changes made by the caller show through.
 */
package org.nortavo.livewallpaperlotus;

public class BeanParams  implements Comparable
{
    private int colorIndex;
    private Boolean bNoDots;
    private float[] translation;
    private float[] rotation;
    
    public float[] getTranslation()
    {
        return translation;
    }
    
    public void setTranslation(float[] translation)
    {
        this.translation = translation;
    }
    
    public float[] getRotation()
    {
        return rotation;
    }
    
    public void setRotation(float[] rotation)
    {
        this.rotation = rotation;
    }
    
    public BeanParams(float[] translation, float[] rotation)
    {
        this.translation = translation;
        this.rotation = rotation;
    }

    /**
     * Reports every pair as equal. The cast throws ClassCastException when the argument is not a
     * BeanParams.
     */
    @Override
    public int compareTo(Object another)
    {
        BeanParams anotherBP = (BeanParams)another;
        
        return 0;
    }

    public int getColorIndex()
    {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex)
    {
        this.colorIndex = colorIndex;
    }

    /**
     * Returns null until setNoDots has been called, because the field is a Boolean object.
     */
    public Boolean getNoDots()
    {
        return bNoDots;
    }

    public void setNoDots(Boolean bNoDots)
    {
        this.bNoDots = bNoDots;
    }

}
