/*
 * Reads an Office from the launching intent, lists its provinces, and on a tap starts
 * OfficeActivity with the office id and the tapped province's id. The same province list feeds
 * both the adapter and the lookup in the click handler.
 */
package com.ice.kolbimas.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.Office;
import com.ice.kolbimas.entities.Province;
import com.ice.kolbimas.ui.adapter.KolbiAdapterRV;
import com.ice.kolbimas.ui.utils.RecyclerItemClickListener;

/**
 * Lists the provinces of an office so the user can pick one and open the
 * office details for it.
 */
public class OfficeLocationSelectionActivity extends
		KolbimasActionBarActivity {

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent must carry the Office object under "selectedOffice"; if it is missing, the
		// title line below fails.
		final Office office = (Office) getIntent().getExtras().getSerializable(
				"selectedOffice");

		getSupportActionBar().setTitle(office.getName());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_office_location_selection);

		KolbiAdapterRV<Province> adapter = new KolbiAdapterRV<Province>(
				office.getProvinces());

		RecyclerView provinceList = (RecyclerView) findViewById(R.id.lv_locations);
		provinceList.addOnItemTouchListener(new RecyclerItemClickListener(
				getApplicationContext(),
				new RecyclerItemClickListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// The same "selectedOffice" key now carries the int office id, which is
						// what OfficeActivity reads with getInt. position indexes getProvinces()
						// directly because the adapter was built from that same list.
						startActivity(new Intent(
								OfficeLocationSelectionActivity.this,
								OfficeActivity.class)
								.putExtra("selectedOffice",
										office.getOfficeId())
								.putExtra(
										Constants.TAG_SELECTED_OFFICE_PROVINCE,
										office.getProvinces().get(position)
												.getProvinceId()));

					}
				}));

		provinceList.setAdapter(adapter);
		provinceList.setLayoutManager(new LinearLayoutManager(
				getApplicationContext()));
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// After finish(), control falls through to the super call, whose result is returned.
		case android.R.id.home:
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
}
