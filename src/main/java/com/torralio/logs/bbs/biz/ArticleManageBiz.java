/*
 * Contract to create an article and list the replies to one article.
 */
package com.torralio.logs.bbs.biz;

import com.torralio.logs.bbs.entity.Articles;

import java.util.List;

public interface ArticleManageBiz {
	public void createArticles(Articles articles);

	public List findCommList(int comArtId);
}
