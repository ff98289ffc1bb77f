/*
 * Builds a version-1 notes database by hand, then starts the app and checks that one favorite and
 * two notes carry over: the favorites count is one, recipe rows show the favorite mark and a notes
 * count of two, and the notes list shows the newer note first.
 */
package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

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
        // A fresh test app may have no databases folder yet, and openOrCreateDatabase would fail
        // without it.
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE notes (id integer primary key autoincrement, rid integer, atime integer, msg text)");
        old.execSQL("CREATE TABLE favorites (rid integer)");
        old.execSQL("INSERT INTO notes (rid, atime, msg) VALUES (1, 1000000000, 'Старая'), (1, 1200000000, 'Новая')");
        old.execSQL("INSERT INTO favorites (rid) VALUES (3)");
        // Stamps the file as version 1, so the app meets an older database when it opens it.
        old.setVersion(1);
        old.close();

        FRecipes recipes = (FRecipes)App.start().getCurrentActivity();
        assertEquals(1, RecipesProvider.FavoritesCount_m);
        View favorite = App.recipeRow(recipes, 1, 0), noted = App.recipeRow(recipes, 0, 0);
        assertTrue(App.shown(favorite, R.id.recipes_is_favorite));
        // The label is the notes string followed directly by the count: 2, for the two notes with
        // rid 1.
        assertEquals(recipes.getString(R.string.notes_str) + 2, App.text(noted, R.id.recipes_notes_count));

        ListView notes = ((FNotes)App.tab(App.open(App.firstGroup(recipes), 1).get(), 2)).getListView();
        // Newest first: atime 1200000000 sorts above 1000000000.
        assertEquals("Новая", App.text(notes.getChildAt(0), android.R.id.text1));
        assertEquals("Старая", App.text(notes.getChildAt(1), android.R.id.text1));
        // The older note's second line shows its time, which must still give the year of its
        // stored atime.
        assertTrue(App.text(notes.getChildAt(1), android.R.id.text2).contains("2001"));
    }
}
