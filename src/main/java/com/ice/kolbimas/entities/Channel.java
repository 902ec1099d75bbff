package com.ice.kolbimas.entities;

/**
 * Plain holder for one TV channel: logo bytes, a logo URL, name, stream URL, update date, numeric
 * code and display order. It has no behavior beyond its accessors and two constructors.
 */
public class Channel {

	private byte[] channelLogo;
	private String channelName;
	private String channelUpdateDate;
	private int channelCode;
	private String channelURL;
	private int channelOrder;

	public String getChannelURL() {
		return channelURL;
	}

	public void setChannelURL(String channelURL) {
		this.channelURL = channelURL;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made through it alter this channel's
	 * logo.
	 */
	public byte[] getChannelLogo() {
		return channelLogo;
	}

	public void setChannelLogo(byte[] channelLogo) {
		this.channelLogo = channelLogo;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelLogoURL() {
		return channelLogoURL;
	}

	public void setChannelLogoURL(String channelLogoURL) {
		this.channelLogoURL = channelLogoURL;
	}

	/**
	 * Declared after its accessors but set by both constructors like the other fields.
	 */
	private String channelLogoURL;

	public String getChannelUpdateDate() {
		return channelUpdateDate;
	}

	public void setChannelUpdateDate(String channelUpdateDate) {
		this.channelUpdateDate = channelUpdateDate;
	}

	public int getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(int channelCode) {
		this.channelCode = channelCode;
	}

    public int getChannelOrder() {
        return channelOrder;
    }

    public void setChannelOrder(int channelOrder) {
        this.channelOrder = channelOrder;
    }

    /**
     * Full constructor that sets all seven fields, including the stream URL and the order.
     */
    public Channel(byte[] pChannelLogo, String pChannelName,
			String pChannelURL, String pChannelLogoURL,
			String channelUpdateDate, int pChannelCode, int pOrder) 
	{
		channelLogo = pChannelLogo;
		channelName = pChannelName;
		channelURL = pChannelURL;
		channelLogoURL = pChannelLogoURL;
		this.channelUpdateDate = channelUpdateDate;
		channelCode = pChannelCode;
        channelOrder = pOrder;
	}

	/**
	 * Shorter constructor: channelURL stays null and channelOrder stays 0 until the setters are
	 * called.
	 */
	public Channel(byte[] pChannelLogo, String pChannelName,
			String pChannelLogoURL, String channelUpdateDate, int pChannelCode) 
	{
		channelName = pChannelName;
		channelLogoURL = pChannelLogoURL;
		channelLogo = pChannelLogo;
		this.channelUpdateDate = channelUpdateDate;
		channelCode = pChannelCode;
	}
}
