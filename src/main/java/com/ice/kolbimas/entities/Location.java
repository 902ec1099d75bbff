/*
 * Serializable map point with an optional title and subtitle for display.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;

public class Location implements Serializable {
	private static final long serialVersionUID = -1606644887181779663L;
	private double _longitude;
	private double _latitude;		
	private String _title;
	private String _subTitle;
	
	
	/**
	 * Argument order is longitude first, then latitude, e.g. new Location(-84.3, 9.8) for the map
	 * start point in Constants.
	 */
	public Location (double pLongitude, double pLatitude)
	{
		_longitude = pLongitude;
		_latitude = pLatitude;
	}
	
	/**
	 * Same as above plus the title and subtitle; with the two-argument form both stay null.
	 */
	public Location (double pLongitude, double pLatitude, String pTitle, String pSubTitle)
	{
		_longitude = pLongitude;
		_latitude = pLatitude;
		_title = pTitle;
		_subTitle = pSubTitle;
	}
	
	public double getLongitude() 
	{
		return _longitude;
	}
	
	public void setLongitude(double pLongitude) 
	{
		this._longitude = pLongitude;
	}
	
	public double getLatitude() 
	{
		return _latitude;
	}
	
	public void setLatitude(double pLatitude) 
	{
		this._latitude = pLatitude;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		this._title = title;
	}

	public String getSubTitle() {
		return _subTitle;
	}

	public void setSubTitle(String subTitle) {
		this._subTitle = subTitle;
	}
}
