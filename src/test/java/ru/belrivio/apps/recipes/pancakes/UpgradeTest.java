package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest
{
    @Test
    public void versionOneUserDatabaseKeepsNotesAndFavorites()
    {
        File path = RuntimeEnvironment.getApplication().getDatabasePath("notes.dbx");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE notes (id integer primary key autoincrement, rid integer, atime integer, msg text)");
        old.execSQL("CREATE TABLE favorites (rid integer)");
        old.execSQL("INSERT INTO notes (rid, atime, msg) VALUES (1, 1000000000, 'Старая'), (1, 1200000000, 'Новая')");
        old.execSQL("INSERT INTO favorites (rid) VALUES (3)");
        old.setVersion(1);
        old.close();

        FRecipes recipes = (FRecipes)App.start().getCurrentActivity();
        assertEquals(1, RecipesProvider.FavoritesCount_m);
        View favorite = App.recipeRow(recipes, 1, 0), noted = App.recipeRow(recipes, 0, 0);
        assertEquals(View.VISIBLE, favorite.findViewById(R.id.recipes_is_favorite).getVisibility());
        assertEquals(recipes.getString(R.string.notes_str) + 2, ((TextView)noted.findViewById(R.id.recipes_notes_count)).getText().toString());

        ExpandableListView list = recipes.getExpandableListView();
        list.expandGroup(0);
        App.idle();
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        ListView notes = ((FNotes)App.tab(App.next(ARecipe.class).get(), 2)).getListView();
        assertEquals("Новая", ((TextView)notes.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Старая", ((TextView)notes.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        assertTrue(((TextView)notes.getChildAt(1).findViewById(android.R.id.text2)).getText().toString().contains("2001"));
    }
}
