/*
 * Drives the Notes tab of a recipe opened from the Recipes list. The options menu's add item opens
 * a note dialog, and save types into its addnote_txt field and presses the positive button; the
 * notes list and the Recipes row's count badge must follow. The first test covers adding, editing
 * by tap and by context menu, and deleting, including the empty view and the badge. The second
 * checks that a half-typed edit survives recreation of the recipe activity, and that adding still
 * works after a round trip to preferences.
 */
package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotesTest
{
    /**
     * Kept by openNotes so the tests can later rebuild the matching Recipes row and read its notes
     * count.
     */
    private FRecipes recipes;

    /** Opens the first recipe from the Recipes tab and shows its Notes tab. */
    private ActivityController<ARecipe> openNotes()
    {
        recipes = (FRecipes)App.start().getCurrentActivity();
        // Position 1 is the first recipe below the group header at 0, the same recipe that
        // recipeRow(recipes, 0, 0) builds.
        ActivityController<ARecipe> recipe = App.open(App.firstGroup(recipes), 1);
        // Tab index 2 of the recipe host is the Notes tab that notes() casts to FNotes.
        App.tab(recipe.get(), 2);
        return recipe;
    }

    /**
     * Read anew on each call, because after recreate the controller holds a new activity with a
     * new child tab activity.
     */
    private static FNotes notes(ActivityController<ARecipe> recipe)
    {
        return (FNotes)recipe.get().getCurrentActivity();
    }

    /** Types into the open note dialog and saves it. */
    private static void save(String text)
    {
        // Takes the latest alert, so it must be called right after the note dialog has been
        // opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText)dialog.findViewById(R.id.addnote_txt)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    @Test
    public void addEditDeleteNotes()
    {
        ActivityController<ARecipe> recipe = openNotes();
        FNotes notes = notes(recipe);
        ListView rows = notes.getListView();
        assertEquals(View.VISIBLE, rows.getEmptyView().getVisibility());
        assertEquals(notes.getString(R.string.fnotes_empty_list_message), ((TextView)rows.getEmptyView()).getText().toString());

        Menu menu = App.optionsMenu(notes);
        assertNotNull(menu.findItem(AbstractTabHostActivity.MENU_ADD_NOTE));
        assertNotNull(menu.findItem(AbstractTabHostActivity.MENU_FAVORITE_OP));
        assertNotNull(menu.findItem(AbstractTabHostActivity.MENU_PREFERENCES));
        assertNotNull(menu.findItem(AbstractTabHostActivity.MENU_ABOUT));

        shadowOf((Activity)notes).clickMenuItem(AbstractTabHostActivity.MENU_ADD_NOTE);
        save("Меньше сахара");
        assertEquals(1, rows.getChildCount());
        assertEquals("Меньше сахара", App.text(rows.getChildAt(0), android.R.id.text1));
        assertFalse(App.text(rows.getChildAt(0), android.R.id.text2).isEmpty());
        assertEquals(View.GONE, rows.getEmptyView().getVisibility());
        View row = App.recipeRow(recipes, 0, 0);
        assertTrue(App.shown(row, R.id.recipes_notes_count));
        // The badge text is the notes_str string followed by the count, here 1 for the single
        // note.
        assertEquals(notes.getString(R.string.notes_str) + 1, App.text(row, R.id.recipes_notes_count));

        // Tapping a row opens the same dialog, filled with the note's current text for editing.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        assertEquals("Меньше сахара", App.text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.addnote_dlg_frame), R.id.addnote_txt));
        save("Больше сахара");
        assertEquals("Больше сахара", App.text(rows.getChildAt(0), android.R.id.text1));
        App.contextItem(rows.getChildAt(0), R.string.menu_item_edit_note);
        save("Сахар по вкусу");
        // Still one row after editing, so a save from the edit dialog replaces the note instead of
        // adding one.
        assertEquals(1, rows.getChildCount());
        assertEquals("Сахар по вкусу", App.text(rows.getChildAt(0), android.R.id.text1));

        App.contextItem(rows.getChildAt(0), R.string.menu_item_delete_note);
        // With no notes left, the list itself is GONE and the empty view takes its place, and the
        // Recipes row loses its badge.
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.VISIBLE, rows.getEmptyView().getVisibility());
        assertFalse(App.shown(App.recipeRow(recipes, 0, 0), R.id.recipes_notes_count));
    }

    @Test
    public void draftSurvivesRotationAndNotesWorkAfterComingBack()
    {
        ActivityController<ARecipe> recipe = openNotes();
        shadowOf((Activity)notes(recipe)).clickMenuItem(AbstractTabHostActivity.MENU_ADD_NOTE);
        // An empty note is saved as well, which gives the list one row to tap for the edit dialog.
        save("");
        assertEquals(1, notes(recipe).getListView().getChildCount());
        // No row view is passed; the click goes by position 0 and its item id.
        notes(recipe).getListView().performItemClick(null, 0, notes(recipe).getListView().getItemIdAtPosition(0));
        ((EditText)ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.addnote_txt)).setText("Черновик");

        // recreate acts like a rotation: the open dialog and its typed draft must come back in the
        // new activity.
        recipe.recreate();
        App.idle();
        assertEquals("Черновик", App.text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.addnote_dlg_frame), R.id.addnote_txt));
        save("Черновик");
        assertEquals(1, notes(recipe).getListView().getChildCount());
        assertEquals("Черновик", App.text(notes(recipe).getListView().getChildAt(0), android.R.id.text1));

        shadowOf((Activity)notes(recipe)).clickMenuItem(AbstractTabHostActivity.MENU_PREFERENCES);
        App.next(APreferences.class);
        // Going to preferences and back pauses, stops and restarts the recipe activity; a note
        // added afterwards must appear beside the first one, giving two rows.
        recipe.pause().stop().restart().resume();
        App.idle();
        shadowOf((Activity)notes(recipe)).clickMenuItem(AbstractTabHostActivity.MENU_ADD_NOTE);
        save("Ещё одна");
        assertEquals(2, notes(recipe).getListView().getChildCount());
    }
}
