/*
 * Lists the notes attached to the current recipe and lets the user add, edit and delete them. The
 * activity acts as its own list adapter: getCount, getItem, getView and the others read straight
 * from one cursor whose columns 0, 1 and 2 hold the note id, its time in seconds and its text. A
 * single dialog serves both adding and editing. mCurrentNoteId is -1 for a new note or the row id
 * of the note being edited, and mNewNoteField is non-null only while the dialog is open. After
 * every save or delete the cursor is requeried and the row count is copied into
 * RecipesProvider.CurrentRecipe_m.notes_count, so the recipe list can show it.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.sql.Timestamp;
import java.text.DateFormat;

public class FNotes extends AbstractListActivity
{
    /**
     * Opened in onCreate for the current recipe and closed in onDestroy; every adapter method moves
     * its position, so none of them rely on where another left it.
     */
    private Cursor          mCursor;
    private UserDBProvider  mUserDatabase;
    private TextView        mEmptyView;
    /**
     * Assigned when the dialog is built and set back to null on save or cancel;
     * onSaveInstanceState uses it to tell whether a draft is open.
     */
    private EditText        mNewNoteField;
    
    /**
     * -1 means the dialog adds a new note; any other value is the database id of the note being
     * edited.
     */
    private long            mCurrentNoteId = -1;
    
    /**
     * Called when the activity is first created
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mUserDatabase = UserDBProvider.getInstance(this);
        // Dereferences CurrentRecipe_m, so a recipe must already be selected, as FRecipes does
        // before starting ARecipe.
        mCursor = mUserDatabase.getNotesCursor(RecipesProvider.CurrentRecipe_m.id);
        mEmptyView = new TextView(getApplication());
        mEmptyView.setText(getString(R.string.fnotes_empty_list_message));
        mEmptyView.setTextColor(Color.GRAY);
        mEmptyView.setGravity(Gravity.CENTER);
        // The empty view is added over the whole content area, and the list shows it whenever the
        // adapter reports no rows.
        addContentView(mEmptyView, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
        registerForContextMenu(getListView());
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        getListView().setEmptyView(mEmptyView);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // id comes from getItemId, which is the cursor's column 0, so a tap opens the
                // dialog in edit mode for that note.
                showEditNoteDlg(id);
            }
        });
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The note id is saved along with the draft text, so a restore reopens the dialog in the
        // same add or edit mode.
        if (mNewNoteField != null)
        {
            outState.putString("e_txt", mNewNoteField.getText().toString());
            outState.putLong("e_id", mCurrentNoteId);
        }
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("e_id"))
        {
            // Reopening the dialog first fills the field from the database (or empty for -1), and
            // the next line then replaces that with the saved draft.
            showEditNoteDlg(savedInstanceState.getLong("e_id"));
            mNewNoteField.setText(savedInstanceState.getString("e_txt"));
        }
    }
    
    @Override
    public void onDestroy()
    {
        if (mCursor != null) mCursor.close();
        super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // MENU_ADD_NOTE is the only id onOptionsItemSelected handles.
        menu.add(Menu.NONE, AbstractTabHostActivity.MENU_ADD_NOTE, Menu.NONE, R.string.menu_item_add_note).setIcon(android.R.drawable.ic_menu_add);  
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        boolean res = false;
        switch (item.getItemId()) 
        {
        case AbstractTabHostActivity.MENU_ADD_NOTE:
            // An id of -1 opens an empty dialog in add mode.
            showEditNoteDlg(-1);
            res = true;
            break;
        }
        return res;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only id 2 is tested in onContextItemSelected, so id 1 and any other id fall through to
        // editing.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_item_edit_note);
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_item_delete_note);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // For this list, menuInfo.id is the row id from getItemId, which is the note's database
        // id.
        long id = menuInfo.id;
        switch (item.getItemId()) 
        {
        case 2:
            mUserDatabase.dropNote(id);
            // The count is refreshed only when requery succeeds; resetting the empty view and
            // invalidating the rows redraws the list, or shows the empty message after the last
            // delete.
            if (mCursor.requery())
            {
                RecipesProvider.CurrentRecipe_m.notes_count = mCursor.getCount();
                getListView().setEmptyView(mEmptyView);
                getListView().invalidateViews();
            }
            break;
            
        default:
            showEditNoteDlg(id);
        }
        return true;
    }
    
    private void showEditNoteDlg(long id)
    {
        AlertDialog.Builder dlg_builder = new AlertDialog.Builder(this);
        
        // The same title is used for adding and editing.
        dlg_builder.setTitle(R.string.menu_item_add_note);
        dlg_builder.setCancelable(true);
        
        dlg_builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which)
            {
                mNewNoteField = null;
            }
        });
        
        dlg_builder.setPositiveButton(R.string.menu_item_save_action, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // mCurrentNoteId is passed as is, so -1 reaches saveNote for a new note.
                mUserDatabase.saveNote(mCurrentNoteId, RecipesProvider.CurrentRecipe_m.id, mNewNoteField.getText().toString());
                if (mCursor.requery())
                {
                    RecipesProvider.CurrentRecipe_m.notes_count = mCursor.getCount();
                    getListView().setEmptyView(mEmptyView);
                    getListView().invalidateViews();
                }
                // Clearing the field marks the dialog closed, so onSaveInstanceState stops storing
                // a draft.
                mNewNoteField = null;
            }
        });
        
        dlg_builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
        {
            public void onCancel(DialogInterface dialog)
            {
                mNewNoteField = null;
            }
        });
        
        FrameLayout layout = (FrameLayout)Inflater_m.inflate(R.layout.fnotes_add_note_dlg, null);
        dlg_builder.setView(layout);
        
        mNewNoteField = (EditText)layout.findViewById(R.id.addnote_txt);
        // In edit mode the current text comes from getItemById, which scans the cursor.
        mNewNoteField.setText(id < 0L ? "" : getItemById(id).msg);
        mCurrentNoteId = id;
        dlg_builder.show();
    }
    
    @Override
    public RecipeNote getItem(int position)
    {
        RecipeNote note = null;
        if (mCursor.moveToPosition(position))
        {
            note = new RecipeNote();
            note.id = mCursor.getLong(0);
            note.atime = mCursor.getLong(1);
            note.msg = mCursor.getString(2);
        }
        return note;
    }

    @Override
    public long getItemId(int position)
    {
        // -1 is returned for a position the cursor cannot reach.
        return mCursor.moveToPosition(position) ? mCursor.getLong(0) : -1;
    }
    
    /**
     * Scans the rows from the first, comparing column 0 with id, and returns the matching note, or
     * null once moveToNext runs past the last row.
     */
    private RecipeNote getItemById(long id)
    {
        mCursor.moveToFirst();
        while (mCursor.getLong(0) != id)
        {
            if (!mCursor.moveToNext()) return null;
        }
        return getItem(mCursor.getPosition());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View res = convertView;
        if (mCursor.moveToPosition(position))
        {
            // Times are stored in seconds and Timestamp takes milliseconds, so a stored 1000
            // becomes 1000000 ms.
            Timestamp atime = new Timestamp(mCursor.getLong(1) * 1000);
            DateFormat localDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
            String mdate = localDateFormat.format(atime);
            
            // A recycled row is reused; a new one is inflated only when convertView is null.
            res = convertView != null ? convertView : Inflater_m.inflate(R.layout.fnotes_list_row, parent, false);
            
            TextView title = (TextView)res.findViewById(android.R.id.text1);
            title.setTextAppearance(this, AbstractTabHostActivity.TextApperance_m);
            title.setTypeface(Typeface.SERIF);
            title.setTextColor(Color.BLACK);
            title.setText(mCursor.getString(2));
            TextView subtitle = (TextView)res.findViewById(android.R.id.text2); 
            subtitle.setText(mdate);
        }
        return res;
    }
    
    @Override
    public boolean isEmpty()
    {
        return mCursor.getCount() < 1;
    }

    @Override
    public int getCount()
    {
        return mCursor.getCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row uses the same layout, so there is one view type, numbered 0.
        return 0;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    /**
     * Fields mirror cursor columns 0, 1 and 2: id, time in seconds and text.
     */
    public class RecipeNote
    {
        long    id;
        long    atime;
        String  msg;
    }
}
