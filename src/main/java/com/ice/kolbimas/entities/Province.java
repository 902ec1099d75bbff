/*
 * Serializable id and name pair for a province.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;

public class Province implements Serializable {
	
	private static final long serialVersionUID = -6615207736950099236L;
	
	private int _provinceId;
	private String _name;
	
	public Province(int pProvinceId, String pName)
	{
		_provinceId = pProvinceId;
		_name = pName;
	}

	public int getProvinceId() 
	{
		return _provinceId;
	}

	public void setProvinceId(int pProvinceId) 
	{
		_provinceId = pProvinceId;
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
	 * Returns the name, so a Province renders as its name wherever it is shown as text.
	 */
	@Override
	public String toString() 
	{
		return _name;
	}
}
