package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest
{
    @Test
    public void tapOnRecipeOpensIt()
    {
        AMain main = App.start();
        FRecipes recipes = (FRecipes)main.getCurrentActivity();
        ExpandableListView list = recipes.getExpandableListView();
        list.expandGroup(0);
        App.idle();
        System.out.println("children " + list.getChildCount());
        assertTrue(list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1)));
        ARecipe recipe = App.next(ARecipe.class).get();
        System.out.println(recipe.getTitle());
        FIngridients ingr = (FIngridients)recipe.getCurrentActivity();
        System.out.println(ingr.getListView().getChildCount() + " " + ingr.getCount());
        recipe.getTabHost().setCurrentTab(1);
        FActions act = (FActions)recipe.getCurrentActivity();
        System.out.println(act.getCount());
        recipe.getTabHost().setCurrentTab(2);
        System.out.println(recipe.getCurrentActivity());
        recipe.getTabHost().setCurrentTab(3);
        System.out.println(recipe.getCurrentActivity());
    }
}
