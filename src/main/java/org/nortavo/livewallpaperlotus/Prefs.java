/*
 * Shows the settings screen inflated from R.xml.settings and stores its values in the preferences
 * file named by PREFERENCES. Static getters read each option from whatever SharedPreferences
 * instance they are given, falling back to a default when the key is absent. The activity
 * registers itself as a change listener in onCreate and removes itself in onDestroy. The
 * time-of-day option is mapped from its stored string onto the TimeOfDay enum. The firefly colour
 * and the speed are parsed from strings into ints.
 */
package org.nortavo.livewallpaperlotus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Prefs extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Name of the preferences file. onCreate sets it before addPreferencesFromResource, so the
     * inflated preferences read and write this file rather than the default one.
     */
    public final static String PREFERENCES = "org.nortavo.livewallpaperlotus";
	public final static String OPT_PETAL = "petal";
	public final static String OPT_PETAL_DEF = "white";
	public final static String OPT_TIME = "time";
	public final static String OPT_TIME_DEF = "auto";
	public final static String OPT_DUCKWEED = "duckweed";
	private static final boolean OPT_DUCKWEED_DEF = true;
	public static final String OPT_FISH = "fish";
    private static final boolean OPT_FISH_DEF = true;
	public static final String OPT_BUTTERFLIES = "butterflies";
    private static final boolean OPT_BUTTERFLIES_DEF = true;
    public static final String OPT_DRAGONFLIES = "dragonflies";
    private static final boolean OPT_DRAGONFLIES_DEF = true;
    public static final String OPT_FIREFLIES = "fireflies";
    private static final boolean OPT_FIREFLIES_DEF = true;
    public static final String OPT_FIREFLIES_COLOR = "fireflies_color";
    /**
     * Colour and speed are stored as strings and parsed into ints by the getters, so these
     * defaults must stay valid integers; "110000" becomes 110000.
     */
    private static final String OPT_FIREFLIES_COLOR_DEF = "0";
    public static final String OPT_SPEED = "speed";
    private static final String OPT_SPEED_DEF = "110000";
    public static final String OPT_AUTOROTATE = "autorotate";
    private static final boolean OPT_AUTOROTATE_DEF = true;

    /**
     * Auto is also the fallback for any stored time value that getTime does not recognise.
     */
    public enum TimeOfDay
    {
        Auto,
        Night,
        Dawn,
        Day,
        Dusk
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(PREFERENCES);
		addPreferencesFromResource(R.xml.settings);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Removes the listener registered in onCreate before the activity is torn down.
	 */
	@Override
	protected void onDestroy()
	{
	    getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	    super.onDestroy();
	}
	
	public static boolean getDuckweed(SharedPreferences prefs)
	{
		return prefs.getBoolean(OPT_DUCKWEED, OPT_DUCKWEED_DEF);
	}
	
	public static String getPetal(SharedPreferences prefs)
	{
		return prefs.getString(OPT_PETAL, OPT_PETAL_DEF);
	}

    /**
     * The comparisons are exact and case-sensitive. For example, "dusk" gives Dusk, while "Dusk"
     * or any unknown string gives Auto.
     */
    public static TimeOfDay getTime(SharedPreferences prefs)
	{
    	TimeOfDay time = TimeOfDay.Auto;
    	String timeString = prefs.getString(OPT_TIME, OPT_TIME_DEF);

        if(timeString.equals("auto"))
        {
            time = TimeOfDay.Auto;
        }
        else if(timeString.equals("day"))
        {
            time = TimeOfDay.Day;
        }
        else if(timeString.equals("dusk"))
        {
            time = TimeOfDay.Dusk;
        }
        else if(timeString.equals("dawn"))
        {
            time = TimeOfDay.Dawn;
        }
        else if(timeString.equals("night"))
        {
            time = TimeOfDay.Night;
        }
        else
        {
            time = TimeOfDay.Auto;
        }

		return time;
	}
    
    public static boolean getFish(SharedPreferences prefs)
    {
        return prefs.getBoolean(OPT_FISH, OPT_FISH_DEF);
    }
    
    public static boolean getDragonflies(SharedPreferences prefs)
    {
        return prefs.getBoolean(OPT_DRAGONFLIES, OPT_DRAGONFLIES_DEF);
    }
    
    public static boolean getButterflies(SharedPreferences prefs)
    {
        return prefs.getBoolean(OPT_BUTTERFLIES, OPT_BUTTERFLIES_DEF);
    }
    
    public static boolean getFireflies(SharedPreferences prefs)
    {
        return prefs.getBoolean(OPT_FIREFLIES, OPT_FIREFLIES_DEF);
    }
    
    /**
     * Integer.parseInt throws NumberFormatException when the stored string is not a plain integer;
     * the same holds for getSpeed.
     */
    public static int getFirefliesColor(SharedPreferences prefs)
    {
        return Integer.parseInt(prefs.getString(OPT_FIREFLIES_COLOR, OPT_FIREFLIES_COLOR_DEF));
    }
    
    public static int getSpeed(SharedPreferences prefs)
    {
        return Integer.parseInt(prefs.getString(OPT_SPEED, OPT_SPEED_DEF));
    }
    
    public static boolean getAutoRotate(SharedPreferences prefs)
    {
        return prefs.getBoolean(OPT_AUTOROTATE, OPT_AUTOROTATE_DEF);
    }
    
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	}
}
