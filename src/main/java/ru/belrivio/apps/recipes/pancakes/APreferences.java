/*
 * Shows the preferences screen and runs an UpdaterTask when the updateButton preference is
 * clicked. A task still running during a configuration change is passed to the new instance, which
 * then calls onShow with itself.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class APreferences extends PreferenceActivity
{
    private UpdaterTask mUpdaterTask;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_layout);

        Preference customPref = findPreference("updateButton");

        // This is non-null only when the previous instance returned a running task from
        // onRetainNonConfigurationInstance.
        if((mUpdaterTask = (UpdaterTask)getLastNonConfigurationInstance()) != null)
        {
            mUpdaterTask.onShow(this);
        }

        customPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                mUpdaterTask = new UpdaterTask();
                mUpdaterTask.onShow(APreferences.this);
                mUpdaterTask.execute();
                return true;
            }
        });
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        super.onRetainNonConfigurationInstance();
        UpdaterTask task = mUpdaterTask;
        // Only a running, uncancelled task is carried over, and onHide is called on it first. Any
        // other state returns null, so a finished task is never reattached.
        if((task != null) && (task.getStatus() == AsyncTask.Status.RUNNING) && !task.isCancelled())
        {
            task.onHide();
        }
        else
        {
            task = null;
        }
        return task;
    }
    
}
