/*
 * Marks one recipe as a favorite from the Recipes list's context menu and a second one from the
 * recipe screen's options menu. It checks the star on the row, the menu title flipping between add
 * and delete, and RecipesProvider.FavoritesCount_m. App.restart then clears the providers' static
 * instances to act as a new process, and the Favorites tab must list both recipes from the saved
 * user database. Rows must open recipes by tap and by context menu, and deleting one must leave a
 * single row.
 */
package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/* One test: the restart keeps the user database's path only while a single test runs in the JVM. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest
{
    @Test
    public void favoritesToggleListAndLastAcrossRestart() throws Exception
    {
        AMain main = App.start();
        ExpandableListView list = App.firstGroup((FRecipes)main.getCurrentActivity());
        // Child index 1 is the first recipe row, because index 0 of the expanded list is the group
        // header.
        App.contextItem(list.getChildAt(1), R.string.menu_item_add_to_favorites);
        assertTrue(App.shown(list.getChildAt(1), R.id.recipes_is_favorite));

        // Position 2 is the group's second recipe, so the two favorites are different recipes and
        // the count reaches 2.
        ARecipe recipe = App.open(list, 2).get();
        assertEquals(recipe.getString(R.string.menu_item_add_to_favorites), App.optionsMenu(recipe).findItem(AbstractTabHostActivity.MENU_FAVORITE_OP).getTitle());
        shadowOf((Activity)recipe).clickMenuItem(AbstractTabHostActivity.MENU_FAVORITE_OP);
        assertEquals(recipe.getString(R.string.menu_item_del_from_favorites), App.optionsMenu(recipe).findItem(AbstractTabHostActivity.MENU_FAVORITE_OP).getTitle());
        assertEquals(2, RecipesProvider.FavoritesCount_m);

        main = App.restart();
        FFavorites favorites = (FFavorites)App.tab(main, 1);
        ListView rows = favorites.getListView();
        assertEquals(2, rows.getChildCount());
        assertEquals("Блины на молоке", App.text(rows.getChildAt(0), android.R.id.text1));
        assertEquals("Блины с творогом", App.text(rows.getChildAt(1), android.R.id.text1));

        assertEquals("Блины с творогом", App.open(rows, 1).get().getTitle().toString());
        App.contextItem(rows.getChildAt(0), R.string.menu_item_open);
        assertEquals("Блины на молоке", App.next(ARecipe.class).get().getTitle().toString());

        App.contextItem(rows.getChildAt(0), R.string.menu_item_del_from_favorites);
        assertEquals(1, RecipesProvider.FavoritesCount_m);
        assertEquals(1, rows.getChildCount());
        assertEquals("Блины с творогом", App.text(rows.getChildAt(0), android.R.id.text1));
        // Leaving the Favorites tab and showing it again checks that the removal still holds when
        // the tab is redisplayed, not only in the open list.
        App.tab(main, 0);
        App.tab(main, 1);
        assertEquals(1, rows.getChildCount());
        assertEquals("Блины с творогом", App.text(rows.getChildAt(0), android.R.id.text1));
    }
}
