/*
 * Lets the user search terminals by text and shows the matches in a list, or a message when none
 * match or the search fails. Once the field holds at least three characters, each edit starts a
 * BackgroundSearcher. It searches off the UI thread and hands its outcome back in onPostExecute on
 * the UI thread. Results refill _terminalList, the one list the adapter was built over, and
 * tapping a row opens TerminalActivity with that terminal's id.
 */
package com.ice.kolbimas.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.Terminal;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.TerminalsImplementor;
import com.ice.kolbimas.ui.adapter.KolbiAdapterRV;
import com.ice.kolbimas.ui.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/*
 * Search terminal activity
 */
public class TerminalSearchActivity extends KolbimasActionBarActivity {

	private String _searchCriteria;
	private RecyclerView _resultsList;
	private List<Terminal> _terminalList;
	private KolbiAdapterRV<Terminal> _adapter;

	/**
	 * Shorter text starts no search: "ab" does nothing, while "abc" starts one.
	 */
	private static final int MINIMUM_SEARCH_CRITERIA = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terminals_search);

		getSupportActionBar().setTitle(R.string.terminal_search_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		EditText txtTerminalSearch = (EditText) findViewById(R.id.txt_terminal_search);
		txtTerminalSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable pText) {
				if (pText.length() >= MINIMUM_SEARCH_CRITERIA) {
					// Handed to the task in execute(), so a queued task searches its own text,
					// not the field's latest.
					_searchCriteria = pText.toString();

					// Each edit that is long enough starts its own task, and none is cancelled, so
					// every task that finishes updates the screen.
					new BackgroundSearcher().execute(_searchCriteria);
				}
			}
		});

		_resultsList = (RecyclerView) findViewById(R.id.lv_termials_results);
		_resultsList.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The position matches _terminalList because the adapter was built over this same
				// list object.
				final Terminal selectedTerminal = _terminalList.get(position);
				startActivity(new Intent(TerminalSearchActivity.this, TerminalActivity.class).putExtra(Constants.TAG_SELECTED_TERMINAL, selectedTerminal.getTerminalId()));

			}
		}));

		_resultsList.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));

		// The list is created once and later refilled in place, never replaced, so the adapter
		// keeps seeing the current contents.
		_terminalList = new ArrayList<Terminal>();
		_adapter = new KolbiAdapterRV<Terminal>(_terminalList);
		_resultsList.setAdapter(_adapter);

	}

	/**
	 * Update the list of results
	 */
	public void updateResultsList(List<Terminal> pResults) {

		TextView tvInfo = (TextView) findViewById(R.id.tv_search_info);

		// An empty result hides the list and shows the no-results text, but leaves the previous
		// entries in _terminalList.
		if (pResults.size() > 0) {
			_resultsList.setVisibility(View.VISIBLE);
			tvInfo.setVisibility(View.GONE);

			// Populate the list
			_terminalList.clear();
			_terminalList.addAll(pResults);
			_adapter.notifyDataSetChanged();

		} else {
			_resultsList.setVisibility(View.GONE);
			tvInfo.setVisibility(View.VISIBLE);
			tvInfo.setText(getString(R.string.no_terminal_results));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;	
		}

		// Home closes this screen, and the item is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	private class BackgroundSearcher extends AsyncTask<Object, Object, Object> {

		private List<Terminal> _results;
		private String _errorMessage;

		@Override
		protected Object doInBackground(Object... pParams) {

			try {
				// The criteria come from execute(), so this task searches the text captured when
				// it started.
				_results = TerminalsImplementor.getInstance().searchTerminals(
						(String) pParams[0]);
			} catch (KolbimasException ex) {
				// A null result is how onPostExecute tells a failure from a search that found
				// nothing.
				_results = null;
				_errorMessage = ex.getUserMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object pResult) {
			// Clean the list and add the results
			if (_results != null) {
				updateResultsList(_results);
			} else {

				final RecyclerView lvResults = (RecyclerView) findViewById(R.id.lv_termials_results);
				final TextView tvInfo = (TextView) findViewById(R.id.tv_search_info);

				lvResults.setVisibility(View.GONE);
				// The error text is the exception's user message captured in doInBackground.
				tvInfo.setText(_errorMessage);
				tvInfo.setVisibility(View.VISIBLE);
			}
		}
	}
}
