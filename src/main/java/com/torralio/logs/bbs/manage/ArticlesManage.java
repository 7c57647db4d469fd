/*
 * Article business layer over an injected ArticlesDAO. Create, read, delete and update calls pass
 * straight through to the DAO. queryForPage combines a row count, PageBean's static page
 * arithmetic and a windowed DAO query into one PageBean. articlesdao must be set through its
 * setter before use.
 */
package com.torralio.logs.bbs.manage;

import com.torralio.logs.bbs.biz.ArticleManageBiz;
import com.torralio.logs.bbs.entity.Articles;
import com.torralio.logs.bbs.entity.ArticlesDAO;
import com.torralio.logs.bbs.util.PageBean;

import java.util.List;

import org.apache.log4j.Logger;

public class ArticlesManage implements ArticleManageBiz {
	private static Logger logger = Logger.getLogger("BBS");// 调用log4j
	private ArticlesDAO articlesdao;

	public PageBean queryForPage(int pageSize, int page, String hql) {
		// The same hql is run twice: first to count all matching rows so totalPage can be derived,
		// then to fetch one window of pageSize rows starting at the offset PageBean computes from
		// page and pageSize.
		int allRow = articlesdao.getAllRowCount(hql);
		int totalPage = PageBean.countTotalPage(pageSize, allRow);
		final int offset = PageBean.countOffset(pageSize, page);
		final int length = pageSize;
		int currentPage = PageBean.countCurrentPage(page);

		final List<Articles> list = articlesdao.queryForPage(hql, offset,
			length);

		// 把分页信息保存到PageBean中
		PageBean pu = new PageBean();
		pu.setPageSize(pageSize);
		pu.setCurrentPage(currentPage);
		pu.setAllRow(allRow);
		pu.setTotalPage(totalPage);
		pu.setList(list);
		// init is called only after every field has been set, so it works on the complete paging
		// state.
		pu.init();
		return pu;
	}

	public void createArticles(Articles articles) {
		articlesdao.save(articles);
	}

	public Articles getArticlesById(int id) {
		return articlesdao.findById(id);
	}

	public void delectArticles(int id) {
		// Loads the entity by id first, so that delete receives an instance the DAO itself
		// returned.
		articlesdao.delete(articlesdao.findById(id));
	}

	public void updataArticles(Articles articles) {
		articlesdao.attachDirty(articles);
	}

	public List findAllArticles() {
		return articlesdao.findAll();
	}

	/**
	 * @return the articlesdao
	 */
	public ArticlesDAO getArticlesdao() {
		return articlesdao;
	}

	/**
	 * @param articlesdao
	 *            the articlesdao to set
	 */
	public void setArticlesdao(ArticlesDAO articlesdao) {
		this.articlesdao = articlesdao;
	}

	public List findCommList(int comArtId) {
		// Returns the articles whose comArtId equals the given id, using the DAO's property
		// finder.
		return articlesdao.findByComArtId(comArtId);
	}
}
