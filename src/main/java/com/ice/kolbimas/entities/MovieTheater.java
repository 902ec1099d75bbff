/*
 * Serializable movie theater with id, name, chain name, image URL and a list of locations.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieTheater implements Serializable
{
	private static final long serialVersionUID = 6519068245242722053L;
	private int _theaterId;
	private String _name;
	private String _chainName;
	private String _imageUrl;
	private List<Location> _location;
	
	/**
	 * Starts with an empty, mutable location list, so getLocation on an instance built this way
	 * never returns null.
	 */
	public MovieTheater(int pTheaterId, String pName, String pChainName, String pImageUrl)
	{
		_theaterId = pTheaterId;
		_name = pName;
		_chainName = pChainName;
		_imageUrl = pImageUrl;
		_location = new ArrayList<Location>();
	}

	/**
	 * Uses the given list reference as is; a null argument leaves getLocation returning null.
	 */
	public MovieTheater(int pTheaterId, String pName, String pChainName, String pImageUrl, List<Location> pLocation) 
	{
		_theaterId = pTheaterId;
		_name = pName;
		_chainName = pChainName;
		_imageUrl = pImageUrl;
		_location = pLocation;
	}
	
	public int getTheaterId() 
	{
		return _theaterId;
	}
	
	public void setTheaterId(int pTheaterId) 
	{
		_theaterId = pTheaterId;
	}
	
	public String getName() 
	{
		return _name;
	}
	
	public void setName(String pName) 
	{
		_name = pName;
	}
	
	public String getImageUrl() 
	{
		return _imageUrl;
	}
	
	public void setImageUrl(String pImageUrl) 
	{
		_imageUrl = pImageUrl;
	}

	public String getChainName() {
		return _chainName;
	}

	public void setChainName(String pChainName) {
		_chainName = pChainName;
	}

	public List<Location> getLocation() {
		return _location;
	}

	public void setLocation(List<Location> pLocation) {
		_location = pLocation;
	}
}
