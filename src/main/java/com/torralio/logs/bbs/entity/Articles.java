/*
 * Serializable bean for one forum article, loaded and saved by ArticlesDAO under the entity name
 * com.torralio.logs.bbs.entity.Articles. It holds the title, the content, the author's employee id
 * and the id of the article it answers, which ArticlesDAO.findByComArtId filters on.
 */
package com.torralio.logs.bbs.entity;

import java.io.Serializable;

public class Articles implements Serializable {

	// Fields

	private Integer artId;
	private String artTitle;
	private String artContent;
	private Integer artEmpId;
	private Integer comArtId;

	// Constructors

	/** default constructor */
	public Articles() {
	}

	/**
	 * comArtId is the article this one answers, 0 for a new topic.
	 */
	public Articles(String artTitle, String artContent, Integer artEmpId, Integer comArtId) {
		// This constructor leaves artId null, so it has to be set through setArtId.
		this.artTitle = artTitle;
		this.artContent = artContent;
		this.artEmpId = artEmpId;
		this.comArtId = comArtId;
	}

	// Property accessors

	public Integer getArtId() {
		return this.artId;
	}

	public void setArtId(Integer artId) {
		this.artId = artId;
	}

	public String getArtTitle() {
		return this.artTitle;
	}

	public void setArtTitle(String artTitle) {
		this.artTitle = artTitle;
	}

	public String getArtContent() {
		return this.artContent;
	}

	public void setArtContent(String artContent) {
		this.artContent = artContent;
	}

	public Integer getArtEmpId() {
		return this.artEmpId;
	}

	public void setArtEmpId(Integer artEmpId) {
		this.artEmpId = artEmpId;
	}

	public Integer getComArtId() {
		return this.comArtId;
	}

	public void setComArtId(Integer comArtId) {
		this.comArtId = comArtId;
	}

}
