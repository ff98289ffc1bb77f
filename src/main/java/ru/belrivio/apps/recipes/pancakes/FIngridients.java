/*
 * Lists the ingredients of the current recipe, with section headings mixed in. An entry whose name
 * is null is a heading, and its measure holds the heading text. Other entries show the name on the
 * left and the measure on the right, on alternating backgrounds. Three view types make sure each
 * kind of row is recycled only into rows of the same kind.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FIngridients extends AbstractListActivity
{
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Data_m = RecipesProvider.getIngridients();
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        RecipesProvider.Ingridient i = (RecipesProvider.Ingridient)getItem(position);
        
        ViewCacheObject cx;
        if(convertView == null)
        {
            if(i.name == null)
            {
                convertView = Inflater_m.inflate(R.layout.plain_list_item,parent,false);
                cx = new ViewCacheObject(convertView);
                cx.lt.setBackgroundColor(Color.DKGRAY);
            }
            else
            {
                convertView = Inflater_m.inflate(R.layout.ingridients_list_row,parent,false);
                cx = new ViewCacheObject(convertView);
                // The stripe is set only when the row is made, and recycling by view type keeps it
                // right. For example, position 4 is type 1 and only reuses rows from other even
                // positions.
                if((position % 2) == 0)
                {
                    cx.lt.setBackgroundColor(Color.rgb(0xEF,0xEF,0xFF));
                    cx.rt.setBackgroundColor(Color.rgb(0xEF,0xEF,0xFF));
                }
                else
                {
                    cx.lt.setBackgroundColor(Color.TRANSPARENT);
                    cx.rt.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        else
        {
            cx = (ViewCacheObject)convertView.getTag();
        }
        
        if(i.name == null)
        {
            // The appearance is applied first because it can reset the color and typeface, which
            // are set after it.
            cx.lt.setTextAppearance(this,ARecipe.TextApperance_m);
            cx.lt.setTypeface(Typeface.DEFAULT_BOLD);
            cx.lt.setTextColor(Color.WHITE);
            cx.lt.setText(i.measure);
        }
        else
        {
            cx.lt.setTextAppearance(this,ARecipe.TextApperance_m);
            cx.rt.setTextAppearance(this,ARecipe.TextApperance_m);
            cx.rt.setTypeface(Typeface.SERIF,Typeface.BOLD_ITALIC);
            
            cx.lt.setTextColor(Color.BLACK);
            cx.rt.setTextColor(Color.BLACK);
            cx.lt.setText(i.name);
            cx.rt.setText(i.measure);
        }
        return(convertView);
    }

    @Override
    public int getItemViewType(int position)
    {
        // 0 is a heading, 1 an even item row and 2 an odd one; getViewTypeCount must return 3 to
        // match.
        return(((RecipesProvider.Ingridient)getItem(position)).name == null ? 0 : ((position % 2) == 0) ? 1 : 2);
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }
    
    private static class ViewCacheObject
    {
        TextView lt;
        TextView rt;
        ViewCacheObject(View v)
        {
            lt = (TextView)v.findViewById(android.R.id.text1);
            rt = (TextView)v.findViewById(android.R.id.text2);
            // The holder stores itself as the tag so recycled rows skip the lookups.
            v.setTag(this);
        }
    }
}
