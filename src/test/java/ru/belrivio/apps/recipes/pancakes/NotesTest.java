package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
    private FRecipes recipes;

    /** Opens the first recipe from the Recipes tab and shows its Notes tab. */
    private ActivityController<ARecipe> openNotes()
    {
        recipes = (FRecipes)App.start().getCurrentActivity();
        ExpandableListView list = recipes.getExpandableListView();
        list.expandGroup(0);
        App.idle();
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        ActivityController<ARecipe> recipe = App.next(ARecipe.class);
        App.tab(recipe.get(), 2);
        return recipe;
    }

    private static FNotes notes(ActivityController<ARecipe> recipe)
    {
        return (FNotes)recipe.get().getCurrentActivity();
    }

    /** Types into the open note dialog and saves it. */
    private static void save(String text)
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText)dialog.findViewById(R.id.addnote_txt)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    private static String note(ListView rows, int position)
    {
        return ((TextView)rows.getChildAt(position).findViewById(android.R.id.text1)).getText().toString();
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
        assertEquals("Меньше сахара", note(rows, 0));
        assertFalse(((TextView)rows.getChildAt(0).findViewById(android.R.id.text2)).getText().toString().isEmpty());
        assertEquals(View.GONE, rows.getEmptyView().getVisibility());
        View row = App.recipeRow(recipes, 0, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.recipes_notes_count).getVisibility());
        assertEquals(notes.getString(R.string.notes_str) + 1, ((TextView)row.findViewById(R.id.recipes_notes_count)).getText().toString());

        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        assertEquals("Меньше сахара", ((EditText)ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.addnote_txt)).getText().toString());
        save("Больше сахара");
        assertEquals("Больше сахара", note(rows, 0));
        App.contextItem(rows.getChildAt(0), R.string.menu_item_edit_note);
        save("Сахар по вкусу");
        assertEquals(1, rows.getChildCount());
        assertEquals("Сахар по вкусу", note(rows, 0));

        App.contextItem(rows.getChildAt(0), R.string.menu_item_delete_note);
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.VISIBLE, rows.getEmptyView().getVisibility());
        assertEquals(View.GONE, App.recipeRow(recipes, 0, 0).findViewById(R.id.recipes_notes_count).getVisibility());
    }

    @Test
    public void draftSurvivesRotationAndNotesWorkAfterComingBack()
    {
        ActivityController<ARecipe> recipe = openNotes();
        shadowOf((Activity)notes(recipe)).clickMenuItem(AbstractTabHostActivity.MENU_ADD_NOTE);
        save("");
        assertEquals(1, notes(recipe).getListView().getChildCount());
        notes(recipe).getListView().performItemClick(null, 0, notes(recipe).getListView().getItemIdAtPosition(0));
        ((EditText)ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.addnote_txt)).setText("Черновик");

        recipe.recreate();
        App.idle();
        assertEquals("Черновик", ((EditText)ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.addnote_txt)).getText().toString());
        save("Черновик");
        assertEquals(1, notes(recipe).getListView().getChildCount());
        assertEquals("Черновик", note(notes(recipe).getListView(), 0));

        shadowOf((Activity)notes(recipe)).clickMenuItem(AbstractTabHostActivity.MENU_PREFERENCES);
        App.next(APreferences.class);
        recipe.pause().stop().restart().resume();
        App.idle();
        shadowOf((Activity)notes(recipe)).clickMenuItem(AbstractTabHostActivity.MENU_ADD_NOTE);
        save("Ещё одна");
        assertEquals(2, notes(recipe).getListView().getChildCount());
    }
}
