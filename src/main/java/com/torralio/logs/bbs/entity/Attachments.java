/*
 * Plain serializable bean for one attachment: its id, source name, new name and size. It is read
 * and written only through getters and setters, and AttachmentsDAO stores it.
 */
package com.torralio.logs.bbs.entity;

import java.io.Serializable;

public class Attachments implements Serializable {

	// Fields

	private Integer attId;
	private String attSrcname;
	private String attNewname;
	private Integer attSize;

	// Constructors

	/** default constructor */
	public Attachments() {
	}

	/**
	 * Leaves attId null, so the id has to come from persistence or from setAttId.
	 */
	public Attachments(String attSrcname, String attNewname, Integer attSize) {
		this.attSrcname = attSrcname;
		this.attNewname = attNewname;
		this.attSize = attSize;
	}

	// Property accessors

	public Integer getAttId() {
		return this.attId;
	}

	public void setAttId(Integer attId) {
		this.attId = attId;
	}

	public String getAttSrcname() {
		return this.attSrcname;
	}

	public void setAttSrcname(String attSrcname) {
		this.attSrcname = attSrcname;
	}

	public String getAttNewname() {
		return this.attNewname;
	}

	public void setAttNewname(String attNewname) {
		this.attNewname = attNewname;
	}

	public Integer getAttSize() {
		return this.attSize;
	}

	public void setAttSize(Integer attSize) {
		this.attSize = attSize;
	}

}
