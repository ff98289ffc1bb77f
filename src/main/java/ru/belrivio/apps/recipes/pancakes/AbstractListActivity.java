/*
 * Base for list screens that act as their own ListAdapter over the array Data_m. Subclasses fill
 * Data_m and supply getView, getItemViewType and getViewTypeCount, and the adapter is attached in
 * onStart. Observer registration does nothing, so data changes show only when the rows are
 * redrawn, as onResume does.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.app.ListActivity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.ListAdapter;

public abstract class AbstractListActivity extends ListActivity implements ListAdapter
{
    /**
     * Null or empty means an empty list; getCount and getItem both treat null as zero items.
     */
    protected Object[]          Data_m;
    
    protected LayoutInflater    Inflater_m;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Inflater_m = getLayoutInflater();
        // The white cache hint matches the white background, so scrolling does not flash a
        // different color.
        getListView().setCacheColorHint(Color.WHITE);
        getListView().setBackgroundColor(Color.WHITE);
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        // The adapter is attached only when none is set, so a subclass may set its own earlier.
        if(getListAdapter() == null)
            setListAdapter(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getListView().invalidateViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return(super.onCreateOptionsMenu(menu));
    }

    protected void addContextMenu()
    {
    }
    
    public boolean areAllItemsEnabled()
    {
        return(true);
    }

    public boolean isEnabled(int position)
    {
        return(true);
    }

    public void registerDataSetObserver(DataSetObserver observer) {}

    public void unregisterDataSetObserver(DataSetObserver observer) {}
    
    public boolean hasStableIds()
    {
        return(true);
    }

    public boolean isEmpty()
    {
        return((Data_m == null) || (Data_m.length < 1));
    }

    public int getCount()
    {
        return((Data_m == null) ? 0 : Data_m.length);
    }

    public Object getItem(int position)
    {
        // A position past the end throws; the list only asks for positions below getCount.
        return((Data_m == null) ? null : Data_m[position]);
    }

    public long getItemId(int position)
    {
        return(position);
    }
}
