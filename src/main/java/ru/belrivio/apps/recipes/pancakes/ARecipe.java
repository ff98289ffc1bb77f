/*
 * Shows one chosen recipe as four tabs: ingredients, steps, notes and images. The recipe comes
 * from the static RecipesProvider.CurrentRecipe_m, set by the list that opened this activity, so
 * that field must be set before the activity starts. The options menu adds a favorite toggle ahead
 * of the shared preferences and about items.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

public class ARecipe extends AbstractTabHostActivity
{
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Resources res   = getResources();
        TabHost tabHost = getTabHost();
        TabHost.TabSpec spec = null;
        Intent intent;
        
        intent  = new Intent().setClass(this, FIngridients.class);
        spec    = tabHost.newTabSpec("ingridients").setIndicator(getString(R.string.tab_ingridients),res.getDrawable(R.drawable.ic_tab_ingridients)).setContent(intent);
        tabHost.addTab(spec);
        
        intent  = new Intent().setClass(this, FActions.class);
        spec    = tabHost.newTabSpec("actions").setIndicator(getString(R.string.tab_actions),res.getDrawable(R.drawable.ic_tab_actions)).setContent(intent);
        tabHost.addTab(spec);

        intent  = new Intent().setClass(this, FNotes.class);
        spec    = tabHost.newTabSpec("notes").setIndicator(getString(R.string.tab_notes),res.getDrawable(R.drawable.ic_tab_notes)).setContent(intent);
        tabHost.addTab(spec);

        intent  = new Intent().setClass(this, FImages.class);
        spec    = tabHost.newTabSpec("images").setIndicator(getString(R.string.tab_images),res.getDrawable(R.drawable.ic_tab_images)).setContent(intent);
        tabHost.addTab(spec);
        
        tabHost.setCurrentTab(0);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // With no recipe chosen there is nothing to show, so the activity closes rather than
        // filling the title and tabs.
        if(RecipesProvider.CurrentRecipe_m == null)
            finish();
        else
            setTitle(RecipesProvider.CurrentRecipe_m.name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Added before super, so it comes ahead of preferences and about; its title reads the
        // current favorite flag.
        menu.add(0,MENU_FAVORITE_OP,0,RecipesProvider.CurrentRecipe_m.favorite ? R.string.menu_item_del_from_favorites : R.string.menu_item_add_to_favorites).setIcon(android.R.drawable.ic_menu_agenda);
        return(super.onCreateOptionsMenu(menu));
    }

    @Override
    public void onOptionsMenuClosed(Menu menu)
    {
        // The title is refreshed after every close so the next opening shows the flag as it now
        // stands; for example, after adding the recipe to favorites, the item reads as remove.
        menu.findItem(MENU_FAVORITE_OP).setTitle(RecipesProvider.CurrentRecipe_m.favorite ? R.string.menu_item_del_from_favorites : R.string.menu_item_add_to_favorites);
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // super starts preferences or about for those ids. Its result is ignored, so false is
        // returned for them.
        super.onOptionsItemSelected(item);
        if(item.getItemId() == MENU_FAVORITE_OP)
        {
            RecipesProvider.changeFavoriteState();
            return true;
        }
        return false;
    }
}
