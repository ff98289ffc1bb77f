package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
    private static String text(View row, int id)
    {
        return ((TextView)row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id)
    {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void browseShowsGroupsAndRecipeRows()
    {
        FRecipes recipes = (FRecipes)App.start().getCurrentActivity();
        ExpandableListView list = recipes.getExpandableListView();
        list.expandGroup(0);
        App.idle();
        assertEquals("Блины", text(list.getChildAt(0), android.R.id.text1));
        View plain = list.getChildAt(1), fresh = list.getChildAt(2);
        assertEquals("Блины на молоке", text(plain, android.R.id.text1));
        assertEquals(R.drawable.stub, shadowOf(((ImageView)plain.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals(Color.WHITE, ((ColorDrawable)plain.getBackground()).getColor());
        assertNotEquals(Color.WHITE, ((ColorDrawable)fresh.getBackground()).getColor());
        assertFalse(shown(plain, R.id.recipes_notes_count));
        assertFalse(shown(plain, R.id.recipes_is_favorite));
        assertEquals("Оладьи", text(list.getChildAt(3), android.R.id.text1));
    }

    @Test
    public void tapAndOpenShowRecipeWithIngredientsAndSteps()
    {
        FRecipes recipes = (FRecipes)App.start().getCurrentActivity();
        ExpandableListView list = recipes.getExpandableListView();
        list.expandGroup(0);
        App.idle();
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        ARecipe recipe = App.next(ARecipe.class).get();
        assertEquals("Блины на молоке", recipe.getTitle().toString());

        ListView ingridients = ((FIngridients)recipe.getCurrentActivity()).getListView();
        assertEquals("Для теста", text(ingridients.getChildAt(0), android.R.id.text1));
        assertEquals("Мука", text(ingridients.getChildAt(1), android.R.id.text1));
        assertEquals("2 стакана", text(ingridients.getChildAt(1), android.R.id.text2));
        assertEquals("Молоко", text(ingridients.getChildAt(2), android.R.id.text1));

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
