/*
 * Attachment-link business layer that forwards each ArtAttachBiz call to an injected
 * ArticlesAttachmentsDAO. setArtAttachmentsDAO must run before any other method; otherwise every
 * call fails with a NullPointerException.
 */
package com.torralio.logs.bbs.manage;

import com.torralio.logs.bbs.biz.ArtAttachBiz;
import com.torralio.logs.bbs.entity.ArticlesAttachments;
import com.torralio.logs.bbs.entity.ArticlesAttachmentsDAO;

import java.util.List;

import org.apache.log4j.Logger;

public class ArtAttachManage implements ArtAttachBiz {
	private ArticlesAttachmentsDAO artAttachmentsDAO;
	private static Logger logger = Logger.getLogger("BBS");// 调用log4j

	public void createArtAttach(ArticlesAttachments articlesAttachments) {
		artAttachmentsDAO.save(articlesAttachments);
	}

	public ArticlesAttachments searchArtAttach(int id) {
		return artAttachmentsDAO.findById(id);
	}

	public List searchListByArtid(int artId) {
		return artAttachmentsDAO.findByArtId(artId);
	}

	public void deleteArtAttachById(int attId) {
		// Deletes only the first row that findByAttId returns. If no row matches, get(0) on the
		// empty list throws IndexOutOfBoundsException and nothing is deleted.
		artAttachmentsDAO.delete((ArticlesAttachments) artAttachmentsDAO
				.findByAttId(attId).get(0));
	}

	/**
	 * @return the artAttachmentsDAO
	 */
	public ArticlesAttachmentsDAO getArtAttachmentsDAO() {
		return artAttachmentsDAO;
	}

	/**
	 * @param artAttachmentsDAO
	 *            the artAttachmentsDAO to set
	 */
	public void setArtAttachmentsDAO(
			ArticlesAttachmentsDAO artAttachmentsDAO) {
		this.artAttachmentsDAO = artAttachmentsDAO;
	}
}
