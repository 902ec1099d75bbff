/*
 * Holds a channel pack's code, name and update date.
 */
package com.ice.kolbimas.entities;

public class ChannelPack {

	private String packName;
	private int packCode;
	private String packUpdateDate;

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public int getPackCode() {
		return packCode;
	}

	public void setPackCode(int packCode) {
		this.packCode = packCode;
	}

	public String getPackUpdateDate() {
		return packUpdateDate;
	}

	public void setPackUpdateDate(String packUpdateDate) {
		this.packUpdateDate = packUpdateDate;
	}

	public ChannelPack(int pPackCode, String pPackName,
			String pPackUpdateDate) {
		packCode = pPackCode;
		packName = pPackName;
		packUpdateDate = pPackUpdateDate;
	}

	/**
	 * Returns only the name, so any string rendering of a pack shows its name; a pack with a null
	 * name gives null.
	 */
	public String toString() {
		return packName;
	}
}
