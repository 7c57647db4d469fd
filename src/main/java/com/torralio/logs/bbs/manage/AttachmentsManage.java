/*
 * Attachment business layer that hands each call to an injected AttachmentsDAO, which must be set
 * through setAttachdao before use.
 */
package com.torralio.logs.bbs.manage;

import com.torralio.logs.bbs.biz.AttachmentsBiz;
import com.torralio.logs.bbs.entity.Attachments;
import com.torralio.logs.bbs.entity.AttachmentsDAO;

import java.util.List;

import org.apache.log4j.Logger;

public class AttachmentsManage implements AttachmentsBiz {
	private static Logger logger = Logger.getLogger("BBS");
	private AttachmentsDAO attachdao;

	public void createAttachment(Attachments attachments) {
		attachdao.save(attachments);
	}

	public Attachments seachAttach(int id) {
		return attachdao.findById(id);
	}

	public List searchListByhql(String hql) {
		// The HQL string goes to the DAO unchanged, so the caller must supply a complete, valid
		// query.
		return attachdao.seachListByHQL(hql);
	}

	/**
	 * @return the attachdao
	 */
	public AttachmentsDAO getAttachdao() {
		return attachdao;
	}

	/**
	 * @param attachdao
	 *            the attachdao to set
	 */
	public void setAttachdao(AttachmentsDAO attachdao) {
		this.attachdao = attachdao;
	}
}
