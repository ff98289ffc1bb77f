/*
 * Creates a directory where the thumbnail cache file cache/Thumbs.db belongs, so it cannot be
 * opened as a file. The first recipe row must still replace R.drawable.stub with a thumbnail
 * fetched from the server.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailsCacheErrorTest
{
    @Test
    public void thumbnailsShowWhenTheDiskCacheCannotBeOpened() throws Exception
    {
        new File(App.dataFolder(), "cache/Thumbs.db").mkdirs();
        App.server();
        View row = App.recipeRow((FRecipes)App.start().getCurrentActivity(), 0, 0);
        App.await(() -> !ThumbnailsTest.stub(row));
    }
}
