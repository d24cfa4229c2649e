/*
 * Holds one lookup item, with its name, id, category, state, interstate, mile marker, direction
 * and country, filled in through setters. toString returns the name, so anything that shows the
 * object through toString displays that name. webPrefix is a shared static base address.
 */
package com.meltevel.eexits;

public class eexit {
	private String _name;
	private int _id,_catid,_stateid;
	private String _catname;
	
	private int _interstateid;
	private int _mileMarker;
	private String _direction;
	private int _CountryId;
	private String _CountryName;
	/**
	 * Static and mutable, so one value is shared by every instance.
	 */
	public static String webPrefix="http://roadside.example";
	
	/**
	 * These public string fields are separate from _id and _CountryName, and no setter here writes
	 * them.
	 */
	public String id ="";
	public String countryname ="";
	
	
	/**
	 * Returns null until setName has been called.
	 */
	@Override
	public String toString() {
		return _name;
	}
	public void setMileMarkerId(int mileMarkerid) {
		_mileMarker = mileMarkerid;
	}
	public void setId(int id) {
		_id= id;
	}
	
	
	public int getId() {
		return _id;
	}
	
	public void setName(String name) {
		_name = name;
	}
	public String getName() {
		return _name;
	}
	
	public void setcatId(int catid)
	{
		_catid =catid;
	}
	public int getcatId()
	{
		return _catid;
	}
	
	public void setcatName(String catname)
	{
		_catname =catname;
	}
	public String getcatName()
	{
		return _catname;
	}
   
	public void setStateId(int stateid)
	{
		_stateid =stateid;
	}
	public int getStateId()
	{
		return _stateid;
	}
	
	
	//interstateid
	public void setInterStateId(int interstateid)
	{
		_interstateid =interstateid;
	}
	public int getInterStateId()
	{
		return _interstateid;
	}
	
	//direction
	public void setDirection(String direction)
	{
		_direction = direction;
	}
	
	//CountryId
	public void setCountryId(int CountryId)
	{
		_CountryId =CountryId;
	}
	public int getCountryId()
	{
		return _CountryId;
	}
	
	//CountryName
	public void setCountryName(String CountryName)
	{
		_CountryName =CountryName;
	}
	public String getCountryName()
	{
		return _CountryName;
	}
}
