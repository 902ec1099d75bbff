/*
 * Wraps a Bitmap so Java serialization can carry it. writeObject writes a marker byte: 1 followed
 * by the PNG-encoded image, or 2 alone when there is no bitmap. readObject reads the marker back,
 * decodes the bytes after a 1 and leaves the bitmap null for any other marker.
 */
package com.ice.kolbimas.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *	Holds a Bitmap that can be serialized as PNG bytes.
 *
 */
public class BitmapSerializable implements Serializable{
  
  /** serialVersionUID. */
  private static final long serialVersionUID = 8542657989609233930L;
  
  private Bitmap _bitmap;
  
  public BitmapSerializable(Bitmap pBitmap){
    _bitmap = pBitmap;
  }
  
  public Bitmap getBitmap(){
    return _bitmap;
  }
  
  public void setBitmap(Bitmap pBitmap){
    _bitmap = pBitmap;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    if(_bitmap != null){
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // PNG is lossless, so the quality argument 0 has no effect on the bytes written.
      _bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
      byte[] byteArray = stream.toByteArray();
      out.write(1);
      out.write(byteArray, 0, byteArray.length);
    }
    else{     
      out.write(2);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

    ByteArrayOutputStream resultData = new ByteArrayOutputStream();
    int b;
    
    if(in.read() == 1){
      // No length is stored, so every byte up to the point where read returns -1 is taken as image
      // data.
      while ((b = in.read()) != -1){
        resultData.write(b);
      }
      
      byte[] resultBuffer = resultData.toByteArray();
      _bitmap = BitmapFactory.decodeByteArray(resultBuffer, 0, resultBuffer.length);
    }
    else{
      _bitmap = null;
    }
  }  
}
