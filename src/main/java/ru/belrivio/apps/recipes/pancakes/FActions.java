/*
 * Lists the cooking steps of the current recipe, taking them from RecipesProvider once at
 * creation. Each row is one TextView whose look depends on the step's type.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FActions extends AbstractListActivity
{
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Data_m = RecipesProvider.getActions();
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        RecipesProvider.Action a = (RecipesProvider.Action)Data_m[position];
        TextView txt;
        if(convertView == null)
        {
            convertView = Inflater_m.inflate(R.layout.plain_list_item,parent,false);
            txt = (TextView)convertView.findViewById(android.R.id.text1);
            // The TextView is kept as the tag so recycled rows skip the lookup.
            convertView.setTag(txt);
        }
        else
        {
            txt = (TextView)convertView.getTag();
        }
        txt.setText(a.data);
        // The appearance is set before the colors, since a text appearance can replace the text
        // color.
        txt.setTextAppearance(this,AMain.TextApperance_m);
        // With a single view type any row may be reused for any step, so the style is set again
        // each time. Types other than 0 and 1 leave it as it was.
        switch(a.type)
        {
            // plain step
            case 0:
                txt.setTextColor(Color.BLACK);
                txt.setBackgroundColor(Color.WHITE);
                txt.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL);
                break;

            // section header
            case 1:
                txt.setTextColor(Color.WHITE);
                txt.setBackgroundColor(Color.DKGRAY);
                txt.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
                break;
        }
        return convertView;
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
}
