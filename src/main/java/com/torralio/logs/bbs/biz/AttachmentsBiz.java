/*
 * Contract for persisting one forum attachment record.
 */
package com.torralio.logs.bbs.biz;

import com.torralio.logs.bbs.entity.Attachments;

public interface AttachmentsBiz {
	public void createAttachment(Attachments attachments);
}
