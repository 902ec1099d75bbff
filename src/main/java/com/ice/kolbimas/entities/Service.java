/*
 * Groups a service's id and name with lists of information, schedules, stops and image URLs. Only
 * id and name are set at construction, so every list field stays null until its setter is called
 * and callers must check for null. Setters keep the caller's list itself and getters hand back
 * that same list, so a change made through either side is seen by the other.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;
import java.util.List;

public class Service implements Serializable
{
	private static final long serialVersionUID = 7792645953652766655L;
	private int _serviceId;
	private String _serviceName;
	private List<Information> _information;
	private List<Schedule> _schedules;
	private List<Location> _stops;
    private List<String> _imagesUrl;
	
	public Service(int pServiceId, String pServiceName)
	{
		_serviceId = pServiceId;
		_serviceName = pServiceName;	
	}

	public int getServiceId()
	{
		return _serviceId;
	}

	public void setServiceId(int pServiceId)
	{
		_serviceId = pServiceId;
	}

	public String getServiceName()
	{
		return _serviceName;
	}

	public void setServiceName(String pServiceName)
	{
		_serviceName = pServiceName;
	}

	public List<Schedule> getSchedules()
	{
		return _schedules;
	}

	public void setSchedules(List<Schedule> pSchedules)
	{
		_schedules = pSchedules;
	}

	public List<Information> getInformation()
	{
		return _information;
	}

	public void setInformation(List<Information> pInformation)
	{
		_information = pInformation;
	}

	public List<String> getImagesUrls()
	{
		return _imagesUrl;
	}

	public void setImagesUrls(List<String> pImagesUrl)
	{
		_imagesUrl = pImagesUrl;
	}

	public List<Location> getStops()
	{
		return _stops;
	}

	public void setStops(List<Location> pStops)
	{
		_stops = pStops;
	}
}
