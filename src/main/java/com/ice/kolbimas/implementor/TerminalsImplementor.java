/*
 * Looks up terminals, their services and schedule times from the service. Each method builds a URL
 * through KolbiMasService, fetches it with RestHelper and parses the reply with JSONHelper. A
 * KolbimasException from those helpers is logged and rethrown with its own code. Any other
 * exception is wrapped in a new one that carries this class's code for the call and its arguments,
 * then logged and thrown.
 */
package com.ice.kolbimas.implementor;

import com.ice.kolbimas.entities.ScheduleTimes;
import com.ice.kolbimas.entities.Service;
import com.ice.kolbimas.entities.Terminal;
import com.ice.kolbimas.error.KolbimasError;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.service.JSONHelper;
import com.ice.kolbimas.service.KolbiMasService;
import com.ice.kolbimas.service.RestHelper;

import java.net.URLEncoder;
import java.util.List;

public class TerminalsImplementor {
	
	private static TerminalsImplementor _instance = null;

	private TerminalsImplementor() {
		super();
	}

	/**
	 * The criteria are escaped as UTF-8 here, each space becoming %20, before the URL is built. A
	 * null pSearchCriteria fails at encode and is reported as GET_TERMINALS_ERROR; a
	 * KolbimasException from the helpers keeps its own code.
	 */
	public List<Terminal> searchTerminals(String pSearchCriteria) throws KolbimasException {
		try {
			String searchResult = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getSearchTerminalsURL(
							URLEncoder.encode(pSearchCriteria, "UTF-8").replace("+", "%20")));

			// Parsing here uses a static JSONHelper method rather than the shared instance that
			// the other lookups use.
			return JSONHelper
					.getTerminalsListFromJSON(searchResult);
		} catch (KolbimasException kolbiEx) {
			kolbiEx.LogError();
			throw kolbiEx;
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_TERMINALS_ERROR,
					"There was an error searching for terminals: "
							+ pSearchCriteria, ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}
	
	/**
	 * An unreadable reply or any other failure that is not a KolbimasException is reported as
	 * GET_TERMINAL_ERROR with the terminal id in the message.
	 */
	public Terminal getTerminal(int pTerminalId) throws KolbimasException {
		try {
			String terminalJSON = RestHelper.getInstance().GET(KolbiMasService.getInstance().getTerminalURL(pTerminalId));
			return JSONHelper.getInstance().getTerminalFromJSON(terminalJSON);
		} catch (KolbimasException kolbiEx) {
			kolbiEx.LogError();
			throw kolbiEx;
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_TERMINAL_ERROR,
					"There was an error getting the information of a terminal: " + pTerminalId,
					ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}
	
	/**
	 * Same path as getTerminal, keyed by service id and reported as GET_SERVICE_ERROR.
	 */
	public Service getService(int pServiceId) throws KolbimasException {
		try {
			String serviceJSON = RestHelper.getInstance().GET(KolbiMasService.getInstance().getServiceURL(pServiceId));
			return JSONHelper.getInstance().getServiceFromJSON(serviceJSON);
		} catch (KolbimasException kolbiEx) {
			kolbiEx.LogError();
			throw kolbiEx;
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_SERVICE_ERROR,
					"There was an error getting a service: " + pServiceId,
					ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}
	
	/**
	 * All three arguments are passed to the schedule-times URL in the order service, schedule,
	 * type. All three also appear in the error text: for example, ids 5, 2 and 1 give "Service5,
	 * Schedule: 2, Type: 1".
	 */
	public List<ScheduleTimes> getScheduleTimes(int pServiceId, int pScheduleId, int pType) throws KolbimasException {
		try {
			String serviceJSON = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getServiceScheduleTimesURL(
							pServiceId, pScheduleId, pType));
			return JSONHelper.getInstance().getSchedulesFromJSON(serviceJSON);
		} catch (KolbimasException kolbiEx) {
			kolbiEx.LogError();
			throw kolbiEx;
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_SCHEDULES_ERROR,
					"There was an error getting the schedule times: " +
							"Service" + pServiceId + ", Schedule: " +
							pScheduleId + ", Type: " + pType,
					ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}
	
	/**
	 * Created on the first call and kept in a static field for later calls.
	 */
	public static TerminalsImplementor getInstance() {
		if (_instance == null) {
			_instance = new TerminalsImplementor();
		}
		return _instance;
	}
}
