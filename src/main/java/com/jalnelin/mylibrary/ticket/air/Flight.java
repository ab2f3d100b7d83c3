/*
 * Serializable record of one flight offer as shown in the flight list: carrier, flight number,
 * origin and destination codes, times, subclass and availability. For transit flights it also
 * holds the second leg's route, flight and date. Dates arrive as compact yyyyMMdd strings and the
 * date getters turn them into dd-MM-yyyy display text. The selected flag is the only UI state, and
 * the list adapter toggles it from the row checkbox.
 */
package com.jalnelin.mylibrary.ticket.air;

import android.annotation.SuppressLint;

import java.io.Serializable;

public class Flight implements Serializable {
	private static final long serialVersionUID = 1L;
	private String destination_code;
	private String schedule_id;
	private String departure_date, departure_time;
	private String arrive_time;
	private String flight_no;
	private String maskapai;
	private String origination_code;
	private String tipe_flight;
	private String subclass_code;
	/**
	 * Cached display form of departure_date; it is overwritten whenever the departure date is set
	 * or its formatted getter is called.
	 */
	private String departure_date_format;
	private String availability;
	/**
	 * Set from the list row checkbox; false for a new instance.
	 */
	private boolean selected;
	private String throughfare_origination_code;
	private String throughfare_departure_date;
	private String throughfare_flight;
	private String throughfare_destination_code;
	private String throughfareDateFormat;

	public String getDestinationCode() {
		return destination_code;
	}

	public void setDestinationCode(String destination_code) {
		this.destination_code = destination_code;
	}

	public String getScheduleId() {
		return schedule_id;
	}

	public void setScheduleId(String schedule_id) {
		this.schedule_id = schedule_id;
	}

	public String getTipeFlight() {
		return tipe_flight;
	}

	public void setTipeFlight(String tipe_flight) {
		this.tipe_flight = tipe_flight;
	}

	public String getDepartureDate() {
		return departure_date;
	}

	public void setDepartureDate(String departure_date) {
		this.departure_date = departure_date;
		// Reorders characters 6-8, 4-6 and 0-4, turning yyyyMMdd into dd-MM-yyyy. A null argument,
		// or one shorter than eight characters, throws before departure_date_format is updated but
		// after departure_date already holds the new value.
		this.departure_date_format = departure_date.substring(6, 8) + "-"+departure_date.substring(4, 6)+"-"+departure_date.substring(0, 4);
	}

	public String getFlightNo() {
		return flight_no;
	}

	public void setFlightNo(String flight_no) {
		this.flight_no = flight_no;
	}

	public String getDepartureTime() {
		return departure_time;
	}

	public void setDepartureTime(String departure_time) {
		this.departure_time = departure_time;
	}

	public String getOriginationCode() {
		return origination_code;
	}

	public void setOriginationCode(String origination_code) {
		this.origination_code = origination_code;
	}

	public String getArriveTime() {
		return arrive_time;
	}

	public void setArriveTime(String arrive_time) {
		this.arrive_time = arrive_time;
	}

	public String getMaskapai() {
		return maskapai;
	}

	public void setMaskapai(String maskapai) {
		this.maskapai = maskapai;
	}

	public String getDepartureDateFormat() {
		// Recomputes from departure_date on every call, so a value stored with
		// setDepartureDateFormat is replaced; departure_date must already hold at least eight
		// characters.
		departure_date_format = departure_date.substring(6, 8) + "-"+departure_date.substring(4, 6)+"-"+departure_date.substring(0, 4);
		return departure_date_format;
	}

	public void setDepartureDateFormat(String departure_date_format) {
		this.departure_date_format = departure_date_format;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getThroughfare_origination_code() {
		return throughfare_origination_code;
	}

	public void setThroughfare_origination_code(
			String throughfare_origination_code) {
		this.throughfare_origination_code = throughfare_origination_code;
	}

	public String getThroughfare_departure_date() {
		return throughfare_departure_date;
	}

	public void setThroughfare_departure_date(String throughfare_departure_date) {
		this.throughfare_departure_date = throughfare_departure_date;
	}

	public String getThroughfare_flight() {
		return throughfare_flight;
	}

	public void setThroughfare_flight(String throughfare_flight) {
		this.throughfare_flight = throughfare_flight;
	}

	public String getThroughfare_destination_code() {
		return throughfare_destination_code;
	}

	public void setThroughfare_destination_code(
			String throughfare_destination_code) {
		this.throughfare_destination_code = throughfare_destination_code;
	}

	@SuppressLint("NewApi")
	public String getThroughfareDateFormat() {
		// A null or empty transit date yields an empty string rather than an exception; any other
		// value needs at least eight characters in yyyyMMdd order.
		if(this.throughfare_departure_date == null || this.throughfare_departure_date.isEmpty()){
			throughfareDateFormat = "";
		}
		else{
			throughfareDateFormat = this.throughfare_departure_date.substring(6, 8) + "-"+this.throughfare_departure_date.substring(4, 6)+"-"+this.throughfare_departure_date.substring(0, 4);
		}
		return throughfareDateFormat;
	}

	/**
	 * As with the departure variant, a value set here is discarded by the next call to the getter.
	 */
	public void setThroughfareDateFormat(String throughfareDateFormat) {
		this.throughfareDateFormat = throughfareDateFormat;
	}

	public String getSubclassCode() {
		return subclass_code;
	}

	public void setSubclassCode(String subclass_code) {
		this.subclass_code = subclass_code;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}
}
