/*
 * Serializable bean of one movie's details, filled through setters and read back through getters
 * with no checks or conversions. Being Serializable, it can be put whole into an Intent or a
 * Bundle.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A movie as the movie screen shows it; the rating counts stars, halves included.
 */
public class Movie implements Serializable
{
	/**
	 * Java serialization compares this value, so changing it makes previously serialized Movie
	 * objects fail to read back.
	 */
	private static final long serialVersionUID = -3412907345237781212L;

	private String _name;
	/**
	 * Duration, schedule and price are kept as display text and are never parsed here.
	 */
	private String _duration;
	private String _classification;
	/**
	 * Star count as a decimal, e.g. 3.5 for three and a half stars.
	 */
	private double _rating;
	private String _synopsis;
	private String _schedule;
	private String _price;
	private String _trailerUrl;
	private String _ticketsUrl;
	private String _thumbnailUrl;
	/**
	 * Held as given, not copied; it must be a Serializable list such as ArrayList, or serializing
	 * the movie throws NotSerializableException.
	 */
	private List<String> _imagesUrls;

	public String getName()
	{
		return _name;
	}

	public void setName(String pName)
	{
		_name = pName;
	}

	public String getDuration()
	{
		return _duration;
	}

	public void setDuration(String pDuration)
	{
		_duration = pDuration;
	}

	public String getClassification()
	{
		return _classification;
	}

	public void setClassification(String pClassification)
	{
		_classification = pClassification;
	}

	public double getRating()
	{
		return _rating;
	}

	public void setRating(double pRating)
	{
		_rating = pRating;
	}

	public String getSynopsis()
	{
		return _synopsis;
	}

	public void setSynopsis(String pSynopsis)
	{
		_synopsis = pSynopsis;
	}

	public String getSchedule()
	{
		return _schedule;
	}

	public void setSchedule(String pSchedule)
	{
		_schedule = pSchedule;
	}

	public String getPrice()
	{
		return _price;
	}

	public void setPrice(String pPrice)
	{
		_price = pPrice;
	}

	public String getTrailerUrl()
	{
		return _trailerUrl;
	}

	public void setTrailerUrl(String pTrailerUrl)
	{
		_trailerUrl = pTrailerUrl;
	}

	public String getTicketsUrl()
	{
		return _ticketsUrl;
	}

	public void setTicketsUrl(String pTicketsUrl)
	{
		_ticketsUrl = pTicketsUrl;
	}

	public String getThumbnailUrl()
	{
		return _thumbnailUrl;
	}

	public void setThumbnailUrl(String pThumbnailUrl)
	{
		_thumbnailUrl = pThumbnailUrl;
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
