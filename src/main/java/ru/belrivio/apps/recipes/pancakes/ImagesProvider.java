/*
 * Loads recipe thumbnails by id on a background thread, looking first in a memory cache of soft
 * references, then in one disk cache file, then over the network through UtilServices.getContent.
 * DisplayImage runs on the caller's thread: it shows a cached bitmap or a stub, pushes a task onto
 * a shared stack and wakes the single loader thread, which it starts on first use. The loader pops
 * the newest task, reads the bytes from disk or fetches them and appends them to the file, decodes
 * them, caches the bitmap and posts it to the view's activity on the UI thread. The disk file is a
 * series of records, each an int id, an int length and that many bytes, and is guarded by file
 * locks. Only one instance is ever created; its constructor opens the file and sets the thumbnail
 * width.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.nio.channels.FileLock;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class ImagesProvider
{
    /**
     * volatile lets the double-checked lock in getInstance see a fully built instance.
     */
    private static volatile ImagesProvider  mInstance = null;  
    /**
     * A stack, so the most recently requested image, usually a visible row, loads first; it is
     * also the monitor used for wait and notify.
     */
    private static final Stack<TaskItem>    mTaskQueue = new Stack<TaskItem>();
    
    /**
     * Soft references let the VM reclaim bitmaps under memory pressure, so an entry can still be
     * present but empty. The loader thread puts and the UI thread reads, so the map is concurrent.
     */
    private static ConcurrentHashMap< Integer, SoftReference<Bitmap> > mMemoryCache = new ConcurrentHashMap< Integer, SoftReference<Bitmap> >();
    private static RandomAccessFile         mCacheFile;
    /**
     * Requested thumbnail width: a fifth of the screen width, kept between 64 and 320; 480 px
     * gives 96, and 2000 px gives 400, which is cut to 320.
     */
    private static int                      mImgWidth; 
    
    static class TaskItem 
    {
        public Integer id;
        public ImageView imageView;

        public TaskItem(Integer id, ImageView imageView) 
        {
            this.id = id;
            this.imageView = imageView;
        }
    }

    /**
     * Posted to the UI thread because views may only be changed there; a null bitmap shows the
     * stub. A view whose tag no longer holds the id has been recycled for another recipe and is
     * left alone.
     */
    static class BitmapDisplayer implements Runnable
    {
        Bitmap    bitmap;
        ImageView imageView;
        Integer   id;
        public BitmapDisplayer(Bitmap _bitmap, ImageView _imageView, Integer _id)
        {
            bitmap = _bitmap;
            imageView = _imageView;
            id = _id;
        }
        public void run()
        {
            if (!id.equals(imageView.getTag()))
                return;
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            else
                imageView.setImageResource(R.drawable.stub);
        }
    }  
    
    /**
     * One loader thread shared by all callers; DisplayImage starts it the first time it is called.
     */
    private static final Thread ImageLoaderThread_m = new Thread() 
    {
        public void run() 
        {
            while (true)
            {
                // An exception in a task leaves the inner loop and the outer loop begins again, so
                // the thread keeps serving tasks and ends only when interrupted.
                try
                {
                    do
                    {
                        synchronized (mTaskQueue) 
                        {
                            // Sleeps until DisplayImage pushes a task and calls notifyAll; the
                            // size is checked under the lock, so no notify is missed.
                            if (mTaskQueue.size() == 0)
                                mTaskQueue.wait();
                        }
                        if (mTaskQueue.size() != 0)
                        {
                            TaskItem task;
                            synchronized (mTaskQueue) 
                            {
                                task = mTaskQueue.pop();
                            }
                            // Disk first, then network; if both return null the task is dropped
                            // and the view keeps the stub.
                            byte[] bitmap_bytes = getFromDisk(task.id);
                            if (bitmap_bytes == null)
                            {
                                bitmap_bytes = getFromInet(task.id);
                                if (bitmap_bytes == null) continue;
                            }
                            Bitmap bmp = BitmapFactory.decodeByteArray(bitmap_bytes, 0, bitmap_bytes.length);
                            mMemoryCache.put(task.id, new SoftReference<Bitmap>(bmp));
                            // The view's context is cast to Activity so the bitmap can be posted
                            // to the thread that owns the view.
                            BitmapDisplayer bd = new BitmapDisplayer(bmp, task.imageView, task.id);
                            ((Activity)task.imageView.getContext()).runOnUiThread(bd);
                        }
                    }
                    while (!Thread.interrupted());
                    return;
                }
                catch (Exception e) { } 
            }
        }
    };
    
    public static ImagesProvider getInstance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (ImagesProvider.class)
            {
                if (mInstance == null)
                    mInstance = new ImagesProvider(context);
            }
        }
        return mInstance;
    }
    
    private ImagesProvider(Context context)
    {
        // One below normal priority, so loading and decoding compete less with the UI thread.
        ImageLoaderThread_m.setPriority(Thread.NORM_PRIORITY - 1);
        File cacheDir = new File(AMain.DATA_PATH, "/cache");
        if (! cacheDir.exists()) cacheDir.mkdirs(); 
        File thumbs_db = new File(cacheDir, "/Thumbs.db");
        File legacy_db = new File(cacheDir, "/Image.png");
        // When Image.png exists, both it and Thumbs.db are deleted, so the disk cache starts
        // empty.
        if (legacy_db.exists())
        {
            thumbs_db.delete();
            legacy_db.delete();
        }
        
        mImgWidth = context.getResources().getDisplayMetrics().widthPixels / 5;
        if (mImgWidth > 320) mImgWidth = 320;
        if (mImgWidth < 64) mImgWidth = 64;
        
        try
        {
            // Mode "rw" creates the file if it does not exist.
            mCacheFile = new RandomAccessFile(thumbs_db, "rw");
        }
        catch (FileNotFoundException e) { }
    }
    
    public void DisplayImage(Integer id, Activity activity, ImageView imageView)
    {
        // A hit counts only if the soft reference has not been cleared; otherwise the image is
        // queued for loading again.
        if(mMemoryCache.containsKey(id))
        {
            Bitmap bitmap = mMemoryCache.get(id).get(); 
            if (bitmap != null) 
            {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        synchronized (mTaskQueue) 
        {
            // Pending tasks for the same view are removed first, so a recycled row does not later
            // receive the image of a recipe it no longer shows.
            for (int ti = 0; ti < mTaskQueue.size(); ti++)
            {
                if (mTaskQueue.get(ti).imageView.equals(imageView))
                {
                    mTaskQueue.remove(ti);
                }
            }
            TaskItem ti = new TaskItem(id, imageView);
            mTaskQueue.push(ti);
            mTaskQueue.notifyAll();
        }
        
        // The thread can be started only once, so this checks that it is still NEW.
        if (ImageLoaderThread_m.getState() == Thread.State.NEW) 
        {
            ImageLoaderThread_m.start();
        }
        // The stub stays until BitmapDisplayer replaces it.
        imageView.setImageResource(R.drawable.stub);  
    }
    
    private static byte[] getFromInet(Integer id)
    { 
        // The request path is the id and the width, for example "42/96".
        byte[] bitmap = UtilServices.getContent(id + "/" + mImgWidth);
        try
        {
            // Without a cache file (it could not be opened) the image is still shown, uncached.
            if (bitmap != null && mCacheFile != null)
            {
                // The exclusive lock covers the whole append, so readers never see a record half
                // written.
                FileLock lock = mCacheFile.getChannel().lock();
                long prev_file_size = mCacheFile.length();
                try
                {
                    mCacheFile.seek(prev_file_size);
                    mCacheFile.writeInt(id.intValue());
                    mCacheFile.writeInt(bitmap.length);
                    mCacheFile.write(bitmap, 0, bitmap.length);
                }
                catch (IOException e)
                {
                    // On a failed write the file is cut back to its old length, which removes any
                    // partial record.
                    mCacheFile.seek(prev_file_size);
                    mCacheFile.setLength(prev_file_size);
                }
                lock.release();
            }
        } 
        catch (IOException e) 
        {
        }
        return bitmap;
    }
    
    private static byte[] getFromDisk(Integer id)
    {
        byte[] result = null;
        int i_id, i_len;
        try
        {
            // A shared lock lets several readers scan at once while blocking writers.
            FileLock lock = mCacheFile.getChannel().lock(0, Long.MAX_VALUE, true);
            try
            {
                mCacheFile.seek(0L);
                while (true)
                {
                    // Scans the records one by one; reading past the end throws EOFException,
                    // which is caught below, so a missing id returns null.
                    i_id = mCacheFile.readInt(); 
                    i_len = mCacheFile.readInt();
                    // A negative id or length, or a length past the end of the file (a record cut
                    // short), means the record is unreadable, so the cache file is emptied and null
                    // is returned, which makes the image be fetched again.
                    if (i_id < 0 || i_len < 0 || i_len > mCacheFile.length() - mCacheFile.getFilePointer())
                    {
                        mCacheFile.seek(0L);
                        mCacheFile.setLength(0L);
                        return result;
                    }
                    if (i_id != id.intValue())
                    {
                        mCacheFile.skipBytes(i_len);
                    }
                    else
                        break;
                }
                // A record of zero length leaves the result null, so the image is fetched again.
                if (i_len > 0)
                {
                    result = new byte[i_len];
                    mCacheFile.read(result, 0, i_len);
                }
            }
            finally
            {
                lock.release();  
            }
        }
        catch (Exception e)
        {
        }     
        return result;
    }
}
