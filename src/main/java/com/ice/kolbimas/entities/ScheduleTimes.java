/*
 * Holds one departure and one arrival time as plain strings, exactly as given, with no parsing or
 * validation; both can be replaced later through the setters.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;

public class ScheduleTimes implements Serializable
{
	private static final long serialVersionUID = 3517260145283961027L;
    private String _departure;
    private String _arrival;

    /**
     * Either argument may be null; nothing here checks it.
     */
    public ScheduleTimes(String pDeparture, String pArrival)
    {
        _departure = pDeparture;
        _arrival = pArrival;
    }

    public String getDeparture()
    {
        return _departure;
    }

    public void setDeparture(String pDeparture)
    {
        this._departure = pDeparture;
    }

    public String getArrival()
    {
        return _arrival;
    }

    public void setArrival(String pArrival)
    {
        this._arrival = pArrival;
    }
}
