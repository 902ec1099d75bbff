/*
 * Contract for items that expose a name and a thumbnail fetched from a URL.
 */
package com.ice.kolbimas.entities;

public interface IKolbiItemWithThumbnailFromURL 
{
	String getName();
	String getThumbnailUrl();
	
}
