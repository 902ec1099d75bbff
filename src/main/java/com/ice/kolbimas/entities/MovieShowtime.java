/*
 * Serializable record of one movie showtime: id, title, image URL and schedule text.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;

public class MovieShowtime implements Serializable 
{
	private static final long serialVersionUID = -720989569555046332L;
	private int _showtimeId;
	private String _movieTitle;
	private String _imgUrl;
	/**
	 * Schedule is kept as a single string, not parsed into times.
	 */
	private String _schedule;
	
	public MovieShowtime(int pShowtimeId, String pMovieTitle, String pImageUrl, String pSchedule)
	{
		_showtimeId = pShowtimeId;
		_movieTitle = pMovieTitle;
		_imgUrl = pImageUrl;
		_schedule = pSchedule;		
	}
	
	public int getShowtimeId() 
	{
		return _showtimeId;
	}
	
	public void setShowtimeId(int _showtimeId) 
	{
		this._showtimeId = _showtimeId;
	}
	
	public String getMovieTitle() 
	{
		return _movieTitle;
	}
	
	public void setMovieTitle(String pMovieTitle) 
	{
		_movieTitle = pMovieTitle;
	}
	
	public String getImgUrl() 
	{
		return _imgUrl;
	}
	
	public void setImgUrl(String pImgUrl) 
	{
		_imgUrl = pImgUrl;
	}
	
	public String getSchedule() 
	{
		return _schedule;
	}
	
	public void setSchedule(String pSchedule) 
	{
		_schedule = pSchedule;
	}
}
