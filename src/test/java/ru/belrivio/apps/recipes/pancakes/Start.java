/*
 * The app's start here: AMain launched under Robolectric, with the update and picture server
 * stand-in running, printing what its screen shows: the tab labels, then the Recipes tab's groups
 * and their recipes. Run it as the README says (mvn -q test -Dtest=Start).
 */
package ru.belrivio.apps.recipes.pancakes;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start() throws Exception
    {
        App.server();
        AMain main = App.start();
        TabWidget tabs = main.getTabHost().getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("[" + ((TextView)tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText() + "]");
        FRecipes recipes = (FRecipes)main.getCurrentActivity();
        for (int g = 0; g < recipes.getGroupCount(); g++)
        {
            View group = recipes.getGroupView(g, true, null, recipes.getExpandableListView());
            System.out.println(((TextView)group.findViewById(android.R.id.text1)).getText());
            for (int c = 0; c < recipes.getChildrenCount(g); c++)
            {
                View row = App.recipeRow(recipes, g, c);
                TextView notes = (TextView)row.findViewById(R.id.recipes_notes_count);
                System.out.println("    " + ((TextView)row.findViewById(android.R.id.text1)).getText()
                        + (((ColorDrawable)row.getBackground()).getColor() != Color.WHITE ? "  [new]" : "")
                        + (notes.getVisibility() == View.VISIBLE ? "  " + notes.getText() : "")
                        + (row.findViewById(R.id.recipes_is_favorite).getVisibility() == View.VISIBLE ? "  *" : ""));
            }
        }
    }
}
