/*
 * Declares an empty type with no fields or methods of its own.
 */
package org.nortavo.livewallpaperlotus;

public class DragonflyParams
{
}
