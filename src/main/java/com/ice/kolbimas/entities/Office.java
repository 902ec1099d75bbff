/*
 * Serializable office with id, name, provinces, locations, information entries and an image URL.
 * Only the id and name come through the constructor; the rest are filled by setters.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;
import java.util.List;

public class Office  implements Serializable{
	private static final long serialVersionUID = 3684288370532560427L;
	private int _officeId;
	private String _name;
	private List<Province> _provinces;
	private List<Location> _location;
	private List<Information> _information;
	private String _imageUrl;
	
	/**
	 * Provinces, locations, information and image URL all start null.
	 */
	public Office(int pOfficeId, String pName)
	{
		_officeId = pOfficeId;
		_name = pName;
	}
	
	public int getOfficeId() 
	{
		return _officeId;
	}
	
	public void setOfficeId(int pOfficeId) 
	{
		_officeId = pOfficeId;
	}
	
	public String getName() 
	{
		return _name;
	}
	
	public void setName(String pName) 
	{
		_name = pName;
	}
	
	/**
	 * Renders as the name alone, so text lists of offices show their names.
	 */
	@Override
	public String toString() 
	{
		return _name;
	}

	public List<Province> getProvinces() {
		return _provinces;
	}

	public void setProvinces(List<Province> pProvinces) {
		_provinces = pProvinces;
	}

	public List<Location> getLocation() {
		return _location;
	}

	public void setLocation(List<Location> pLocation) {
		_location = pLocation;
	}

	public List<Information> getInformation() {
		return _information;
	}

	public void setInformation(List<Information> pInformation) {
		_information = pInformation;
	}

	public String getImageUrl() {
		return _imageUrl;
	}

	public void setImageUrl(String pImageUrl) {
		_imageUrl = pImageUrl;
	}
}
