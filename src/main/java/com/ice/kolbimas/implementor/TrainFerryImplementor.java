package com.ice.kolbimas.implementor;

import android.util.Log;

import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.Schedule;
import com.ice.kolbimas.entities.TrainFerryServices;
import com.ice.kolbimas.entities.TrainFerryStop;
import com.ice.kolbimas.error.KolbimasError;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.service.JSONHelper;
import com.ice.kolbimas.service.KolbiMasService;
import com.ice.kolbimas.service.RestHelper;

import java.util.List;

/**
 * Fetches train and ferry services, their stops and stop schedules, and turns every failure into a
 * KolbimasException that is logged before it is thrown.
 */
public class TrainFerryImplementor
{
    /**
     * Passed as pType to getServices; TRAINS gives a request path ending in getInfo/SP7/2 and
     * FERRY one ending in getInfo/SP7/3.
     */
    public static final int TRAINS = 2;
    public static final int FERRY = 3;
    private static TrainFerryImplementor _instance;

    private TrainFerryImplementor()
    {
        //There should be no public instances of this class
    }

    /**
     *  Consumes the service that lists the services of a Train or ferry
     * @param pType Type of services, use the public constants TRAINS
     *              or FERRY
     * @return List of TrainFerryServices
     * @throws KolbimasException  In case there is any error in the process
     */
    public List<TrainFerryServices> getServices(int pType) throws KolbimasException
    {
        try
        {
            // Any int given as pType is placed in the request path unchanged.
            String serviceJSON = RestHelper.getInstance()
                    .GET(KolbiMasService.getInstance().
                            getTrainFerryServicesURL(pType));
            return JSONHelper.getInstance().getTrainFerryServicesFromJSON(serviceJSON);
        }
        catch (KolbimasException kolbiEx)
        {
            // This catch sits ahead of the generic one, so an already classified error is logged
            // and rethrown as is rather than wrapped again.
            kolbiEx.LogError();
            throw kolbiEx;
        }
        catch (Exception ex)
        {
            // Any other failure, from the request or the parsing, is wrapped with the requested
            // type so the log shows which list failed.
            KolbimasException kolbiEx =  new KolbimasException(KolbimasError.GET_TRAIN_FERRY_SERVICES_ERROR,
                    "There was an error getting the list of services of train/ferry: " + pType, ex);
            kolbiEx.LogError();
            throw kolbiEx;
        }
    }

    /**
     * Get the stops of a train/ferry service from the service
     * @param pTrainFerryServiceId Id of the service
     * @return List of TrainFerryStop containing the stops
     * @throws KolbimasException In case there is any error in the process
     */
    public List<TrainFerryStop> getStops(int pTrainFerryServiceId) throws KolbimasException
    {
        try
        {
            String stopJSON = RestHelper.getInstance().
                    GET(KolbiMasService.getInstance().getTrainFerryStopsURL(pTrainFerryServiceId));
            Log.i(Constants.LOG_TAG, "STOP JSON: " + stopJSON);
            return JSONHelper.getInstance().getTrainFerryStopsFromJSON(stopJSON);
        }
        catch (Exception ex)
        {
            // Unlike getServices, every failure here is wrapped as the cause of a stops error,
            // including a KolbimasException from the helpers.
            KolbimasException kolbiEx = new KolbimasException(KolbimasError.GET_TRAIN_FERRY_STOPS_ERROR,
                    "There was an error getting the list of stops of train/ferry: " + pTrainFerryServiceId, ex);
            kolbiEx.LogError();
            throw kolbiEx;
        }
    }

    public List<Schedule> getStopSchedules(int pStopId) throws KolbimasException
    {
        try
        {
            String stopSchedulesJSON = RestHelper.getInstance().
                    GET(KolbiMasService.getInstance().getTrainFerryStopSchedulesURL(pStopId));
            return JSONHelper.getInstance().getTrainFerryStopSchedulesFromJSON(stopSchedulesJSON);
        }
        catch (Exception ex)
        {
            KolbimasException kolbiEx = new KolbimasException(KolbimasError.GET_TRAIN_FERRY_STOPS_SCHEDULE_ERROR,
                    "There was an error getting the list of schedules of a train/ferry stop: " + pStopId, ex);
            kolbiEx.LogError();
            throw kolbiEx;
        }
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static TrainFerryImplementor getInstance()
    {
        if (_instance == null)
        {
            _instance = new TrainFerryImplementor();
        }
        return _instance;
    }
}
