package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;

import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AMainTest
{
    @Test
    public void startShowsTabsAndCopiesCatalogue()
    {
        AMain main = Robolectric.buildActivity(AMain.class).setup().get();
        TabHost tabs = main.getTabHost();
        assertEquals(2, tabs.getTabWidget().getTabCount());
        FRecipes recipes = (FRecipes)main.getCurrentActivity();
        assertEquals(2, recipes.getGroupCount());
        assertTrue(new File(AMain.DATA_PATH, "recipes.dbx").exists());
        ExpandableListView list = recipes.getExpandableListView();
        System.out.println(list.getChildCount());
    }
}
