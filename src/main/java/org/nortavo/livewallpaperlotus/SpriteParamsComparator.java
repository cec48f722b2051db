/*
 * Orders rows of sprite parameters by the element in one fixed column, using that element's
 * compareTo; the index must exist in both rows being compared.
 */
package org.nortavo.livewallpaperlotus;

import java.util.Comparator;

public class SpriteParamsComparator<SpriteParams extends Comparable> implements Comparator<SpriteParams[]>
{
    private int column;

    public SpriteParamsComparator(int column)
    {
        super();
        this.column = column;
    }

    @Override
    public int compare(SpriteParams[] p1, SpriteParams[] p2)
    {
        return p1[column].compareTo(p2[column]);
    }

}
