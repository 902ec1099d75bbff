/*
 * Holds an ad's image URL and the URL to open when it is chosen.
 */
package com.ice.kolbimas.entities;

public class KolbiAd {
	
	private String _ImageUrl;
	private String _RedirectUrl;
	
	public KolbiAd(String pImageUrl, String pRedirectUrl)
	{
		this._ImageUrl = pImageUrl;
		this._RedirectUrl = pRedirectUrl;
	}
	
	
	
	public String getImageUrl() {
		return _ImageUrl;
	}



	public void setImageUrl(String pImageUrl) {
		this._ImageUrl = pImageUrl;
	}



	public String getRedirectUrl() {
		return _RedirectUrl;
	}



	public void setRedirectUrl(String pRedirectUrl) {
		this._RedirectUrl = pRedirectUrl;
	}
	
	

}
