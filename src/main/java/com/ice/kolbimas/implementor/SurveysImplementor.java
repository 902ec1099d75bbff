/*
 * Tracks surveys for the user. Survey ids from the server are merged into a record kept in shared
 * preferences, questions are loaded into a Survey, and answers are sent back. The record is one
 * JSON object with a Done id array plus Pending and PendingNames arrays, where the name at index i
 * belongs to the pending id at index i, so every change must edit both lists together.
 * updateSurveys adds new ids, sendSurvey moves an accepted survey from pending to done, and the
 * getters read the pending entries back.
 */
package com.ice.kolbimas.implementor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ice.kolbimas.KolbimasApplication;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.Survey;
import com.ice.kolbimas.error.KolbimasError;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.service.JSONHelper;
import com.ice.kolbimas.service.KolbiMasService;
import com.ice.kolbimas.service.RestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveysImplementor {

	private static SurveysImplementor _instance = null;
	/**
	 * This is the preference key for the JSON record. DEFAULT_SURVEYS_JSON is used when the key is
	 * absent, so every read sees the three arrays.
	 */
	private static final String USER_SURVEYS = "pref_surveys";
	private static final String DEFAULT_SURVEYS_JSON = "{\"Done\":[], \"Pending\":[], \"PendingNames\":[]}";
	private static final String DONE = "Done";
	private static final String PENDING = "Pending";
	private static final String PENDING_NAMES = "PendingNames";

	private SurveysImplementor() {
		super();
	}

	public static SurveysImplementor getInstance() {
		if (_instance == null) {
			_instance = new SurveysImplementor();
		}
		return _instance;
	}

	private List<Survey> getSurveys() throws KolbimasException {
		try {
			String surveysListJson = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getSurveysURL());

			return JSONHelper.getInstance().getSurveysFromJson(surveysListJson);
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_SURVEYS_ERROR,
					"There was an error getting the information for the surveys",
					ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}

	/**
	 * Fills pSurvey in place with the parsed questions instead of returning them. A null pSurvey
	 * fails at getId and is reported as GET_SURVEYS_ERROR, like any request failure.
	 */
	public void getSurveyQuestions(Survey pSurvey) throws KolbimasException {
		try {
			String surveyQuestionsJson = RestHelper.getInstance().GET(
					KolbiMasService.getInstance().getSurveysQuestionsURL(pSurvey.getId()));

			JSONHelper.getInstance().getSurveyQuestionsFromJson(pSurvey, surveyQuestionsJson);
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_SURVEYS_ERROR,
					"There was an error getting the information for the surves",
					ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}

	/**
	 * Returns false on any failure, such as a send error or an unreadable reply, because every
	 * exception is printed and swallowed. It returns true only when the reply parses as accepted
	 * and markSurveyDone finishes without error, since res is assigned after that call.
	 */
	public Boolean sendSurvey(Survey pSurvey, String pUserPhoneNumber) {
		Boolean res = false;
		try {
			String jsonRequest = JSONHelper.getInstance().getJSONToSendSurvey(pSurvey, pUserPhoneNumber);
			String sendSurveyJson = RestHelper.getInstance().PUT(
					KolbiMasService.getInstance().getSendSurveyUrl(),
					jsonRequest);

			boolean sent = JSONHelper.getInstance().parseServerSendResponse(sendSurveyJson);

			// Only a survey the server accepted stops being pending; a refused one is offered again.
			if (sent)
				markSurveyDone(pSurvey.getId());
			res = sent;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	/**
	 * Searches Pending for the first position that holds the id. If the loop runs to the end
	 * without a match, surveyIndex equals the length.
	 */
	private void markSurveyDone(int pSurveyId) throws JSONException
	{
		SharedPreferences sharedPrefs = KolbimasApplication.getContext()
				.getSharedPreferences(Constants.SHARED_PREFS, Context.MODE_PRIVATE);
		String surveysString = sharedPrefs.getString(
				USER_SURVEYS, DEFAULT_SURVEYS_JSON);
		JSONObject surveysObj = new JSONObject(surveysString);

		JSONArray doneArray = surveysObj.getJSONArray(DONE);
		JSONArray pendingArray = surveysObj.getJSONArray(PENDING);
		JSONArray pendingNamesArray = surveysObj.getJSONArray(PENDING_NAMES);

		int surveyIndex = 0;
		for(; surveyIndex < pendingArray.length(); surveyIndex++) {
			if (pendingArray.getInt(surveyIndex) == pSurveyId)
			{
				break;
			}
		}
		JSONArray newPending = new JSONArray();
		JSONArray newPendingNames = new JSONArray();
		// When the id is not pending, nothing is written, so that id is not added to Done either.
		if (surveyIndex != pendingArray.length())
		{
			doneArray.put(pSurveyId);

			// Rebuilds both lists without index surveyIndex so they stay aligned. For example,
			// with Pending [3,7,9], PendingNames [a,b,c] and id 7, the index is 1, Done gains 7,
			// and the saved lists become [3,9] and [a,c].
			for (int i = 0; i < pendingArray.length(); i++) {
				if (i != surveyIndex) {
					newPending.put(pendingArray.getInt(i));
					newPendingNames.put(pendingNamesArray.getString(i));
				}
			}

			JSONObject newSurveysObj = new JSONObject();
			newSurveysObj.put(DONE, doneArray);
			newSurveysObj.put(PENDING, newPending);
			newSurveysObj.put(PENDING_NAMES, newPendingNames);

			// Saving data into prefs file
			sharedPrefs.edit().putString(USER_SURVEYS,
					newSurveysObj.toString()).commit();
		}
	}

	/**
	 * Appends each server survey whose id is in neither Done nor Pending, and puts its name at the
	 * same position. Calling it again with the same server list adds nothing. Ids that the server
	 * no longer returns are not removed. Any failure is logged and swallowed, and the stored
	 * record stays unchanged because the write is the last step.
	 */
	public void updateSurveys() {
		try {
			List<Survey> surveysFromServer = getSurveys();

			SharedPreferences sharedPrefs = KolbimasApplication.getContext()
					.getSharedPreferences(Constants.SHARED_PREFS, Context.MODE_PRIVATE);
			String surveysString = sharedPrefs.getString(
					USER_SURVEYS, DEFAULT_SURVEYS_JSON);
			JSONObject surveysObj = new JSONObject(surveysString);

			List<Integer> doneSurveys = new ArrayList<Integer>();
			List<Integer> pendingSurveys = new ArrayList<Integer>();

			JSONArray doneArray = surveysObj.getJSONArray(DONE);
			for (int i = 0; i < doneArray.length(); i++) {
				doneSurveys.add(doneArray.getInt(i));
			}
			JSONArray pendingArray = surveysObj.getJSONArray(PENDING);
			for (int i = 0; i < pendingArray.length(); i++) {
				pendingSurveys.add(pendingArray.getInt(i));
			}
			JSONArray namesArray = surveysObj.getJSONArray(PENDING_NAMES);


			for (Survey survey : surveysFromServer) {
				boolean shouldAdd = !doneSurveys.contains(survey.getId()) &&
						!pendingSurveys.contains(survey.getId());
				if (shouldAdd)
				{
					pendingArray.put(survey.getId());
					namesArray.put(survey.getName());
				}
			}

			JSONObject newSurveysObj = new JSONObject();
			newSurveysObj.put(DONE, doneArray);
			newSurveysObj.put(PENDING, pendingArray);
			newSurveysObj.put(PENDING_NAMES, namesArray);

			// Saving data into prefs file
			sharedPrefs.edit().putString(USER_SURVEYS,
					newSurveysObj.toString()).commit();
		} catch (Exception e) {
			Log.i(Constants.LOG_TAG, "There was an error trying to update the surveys");
			e.printStackTrace();
		}

	}

	/**
	 * Reads only the stored record and makes no request. It returns zero when the key has never
	 * been written.
	 */
	public int getPendingSurveysCount() throws Exception {
		SharedPreferences sharedPrefs = KolbimasApplication.getContext()
				.getSharedPreferences(Constants.SHARED_PREFS, Context.MODE_PRIVATE);
		String surveysString = sharedPrefs.getString(
				USER_SURVEYS, DEFAULT_SURVEYS_JSON);
		JSONObject surveysObj = new JSONObject(surveysString);

		return surveysObj.getJSONArray(PENDING).length();
	}

	/**
	 * Builds Survey objects from matching positions of the two pending arrays. If the names array
	 * is shorter than the ids array, getString throws and the error is reported as
	 * GET_SURVEYS_ERROR.
	 */
	public List<Survey> getPendingSurveys() throws KolbimasException {
		try {
			List<Survey> res = new ArrayList<Survey>();
			SharedPreferences sharedPrefs = KolbimasApplication.getContext()
					.getSharedPreferences(Constants.SHARED_PREFS, Context.MODE_PRIVATE);
			String surveysString = sharedPrefs.getString(
					USER_SURVEYS, DEFAULT_SURVEYS_JSON);
			JSONObject surveysObj = new JSONObject(surveysString);

			JSONArray ids = surveysObj.getJSONArray(PENDING);
			JSONArray names = surveysObj.getJSONArray(PENDING_NAMES);
			for (int i = 0; i < ids.length(); i++) {
				res.add(new Survey(ids.getInt(i), names.getString(i)));
			}
			return res;
		} catch (Exception ex) {
			KolbimasException kolbiEx = new KolbimasException(
					KolbimasError.GET_SURVEYS_ERROR,
					"There was an error getting the information for the surveys",
					ex);
			kolbiEx.LogError();
			throw kolbiEx;
		}
	}
}
