/*
 * Runs update checks from the preferences screen, reached through the Recipes tab's menu, against
 * three servers set in turn as the HTTP proxy. A truncated 3.sqlite3.gz must fail with an EOF
 * toast and leave recipes.dbx and the data folder as they were. For a server that never answers,
 * the check must be cancellable from the progress dialog's button. The stock server must raise the
 * database version from 1 to 2 and add a recipe, and a second check must find nothing new.
 * lastRecipe restarts the main activity before reading the list.
 */
package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Collectors;

import server.UpdatesServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest
{
    private ActivityController<AMain> main;

    /** Preferences from the Recipes tab's menu, then its update item; returns the progress dialog. */
    private ProgressDialog checkUpdates()
    {
        shadowOf((Activity)main.get().getCurrentActivity()).clickMenuItem(AbstractTabHostActivity.MENU_PREFERENCES);
        APreferences preferences = App.next(APreferences.class).get();
        // Row 1 of the preferences list is the update check item; clicking it must open a progress
        // dialog.
        preferences.getListView().performItemClick(null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (ProgressDialog)dialog;
    }

    private String lastRecipe()
    {
        main.pause().stop().restart().resume();
        FRecipes recipes = (FRecipes)main.get().getCurrentActivity();
        // Reads the last child of group 1, where the update is expected to add its new recipe.
        return App.text(App.recipeRow(recipes, 1, recipes.getChildrenCount(1) - 1), android.R.id.text1);
    }

    @Test
    public void updateReplacesCatalogueOnlyWhenNewerAndCancelStopsIt() throws Exception
    {
        File broken = Files.createTempDirectory("broken").toFile();
        new File(broken, "updates").mkdir();
        // Only the first 100 bytes of the real update are kept, so reading it runs into the end of
        // the stream.
        Files.write(new File(broken, "updates/3.sqlite3.gz").toPath(), Arrays.copyOf(Files.readAllBytes(Paths.get("stubs/server/updates/2.sqlite3.gz")), 100));
        App.proxy(UpdatesServer.start(0, broken).getAddress().getPort());
        main = Robolectric.buildActivity(AMain.class).setup();
        File catalogue = new File(AMain.DATA_PATH, "recipes.dbx");
        byte[] before = Files.readAllBytes(catalogue.toPath());

        ProgressDialog failing = checkUpdates();
        App.await(() -> !failing.isShowing());
        // The failure must surface as a toast mentioning EOF, with the catalogue bytes unchanged
        // and only cache and recipes.dbx left in the data folder.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("EOF"));
        assertArrayEquals(before, Files.readAllBytes(catalogue.toPath()));
        assertEquals(Arrays.asList("cache", "recipes.dbx"), Arrays.asList(AMain.DATA_PATH.list()).stream().sorted().collect(Collectors.toList()));
        assertEquals("Оладьи на кефире", lastRecipe());

        // A server that takes the request and does not answer, so the check is still running.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        App.proxy(silent.getLocalPort());
        ShadowToast.reset();
        // Pressing the positive button cancels the check and must close the dialog at once, before
        // any answer arrives.
        checkUpdates().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Closing the socket ends the pending connection; the toast that follows shows the check
        // has ended, and the version must still be 1.
        silent.close();
        App.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(1, RecipesProvider.getInstance(main.get()).getDatabaseVersion());

        // The stock server from stubs/server serves the update that raises the version to 2.
        App.server();
        ProgressDialog progress = checkUpdates();
        App.await(() -> !progress.isShowing());
        assertEquals(2, RecipesProvider.getInstance(main.get()).getDatabaseVersion());
        assertEquals("Оладьи из кабачков", lastRecipe());

        ShadowToast.reset();
        // A second check against the same server must report no updates found and keep version 2.
        ProgressDialog again = checkUpdates();
        App.await(() -> !again.isShowing() && ShadowToast.getLatestToast() != null);
        assertEquals("Обновлений не найдено", ShadowToast.getTextOfLatestToast());
        assertEquals(2, RecipesProvider.getInstance(main.get()).getDatabaseVersion());
    }
}
