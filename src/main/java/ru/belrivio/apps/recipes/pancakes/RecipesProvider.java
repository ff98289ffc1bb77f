/*
 * Holds the recipe catalogue in static state, loaded from a bundled SQLite database and merged
 * with note counts and favorite flags from UserDBProvider. getInstance builds the single instance.
 * Its constructor copies the database out of the assets if it is absent, opens it and fills
 * Recipes_m through getRecipes. Screens then set CurrentRecipe_m and call the static getters,
 * which query the open database for that recipe. updateDatabase swaps in a downloaded file,
 * reopens it and rebuilds the catalogue.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecipesProvider {
    /**
     * One recipe row. getRecipes fills isnew, notes_count and favorite after construction, and
     * changeFavoriteState later flips favorite.
     */
    static class Recipe {
        public Recipe(int aId, String aName) {
            id = aId;
            name = aName;
        }
        int id;
        CharSequence name;
        boolean isnew;
        int notes_count;
        boolean favorite;
        
    }
    static class RecipesGroup {
        public RecipesGroup(int aId, String aName) {
            id = aId;
            name = aName; 
        }
        int id;
        CharSequence name;
        Recipe[] recipes;
    }
    static class Ingridient {
        String name;
        String measure;
    }
    static class Action {
        int type;
        String data;
    }
    /**
     * Groups in id order, each holding its recipes in id order. getRecipes replaces the whole
     * array each time it runs.
     */
    public static RecipesGroup[] Recipes_m;
    private static Context mContext;
    public static int FavoritesCount_m;
    public static Recipe CurrentRecipe_m;
    private static RecipesProvider Instance_m;

    private static SQLiteDatabase Database_m;

    private static final File DatabaseFile_m = new File(AMain.DATA_PATH, "recipes.dbx");
    private RecipesProvider(Context ctx) throws SQLiteException, Exception {
        mContext = ctx;
        
        // Copy the bundled database out of the assets on first run
        if (!DatabaseFile_m.exists()) {
            InputStream src = ctx.getAssets().open("db.sqlite3");
            try {
                // The copy goes to a temporary file in the same directory and is renamed only
                // after the copy completes. An interrupted copy therefore leaves no partial
                // recipes.dbx for the exists check to accept on the next run.
                File tmp = File.createTempFile("DBX", null, AMain.DATA_PATH);
                try {
                    OutputStream o = new FileOutputStream(tmp, false);
                    try {
                        UtilServices.copyStream(src, o);
                        tmp.renameTo(DatabaseFile_m);
                    } finally {
                        o.close();
                    }
                } catch (Exception e) {
                    tmp.delete();
                    throw e;
                }
            } finally {
                src.close();
            }
        }
        Database_m = SQLiteDatabase.openDatabase(DatabaseFile_m.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        getRecipes();
    }
    
    public void updateDatabase(File sourceDatabase) throws IOException {
        if (Database_m != null && Database_m.isOpen())
            Database_m.close();
        
        try {
            // The reopen sits in finally so the provider always ends with an open database. The
            // catalogue is then rebuilt from whatever file sits at DatabaseFile_m, whether or not
            // the rename succeeded.
            if (!sourceDatabase.renameTo(DatabaseFile_m))
                throw new IOException("Cannot replace " + DatabaseFile_m);
        } finally {
            Database_m = SQLiteDatabase.openDatabase(DatabaseFile_m.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            // Cleared because the old Recipe objects no longer belong to the rebuilt Recipes_m.
            CurrentRecipe_m = null;
            getRecipes();
        }
    }
    
    public static RecipesProvider getInstance(Context ctx) {
        // A failed construction leaves Instance_m null, so the app is asked to terminate and a
        // later call tries again.
        if (Instance_m == null) {
            try {
                Instance_m = new RecipesProvider(ctx);
            } catch (Exception e) {
                TerminateApplicationOnError();
                return null;
            }
        }
        return Instance_m;
    }
    
    public long getDatabaseVersion() {
        Cursor c = Database_m.query("version", new String[] {"version",}, null, null, null, null, null);
        // Returns the first row's value, or 0 when the version table is empty. UpdaterTask sends
        // this number with its update request.
        long res = 0;
        if (c.moveToFirst()) {
            res = c.getLong(0);
        }
        c.close();
        return res;
    }

    private void getRecipes() {
        UserDBProvider userDB = UserDBProvider.getInstance(mContext);
        Cursor c = Database_m.query("groups", new String[] {"id", "name"}, null, null, null, null, "id");
        Recipes_m = new RecipesGroup[c.getCount()];
        FavoritesCount_m = 0;
        int g = 0;
        
        while (c.moveToNext()) {
            Recipes_m[g] = new RecipesGroup(c.getInt(0), c.getString(1));
            Cursor cc = Database_m.query("recipes", new String[]{"id", "name", "isnew"}, "gr=?", new String[]{Recipes_m[g].id + ""} , null, null, "id");
            Recipes_m[g].recipes = new Recipe[cc.getCount()];
            int i = 0;
            while (cc.moveToNext()) {
                Recipes_m[g].recipes[i] = new Recipe(cc.getInt(0), cc.getString(1));
                Recipes_m[g].recipes[i].isnew = cc.getInt(2) > 0;
                // Each recipe costs two queries on the user database: one for its notes and one
                // for its favorite flag.
                Recipes_m[g].recipes[i].notes_count = userDB.getNotesCount(Recipes_m[g].recipes[i].id);
                Recipes_m[g].recipes[i].favorite = userDB.isFavorite(Recipes_m[g].recipes[i].id);
                if (Recipes_m[g].recipes[i].favorite)
                    FavoritesCount_m++;
                i++;
            }
            cc.close();
            g++;
        }
        c.close();
    }
    
    public static void changeFavoriteState() {
        UserDBProvider db = UserDBProvider.getInstance(mContext);
        // Flips the flag in memory first, then persists the new value and adjusts
        // FavoritesCount_m. CurrentRecipe_m must be non-null.
        boolean b = (CurrentRecipe_m.favorite = !CurrentRecipe_m.favorite); 
        if (b) {
            db.setFavoriteState(true, CurrentRecipe_m.id);
            ++FavoritesCount_m;
        } else {
            db.setFavoriteState(false, CurrentRecipe_m.id);
            --FavoritesCount_m;
        }
    }
    
    public static Ingridient[] getIngridients() {
        // The LEFT JOIN keeps a contents row even when no ingredient matches, and then name is
        // null. Rows follow seq order.
        Cursor c = Database_m.rawQuery("SELECT i.name, c.value FROM contents c LEFT JOIN ingridients i ON i.id=c.ingridient WHERE c.recipe=? ORDER BY seq"
                , new String[] {"" + CurrentRecipe_m.id});
        Ingridient[] result = new Ingridient[c.getCount()];
        int i = 0;
        while (c.moveToNext()) {
            result[i] = new Ingridient();
            result[i].name = c.getString(0);
            result[i].measure = c.getString(1);
            i++;
        }
        c.close();
        return result;
    } 
    
    public static Action[] getActions() {
        Cursor c = Database_m.query("actions", new String[] {"type", "value"}, "recipe=?", new String[] { "" + CurrentRecipe_m.id }, null, null, "seq");
        Action[] result = new Action[c.getCount()];
        int i = 0;
        while (c.moveToNext()) {
            result[i] = new Action();
            result[i].type = c.getInt(0);
            result[i].data = c.getString(1);
            i++;
        }
        c.close();
        return result;
    }
    
    private static void TerminateApplicationOnError() {
        // The message carries the resource id of the error text as arg1 for AMain's handler.
        Message notification = AMain.Handler_m.obtainMessage(AMain.WM_TERMINATE, R.string.db_error_exit_msg, 0); 
        notification.sendToTarget();
    }
}
