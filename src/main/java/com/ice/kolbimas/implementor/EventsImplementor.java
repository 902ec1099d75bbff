/*
 * Loads event data from the service. Each method asks KolbiMasService for a URL, fetches it
 * through RestHelper and passes the JSON text to JSONHelper to build entities. getEvents(String)
 * skips the request and only parses. Every failure, including a KolbimasException raised by the
 * helpers, is wrapped in a new KolbimasException that carries this class's error code and the
 * inputs of the call; it is logged and then thrown.
 */
package com.ice.kolbimas.implementor;

import com.ice.kolbimas.entities.Category;
import com.ice.kolbimas.entities.Event;
import com.ice.kolbimas.error.KolbimasError;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.service.JSONHelper;
import com.ice.kolbimas.service.KolbiMasService;
import com.ice.kolbimas.service.RestHelper;

import java.util.List;

public class EventsImplementor {

	private static EventsImplementor _instance = null;

	private EventsImplementor() {
		super();
	}

	/**
	 * The catch takes any Exception, so an error code set by RestHelper or JSONHelper is replaced
	 * by GET_EVENTS_CATEGORIRES_ERROR. The original exception stays reachable as the cause.
	 */
	public List<Category> getEventsCategories() throws KolbimasException {
		try {
			String eventCategoriesJson = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getCategoriesListURL());

			return JSONHelper.getInstance()
					.getCategoriesFromJSON(eventCategoriesJson);
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_EVENTS_CATEGORIRES_ERROR,
					"There was an error getting the list of event categories",
					ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}

	/**
	 * pQuery is passed to searchEventsURL as given; this method does no encoding of its own.
	 */
	public List<Event> searchEvents(String pQuery) throws KolbimasException {
		try {
			String eventsListJson = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().searchEventsURL(pQuery));

			return JSONHelper.getInstance().getEventsFromJSON(eventsListJson);
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_EVENTS_ERROR,
					"There was an error getting the list of events. Query:"
							+ pQuery, ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}
	
	public List<Event> getEvents(int pCategory, int pProvince) throws KolbimasException {
		try {
			String eventsListJson = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getEventsInProvinceURL(
							pCategory, pProvince));

			return JSONHelper.getInstance().getEventsFromJSON(eventsListJson);
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_EVENTS_ERROR,
					"There was an error getting the list of events. Cat:"
							+ pCategory + ", Province: " + pProvince, ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}	
	}

	/**
	 * Parses JSON the caller already holds, with no request. On failure the whole JSON text is
	 * placed in the error message.
	 */
	public List<Event> getEvents(String pEventsJSON) throws KolbimasException {
		try {
			return JSONHelper.getInstance().getEventsFromJSON(pEventsJSON);
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_EVENTS_ERROR,
					"There was an error getting the list of events: "
							+ pEventsJSON, ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}	
	}

	/**
	 * Uses the URL variant that also asks for tops. It returns whatever array splitEventsAndTops
	 * builds from the raw response, without turning it into Event objects.
	 */
	public String[] getEventsTextInfo(int pCategory, int pProvince) throws KolbimasException {
		try {
			String eventsListJson = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getEventsInProvinceAndTopsURL(
							pCategory, pProvince));

			return JSONHelper.getInstance().splitEventsAndTops(eventsListJson);
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_EVENTS_ERROR,
					"There was an error getting the events. Cat:"
							+ pCategory + ", Province: " + pProvince, ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}
	
	/**
	 * The event id is both the URL parameter and part of the error message, so a failed lookup can
	 * be traced to its id.
	 */
	public Event getEvent(int pSelectedEvent) throws KolbimasException {
		try {
			String eventJSON = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getEventsInformationURL(pSelectedEvent));
			return JSONHelper.getInstance().getEventFromJSON(eventJSON);
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_EVENT_ERROR,
					"There was an error getting the event: " + pSelectedEvent, ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}
	
	/**
	 * Created on the first call, then kept in a static field and reused on later calls.
	 */
	public static EventsImplementor getInstance() {
		if (_instance == null) {
			_instance = new EventsImplementor();
		}
		return _instance;
	}
}
