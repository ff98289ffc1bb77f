/*
 * Shows the large picture of the current recipe above a banner, loading the picture in a
 * background task. The task looks for the picture in a cache folder under AMain.DATA_PATH,
 * downloads it through UtilServices when it is absent, writes it there, then decodes it from the
 * file. A task still running when the screen is rebuilt passes to the new instance. That instance
 * gives it the new activity and frame, so the result lands in visible views.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.smaato.SOMA.AdDownloader;
import com.smaato.SOMA.SOMABanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FImages extends Activity
{
    FrameLayout frm;
    Task mTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fimages_layout);

        frm = (FrameLayout)findViewById(R.id.frm);

        SOMABanner banner = (SOMABanner)findViewById(R.id.BannerView);
        banner.setPublisherId(0);
        banner.setAdSpaceId(0);
        banner.setLocationUpdateEnabled(true);
        banner.setMediaType(AdDownloader.MediaType.ALL);
        banner.asyncLoadNewBanner();
        
        
        // A retained task is reused rather than started again, so a rotation does not start a
        // second download.
        if((mTask = (Task)getLastNonConfigurationInstance()) != null)
        {
            mTask.setContext(this);
            mTask.frm = frm;
        }
        else
        {
            mTask = new Task(this);
            mTask.frm = frm;
            mTask.execute();
        }
    }


    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // A task that is pending or finished is dropped. The new instance then starts another one,
        // which finds the file already in the cache.
        return((mTask.getStatus() == AsyncTask.Status.RUNNING) ? mTask : null);
    }



    static class Task extends AsyncTask<Void,Void,Bitmap>
    {
        File CacheDir_m;
        Activity mContext;
        FrameLayout frm;
        
        public Task(Activity context)
        {
            mContext = context;
            // This relies on AMain having set DATA_PATH first.
            CacheDir_m = new File(AMain.DATA_PATH,"/cache");
            if(!CacheDir_m.exists())
                CacheDir_m.mkdirs();
        }

        public void setContext(Activity context)
        {
            mContext = context;
        }
        
        @Override
        protected Bitmap doInBackground(Void... params)
        {
            Bitmap src = null;
            byte[] bimg;
            // The cache name is the recipe id plus .jpg, e.g. recipe 42 uses 42.jpg, and the
            // request path is the id followed by /800.
            File ipic = new File(CacheDir_m,RecipesProvider.CurrentRecipe_m.id + ".jpg");
            if(!ipic.exists())
            {
                bimg = UtilServices.getContent(RecipesProvider.CurrentRecipe_m.id + "/800");
                FileOutputStream fos;
                if(bimg != null)
                {
                    try
                    {
                        fos = new FileOutputStream(ipic);
                        try
                        {
                            fos.write(bimg,0,bimg.length);
                        }
                        catch(Exception e)
                        {
                            // A failed write deletes the partial file, so a later run downloads
                            // again instead of decoding a broken image.
                            ipic.delete();
                        }
                        fos.close();
                    }
                    catch(Exception e)
                    {
                    }
                }
            }
            try
            {
                // Any failure ends as null, including a missing file after a failed download.
                FileInputStream fis = new FileInputStream(ipic);
                src = BitmapFactory.decodeStream(fis,null,null);
                fis.close();
            }
            catch(Exception e)
            {
                src = null;
            }
            return(src);
        }

        protected void onPostExecute(Bitmap result)
        {
            View v;
            // A null result shows an error text in place of the picture.
            if(result == null)
            {
                TextView tv = new TextView(mContext);
                tv.setText(R.string.fimages_load_error_message);
                tv.setGravity(Gravity.CENTER);
                v   = tv;
            }
            else
            {
                ImageView iv = new ImageView(mContext);
                iv.setImageBitmap(result);
                v   = iv;
            }
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            v.setPadding(10,10,10,10);
            frm.addView(v);
            // The progress bar in the frame is hidden only after a result or error view has been
            // added.
            frm.findViewById(R.id.pbar).setVisibility(View.GONE);
        }
    }
    
}
