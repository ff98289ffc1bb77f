/*
 * Checks for a newer recipe database, downloads it in the background, then hands it to
 * RecipesProvider.updateDatabase. onShow must run before execute, because onPreExecute reads the
 * current database version through mActivity. doInBackground requests the update for that version
 * and writes the gzip body, decompressed, into a temporary file. onPostExecute installs that file
 * on the UI thread. A progress dialog shows the state, and its cancel button cancels the task.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public class UpdaterTask extends AsyncTask<Void, Integer, File> implements DialogInterface.OnClickListener {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private long mCurrentDatabaseVersion;
    
    public void onShow(Activity c) {
        mActivity = c;
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setButton(mActivity.getString(android.R.string.cancel), this);
        mProgressDialog.setMessage(mActivity.getString(R.string.update_connecting_message));
        mProgressDialog.show();
    }
    
    public void onHide() {
        mProgressDialog.dismiss();
        mProgressDialog = null;
        mActivity = null;
    }
    
    /**
     * cancel(true) may interrupt the download. A cancelled AsyncTask gets onCancelled instead of
     * onPostExecute, so no file is installed.
     */
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling by user
        mProgressDialog.dismiss();
        this.cancel(true);
    }
    
    @Override
    protected void onCancelled () {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        RecipesProvider p = RecipesProvider.getInstance(mActivity);
        mCurrentDatabaseVersion = p.getDatabaseVersion();
    }

    @Override
    protected void onPostExecute(File result) {
        // Kept in a local because onHide clears mActivity, while the install and any error toast
        // still need a context.
        Activity activity = mActivity;
        onHide();
        
        if (result != null) {
            try {
                RecipesProvider.getInstance(activity).updateDatabase(result);
            } catch (IOException e) {
                // The downloaded file is removed if it could not be moved into place.
                result.delete();
                Toast t = Toast.makeText(activity.getBaseContext(), e.toString(), Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
            
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {        
        // The progress value is ignored; any update just switches the message from connecting to
        // downloading.
        mProgressDialog.setMessage(mActivity.getString(R.string.update_downloading_message));
    }

    @Override
    protected File doInBackground(Void... nothing) {
        File tmp_result = null;
        
        URLConnection c = UtilServices.getInetConnection("updates/" + mCurrentDatabaseVersion);
        // A positive content length is taken to mean an update is available. Otherwise a fixed
        // no-update toast is shown and null is returned.
        if (c != null && c.getContentLength() > 0) {
            publishProgress(1);
            try {
                tmp_result = File.createTempFile("DBX", null, AMain.DATA_PATH);
                
                try {
                    // The body is gunzipped while it is copied, so the temporary file holds the
                    // plain database.
                    GZIPInputStream is = new GZIPInputStream(new BufferedInputStream(c.getInputStream()));
                    try {
                        OutputStream o = new FileOutputStream(tmp_result);
                        try {
                            UtilServices.copyStream(is, o);
                        } finally{
                            o.close();
                        }
                    } finally {
                        is.close(); 
                    }
                } catch (Exception e) {
                    // The partial file is deleted and tmp_result is nulled, so the task returns
                    // null and onPostExecute installs nothing.
                    tmp_result.delete();
                    tmp_result = null;
                    throw e;
                }
            } catch (final Exception e) {
                // The error is shown through runOnUiThread because doInBackground runs off the UI
                // thread.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast t = Toast.makeText(mActivity.getBaseContext(), e.toString(), Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }    
                });
            }
        } else
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast t = Toast.makeText(mActivity.getBaseContext(), "Обновлений не найдено", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }    
            });
        
        return tmp_result;
    }
}
