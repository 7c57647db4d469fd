/*
 * Holds one page of results and derives the paging numbers. Static helpers turn a row count and
 * page size into a page count, and a page number into a row offset. init fills the four navigation
 * flags from currentPage and totalPage, so it must run after both setters.
 */
package com.torralio.logs.bbs.util;

import java.util.List;

/**
 * One page of a query: the rows, the page size and number, the row and page counts.
 */
public class PageBean {

	private List list;
	private int allRow;
	private int totalPage;
	private int currentPage;
	private int pageSize;

	private boolean isFirstPage;
	private boolean isLastPage;
	private boolean hasPreviousPage;
	private boolean hasNextPage;

	public static int countTotalPage(final int pageSize, final int allRow) {
		// Rounds up: 25 rows at size 10 leave remainder 5, giving 3 pages, while 20 rows give
		// exactly 2. A pageSize of 0 throws ArithmeticException.
		return allRow % pageSize == 0 ? allRow / pageSize : allRow / pageSize + 1;
	}

	public static int countOffset(final int pageSize, final int currentPage) {
		// Pages are 1-based, so page 3 at size 10 starts at offset 20.
		return pageSize * (currentPage - 1);
	}

	public static int countCurrentPage(int page) {
		return page == 0 ? 1 : page;
	}

	public void init() {
		isFirstPage = currentPage == 1;
		isLastPage = currentPage >= totalPage;
		hasPreviousPage = currentPage != 1;
		hasNextPage = currentPage < totalPage;
	}

	public void setList(List list) {
		this.list = list;
	}

	public void setAllRow(int allRow) {
		this.allRow = allRow;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
