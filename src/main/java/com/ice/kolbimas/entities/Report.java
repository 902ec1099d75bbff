/*
 * Holds one report: its id, type id, environment id, description, coordinates, phone and date.
 * Coordinates and date are kept as strings, not parsed values.
 */
package com.ice.kolbimas.entities;

public class Report {
	
	private int _id;
	private int _idReportType;
	private int _idReportEnvironment;
	private String _descripcion;
	private String _latitud;
	private String _longitud;
	private String _telefono;
	private String _fecha;
	
	/**
	 * Argument order: id, type id, environment id, description, latitude, longitude, phone, date.
	 * Latitude comes before longitude here, unlike the entities Location constructor.
	 */
	public Report(int pId, int pidReportType, int pidReportEnvironment, String pdescripcion, String platitud, String plongitud, String ptelefono, String pfecha)
	{
		this._id = pId;
		this._idReportType = pidReportType;
		this._idReportEnvironment = pidReportEnvironment;
		this._descripcion = pdescripcion;
		this._latitud = platitud;
		this._longitud = plongitud;
		this._telefono = ptelefono;
		this._fecha = pfecha;
	}
	
	public int getId() {
		return _id;
	}
	public void setId(int pId) {
		this._id = pId;
	}
	/**
	 * Accessors beyond getId keep the field names with their leading underscore, e.g. get_latitud.
	 */
	public int get_idReportType() {
		return _idReportType;
	}
	public void set_idReportType(int _idReportType) {
		this._idReportType = _idReportType;
	}
	public int get_idReportEnvironment() {
		return _idReportEnvironment;
	}
	public void set_idReportEnvironment(int _idReportEnvironment) {
		this._idReportEnvironment = _idReportEnvironment;
	}
	public String get_descripcion() {
		return _descripcion;
	}
	public void set_descripcion(String _descripcion) {
		this._descripcion = _descripcion;
	}
	public String get_latitud() {
		return _latitud;
	}
	public void set_latitud(String _latitud) {
		this._latitud = _latitud;
	}
	public String get_longitud() {
		return _longitud;
	}
	public void set_longitud(String _longitud) {
		this._longitud = _longitud;
	}
	public String get_telefono() {
		return _telefono;
	}
	public void set_telefono(String _telefono) {
		this._telefono = _telefono;
	}
	public String get_fecha() {
		return _fecha;
	}
	public void set_fecha(String _fecha) {
		this._fecha = _fecha;
	}
}
