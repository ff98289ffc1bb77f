/*
 * Shows the credits.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.app.Activity;
import android.os.Bundle;

/**
 * An empty view: everything on this screen comes from the about_activity layout, with no setup in
 * code.
 */
public class AAbout extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
    }
}
