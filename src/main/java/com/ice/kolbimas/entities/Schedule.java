/*
 * Serializable named schedule whose list of ScheduleTimes is attached after construction.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;
import java.util.List;

public class Schedule implements Serializable {
	private static final long serialVersionUID = -6314834654150492543L;
	private int _scheduleId;
	private String _scheduleName;
	private List<ScheduleTimes> _times;
	
	/**
	 * The times list stays null until setTimes is called.
	 */
	public Schedule(int pScheduleId, String pScheduleName)
	{
		_scheduleId = pScheduleId;
		_scheduleName = pScheduleName;		
	}
	
	public int getScheduleId() {
		return _scheduleId;
	}
	public void setScheduleId(int pScheduleId) {
		this._scheduleId = pScheduleId;
	}
	public String getScheduleName() {
		return _scheduleName;
	}
	public void setScheduleName(String pScheduleName) {
		this._scheduleName = pScheduleName;
	}

	public List<ScheduleTimes> getTimes() {
		return _times;
	}

	public void setTimes(List<ScheduleTimes> pTimes) {
		this._times = pTimes;
	}

}
