/*
 * Contract to create article–attachment links, list them by article id, and delete one by
 * attachment id.
 */
package com.torralio.logs.bbs.biz;

import com.torralio.logs.bbs.entity.ArticlesAttachments;

import java.util.List;

public interface ArtAttachBiz {
	public void createArtAttach(ArticlesAttachments articlesAttachments);

	public List searchListByArtid(int artId);

	public void deleteArtAttachById(int attId);
}
