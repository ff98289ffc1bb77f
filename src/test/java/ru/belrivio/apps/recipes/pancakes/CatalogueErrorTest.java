/*
 * Writes plain text in place of recipes.dbx before AMain starts, so the app finds a catalogue file
 * it cannot open. The test expects the db_error_exit_msg alert, and pressing its positive button
 * must finish the main activity.
 */
package ru.belrivio.apps.recipes.pancakes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CatalogueErrorTest
{
    @Test
    public void unreadableCatalogueShowsMessageAndOkCloses() throws Exception
    {
        File data = App.dataFolder();
        data.mkdirs();
        FileOutputStream o = new FileOutputStream(new File(data, "recipes.dbx"));
        o.write("not a database".getBytes());
        o.close();

        AMain main = App.start();
        // The alert is read only after queued main-looper tasks have run.
        App.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.db_error_exit_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertTrue(main.isFinishing());
    }
}
