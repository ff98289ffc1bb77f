/*
 * Lists the recipes marked as favorite, each with an icon, a name and a notes count. The list is
 * rebuilt from RecipesProvider's groups on every resume, so favorites changed on other screens
 * appear on return. Tapping a row, or choosing Open in its context menu, sets
 * RecipesProvider.CurrentRecipe_m and opens ARecipe. The context menu can also remove the recipe
 * from favorites.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFavorites extends AbstractListActivity implements AdapterView.OnItemClickListener
{
    private ImagesProvider ImagesProvider_m;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ImagesProvider_m = ImagesProvider.getInstance(this);
        getListView().setOnItemClickListener(this);
        getListView().setOnCreateContextMenuListener(this);
        getListView().setCacheColorHint(Color.WHITE);
        getListView().setPadding(5,5,5,5);
    }

    public void onResume()
    {
        // The array is sized from FavoritesCount_m, so that count must equal the number of recipes
        // with favorite set. More favorites would overflow the array, and fewer would leave null
        // slots at the end.
        Data_m = new RecipesProvider.Recipe[RecipesProvider.FavoritesCount_m];
        int c = 0;
        for(RecipesProvider.RecipesGroup g : RecipesProvider.Recipes_m)
        {
            for(RecipesProvider.Recipe r : g.recipes)
            {
                if(r.favorite)
                    Data_m[c++] = r;
            }
        }
        getListView().invalidateViews();
        // The adapter is set again each time because Data_m has just been replaced.
        setListAdapter(this);
        super.onResume();
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ItemCacheObject cx;
        RecipesProvider.Recipe recipe;
        if(convertView == null)
        {
            convertView = Inflater_m.inflate(R.layout.frecipes_item_row_layout,parent,false);
            cx          = new ItemCacheObject(convertView);
        }
        else
        {
            cx = (ItemCacheObject)convertView.getTag();
        }
        
        recipe  = (RecipesProvider.Recipe)Data_m[position];
        
        // The icon view carries the id of the recipe it now shows; recycled rows get a fresh tag
        // before the image is requested.
        cx.ico.setTag(Integer.valueOf(recipe.id));
        ImagesProvider_m.DisplayImage(recipe.id,this,cx.ico);
        
        cx.name.setTextAppearance(this,AMain.TextApperance_m);
        cx.name.setTextColor(Color.BLACK);
        cx.name.setText(recipe.name);
        
        // The count is appended to the label, e.g. notes_str followed by 3. Rows with zero notes
        // hide this line.
        cx.notes.setText(getString(R.string.notes_str) + recipe.notes_count);
        cx.notes.setVisibility(recipe.notes_count > 0 ? View.VISIBLE : View.GONE);

        return(convertView);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        RecipesProvider.CurrentRecipe_m = (RecipesProvider.Recipe)getItem(position);
        startActivity(new Intent(this,ARecipe.class));
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu,v,menuInfo);
        // The chosen recipe is set when the menu opens, so the later action refers to the pressed
        // row.
        RecipesProvider.CurrentRecipe_m = (RecipesProvider.Recipe)getItem(((AdapterView.AdapterContextMenuInfo)menuInfo).position);
        menu.add(0,1,0,getString(R.string.menu_item_open));
        menu.add(0,2,0,getString(R.string.menu_item_del_from_favorites));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo ci = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        if(item.getItemId() == 2)
        {
            // The recipe leaves Data_m at once and the adapter is set again, as in onResume, so its
            // row goes from the list.
            RecipesProvider.CurrentRecipe_m = (RecipesProvider.Recipe)getItem(ci.position);
            RecipesProvider.changeFavoriteState();
            List<Object> rest = new ArrayList<Object>(Arrays.asList(Data_m));
            rest.remove(ci.position);
            Data_m = rest.toArray();
            getListView().invalidateViews();
            setListAdapter(this);
        }
        else
        {
            // Any other item, that is Open, goes the same way as a tap.
            onItemClick(null,null,ci.position,ci.id);
        }
        return true;
    }


    
    @Override
    public long getItemId(int position)
    {
        // Ids here are recipe ids rather than positions, unlike in the base class.
        return ((RecipesProvider.Recipe)Data_m[position]).id;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }


    static class ItemCacheObject
    {
        TextView name;
        TextView notes;
        ImageView ico;
        
        /**
         * Storing itself as the view's tag lets getView skip the lookups on recycled rows.
         */
        public ItemCacheObject(View v)
        {
            name    = (TextView)v.findViewById(android.R.id.text1);
            notes   = (TextView)v.findViewById(R.id.recipes_notes_count);
            ico     = (ImageView)v.findViewById(android.R.id.icon);
            v.setTag(this);
        }
    }
}
