/*
 * Holds app-wide constants: text encoding, the starting map position and zoom levels, the log tag
 * and shared-preferences name, key strings for passing selections between screens, activity
 * request codes and TV channel filter codes. The int, double and String fields are compile-time
 * constants, so Java copies their values into the code that uses them, and changing one means
 * recompiling that code. MICRO_DEGREES_FACTOR is a boxed Double, so it is not copied in this way.
 */
package com.ice.kolbimas.common;

public class Constants
{
	public static final String DEFAULT_ENCODING="ISO-8859-1";
	/**
	 * Multiplying a degree value by this gives microdegrees, e.g. 9.8 × 1e6 = 9,800,000;
	 * arithmetic auto-unboxes the Double.
	 */
	public static final Double MICRO_DEGREES_FACTOR=1e6;
	
	public static final int INITIAL_ZOOM = 15;
	/**
	 * Starting map center, given as latitude and longitude in decimal degrees.
	 */
	public static final double CR_INITIAL_LATITUDE = 9.8000;
	public static final double CR_INITIAL_LONGITUD = -84.3000;
    public static final int MAP_FAR_ZOOM = 7;
    public static final int MAP_INITIAL_ZOOM = 16;
	
	/**
	 * Tag passed to Log calls, e.g. by Gps.revisarActivityResult.
	 */
	public static final String LOG_TAG="Kolbi+";
	public static final String SHARED_PREFS= "kmasPrefs";
	public static final String TAG_CHANGE_NUMBER= "(my#)";
	public static final String TAG_SELECTED_OFFICE_PROVINCE= "officeProvince";
	public static final String TAG_SELECTED_CATEGORY= "selectedCat";
	public static final String TAG_SELECTED_CATEGORY_NAME= "selectedCatName";
	public static final String TAG_SELECTED_EVENT = "selectedEvent";
    public static final String TAG_SELECTED_TRAIN_FERRY = "trainORferry";
    public static final String TAG_SELECTED_TERMINAL = "selectedTerminal";
    public static final String TAG_SELECTED_SERVICE = "selectedService";
    public static final String TAG_SELECTED_SERVICE_TYPE= "serviceType";
    public static final String TAG_SELECTED_SCHEDULE = "selectedSchedule";
    public static final String TAG_SELECTED_SHOWTIME = "selectedOffice";
    public static final String LEFT_DIRECTION = "I";
    public static final String RIGHT_DIRECTION = "D";
	
	
	public static final String TAG_EVENT = "event";
    public static final String TAG_TERMINAL = "terminal";

	public static final String OPEN_MAPS_TEXT="Abrir en mapas";
	
	public static final int TRAIN_START_SERVICE = 5;
    public static final int TRAIN_END_SERVICE = 21;
	public static final String TAG_TRAIN_FERRY_STOP = "trainFerryStop";
	public static final String TAG_SERVICE = "service";
	public static final String TRAIN_ALERT = "¡Cuidado! Hay un tren cerca..." ;
	
	//Actividades
	public static final int PICK_LOCATION = 101;
	/**
	 * Request codes compared in Gps.revisarActivityResult: PICK_LOCATION with RESULT_OK only logs,
	 * and SET_GPS triggers the check that GPS is enabled.
	 */
	public static final int SET_GPS = 102;
	
	//Tag TV Móvil
	public static final int TAG_LOCAL_CHANNELS = 0;
    /**
     * TAG_ALL_CHANNELS is -1, which lies outside the codes 0 and 1 used by the two single-category
     * filters.
     */
    public static final int TAG_PREMIUM_CHANNELS = 1;
    public static final int TAG_ALL_CHANNELS = -1;
    
    public static final int TAG_MOBILETV_HAS_ACCESS = 0;
}
