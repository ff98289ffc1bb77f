/*
 * Checks the Recipes list after start. With group 0 expanded, the positions are the group header,
 * its recipes, then the next group's header. Before any thumbnail arrives, rows show the
 * R.drawable.stub icon, a white background for an ordinary recipe and another colour for a new
 * one, and neither the notes nor the favorite badge. The second test opens a recipe and reads its
 * ingredients tab and then the steps list on tab 1, where section headers are dark grey and steps
 * white; a recipe also opens from the context menu.
 */
package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipesTest
{
    @Test
    public void browseShowsGroupsAndRecipeRows()
    {
        ExpandableListView list = App.firstGroup((FRecipes)App.start().getCurrentActivity());
        assertEquals("Блины", App.text(list.getChildAt(0), android.R.id.text1));
        // Row 1 is the group's first recipe and row 2 its second, whose non-white background is
        // what Start's printout marks as new.
        View plain = list.getChildAt(1), fresh = list.getChildAt(2);
        assertEquals("Блины на молоке", App.text(plain, android.R.id.text1));
        assertEquals(R.drawable.stub, shadowOf(((ImageView)plain.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals(Color.WHITE, ((ColorDrawable)plain.getBackground()).getColor());
        assertNotEquals(Color.WHITE, ((ColorDrawable)fresh.getBackground()).getColor());
        assertFalse(App.shown(plain, R.id.recipes_notes_count));
        assertFalse(App.shown(plain, R.id.recipes_is_favorite));
        // Row 3 is the second group's header, since the first group holds two recipes here.
        assertEquals("Оладьи", App.text(list.getChildAt(3), android.R.id.text1));
    }

    @Test
    public void tapAndOpenShowRecipeWithIngredientsAndSteps()
    {
        ExpandableListView list = App.firstGroup((FRecipes)App.start().getCurrentActivity());
        ARecipe recipe = App.open(list, 1).get();
        assertEquals("Блины на молоке", recipe.getTitle().toString());

        // The ingredients tab is current when a recipe opens; its row 0 is a section header, and
        // later rows pair a name in text1 with an amount in text2.
        ListView ingridients = ((FIngridients)recipe.getCurrentActivity()).getListView();
        assertEquals("Для теста", App.text(ingridients.getChildAt(0), android.R.id.text1));
        assertEquals("Мука", App.text(ingridients.getChildAt(1), android.R.id.text1));
        assertEquals("2 стакана", App.text(ingridients.getChildAt(1), android.R.id.text2));
        assertEquals("Молоко", App.text(ingridients.getChildAt(2), android.R.id.text1));

        ListView steps = ((FActions)App.tab(recipe, 1)).getListView();
        TextView header = (TextView)steps.getChildAt(0), step = (TextView)steps.getChildAt(1);
        assertEquals("Тесто", header.getText().toString());
        assertEquals(Color.DKGRAY, ((ColorDrawable)header.getBackground()).getColor());
        assertEquals("Взбить яйца с сахаром и солью.", step.getText().toString());
        assertEquals(Color.WHITE, ((ColorDrawable)step.getBackground()).getColor());

        App.contextItem(list.getChildAt(2), R.string.menu_item_open);
        assertEquals("Блины с творогом", App.next(ARecipe.class).get().getTitle().toString());
    }
}
