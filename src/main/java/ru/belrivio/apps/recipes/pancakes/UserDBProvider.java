/*
 * Keeps the user's own data, notes per recipe and favorite recipes, in a local SQLite database
 * managed by SQLiteOpenHelper through one lazily created shared instance. Table n holds notes
 * keyed by recipe id with an insert time. Table f holds one row per favorite recipe.
 * RecipesProvider reads counts and flags from it while building its catalogue, and writes favorite
 * changes through setFavoriteState.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDBProvider extends SQLiteOpenHelper {
    
    private static UserDBProvider hInstance;

    private UserDBProvider(Context c) {
        super(c, "notes.dbx", null, 2);
    }
    
    public static UserDBProvider getInstance(Context c) {
        if (hInstance == null) 
            hInstance = new UserDBProvider(c);
        return hInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // atime defaults to the current Unix time in seconds, and getNotesCursor sorts on it.
        db.execSQL("CREATE TABLE n (id integer primary key autoincrement, rid integer, atime integer default (strftime('%s', 'now')), msg text)");
        db.execSQL("CREATE TABLE f (r integer primary key not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moves the older schema forward: the notes table is renamed to n, and each rid in
        // favorites is copied into the new f table.
        db.execSQL("ALTER TABLE notes RENAME TO n");
        db.execSQL("CREATE TABLE f (r integer primary key not null)");
        Cursor c = db.query("favorites", new String[] {"rid",}, null, null, null, null, null);
        while (c.moveToNext()) 
        {
            ContentValues cv = new ContentValues(1);
            cv.put("r", c.getInt(0));
            db.insert("f", null, cv);
        }
        c.close();
    }
    
    /** 
     * Return notes count for recipe
     */
    public int getNotesCount(Integer recipe_id) {
        Cursor c = getNotesCursor(recipe_id);
        int result = c.getCount();    
        c.close();
        return result;
    }
    
    /**
     * Returns new cursor on table n
     * @param recipe_id id of the recipe 
     * @return cursor on recipe's notes
     */
    public Cursor getNotesCursor(Integer recipe_id) {
        // The column list is one string, which becomes the three columns id, atime and msg in the
        // generated query. Notes come newest first.
        return getReadableDatabase().query("n", new String[] { "id, atime, msg" }, "rid=?", new String[] {recipe_id.toString()}, null, null, "atime DESC");
    }
    
    /** 
     * Delete note by id
     */
    public void dropNote(Long id) {
        getWritableDatabase().delete("n", "id=?", new String[] {id.toString()});
    }
    
    /**
     * Insert new note or update if given one
     */
    public void saveNote(Long note_id, int recipe_id, String txt) {
        ContentValues cv = new ContentValues(2);
        cv.put("msg", txt);
        cv.put("rid", recipe_id);
        // A negative note_id means a new note; any other value overwrites the existing row with
        // that id.
        if (note_id < 0)    
            // Need an insert
            getWritableDatabase().insert("n", null, cv);
        else
            getWritableDatabase().update("n", cv, "id=?", new String[]{note_id.toString()});
    }
    
    /** 
     * Check if the given recipe is among the favorites
     */
    public boolean isFavorite(Integer recipe_id) {
        Cursor c = getReadableDatabase().query("f", new String[] { "r" }, "r=?", new String[]{ recipe_id.toString() }, null, null, null);
        boolean result = c.getCount() > 0;    
        c.close();
        return result;
    }
    
    /**
     * @return New favorite state
     */
    public boolean setFavoriteState(boolean state, Integer recipe_id) {
        if (state) {
            ContentValues cv = new ContentValues();
            cv.put("r", recipe_id);
            // r is the primary key, so inserting a recipe already in f fails. insert reports this
            // by returning -1 rather than throwing.
            getWritableDatabase().insert("f", null, cv);
        } else {
            getWritableDatabase().delete("f", "r=?", new String[] {recipe_id.toString()});
        }
        return state;
    }
    
}
