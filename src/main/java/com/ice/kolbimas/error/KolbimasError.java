/*
 * Maps each error kind to an Android string resource id and turns it into a user-facing message
 * through a Context. getErrorDescription returns an empty string for the NONE marker and otherwise
 * asks the Context for that string. Some kinds share one message: GET_OFFICES_PROVINCES_ERROR
 * reuses the offices text and GET_CHANNEL_LOGO_ERROR reuses the mobile TV access text.
 */
package com.ice.kolbimas.error;

import android.content.Context;

import com.ice.kolbimas.R;

public enum KolbimasError
{
	HTTP_REQUEST_ERROR(R.string.error_http_request),
	GET_TRAIN_FERRY_SERVICES_ERROR(R.string.error_get_train_ferry_services),
	GET_TRAIN_FERRY_STOPS_ERROR(R.string.error_get_train_ferry_stops),
	GET_TRAIN_FERRY_STOPS_SCHEDULE_ERROR(R.string.error_get_train_ferry_stops_schedules),
	GET_EVENTS_CATEGORIRES_ERROR(R.string.error_get_event_categories),
	GET_EVENTS_ERROR(R.string.error_get_events),
	GET_EVENT_ERROR(R.string.error_get_event),
	GET_SERVICE_ERROR(R.string.error_get_service),
	GET_REPORTS_ERROR(R.string.error_get_reports),
	GET_SURVEYS_ERROR(R.string.error_get_survey),
	GET_TERMINAL_ERROR(R.string.error_get_terminal),
	GET_TERMINALS_ERROR(R.string.error_get_terminals),
	GET_SCHEDULES_ERROR(R.string.error_get_schedules),
	GET_THEATERS_ERROR(R.string.error_get_theaters),
	GET_SHOWTIMES_ERROR(R.string.error_get_showtimes),
	GET_MOVIE_ERROR(R.string.error_get_movie),
	GET_OFFICES_ERROR(R.string.error_get_offices),
	GET_OFFICES_PROVINCES_ERROR(R.string.error_get_offices),
	GET_OFFICE_ERROR(R.string.error_get_office),
	/**
	 * This error has an empty description and no string resource is looked up.
	 */
	CACHE_ERROR(KolbimasError.NONE),
	GET_AD_ERROR(R.string.error_get_ad),
	GET_MOBILETV_ERROR(R.string.error_get_mobiletv_access),
	GET_CHANNEL_ERROR(R.string.error_get_channels),
	GET_CHANNEL_LOGO_ERROR(R.string.error_get_mobiletv_access);

	/**
	 * A compile-time constant, so it already holds -1 when the enum constants are built; the
	 * qualified name KolbimasError.NONE is needed there because the field is declared after them.
	 */
	private static final int NONE = -1;

	private int _stringDescriptionId;
	
	private KolbimasError(int pStringDescriptionId)
	{
		_stringDescriptionId = pStringDescriptionId;
	}
	
	/**
	 * pContext must be non-null for every kind except CACHE_ERROR, which never touches it.
	 */
	public String getErrorDescription(Context pContext)
	{
		return _stringDescriptionId == NONE ? "" : pContext.getString(_stringDescriptionId);
	}
}
