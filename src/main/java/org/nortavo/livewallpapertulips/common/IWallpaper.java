package org.nortavo.livewallpapertulips.common;

import com.example.objLoader.TDModel;

/**
 * What a renderer may ask of the view or the service that shows it.
 */
public interface IWallpaper {

	int getSurfaceWidth();

	int getSurfaceHeight();

	TDModel getModelTest();
}
