/*
 * Serializable report type with an id, a name and thumbnail bytes. It fulfills
 * IKolbiItemWithThumbnailFromBD and has no setters, so the values are fixed at construction.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;

public class ReportType implements IKolbiItemWithThumbnailFromBD, Serializable {
	private int _id;
	private static final long serialVersionUID = 3467052611493824443L;
	private String _name;
	private byte[] _thumbnail;
	
	public ReportType(int pId, String pName, byte[] pThumbnail)
	{
		_name = pName;
		_id = pId;
		_thumbnail = pThumbnail;
	}
	@Override
	public String getName() 
	{
		return _name;
	}
	/**
	 * Returns the stored byte array itself, so changes made through it affect this instance.
	 */
	@Override
	public byte[] getThumbnailBD() 
	{
		return _thumbnail;
	}

	@Override
	public int getId() 
	{
		return _id;
	}
}
