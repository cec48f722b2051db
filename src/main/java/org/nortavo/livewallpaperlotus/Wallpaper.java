/*
 * Hosts the lotus live wallpaper, creating a new engine on each request backed by the app's
 * preferences file. The engine builds a LotusRenderer seeded with every stored setting and keeps
 * it in sync by queuing one setter call whenever a matching preference changes. It also maps
 * scroll offsets to the renderer's offsets and turns a quick horizontal swipe into a speed change.
 * Lotus-specific calls cast the inherited renderer field to LotusRenderer.
 */
package org.nortavo.livewallpaperlotus;

import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.BaseWallpaper;

public class Wallpaper extends BaseWallpaper
{
	@Override
	public WallpaperService.Engine onCreateEngine()
	{
		// The preferences file is named after the package and opened in private mode.
		return new TulipEngine(this.getSharedPreferences(getPackageName(), MODE_PRIVATE));
	}

	public class TulipEngine extends WallpaperEngine
	{
	    /**
	     * These record the start of the current touch on ACTION_DOWN so that ACTION_UP can measure
	     * distance and duration.
	     */
	    private long lastTouchTime;
	    private float prevX;
	    private float prevY;

		public TulipEngine(SharedPreferences prefs)
		{
			super(prefs);
		}

		/**
		 * Builds a fresh renderer and copies each of the ten stored settings into it, so it
		 * matches the preferences before any change notification arrives.
		 */
		protected BaseRenderer getRenderer()
		{
			LotusRenderer lotusRenderer = new LotusRenderer(getApplicationContext(), Wallpaper.this);
			lotusRenderer.setResources( getResources() );
			lotusRenderer.setDuckweed(Prefs.getDuckweed(mPreferences));
			lotusRenderer.setPetalName(Prefs.getPetal(mPreferences));
			lotusRenderer.setTimeOfDay(Prefs.getTime(mPreferences));
			lotusRenderer.setFish(Prefs.getFish(mPreferences));
			lotusRenderer.setButterflies(Prefs.getButterflies(mPreferences));
			lotusRenderer.setDragonflies(Prefs.getDragonflies(mPreferences));
			lotusRenderer.setFireflies(Prefs.getFireflies(mPreferences));
			lotusRenderer.setFirefliesColor(Prefs.getFirefliesColor(mPreferences));
			lotusRenderer.setSpeed(Prefs.getSpeed(mPreferences));
            lotusRenderer.setAutoRotate(Prefs.getAutoRotate(mPreferences));
			return lotusRenderer;
		}
		
		@Override
		public void onResume()
		{
		    super.onResume();
		}

        /**
         * Outside preview only the vertical offset follows the scroll, and the horizontal offset
         * is left untouched. An fyOffset of exactly 0 is replaced by the centre 0.5, so 0 never
         * reaches the renderer. In preview, both axes are fixed at 0.5.
         */
        @Override
        public void onOffsetsChanged(float fxOffset, float fyOffset, float fxOffsetStep, float fyOffsetStep, int ixPixelOffset, int iyPixelOffset)
        {
            super.onOffsetsChanged(fxOffset, fyOffset, fxOffsetStep, fyOffsetStep, ixPixelOffset, iyPixelOffset);
            final float offset = 0.5F;
            if(!isPreview())
            {
                final float lotusOffset;
                if(fyOffset == 0)
                {
                    lotusOffset = offset;
                }
                else
                {
                    lotusOffset = fyOffset;
                }
                
                renderer.setYOffset(lotusOffset);
            }
            else
            {
                renderer.setYOffset(offset);
                renderer.setXOffset(offset);
            }
        }
        
        @Override
        public void onTouchEvent(MotionEvent event)
        {
            // ACTION_DOWN starts a gesture by storing its position and time.
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                prevX = event.getX();
                prevY = event.getY();
                lastTouchTime = System.currentTimeMillis();
            }
            
            if(event.getAction() == MotionEvent.ACTION_UP)
            {
                final float currX = event.getX();
                final float currY = event.getY();
                // A swipe counts when it moves more than 30 px horizontally, has |dx/dy| above
                // 0.5, and takes under 700 ms. For dx = 120 and dy = 40 the ratio is 3 and it
                // passes; for dx = 40 and dy = 100 it is 0.4 and fails. A dy of 0 gives an
                // infinite float ratio, which passes. The signed dx is passed on, so the swipe
                // direction reaches changeSpeed.
                final float thres = 30.f;
                final float thresRatio = 0.5f;
                final float maxSwipeMillis = 700;
                float dx = currX - prevX;
                float dy = currY - prevY;
                
                // a quick, mostly horizontal swipe changes the speed
                if(Math.abs(dx) > thres &&
                        Math.abs(dx / dy) > thresRatio &&
                        System.currentTimeMillis() - lastTouchTime < maxSwipeMillis)
                {
                    ((LotusRenderer)renderer).changeSpeed(dx);
                }
            }
        }

		/**
		 * Covers the same ten settings that getRenderer seeds. Each matching key queues a Runnable
		 * instead of calling the renderer directly. The value is read from mPreferences inside the
		 * Runnable, so it reflects the preferences when the event runs, not when the change was
		 * reported. Keys not listed here are ignored. The checks are separate ifs, so each one is
		 * tested for every key.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
		{
			if (key.equals(Prefs.OPT_DUCKWEED))
			{
				queueEvent(new Runnable()
				{
					@Override
					public void run()
					{
						((LotusRenderer)renderer).setDuckweed(Prefs.getDuckweed(mPreferences));
					}
				});
			}
			
			if (key.equals(Prefs.OPT_FISH))
            {
                queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((LotusRenderer)renderer).setFish(Prefs.getFish(mPreferences));
                    }
                });
            }
			
			if (key.equals(Prefs.OPT_BUTTERFLIES))
            {
                queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((LotusRenderer)renderer).setButterflies(Prefs.getButterflies(mPreferences));
                    }
                });
            }
			
			if (key.equals(Prefs.OPT_DRAGONFLIES))
            {
                queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((LotusRenderer)renderer).setDragonflies(Prefs.getDragonflies(mPreferences));
                    }
                });
            }
            
            if (key.equals(Prefs.OPT_FIREFLIES))
            {
                queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((LotusRenderer)renderer).setFireflies(Prefs.getFireflies(mPreferences));
                    }
                });
            }
            
            if (key.equals(Prefs.OPT_PETAL))
			{
				queueEvent(new Runnable()
				{
					@Override
					public void run()
					{
						((LotusRenderer)renderer).setPetalName(Prefs.getPetal(mPreferences));
					}
				});
			}
			
			if (key.equals(Prefs.OPT_TIME))
			{
				queueEvent(new Runnable()
				{
					@Override
					public void run()
					{
						((LotusRenderer)renderer).setTimeOfDay(Prefs.getTime(mPreferences));
					}
				});
			}
			
            if (key.equals(Prefs.OPT_FIREFLIES_COLOR))
            {
                queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((LotusRenderer)renderer).setFirefliesColor(Prefs.getFirefliesColor(mPreferences));
                    }
                });
            }
            
            if (key.equals(Prefs.OPT_SPEED))
            {
                queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((LotusRenderer)renderer).setSpeed(Prefs.getSpeed(mPreferences));
                    }
                });
            }
            
            if (key.equals(Prefs.OPT_AUTOROTATE))
            {
                queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((LotusRenderer)renderer).setAutoRotate(Prefs.getAutoRotate(mPreferences));
                    }
                });
            }
			
		}
	}
}
