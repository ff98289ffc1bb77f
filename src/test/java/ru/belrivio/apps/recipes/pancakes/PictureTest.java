/*
 * Opens recipes from the Recipes list with the local update server as the HTTP proxy, and waits on
 * each recipe's Images tab until its frame holds the picture or an error text. The first load must
 * write cache/1.jpg under the data folder. After the server is stopped, the same recipe still
 * shows an image, while recipe 2 shows fimages_load_error_message and leaves no cache file.
 */
package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;

import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PictureTest
{
    /** Opens the recipe at that row of the first group and shows its Images tab, once loaded. */
    private static FrameLayout picture(ExpandableListView list, int position) throws Exception
    {
        FImages images = (FImages)App.tab(App.open(list, position).get(), 3);
        FrameLayout frm = (FrameLayout)images.findViewById(R.id.frm);
        // A second child in the frame marks the end of loading; await polls 200 times at 50 ms,
        // about ten seconds, before failing.
        App.await(() -> frm.getChildCount() == 2);
        return frm;
    }

    @Test
    public void pictureIsFetchedCachedAndShownOrErrorShown() throws Exception
    {
        HttpServer server = App.server();
        FRecipes recipes = (FRecipes)App.start().getCurrentActivity();
        ExpandableListView list = App.firstGroup(recipes);

        FrameLayout frm = picture(list, 1);
        assertTrue(frm.getChildAt(1) instanceof ImageView);
        assertNotNull(((ImageView)frm.getChildAt(1)).getDrawable());
        assertFalse(frm.findViewById(R.id.pbar).isShown());
        File cached = new File(AMain.DATA_PATH, "cache/1.jpg");
        assertTrue(cached.length() > 0);

        server.stop(0);
        assertTrue(picture(list, 1).getChildAt(1) instanceof ImageView);
        TextView error = (TextView)picture(list, 2).getChildAt(1);
        assertEquals(recipes.getString(R.string.fimages_load_error_message), error.getText().toString());
        assertFalse(new File(AMain.DATA_PATH, "cache/2.jpg").exists());
    }
}
