/*
 * Holds a schedule as a list of flights, a list of fares and a transit flag. It is Serializable,
 * so it can travel in a Bundle or Intent extra.
 */
package com.jalnelin.mylibrary.ticket.air;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Schedule implements Serializable{
	private static final long serialVersionUID = -6392932217015238242L;
	private List<Fare> fares;
	private List<Flight> flights;
	private boolean transit = false;
	
	public Schedule() {
		fares = new ArrayList<Fare>();
		flights = new ArrayList<Flight>();
		transit = false;
	}

	/**
	 * Keeps the given lists themselves without copying them, so later changes the caller makes to
	 * them show here too.
	 */
	public Schedule(List<Flight> flights, List<Fare> fares, boolean transit) {
		this.flights = flights;
		this.fares = fares;
		this.transit = transit;
	}
	
	public List<Fare> getFares() {
		return fares;
	}
	
	public List<Flight> getFlights() {
		return flights;
	}

	public boolean isTransit() {
		return transit;
	}

	public void setFares(List<Fare> fares) {
		this.fares = fares;
	}

	public void setFlights(List<Flight> flights) {
		this.flights = flights;
	}

	public void setTransit(boolean transit) {
		this.transit = transit;
	}
}
