/*
 * Starts AMain the way a user launches it and checks the first screen. The data folder path must
 * match App.dataFolder, and recipes.dbx must be copied there with content. The tab widget must
 * show two tabs whose labels and state-list icons come from the resources. The test then reads the
 * Recipes tab's adapter directly for its group count and names, and switching to tab index 1 must
 * yield the Favorites activity.
 */
package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;

import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AMainTest
{
    @Test
    public void startMakesDataFolderCopiesCatalogueAndShowsTwoTabs() throws Exception
    {
        AMain main = App.start();
        assertEquals(App.dataFolder(), AMain.DATA_PATH);
        assertTrue(new File(AMain.DATA_PATH, "recipes.dbx").length() > 0);

        TabWidget tabs = main.getTabHost().getTabWidget();
        assertEquals(2, tabs.getTabCount());
        int[] labels = { R.string.tab_recipes, R.string.tab_favorites };
        for (int i = 0; i < 2; i++)
        {
            assertEquals(main.getString(labels[i]), ((TextView)tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
            assertTrue(((ImageView)tabs.getChildTabViewAt(i).findViewById(android.R.id.icon)).getDrawable() instanceof StateListDrawable);
        }
        // The Recipes tab is current right after start, so getCurrentActivity returns it without
        // switching tabs.
        FRecipes recipes = (FRecipes)main.getCurrentActivity();
        assertEquals(2, recipes.getGroupCount());
        assertEquals("Блины", recipes.getGroup(0).name);
        assertEquals("Оладьи на кефире", recipes.getChild(1, 0).name);
        assertTrue(App.tab(main, 1) instanceof FFavorites);
    }
}
