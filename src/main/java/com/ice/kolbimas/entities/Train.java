/*
 * Immutable position of one numbered train: the constructor sets every field and only getters
 * follow, so a position never changes after creation.
 */
package com.ice.kolbimas.entities;

/**
 * Position of a train on its way; the direction is Constants.LEFT_DIRECTION or RIGHT_DIRECTION.
 */
public class Train
{
	private int _number;
	private double _latitude;
	private double _longitude;
	private String _direction;

	/**
	 * Coordinates are in decimal degrees, e.g. latitude 9.93 and longitude -84.07.
	 */
	public Train(int pNumber, double pLatitude, double pLongitude, String pDirection)
	{
		_number = pNumber;
		_latitude = pLatitude;
		_longitude = pLongitude;
		_direction = pDirection;
	}

	public int getNumber()
	{
		return _number;
	}

	public double getLatitude()
	{
		return _latitude;
	}

	public double getLongitude()
	{
		return _longitude;
	}

	public String getDirection()
	{
		return _direction;
	}
}
