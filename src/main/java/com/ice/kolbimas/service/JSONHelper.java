/*
 * Turns the server's JSON text into the app's entity objects, and builds the JSON strings sent
 * back for incident reports and survey answers. Each parsing method reads one response shape with
 * org.json and copies fields by the key constants declared below. Apart from
 * parseServerSendResponse and the two builders, each method wraps any JSONException in a
 * KolbimasException that carries an error code, the raw input and the cause. Callers reach the
 * instance methods through getInstance, which hands out one lazily created object. The helper
 * keeps no other state, so its methods can be called in any order. Several detail parsers decode
 * the same three-character style code for Information entries, and replace spaces in image URLs
 * with %20.
 */
package com.ice.kolbimas.service;

import android.annotation.SuppressLint;

import com.ice.kolbimas.KolbimasApplication;
import com.ice.kolbimas.R;
import com.ice.kolbimas.entities.Category;
import com.ice.kolbimas.entities.Channel;
import com.ice.kolbimas.entities.ChannelPack;
import com.ice.kolbimas.entities.Event;
import com.ice.kolbimas.entities.Information;
import com.ice.kolbimas.entities.KolbiAd;
import com.ice.kolbimas.entities.Location;
import com.ice.kolbimas.entities.Movie;
import com.ice.kolbimas.entities.MovieShowtime;
import com.ice.kolbimas.entities.MovieTheater;
import com.ice.kolbimas.entities.Office;
import com.ice.kolbimas.entities.Province;
import com.ice.kolbimas.entities.Schedule;
import com.ice.kolbimas.entities.ScheduleTimes;
import com.ice.kolbimas.entities.Service;
import com.ice.kolbimas.entities.Survey;
import com.ice.kolbimas.entities.SurveyQuestion;
import com.ice.kolbimas.entities.Terminal;
import com.ice.kolbimas.entities.Train;
import com.ice.kolbimas.entities.TrainFerryServices;
import com.ice.kolbimas.entities.TrainFerryStop;
import com.ice.kolbimas.error.KolbimasError;
import com.ice.kolbimas.error.KolbimasException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All reads use org.json's strict getters. A missing key, or a value of the wrong type, therefore
 * raises JSONException instead of yielding a default, and that fails the whole response rather
 * than one field.
 */
public class JSONHelper {
	
	/**
	 * Keys of the server's JSON. Several constants hold the same string; for example EVENT_NAME,
	 * OFFICE_NAME and CHANNEL_NAME are all "Nombre". The constant chosen only shows which response
	 * is being read, and changing one constant's value leaves the others unchanged.
	 */
	private static final String ID = "Id";
	private static final String EVENT_NAME = "Nombre";
	private static final String EVENT_INFORMATION = "InfoActividad";
	private static final String EVENT_IMAGES = "ActividadImagenes";
	private static final String EVENT_LOCATION = "ActividadMapa";
	private static final String EVENT_TITLES = "Titulos";
	private static final String ARRAY_EVENTS = "Actividades";
	private static final String ARRAY_TOP_EVENTS = "ActividadesTop";
	private static final String TITLE = "titulo";
	private static final String TITLE_DETAIL = "definicion";
	/**
	 * Characters of the three-character style code in Information titles. At positions 0 and 2,
	 * '1' selects bold and '2' selects italic. At position 1, 'N' selects horizontal layout.
	 */
	private static final char BOLD = '1';
	private static final char ITALIC = '2';
	private static final char HORIZONTAL = 'N';
	private static final String STYLE = "estilo";
	private static final String PHOTO_URL = "Url";
	private static final String LOCATION_LATITUDE = "Latitud";
	private static final String LOCATION_LONGITUDE = "Longitud";
	private static final String LOCATION_TITLE = "Nombre";
	private static final String LOCATION_SUBTITLE = "Direccion";
	
	private static final String TERMINAL_ID = "IdTerminal";
	private static final String TERMINAL_NAME = "NombreTerminal";
	private static final String TERMINAL_INFORMATION = "InfoTerminal";
	private static final String TERMINAL_TITLES = "Titulos";
	private static final String TERMINAL_PHOTOS = "Imagenes";
	private static final String TERMINAL_LOCATION = "TerminalMapa";
	private static final String TERMINAL_SERVICES = "Servicios";
	
	private static final String TERMINAL_SERVICE_ID = "IdServicio";
	private static final String TERMINAL_SERVICE_NAME = "NombreServicio";
	/**
	 * Name key in the terminal search results read by getTerminalsListFromJSON. The detail
	 * response read by getTerminalFromJSON uses TERMINAL_NAME instead.
	 */
	private static final String TERMINAL_NAME_SEARCH_RESULT = "Nombre";
	
	private static final String OFFICE_INFO = "InfoOficina";
	private static final String OFFICE_ID = "IdOficina";
	private static final String OFFICE_NAME = "Nombre";
	private static final String OFFICE_TITLES = "Titulos";
	private static final String OFFICE_IMAGES = "Imagenes";
	private static final String OFFICE_LOCATIONS = "Georeferencia";
	private static final String PROVINCES = "Provincias";
	private static final String PROVINCE_ID = "IdProvincia";
	private static final String PROVINCE_NAME = "Nombre";
	
	private static final String SERVICE_INFO = "InfoServicio";
	private static final String SERVICE_STOPS = "Paradas";
	private static final String SERVICE_SCHEDULES = "CategHorarios";
	private static final String SERVICE_PHOTOS = "Imagenes";
	private static final String SERVICE_NAME = "Nombre";
	private static final String SERVICE_ID = "IdServicio";
	private static final String SERVICE_TITLES = "Titulos";
	
	private static final String SCHEDULE_NAME = "Nombre";
	private static final String SCHEDULE_ID = "IdCategoria";
	
	private static final String MOVIE_NAME = "Pelicula";
	private static final String MOVIE_DURATION = "Duracion";
	private static final String MOVIE_CLASSIFICATION = "Clasificacion";
	private static final String MOVIE_RATING = "Rating";
	private static final String MOVIE_SINOPSIS = "Sinopsis";
	private static final String MOVIE_SCHEDULE = "Horario";
	private static final String MOVIE_PRICE = "Precio";
	private static final String MOVIE_TRAILER = "Trailer";
	private static final String MOVIE_TICKETS = "LinkBoletos";
	private static final String MOVIE_IMAGES = "Imagenes";
	private static final String MOVIE_THUMBNAIL = "ThumbnailURL";
	
	private static final String THEATER_CHAIN_NAME = "NombreCadena";
	private static final String THEATER_NAME = "Nombre";
	private static final String THEATER_ID = "CodCine";
	private static final String THEATER_LOGO = "Logo";
	
	private static final String CATEGORY_NAME = "Nombre";
	private static final String CATEGORY_ICON_URL = "catImagenUrl";
	
	private static final String SHOWTIME_ID = "CodFuncion";
	private static final String SHOWTIME_MOVIE = "Pelicula";
	private static final String SHOWTIME_LOGO = "LogoPelicula";
	private static final String SHOWTIME_TIME = "Horario";
	
	private static final String AD_REDIRECT_LINK = "link";
	private static final String AD_IMAGE_URL = "url";
	
	private static final String TIME_ARRIVAL = "Llegada";
	private static final String TIME_DEPARTURE = "Salida";
	
	private static final String TRAIN_DIRECTION = "Sentido";
	private static final String TRAIN_LATITUDE = "Latitud";
	private static final String TRAIN_LONGITUDE = "Longitud";
	private static final String TRAIN_NUMBER = "NumTren";
	
	private static final String MOBILETV_NUMBER = "NumTelefono";
	
	private static final String TRAIN_FERRY_SERVICE_NAME = "Nombre";
	private static final String TRAIN_FERRY_SERVICE_STOPS = "Paradas";
	private static final String TRAIN_FERRY_STOP_ID = "IdParada";
	private static final String TRAIN_FERRY_STOP_NAME = "Nombre";
	private static final String TRAIN_FERRY_STOP_INFORMATION = "Titulos";
	
	/**
	 * These keys are written, not read: getJSONForReport puts its arguments under these names.
	 */
	private static final String REPORT_DESCRIPTION = "Descripcion";
	private static final String REPORT_DATE ="Fecha";
	private static final String REPORT_TYPE = "CodTipoIncidente";
	private static final String REPORT_ENVIRONMENT = "CodTipoEntorno";
	private static final String REPORT_LAT = "Latitud";
	private static final String REPORT_LONG = "Longitud";
	private static final String REPORT_PHONE = "Telefono";
	
	/**
	 * Survey keys serve both directions: they are read when parsing surveys and questions, and
	 * written when sending answers.
	 */
	private static final String QUESTION_ID = "CodPregunta";
	private static final String QUESTION_NAME = "Pregunta";
	private static final String QUESTION_OPTIONS = "Opciones";
	private static final String SURVEY_PHONE_NUMBER ="NumTelefono";
	private static final String SURVEY_MAC ="MACAddress";
	private static final String SURVEY_NAME = "Nombre";
	private static final String SURVEY_ID = "CodEncuesta";
	private static final String OPTION_ID = "CodOpcion";
	private static final String OPTION_DESC = "Descripcion";
	private static final String OPTION_NEXT = "Redirige";
	
	private static final String CHANNEL_PACK_NAME = "Nombre";
	private static final String CHANNEL_PACK_DATE = "Fecha";
	private static final String CHANNEL_PACK_CODE = "CodPaquete";
	
	private static final String CHANNEL_NAME = "Nombre";
	private static final String CHANNEL_URL = "URL";
	private static final String CHANNEL_LOGO_URL = "Logo";
	private static final String CHANNEL_DATE = "Fecha";
	private static final String CHANNEL_CODE = "CodCanal";
	private static final String CHANNEL_ORDER = "Orden";
	
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static JSONHelper _instance;
	
	/**
	 * The private constructor leaves getInstance as the only way to get an instance. The static
	 * getTerminalsListFromJSON needs no instance at all.
	 */
	private JSONHelper(){}
	
	/**
	 * Builds the report body by putting all seven fields into one object, with the two int codes
	 * converted to strings. For example, pReportType 3 becomes "CodTipoIncidente":"3". That object
	 * is then serialized and stored under "listaIDs".
	 */
	public String getJSONForReport(String pTelephone, int pReportType, int pEnvironmentType, 
			String pDate, String plat, String plong, String pDescription) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put(REPORT_PHONE, pTelephone);
		obj.put(REPORT_TYPE, String.valueOf(pReportType));
		obj.put(REPORT_ENVIRONMENT, String.valueOf(pEnvironmentType));
		obj.put(REPORT_DATE, pDate);
		obj.put(REPORT_LAT, plat);
		obj.put(REPORT_LONG, plong);
		obj.put(REPORT_DESCRIPTION, pDescription);
		JSONObject listaIds = new JSONObject();
		// The inner object is added as text, not as a nested JSONObject. The result is JSON whose
		// only value is escaped JSON text, so reading it back needs a second parse.
		listaIds.put("listaIDs", obj.toString());
		return listaIds.toString();
	}
	
	/**
	 * Produces the survey answer body. It is a JSON array whose first element identifies the
	 * survey and the phone, followed by one element per question holding CodPregunta and
	 * CodOpcion. The whole array is stored as text under "listaIDs", as in getJSONForReport.
	 */
	public String getJSONToSendSurvey(Survey pSurvey, String pUserPhoneNumber) throws JSONException{
		JSONArray res = new JSONArray();
		JSONObject obj = new JSONObject();
		obj.put(SURVEY_ID, pSurvey.getId());
		// Integer.parseInt throws NumberFormatException, which this method does not catch, for
		// non-digit characters or values beyond int range. Leading zeros are lost, so "0123" is
		// sent as 123.
		obj.put(SURVEY_PHONE_NUMBER, Integer.parseInt(pUserPhoneNumber));
		// The MAC field is always sent as the fixed text "No disponible.".
		obj.put(SURVEY_MAC, "No disponible.");
		res.put(obj);
		
		// Answers follow the iteration order of the key set of the survey's questions map.
		Set<Integer> questionsIds = pSurvey.getQuestions().keySet();
		for (int questionId : questionsIds) {
			JSONObject obj1 = new JSONObject();
			SurveyQuestion question = pSurvey.getQuestions().get(questionId);
			obj1.put(QUESTION_ID, question.getId());
			// Precondition: every question has a selected option, since getSelectedOption's result
			// is dereferenced without a check.
			obj1.put(OPTION_ID, question.getSelectedOption().getId());
			res.put(obj1);
		}
		
		JSONObject listaIds = new JSONObject();
		listaIds.put("listaIDs", res.toString());
		return listaIds.toString();	
	}
	
	/**
	 * Input must be a JSON object; malformed text or a missing key throws JSONException straight
	 * to the caller.
	 */
	public boolean parseServerSendResponse(String pResJSON) throws JSONException{
		JSONObject obj = new JSONObject(pResJSON);
		// Returns true only when "Resultado" equals "APROBADO" exactly, case included. Any other
		// text, such as "aprobado", gives false.
		return obj.getString("Resultado").equals("APROBADO");
	}
	
	/**
	 * Converts the JSON retrieved from the server for the event categories into a list of
	 * Category instances
	 */
	public List<Category> getCategoriesFromJSON(String pCategoriesJSON)
			throws KolbimasException {
		try {
			List<Category> result = new ArrayList<Category>();
			
			// The input must be a top-level JSON array; an object or malformed text ends in
			// KolbimasException.
			JSONArray jsonArray = new JSONArray(pCategoriesJSON);
			
			int arrayLength = jsonArray.length();
			for (int i = 0; i < arrayLength; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// Only spaces in the icon URL are replaced with %20, so "img/cat uno.png" becomes
				// "img/cat%20uno.png". Other characters pass unchanged.
				result.add(new Category(jsonObj.getInt(ID), 
						   jsonObj.getString(CATEGORY_NAME), jsonObj.getString(CATEGORY_ICON_URL).replace(" ", "%20")));
			}
			
			return result;
		} catch (JSONException ex) {
			// Only JSONException is converted. The error code and the full raw JSON go into the
			// KolbimasException, with the original exception kept as its cause.
			throw new KolbimasException(
					KolbimasError.GET_EVENTS_CATEGORIRES_ERROR,
					"There was an error parsing the JSON of the event's categories: " + pCategoriesJSON,
					ex);
		}
	}
	
	/**
	 * Converts the JSON retrieved from the server for the movie theaters into a list of
	 * MovieTheater instances
	 */
	public List<MovieTheater> getMovieTheatersFromJSON(String pJson)
			throws KolbimasException {
		try {
			List<MovieTheater> result = new ArrayList<MovieTheater>();
			
			JSONArray jsonArray = new JSONArray(pJson);
			
			int arrayLength = jsonArray.length();
			for (int i = 0; i < arrayLength; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				
				List<Location> location = new ArrayList<Location>();
				// Each theater gets a one-element location list built from its own Latitud and
				// Longitud fields. Longitude is passed before latitude. Both are read as strings
				// and parsed, so "9.93" and a numeric 9.93 both work. Non-numeric text throws
				// NumberFormatException, which the catch below does not handle.
				location.add(new Location(
							Double.parseDouble(jsonObj.getString(LOCATION_LONGITUDE)), 
							Double.parseDouble(jsonObj.getString(LOCATION_LATITUDE))));
				
				// getInt accepts a JSON number or a numeric string for CodCine. Only the logo URL
				// gets the %20 substitution.
				result.add(new MovieTheater(jsonObj.getInt(THEATER_ID), 
						   jsonObj.getString(THEATER_NAME), 
						   jsonObj.getString(THEATER_CHAIN_NAME),
						   jsonObj.getString(THEATER_LOGO).replace(" ", "%20"),
						   location));
			}
			
			return result;
		} catch (JSONException ex) {
			throw new KolbimasException(
					KolbimasError.GET_EVENTS_CATEGORIRES_ERROR,
					"There was an error parsing the JSON of the list of theaters: " + pJson,
					ex);
		}
	}
	
	/**
	 * Converts the JSON retrieved from the server for the movie showtimes into a list of
	 * MovieShowtime instances
	 */
	public List<MovieShowtime> getShowtimesFromJSON(String pJson)
			throws KolbimasException {
		try {
			
			JSONArray jsonArray = new JSONArray(pJson);
			
			List<MovieShowtime> result = new ArrayList<MovieShowtime>();
			
			int arrayLength = jsonArray.length();
			for (int i = 0; i < arrayLength; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				
				// Code, movie title, logo and time are copied in that order. The logo URL is kept
				// as received, without the %20 substitution used for theater logos.
				result.add(new MovieShowtime(jsonObj.getInt(SHOWTIME_ID), 
						   jsonObj.getString(SHOWTIME_MOVIE), 
						   jsonObj.getString(SHOWTIME_LOGO),
						   jsonObj.getString(SHOWTIME_TIME)));
			}
			
			return result;
		} catch (JSONException ex) {
			throw new KolbimasException(
					KolbimasError.GET_SHOWTIMES_ERROR,
					"There was an error parsing the JSON of the list of showtimes: " + pJson,
					ex);
		}
	}
	
	/**
	 * Converts the JSON retrieved from the server for the events into a list of
	 * Event instances
	 */
	public List<Event> getEventsFromJSON(String pJson)
			throws KolbimasException {
		try {
			List<Event> result = new ArrayList<Event>();
			
			JSONArray jsonArray = new JSONArray(pJson);
			
			int arrayLength = jsonArray.length();
			for (int i = 0; i < arrayLength; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// Only id and name are read here. Information, photos and locations for one event
				// come from getEventFromJSON.
				result.add(new Event(jsonObj.getInt(ID), jsonObj.getString(EVENT_NAME)));
			}
			
			return result;
		} catch (JSONException ex) {
			throw new KolbimasException(
					KolbimasError.GET_EVENTS_ERROR,
					"There was an error parsing the JSON of the list of events: " + pJson,
					ex);
		}
	}

	/**
	 * Converts the JSON retrieved form the server into a Service instance
	 */
	public Service getServiceFromJSON(String pServiceJSON) throws KolbimasException {
		try {
			// All four parts are fetched before any object is built. A missing InfoServicio,
			// Paradas, Imagenes or CategHorarios key therefore fails the parse with no partial
			// Service.
			JSONObject serviceObject = new JSONObject(pServiceJSON);
			JSONObject serviceInformationObj = serviceObject.getJSONObject(SERVICE_INFO);
			JSONArray serviceStopsArray = serviceObject.getJSONArray(SERVICE_STOPS);
			JSONArray servicePhotosArray = serviceObject.getJSONArray(SERVICE_PHOTOS);
			JSONArray serviceSchedulesArray = serviceObject.getJSONArray(SERVICE_SCHEDULES);
			int serviceId = serviceInformationObj.getInt(SERVICE_ID);
			String serviceName = serviceInformationObj.getString(SERVICE_NAME);
			Service service = new Service(serviceId, serviceName);
			JSONArray serviceTitlesArray = serviceInformationObj.getJSONArray(SERVICE_TITLES);
			
			List<Information> serviceInformation = new ArrayList<Information>();
			int totalTitles = serviceTitlesArray.length();
			for (int i = 0; i < totalTitles; i++) {
				JSONObject titleObj = serviceTitlesArray.getJSONObject(i);
				Information info = new Information(titleObj.getString(TITLE), 
								   titleObj.getString(TITLE_DETAIL));
				// getString throws when "estilo" is missing, so every title entry needs a style
				// key even if its value is short or empty.
				String style = titleObj.getString(STYLE);
				// style chars: title style, orientation, detail style
				if(style != null && style.length() == 3){
					// Positions 0 and 2 take '1' for bold or '2' for italic; any other character
					// leaves that style unset. Position 1 gives horizontal layout only for 'N'. So
					// "1N2" gives a bold title, horizontal layout and an italic detail, while
					// "2x0" gives an italic title, vertical layout and no detail style. A code of
					// any other length sets nothing.
					if(style.charAt(0) == BOLD)
						info.setTitleStyle(Information.STYLE_BOLD);
					if(style.charAt(0) == ITALIC)
						info.setTitleStyle(Information.STYLE_ITALIC);
					if(style.charAt(2) == BOLD)
						info.setDetailStyle(Information.STYLE_BOLD);
					if(style.charAt(2) == ITALIC)
						info.setDetailStyle(Information.STYLE_ITALIC);
					if(style.charAt(1) == HORIZONTAL)
						info.setOrientation(Information.ORIENTATION_HORIZONTAL);
					else
						info.setOrientation(Information.ORIENTATION_VERTICAL);
				}
				serviceInformation.add(info);
			}
			service.setInformation(serviceInformation);
			
			List<Location> serviceStops = new ArrayList<Location>();
			int totalLocations = serviceStopsArray.length();
			for (int i = 0; i < totalLocations; i++) {
				JSONObject locationObj = serviceStopsArray.getJSONObject(i);
				// getDouble accepts numbers or numeric strings. Longitude precedes latitude in the
				// constructor, followed by the stop's name and its address.
				serviceStops.add(new Location(locationObj.getDouble(LOCATION_LONGITUDE),
										      locationObj.getDouble(LOCATION_LATITUDE),
										      locationObj.getString(LOCATION_TITLE),
										      locationObj.getString(LOCATION_SUBTITLE)));
			}
			service.setStops(serviceStops);
			
			List<String> servicePhotos = new ArrayList<String>();
			int totalPhotos = servicePhotosArray.length();
			for (int i = 0; i < totalPhotos; i++) {
				// Photo URLs keep their array order; only spaces are encoded, as %20.
				servicePhotos.add(servicePhotosArray.getJSONObject(i).getString(PHOTO_URL).replace(" ", "%20"));
			}
			service.setImagesUrls(servicePhotos);
			
			List<Schedule> serviceSchedules = new ArrayList<Schedule>();
			int totalSchedules = serviceSchedulesArray.length();
			for (int i = 0; i < totalSchedules; i++) {
				JSONObject scheduleObj = serviceSchedulesArray.getJSONObject(i);
				// Each schedule category carries only its id and name.
				serviceSchedules.add(new Schedule(
							scheduleObj.getInt(SCHEDULE_ID), 
							scheduleObj.getString(SCHEDULE_NAME)));
			}
			service.setSchedules(serviceSchedules);
			
			return service;
		} catch (JSONException ex) {
			throw new KolbimasException(KolbimasError.GET_SERVICE_ERROR,
					"There was an error parsing the JSON of a service: " + pServiceJSON,
					ex);
		}
	}
	
	/**
	 * Parses the Movie into an instance of Movie
	 */
	public Movie getMovieFromJSON(String pMovieJson) throws KolbimasException {
		try {
			// Every listed key is required. getString throws on any missing field, so a single
			// absent value such as Trailer fails the whole movie.
			Movie movie = new Movie();
			JSONObject jsonObj = new JSONObject(pMovieJson);
			movie.setClassification(jsonObj.getString(MOVIE_CLASSIFICATION));
			movie.setDuration(jsonObj.getString(MOVIE_DURATION));
			movie.setName(jsonObj.getString(MOVIE_NAME));
			movie.setPrice(jsonObj.getString(MOVIE_PRICE));
			// Rating arrives as a string and is parsed to a double, so "7.5" becomes 7.5.
			// Non-numeric text throws NumberFormatException, which escapes the JSONException
			// catch.
			movie.setRating(Double.parseDouble(jsonObj.getString(MOVIE_RATING)));
			movie.setSchedule(jsonObj.getString(MOVIE_SCHEDULE));
			movie.setSynopsis(jsonObj.getString(MOVIE_SINOPSIS));
			// Thumbnail, tickets and trailer URLs are stored as received; only the gallery URLs
			// below get %20 for spaces.
			movie.setThumbnailUrl(jsonObj.getString(MOVIE_THUMBNAIL));
			movie.setTicketsUrl(jsonObj.getString(MOVIE_TICKETS));
			movie.setTrailerUrl(jsonObj.getString(MOVIE_TRAILER));
			JSONArray photosArray = jsonObj.getJSONArray(MOVIE_IMAGES);
			int totalPhotos = photosArray.length();
			List<String> moviePhotos = new ArrayList<String>();
			for (int i = 0; i < totalPhotos; i++) {
				moviePhotos.add(photosArray.getJSONObject(i).getString(PHOTO_URL).replace(" ", "%20"));
			}
			movie.setImagesUrls(moviePhotos);
			return movie;
		} catch (JSONException ex) {
			throw new KolbimasException(
					KolbimasError.GET_MOVIE_ERROR,
					"There was an error parsing the JSON of a movie: " + pMovieJson,
					ex);
		}
	}
	
	/**
	 * Converts the JSON with the terminal information to an instance of Terminal
	 */
	public Terminal getTerminalFromJSON(String pTerminalJSON) throws KolbimasException{
		try {
			// InfoTerminal carries the id, name and titles, while services, photos and map
			// locations sit beside it at the top level. All four are required before anything is
			// built.
			JSONObject terminalObject = new JSONObject(pTerminalJSON);
			JSONObject terminalInformation = terminalObject.getJSONObject(TERMINAL_INFORMATION);
			JSONArray terminalServices = terminalObject.getJSONArray(TERMINAL_SERVICES);
			JSONArray terminalPhotos = terminalObject.getJSONArray(TERMINAL_PHOTOS);
			JSONArray terminalLocation = terminalObject.getJSONArray(TERMINAL_LOCATION);

			
			int terminalId = terminalInformation.getInt(TERMINAL_ID);
			String terminalName = terminalInformation.getString(TERMINAL_NAME);
			Terminal terminal = new Terminal(terminalId, terminalName);
			JSONArray terminalTitles = terminalInformation.getJSONArray(TERMINAL_TITLES);
			List<Information> terminalInformationList = new ArrayList<Information>();
			int totalTitles = terminalTitles.length();
			for (int i = 0; i < totalTitles; i++) {
				JSONObject titleObj = terminalTitles.getJSONObject(i);
				Information info = new Information(titleObj.getString(TITLE), 
								   titleObj.getString(TITLE_DETAIL));
				String style = titleObj.getString(STYLE);
				// style chars: title style, orientation, detail style
				if(style != null && style.length() == 3){
					// Same style-code decoding as in getServiceFromJSON.
					if(style.charAt(0) == BOLD)
						info.setTitleStyle(Information.STYLE_BOLD);
					if(style.charAt(0) == ITALIC)
						info.setTitleStyle(Information.STYLE_ITALIC);
					if(style.charAt(2) == BOLD)
						info.setDetailStyle(Information.STYLE_BOLD);
					if(style.charAt(2) == ITALIC)
						info.setDetailStyle(Information.STYLE_ITALIC);
					if(style.charAt(1) == HORIZONTAL)
						info.setOrientation(Information.ORIENTATION_HORIZONTAL);
					else
						info.setOrientation(Information.ORIENTATION_VERTICAL);
				}
				terminalInformationList.add(info);
			}
			terminal.setInformation(terminalInformationList);
			
			List<Service> terminalServicesList = new ArrayList<Service>();
			int totalServices = terminalServices.length();
			for (int i = 0; i < totalServices; i++) {
				JSONObject serviceObj = terminalServices.getJSONObject(i);
				// Services listed here carry only id and name; a full Service comes from
				// getServiceFromJSON.
				terminalServicesList.add(new Service(
							serviceObj.getInt(TERMINAL_SERVICE_ID), 
							serviceObj.getString(TERMINAL_SERVICE_NAME)));
			}
			terminal.setServices(terminalServicesList);
			
			int totalPhotos = terminalPhotos.length();
			List<String> terminalPhotosUrls = new ArrayList<String>();
			for (int i = 0; i < totalPhotos; i++) {
				terminalPhotosUrls.add(terminalPhotos.getJSONObject(i).getString(PHOTO_URL).replace(" ", "%20"));
			}
			terminal.setImagesUrls(terminalPhotosUrls);
			
			List<Location> locations = new ArrayList<Location>();
			int totalLocations = terminalLocation.length();
			for (int i = 0; i < totalLocations; i++) {
				JSONObject locationObj = terminalLocation.getJSONObject(i);
				// Longitude comes first, then latitude, name and address, as in the service stops.
				locations.add(new Location(locationObj.getDouble(LOCATION_LONGITUDE),
										      locationObj.getDouble(LOCATION_LATITUDE),
										      locationObj.getString(LOCATION_TITLE),
										      locationObj.getString(LOCATION_SUBTITLE)));
			}
			terminal.setLocation(locations);
			return terminal;
		} catch (JSONException ex) {
			throw new KolbimasException(KolbimasError.GET_TERMINAL_ERROR,
					"There was an error parsing the JSON of a terminal: " + pTerminalJSON,
					ex);
		}
	}
	
	/**
	 * Converts the JSON with the event information to an instance of Event
	 */
	public Event getEventFromJSON(String pEventJSON) throws KolbimasException{
		try {
			// The Event is created only after its titles are parsed. Any JSONException at any
			// point discards all work and surfaces as a single KolbimasException.
			JSONObject eventObject = new JSONObject(pEventJSON);
			JSONObject eventInformation = eventObject.getJSONObject(EVENT_INFORMATION);
			JSONArray photosArray = eventObject.getJSONArray(EVENT_IMAGES);
			JSONArray locationArray = eventObject.getJSONArray(EVENT_LOCATION);
			String eventTitle = eventInformation.getString(EVENT_NAME);
			int eventId = eventInformation.getInt(ID);
			JSONArray titlesArray = eventInformation.getJSONArray(EVENT_TITLES);
			int titlesArrayLength = titlesArray.length();
			List<Information> eventInfoArray = new ArrayList<Information>(); 
			
			for (int i = 0; i < titlesArrayLength; i++) {
				JSONObject titleObj = titlesArray.getJSONObject(i);
				Information info = new Information(titleObj.getString(TITLE), 
								   titleObj.getString(TITLE_DETAIL));
				String style = titleObj.getString(STYLE);
				// style chars: title style, orientation, detail style
				if(style != null && style.length() == 3){
					// Same style-code decoding as in getServiceFromJSON.
					if(style.charAt(0) == BOLD)
						info.setTitleStyle(Information.STYLE_BOLD);
					if(style.charAt(0) == ITALIC)
						info.setTitleStyle(Information.STYLE_ITALIC);
					if(style.charAt(2) == BOLD)
						info.setDetailStyle(Information.STYLE_BOLD);
					if(style.charAt(2) == ITALIC)
						info.setDetailStyle(Information.STYLE_ITALIC);
					if(style.charAt(1) == HORIZONTAL)
						info.setOrientation(Information.ORIENTATION_HORIZONTAL);
					else
						info.setOrientation(Information.ORIENTATION_VERTICAL);
				}
				eventInfoArray.add(info);
			}
			
			Event event = new Event(eventId, eventTitle);
			event.setInformation(eventInfoArray);
			
			int totalPhotos = photosArray.length();
			List<String> eventPhotos = new ArrayList<String>();
			for (int i = 0; i < totalPhotos; i++) {
				eventPhotos.add(photosArray.getJSONObject(i).getString(PHOTO_URL).replace(" ", "%20"));
			}
			event.setImagesUrl(eventPhotos);
			
			List<Location> locations = new ArrayList<Location>();
			int totalLocations = locationArray.length();
			for (int i = 0; i < totalLocations; i++) {
				JSONObject locationObj = locationArray.getJSONObject(i);
				locations.add(new Location(locationObj.getDouble(LOCATION_LONGITUDE),
										      locationObj.getDouble(LOCATION_LATITUDE),
										      locationObj.getString(LOCATION_TITLE),
										      locationObj.getString(LOCATION_SUBTITLE)));
			}
			event.setLocation(locations);
			return event;		
		} catch (JSONException ex) {
			throw new KolbimasException(KolbimasError.GET_EVENT_ERROR,
					"There was an error parsing the JSON of an event: " + pEventJSON,
					ex);
		}
	}
	
	/**
	 * Returns the JSON text of the two arrays, "Actividades" at index 0 and "ActividadesTop" at
	 * index 1. Each string is array text, the form getEventsFromJSON reads. Both keys must be
	 * present.
	 */
	public String[] splitEventsAndTops(String pEventsAndTopsJSON) throws KolbimasException {
		try {
			JSONObject info = new JSONObject(pEventsAndTopsJSON);
			return new String[] {
					info.getJSONArray(ARRAY_EVENTS).toString(),
					info.getJSONArray(ARRAY_TOP_EVENTS).toString() };
		} catch (JSONException ex) {
			throw new KolbimasException(
					KolbimasError.GET_EVENTS_ERROR,
					"There was an error splitting the list of events and top events: " + pEventsAndTopsJSON,
					ex);
		}
	}	

	/**
	 * Converts a JSON retrieved from the service into a list of Terminal instances
	 */
	public static List<Terminal> getTerminalsListFromJSON(String pTerminalsJSON) throws KolbimasException {
		// Static, so it works without getInstance. It reads "Id" and "Nombre" from each search
		// result.
		try {
			List<Terminal> result = new ArrayList<Terminal>();
			JSONArray terminalsArray = new JSONArray(pTerminalsJSON);
			
			int length = terminalsArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject terminalObj = terminalsArray.getJSONObject(i);
				result.add(new Terminal(terminalObj.getInt(ID), 
					       terminalObj.getString(TERMINAL_NAME_SEARCH_RESULT))); 
			}
			return result;
		} catch (JSONException ex) {
			throw new KolbimasException(
					KolbimasError.GET_TERMINALS_ERROR, 
					"There was an error parsing the JSON of the Terminals: " + pTerminalsJSON,
					ex);
		}
	}

	/**
	 * Converts a JSON retrieved from the service into a list ScheduleTimes instances
	 */
	public List<ScheduleTimes> getSchedulesFromJSON(String pSchedulesJSON) throws KolbimasException{
		try {
			List<ScheduleTimes> times = new ArrayList<ScheduleTimes>();
			JSONArray timesArray = new JSONArray(pSchedulesJSON);
			
			int length = timesArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject timeObj = timesArray.getJSONObject(i);
				// Departure is passed before arrival, so {"Salida":"06:00","Llegada":"07:15"}
				// yields ScheduleTimes("06:00", "07:15").
				times.add(new ScheduleTimes(
						timeObj.getString(TIME_DEPARTURE), 
						timeObj.getString(TIME_ARRIVAL)));
			}
			return times;
		} catch (JSONException ex) {
			throw new KolbimasException(
					KolbimasError.GET_SCHEDULES_ERROR,
					"There was an error parsing the JSON of the Schedules: " + pSchedulesJSON,
					ex);
			}
	}
	
	/**
	 * Retrieves the list of services of Train/Ferry from a JSON
	 */
	public List<TrainFerryServices> getTrainFerryServicesFromJSON(String pServicesJSON) throws KolbimasException{
		try {
			List<TrainFerryServices> services = new ArrayList<TrainFerryServices>();
			JSONArray servicesArray = new JSONArray(pServicesJSON);
			
			int length = servicesArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject serviceObj = servicesArray.getJSONObject(i);
				// Each train/ferry service carries only the id and name from the JSON.
				TrainFerryServices service = new TrainFerryServices(
						serviceObj.getInt(ID), 
						serviceObj.getString(TRAIN_FERRY_SERVICE_NAME));
				
				services.add(service);
			}
			return services;
		} catch (JSONException ex) {
			throw new KolbimasException(
					KolbimasError.GET_TRAIN_FERRY_SERVICES_ERROR,
					"There was an error parsing the JSON of a the list of services of train/ferry: " + pServicesJSON,
					ex);
		}
	}
	
	/**
	 * Retrieves the list of Train/Ferry stops from a JSON
	 */
	public List<TrainFerryStop> getTrainFerryStopsFromJSON(String pStopsJson) throws KolbimasException{
		try {
			List<TrainFerryStop> results = new ArrayList<TrainFerryStop>();
			// The response is an object holding a Paradas array, one Imagenes array and one
			// InfoServicio block. The titles in InfoServicio describe the whole service, not a
			// single stop.
			JSONObject stopsObject = new JSONObject(pStopsJson);
			JSONArray stopsArray = stopsObject.getJSONArray(TRAIN_FERRY_SERVICE_STOPS);
			JSONArray stopPhotos = stopsObject.getJSONArray(TERMINAL_PHOTOS);
			JSONArray infoArray = stopsObject.getJSONObject(SERVICE_INFO).getJSONArray(SERVICE_TITLES);
			// One list is built here, and the same list object is attached to every stop below.
			// Changing it through one stop changes it for all of them.
			List<Information> information = new ArrayList<Information>(); 
			
			int totalTitles = infoArray.length();
			for (int j = 0; j < totalTitles; j++) {
				JSONObject titleObj = infoArray.getJSONObject(j);
				Information info = new Information(titleObj.getString(TITLE), 
								   titleObj.getString(TITLE_DETAIL));
				String style = titleObj.getString(STYLE);
				// style chars: title style, orientation, detail style
				if(style != null && style.length() == 3){
					if(style.charAt(0) == BOLD)
						info.setTitleStyle(Information.STYLE_BOLD);
					if(style.charAt(0) == ITALIC)
						info.setTitleStyle(Information.STYLE_ITALIC);
					if(style.charAt(2) == BOLD)
						info.setDetailStyle(Information.STYLE_BOLD);
					if(style.charAt(2) == ITALIC)
						info.setDetailStyle(Information.STYLE_ITALIC);
					if(style.charAt(1) == HORIZONTAL)
						info.setOrientation(Information.ORIENTATION_HORIZONTAL);
					else
						info.setOrientation(Information.ORIENTATION_VERTICAL);
				}
				information.add(info);
			}		
			
			int totalStops = stopsArray.length();
			for (int i = 0; i < totalStops; i++) {
				JSONObject stopObj = stopsArray.getJSONObject(i);
				TrainFerryStop stop = new TrainFerryStop(
									stopObj.getInt(TRAIN_FERRY_STOP_ID), 
									stopObj.getString(TRAIN_FERRY_STOP_NAME));
				
				List<Location> locations = new ArrayList<Location>();
				// Coordinates are optional per stop. Any exception while reading them, such as a
				// missing Latitud, is swallowed, and the stop keeps an empty location list instead
				// of failing the parse.
				try{
					locations.add(new Location(stopObj.getDouble(LOCATION_LONGITUDE), stopObj.getDouble(LOCATION_LATITUDE)));
				}catch (Exception e) {
				}
				stop.setLocations(locations);
				
				// Each stop receives its own new list holding the same photo URLs, with spaces
				// encoded as %20.
				if(stopPhotos != null){
					int totalPhotos = stopPhotos.length();
					List<String> stopPhotosUrls = new ArrayList<String>();
					for (int j = 0; j < totalPhotos; j++) {
						stopPhotosUrls.add(stopPhotos.getJSONObject(j).getString(PHOTO_URL).replace(" ", "%20"));
					}
					stop.setImagesUrls(stopPhotosUrls);
				}
				
				stop.setInformation(information);
				
				results.add(stop);
			}
			return results;
		} catch (JSONException ex) {
			throw new KolbimasException(
					KolbimasError.GET_TRAIN_FERRY_STOPS_ERROR,
					"There was an error parsing the JSON of a the list of stops of a train/ferry: " + pStopsJson,
					ex);
		}
	}

	/**
	 * Retrieves the stop schedules of a train/ferry from a JSON
	 */
	public List<Schedule> getTrainFerryStopSchedulesFromJSON(String pSchedulesJSON) throws KolbimasException{
		try {
			List<Schedule> schedules = new ArrayList<Schedule>();
			JSONArray schedulesArray = new JSONArray(pSchedulesJSON);
			
			int length = schedulesArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject scheduleObj = schedulesArray.getJSONObject(i);
				// Each stop schedule carries the category id and name only.
				schedules.add(new Schedule(
						scheduleObj.getInt(SCHEDULE_ID),
						scheduleObj.getString(SCHEDULE_NAME)));
			}
			return schedules;
		} catch (JSONException ex) {
			throw new KolbimasException(
					KolbimasError.GET_TRAIN_FERRY_STOPS_SCHEDULE_ERROR,
					"There was an error parsing the JSON of a the schedules of a Train/Ferry: " + pSchedulesJSON,
					ex);
		}
	}
	
	/**
	 * Retrieves the list of offices from a JSON
	 */
	public List<Office> getOfficesFromJSON(String pOfficesJSON) throws KolbimasException {
		try {
			List<Office> results = new ArrayList<Office>();
			JSONArray officeArray = new JSONArray(pOfficesJSON);
			
			int length = officeArray.length();
			// Province names come from the app's string array resource, loaded once before the
			// loop; the JSON supplies only numeric province ids.
			String[] provincesNames = KolbimasApplication.
								  	  getContext().
								  	  getResources().
								  	  getStringArray(R.array.array_provinces);
			for (int i = 0; i < length; i++) {
				JSONObject officeObj = officeArray.getJSONObject(i);
				Office office = new Office(
						officeObj.getInt(OFFICE_ID), 
						officeObj.getString(OFFICE_NAME));
				JSONArray provincesArray = officeObj.getJSONArray(PROVINCES);
				int totalProvinces = provincesArray.length();
				List<Province> provinces = new ArrayList<Province>();
				for (int j = 0; j < totalProvinces; j++) {
					// Provincias holds plain integers, not objects.
					int provinceId = provincesArray.getInt(j);
					// Ids are used as 1-based indexes into the names array: id 1 maps to
					// provincesNames[0], and id 7 to provincesNames[6]. An id of 0, a negative id
					// or one above the array length throws ArrayIndexOutOfBoundsException, which
					// the JSONException catch does not handle.
					provinces.add(new Province(provinceId, provincesNames[provinceId - 1]));
					// This runs on every pass with the same list, so after the loop the office
					// holds all its provinces. With an empty Provincias array it is never called
					// for that office.
					office.setProvinces(provinces);
				}
				results.add(office);
			}
			return results;
		} catch (JSONException ex) {
			throw new KolbimasException(KolbimasError.GET_OFFICES_ERROR,
				"There was an error parsing the JSON of the Offices: " + pOfficesJSON,
				ex);
		}
	}
	
	/**
	 * Retrieves the list of provinces with offices from a JSON
	 */
	public List<Province> getOfficesProvincesFromJSON(String pProvincesJSON) throws KolbimasException {
		try {
			List<Province> results = new ArrayList<Province>();
			JSONArray provincesArray = new JSONArray(pProvincesJSON);
			
			int length = provincesArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject provinceObj = provincesArray.getJSONObject(i);
				// Names here come from the JSON itself, whereas getOfficesFromJSON looks them up
				// by id in the resource array.
				results.add(new Province(
						provinceObj.getInt(PROVINCE_ID), 
						provinceObj.getString(PROVINCE_NAME)));
			}
			return results;
		} catch (JSONException ex) {
			throw new KolbimasException(
					KolbimasError.GET_OFFICES_PROVINCES_ERROR,
					"There was an error parsing the JSON of the Office's provinces: " + pProvincesJSON,
					ex);
		}
	}
	
	/**
	 * Converts a JSON with a office information into an Office instance
	 */
	public Office getOfficeFromJSON(String pOfficeJson) throws KolbimasException {
		try {
			// The id, name and titles sit under InfoOficina, while Imagenes and Georeferencia are
			// read from the outer object.
			JSONObject officeObj = new JSONObject(pOfficeJson);
			JSONObject officeInfo = officeObj.getJSONObject(OFFICE_INFO);
			Office office = new Office(officeInfo.getInt(OFFICE_ID) , officeInfo.getString(OFFICE_NAME));
			JSONArray officeTitles = officeInfo.getJSONArray(OFFICE_TITLES);
			List<Information> officeInfoArray = new ArrayList<Information>(); 
			
			int officeTitlesLength = officeTitles.length();
			for (int i = 0; i < officeTitlesLength; i++) {
				JSONObject titleObj = officeTitles.getJSONObject(i);
				Information info = new Information(titleObj.getString(TITLE), 
								   titleObj.getString(TITLE_DETAIL));
				String style = titleObj.getString(STYLE);
				// style chars: title style, orientation, detail style
				if(style != null && style.length() == 3){
					// Same style-code decoding as in getServiceFromJSON.
					if(style.charAt(0) == BOLD)
						info.setTitleStyle(Information.STYLE_BOLD);
					if(style.charAt(0) == ITALIC)
						info.setTitleStyle(Information.STYLE_ITALIC);
					if(style.charAt(2) == BOLD)
						info.setDetailStyle(Information.STYLE_BOLD);
					if(style.charAt(2) == ITALIC)
						info.setDetailStyle(Information.STYLE_ITALIC);
					if(style.charAt(1) == HORIZONTAL)
						info.setOrientation(Information.ORIENTATION_HORIZONTAL);
					else
						info.setOrientation(Information.ORIENTATION_VERTICAL);
				}
				officeInfoArray.add(info);
			}
			office.setInformation(officeInfoArray);
			JSONArray imagesArray = officeObj.getJSONArray(OFFICE_IMAGES);
			
			// Only the first image is used; an empty array leaves the image URL unset.
			if(imagesArray.length() > 0)
				office.setImageUrl(imagesArray.getJSONObject(0).getString(PHOTO_URL).replace(" ", "%20"));
			
			List<Location> locations = new ArrayList<Location>();
			JSONArray locationArray = officeObj.getJSONArray(OFFICE_LOCATIONS);
			int totalLocations = locationArray.length();
			for (int i = 0; i < totalLocations; i++) {
				JSONObject locationObj = locationArray.getJSONObject(i);
				// Each location carries a name only; the subtitle argument is always passed as "".
				locations.add(new Location(locationObj.getDouble(LOCATION_LONGITUDE),
										   locationObj.getDouble(LOCATION_LATITUDE),
										   locationObj.getString(LOCATION_TITLE),
										   ""));
			}
			office.setLocation(locations);
			return office;
		} catch (JSONException e) {
			throw new KolbimasException(
					KolbimasError.GET_OFFICE_ERROR,
					"There was an error parsing the JSON of the an Office: " + pOfficeJson,
					e);
		}
	}

	/**
	 * Converts the JSON with the surveys offered by the server into a list of Survey instances
	 */
	public List<Survey> getSurveysFromJson(String pSurveysJSON) throws KolbimasException {
		try {
			List<Survey> results = new ArrayList<Survey>();
			JSONArray surveysArray = new JSONArray(pSurveysJSON);
			
			int length = surveysArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject surveyObj = surveysArray.getJSONObject(i);
				// Only id and name are read; getSurveyQuestionsFromJson fills in the questions
				// later.
				results.add(new Survey(surveyObj.getInt(SURVEY_ID), surveyObj.getString(SURVEY_NAME)));
			}
			return results;
		} catch (JSONException ex) {
			throw new KolbimasException(KolbimasError.GET_SURVEYS_ERROR,
					"There was an error parsing the JSON of the surveys: " + pSurveysJSON,
					ex);
		}
	}
	
	/**
	 * Adds to pSurvey each question of the JSON, in its order, with its options
	 */
	public void getSurveyQuestionsFromJson(Survey pSurvey, String pQuestionsJSON) throws KolbimasException {
		try {
			// Adds to pSurvey instead of returning a value. If parsing fails midway, the questions
			// added before the failure stay in the survey.
			JSONArray questionsArray = new JSONArray(pQuestionsJSON);
			
			int length = questionsArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject questionObj = questionsArray.getJSONObject(i);
				SurveyQuestion question = new SurveyQuestion(questionObj.getInt(QUESTION_ID),
						questionObj.getString(QUESTION_NAME));
				JSONArray optionsArray = questionObj.getJSONArray(QUESTION_OPTIONS);
				for (int j = 0; j < optionsArray.length(); j++) {
					JSONObject optionObj = optionsArray.getJSONObject(j);
					// Each option carries its id, description and the "Redirige" integer. All
					// three are read with getters that throw, so every option needs all three
					// keys.
					question.addOption(optionObj.getInt(OPTION_ID), optionObj.getString(OPTION_DESC),
							optionObj.getInt(OPTION_NEXT));
				}
				// The question is added only after all its options parse. A bad option therefore
				// drops that question but keeps the earlier ones.
				pSurvey.addQuestion(question);
			}
		} catch (JSONException ex) {
			throw new KolbimasException(KolbimasError.GET_SURVEYS_ERROR,
					"There was an error parsing the JSON of the questions of a survey: " + pQuestionsJSON,
					ex);
		}
	}

	public static JSONHelper getInstance() {
		// Creates the instance on the first call and returns that same object on later calls.
		if(_instance == null)
			_instance = new JSONHelper();
		return _instance;	
	}
	
	public List<Channel> getChannelsFromJSON(String json) throws KolbimasException{
		// The list is created before the try, but on failure it is discarded and only the
		// exception reaches the caller.
		List<Channel> res = new ArrayList<Channel>();
		try {
			JSONArray array = new JSONArray(json);
			for(int i = 0 ; i < array.length(); i++){
				JSONObject obj = array.getJSONObject(i);
				// The first constructor argument is passed as null. Name, URL, logo URL and date
				// are copied as strings, and code and order are read as integers, with no %20
				// substitution.
				res.add(new Channel(null,
									obj.getString(CHANNEL_NAME),
									obj.getString(CHANNEL_URL),
									obj.getString(CHANNEL_LOGO_URL),
									obj.getString(CHANNEL_DATE),
									obj.getInt(CHANNEL_CODE),
									obj.getInt(CHANNEL_ORDER)));
			}
			return res;
		}
		catch (JSONException ex){
			throw new KolbimasException(KolbimasError.GET_CHANNEL_ERROR,
					"There was an error parsing the JSON of the Channels: " + json,
					ex);
		}
	}
	
	public List<ChannelPack> getChannelsPacksFromJSON(String json) throws KolbimasException{
		List<ChannelPack> res = new ArrayList<ChannelPack>();
		try {
			JSONArray array = new JSONArray(json);
			for(int i = 0 ; i < array.length(); i++){
				JSONObject obj = array.getJSONObject(i);
				// Code is read as an integer, and name and date as strings, in the constructor's
				// argument order.
				res.add(new ChannelPack(
							obj.getInt(CHANNEL_PACK_CODE), 
							obj.getString(CHANNEL_PACK_NAME),
							obj.getString(CHANNEL_PACK_DATE)));
			}
			return res;
		}
		catch (JSONException ex){
			throw new KolbimasException(KolbimasError.GET_CHANNEL_ERROR,
					"There was an error parsing the JSON of the Channels Packs: " + json,
					ex);
		}
	}
	
	public List<Integer[]> getPacksXChannelsFromJSON(String json) throws KolbimasException{
		List<Integer[]> res = new ArrayList<Integer[]>();
		try {
			JSONArray array = new JSONArray(json);
			for(int i = 0 ; i < array.length(); i++){
				JSONObject obj = array.getJSONObject(i);
				// Each element becomes a two-entry array with the pack code at index 0 and the
				// channel code at index 1. For example, {"CodPaquete":4,"CodCanal":12} gives [4,
				// 12].
				res.add(new Integer[]{obj.getInt(CHANNEL_PACK_CODE), obj.getInt(CHANNEL_CODE)});
			}
			return res;
		}
		catch (JSONException ex){
			throw new KolbimasException(KolbimasError.GET_CHANNEL_ERROR,
					"There was an error parsing the JSON of the Packs x channels: " + json,
					ex);
		}
	}
	
	public String getMobilePhoneNumber(String pMobileInfoJSON) throws KolbimasException{
		try {
			JSONArray array = new JSONArray(pMobileInfoJSON);
			// An empty array yields an empty string instead of an exception. Otherwise only the
			// first element's NumTelefono is returned, and any later elements are ignored.
			if(array.length() <= 0)
				return "";
			return array.getJSONObject(0).getString(MOBILETV_NUMBER);
			
		} catch (JSONException ex) {
			throw new KolbimasException(
					KolbimasError.GET_EVENTS_ERROR,
					"There was an error splitting the available number: " + pMobileInfoJSON,
					ex);
		}
	}
	
	public KolbiAd getAdFromJSON(String pAdJson)throws KolbimasException{
		try {
			JSONObject adObj = new JSONObject(pAdJson);
			// Both "url" and "link" are required; the image URL is returned as received, without
			// %20 substitution.
			return new KolbiAd(adObj.getString(AD_IMAGE_URL), adObj.getString(AD_REDIRECT_LINK));
		} catch (JSONException ex) {
			throw new KolbimasException(KolbimasError.GET_AD_ERROR,
					"There was an error parsing the JSON of and ad: " + pAdJson,
					ex);
		}
	}
	
	public ArrayList<Train> getTrainsFromJSON(String trainsInfoJSON) throws KolbimasException {
		try {
			// Returns the concrete ArrayList type rather than List.
			ArrayList<Train> result = new ArrayList<Train>();
			
			JSONArray jsonArray = new JSONArray(trainsInfoJSON);
			
			int arrayLength = jsonArray.length();		
			for (int i = 0; i < arrayLength; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// Coordinates arrive as strings and are parsed here, so "9.9346" becomes 9.9346.
				// Non-numeric text throws NumberFormatException, which is not caught with the
				// JSONException.
				double lat = Double.parseDouble(jsonObj.getString(TRAIN_LATITUDE));
				double lng = Double.parseDouble(jsonObj.getString(TRAIN_LONGITUDE));
				// Unlike the Location constructors above, Train takes latitude before longitude,
				// then the direction text from "Sentido".
				result.add(new Train(jsonObj.getInt(TRAIN_NUMBER), lat, lng,
						   jsonObj.getString(TRAIN_DIRECTION)));
			}
			
			return result;
		} catch (JSONException ex) {
			throw new KolbimasException(
					KolbimasError.GET_EVENTS_CATEGORIRES_ERROR,
					"There was an error parsing the JSON of the event's categories: " + trainsInfoJSON,
					ex);
		}
	}
}
