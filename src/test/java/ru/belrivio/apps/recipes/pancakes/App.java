/*
 * Test helpers: start the app from AMain as a user does, and the update and picture server
 * stand-in, reached through the JVM's proxy settings as the app runs here.
 */
package ru.belrivio.apps.recipes.pancakes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

import server.UpdatesServer;

final class App
{
    static HttpServer server() throws IOException
    {
        HttpServer server = UpdatesServer.start(0, new File("stubs/server"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    static AMain start()
    {
        return Robolectric.buildActivity(AMain.class).setup().get();
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Class<T> type)
    {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("not started: " + type.getSimpleName() + ", but " + intent);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The recipe row of the Recipes tab that the adapter builds, as the list shows it. */
    static View recipeRow(FRecipes recipes, int group, int child)
    {
        ExpandableListView list = recipes.getExpandableListView();
        return recipes.getChildView(group, child, false, null, list);
    }
}
