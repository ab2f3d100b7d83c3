/*
 * Plain holder for one station's id, city id, name and code; the four-argument constructor routes
 * its values through the setters.
 */
package com.jalnelin.mylibrary.ticket.ka;

public class Station {
	private String station_code;
	private String station_name;
	private String city_id;
	private String station_id;
	
	public Station(){
		
	}
	
	public Station(String sid, String cid, String name, String code){
		setStationId(sid);
		setCityId(cid);
		setStationName(name);
		setStationCode(code);
	}
	
	public String getStationCode() {
		return station_code;
	}
	public void setStationCode(String station_code) {
		this.station_code = station_code;
	}
	public String getStationName() {
		return station_name;
	}
	public void setStationName(String station_name) {
		// Trimmed on write, so the name must not be null; StationAdapter's filter matches against
		// this trimmed text.
		this.station_name = station_name.trim();
	}
	public String getCityId() {
		return city_id;
	}
	public void setCityId(String city_id) {
		this.city_id = city_id;
	}
	public String getStationId() {
		// Trimmed on read instead, so the stored id keeps any spaces, and a null id throws here
		// rather than in the setter.
		return station_id.trim();
	}
	public void setStationId(String station_id) {
		this.station_id = station_id;
	}
}
