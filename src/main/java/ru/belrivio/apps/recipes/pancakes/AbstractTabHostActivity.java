/*
 * Base for the tabbed screens. It sets the tab host layout, reads the font size preference on each
 * resume and offers preferences and about in the options menu. The chosen text appearance is kept
 * in a static field that the list screens read when drawing rows.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

public abstract class AbstractTabHostActivity extends TabActivity
{
    /**
     * This field is static and shared by every screen, so the last resumed tab host decides its
     * value.
     */
    public static      int TextApperance_m = android.R.style.TextAppearance_Medium;
    
    public static final int MENU_PREFERENCES    = 1;
    public static final int MENU_ABOUT          = 2;
    public static final int MENU_FAVORITE_OP    = 3;
    public static final int MENU_CHECK_UPDATES  = 4;
    public static final int MENU_ADD_NOTE       = 8;
    
    public void onCreate(Bundle savedInstanceState) throws RuntimeException
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.tabhost_activity);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        String fontSize = PreferenceManager.getDefaultSharedPreferences(this).getString("font-size","M");
        // L gives large, S gives small, and any other value, including the default M, gives
        // medium. Reading it on each resume applies a change made in the preferences screen once
        // the user comes back.
        TextApperance_m = fontSize.equals("L") ? android.R.style.TextAppearance_Large : (fontSize.equals("S") ? android.R.style.TextAppearance_Small : android.R.style.TextAppearance_Medium);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0,MENU_PREFERENCES,0,R.string.preferences_str).setIcon(android.R.drawable.ic_menu_preferences);
        menu.add(0,MENU_ABOUT,0,R.string.about_str).setIcon(android.R.drawable.ic_menu_help);
        return(super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == MENU_PREFERENCES)
        {
            startActivity(new Intent(this,APreferences.class));
        }
        if(item.getItemId() == MENU_ABOUT)
        {
            startActivity(new Intent(this,AAbout.class));
        }
        // Returns true for every item, including ids this class does not handle.
        return true;
    }
}
