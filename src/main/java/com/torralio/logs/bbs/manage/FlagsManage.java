/*
 * Flag business layer over a FlagsDAO that can be assigned directly, because the field is public,
 * or through setFlagsdao. Every method forwards to the DAO. getFlagsByDesc turns a failed lookup
 * into null, and queryForPage builds a PageBean the same way the article layer does.
 */
package com.torralio.logs.bbs.manage;

import com.torralio.logs.bbs.biz.FlagsManageBiz;
import com.torralio.logs.bbs.entity.Flags;
import com.torralio.logs.bbs.entity.FlagsDAO;
import com.torralio.logs.bbs.util.PageBean;

import java.util.List;

public class FlagsManage implements FlagsManageBiz {
	public FlagsDAO flagsdao;

	public List findAllflags() {
		return flagsdao.findAll();
	}

	public void createFlags(Flags flags) {
		flagsdao.save(flags);
	}

	public Flags getFlagsById(int id) {
		return flagsdao.findById(id);
	}

	public void remove(int id) {
		// Fetches by id before deleting, so the DAO receives the instance it loaded.
		flagsdao.delete(flagsdao.findById(id));

	}

	/**
	 * @return the flagsdao
	 */
	public FlagsDAO getFlagsdao() {
		return flagsdao;
	}

	/**
	 * @param flagsdao
	 *            the flagsdao to set
	 */
	public void setFlagsdao(FlagsDAO flagsdao) {
		this.flagsdao = flagsdao;
	}

	public void updata(Flags flags) {
		flagsdao.attachDirty(flags);
	}

	/**
	 * Returns the first flag with this description. Any RuntimeException is caught and turned into
	 * null, including the IndexOutOfBoundsException from get(0) when no flag matches and any
	 * failure raised by the DAO query.
	 */
	public Flags getFlagsByDesc(String desc) {
		try {
			return (Flags) flagsdao.findByFlaDesc(desc).get(0);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public PageBean queryForPage(int pageSize, int page, String hql) {
		// Counts all rows matched by hql, derives totalPage from that count, then fetches pageSize
		// rows at the offset PageBean computes for the requested page.
		int allRow = flagsdao.getAllRowCount(hql);
		int totalPage = PageBean.countTotalPage(pageSize, allRow);
		final int offset = PageBean.countOffset(pageSize, page);
		final int length = pageSize;
		int currentPage = PageBean.countCurrentPage(page);

		final List<Flags> list = flagsdao.queryForPage(hql, offset, length);

		// 把分页信息保存到PageBean中
		PageBean pu = new PageBean();
		pu.setPageSize(pageSize);
		pu.setCurrentPage(currentPage);
		pu.setAllRow(allRow);
		pu.setTotalPage(totalPage);
		pu.setList(list);
		pu.init();
		return pu;
	}
}
