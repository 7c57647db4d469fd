/*
 * Serializable bean holding one key and value string for an employee id, with plain getters and
 * setters and no constructor logic.
 */
package com.torralio.logs.bbs.entity;

import java.io.Serializable;

public class EmployeeSetting implements Serializable {

	// Fields

	private Integer estEmpId;
	private String estKey;
	private String estValue;

	// Constructors

	/** default constructor */
	public EmployeeSetting() {
	}

	// Property accessors

	public Integer getEstEmpId() {
		return this.estEmpId;
	}

	public void setEstEmpId(Integer estEmpId) {
		this.estEmpId = estEmpId;
	}

	public String getEstKey() {
		return this.estKey;
	}

	public void setEstKey(String estKey) {
		this.estKey = estKey;
	}

	public String getEstValue() {
		return this.estValue;
	}

	public void setEstValue(String estValue) {
		this.estValue = estValue;
	}

}
