/*
 * Models a category with an id, a name, an icon URL and an optional in-memory icon. The icon URL
 * is exposed as the thumbnail URL required by IKolbiItemWithThumbnailFromURL. The Bitmap is held
 * through a BitmapSerializable field, since Bitmap itself is not Serializable.
 */
package com.ice.kolbimas.entities;

import android.graphics.Bitmap;

import com.ice.kolbimas.ui.utils.BitmapSerializable;

import java.io.Serializable;

public class Category implements Serializable, IKolbiItemWithThumbnailFromURL{
	private static final long serialVersionUID = 3041469540987291630L;
	private int _categoryId;
	private String _name;
	private String _iconUrl;
	private BitmapSerializable _bitmap;
	
	public Category(int pCategoryId, String pName, String pIconUrl)
	{
		_categoryId = pCategoryId;
		_name = pName;
		_iconUrl = pIconUrl;
		// The wrapper is created at construction with no image, so getBitmap and setBitmap can
		// call it without a null check on _bitmap.
		_bitmap = new BitmapSerializable(null);
	}

	public int getCategoryId()
	{
		return _categoryId;
	}

	public void setCategoryId(int pCategoryId)
	{
		_categoryId = pCategoryId;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String pName)
	{
		_name = pName;
	}

	public String getThumbnailUrl()
	{
		return _iconUrl;
	}

	public void setThumbnailUrl(String pIconUrl)
	{
		_iconUrl = pIconUrl;
	}
	
	public Bitmap getBitmap() 
	{
		return _bitmap.getBitmap();
	}

	public void setBitmap(Bitmap pBitmap) 
	{
		_bitmap.setBitmap(pBitmap);
	}
}
