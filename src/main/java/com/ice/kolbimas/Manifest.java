/*
 * Exposes one permission-name string as the nested constant Manifest.permission.MAPS_RECEIVE.
 */
package com.ice.kolbimas;

public final class Manifest 
{
    public final static class permission 
    {
        public static final String MAPS_RECEIVE="com.example.map.permission.MAPS_RECEIVE";
    }
}
