/*
 * Id and name pair for a report environment.
 */
package com.ice.kolbimas.entities;

public class ReportEnvironment {
	
	private int _id;
	private String _name;
	
	public ReportEnvironment(int pId, String pName)
	{
		_id = pId;
		_name = pName;		
	}
	public int getId() {
		return _id;
	}
	public void setId(int pId) {
		this._id = pId;
	}
	public String getName() {
		return _name;
	}
	public void setName(String pName) {
		this._name = pName;
	}
	
	/**
	 * Delegates to getName, so an environment renders as its name.
	 */
	@Override
	public String toString() 
	{
		return this.getName();
	}
}
