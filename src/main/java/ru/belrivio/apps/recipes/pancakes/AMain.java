/*
 * Hosts the app's top level tabs, one for the recipe list and one for favorites, and prepares the
 * app's data folder on external storage. onCreate first publishes a static Handler and the static
 * DATA_PATH, so other code can reach them once this activity has been created. Other classes build
 * their cache directory under DATA_PATH. Code anywhere can send WM_TERMINATE through Handler_m to
 * show a message and then close this activity.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.TabHost;

import java.io.File;

public class AMain extends AbstractTabHostActivity implements Handler.Callback
{
    /**
     * Set in onCreate, so it stays null until the first AMain has been created; messages sent
     * through it reach handleMessage on the thread that created it.
     */
    public static Handler Handler_m;
    public static final int WM_TERMINATE = 0x01;

    public static File DATA_PATH;

    public void onCreate(Bundle savedInstanceState) throws RuntimeException
    {
        super.onCreate(savedInstanceState);
        
        Handler_m = new Handler(this);

        DATA_PATH = new File(Environment.getExternalStorageDirectory(),"/Android/data/" + getPackageName());
        if (!DATA_PATH.exists())
        {
            // If the folder can neither be found nor made, onCreate throws and the activity never
            // shows.
            if (!DATA_PATH.mkdirs()) throw new RuntimeException();
        }

        Resources res   = getResources();
        TabHost tabHost = getTabHost();
        TabHost.TabSpec spec = null;
        Intent intent;
        
        intent  = new Intent().setClass(this,FRecipes.class);
        spec    = tabHost.newTabSpec("recipes").setIndicator(getString(R.string.tab_recipes),res.getDrawable(R.drawable.ic_tab_recipes)).setContent(intent);
        tabHost.addTab(spec);
        
        intent  = new Intent().setClass(this,FFavorites.class);
        spec    = tabHost.newTabSpec("favorites").setIndicator(getString(R.string.tab_favorites),res.getDrawable(R.drawable.ic_tab_favorites)).setContent(intent);
        tabHost.addTab(spec);
        tabHost.setCurrentTab(0);
    }

    public boolean handleMessage(Message msg)
    {
        boolean res = true;
        switch (msg.what)
        {
            // arg1 must be a string resource id, since it goes to setMessage(int). The dialog
            // cannot be cancelled, so only OK closes it, and OK also finishes this activity.
            case WM_TERMINATE:
                AlertDialog.Builder b    = new AlertDialog.Builder(this);
                b.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int which)
                    {
                        finish();
                    }

                });
                b.setMessage(msg.arg1);
                b.setCancelable(false);
                b.show();
                break;
            
            default:
                // Returning false tells Handler the message was not handled here, so it falls
                // through to the Handler's own handleMessage.
                res = false;
                break;
        }
        return res;
    }

}
