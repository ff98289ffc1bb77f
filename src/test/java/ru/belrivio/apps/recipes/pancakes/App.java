/*
 * Test helpers: start the app from AMain as a user does, and the update and picture server
 * stand-in, reached through the JVM's proxy settings as the app runs here.
 */
package ru.belrivio.apps.recipes.pancakes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ExpandableListView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.UpdatesServer;

final class App
{
    static HttpServer server() throws IOException
    {
        HttpServer server = UpdatesServer.start(0, new File("stubs/server"));
        proxy(server.getAddress().getPort());
        return server;
    }

    static void proxy(int port)
    {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Where AMain keeps the app's data, before it has started. */
    static File dataFolder()
    {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/ru.belrivio.apps.recipes.pancakes");
    }

    static AMain start()
    {
        return Robolectric.buildActivity(AMain.class).setup().get();
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    static void await(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(50);
            idle();
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    /** Shows a tab of the host, laid out as the screen draws it. */
    static Activity tab(TabActivity host, int index)
    {
        host.getTabHost().setCurrentTab(index);
        idle();
        host.getWindow().getDecorView().requestLayout();
        idle();
        return host.getCurrentActivity();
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

    /** The Recipes tab's list with its first group expanded. */
    static ExpandableListView firstGroup(FRecipes recipes)
    {
        ExpandableListView list = recipes.getExpandableListView();
        list.expandGroup(0);
        idle();
        return list;
    }

    /** Taps the list's row at that position, which opens a recipe. */
    static ActivityController<ARecipe> open(AbsListView list, int position)
    {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        return next(ARecipe.class);
    }

    static String text(View row, int id)
    {
        return ((TextView)row.findViewById(id)).getText().toString();
    }

    static boolean shown(View row, int id)
    {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The recipe row of the Recipes tab that the adapter builds, as the list shows it. */
    static View recipeRow(FRecipes recipes, int group, int child)
    {
        ExpandableListView list = recipes.getExpandableListView();
        return recipes.getChildView(group, child, false, null, list);
    }

    /** A new process: the app's statics are gone, its files stay. */
    static AMain restart() throws Exception
    {
        UserDBProvider.getInstance(null).close();
        for (Field f : new Field[] { RecipesProvider.class.getDeclaredField("Instance_m"), UserDBProvider.class.getDeclaredField("hInstance") })
        {
            f.setAccessible(true);
            f.set(null, null);
        }
        return start();
    }

    /** Long-presses the row and chooses the context menu's item of that title. */
    static void contextItem(View row, int title)
    {
        row.performLongClick();
        idle();
        AlertDialog menu = (AlertDialog)ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++)
        {
            if (items.getItem(i).toString().equals(row.getContext().getString(title)))
            {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no context item " + row.getContext().getString(title));
    }

    /** The options menu as the activity builds it. */
    static Menu optionsMenu(Activity activity)
    {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }
}
