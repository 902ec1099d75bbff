/*
 * Stores the Application object in a static field when it is constructed, so getContext can return
 * a Context from anywhere; before that it returns null.
 */
package com.ice.kolbimas;

import android.app.Application;
import android.content.Context;

public class KolbimasApplication extends Application
{
	private static KolbimasApplication _instance;
	
	
	public KolbimasApplication()
	{
		_instance= this;
	}
	
	public void onCreate() 
	{
	    super.onCreate();
	}
	
	public static Context getContext()
	{
        return _instance;
    }
}
