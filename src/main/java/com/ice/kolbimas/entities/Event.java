/*
 * Serializable event record with an id, a name and lists of information entries, image URLs and
 * locations. The list fields are filled either by the five-argument constructor or by the setters.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;
import java.util.List;

public class Event implements Serializable {
	private static final long serialVersionUID = -4846173468837840836L;
	private int _eventId;
	private String _name;
	private List<Information> _information;
	private List<String> _imagesUrl;
	private List<Location> _location;
	
	/**
	 * Short form: the three list fields stay null until set, so readers must handle null lists.
	 */
	public Event(int pEventId, String pName)
	{
		_eventId = pEventId;
		_name = pName;		
	}
	
	/**
	 * Stores the given list references directly, so later changes to those lists by the caller
	 * show up in this event.
	 */
	public Event(int pEventId, String pName, List<Information> pInformation, List<String> pImagesUrl, List<Location> pLocation)
	{
		_eventId = pEventId;
		_name = pName;
		_information = pInformation;
		_location = pLocation;
		_imagesUrl = pImagesUrl;
	}
	
	public int getEventId() {
		return _eventId;
	}
	public void setEventId(int pEventId) {
		this._eventId = pEventId;
	}
	public String getName() {
		return _name;
	}
	public void setName(String pName) {
		this._name = pName;
	}
	public List<Information> getInformation() {
		return _information;
	}
	public void setInformation(List<Information> pInformation) {
		this._information = pInformation;
	}
	public List<Location> getLocation() {
		return _location;
	}
	public void setLocation(List<Location> pLocation) {
		this._location = pLocation;
	}
	public List<String> getImagesUrl() {
		return _imagesUrl;
	}
	public void setImagesUrl(List<String> pImagesUrl) {
		this._imagesUrl = pImagesUrl;
	}
	
	/**
	 * Renders as the name alone, e.g. in any list that displays events as text.
	 */
	@Override
	public String toString() 
	{
		return _name;
	}
}
