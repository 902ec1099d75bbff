/*
 * Describes a stop by id and name, with lists of locations, information, schedules and image URLs
 * attached afterwards through setters. Every list starts null and is kept and returned by
 * reference, so the stop shares it with whoever set or read it. toString returns only the stop
 * name.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;
import java.util.List;

public class TrainFerryStop implements Serializable
{
    private static final long serialVersionUID = -260253847880263950L;
    private int _stopId;
    private String _stopName;
    private List<Location> _locations;
    private List<Information> _information;
    private List<Schedule> _schedules;
    private List<String> _imagesUrls;

    public TrainFerryStop(int pStopId, String pStopName)
    {
        _stopId = pStopId;
        _stopName = pStopName;
    }

    @Override
    public String toString()
    {
        return _stopName;
    }

    public int getStopId()
    {
        return _stopId;
    }

    public void setStopId(int pStopId)
    {
        this._stopId = pStopId;
    }

    public String getStopName()
    {
        return _stopName;
    }

    public void setStopName(String pStopName)
    {
        this._stopName = pStopName;
    }

    public void setInformation(List<Information> pInformation)
    {
        _information = pInformation;
    }

    public List<Information> getInformation()
    {
        return _information;
    }

    /**
     * Schedules are held per stop here, since the service class that lists these stops has no
     * schedule field of its own.
     */
    public void setSchedules(List<Schedule> pSchedules)
    {
        _schedules = pSchedules;
    }

    public List<Schedule> getSchedules()
    {
        return _schedules;
    }

    public List<Location> getLocations()
    {
        return _locations;
    }

    public void setLocations(List<Location> pLocations)
	{
		_locations = pLocations;
	}
    
    public List<String> getImagesUrls()
    {
        return _imagesUrls;
    }

    public void setImagesUrls(List<String> pImagesUrls)
    {
        _imagesUrls = pImagesUrls;
    }
}
