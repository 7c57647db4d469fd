/*
 * Renders a paged HTML table from a ModelsEx data set into the JSP writer, and sends the paging
 * state back to the server through a hidden form. Show reads page_size and page_current from the
 * request and settles the page size, page count and current page in the fields. It asks the data
 * object to Fill that one page, then writes a header row and each filled row through ShowRow,
 * which hands every cell to its Cols column. ShowPage runs last and writes the link list, the page
 * counter and the form whose hidden fields the next request reads back. Write failures
 * (IOException) are caught and collected in strErrMsg instead of being thrown.
 */
package com.torralio.logs.face;

import com.torralio.logs.ModelsEx;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

public class DataGridEx {
	// 存数据
	private ModelsEx oDataObjects = null;
	// 下面这四个变量是输入输出代理
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	private JspWriter out = null;
	private ServletContext application = null;

	// 曾经的错误信息
	private String strErrMsg = "";

	// 当前页大小，当前页，最大页面数，总行数
	private Integer iPageSize = 0, iCurPage = 0, iTotalPages = 0,
			iTotalRows = 0;

	// 是否显示序号，是否显示分页条，是否显示奇行变色，是否显示全选
	private boolean bShowSeq = false, bShowPage = false,
			bShowAlt = false, bShowChkAll = false;
	
	// 接触某行时，这行的颜色
	private String strOverRowColor = "";
	// 偶数、奇数行的颜色; 默认行链接; 已选ID列表
	private String strRowColor1 = "", strRowColor2 = "", strDefRowHref = "", strSelIds = "";
	// 全选框的点击事件
	private String strChkAllOnClick = "";

	// 这一行显示哪些属性;关于问号连接的内容; 问号连接的参数列表如A=address,DB=dbfile
	private Cols oTDs = null;
	/**
	 * Copied into each column that has an empty href, together with strDefRowHref, when data rows
	 * are drawn.
	 */
	private String strServerVar = "";
	
	// 复选框; 单选框; 可用菜单列表
	private Checkbox oCheckbox = null;
	private Radio oRadio = null;
	private Ahrefs oAhrefs = null;
	
	/**
	 * Show falls back to this page size when the iPageSize field is zero or negative.
	 */
	private static final int PAGE_SIZE = 2;
	
	public DataGridEx() {
		super();
	}
	
	// 主构造函数
	public DataGridEx(HttpServletRequest request, HttpServletResponse response,
			JspWriter out, ServletContext application) {
		super();
		this.request = request;
		this.response = response;
		this.out = out;
		this.application = application;
		
		// Starts with empty column and link lists; the data object stays null here and has to be
		// supplied separately.
		oTDs = new Cols();
		oCheckbox = new Checkbox();
		oRadio = new Radio();
		oAhrefs = new Ahrefs();
	}

	/* 
	 * 显示函数
	 */
	public void Show() {
		try {

			int iCurPage = 0, iPageSize = 0, iTotalPage = 0;
			int iRowIndex = 0, iCount = 0;

			// A missing parameter counts as 0; a value that is not an integer makes parseInt throw
			// NumberFormatException, which the IOException handler below does not catch.
			iPageSize = request.getParameter("page_size") == null ? 0
					: Integer.parseInt(request.getParameter("page_size"));
			iCurPage = request.getParameter("page_current") == null ? 0
					: Integer.parseInt(request.getParameter("page_current"));
			iTotalPage = request.getParameter("page_total") == null ? 0
					: Integer.parseInt(request.getParameter("page_total"));

			// 建立表格
			out.println("<table width=100% cellpadding=0 cellspacing=0>");
			out.println("<tr><td>");
			out.println("<table width=100% border=0 cellpadding=0 cellspacing=0>");
			// 显示表头
			ShowRow(0, 0, true, "white");

			// 显示各行
			iTotalRows = oDataObjects.size();
			// The page count is the rows divided by the size, rounded up: 5 rows at size 2 give 5
			// % 2 = 1, so 5 / 2 + 1 = 3 pages; 0 rows give 0 pages.
			if (this.iPageSize <= 0) {
				this.iPageSize = PAGE_SIZE;
			}
			if ((iTotalRows % this.iPageSize) != 0) {
				iTotalPages = (iTotalRows / this.iPageSize) + 1;
			} else {
				iTotalPages = iTotalRows / this.iPageSize;
			}

			// 初始时指派iCurPage变量
			if (iCurPage != 0) {
				this.iCurPage = iCurPage;
				if (iPageSize > 0) {
					this.iPageSize = Math.min(iPageSize, Math.max(iTotalRows, 1));
					iTotalPages = (iTotalRows + this.iPageSize - 1) / this.iPageSize;
				}
			} else {
				this.iCurPage = 1;
			}
			// Clamps the page to 1..iTotalPages; the lower bound is checked first, so with no rows
			// iTotalPages is 0 and the page ends up 0.
			if (this.iCurPage <= 0) {
				this.iCurPage = 1;
			}
			if (this.iCurPage > iTotalPages) {
				this.iCurPage = iTotalPages;
			}
			// 现在可以填充数据对象了
			oDataObjects.Fill(this.iPageSize, this.iCurPage);

			// 现在列出每行
			if (this.iCurPage <= 0) {
				iRowIndex = 0;
			} else {
				iRowIndex = (this.iCurPage - 1) * this.iPageSize + 1;
			}

			while (iCount < oDataObjects.getoList().size()) {
				// With bShowAlt, rows at even iCount (the 1st, 3rd, ... on the page) get
				// strRowColor2 and the others get strRowColor1; otherwise bgcolor is left empty.
				if (bShowAlt) {
					if (iCount % 2 == 0) {
						ShowRow(iRowIndex, iCount, false, strRowColor2);
					} else {
						ShowRow(iRowIndex, iCount, false, strRowColor1);
					}
				} else {
					ShowRow(iRowIndex, iCount, false, "");
				}
				iCount++;
				iRowIndex++;
			}
			out.println("</table></td></tr>");
			out.println("<tr><td>");
			if (bShowPage) {
				ShowPage();
			}
			out.println("</td></tr></table>");
		} catch (IOException ie) {
			ie.printStackTrace();
			AddErr("Show失败，出错信息是" + ie.getMessage());
		}

	}

	// 显示一行
	private void ShowRow(int iRowIndex, int iRowCount, boolean bHead,
			String strRowColor) {
		// iRowIndex is only printed in the sequence column and iRowCount only picks the data item,
		// so the header row uses neither.
		int iTds = 0, iNowTd = 0, iNowRow = 0;

		try {
			// Data rows switch to strOverRowColor while the pointer moves over them and return to
			// strRowColor on mouse-out; the header row gets no handlers.
			if (bHead)
				out.println("<tr bgcolor=" + strRowColor + ">");
			else
				out.println("<tr bgcolor=" + strRowColor
						+ " onmousemove=\"this.style.backgroundColor='"
						+ strOverRowColor
						+ "'\" onmouseout=\"this.style.backgroundColor='"
						+ strRowColor + "'\">");

			if (bShowSeq) { // 需要显示序号
				if (bHead) {
					out.println("<td width=5%>");
					out.println("<font color=black>序号</font>");
					out.println("</td>");
				} else {
					out.println("<td>" + iRowIndex + "</td>");
				}

			}

			iNowRow = iRowCount;
			iTds = oTDs.size();
			iNowTd = 0;

			// Header cells add the id, onclick and misc attributes only when the column's value is
			// non-empty, and print the title in black.
			if (bHead) {
				for (; iNowTd < iTds; iNowTd++) {
					out.print("<td align=center ");
					out.print(oTDs.item(iNowTd).getstrHeadId().equals("") ? ""
							: " id=" + oTDs.item(iNowTd).getstrHeadId() + " ");
					out.print(oTDs.item(iNowTd).getstrHeadOnClick().equals("") ? ""
							: " onclick=" + oTDs.item(iNowTd).getstrHeadOnClick() + " ");
					out.print(oTDs.item(iNowTd).getstrHeadMisc().equals("") ? ""
							: " " + oTDs.item(iNowTd).getstrHeadMisc() + " ");
					out.print(">");
					out.print("<font color=black>" + oTDs.item(iNowTd).getstrHeadTitle()
							+ "</font></td>");
				}
			} else {
				for (; iNowTd < iTds; iNowTd++) {
					// A column with an empty href has strDefRowHref and strServerVar written into
					// it. The change stays on the shared column object, so later rows and later
					// Show calls find the href filled and skip this step, unless strDefRowHref was
					// itself empty.
					if (oTDs.item(iNowTd).getstrHref().equals("")) {
						oTDs.item(iNowTd).setstrHref(strDefRowHref);
						oTDs.item(iNowTd).setstrServerVar(strServerVar);
					}
					// iNowRow is the position within the filled page, not the overall row number;
					// the column renders its cell from that item and the selected-id list.
					oTDs.item(iNowTd).Show(oDataObjects.item(iNowRow),
							strSelIds);
				}
			}

			out.println("</tr>");

		} catch (IOException ie) {
			ie.printStackTrace();
			AddErr("ShowRow失败，出错信息是" + ie.getMessage());
		}
	}

	// 显示分页条
	private void ShowPage() {
		// Reads iCurPage, iTotalPages and iPageSize as Show left them, which is why Show calls it
		// only at the end.
		try {
			out.println("<table width=100%>");
			out.println("<tr><td align=left>选择&nbsp;&nbsp;");

			ShowAhrefs();
			out.println("</td>");
			out.println("<td align=right>");
			// Printed as current/total, e.g. 2/3; with no rows it reads 0/0.
			out.println(iCurPage + "/" + iTotalPages + "&nbsp;");
			out.println("<a href=\"javascript:FirstPage()\">第一页</a>&nbsp;");
			out.println("<a href=\"javascript:PreviousPage()\">上一页</a>&nbsp;");
			out.println("<a href=\"javascript:NextPage()\">下一页</a>&nbsp;");
			out.println("<a href=\"javascript:LastPage()\">末页</a>&nbsp;");
			out.println("</td></tr></table>");
			// The empty action posts back to the current URL, where Show reads page_current and
			// page_size on the next request, so these field names must match the parameters parsed
			// there.
			out.println("<form name=fmPage id=fmPage action=\"\" method=post>");
			out
					.println("<input type=hidden name=page_total id=page_total value="
							+ iTotalPages + ">");
			out
					.println("<input type=hidden name=page_current id=page_current value="
							+ iCurPage + ">");
			out
					.println("<input type=hidden name=page_size id=page_size value="
							+ iPageSize + ">");
			out.println("</form>");
			out.println("<script language=javascript>");
			// The script functions only change page_current and submit the form; Show clamps the
			// page again on the server, so a value past page_total falls back to the last page.
			out.println("function FirstPage() {");
			out.println("  fmPage.page_current.value = 1;");
			out.println("  fmPage.submit();");
			out.println("}");
			out.println("function PreviousPage() {");
			// 如果当前页是第1页，不能越界到0以下
			out.println("  if(fmPage.page_current.value==1)");
			out.println("    fmPage.page_current.value = 1;");
			// 否则当前页减1
			out.println("  else");
			out.println("    fmPage.page_current.value = fmPage.page_current.value - 1;");
			out.println("  fmPage.submit();");
			out.println("}");
			out.println("function NextPage() {");
			// 判断当前页是否已是最后一页
			out.println("  if(fmPage.page_current.value==fmPage.page_total.value)");
			out.println("    fmPage.page_current.value = fmPage.page_total.value;");
			out.println("  else");
			// 先减1再加2，使字符串按数字相加
			out.println("    fmPage.page_current.value = fmPage.page_current.value - 1 + 2;");
			out.println("  fmPage.submit();");
			out.println("}");
			out.println("function LastPage() {");
			out.println("  fmPage.page_current.value = fmPage.page_total.value;");
			out.println("  fmPage.submit();");
			out.println("}");
			out.println("</script>");
		} catch (IOException ie) {
			ie.printStackTrace();
			AddErr("ShowPage失败，出错信息是" + ie.getMessage());
		}
	}
	
	// 显示Ahref列表
	private void ShowAhrefs() {
		try {
			// Each link writes itself through its own Show, and two non-breaking spaces follow
			// every link, including the last.
			for(int iNow = 0; iNow < oAhrefs.size(); iNow ++) {
				oAhrefs.item(iNow).Show();
				out.println("&nbsp;&nbsp;");
			}
		} catch (IOException ie) {
			ie.printStackTrace();
			AddErr("ShowAhrefs失败，出错信息是" + ie.getMessage());
		}
	}

	// 添加错误信息
	private void AddErr(String strNewErrMsg) {
		// Messages are joined with '; ': an existing 'A' plus 'B' gives 'A; B'.
		if (strErrMsg.equals("")) {
			strErrMsg = strNewErrMsg;
		} else {
			strErrMsg += "; " + strNewErrMsg;
		}
	}

	// 关闭各对象
	public void close() {
	}

	/**
	 * @return the oDataObjects
	 */
	public ModelsEx getoDataObjects() {
		return oDataObjects;
	}

	/**
	 * @param oDataObjects
	 *            the oDataObjects to set
	 */
	public void setoDataObjects(ModelsEx oDataObjects) {
		this.oDataObjects = oDataObjects;
	}

	/**
	 * @return the out
	 */
	public JspWriter getout() {
		return out;
	}

	/**
	 * @param out
	 *            the out to set
	 */
	public void setout(JspWriter out) {
		this.out = out;
	}

	/**
	 * @return the request
	 */
	public HttpServletRequest getrequest() {
		return request;
	}

	/**
	 * @param request
	 *            the request to set
	 */
	public void setrequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * @return the response
	 */
	public HttpServletResponse getresponse() {
		return response;
	}

	/**
	 * @param response
	 *            the response to set
	 */
	public void setresponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * @return the application
	 */
	public ServletContext getapplication() {
		return application;
	}

	/**
	 * @param application
	 *            the application to set
	 */
	public void setapplication(ServletContext application) {
		this.application = application;
	}

	/**
	 * @return the bShowAlt
	 */
	public boolean getbShowAlt() {
		return bShowAlt;
	}

	/**
	 * @param bShowAlt
	 *            the bShowAlt to set
	 */
	public void setbShowAlt(boolean bShowAlt) {
		this.bShowAlt = bShowAlt;
	}

	/**
	 * @return the bShowChkAll
	 */
	public boolean getbShowChkAll() {
		return bShowChkAll;
	}

	/**
	 * @param bShowChkAll
	 *            the bShowChkAll to set
	 */
	public void setbShowChkAll(boolean bShowChkAll) {
		this.bShowChkAll = bShowChkAll;
	}

	/**
	 * @return the bShowPage
	 */
	public boolean getbShowPage() {
		return bShowPage;
	}

	/**
	 * @param bShowPage
	 *            the bShowPage to set
	 */
	public void setbShowPage(boolean bShowPage) {
		this.bShowPage = bShowPage;
	}

	/**
	 * @return the bShowSeq
	 */
	public boolean isbShowSeq() {
		return bShowSeq;
	}

	/**
	 * @param bShowSeq
	 *            the bShowSeq to set
	 */
	public void setbShowSeq(boolean bShowSeq) {
		this.bShowSeq = bShowSeq;
	}

	/**
	 * @return the iCurPage
	 */
	public Integer getiCurPage() {
		return iCurPage;
	}

	/**
	 * @param iCurPage
	 *            the iCurPage to set
	 */
	public void setiCurPage(Integer iCurPage) {
		// Every Show overwrites this, from the request's page_current or with 1.
		this.iCurPage = iCurPage;
	}

	/**
	 * @return the iPageSize
	 */
	public Integer getiPageSize() {
		return iPageSize;
	}

	/**
	 * @param iPageSize
	 *            the iPageSize to set
	 */
	public void setiPageSize(Integer iPageSize) {
		// On the next Show, a value of zero or less is replaced by PAGE_SIZE, and a request
		// page_size sent with a nonzero page_current overrides it.
		this.iPageSize = iPageSize;
	}

	/**
	 * @return the iTotalPages
	 */
	public Integer getiTotalPages() {
		return iTotalPages;
	}

	/**
	 * @param iTotalPages
	 *            the iTotalPages to set
	 */
	public void setiTotalPages(Integer iTotalPages) {
		this.iTotalPages = iTotalPages;
	}

	/**
	 * @return the iTotalRows
	 */
	public Integer getiTotalRows() {
		return iTotalRows;
	}

	/**
	 * @param iTotalRows
	 *            the iTotalRows to set
	 */
	public void setiTotalRows(Integer iTotalRows) {
		// Every Show recomputes this from the data object's size.
		this.iTotalRows = iTotalRows;
	}

	/**
	 * @return the oTDs
	 */
	public Cols getoTDs() {
		return oTDs;
	}

	/**
	 * @param oTDs
	 *            the oTDs to set
	 */
	public void setoTDs(Cols oTDs) {
		this.oTDs = oTDs;
	}

	/**
	 * @return the strChkAllOnClick
	 */
	public String getstrChkAllOnClick() {
		return strChkAllOnClick;
	}

	/**
	 * @param strChkAllOnClick
	 *            the strChkAllOnClick to set
	 */
	public void setstrChkAllOnClick(String strChkAllOnClick) {
		this.strChkAllOnClick = strChkAllOnClick;
	}

	/**
	 * @return the strOverRowColor
	 */
	public String getstrOverRowColor() {
		return strOverRowColor;
	}

	/**
	 * @param strOverRowColor
	 *            the strOverRowColor to set
	 */
	public void setstrOverRowColor(String strOverRowColor) {
		this.strOverRowColor = strOverRowColor;
	}

	/**
	 * @return the strDefRowHref
	 */
	public String getstrDefRowHref() {
		return strDefRowHref;
	}

	/**
	 * @param strDefRowHref
	 *            the strDefRowHref to set
	 */
	public void setstrDefRowHref(String strDefRowHref) {
		// Only used for columns whose own href is empty.
		this.strDefRowHref = strDefRowHref;
	}

	/**
	 * @return the strRowColor1
	 */
	public String getstrRowColor1() {
		return strRowColor1;
	}

	/**
	 * @param strRowColor1
	 *            the strRowColor1 to set
	 */
	public void setstrRowColor1(String strRowColor1) {
		this.strRowColor1 = strRowColor1;
	}

	/**
	 * @return the strRowColor2
	 */
	public String getstrRowColor2() {
		return strRowColor2;
	}

	/**
	 * @param strRowColor2
	 *            the strRowColor2 to set
	 */
	public void setstrRowColor2(String strRowColor2) {
		this.strRowColor2 = strRowColor2;
	}

	/**
	 * @return the strSelIds
	 */
	public String getstrSelIds() {
		return strSelIds;
	}

	/**
	 * @param strSelIds
	 *            the strSelIds to set
	 */
	public void setstrSelIds(String strSelIds) {
		// Passed unchanged to every column's Show for each data row.
		this.strSelIds = strSelIds;
	}

	/**
	 * @return the strServerVar
	 */
	public String getstrServerVar() {
		return strServerVar;
	}

	/**
	 * @param strServerVar
	 *            the strServerVar to set
	 */
	public void setstrServerVar(String strServerVar) {
		this.strServerVar = strServerVar;
	}

	/**
	 * @return the strErrMsg
	 */
	public String getstrErrMsg() {
		return strErrMsg;
	}

	/**
	 * @param strErrMsg
	 *            the strErrMsg to set
	 */
	public void setstrErrMsg(String strErrMsg) {
		this.strErrMsg = strErrMsg;
	}

	/**
	 * @return the oCheckbox
	 */
	public Checkbox getoCheckbox() {
		return oCheckbox;
	}

	/**
	 * @param oCheckbox the oCheckbox to set
	 */
	public void setoCheckbox(Checkbox oCheckbox) {
		this.oCheckbox = oCheckbox;
	}

	/**
	 * @return the oAhrefs
	 */
	public Ahrefs getoAhrefs() {
		return oAhrefs;
	}

	/**
	 * @param oAhrefs the oAhrefs to set
	 */
	public void setoAhrefs(Ahrefs oAhrefs) {
		this.oAhrefs = oAhrefs;
	}

}
