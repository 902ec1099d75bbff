/*
 * Menu of schedule categories that also shows an ad. Each category button calls clickHandler,
 * which matches the view id and opens the screen for buses, flights, ferries, trains or offices.
 * Ferries and trains share TrainFerrySelectionActivity and differ only in the type extra. Ad setup
 * runs once in onCreate and the ad is shown on every onStart, with getKolbiAd and getAdDuration
 * supplying the ad and its display time.
 */
package com.ice.kolbimas.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.KolbiAd;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.AdsImplementor;
import com.ice.kolbimas.implementor.TrainFerryImplementor;

public class SchedulesMenuActivity extends KolbiAdActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(R.string.title_schedules);
		getSupportActionBar().setLogo(R.drawable.ic_launcher);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		setContentView(R.layout.activity_schedules_menu);

        // Any exception from ad setup is printed and swallowed, so the menu still opens without
        // the ad.
        try {
            setUpAdActivity();
        }catch(Exception ex){
            ex.printStackTrace();
        }
	}

    @Override
    public void onStart(){
        super.onStart();
        showAd();
    }

	/**
	 * Views whose id matches none of the five buttons fall through every branch and start nothing.
	 */
	public void clickHandler(View pView)
	{
		if(pView.getId() == R.id.btn_buses)
		{	
			startActivity(new Intent(SchedulesMenuActivity.this, TerminalSearchActivity.class));
		}
		else if(pView.getId() == R.id.btn_flights)
		{
			startActivity(new Intent(SchedulesMenuActivity.this, FlightsActivity.class));
		}
		else if(pView.getId() == R.id.btn_ferry){
			// The type constant travels as an extra, and TrainFerrySelectionActivity is told by it
			// which of the two services to list.
			startActivity(new Intent(SchedulesMenuActivity.this, TrainFerrySelectionActivity.class).putExtra(Constants.TAG_SELECTED_TRAIN_FERRY, TrainFerryImplementor.FERRY));
		}
		else if(pView.getId() == R.id.btn_trains){ //trains
			startActivity(new Intent(SchedulesMenuActivity.this, TrainFerrySelectionActivity.class).putExtra(Constants.TAG_SELECTED_TRAIN_FERRY, TrainFerryImplementor.TRAINS));
		}
		else if(pView.getId() == R.id.btn_offices){
			startActivity(new Intent(SchedulesMenuActivity.this, OfficeSelectionActivity.class));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected KolbiAd getKolbiAd(Object... pParams) {
        // Returns the ad from AdsImplementor, or null after printing the stack trace when the
        // request throws a KolbimasException.
        KolbiAd ret;
        try{
            ret = AdsImplementor.getInstance().getAd();
        }catch(KolbimasException ex){
            ex.printStackTrace();
            ret = null;
        }
		return ret;
	}

	@Override
	protected int getAdDuration() {
		// The display time comes from an integer resource, so it is changed in resources rather
		// than here.
		return getResources().getInteger(R.integer.ad_home_duration);
	}
}
