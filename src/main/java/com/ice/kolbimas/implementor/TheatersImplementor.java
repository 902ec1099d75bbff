/*
 * Supports the movie screens: it lists theaters, fetches showtimes for a theater on a date, loads
 * a movie by showtime id, and pulls a video id out of a YouTube link. The network methods share
 * one path: a KolbiMasService URL fetched by RestHelper and parsed by JSONHelper. They wrap any
 * failure, KolbimasException included, in a new KolbimasException that is logged and then thrown.
 */
package com.ice.kolbimas.implementor;

import com.ice.kolbimas.entities.Movie;
import com.ice.kolbimas.entities.MovieShowtime;
import com.ice.kolbimas.entities.MovieTheater;
import com.ice.kolbimas.error.KolbimasError;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.service.JSONHelper;
import com.ice.kolbimas.service.KolbiMasService;
import com.ice.kolbimas.service.RestHelper;

import java.util.List;

public class TheatersImplementor {

	private static TheatersImplementor _instance = null;
	/**
	 * The video id is taken as exactly this many characters after the first "v=" in the link.
	 */
	private static final int VIDEO_ID_SIZE = 11;
	private static final String VIDEO_PARAMETER = "v=";
	
	private TheatersImplementor() {
		super();
	}
	
	/**
	 * Returns null when the link has no "v=", when fewer than 11 characters follow it, or when the
	 * link is null, because indexOf or substring throws and the catch discards the error. For
	 * example, "watch?v=abcdefghijkXYZ" finds "v=" at 6, starts at 8 and returns substring(8, 19),
	 * which is "abcdefghijk".
	 */
	public String getYoutubeVideoId(String pYoutubeUrl) {
		String res = null;
		try {
		    int videoIdIndex = pYoutubeUrl.indexOf(VIDEO_PARAMETER);
		    if (videoIdIndex != -1) {
		    	int videoStart = videoIdIndex + VIDEO_PARAMETER.length();
		    	res = pYoutubeUrl.substring(videoStart, videoStart+VIDEO_ID_SIZE);
		    }
		}
		catch (Exception e) {
			// Do Nothing
		}
		return res;
	}
	
	public List<MovieTheater> getMovieTheaters() throws KolbimasException {
		try {
			String theatersListJson = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getMovieTheatersURL());

			return JSONHelper.getInstance()
					.getMovieTheatersFromJSON(theatersListJson);
			
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_THEATERS_ERROR,
					"There was an error getting the list of theaters",
					ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}
	
	/**
	 * pDate goes to getShowtimesURL unchanged, with no parsing or encoding here.
	 */
	public List<MovieShowtime> getShowtimes(int pTheaterId, String pDate)
			throws KolbimasException {
		try {
			String showtimesListJson = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getShowtimesURL(
							pTheaterId, pDate));

			return JSONHelper.getInstance()
					.getShowtimesFromJSON(showtimesListJson);
			
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_SHOWTIMES_ERROR,
					"There was an error getting the list of showtimes",
					ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}

	public Movie getMovie(int pShowtime) throws KolbimasException {
		try {
			String movieJson = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getMovieUrl(
							pShowtime));

			return JSONHelper.getInstance()
					.getMovieFromJSON(movieJson);
			
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_MOVIE_ERROR,
					"There was an error getting the list of movies",
					ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}
	
	public static TheatersImplementor getInstance() {
		if (_instance == null) {
			_instance = new TheatersImplementor();
		}
		return _instance;
	}
	
}
