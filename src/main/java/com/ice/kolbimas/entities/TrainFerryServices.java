/*
 * Pairs a service id and name with a list of TrainFerryStop entries and a list of information
 * entries. Only id and name are set by the constructor; stops and information stay null until
 * their setters run. toString returns just the service name.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;
import java.util.List;

public class TrainFerryServices implements Serializable
{
    private static final long serialVersionUID = -1627529170916981965L;
    private int _serviceId;
    private String _serviceName;
    private List<TrainFerryStop> _stops;
    private List<Information> _information;

    public TrainFerryServices(int pServiceId, String pServiceName)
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

    @Override
    public String toString()
    {
        return _serviceName;
    }

    public List<TrainFerryStop> getStops()
    {
        return _stops;
    }

    /**
     * The given list is kept by reference, not copied, so later changes to it show through
     * getStops.
     */
    public void setStops(List<TrainFerryStop> pStops)
    {
        _stops = pStops;
    }
    
    public void setInformation(List<Information> pInformation)
    {
    	 _information = pInformation;
    }
    
    public List<Information> getInformation()
    {
    	return _information;
    }

}
