/*
 * Robolectric tests that start the launcher, settings and about activities and check the intents
 * they fire and the values they store. Each test builds its own activity, and the shadow of that
 * activity records the intents it starts so they can be read back in order. The settings test
 * changes each option through its preference widget, then reads it back with the static Prefs
 * getters on the same SharedPreferences file that the wallpaper reads.
 */
package org.nortavo.livewallpaperlotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
    @Test
    public void launcherOpensThePickerOnTheWallpaper()
    {
        // setupActivity runs create, start and resume. By the time it returns, the launcher must
        // already have asked for the live wallpaper picker and finished itself.
        Main main = Robolectric.setupActivity(Main.class);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The component has to name the Wallpaper service by its full class name, so renaming or
        // moving that class without updating the launcher fails here.
        assertEquals(new ComponentName("org.nortavo.livewallpaperlotus", "org.nortavo.livewallpaperlotus.Wallpaper"),
            picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsScreenStoresEveryOptionAsTheGettersAndTheSceneRead()
    {
        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        SharedPreferences stored = prefs.getSharedPreferences(Prefs.PREFERENCES, 0);
        for (String key : new String[] {Prefs.OPT_DUCKWEED, Prefs.OPT_FISH, Prefs.OPT_BUTTERFLIES,
            Prefs.OPT_DRAGONFLIES, Prefs.OPT_FIREFLIES, Prefs.OPT_AUTOROTATE})
        {
            // Each checkbox must start checked. Unchecking it has to write false at once, and the
            // read uses a default of true, so a key that was never written also fails.
            CheckBoxPreference box = (CheckBoxPreference)prefs.findPreference(key);
            assertTrue(key, box.isChecked());
            box.setChecked(false);
            assertFalse(key, stored.getBoolean(key, true));
        }

        ListPreference petal = (ListPreference)prefs.findPreference(Prefs.OPT_PETAL);
        assertEquals(Prefs.OPT_PETAL_DEF, petal.getValue());
        // Every entry value of the petal list must come back from getPetal as a name LotusRenderer
        // knows, so adding a list entry with no matching petal fails.
        for (CharSequence value : petal.getEntryValues())
        {
            petal.setValue(value.toString());
            assertTrue(LotusRenderer.PETAL_NAMES.contains(Prefs.getPetal(stored)));
        }
        // Collecting the results in a set shows that the time entries, taken together, reach every
        // TimeOfDay constant through getTime.
        Set<Prefs.TimeOfDay> times = new HashSet<Prefs.TimeOfDay>();
        ListPreference time = (ListPreference)prefs.findPreference(Prefs.OPT_TIME);
        for (CharSequence value : time.getEntryValues())
        {
            time.setValue(value.toString());
            times.add(Prefs.getTime(stored));
        }
        assertEquals(Prefs.TimeOfDay.values().length, times.size());
        ListPreference color = (ListPreference)prefs.findPreference(Prefs.OPT_FIREFLIES_COLOR);
        // The colour list needs exactly one entry per firefly colour, and picking the third entry
        // must read back as colour index 2.
        assertEquals(LotusRenderer.FIREFLY_COLORS.length, color.getEntryValues().length);
        color.setValue(color.getEntryValues()[2].toString());
        assertEquals(2, Prefs.getFirefliesColor(stored));
        ListPreference speed = (ListPreference)prefs.findPreference(Prefs.OPT_SPEED);
        // The default speed is stored as the string "110000", and getSpeed turns the stored string
        // into an int, so "60000" reads back as 60000.
        assertEquals("110000", speed.getValue());
        speed.setValue("60000");
        assertEquals(60000, Prefs.getSpeed(stored));

        PreferenceScreen screen = prefs.getPreferenceScreen();
        // The test relies on order: the about and share entries must be the last two preferences
        // on the screen, so adding one after them breaks this lookup.
        Intent about = screen.getPreference(screen.getPreferenceCount() - 2).getIntent();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        Intent share = screen.getPreference(screen.getPreferenceCount() - 1).getIntent();
        assertEquals("org.nortavo.livewallpaperlotus.SHARE_APP", share.getAction());
        // The custom SHARE_APP action must resolve to the About activity through the package
        // manager, so the same activity serves both the about entry and the share entry.
        assertEquals(About.class.getName(), prefs.getPackageManager().resolveActivity(share, 0).activityInfo.name);
    }

    @Test
    public void aboutLinksToTheSiteAndTheSocialPages()
    {
        About about = Robolectric.setupActivity(About.class);
        // On this build the full-version button must be hidden.
        assertEquals(View.GONE, about.findViewById(R.id.btnFullVersion).getVisibility());
        about.findViewById(R.id.btnWebSite).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse(about.getString(R.string.site_url)), site.getData());

        Set<Uri> pages = new HashSet<Uri>();
        // All three social icons must open ACTION_VIEW pages that differ from the site link. The
        // set size of 3 also proves the three pages differ from each other.
        for (int id : new int[] {R.id.imgFacebook, R.id.imgTwitter, R.id.imgPlus})
        {
            about.findViewById(id).performClick();
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertNotEquals(site.getData(), page.getData());
            pages.add(page.getData());
        }
        assertEquals(3, pages.size());
    }

    @Test
    public void shareActionSendsTheStoreLinkAndFinishes()
    {
        // Only create runs. With the share action, About has to start ACTION_SEND and finish
        // during create without inflating its layout, which is why btnWebSite is null at the end.
        About about = Robolectric.buildActivity(About.class,
            new Intent("org.nortavo.livewallpaperlotus.SHARE_APP")).create().get();
        Intent send = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the ending, the package id query, is checked, so the store host in front of it can
        // change.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=org.nortavo.livewallpaperlotus"));
        assertEquals(about.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(about.isFinishing());
        assertNull(about.findViewById(R.id.btnWebSite));
    }
}
