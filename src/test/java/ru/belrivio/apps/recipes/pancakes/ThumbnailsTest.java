/*
 * Seeds the thumbnail disk cache cache/Thumbs.db with one record for recipe 3, starts the app with
 * the server up, and waits until all three recipe rows replace R.drawable.stub. The file is a run
 * of records, each an int id, an int length and that many bytes. Afterwards it must hold the
 * seeded record first, followed by those of recipes 1 and 2, each equal to the server's 64
 * response. The test then checks that a late, outdated request leaves a reused view alone, and
 * that thumbnails remain once the server is stopped.
 */
package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.UpdatesServer;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailsTest
{
    static boolean stub(View row)
    {
        return shadowOf(((ImageView)row.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId() == R.drawable.stub;
    }

    @Test
    public void thumbnailsComeFromDiskCacheOrServerAndAreAppended() throws Exception
    {
        File folder = new File("stubs/server");
        File thumbs = new File(App.dataFolder(), "cache/Thumbs.db");
        thumbs.getParentFile().mkdirs();
        // UpdatesServer.respond builds the bytes the server would send for the path 3/64, so the
        // seeded record matches a real download.
        byte[] third = UpdatesServer.respond(folder, "3/64");
        DataOutputStream o = new DataOutputStream(new FileOutputStream(thumbs));
        o.writeInt(3);
        o.writeInt(third.length);
        o.write(third);
        o.close();

        HttpServer server = App.server();
        FRecipes recipes = (FRecipes)App.start().getCurrentActivity();
        View[] rows = { App.recipeRow(recipes, 0, 0), App.recipeRow(recipes, 0, 1), App.recipeRow(recipes, 1, 0) };
        for (View row : rows)
            assertTrue(stub(row));
        App.await(() -> !stub(rows[0]) && !stub(rows[1]) && !stub(rows[2]));

        List<Integer> ids = new ArrayList<Integer>();
        DataInputStream in = new DataInputStream(new FileInputStream(thumbs));
        try
        {
            // Reads records until the stream ends; EOFException is this loop's normal way out.
            while (true)
            {
                int id = in.readInt();
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                assertArrayEquals(UpdatesServer.respond(folder, id + "/64"), bytes);
                ids.add(id);
            }
        }
        catch (EOFException e)
        {
            in.close();
        }
        assertEquals(3, ids.size());
        assertEquals(Integer.valueOf(3), ids.get(0));
        assertTrue(ids.contains(1) && ids.contains(2));

        // A row shown again for a recipe in the memory cache keeps its image when its old request
        // ends later.
        ImagesProvider images = ImagesProvider.getInstance(recipes);
        ImageView icon = (ImageView)rows[0].findViewById(android.R.id.icon);
        // The view is first asked for recipe 4, not yet loaded, then reused for recipe 1, which is
        // already in the memory cache.
        icon.setTag(4);
        images.DisplayImage(4, recipes, icon);
        icon.setTag(1);
        images.DisplayImage(1, recipes, icon);
        Drawable shown = icon.getDrawable();
        // A fresh probe view tells when recipe 4's bitmap has arrived, which is when the old
        // request made for icon has ended.
        App.await(() -> {
            ImageView probe = new ImageView(recipes);
            probe.setTag(4);
            images.DisplayImage(4, recipes, probe);
            return probe.getDrawable() instanceof BitmapDrawable;
        });
        // The extra wait and idle let any late result for recipe 4 reach the main thread before
        // the drawable is compared.
        Thread.sleep(100);
        App.idle();
        assertSame(shown, icon.getDrawable());

        // With the server down, a freshly built row still shows a thumbnail, so it came from a
        // cache.
        server.stop(0);
        assertFalse(stub(App.recipeRow(recipes, 0, 0)));
    }
}
