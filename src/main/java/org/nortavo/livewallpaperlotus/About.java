/*
 * Tells the shared about screen that this build is the full version and gives the package name it
 * stands for.
 */
package org.nortavo.livewallpaperlotus;

import org.nortavo.livewallpapertulips.common.AboutActivity;

public class About extends AboutActivity
{
	public About()
	{
		super();
	}
	@Override
	protected Boolean isFullVersion()
	{
		return true;
	} 

	@Override
	protected String getFullVersionPackageName()
	{
		return "org.nortavo.livewallpaperlotus";
	}
    
}
