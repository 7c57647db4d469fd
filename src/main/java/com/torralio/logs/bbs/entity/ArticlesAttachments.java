/*
 * Serializable bean pairing one article id with one attachment id, which ArticlesAttachmentsDAO
 * lists by either id.
 */
package com.torralio.logs.bbs.entity;

import java.io.Serializable;

public class ArticlesAttachments implements Serializable {

	// Fields

	private Integer aatId;
	private Integer artId;
	private Integer attId;

	// Constructors

	/** default constructor */
	public ArticlesAttachments() {
	}

	public ArticlesAttachments(Integer artId, Integer attId) {
		// aatId stays null here; only setAatId sets it.
		this.artId = artId;
		this.attId = attId;
	}

	// Property accessors

	public Integer getAatId() {
		return this.aatId;
	}

	public void setAatId(Integer aatId) {
		this.aatId = aatId;
	}

	public Integer getArtId() {
		return this.artId;
	}

	public void setArtId(Integer artId) {
		this.artId = artId;
	}

	public Integer getAttId() {
		return this.attId;
	}

	public void setAttId(Integer attId) {
		this.attId = attId;
	}

}
