/*
 * Serializable title/detail pair with display hints: a style code for the title, another for the
 * detail, and a layout orientation code.
 */
package com.ice.kolbimas.entities;

import java.io.Serializable;

public class Information implements Serializable {
	private static final long serialVersionUID = -6766425248127409402L;
	/**
	 * Style codes for getTitleStyle and getDetailStyle; no validation limits the setters to these
	 * three values.
	 */
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_REGULAR = 3;
	
	/**
	 * Orientation codes for getOrientation; like the style codes, they are not checked on set.
	 */
	public static final int ORIENTATION_VERTICAL = 1;
	public static final int ORIENTATION_HORIZONTAL = 2;

	private String _title;
	private String _detail;
	/**
	 * Defaults for an entry built with only title and detail: both texts regular, horizontal
	 * layout.
	 */
	private int _titleStyle = STYLE_REGULAR;
	private int _orientation = ORIENTATION_HORIZONTAL;
	private int _detailStyle = STYLE_REGULAR;

	
	public Information(String pTitle, String pDetail)
	{
		_title= pTitle;
		_detail =pDetail;
	}
	
	public String getTitle() 
	{
		return _title;
	}
	
	public void setTitle(String pTitle) 
	{
		_title = pTitle;
	}
	
	public String getDetail() 
	{
		return _detail;
	}
	
	public void setDetail(String pDetail) 
	{
		_detail = pDetail;
	}

	public int getTitleStyle() {
		return _titleStyle;
	}

	public void setTitleStyle(int pTitleStyle) {
		this._titleStyle = pTitleStyle;
	}

	public int getOrientation() {
		return _orientation;
	}

	public void setOrientation(int pOrientation) {
		this._orientation = pOrientation;
	}

	public int getDetailStyle() {
		return _detailStyle;
	}

	public void setDetailStyle(int pDetailStyle) {
		this._detailStyle = pDetailStyle;
	}
}
