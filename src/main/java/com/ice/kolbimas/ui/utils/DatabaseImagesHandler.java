/*
 * Decodes image byte arrays into bitmaps on five worker threads and shows them in ImageViews,
 * caching decoded bitmaps in memory by an integer image code. loadImage tags the view with the
 * code and queues a job. The worker takes the bitmap from the cache, or decodes and caches it,
 * then posts it to a Handler that sets it only while the view still exists and still carries that
 * code.
 */
package com.ice.kolbimas.ui.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.ice.kolbimas.KolbimasApplication;
import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Load images from the database to a device.
 *
 */
@SuppressLint("HandlerLeak")
public class DatabaseImagesHandler {

  private static final int TOTAL_THREADS = 5;
  
  private ExecutorService _threadPool;
  private LruCache<Integer, Bitmap> _memoryCache;
  private static DatabaseImagesHandler _instance;

  private DatabaseImagesHandler() 
  {   
    _threadPool = Executors.newFixedThreadPool(TOTAL_THREADS);

    // getMemoryClass is the app's heap limit in megabytes; with 64, the cache below gets 1024 *
    // 1024 * 64 / 8 = 8388608 bytes.
    final int memClass = ((ActivityManager) KolbimasApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    
    // Use 1/8th of the available memory for this memory cache.
    final int cacheSize = 1024 * 1024 * memClass / 8;

    // A 100 x 100 ARGB_8888 bitmap has 400 row bytes, so it counts as 40000 toward the limit.
    _memoryCache = new LruCache<Integer, Bitmap>(cacheSize) {
      @Override
      protected int sizeOf(Integer key, Bitmap bitmap) {
        // The cache size will be measured in bytes rather than number of items.
        return bitmap.getRowBytes() * bitmap.getHeight();
      }
    };
  }

  public void loadImage(final int pImageCode,final byte[] pImageBytes, ImageView pImageView)
  {
    if(pImageBytes == null){
      // No code is pending for the view any more, so an older job's result is ignored.
      pImageView.setTag(null);
      Bitmap bitmap = BitmapFactory.decodeResource(KolbimasApplication.getContext().getResources(), R.drawable.signal);
      pImageView.setImageBitmap(bitmap);
    }
    else{
      // The tag is stored as a String because the handler compares it with String.valueOf of the
      // job's code, so a later call with another code makes earlier jobs' results be dropped.
      pImageView.setTag(String.valueOf(pImageCode));
  
      WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(pImageView);
  
      queueJob(pImageCode, pImageBytes, imageViewReference);
    }
  }

  @SuppressWarnings("unchecked")
  private void queueJob(final int pImageCode,final byte[] pImageBytes, final WeakReference<ImageView> pImageViewReference)
  {
    /* Create handler in UI thread. */
    final Handler handler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
        if (msg.obj != null && pImageViewReference != null) {
          ImageView imageView = pImageViewReference.get();
          if (imageView != null) {
            // Views can be reused, so a result is applied only if no newer loadImage call has
            // retagged the view.
            if (String.valueOf(pImageCode).equals(imageView.getTag())) {
              imageView.setImageBitmap((Bitmap) msg.obj);
            }
          }
        }
      }
    };
    _threadPool.submit(new Runnable() 
    {
      @Override
      public void run() 
      {   
        // Run in a background worker thread to get the bitmap before sending it to the handler
        final Message msg = Message.obtain();
        Bitmap img = getBitmapFromMemoryCache(pImageCode);
        if (img == null) {
          img = getImageFromBytes(pImageCode,pImageBytes);
        } 
        msg.obj = img;
        handler.sendMessage(msg);
      }
    });
  }
  
  private Bitmap getImageFromBytes(int pImageCode,byte[] pImageBytes){
    Bitmap img = null;
    try {
      // When decoding fails, decodeByteArray returns null and the cache put below throws on a null
      // value, so the catch logs it and the job sends null, which the handler ignores.
      img = BitmapFactory.decodeByteArray(pImageBytes, 0, pImageBytes.length);
      addBitmapToMemoryCache(pImageCode,img);
    } catch (Exception ex) {
        Log.i(Constants.LOG_TAG, "Error loading img to memory " + pImageCode);
        ex.printStackTrace();
      return null;
    } 
    
    return img;
  }
  
  private void addBitmapToMemoryCache(int pKey, Bitmap pBitmap) 
  {
    // Keeps the first bitmap stored for a code, so when two jobs decode the same code at once the
    // later result is not cached.
    if (getBitmapFromMemoryCache(pKey) == null) {
      _memoryCache.put(pKey, pBitmap);
    }
  }

  public Bitmap getBitmapFromMemoryCache(int pImageCode) 
  {
    return _memoryCache.get(pImageCode);
  }

  public static DatabaseImagesHandler getInstance() {
    if (_instance == null)
    {
      _instance = new DatabaseImagesHandler();
    }
    return _instance;
  }
}
