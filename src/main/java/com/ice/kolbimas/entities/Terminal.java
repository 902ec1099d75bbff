/*
 * Describes a terminal by id and name, with lists of locations, information, services and image
 * URLs attached afterwards through setters. The constructor sets only id and name, so each list is
 * null until it is set. Lists are stored and returned by reference, so editing a returned list
 * changes the terminal's own contents. toString yields the bare name, which is what appears
 * wherever the object is turned into a string.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;
import java.util.List;

public class Terminal implements Serializable
{
	private static final long serialVersionUID = -2194785638531466398L;
	
	private int _terminalId;
	private String _terminalName;
	private List<Location> _location;
	private List<Information> _information;
	private List<Service> _services;
	private List<String> _imagesUrls;

	public Terminal(int pTerminalId, String pTerminalName)
	{
		_terminalId = pTerminalId;
		_terminalName = pTerminalName;
	}

	@Override
	public String toString()
	{
		return _terminalName;
	}
	
	public int getTerminalId()
	{
		return _terminalId;
	}

	public void setTerminalId(int pTerminalId)
	{
		this._terminalId = pTerminalId;
	}

	public String getTerminalName()
	{
		return _terminalName;
	}

	public void setTerminalName(String pTerminalName)
	{
		this._terminalName = pTerminalName;
	}

	public List<Location> getLocation()
	{
		return _location;
	}

	public void setLocation(List<Location> pLocation)
	{
		this._location = pLocation;
	}

	public List<Information> getInformation()
	{
		return _information;
	}

	public void setInformation(List<Information> pInformation)
	{
		this._information = pInformation;
	}

	public List<Service> getServices()
	{
		return _services;
	}

	public void setServices(List<Service> pServices)
	{
		this._services = pServices;
	}
	
	public List<String> getImagesUrls()
	{
		return _imagesUrls;
	}

	public void setImagesUrls(List<String> pImagesUrls)
	{
		this._imagesUrls = pImagesUrls;
	}
}
