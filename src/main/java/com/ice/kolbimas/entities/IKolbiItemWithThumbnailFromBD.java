/*
 * Contract for items that expose a name, an integer id and a thumbnail as raw bytes.
 */
package com.ice.kolbimas.entities;

public interface IKolbiItemWithThumbnailFromBD {
	String getName();
	byte[] getThumbnailBD();
	int getId();
	
}
