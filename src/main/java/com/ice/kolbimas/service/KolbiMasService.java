/*
 * Builds the absolute URLs of the REST endpoints the app calls, each by adding a path template to
 * BASE_URL. Templates with %s placeholders are filled by String.format in argument order, fixed
 * paths are added as they are, and the channel and TV templates end in a slash so a user id can be
 * concatenated after them. One lazily created instance serves every caller, and the implementors
 * pass its URLs to RestHelper.GET, as TrainFerryImplementor does for services, stops and
 * schedules.
 */
package com.ice.kolbimas.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Service class that specifies the URLs of the REST services
 */
public class KolbiMasService
{
    /**
     * Base URL for the services; the system property kolbimas.base.url replaces it when set
     */
    private static final String BASE_URL = System.getProperty("kolbimas.base.url", "https://ws.example/WSKolbInf/services/");
    /**
     * Each path below is relative to BASE_URL, which ends with a slash, so none of them starts
     * with one.
     */
    private static final String GET_CATEGORIES_METHOD = "getInfo/SP11";
    /**
     * The comment gives the order in which the values are substituted, province first and category
     * second.
     */
    private static final String GET_EVENTS_IN_PROVINCE = "getInfo/SP09/%s/%s"; //province, category
    private static final String GET_EVENTS_IN_PROVINCE_AND_TOP = "getInfo/SP10/%s/%s";
    private static final String GET_TRAINS_METHOD = "getInfo/SP11";
    private static final String SEARCH_EVENTS_METHOD = "getInfo/SP20/%s";
    private static final String SEARCH_TERMINAL_METHOD = "getInfo/SP1/%s"; //Search
    private static final String GET_TERMINAL_METHOD = "getInfo/SP2/%s"; //Id
    private static final String GET_SERVICE_METHOD = "getInfo/SP3/%s"; // ServiceId
    /**
     * A worked value: serviceId 5, scheduleId 7 and type 1 produce getInfo/SP6/5/7/1.
     */
    private static final String GET_SERVICE_SCHEDULE_TIMES_METHOD = "getInfo/SP6/%s/%s/%s"; //serviceId, scheduleId, type
    private static final String GET_OFFICES_METHOD = "getInfo/SP13";
    private static final String GET_OFFICE_METHOD = "getInfo/SP8/%s/%s"; //officeId, province
    private static final String GET_OFFICE_PROVINCES_METHOD = "getInfo/SP15/%s"; //officeId
    /**
     * The two paths under updates/ are the ones handed out for sending reports and surveys, while
     * lookups use getInfo/.
     */
    private static final String PUT_REPORT = "updates/SP22";
    private static final String GET_REPORTS_INFO = "getInfo/SP21";
    private static final String PUT_SURVEY = "updates/SP28";
    private static final String GET_SURVEYS = "getInfo/SP26";
    private static final String GET_SURVEY_QUESTIONS = "getInfo/SP27/%s";
    /**
     * The type is an int such as TrainFerryImplementor.TRAINS (2), which gives getInfo/SP7/2.
     */
    private static final String GET_TRAIN_FERRY_SERVICES = "getInfo/SP7/%s"; //type
    private static final String GET_TRAIN_FERRY_STOPS = "getInfo/SP3/%s"; //serviceId
    private static final String GET_TRAIN_FERRY_STOP_SCHEDULES = "getInfo/SP12/%s"; //stopId
    private static final String GET_SHOWTIMES_METHOD = "getInfo/SP18/%s/%s"; //theaterId, date
    private static final String GET_EVENT_INFORMATION = "getInfo/SP16/%s";
    private static final String GET_THEATERS_METHOD = "getInfo/SP17";
    private static final String GET_MOVIE_INFO = "getInfo/SP19/%s";
    /**
     * The four paths ending in a slash take no %s; their callers append the user id directly.
     */
    private static final String GET_MOBILETV_ACCESS = "getInfo/SP31/";
    private static final String GET_CHANNEL_PACKS_METHOD = "getInfo/SP29/";
    private static final String GET_CHANNELS_METHOD = "getInfo/SP30/";
    private static final String GET_PACKS_X_CHANNELS_ACCESS = "getInfo/SP33/";
    /**
     * Holds the instance created by getInstance; it stays null until the first call.
     */
    private static KolbiMasService _instance;
    /**
     * Ads live under getPub/, not under getInfo/ like the other lookups.
     */
    private static final String GET_AD_URL = "getPub/SP37";

    private KolbiMasService()
    {
        //private constructor to avoid instances
    }

    public String getCategoriesListURL()
    {
        return BASE_URL + GET_CATEGORIES_METHOD;
    }

    public String getEventsInProvinceURL(int pCategoryId, int pProvinceId)
    {
        // The parameters arrive as category then province, but the path puts the province first:
        // category 4 and province 1 give getInfo/SP09/1/4.
        return BASE_URL + String.format(GET_EVENTS_IN_PROVINCE, pProvinceId, pCategoryId);
    }

    public String searchEventsURL(String pQuery) throws UnsupportedEncodingException
    {
        // The query is escaped as UTF-8, each space becoming %20, so it stays one path segment.
        // A null pQuery throws NullPointerException from encode.
        return BASE_URL +  String.format(SEARCH_EVENTS_METHOD, URLEncoder.encode(pQuery, "UTF-8").replace("+", "%20"));
    }

    public String getEventsInProvinceAndTopsURL(int pCategoryId, int pProvinceId)
    {
        // Swaps the arguments the same way as getEventsInProvinceURL, so the province segment
        // comes before the category segment.
        return BASE_URL + String.format(GET_EVENTS_IN_PROVINCE_AND_TOP, pProvinceId, pCategoryId);
    }

    public String getSearchTerminalsURL(String pSearchCriteria)
    {
        // Unlike searchEventsURL, the criteria text goes into the path exactly as it is passed.
        return BASE_URL + String.format(SEARCH_TERMINAL_METHOD, pSearchCriteria);
    }

    public String getTerminalURL(int pTerminalId)
    {
        return BASE_URL + String.format(GET_TERMINAL_METHOD, pTerminalId);
    }

    public static KolbiMasService getInstance()
    {
        // The first call creates the instance and later calls return the same object.
        if (_instance == null)
        {
            _instance = new KolbiMasService();
        }
        return _instance;
    }

    public String getEventsInformationURL(int pSelectedEvent)
    {
        return BASE_URL + String.format(GET_EVENT_INFORMATION, pSelectedEvent);
    }

    public String getServiceURL(int pServiceId)
    {
        return BASE_URL + String.format(GET_SERVICE_METHOD, pServiceId);
    }

    public String getServiceScheduleTimesURL(int pServiceId, int pScheduleId,
                                             int pType)
    {
        return BASE_URL + String.format(GET_SERVICE_SCHEDULE_TIMES_METHOD, pServiceId,
                pScheduleId,pType);
    }

    public String getTrainFerryServicesURL(int pType)
    {
        return BASE_URL + String.format(GET_TRAIN_FERRY_SERVICES, pType);
    }

    public String getTrainFerryStopsURL(int pServiceId)
    {
        return BASE_URL + String.format(GET_TRAIN_FERRY_STOPS, pServiceId);
    }

    public String getTrainFerryStopSchedulesURL(int pStopId)
    {
        return BASE_URL + String.format(GET_TRAIN_FERRY_STOP_SCHEDULES, pStopId);
    }

    public String getOfficesURL()
    {
        return BASE_URL + GET_OFFICES_METHOD;
    }

    public String getOfficeProvincesURL(int pOfficeId)
    {
        return BASE_URL + String.format(GET_OFFICE_PROVINCES_METHOD, pOfficeId);
    }

    public String getOfficeURL(int pSelectedOffice, int pSelectedProvince)
    {
        return BASE_URL + String.format(GET_OFFICE_METHOD, pSelectedOffice, pSelectedProvince);
    }

    public String getMovieTheatersURL()
    {
        return BASE_URL + GET_THEATERS_METHOD;
    }

    public String getShowtimesURL(int pTheaterId, String pDate)
    {
        // The theater id is made a String before formatting, which yields the same digits as
        // formatting the int; the date text is inserted exactly as given.
        return BASE_URL + String.format(GET_SHOWTIMES_METHOD, String.valueOf(pTheaterId), pDate);
    }

    public String getMovieUrl(int pShowtime)
    {
        return BASE_URL + String.format(GET_MOVIE_INFO, String.valueOf(pShowtime));
    }

    public String getReportsInfoURL()
    {
        return BASE_URL + GET_REPORTS_INFO;
    }

    public String getSendReportUrl()
    {
        return BASE_URL + PUT_REPORT;
    }

    public String getSurveysURL()
    {
        return BASE_URL + GET_SURVEYS;
    }

    public String getSendSurveyUrl()
    {
        return BASE_URL + PUT_SURVEY;
    }

    public String getSurveysQuestionsURL(int pId)
    {
        return BASE_URL + String.format(GET_SURVEY_QUESTIONS, String.valueOf(pId));
    }

    public String getTrainsListURL()
    {
        return BASE_URL + GET_TRAINS_METHOD;
    }

    public String getChannelsURL(String pUid)
    {
        // Plain concatenation, so a null pUid appends the text null to the path.
        return BASE_URL + GET_CHANNELS_METHOD + pUid;
    }

    public String getChannelPacksURL(String pUid)
    {
        return BASE_URL+ GET_CHANNEL_PACKS_METHOD + pUid;
    }

    public String getMobiletvAccessURL(String pUid)
    {
        return BASE_URL + GET_MOBILETV_ACCESS + pUid;

    }

    public String getPacksXChannelsURL(String pUid)
    {
        return BASE_URL + GET_PACKS_X_CHANNELS_ACCESS + pUid;
    }

    public String getAdURL() {
        return BASE_URL + GET_AD_URL;
    }
}
