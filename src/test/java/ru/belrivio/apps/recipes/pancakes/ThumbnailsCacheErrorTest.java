package ru.belrivio.apps.recipes.pancakes;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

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
        ImageView icon = (ImageView)App.recipeRow((FRecipes)App.start().getCurrentActivity(), 0, 0).findViewById(android.R.id.icon);
        App.await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.stub);
    }
}
