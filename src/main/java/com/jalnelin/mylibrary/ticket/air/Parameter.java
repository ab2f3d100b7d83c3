/*
 * Serializable set of flight search inputs: origin and destination, passenger counts, return and
 * insurance flags, departure and return dates, and the chosen carrier. Origin and destination are
 * held as display strings of the form name - code, and the getters split them into the name or the
 * code part. Dates are stored as Calendars and rendered either as compact yyyyMMdd strings or as a
 * weekday label followed by dd-MMM-yyyy.
 */
package com.jalnelin.mylibrary.ticket.air;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class Parameter implements Serializable {
	private static final long serialVersionUID = 3960766723212776040L;
	private String origin;
	private String dest;
	private int adult;
	private int kid;
	private int baby;
	private boolean isReturn;
	private boolean isAsuransi;
	/**
	 * Held by reference: the setters store the caller's Calendar and the getters return the stored
	 * one, so changing a returned Calendar changes this search.
	 */
	private Calendar calDeparture, calReturn;
	private int maskapai;
	private String maskapaiName;
	
	public Parameter(){
		adult = 1;
		kid = 0;
		baby = 0;
	    isReturn = false;
	    isAsuransi = false;
	    origin = null;
	    dest = null;
	    calDeparture = Calendar.getInstance();
	    calReturn = Calendar.getInstance();
	    // both dates default to tomorrow
	    calDeparture.setTimeInMillis(calDeparture.getTimeInMillis()+(24*60*60*1000));
	    calReturn.setTimeInMillis(calReturn.getTimeInMillis()+(24*60*60*1000));
	}

	public int getAdult() {
		return adult;
	}

	public Calendar getCalDeparture() {
		return calDeparture;
	}

	public Calendar getCalReturn() {
		return calReturn;
	}

	public String getCode(String s) {
		// Expects the name - code form: for "Name - ABC" the split gives ["Name", "ABC"] and index
		// 1 yields "ABC", while a string with no hyphen is returned whole; a null origin or
		// destination throws.
		if(s.contains("-")){
			return s.split(" - ")[1];
		} 
		else{
			return s;
		}
	}
	
	public String getDest() {
		return dest;
	}

	public String getDestCode() {
		return getCode(dest);
	}
	
	public String getDestName() {
		// Index 0 of the same split gives the name part, so "Name - ABC" yields "Name".
		if(dest.contains("-")){
			return dest.split(" - ")[0];
		}
		else{
			return dest;
		}
	}

	public int getKid() {
		return kid;
	}

	public String getOrigin() {
		return origin;
	}

	public String getOriginCode() {
		return getCode(origin);
	}

	public String getOriginName() {
		if(origin.contains("-")){
			return origin.split(" - ")[0];
		}
		else{
			return origin;
		}
	}

	public String getStringDate(){
		// A new formatter per call with Locale.US gives eight ASCII digits, year then month then
		// day, with no separators.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
		return df.format(calDeparture.getTime());
	}

	public String getStringDateReturn(){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
		return df.format(calReturn.getTime());
	}
	
	@SuppressLint("DefaultLocale")
	public String getStringFullDate(){
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		SimpleDateFormat day = new SimpleDateFormat("EE", Locale.US);
		String hari = "";
		// The weekday is formatted in Locale.US, so its three-letter abbreviation is always
		// English, and each check compares it with one day; exactly one matches, so a Monday
		// departure gives "Senin, " followed by the dd-MMM-yyyy date.
		if(day.format(calDeparture.getTime()).toLowerCase(Locale.US).equals("mon")){
			hari = "Senin, ";
		}
		if(day.format(calDeparture.getTime()).toLowerCase(Locale.US).equals("tue")){
			hari = "Selasa, ";
		}
		if(day.format(calDeparture.getTime()).toLowerCase(Locale.US).equals("wed")){
			hari = "Rabu, ";
		}
		if(day.format(calDeparture.getTime()).toLowerCase(Locale.US).equals("thu")){
			hari = "Kamis, ";
		}
		if(day.format(calDeparture.getTime()).toLowerCase(Locale.US).equals("fri")){
			hari = "Jumat, ";
		}
		if(day.format(calDeparture.getTime()).toLowerCase(Locale.US).equals("sat")){
			hari = "Sabtu, ";
		}
		if(day.format(calDeparture.getTime()).toLowerCase(Locale.US).equals("sun")){
			hari = "Minggu, ";
		}
		return hari + df.format(calDeparture.getTime());
	}

	public String getStringFullDateReturn(){
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		SimpleDateFormat day = new SimpleDateFormat("EE", Locale.US);
		String hari = "";
		// Same mapping as the departure version but for calReturn; here toLowerCase uses the
		// default locale.
		if(day.format(calReturn.getTime()).toLowerCase().equals("mon")){
			hari = "Senin, ";
		}
		if(day.format(calReturn.getTime()).toLowerCase().equals("tue")){
			hari = "Selasa, ";
		}
		if(day.format(calReturn.getTime()).toLowerCase().equals("wed")){
			hari = "Rabu, ";
		}
		if(day.format(calReturn.getTime()).toLowerCase().equals("thu")){
			hari = "Kamis, ";
		}
		if(day.format(calReturn.getTime()).toLowerCase().equals("fri")){
			hari = "Jumat, ";
		}
		if(day.format(calReturn.getTime()).toLowerCase().equals("sat")){
			hari = "Sabtu, ";
		}
		if(day.format(calReturn.getTime()).toLowerCase().equals("sun")){
			hari = "Minggu, ";
		}
		return hari + df.format(calReturn.getTime());
	}

	public boolean isReturn() {
		return isReturn;
	}

	public String getReturn() {
		// String form of the return flag: "1" for a return trip and "0" otherwise.
		return isReturn?"1":"0";
	}

	public void setAdult(int adult) {
		this.adult = adult;
	}
	
	public void setCalDeparture(Calendar c){
		this.calDeparture = c;
	}
	
	public void setCalReturn(Calendar c){
		this.calReturn = c;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public void setKid(int kid) {
		this.kid = kid;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setReturn(boolean isReturn) {
		this.isReturn = isReturn;
	}

	public int getBaby() {
		return baby;
	}

	public void setBaby(int baby) {
		this.baby = baby;
	}

	public int getMaskapai() {
		return maskapai;
	}

	public void setMaskapai(int maskapai) {
		this.maskapai = maskapai;
	}

	public boolean isAsuransi() {
		return isAsuransi;
	}

	public void setAsuransi(boolean isAsuransi) {
		this.isAsuransi = isAsuransi;
	}

	public String getMaskapaiName() {
		return maskapaiName;
	}

	public void setMaskapaiName(String maskapaiName) {
		this.maskapaiName = maskapaiName;
	}
	
}
