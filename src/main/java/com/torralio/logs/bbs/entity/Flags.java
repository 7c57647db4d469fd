/*
 * Plain serializable entity bean holding a flag's id, description, position and interface id, with
 * a getter and setter for each and no other behaviour.
 */
package com.torralio.logs.bbs.entity;

import java.io.Serializable;

public class Flags implements Serializable {

	// Fields

	private Integer flaId;
	private String flaDesc;
	private Integer flaPos;
	private Integer interfaceId;

	/**
	 * @return the interfaceId
	 */
	public Integer getInterfaceId() {
		return interfaceId;
	}

	/**
	 * @param interfaceId
	 *            the interfaceId to set
	 */
	public void setInterfaceId(Integer interfaceId) {
		this.interfaceId = interfaceId;
	}

	// Constructors

	/** default constructor */
	public Flags() {
	}

	/**
	 * Sets only description and position. flaId and interfaceId remain null until they are set
	 * explicitly or filled in by whatever populates the bean.
	 */
	public Flags(String flaDesc, Integer flaPos) {
		this.flaDesc = flaDesc;
		this.flaPos = flaPos;
	}

	// Property accessors

	public Integer getFlaId() {
		return this.flaId;
	}

	public void setFlaId(Integer flaId) {
		this.flaId = flaId;
	}

	public String getFlaDesc() {
		return this.flaDesc;
	}

	public void setFlaDesc(String flaDesc) {
		this.flaDesc = flaDesc;
	}

	public Integer getFlaPos() {
		return this.flaPos;
	}

	public void setFlaPos(Integer flaPos) {
		this.flaPos = flaPos;
	}

}
