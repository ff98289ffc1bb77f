/*
 * Changes the font-size list preference to S and then to L through the preferences screen, opened
 * from the Recipes menu. After each change, the main activity is paused, stopped, restarted and
 * resumed, and a recipe row's text size is compared with the size measured before any change. A
 * second test opens About from the main menu and checks the credits text.
 */
package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.ListPreference;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest
{
    @Test
    public void fontSizeChangesListRowsOnComingBack()
    {
        ActivityController<AMain> main = Robolectric.buildActivity(AMain.class).setup();
        FRecipes recipes = (FRecipes)main.get().getCurrentActivity();
        ExpandableListView list = App.firstGroup(recipes);
        // The default size is read once, before the loop; each pass expects S to be smaller and L
        // larger than it.
        float medium = ((TextView)list.getChildAt(1).findViewById(android.R.id.text1)).getTextSize();
        String[] sizes = { "S", "L" };
        for (String size : sizes)
        {
            shadowOf((Activity)recipes).clickMenuItem(AbstractTabHostActivity.MENU_PREFERENCES);
            APreferences preferences = App.next(APreferences.class).get();
            ((ListPreference)preferences.findPreference("font-size")).setValue(size);
            main.pause().stop().restart().resume();
            list.expandGroup(0);
            App.idle();
            float now = ((TextView)list.getChildAt(1).findViewById(android.R.id.text1)).getTextSize();
            // Each pass is checked against the default size, not against the previous pass, so L
            // must exceed the default even after S was applied.
            assertTrue(size + ": " + now + " against " + medium, size.equals("S") ? now < medium : now > medium);
        }
    }

    @Test
    public void aboutShowsCredits()
    {
        shadowOf((Activity)App.start()).clickMenuItem(AbstractTabHostActivity.MENU_ABOUT);
        AAbout about = App.next(AAbout.class).get();
        assertEquals(about.getString(R.string.app_credits), ((TextView)about.findViewById(R.id.about_credits)).getText().toString());
    }
}
