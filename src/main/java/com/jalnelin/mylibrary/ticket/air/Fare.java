/*
 * Serializable holder for one fare's parts: base, child, insurance, tax, other and total amounts
 * plus code, type and display text, all kept as strings with plain getters and setters and no
 * parsing or checks.
 */
package com.jalnelin.mylibrary.ticket.air;

import java.io.Serializable;

public class Fare implements Serializable {

	/**
	 * Fixed serial version, so serialized Fare instances stay readable while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 7246591498597525900L;
	/**
	 * Amounts stay as strings, so any arithmetic needs the caller to parse them first.
	 */
	private String base;
	private String child;
	private String code;
	private String display;
	private String insurance;
	private String other;
	private String tax;
	private String total;
	private String type;

	public String getBase() {
		return base;
	}

	public String getChild() {
		return child;
	}

	public String getCode() {
		return code;
	}

	public String getDisplay() {
		return display;
	}

	public String getInsurance() {
		return insurance;
	}

	public String getOther() {
		return other;
	}

	public String getTax() {
		return tax;
	}

	public String getTotal() {
		return total;
	}

	public String getType() {
		return type;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public void setChild(String child) {
		this.child = child;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setType(String type) {
		this.type = type;
	}
}
