/*
 * Keeps a survey's questions in a HashMap keyed by question id and remembers which key is the
 * first question. That key is set by the first addQuestion call on an empty map, or directly
 * through setQuestions or setFirstQuestionId.
 */
package com.ice.kolbimas.entities;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.HashMap;

public class Survey implements Serializable
{
	private static final long serialVersionUID = 3467052611493824443L;
	
	private int _id;
	private String _name;
	private int _firstQuestion;
	private HashMap<Integer, SurveyQuestion> _questions;
	
	
	/**
	 * The lint suppression silences Android's suggestion to use a SparseArray for this
	 * Integer-keyed map.
	 */
	@SuppressLint("UseSparseArrays")
	public Survey(int pId, String pName)
	{
		_name = pName;
		_id = pId;
		_questions = new HashMap<Integer, SurveyQuestion>();
	}

	public String getName()
	{
		return _name;
	}
	
	public int getId()
	{
		return _id;
	}

	@Override
	public String toString()
	{
		return _name;
	}

	public HashMap<Integer, SurveyQuestion> getQuestions()
	{
		return _questions;
	}

	public void setQuestions(int pFirstQuestionKey, HashMap<Integer, SurveyQuestion> pQuestions)
	{
		_questions = pQuestions;
		_firstQuestion = pFirstQuestionKey;
	}

	public void addQuestion(SurveyQuestion pQuestion)
	{
		// Only a question added to an empty map becomes the first one, so adding ids 5 then 9
		// leaves the first at 5; a repeated id replaces the stored question.
		if(_questions.size() == 0)
			_firstQuestion = pQuestion.getId();
	
		_questions.put(pQuestion.getId(), pQuestion);
	}

	public void setFirstQuestionId(int pId)
	{
		_firstQuestion = pId;
	}
	
	/**
	 * Returns null when the first key is not in the map, including the default key 0 on a survey
	 * that has no questions.
	 */
	public SurveyQuestion getFirstQuestion()
	{
		return _questions.get(_firstQuestion);
	}
}
