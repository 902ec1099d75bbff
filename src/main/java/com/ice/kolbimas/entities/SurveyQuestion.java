/*
 * Models one survey question as its text plus an ordered list of answer options, each carrying a
 * selected flag. selectOption rewrites the flag on every option by comparing ids, and
 * getSelectedOption scans the list and returns the first option whose flag is set.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SurveyQuestion implements Serializable
{
	private static final long serialVersionUID = -7128663479652594783L;
	
	private int _id;
	private String _question;
	private List<Option> _options;
	
	
	/**
	 * Option is an inner, non-static class, so each instance holds a reference to its enclosing
	 * question and serializing an Option also serializes that question; addOption creates them
	 * through that link.
	 */
	public class Option implements Serializable
	{
		private static final long serialVersionUID = -1573733579637412540L;
		
		private int _id;
		private String _description;
		private int _nextQuestion;
		private boolean _selected;
		
		public Option(int pId, String pDescription, int pNextQuestion)
		{
			_id = pId;
			_description = pDescription;
			_nextQuestion = pNextQuestion;
			_selected = false;
		}

		public int getId()
		{
			return _id;
		}

		public void setId(int pId)
		{
			this._id = pId;
		}

		public String getDescription()
		{
			return _description;
		}

		public void setDescription(String pDescription)
		{
			this._description = pDescription;
		}

		public int getNextQuestion()
		{
			return _nextQuestion;
		}

		public void setNextQuestion(int pNextQuestion)
		{
			this._nextQuestion = pNextQuestion;
		}
		
		public boolean isSelected()
		{
			return _selected;
		}

		public void setSelected(boolean pSelected)
		{
			this._selected = pSelected;
		}

		@Override
		public String toString()
		{
			return getDescription();
		}
	}

	
	public SurveyQuestion(int pId, String pQuestion)
	{
		_id = pId;
		_question = pQuestion;
		_options = new ArrayList<Option>();
	}
	
	public void addOption(int pId, String pDescription, int pNextQuestion)
	{
		_options.add(new Option(pId, pDescription, pNextQuestion));
	}
	
	/**
	 * Matching is by id, so an option from another list with the same id still selects the match
	 * here, an id found nowhere clears every option, and a null argument throws a
	 * NullPointerException.
	 */
	public void selectOption(Option pOption)
	{
		for(Option option : _options)
			option.setSelected(option.getId() == pOption.getId());
	}
	
	/**
	 * Returns null when no option is marked selected.
	 */
	public Option getSelectedOption()
	{
		for(Option option : _options)
			if(option.isSelected())
				return option;
		
		return null;
	}

	public int getId()
	{
		return _id;
	}

	public void setId(int pId)
	{
		this._id = pId;
	}

	public String getQuestion()
	{
		return _question;
	}

	public void setQuestion(String pQuestion)
	{
		this._question = pQuestion;
	}

	public List<Option> getOptions()
	{
		return _options;
	}

	public void setOptions(List<Option> pOptions)
	{
		this._options = pOptions;
	}
}
