/*
 * Public-field record linking a model, its shadow animation and their texture and buffer handles;
 * the buffer ids and the index count start at 0.
 */
package org.nortavo.livewallpaperlotus;

import org.nortavo.livewallpapertulips.common.AnimationContainer;
import org.nortavo.livewallpapertulips.common.ModelContainer;

public class FullModel
{
	public int lightMapID;
	public int textureID;
	public ModelContainer model;
	public AnimationContainer shadow;
	public int shadowID;
	public int bufferCoordsID = 0;
	public int bufferIndecesID = 0;
	public int numIndeces = 0;

}
