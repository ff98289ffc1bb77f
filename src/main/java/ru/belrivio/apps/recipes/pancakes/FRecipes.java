/*
 * Shows the recipe catalogue as an expandable list: the groups are RecipesProvider.Recipes_m and
 * the children are each group's recipes array. The activity is its own ExpandableListAdapter and
 * reads the static arrays on every call instead of keeping a copy. Tapping a recipe, or choosing
 * the first context item, stores it in RecipesProvider.CurrentRecipe_m and starts ARecipe; the
 * second context item toggles its favorite flag through RecipesProvider.changeFavoriteState.
 * Thumbnails are requested from ImagesProvider, which shows a stub until the image is loaded.
 * onResume redraws the rows, so notes counts or favorite flags changed on other screens appear
 * here.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

public class FRecipes extends ExpandableListActivity implements ExpandableListAdapter, ExpandableListView.OnChildClickListener
{
    /**
     * Assigned only when RecipesProvider.getInstance returns non-null; the adapter is set under
     * the same condition.
     */
    private LayoutInflater  Inflater_m;
    private ImagesProvider  ImagesProvider_m;
    
    /**
     * View holder kept in the row's tag so a recycled group row skips findViewById.
     */
    private static final class ItemCacheGroup 
    {
        TextView        name;
        ItemCacheGroup(View row) 
        {
            name = (TextView)row.findViewById(android.R.id.text1);
            row.setTag(this);
        }
    }
    
    private static final class ItemCacheRecipe 
    {
        TextView    name;
        TextView    notes;
        ImageView   ico;
        ImageView   favorite;
        
        /**
         * The star image is set once here; each bind only changes its visibility.
         */
        ItemCacheRecipe(View row) 
        {
            name = (TextView)row.findViewById(android.R.id.text1);
            notes = (TextView)row.findViewById(R.id.recipes_notes_count);
            ico = (ImageView)row.findViewById(android.R.id.icon);
            favorite = (ImageView)row.findViewById(R.id.recipes_is_favorite);
            favorite.setImageResource(android.R.drawable.star_on);
            row.setTag(this);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If the provider is null, no adapter is set and the list stays empty.
        RecipesProvider rp = RecipesProvider.getInstance(this);
        if (rp != null)
        {
            Inflater_m = getLayoutInflater();
            ImagesProvider_m = ImagesProvider.getInstance(this);
            getExpandableListView().setOnChildClickListener(this);
            getExpandableListView().setOnCreateContextMenuListener(this);
            getExpandableListView().setCacheColorHint(Color.WHITE);
            setListAdapter(this);
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // With no recipe selected the adapter is set again; otherwise only the rows are redrawn,
        // which picks up changes made to the selected recipe. Without a provider none is set.
        if (Inflater_m != null && RecipesProvider.CurrentRecipe_m == null)
            setListAdapter(this);
        else
            getExpandableListView().invalidateViews();
    }
    
    /**
     * Observers are not kept; changes are shown through invalidateViews or setListAdapter instead
     * of notifications.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
    }

    @Override
    public int getGroupCount()
    {
        // The count is read from the static array each time, so it always matches what getGroup
        // indexes.
        return RecipesProvider.Recipes_m.length;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return RecipesProvider.Recipes_m[groupPosition].recipes.length;
    }

    @Override
    public RecipesProvider.RecipesGroup getGroup(int groupPosition)
    {
        return RecipesProvider.Recipes_m[groupPosition];
    }

    @Override
    public RecipesProvider.Recipe getChild(int groupPosition, int childPosition)
    {
        return RecipesProvider.Recipes_m[groupPosition].recipes[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return RecipesProvider.Recipes_m[groupPosition].id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return RecipesProvider.Recipes_m[groupPosition].recipes[childPosition].id;
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids come from the id fields of the groups and recipes rather than from positions.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View row = convertView;
        ItemCacheGroup cache_item;
        if (row == null) 
        {
            row = Inflater_m.inflate(R.layout.frecipes_group_row_layout, parent, false);
            cache_item = new ItemCacheGroup(row);
        } 
        else
        {
            // A recycled row carries the holder that its constructor stored in the tag.
            cache_item = (ItemCacheGroup)row.getTag();
        }
        RecipesProvider.RecipesGroup group = getGroup(groupPosition);
        cache_item.name.setText(group.name);
        cache_item.name.setTextColor(Color.BLACK);
        return row;    
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View row = convertView;
        ItemCacheRecipe cache_item;
        if (row == null) 
        {
            row = Inflater_m.inflate(R.layout.frecipes_item_row_layout, parent, false);
            cache_item = new ItemCacheRecipe(row);
        } 
        else
        {
            cache_item = (ItemCacheRecipe)row.getTag();
        }
        RecipesProvider.Recipe item = RecipesProvider.Recipes_m[groupPosition].recipes[childPosition];
        // The colour is set for both cases because a recycled row may still have the highlight of
        // a new recipe.
        row.setBackgroundColor(item.isnew ? Color.rgb(255, 220, 200) : Color.WHITE);
        cache_item.ico.setTag(Integer.valueOf(item.id)); 
        // Shows a cached bitmap at once, or a stub while the image is queued for loading.
        ImagesProvider_m.DisplayImage(item.id, this, cache_item.ico);
        cache_item.name.setTextAppearance(this, AMain.TextApperance_m);
        cache_item.name.setTextColor(Color.BLACK); 
        cache_item.name.setText(item.name);
        // The notes label is hidden when the count is zero, so "0" is never shown.
        cache_item.notes.setVisibility(item.notes_count > 0 ? View.VISIBLE : View.GONE);
        cache_item.notes.setText(getString(R.string.notes_str) + item.notes_count);
        cache_item.favorite.setVisibility(item.favorite ? View.VISIBLE : View.GONE);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public boolean isEmpty()
    {
        return RecipesProvider.Recipes_m.length < 1;
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {
    }

    @Override
    public void onGroupCollapsed(int groupPosition)
    {
    }

    @Override
    public long getCombinedChildId(long groupId, long childId)
    {
        // The group id goes in the upper bits and only the low 16 bits of the child id are kept;
        // for example group 3 and child 5 give (3 << 16) | 5 = 196613.
        return (groupId << 16) | (childId & 0xFFFF);
    }

    @Override
    public long getCombinedGroupId(long groupId)
    {
        return (groupId << 16);
    }
    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        // parent is null only when onContextItemSelected calls this, and that method has already
        // set CurrentRecipe_m.
        if (parent != null)
            RecipesProvider.CurrentRecipe_m = RecipesProvider.Recipes_m[groupPosition].recipes[childPosition];
        startActivity(new Intent(this, ARecipe.class));
        return true;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The packed position tells group headers apart from recipe rows and gives both indexes.
        long packedPos = ((ExpandableListView.ExpandableListContextMenuInfo)menuInfo).packedPosition;
        // the menu applies to recipes only, not to group headers
        if (ExpandableListView.getPackedPositionType(packedPos) != ExpandableListView.PACKED_POSITION_TYPE_CHILD)
            return;
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
        int childPosition = ExpandableListView.getPackedPositionChild(packedPos);
        // The recipe is selected while the menu is built, so the second item's label matches its
        // current favorite state.
        RecipesProvider.CurrentRecipe_m = RecipesProvider.Recipes_m[groupPosition].recipes[childPosition];
        menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.menu_item_open));
        menu.add(Menu.NONE, 2, Menu.NONE, getString(RecipesProvider.CurrentRecipe_m.favorite ? R.string.menu_item_del_from_favorites : R.string.menu_item_add_to_favorites));
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        ExpandableListView.ExpandableListContextMenuInfo menuInfo = (ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();
        int groupPos = ExpandableListView.getPackedPositionGroup(menuInfo.packedPosition);
        int childPos = ExpandableListView.getPackedPositionChild(menuInfo.packedPosition);
        // The recipe is selected again from the menu info rather than relying on the value set
        // when the menu was built.
        RecipesProvider.CurrentRecipe_m = RecipesProvider.Recipes_m[groupPos].recipes[childPos];
        switch (item.getItemId()) 
        {
        case 2:
            // changeFavoriteState takes no argument, so the recipe is assigned to CurrentRecipe_m
            // just above before it is called; invalidateViews then redraws the star.
            RecipesProvider.changeFavoriteState();
            getExpandableListView().invalidateViews();
            break;
            
        default:
            // Item 1 ("open") reuses onChildClick with a null parent, which keeps the recipe
            // already selected.
            onChildClick(null, null, groupPos, childPos, menuInfo.id);
        }
        return true;
    }
}
