/*
 * Fetches office data: the list of offices, the provinces of one office, and the details of one
 * office for an office and province pair. Each call builds a URL through KolbiMasService, fetches
 * it with RestHelper and parses the text with JSONHelper. Errors are logged before they are
 * thrown.
 */
package com.ice.kolbimas.implementor;

import com.ice.kolbimas.entities.Office;
import com.ice.kolbimas.entities.Province;
import com.ice.kolbimas.error.KolbimasError;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.service.JSONHelper;
import com.ice.kolbimas.service.KolbiMasService;
import com.ice.kolbimas.service.RestHelper;

import java.util.List;

public class OfficeImplementor {

	private static OfficeImplementor _instance = null;

	private OfficeImplementor() {
		super();
	}

	/**
	 * Only KolbimasException is caught; it is rewrapped as GET_OFFICES_ERROR with the original as
	 * its cause. Any other exception leaves this method without being logged or wrapped.
	 */
	public List<Office> getOffices() throws KolbimasException {
		try {
			String officesListJson = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getOfficesURL());

			return JSONHelper.getInstance().getOfficesFromJSON(officesListJson);
		} catch (KolbimasException ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_OFFICES_ERROR,
					"There was an error getting the list of offices",
					ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}

	/**
	 * Unlike getOffices, a KolbimasException from the helpers keeps its own code and is only
	 * logged. Other exceptions become GET_OFFICES_PROVINCES_ERROR with the office id in the
	 * message.
	 */
	public List<Province> getOfficeProvinces(int pOfficeId) throws KolbimasException {
		try {
			String officeProvincesListJson = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getOfficeProvincesURL(pOfficeId));

			return JSONHelper.getInstance().getOfficesProvincesFromJSON(officeProvincesListJson);
		} catch (KolbimasException kolbiEx) {
			kolbiEx.LogError();
			throw kolbiEx;
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_OFFICES_PROVINCES_ERROR,
					"There was an error getting the list of an office's provinces: " + pOfficeId,
					ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}

	/**
	 * Both ids go into the URL and into the error text, so a failure with office 4 and province 2
	 * reads "(Office: 4, Province: 2)".
	 */
	public Office getOffice(int pSelectedOffice, int pSelectedProvince) throws KolbimasException {
		try {
			String officeJson = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getOfficeURL(pSelectedOffice, pSelectedProvince));

			return JSONHelper.getInstance().getOfficeFromJSON(officeJson);
		} catch (KolbimasException kolbiEx) {
			kolbiEx.LogError();
			throw kolbiEx;
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_OFFICE_ERROR,
					"There was an error getting the information of an office. (Office: " + pSelectedOffice +
					", Province: " + pSelectedProvince + ")",
					ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}
	
	public static OfficeImplementor getInstance() {
		if (_instance == null) {
			_instance = new OfficeImplementor();
		}
		return _instance;
	}
}
