/*
 * Fetches the home-screen ad by sending a GET to the ad URL and parsing the returned JSON into a
 * KolbiAd. A single lazily created instance is shared.
 */
package com.ice.kolbimas.implementor;

import com.ice.kolbimas.entities.KolbiAd;
import com.ice.kolbimas.error.KolbimasError;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.service.JSONHelper;
import com.ice.kolbimas.service.KolbiMasService;
import com.ice.kolbimas.service.RestHelper;

public class AdsImplementor {
	
	private static AdsImplementor _instance = null;

	private AdsImplementor() {
		super();
	}
	
	/**
	 * A KolbimasException from the request or the parser is rethrown unchanged. Any other
	 * exception becomes GET_AD_ERROR with the cause attached. Neither path logs the error here.
	 */
	public KolbiAd getAd() throws KolbimasException {
		try {
			String adJSON = new RestHelper().GET(KolbiMasService.getInstance().getAdURL());
			return JSONHelper.getInstance().getAdFromJSON(adJSON);
		} catch (KolbimasException kolbiEx) {
			throw kolbiEx;			
		} catch (Exception ex) {
			throw new KolbimasException(KolbimasError.GET_AD_ERROR,
					"There was an error getting the ad for the home screen",
					ex);
		}	 		
	}

	public static AdsImplementor getInstance() {
		if (_instance == null) {
			_instance = new AdsImplementor();
		}
		return _instance;
	}	
}
