package com.ice.kolbimas.ui.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.ice.kolbimas.KolbimasApplication;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.error.KolbimasError;
import com.ice.kolbimas.error.KolbimasErrorLogger;
import com.ice.kolbimas.error.KolbimasException;
import com.jakewharton.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *	Downloads images and caches them in memory and on disk.
 *
 */
@SuppressLint("HandlerLeak")
public class KolbimasImagesDownloader {

  
  private static final String DISK_CACHE_SUBDIR = "DrinkrsCache";
  private static final int DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB
  public static final int IMAGE_DOWLOADED = 3;

  public static final int TYPE_FEED_PIC =2;
  public static final int TYPE_PROFILE_PIC = 1;
  
  private static final int TOTAL_THREADS = 5;

  private LruCache<String, Bitmap> _memoryCache;
  private ExecutorService _threadPool;
  private DiskLruCache _diskCache;
  private static KolbimasImagesDownloader _instance;
  
  private final static int TIME_OUT = 5000;
  
  private KolbimasImagesDownloader() {
    _threadPool = Executors.newFixedThreadPool(TOTAL_THREADS);
    final int memClass = ((ActivityManager) KolbimasApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    // Use 1/8th of the available memory for this memory cache.
    final int cacheSize = 1024 * 1024 * memClass / 8;

    // Same sizing as the memory budget: memory class 64 gives 8388608 bytes, and a 100x100
    // ARGB_8888 bitmap counts 40000.
    _memoryCache = new LruCache<String, Bitmap>(cacheSize) {
      @Override
      protected int sizeOf(String key, Bitmap bitmap) {
        // The cache size will be measured in bytes rather than number of items.
        return bitmap.getRowBytes() * bitmap.getHeight();
      }
    };
    
    // If the disk cache fails to open, _diskCache stays null and every disk step is skipped,
    // leaving only the memory cache.
    try {
      _diskCache = DiskLruCache.open(getCacheDir(DISK_CACHE_SUBDIR), 1, 1, DISK_CACHE_SIZE); // open the disk cache
    } catch (IOException e) {
      KolbimasException ex = new KolbimasException(KolbimasError.CACHE_ERROR,"Error creating the disk cache",e);
      ex.LogError();
    } 
  }

  
  /**
   * Must run on the UI thread: the view is set here directly, and queueJob builds its Handler on
   * the calling thread.
   */
  public void loadImage(String pImageUrl, ImageView pImageView)
  {
    // The URL tag lets late results for an earlier URL be dropped when the view is reused.
    pImageView.setTag(pImageUrl);

    Bitmap img = getBitmapFromMemoryCache(pImageUrl);

    if (img != null) {
      pImageView.setImageBitmap(img);
      // Sets a keyed tag, under the view's own id, to true once an image is shown.
      pImageView.setTag(pImageView.getId(), true);
    } else {
      WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(pImageView);
      queueJob(pImageUrl, imageViewReference);
    }
  }

  @SuppressWarnings("unchecked")
  private void queueJob(final String pImageUrl, final WeakReference<ImageView> pImageViewReference) {
    /* Create handler in UI thread. */
    final Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        // A null bitmap, from a failed download or decode, leaves the view as it is.
        if (msg.obj != null && pImageViewReference != null) {
          ImageView imageView = pImageViewReference.get();
          if (imageView != null) {
            if (pImageUrl.equals(imageView.getTag())) {
              imageView.setImageBitmap((Bitmap) msg.obj);
              imageView.setTag(imageView.getId(), true);
            }
          }
        }
      }
    };
    _threadPool.submit(new Runnable() {
      @Override
      public void run() {
        // Run in a background worker thread to get the bitmap before
        // sending it to the handler
        final Message msg = Message.obtain();
        // Memory is checked again because another job may have cached the URL after loadImage
        // missed.
        Bitmap img = getBitmapFromCache(pImageUrl);
        if (img == null) {
          img = getImageFromUrl(pImageUrl);
        } 
        msg.obj = img;
        handler.sendMessage(msg);
      }
    });
  }
  
  private Bitmap getImageFromUrl(String pImageUrl){
    Bitmap bitmap;
    
    try {   
      Log.i(Constants.LOG_TAG, "---------- Downloading: " + pImageUrl + " -----------------" );
      
      final BitmapFactory.Options options = new BitmapFactory.Options();
      
      
      HttpURLConnection connectionDownload = (HttpURLConnection) new URL(pImageUrl).openConnection();

      connectionDownload.setConnectTimeout(TIME_OUT);
      // A server that stalls while sending the image fails the download instead of holding the
      // worker.
      connectionDownload.setReadTimeout(TIME_OUT);
      
      options.inJustDecodeBounds = false;
      // decodeStream yields null for undecodable data; putting null in the memory cache throws,
      // which the catch turns into a null result.
      try {
        bitmap = BitmapFactory.decodeStream(connectionDownload.getInputStream(),null,options);
      } finally {
        // Closes the stream and frees the connection, whether or not the image decoded.
        connectionDownload.disconnect();
      }
      
      addBitmapToMemoryCache(pImageUrl, bitmap);
      
      addBitmapToDiskCache(pImageUrl, bitmap);
    } catch (Exception ex) {
      return null;
    } 
    
    return bitmap;
  }
  
  private Bitmap getBitmapFromCache(String pImageUrl){
    Bitmap res = getBitmapFromMemoryCache(pImageUrl);

    if (res == null) {
      res = getBitmapFromDiskCache(pImageUrl);

      // A disk hit is copied into memory so later loads skip the disk.
      if (res != null) {
        addBitmapToMemoryCache(pImageUrl, res);
      }
    }    
    return res;
  }
  
  private void addBitmapToMemoryCache(final String pKey, final Bitmap pBitmap) 
  {
    if (getBitmapFromMemoryCache(pKey) == null) {
      _memoryCache.put(pKey, pBitmap);
    }
  }

  /**
   * Add the bitmap to the disk cache in a non blocking thread.
   * @param pKey String key.
   * @param pBitmap Bitmap.
   */
  private void addBitmapToDiskCache(final String pKey, final Bitmap pBitmap) {

    // A separate thread does the PNG encoding, so the pool worker returns the bitmap without
    // waiting for the disk write.
    new Thread() {

      @Override
      public void run() {
        if (_diskCache != null) {
          DiskLruCache.Editor editor = null;
          try {
            // edit returns null while another edit of this entry is in progress. A null editor
            // makes the line after it throw; the catch logs it and the entry is not written.
            editor = _diskCache.edit(getDiskCacheKey(pKey));
            OutputStream stream = editor.newOutputStream(0);
            // PNG ignores the quality value 100.
            pBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
            // The entry becomes readable only after commit.
            editor.commit();
            Log.i(Constants.LOG_TAG, "Added to disk cache: " + pKey);
          } catch (Exception ex) {
            Log.i(Constants.LOG_TAG, "Error writing the disk cache " + pKey);
            ex.printStackTrace();
            KolbimasErrorLogger.LogError(ex);
            // A failed write releases the entry, so a later download can write it again.
            try {
              editor.abort();
            } catch (Exception abortEx) {
            }
          }
        }
      }
    }.start();
  }

  private Bitmap getBitmapFromMemoryCache(String pImageUrl) 
  {
    return _memoryCache.get(pImageUrl);
  }

  private Bitmap getBitmapFromDiskCache(String pImageUrl) {
    Bitmap res = null;

    if (_diskCache != null) {
      try {
        DiskLruCache.Snapshot value = _diskCache.get(getDiskCacheKey(pImageUrl));

        if (value != null) {
          Log.i(Constants.LOG_TAG, "*** HIT DISK:  " + pImageUrl);
          // To convert the InputStream to Bitmap use:
          InputStream stream = value.getInputStream(0);
          res = BitmapFactory.decodeStream(stream);
          // The snapshot is closed after decoding so it does not keep the entry open.
          value.close();
        } else {
          Log.i(Constants.LOG_TAG, "*** MISS DISK:  " + pImageUrl);
        }
      } catch (IOException e) {
        Log.i(Constants.LOG_TAG, "Error getting from disk cache");
        e.printStackTrace();
      }
    }

    return res;
  }

  // Creates a unique subdirectory of the designated app cache directory.
  // Tries to use external but if not mounted, falls back on internal storage.
  private File getCacheDir(String pUniqueName) {
    // Check if media is mounted or storage is built-in, if so, try and use
    // external cache dir
    // otherwise use internal cache dir
    final String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ? KolbimasApplication.getContext()
        .getExternalCacheDir().getPath() : KolbimasApplication.getContext().getCacheDir().getPath();

    return new File(cachePath + File.separator + pUniqueName);
  }

  // Creates a constant cache file name given a input url to be used as a
  // caching key
  // Not using the url because of restrictions on length of names
  private String getDiskCacheKey(String pImageUrl) {
    // Keys are the URL hash with '-' replaced, e.g. hash -12345 gives "x12345". URLs with equal
    // hashes share one disk entry.
    return String.valueOf(pImageUrl.hashCode()).replace('-', 'x');
  }

  /**
   * Created lazily on first call; the application context must already be available.
   */
  public static KolbimasImagesDownloader getInstance() {
    if (_instance == null) {
      _instance = new KolbimasImagesDownloader();
    }
    return _instance;
  }
}
