/*
 * Checks that SpriteParamsComparator built with column 1 sorts rows ascending by that column: 10,
 * 20, 30.
 */
package org.nortavo.livewallpaperlotus;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class SpriteParamsComparatorTest
{
    @Test
    public void ordersRowsByTheirColumn()
    {
        Integer[][] rows = {{1, 30}, {2, 10}, {3, 20}};
        Arrays.sort(rows, new SpriteParamsComparator<Integer>(1));
        assertArrayEquals(new Integer[][] {{2, 10}, {3, 20}, {1, 30}}, rows);
    }
}
