/*
 * Renders a paged list of records, held by a Models object, as an HTML table in a JSP page, and
 * writes the browser script that later refreshes that table in place from XML replies. PrintHead
 * writes the shared script functions, Show writes the table and pager (GetHTML2 and GetHTML2Ex
 * build similar markup as returned strings), and PrintForm writes the hidden forms that carry
 * paging, query, sort and selection state plus a per-grid callback cb_datagrid_N. Every element id
 * ends in the instance number iDataGrid, so several grids can share one page. Display flags and
 * iShowCount are copied into the script as text when PrintHead runs, and strCols, iCurPage and
 * iTotalPages are copied into the forms when PrintForm runs, so values Show computes reach them
 * only if Show runs first. On the client, Review, PageIt and SortObj post the form state to
 * datagrid_response, and datagrid() rewrites, adds or deletes table rows from the reply.
 */
package com.torralio.logs.face;

import com.torralio.logs.Models;
import com.torralio.logs.Setting;
import com.torralio.logs.conf.ConfigBean;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Each instance draws one grid and keeps its own display flags, paging numbers and column list;
 * oDataObjects must be set through setoDataObjects before PrintHead, Show, GetHTML2Ex or
 * PrintForm, which dereference it unconditionally, and the writer, application and session must be
 * set before any render method.
 */
public class DataGrid {
	/**
	 * Shared by every DataGrid in the JVM and incremented by each constructor, so numbers keep
	 * growing across requests rather than restarting per page; for example the first grid built
	 * gets 1 and the next one gets 2.
	 */
	public static int g_iDataGrid = 0;
	/**
	 * This grid's number, appended to every element id and script global it writes (fmPage_N,
	 * fmDatagrid_N, tbDataGrid_N, g_dgxmlHttp_N, cb_datagrid_N and so on) so the client script can
	 * tell grids apart; it is fixed at construction and has no setter.
	 */
	private int iDataGrid = 0;
	/**
	 * Source of rows: Show and GetHTML2Ex read size() for the row count and Fill(pageSize, page)
	 * for the XML of one page, while the model, templet, kind, employee and query getters feed the
	 * forms, detail links and script.
	 */
	private Models oDataObjects = null;
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	private JspWriter out = null;
	private ServletContext application = null;
	private HttpSession session = null;
	/**
	 * Collects the messages of failed steps through AddErr; the render methods catch their own
	 * exceptions, so callers learn of failures by reading this text with getstrErrMsg.
	 */
	private String strErrMsg = "";
	private boolean bShowSeq = false;		//是否显示行号
	/**
	 * Zero or negative is replaced with PAGE_SIZE by Show and GetHTML2Ex before paging is
	 * computed; a null value throws when unboxed in those checks and ends the call in its catch
	 * block.
	 */
	private Integer iPageSize = 0;			//每页显示的行数
	/**
	 * Show and GetHTML2Ex clamp this to the range 1..iTotalPages, except that with no rows
	 * iTotalPages is 0 and the page ends at 0; PrintForm and the pager print whatever value is
	 * left here.
	 */
	private Integer iCurPage = 0;			//当前第几页
	private String strDefRowHref = "";		//每行的缺省链接
	private Integer iTotalPages = 0;		//总的页面数
	private Integer iTotalRows = 0;			//总的记录行数
	private boolean bShowPage = true;		//是否显示分页符
	private boolean bShowCheckbox = false;	//是否显示复选框
	private boolean bShowRadio = false;		//是否显示单选
	private String strSelIds = "";			//选择过的记录里某特定字段的ID串
	private boolean bShowChkAll = false;	//是否显示全选按钮
	/**
	 * Number written in the sequence column for the next row: Show sets it to (page-1)*pageSize+1,
	 * so page 3 at size 10 starts at 21, and adds one per row written.
	 */
	private int iRowIndex = 0;				//行序号
	private String strFirstColImg = "";		//第一个数据列显示的图片，比如important
	private boolean bShowControl = true;	//是否显示控制条
	private boolean bShowHead = true;		//是否显示标题行
	private boolean bSimpleOnclick = false;	//是否使用简单的onclick事件
	private boolean bShowOnclick = true;	//是否显示onclick事件
	private boolean bShowAlt = false;		//是否显示行交替颜色
	private String strRowColor1 = "";		//行的颜色一
	private String strRowColor2 = "";		//行的颜色二
	private String strOverRowColor = "";	//鼠标移动行的颜色
	/**
	 * Number of head fields drawn as columns; Show sets it from cm_dgDefaultCols, GetHTML2Ex and
	 * GetHTML2 from their own inputs, and PrintHead bakes it into the datagrid() script as a
	 * literal, so the client uses whatever it held when PrintHead ran.
	 */
	private int iShowCount = 0;				//可以显示的字段个数
	/**
	 * Comma-wrapped list of shown field names, for example ",name,phone,"; Show appends to it,
	 * PrintForm copies it into the cols input, and the client script counts its non-empty entries
	 * and rewrites it in SetActiveCol.
	 */
	private String strCols = "";			//显示的字段串
	/**
	 * Applied whenever iPageSize is zero or negative at render time.
	 */
	private static final int PAGE_SIZE = 10;	//缺省分页大小
	/**
	 * Sent URL-encoded as empid in the detail links Show writes, and passed through
	 * Tools.fn_chk_to_html into the empid inputs of both forms PrintForm writes.
	 */
	private String strEmployeeId = "";		//员工ID
	/**
	 * These three query values go only into the qfld, qtype and qvalue inputs PrintForm writes;
	 * the detail links in Show take their query values from oDataObjects instead.
	 */
	private String strQSect = "";			//查询字段
	private String strQType = "";			//查询类型
	private String strQValue = "";			//查询数值
	
	/**
	 * Leaves request, response, writer, application and session null, so they must be set through
	 * the setters before any render method runs; only the grid number is assigned here.
	 */
	public DataGrid ( )
	{
		iDataGrid = ++g_iDataGrid;
	}
	
	/**
	 * The session is taken from the request, which creates one if none exists, because PrintHead
	 * and the pager read cm_USERID and the related-menu strings from it.
	 */
	public DataGrid ( HttpServletRequest request, HttpServletResponse response, JspWriter out, ServletContext application )
	{
		iDataGrid = ++g_iDataGrid;
		this.request = request;
		this.response = response;
		this.out = out;
		this.application = application;
		session = request.getSession ( );
	}
	
	//输出HTML头
	public void PrintHead ( )
	{
		// Writes one script block of functions that every grid on the page calls with its number
		// dgid; Java values such as the app name, templet, model, user id, iShowCount and the
		// display flags are concatenated into the script text at this moment, so later changes to
		// them do not reach the client. Any exception, including a missing session attribute, is
		// caught, printed and recorded through AddErr, leaving a partly written script behind.
		try
		{
			out.print("<script language=javascript>");
			// g_dgxmlHttp is a single request object used by the delete call, unlike the per-grid
			// g_dgxmlHttp_N objects that the review, paging and sort calls create by eval.
			out.print("var g_dgxmlHttp;");
			out.print("var g_popstatus_fieldslist = 0, g_allowmousedown_fieldslist = 0;");			//排序按钮是否显示
			out.print("var g_popstatus_morefunc = 0, g_allowmousedown_morefunc = 0;");				//更多功能按钮是否显示
			out.print("var g_dgidDeleteObjectEx;");
			out.print("var g_dgidDatagrid;");
			out.print("g_dgxmlHttp = new Array();");
			// Deletes every id in the grid's page_setids list with one POST of op=deleteex to
			// dataview_response after the user confirms; the grid number is parked in
			// g_dgidDeleteObjectEx because the callback receives no arguments and must know which
			// grid to reload.
			out.print("function DeleteObjectEx(dgid) {");
			out.print("  if(confirm('确认删除这些信息吗？')) {");
			out.print("    g_dgidDeleteObjectEx = dgid;");
			out.print("    var param;");
			out.print("    g_dgxmlHttp=createXMLHttpRequest();");
			out.print("    g_dgxmlHttp.open(\"POST\",\"" + ConfigBean.getStringValue("cm_APPNAME") + "/dataview_response\",true);");
			out.print("    g_dgxmlHttp.setRequestHeader(\"Content-Type\",\"application/x-www-form-urlencoded;\");");
			out.print("    g_dgxmlHttp.onreadystatechange = cb_DeleteObjectEx;");
			out.print("    param = \"op=deleteex\";");
			// objid is sent as the raw comma-wrapped id list, for example ",7,12,", exactly as
			// SetObj and SetChecked keep it.
			out.print("    param += \"&objid=\" + document.getElementById(\"fmPage_\" + dgid).page_setids.value;");
			out.print("    param += \"&model=\" + document.getElementById(\"fmDatagrid_\" + dgid).model.value; ");
			out.print("    param += \"&templet=\" + document.getElementById(\"fmDatagrid_\" + dgid).templet.value; ");
			out.print("    g_dgxmlHttp.send ( param );");
			out.print("  }");
			out.print("}");
			// Runs on every state change but acts only at readyState 4 with HTTP status 200; it
			// expects an XML reply with a return element whose text is true on success and a
			// message element holding the text to show.
			out.print("function cb_DeleteObjectEx() {");
			out.print("  if(g_dgxmlHttp.readyState == 4) {");
			out.print("    if(g_dgxmlHttp.status == 200) {");
			out.print("      var xmlDoc;");
			// Msxml2 through ActiveXObject where that exists, otherwise DOMParser, so both
			// branches give a document that getElementsByTagName can search.
			out.print("      if( window.ActiveXObject ) {");
			out.print("        xmlDoc = new ActiveXObject ( \"Msxml2.DOMDocument\" );");
			out.print("        xmlDoc.loadXML ( g_dgxmlHttp.responseText );");
			out.print("      }");
			out.print("      else if( window.XMLHttpRequest ) {");
			out.print("        xmlDoc = (new DOMParser()).parseFromString(g_dgxmlHttp.responseText,'text/xml');");
			out.print("      }");
			out.print("      var messages = xmlDoc.getElementsByTagName(\"message\");");
			out.print("      var returns = xmlDoc.getElementsByTagName(\"return\");");
			// On success the grid is reloaded by Review with the same model, kind, query, sort and
			// direction read back from fmDatagrid_N, so deleted rows drop out while the current
			// filter and order stay.
			out.print("      if(returns.item ( 0 ).childNodes[0].data=='true') {");
			out.print("        Review(g_dgidDeleteObjectEx,document.getElementById(\"fmDatagrid_\"+g_dgidDeleteObjectEx).model.value,document.getElementById(\"fmDatagrid_\"+g_dgidDeleteObjectEx).kind.value,document.getElementById(\"fmDatagrid_\"+g_dgidDeleteObjectEx).qfld.value,document.getElementById(\"fmDatagrid_\"+g_dgidDeleteObjectEx).qtype.value,document.getElementById(\"fmDatagrid_\"+g_dgidDeleteObjectEx).qvalue.value,document.getElementById(\"fmDatagrid_\"+g_dgidDeleteObjectEx).sort.value,document.getElementById(\"fmDatagrid_\"+g_dgidDeleteObjectEx).direction.value);");
			out.print("        document.getElementById(\"divMsg\").innerHTML = repstr(g_msgtemplet,\"message_content\",messages.item ( 0 ).childNodes[0].data);");
			out.print("      } else {");
			// On failure the text is shown with a link to showErrmsgBox that carries the session
			// user id and cm_VERSION captured at render time, plus the reply message passed
			// through c3439.
			out.print("        document.getElementById(\"divMsg\").innerHTML = repstr(g_msgtemplet,\"message_content\",\"删除数据失败！<a href=\\\"javascript:showErrmsgBox('" + session.getAttribute("cm_USERID") + "',0,false,'" + ConfigBean.getStringValue("cm_VERSION") + "','\" + c3439(messages.item ( 0 ).childNodes[0].data)+\"');\\\" onclick=\\\"event.cancelBubble=true;\\\"><font color=red>点击这里查看详细情况！</font></a>\");");
			out.print("      }");
			out.print("    }");
			out.print("  }");
			out.print("}");
			// Closes the sort-field popup only when it is open and the pointer is not inside it,
			// because the popup's mouseover and mouseout keep g_allowmousedown_fieldslist at 1 and
			// 0; a caller that must close it regardless clears that flag first, as SetActiveCol
			// does.
			out.print("function destroyFieldsListDlg(dgid) {");
			out.print("  if ( g_popstatus_fieldslist == 1 && g_allowmousedown_fieldslist == 0 ) {");
			out.print("    document.getElementById('datagridtxt_'+dgid).className=\"datagridtxt\";");
			out.print("    document.body.removeChild ( document.getElementById ( \"fieldslistdiv_\"+dgid ) );");
			out.print("    g_popstatus_fieldslist = 0;");
			out.print("  }");
			out.print("}");
			// Opens the sort-field popup under the grid's sort button and fills it from
			// g_fieldslistHtml, which Show writes; a popup already open is closed first, so at
			// most one exists per grid.
			out.print("function showFieldsListdlg(dgid) {");
			out.print("  var objtl = document.getElementById('datagridtxt_'+dgid);");
			out.print("  var objtldlgDiv = document.createElement ( \"div\" );");
			// Walks the offsetParent chain to turn the button's relative offsets into page
			// coordinates; for example a button at offsetTop 100 with height 20 inside a parent at
			// offsetTop 50 gives top 171 after the extra pixel added below.
			out.print("  var top = objtl.offsetTop + objtl.offsetHeight;");
			out.print("  var left = objtl.offsetLeft;");
			out.print("  var width = 100 + 13;");
			out.print("  while ( objtl = objtl.offsetParent ) {");
			out.print("    top += objtl.offsetTop;");
			out.print("    left += objtl.offsetLeft;");
			out.print("  }");
			out.print("  top += 1;");
			// Shifts the 113-pixel-wide popup 40 pixels left of the button's left edge; the
			// more-functions popup further down is not shifted.
			out.print("  left -= 40;");
			// Outside browsers with ActiveXObject the numbers get a px suffix, because style.left,
			// style.top and style.width there take length strings.
			out.print("  if( ! window.ActiveXObject ) {");
			out.print("    top += \"px\";left += \"px\";width += \"px\";");
			out.print("  }");
			out.print("  destroyFieldsListDlg(dgid);");
			out.print("  document.getElementById('datagridtxt_'+dgid).className=\"datagridtxthover\";");
			out.print("  objtldlgDiv.setAttribute ( 'id', 'fieldslistdiv_'+dgid );");
			out.print("  objtldlgDiv.className = \"typelistdlg\";");
			out.print("  objtldlgDiv.style.position = \"absolute\";");
			out.print("  objtldlgDiv.style.left = left;");
			out.print("  objtldlgDiv.style.top = top ;");
			out.print("  objtldlgDiv.style.height = \"190px\";");
			out.print("  objtldlgDiv.style.width = width;");
			out.print("  objtldlgDiv.innerHTML = g_fieldslistHtml;");
			out.print("  objtldlgDiv.onmouseover = function(){g_allowmousedown_fieldslist = 1;};");
			out.print("  objtldlgDiv.onmouseout = function(){g_allowmousedown_fieldslist = 0;};");
			out.print("  document.body.appendChild ( objtldlgDiv );");
			out.print("  g_popstatus_fieldslist = 1;");
			out.print("}");
			// Same open-and-pointer-outside rule as destroyFieldsListDlg, applied to the
			// more-functions popup and its own pair of flags.
			out.print("function destroyMoreFuncDlg(dgid) {");
			out.print("  if ( g_popstatus_morefunc == 1 && g_allowmousedown_morefunc == 0 ) {");
			out.print("    document.getElementById('datagridfunc_'+dgid).className=\"datagridtxt\";");
			out.print("    document.body.removeChild ( document.getElementById ( \"morefuncdiv_\"+dgid ) );");
			out.print("    g_popstatus_morefunc = 0;");
			out.print("  }");
			out.print("}");
			// strRM is the related-menu string for the current model, taken from the session and
			// handed to xlsdlg; a model matching none of the four Tools constants leaves it null,
			// which Java concatenation prints as the text null, and a missing session attribute
			// throws on toString.
			String strRM = null;
			if(this.oDataObjects.getiModel()==Tools.co_PROJECT)	{
				strRM = session.getAttribute("cm_RELMENUSTRING_PROJECT").toString();
			} else if(this.oDataObjects.getiModel()==Tools.co_ACCOUNT) {
				strRM = session.getAttribute("cm_RELMENUSTRING_ACCOUNT").toString();
			} else if(this.oDataObjects.getiModel()==Tools.co_CONTACT) {
				strRM = session.getAttribute("cm_RELMENUSTRING_CONTACT").toString();
			} else if(this.oDataObjects.getiModel()==Tools.co_SCHEDULS) {
				strRM = session.getAttribute("cm_RELMENUSTRING_SCHEDULS").toString();
			}
			// The more-functions menu HTML is built in the browser each time the popup opens, but
			// which rows it has is decided here on the server, so the Excel item appears only when
			// the templet allows export.
			out.print("function showMoreFuncdlg(dgid) {");
			out.print("  var funcHtml = \"<table width=\\\"100%\\\" border=\\\"0\\\" cellspacing=\\\"0\\\" cellpadding=\\\"0\\\"><tr><td class=\\\"assortquerypop\\\" height=\\\"5\\\"></td></tr>\";");
					//判断是否可以导出EXCEL
					Setting oSetting = new Setting ( );
					// Export permission is looked up per templet through Setting.CanExportXls; the
					// same result sets the popup height below, 50px with the Excel row and 40px
					// without it.
					oSetting.setiTempletId(this.oDataObjects.getiTempletId());
					boolean bXls = oSetting.CanExportXls ( );
					
			// xlsdlg receives the grid number, the literal list2xls, the templet id, the model,
			// the app name and strRM, all fixed into the menu text at render time.
			if(bXls) {	
				out.print("  funcHtml += \"<tr><td class=\\\"assortquerypop\\\" onmousedown=\\\"xlsdlg('" + iDataGrid + "','list2xls','" + this.oDataObjects.getiTempletId() + "','" + this.oDataObjects.getiModel() + "','" + ConfigBean.getStringValue("cm_APPNAME") + "','" + strRM + "');\\\"onmouseover=\\\"this.style.cursor='pointer';this.className='assortquerypophover'\\\" onmouseout=\\\"this.className='assortquerypop'\\\">导出Excel报表</td></tr>\";");
			}
			out.print("  funcHtml += \"<tr><td class=\\\"assortquerypop\\\" onmousedown=\\\"ownerDlg();\\\"onmouseover=\\\"this.style.cursor='pointer';this.className='assortquerypophover'\\\" onmouseout=\\\"this.className='assortquerypop'\\\">变更负责人</td></tr>\";");
			out.print("  funcHtml += \"<tr><td class=\\\"assortquerypop\\\" height=\\\"5\\\"></td></tr></table>\";"); 			
			out.print("  var objtl = document.getElementById('datagridfunc_'+dgid);");
			out.print("  var objtldlgDiv = document.createElement ( \"div\" );");
			out.print("  var top = objtl.offsetTop + objtl.offsetHeight;");
			out.print("  var left = objtl.offsetLeft;");
			out.print("  var width = 100 + 13;");
			out.print("  while ( objtl = objtl.offsetParent ) {");
			out.print("    top += objtl.offsetTop;");
			out.print("    left += objtl.offsetLeft;");
			out.print("  }");
			out.print("  top += 1;");
			out.print("  if( ! window.ActiveXObject ) {");
			out.print("    top += \"px\";left += \"px\";width += \"px\";");
			out.print("  }");
			out.print("  destroyMoreFuncDlg(dgid);");
			out.print("  document.getElementById('datagridfunc_'+dgid).className=\"datagridtxthover\";");
			out.print("  objtldlgDiv.setAttribute ( 'id', 'morefuncdiv_'+dgid );");
			out.print("  objtldlgDiv.className = \"typelistdlg\";");
			out.print("  objtldlgDiv.style.position = \"absolute\";");
			out.print("  objtldlgDiv.style.left = left;");
			out.print("  objtldlgDiv.style.top = top;");
			if(bXls) {
				out.print("  objtldlgDiv.style.height = \"50px\";");
			} else {
				out.print("  objtldlgDiv.style.height = \"40px\";");
			}
			out.print("  objtldlgDiv.style.width = width;");			
			out.print("  objtldlgDiv.innerHTML = funcHtml;");
			out.print("  objtldlgDiv.onmouseover = function(){g_allowmousedown_morefunc = 1;};");
			out.print("  objtldlgDiv.onmouseout = function(){g_allowmousedown_morefunc = 0;};");
			out.print("  document.body.appendChild ( objtldlgDiv );");
			out.print("  g_popstatus_morefunc = 1;");
			out.print("}");
			// Keeps page_setids and page_settexts, the comma-wrapped lists of chosen ids and
			// labels, in step with one clicked radio or checkbox; for example starting from ",",
			// checking 7 gives ",7,", checking 12 gives ",7,12,", and unchecking 7 removes "7," to
			// leave ",12,".
			out.print("function SetObj(dgid,ObjId,ObjText){");
			out.print("  var e = document.getElementsByName(\"dgView_\"+dgid);");
			out.print("  var iNowObj = document.getElementById(\"fmPage_\"+dgid).page_setids.value;");
			out.print("  var strNowObj = document.getElementById(\"fmPage_\"+dgid).page_settexts.value;");
			out.print("  var strTmp;");
			// With several radios in the group the lists are replaced rather than appended: the
			// clicked id and label become the whole value when checked and are cleared when not; a
			// lone radio follows the append and remove rules of a checkbox.
			out.print("  if(e[0].type=='radio')   {");
			out.print("    if(e.length >1) {");
			out.print("      for(var i=0; i<e.length; i++) {");
			out.print("        if(e[i].checked && e[i].value==ObjId) {");
			out.print("            iNowObj = ObjId;");
			out.print("            strNowObj = ObjText;");
			out.print("        }");
			out.print("        else if(!e[i].checked && e[i].value==ObjId) {");
			out.print("          iNowObj = \"\";");
			out.print("          strNowObj = \"\";");
			out.print("        }");
			out.print("      }");
			out.print("    }");
			out.print("    else {");
			out.print("      if(e[0].checked && e[0].value==ObjId) {");
			out.print("        strTmp = iNowObj.toString();");
			out.print("        if(strTmp.indexOf(ObjId + \",\")<0) {");
			out.print("          iNowObj += ObjId + \",\";");
			out.print("          strNowObj += ObjText + \",\";");
			out.print("        }");
			out.print("      }");
			out.print("      else if(!e[0].checked && e[0].value==ObjId) {");
			out.print("        iNowObj = repstr(iNowObj,ObjId + \",\",\"\");");
			out.print("        strNowObj = repstr(strNowObj,ObjText + \",\",\"\");");
			out.print("      }");
			out.print("    }");
			// Checkboxes append "id," when checked and not already present, and strip it when
			// unchecked; the label list follows the same steps with the label text.
			out.print("  } else if(e[0].type=='checkbox')   {");
			out.print("    if(e.length >1) {");
			out.print("      for(var i=0; i<e.length; i++) {");
			out.print("        if(e[i].checked && e[i].value==ObjId) {");
			out.print("          strTmp = iNowObj.toString();");
			out.print("          if(strTmp.indexOf(ObjId + \",\")<0) {");
			out.print("            iNowObj += ObjId + \",\";");
			out.print("            strNowObj += ObjText + \",\";");
			out.print("          }");
			out.print("        }");
			out.print("        else if(!e[i].checked && e[i].value==ObjId) {");
			out.print("          iNowObj = repstr(iNowObj,ObjId + \",\",\"\");");
			out.print("          strNowObj = repstr(strNowObj,ObjText + \",\",\"\");");
			out.print("        }");
			out.print("      }");
			out.print("    }");
			out.print("    else {");
			out.print("      if(e[0].checked && e[0].value==ObjId) {");
			out.print("        strTmp = iNowObj.toString();");
			out.print("        if(strTmp.indexOf(ObjId + \",\")<0) {");
			out.print("          iNowObj += ObjId + \",\";");
			out.print("          strNowObj += ObjText + \",\";");
			out.print("        }");
			out.print("      }");
			out.print("      else if(!e[0].checked && e[0].value==ObjId) {\t");
			out.print("        iNowObj = repstr(iNowObj,ObjId + \",\",\"\");");
			out.print("        strNowObj = repstr(strNowObj,ObjText + \",\",\"\");");
			out.print("      }");
			out.print("    }");
			out.print("  }");
			out.print("  document.getElementById(\"fmPage_\"+dgid).page_setids.value = iNowObj;");
			out.print("  document.getElementById(\"fmPage_\"+dgid).page_settexts.value = strNowObj;");
			out.print("}");
			// Reloads the grid for a new query: stores every argument in fmDatagrid_N so paging
			// and sorting reuse them, then POSTs op=review to datagrid_response through the
			// per-grid request object and callback whose names eval builds from the grid number.
			out.print("function Review(dgid,model,kind,qfld,qtype,qvalue,sort,direction) {");
			out.print("  document.getElementById(\"fmDatagrid_\"+dgid).model.value = model;");
			// templet is set to the value baked in when PrintHead ran, not taken from the
			// arguments.
			out.print("  document.getElementById(\"fmDatagrid_\"+dgid).templet.value = \"" + this.oDataObjects.getiTempletId() + "\";");
			out.print("  document.getElementById(\"fmDatagrid_\"+dgid).kind.value = kind;");
			out.print("  document.getElementById(\"fmDatagrid_\"+dgid).qfld.value = qfld;");
			out.print("  document.getElementById(\"fmDatagrid_\"+dgid).qtype.value = qtype;");
			out.print("  document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value = qvalue;");
			out.print("  document.getElementById(\"fmDatagrid_\"+dgid).sort.value = sort;");
			out.print("  document.getElementById(\"fmDatagrid_\"+dgid).direction.value = direction;");
			// qvalue is read back from the form and run through encodeURIComponent twice, so a
			// space becomes %20 and then %2520; the other parameters are sent without encoding.
			out.print("  var param = \"op=review&templet=" + this.oDataObjects.getiTempletId() + "&model=\" + model + \"&kind=\" + kind + \"&empid=\" + document.getElementById(\"fmDatagrid_\"+dgid).empid.value + \"&qfld=\" + qfld + \"&qtype=\" + qtype + \"&qvalue=\" + encodeURIComponent(encodeURIComponent (document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value)) + \"&sort=\" + sort + \"&direction=\" + direction + \"&cols=\" + document.getElementById(\"fmDatagrid_\"+dgid).cols.value + \"&page_size=\" + document.getElementById(\"fmPage_\"+dgid).page_size.value;");
			// poslog is added only when the model equals the co_SCHEDULS init parameter, the same
			// model for which Show draws the log filter radios.
			out.print("  if(model=='" + application.getInitParameter("co_SCHEDULS") + "')");
			out.print("    param+=\"&poslog=\"+document.getElementById(\"fmDatagrid_\"+dgid).poslog.value;");
			// eval is used because the request object and callback names include the grid number,
			// for example g_dgxmlHttp_3 and cb_datagrid_3; the callback is declared by PrintForm,
			// so PrintForm must have run for that grid before this is called.
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\"=createXMLHttpRequest();\");");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".open('POST','" + ConfigBean.getStringValue("cm_APPNAME") + "/datagrid_response',true);\");");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".setRequestHeader('Content-Type','application/x-www-form-urlencoded;text/html;encoding=utf-8');\");");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".onreadystatechange=cb_datagrid_\"+dgid+\";\");");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".send('\"+param+\"');\");");
			// The check-all area is shown only in checkbox mode, and the delete link only when the
			// grid's empid equals the cm_USERID that was in the session at render time, the same
			// test ShowPage makes on the server.
			out.print("  if(document.getElementById('fmDatagrid_'+dgid).dgviewtype.value=='checkbox') {");
			out.print("    document.getElementById('dgtdChkArea_'+dgid).style.display='';");
			out.print("  } else {");
			out.print("    document.getElementById('dgtdChkArea_'+dgid).style.display='none';");
			out.print("  } ");
			out.print("  if(document.getElementById(\"fmDatagrid_\"+dgid).empid.value=='" + session.getAttribute("cm_USERID") + "') {");
			out.print("    document.getElementById('dgsp_delete_'+dgid).style.display='';");
			out.print("  } else {");
			out.print("    document.getElementById('dgsp_delete_'+dgid).style.display='none';");
			out.print("  } ");
			out.print("}");
			// ChkAll, ChkNot and ChkCancel set, invert or clear every selection box named dgView_N
			// and then let SetChecked rebuild the stored lists from the new states.
			out.print("function ChkAll(dgid) {");
			out.print("    var objChks = document.getElementsByName(\"dgView_\"+dgid);");
			out.print("    for(var i=0; i<objChks.length; i++) {");
			out.print("        objChks[i].checked = true;");
			out.print("    }");
			out.print("    SetChecked(dgid);");
			out.print("}");
			out.print("function ChkNot(dgid) {");
			out.print("    var objChks = document.getElementsByName(\"dgView_\"+dgid);");
			out.print("    for(var i=0; i<objChks.length; i++) {");
			out.print("        objChks[i].checked = !objChks[i].checked;");
			out.print("    }");
			out.print("    SetChecked(dgid);");
			out.print("}");
			out.print("function ChkCancel(dgid) {");
			out.print("    var objChks = document.getElementsByName(\"dgView_\"+dgid);");
			out.print("    for(var i=0; i<objChks.length; i++) {");
			out.print("        objChks[i].checked = false;");
			out.print("    }");
			out.print("    SetChecked(dgid);");
			out.print("}");
			// Rebuilds page_setids and page_settexts from all boxes at once, taking each label
			// from the first data cell dgtd_i_0_N; checked boxes append "id," and unchecked ones
			// have ",id," replaced by one comma, so ",5,9," with 5 unchecked becomes ",9,"; the
			// lone leading comma PrintForm writes lets that pattern match the first entry too.
			out.print("function SetChecked(dgid) {");
			out.print("  var e = document.getElementsByName(\"dgView_\"+dgid);");
			out.print("  var iNowObj = document.getElementById(\"fmPage_\"+dgid).page_setids.value;");
			out.print("  var strNowObj = document.getElementById(\"fmPage_\"+dgid).page_settexts.value;");
			out.print("  if(e.length >1) {");
			out.print("    for(var i=0; i<e.length; i++) {");
			out.print("      var e1 = document.getElementById(\"dgtd_\"+i+\"_0_\"+dgid);");
			out.print("      if(e[i].checked) {");
			out.print("        iNowObj += e[i].value + \",\";");
			out.print("        strNowObj += e1.innerHTML + \",\";");
			out.print("      }");
			out.print("      else if(!e[i].checked) {");
			out.print("        iNowObj = repstr(iNowObj,\",\" + e[i].value + \",\",\",\");");
			out.print("        strNowObj = repstr(strNowObj,\",\" + e1.innerHTML + \",\",\",\");");
			out.print("      }");
			out.print("    }");
			out.print("  }");
			out.print("  else {");
			// A single box is handled apart because the loop above runs only for more than one;
			// the label cell is tested for null first, so a grid without any row cells changes
			// nothing.
			out.print("    var e1 = document.getElementById(\"dgtd_0_0_\"+dgid);");
			out.print("    if(e1!=null) {");
			out.print("      if(e[0].checked) {");
			out.print("        iNowObj += e[0].value + \",\";");
			out.print("        strNowObj += e1.innerHTML + \",\";");
			out.print("      }");
			out.print("      else if(!e[0].checked) {");
			out.print("        iNowObj = repstr(iNowObj,e[0].value + \",\",\"\");");
			out.print("        strNowObj = repstr(strNowObj,e1.innerHTML + \",\",\"\");");
			out.print("      }");
			out.print("    }");
			out.print("  }");
			out.print("  document.getElementById(\"fmPage_\"+dgid).page_setids.value = iNowObj;");
			out.print("  document.getElementById(\"fmPage_\"+dgid).page_settexts.value = strNowObj;");
			out.print("}");
			// Moves to another page and POSTs op=page with the whole state from both forms; first
			// and last jump to 1 and page_total, previous stops at 1 and next stops at page_total,
			// each compared as form strings.
			out.print("function PageIt(dgid,type) {");
			out.print("  g_dgidDatagrid=dgid;");
			out.print("  if(type=='first') { ");
			out.print("    document.getElementById(\"fmPage_\"+dgid).page_current.value='1';");
			out.print("  } else if(type=='previous') { ");
			out.print("    if(document.getElementById(\"fmPage_\"+dgid).page_current.value!='1') {");
			out.print("      document.getElementById(\"fmPage_\"+dgid).page_current.value=document.getElementById(\"fmPage_\"+dgid).page_current.value-1;");
			out.print("    }");
			out.print("  } else if(type=='next') { ");
			out.print("    if(document.getElementById(\"fmPage_\"+dgid).page_current.value!=document.getElementById(\"fmPage_\"+dgid).page_total.value) {");
			// "value-1+2" forces numeric addition on the string field: "3"-1 is 2 and 2+2 is 4,
			// whereas "3"+1 would give "31".
			out.print("      document.getElementById(\"fmPage_\"+dgid).page_current.value=document.getElementById(\"fmPage_\"+dgid).page_current.value-1+2;");
			out.print("    }");
			out.print("  } else if(type=='last') { ");
			out.print("    document.getElementById(\"fmPage_\"+dgid).page_current.value=document.getElementById(\"fmPage_\"+dgid).page_total.value;");
			out.print("  }");
			out.print("  var param = \"op=page&page_current=\"+document.getElementById(\"fmPage_\"+dgid).page_current.value;");
			out.print("  param += \"&page_size=\"+document.getElementById(\"fmPage_\"+dgid).page_size.value;");
			out.print("  param += \"&page_total=\"+document.getElementById(\"fmPage_\"+dgid).page_total.value;");
			out.print("  param += \"&model=\"+document.getElementById(\"fmDatagrid_\"+dgid).model.value;");
			out.print("  param += \"&templet=\"+document.getElementById(\"fmDatagrid_\"+dgid).templet.value;");
			out.print("  param += \"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value;");
			out.print("  param += \"&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value;");
			out.print("  param += \"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value;");
			out.print("  param += \"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value;");
			// Here qvalue gets encodeURI once, unlike the double encodeURIComponent in Review, so
			// characters such as & and = pass through unencoded.
			out.print("  param += \"&qvalue=\"+encodeURI(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value);");
			out.print("  param += \"&sort=\"+document.getElementById(\"fmDatagrid_\"+dgid).sort.value;");
			out.print("  param += \"&direction=\"+document.getElementById(\"fmDatagrid_\"+dgid).direction.value;");
			out.print("  param += \"&cols=\"+document.getElementById(\"fmDatagrid_\"+dgid).cols.value;");
			out.print("  if(document.getElementById(\"fmDatagrid_\"+dgid).model.value=='" + application.getInitParameter("co_SCHEDULS") + "')");
			out.print("    param+=\"&poslog=\"+document.getElementById(\"fmDatagrid_\"+dgid).poslog.value;");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\"=createXMLHttpRequest();\");");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".open('POST','" + ConfigBean.getStringValue("cm_APPNAME") + "/datagrid_response',true);\");");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".setRequestHeader('Content-Type','application/x-www-form-urlencoded;');\");");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".onreadystatechange=cb_datagrid_\"+dgid+\";\");");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".send('\"+param+\"');\");");
			out.print("}");
			
			out.print("");
			
			// Replaces the last shown column with the field picked in the sort popup and then
			// sorts by it; the popup is force-closed first by clearing its pointer flag before
			// destroyFieldsListDlg runs.
			out.print("function SetActiveCol(dgid,sortnew) {");
			out.print("  g_allowmousedown_fieldslist = 0;");
			out.print("  destroyFieldsListDlg(dgid);");
			out.print("  var strOldCols = document.getElementById(\"fmDatagrid_\"+dgid).cols.value;");
			out.print("  document.getElementById(\"fmDatagrid_\"+dgid).cols.value = ',';");
			out.print("  var arrTemp = strOldCols.split(',');");
			// The loop stops two short of the split length, dropping the trailing empty part and
			// the last name; for example ",a,b,c," splits into five parts, keeps a and b, and with
			// sortnew d becomes ",a,b,d,".
			out.print("  for(var i=0; i < arrTemp.length-2; i++) {");
			out.print("    if(arrTemp[i] != '')");
			out.print("      document.getElementById(\"fmDatagrid_\"+dgid).cols.value += arrTemp[i] + ',';");
			out.print("  }");
			out.print("  document.getElementById(\"fmDatagrid_\"+dgid).cols.value += sortnew + ',';");
			out.print("  SortObj(dgid,sortnew);");
			out.print("}");
			// Sorts by sortnew: the same field as the stored sort flips ASC and DESC, a different
			// field starts at ASC; the request goes by GET with the parameters in the URL, and
			// page_current is then set back to 1 in the form.
			out.print("function SortObj(dgid,sortnew) {");
			out.print("  g_dgidDatagrid=dgid;");
			out.print("  var sortold,directionold,directionnew = \"ASC\";");
			//当前排序字段 
			out.print("  sortold = document.getElementById(\"fmDatagrid_\"+dgid).sort.value;");
			out.print("  if(sortnew == sortold) {");
			//当前排序方式 
			out.print("    directionold = document.getElementById(\"fmDatagrid_\"+dgid).direction.value;");
			out.print("    directionnew = directionold==\"ASC\"? \"DESC\": \"ASC\";");
			out.print("    document.getElementById(\"fmDatagrid_\"+dgid).direction.value = directionnew;");
			out.print("  } else {");
			out.print("    document.getElementById(\"fmDatagrid_\"+dgid).direction.value = \"ASC\";");
			out.print("  }");
			out.print("  document.getElementById(\"fmDatagrid_\"+dgid).sort.value = sortnew;");
			out.print("  var param = \"op=review&templet=\"+document.getElementById(\"fmDatagrid_\"+dgid).templet.value+\"&model=\"+document.getElementById(\"fmDatagrid_\"+dgid).model.value+\"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value+\"&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value+\"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value+\"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value+\"&qvalue=\"+encodeURIComponent(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value)+\"&sort=\"+sortnew+\"&direction=\"+directionnew+\"&cols=\"+document.getElementById(\"fmDatagrid_\"+dgid).cols.value;");
			out.print("  if(document.getElementById(\"fmDatagrid_\"+dgid).model.value=='" + application.getInitParameter("co_SCHEDULS") + "')");
			out.print("    param+=\"&poslog=\"+document.getElementById(\"fmDatagrid_\"+dgid).poslog.value;");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\"=createXMLHttpRequest();\");");
			// qvalue gets a single encodeURIComponent here, and no page_size or page_current is
			// sent, unlike PageIt.
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".open('GET','" + ConfigBean.getStringValue("cm_APPNAME") + "/datagrid_response?\"+param+\"',true);\");");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".onreadystatechange=cb_datagrid_\"+dgid+\";\");");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".send();\");");
			out.print("  document.getElementById(\"fmPage_\"+dgid).page_current.value='1';");
			out.print("}");
			// Applies one XML reply to the existing table: it updates the pager spans and form
			// from the page element, refreshes header captions and sort arrows from head, then
			// reuses existing rows for the first records and either deletes surplus rows or
			// inserts the missing ones; trlength is the number of data rows already in
			// tbDataGrid_N.
			out.print("function datagrid(dgid, xmlDoc) {");
			out.print("      document.getElementById(\"span_page_current_\"+dgid).innerHTML=document.getElementById(\"fmPage_\"+dgid).page_current.value;");
			out.print("      var headTr = document.getElementById(\"trhead_\"+dgid);");
			out.print("      var trlength,iDispWords = 0;");
			out.print("      if(headTr!=null) {");
			// The header row, when Show drew one, is row 0 and is left out of the count, so a
			// table of 11 rows with trhead_N gives trlength 10.
			out.print("        trlength = document.getElementById(\"tbDataGrid_\"+dgid).rows.length - 1;");
			out.print("      } else {");
			out.print("        trlength = document.getElementById(\"tbDataGrid_\"+dgid).rows.length;");
			out.print("      }");
			out.print("      var heads = xmlDoc.getElementsByTagName(\"head\");");
			out.print("      var records = xmlDoc.getElementsByTagName(\"record\");");
			out.print("      var page = xmlDoc.getElementsByTagName(\"page\");");
			out.print("      var iCols,sTmpCols,arrTmpCols;");
			out.print("      sTmpCols = document.getElementById(\"fmDatagrid_\"+dgid).cols.value;");
			// iCols counts the non-empty names in cols, so ",a,b," gives 2; the leading and
			// trailing commas produce empty parts that are skipped.
			out.print("      arrTmpCols=sTmpCols.split(',');");
			out.print("      iCols = 0;");
			out.print("      for(var j = 0; j < arrTmpCols.length; j++) {");
			out.print("        if(arrTmpCols[j]!='') {");
			out.print("          iCols++;"); //显多少列
			out.print("        }");
			out.print("      }");
			// A total or current of "0" is shown as 1 in the spans, but the form fields receive
			// the raw attribute values, which PageIt later compares.
			out.print("      if(page.length > 0) {");
			out.print("          if(page.item(0).getAttribute(\"total\")!=\"0\") {");
			out.print("            document.getElementById(\"span_page_total_\"+dgid).innerHTML = page.item(0).getAttribute(\"total\");");
			out.print("          } else {");
			out.print("           document.getElementById(\"span_page_total_\"+dgid).innerHTML = \"1\";");
			out.print("          }");
			out.print("          if(page.item(0).getAttribute(\"current\")!=\"0\") {");
			out.print("            document.getElementById(\"span_page_current_\"+dgid).innerHTML = page.item(0).getAttribute(\"current\");");
			out.print("          } else {");
			out.print("           document.getElementById(\"span_page_current_\"+dgid).innerHTML = \"1\";");
			out.print("          }");
			out.print("          document.getElementById(\"fmPage_\"+dgid).page_current.value = page.item(0).getAttribute(\"current\");");
			out.print("          document.getElementById(\"fmPage_\"+dgid).page_total.value = page.item(0).getAttribute(\"total\");");
			out.print("      }");
			out.print("      if(headTr!=null) {");
			// cells.length - 2 is compared with iCols, setting aside two leading cells; when there
			// are fewer headers than columns the existing ones are rewritten and the rest appended
			// with insertCell, otherwise the first iCols are rewritten.
			out.print("      if(headTr.cells.length - 2 < iCols) {");
			out.print("        for(var i = 0; i < headTr.cells.length - 2; i++) {");
			out.print("          document.getElementById(\"dgtdhead_\" + i + \"_\"+dgid).innerHTML = heads.item(0).childNodes[i].firstChild.data;");
			out.print("          if(document.getElementById(\"fmDatagrid_\"+dgid).sort.value == heads.item(0).childNodes[i].nodeName) {");
			out.print("            if(document.getElementById(\"fmDatagrid_\"+dgid).direction.value == 'ASC')");
			out.print("              document.getElementById(\"dgtdhead_\" + i + \"_\"+dgid).innerHTML += '<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/up.gif\">';");
			out.print("            else if(document.getElementById(\"fmDatagrid_\"+dgid).direction.value == 'DESC')");
			out.print("              document.getElementById(\"dgtdhead_\" + i + \"_\"+dgid).innerHTML += '<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/down.gif\">';");
			out.print("            document.getElementById(\"dgtdhead_\" + i + \"_\"+dgid).onclick=new Function(\"SortObj('\"+dgid+\"','\"+heads.item(0).childNodes[i].nodeName+\"');\");");
			out.print("          }");
			out.print("        }");
			out.print("        for(i = headTr.cells.length - 2; i < iCols; i++) {");
			out.print("          var newTd = headTr.insertCell(-1);");
			out.print("          alert('1');");
			out.print("          newTd.innerHTML = heads.item(0).childNodes[i].firstChild.data;");
			out.print("          if(document.getElementById(\"fmDatagrid_\"+dgid).sort.value == heads.item(0).childNodes[i].nodeName) {");
			out.print("            if(document.getElementById(\"fmDatagrid_\"+dgid).direction.value == 'ASC')");
			out.print("              newTd.innerHTML += '<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/up.gif\">';");
			out.print("            else if(document.getElementById(\"fmDatagrid_\"+dgid).direction.value == 'DESC')");
			out.print("              newTd.innerHTML += '<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/down.gif\">';");
			out.print("            newTd.onclick=new Function(\"SortObj('\"+dgid+\"','\"+heads.item(0).childNodes[i].nodeName+\"');\");");
			out.print("          }");
			out.print("          newTd.id = \"dgtdhead_\" + i + \"_\"+dgid;");
			out.print("        }");
			out.print("      } else {");
			out.print("        for(var i = 0; i < iCols; i++) {");
			out.print("          document.getElementById(\"dgtdhead_\" + i + \"_\"+dgid).innerHTML = heads.item(0).childNodes[i].firstChild.data;");
			out.print("          if(document.getElementById(\"fmDatagrid_\"+dgid).sort.value == heads.item(0).childNodes[i].nodeName) {");
			out.print("            if(document.getElementById(\"fmDatagrid_\"+dgid).direction.value == 'ASC')");
			out.print("              document.getElementById(\"dgtdhead_\" + i + \"_\"+dgid).innerHTML += '<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/up.gif\">';");
			out.print("            else if(document.getElementById(\"fmDatagrid_\"+dgid).direction.value == 'DESC')");
			out.print("              document.getElementById(\"dgtdhead_\" + i + \"_\"+dgid).innerHTML += '<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/down.gif\">';");
			out.print("            document.getElementById(\"dgtdhead_\" + i + \"_\"+dgid).onclick=new Function(\"SortObj('\"+dgid+\"','\"+heads.item(0).childNodes[i].nodeName+\"');\");");
			out.print("          }");
			out.print("        }");
			out.print("        for(var i = 0; i < trlength; i++) {");
			out.print("          for(var j = iCols + 2; j < headTr.cells.length; j++) {");
			out.print("            document.getElementById(\"tbDataGrid_\"+dgid).rows[i].deleteCell[j];");
			out.print("          }");
			out.print("        }");
			out.print("      }");
			out.print("      }");
			out.print("      var tmpTd;");
			out.print("      if(records.length<=trlength) {"); //XML数据条数小于已有表格数据行数
			// Records fit in the rows already present, so record i rewrites row i in place:
			// sequence number, selection input, image cell and data cells.
			out.print("        for(i = 0; i < records.length; i++) {");
			if( bShowSeq ) {
				// rowindex is read as text, so -1+1 turns it into a number before adding i:
				// "21"-1+1+0 gives 21 for the first row and 22 for the next.
				out.print("          document.getElementById(\"tdRowIndex_\" + (i+1) + \"_\"+dgid).innerHTML = xmlDoc.getElementsByTagName(\"rowindex\").item(0).firstChild.data-1+1+i;");
			}
			out.print("          if(document.getElementById(\"fmDatagrid_\"+dgid).dgviewtype.value=='checkbox') {");
			// A record's last child is its id and its first child the label; the id becomes the
			// box value and SetObj argument, and the label goes through fn_chk_to_script and
			// htmlencode into the onclick text.
			out.print("            document.getElementById(\"dgtdView_\"+i+\"_\"+dgid).innerHTML = \"<input type=checkbox name=\\\"dgView_\"+dgid+\"\\\" onclick=\\\"SetObj('\"+dgid+\"','\" + records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data + \"','\" + htmlencode(fn_chk_to_script(records.item(i).childNodes[0].firstChild.data)) + \"')\\\">\";");
			out.print("            document.getElementsByName(\"dgView_\"+dgid)[i].checked = false;");
			out.print("            document.getElementsByName(\"dgView_\"+dgid)[i].value = records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data;");
			out.print("            var setids=document.getElementById(\"fmPage_\"+dgid).page_setids.value;");
			out.print("            arrsetids = setids.split(',');");
			out.print("            for(var j = 0; j < arrsetids.length; j++) {");
			// A box is checked again when its id appears in page_setids, so choices made earlier
			// stay marked when the user pages back to them.
			out.print("              if(document.getElementsByName(\"dgView_\"+dgid)[i].value == arrsetids[j]) {");
			out.print("                document.getElementsByName(\"dgView_\"+dgid)[i].checked = true;");
			out.print("                break;");
			out.print("              }");
			out.print("            }");
			out.print("          } else if(document.getElementById(\"fmDatagrid_\"+dgid).dgviewtype.value=='radio') {");
			out.print("            document.getElementById(\"dgtdView_\"+i+\"_\"+dgid).innerHTML = \"<input type=radio name=\\\"dgView_\"+dgid+\"\\\" onclick=\\\"SetObj('\"+dgid+\"','\" + records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data + \"','\" + htmlencode(fn_chk_to_script(records.item(i).childNodes[0].firstChild.data)) + \"')\\\">\";");
			out.print("            document.getElementsByName(\"dgView_\"+dgid)[i].checked = false;");
			out.print("            document.getElementsByName(\"dgView_\"+dgid)[i].value = records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data;");
			out.print("            var setids=document.getElementById(\"fmPage_\"+dgid).page_setids.value;");
			out.print("            arrsetids = setids.split(',');");
			out.print("            for(var j = 0; j < arrsetids.length; j++) {");
			out.print("              if(document.getElementsByName(\"dgView_\"+dgid)[i].value == arrsetids[j]) {");
			out.print("                document.getElementsByName(\"dgView_\"+dgid)[i].checked = true;");
			out.print("                break;");
			out.print("              }");
			out.print("            }");
			out.print("          } else {");
			out.print("            document.getElementById(\"dgtdView_\"+i+\"_\"+dgid).innerHTML = \"<input type=hidden name=\\\"dgView_\"+dgid+\"\\\" onclick=\\\"SetObj('\"+dgid+\"','\" + records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data + \"','\" + htmlencode(fn_chk_to_script(records.item(i).childNodes[0].firstChild.data)) + \"')\\\">\";");
			out.print("          }");
			// In important mode the image cell is reset to the flagged image with an ImportantIt
			// handler that will unflag it, regardless of what the record holds.
			out.print("          if(document.getElementById(\"fmDatagrid_\"+dgid).firstcolimg.value=='important') {");
			out.print("            tmpTd = document.getElementById(\"tdimg_\"+i+\"_\"+dgid);");
			out.print("            tmpTd.innerHTML = '<div style=\\\"width:15px;height:15px;filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src=" + ConfigBean.getStringValue("cm_APPNAME") + "/images/smile.png);\\\"></div>';");
			out.print("            tmpTd.onclick = new Function(\"ImportantIt('\"+dgid+\"','\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"','\"+document.getElementById(\"fmDatagrid_\"+dgid).model.value+\"','1','tdimg_\" + i + \"_\" + dgid + \"');\");");
			out.print("          }");
			out.print("          var j = 0;");
			// The loop fills min(iCols, iShowCount) cells, with iShowCount baked in as a literal
			// by PrintHead: iShowCount 6 with iCols 4 fills columns 0 to 3, and with iCols 8 fills
			// 0 to 5.
			out.print("          while(1) {");
			out.print("          if(iCols < " + this.iShowCount + " && j >= " + this.iShowCount + ") {");
			out.print("            break;");
			out.print("          }");
			out.print("          else if(iCols >= " + this.iShowCount + " && j >= " + this.iShowCount + ") {");
			out.print("            break;");
			out.print("          }");
			out.print("          if((iCols < " + this.iShowCount + " && j < iCols) || iCols >= " + this.iShowCount + ") {");
			// The head field's width picks how many characters a cell shows before truncation: 300
			// gives 20, 150 gives 13, 50 gives 5 and any other width 10, the same table Show uses
			// on the server.
			out.print("            if(heads.item(0).childNodes[j].getAttribute(\"width\") == \"300\") {");
			out.print("              iDispWords = 20;");
			out.print("            } else if(heads.item(0).childNodes[j].getAttribute(\"width\") == \"150\") {");
			out.print("              iDispWords = 13;");
			out.print("            } else if(heads.item(0).childNodes[j].getAttribute(\"width\") == \"50\") {");
			out.print("              iDispWords = 5;");
			out.print("            } else {");
			out.print("              iDispWords = 10;");
			out.print("            }");
			out.print("            tmpTd = document.getElementById(\"dgtd_\" + i + \"_\" + j + \"_\"+dgid);");
			
			// Owner, position and account-link fields show their desc attribute instead of the
			// node text; with width 150 a 16-character desc shows its first 13 characters plus
			// "..." and keeps the full text as tooltip.
			out.print("            if(records.item(i).childNodes[j].nodeName=='prj_owner' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='acc_owner' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='con_owner' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='sch_owner' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='emp_pos' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='con_acc_id') {");
			out.print("               tmpTd.title = records.item(i).childNodes[j].getAttribute(\"desc\");");
			out.print("               if((records.item(i).childNodes[j].getAttribute(\"desc\")).length > iDispWords) {");
			out.print("                 tmpTd.innerHTML = htmlencode((records.item(i).childNodes[j].getAttribute(\"desc\")).substring(0,iDispWords)) + \"...\";");
			out.print("               } else {");
			out.print("                 tmpTd.innerHTML = htmlencode(records.item(i).childNodes[j].getAttribute(\"desc\"));");
			out.print("               }");
			// Share-to fields drop the first character of desc and trim the rest before
			// truncating, so ";ab cd " becomes "ab cd".
			out.print("            } else if(records.item(i).childNodes[j].nodeName=='prj_shareto' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='prj_shareto' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='acc_shareto' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='con_shareto' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='sch_shareto') {");
			out.print("               tmpTd.title = trim((records.item(i).childNodes[j].getAttribute(\"desc\")).substring(1));");
			out.print("               if(trim((records.item(i).childNodes[j].getAttribute(\"desc\")).substring(1)).length > iDispWords) {");
			out.print("                 tmpTd.innerHTML = htmlencode(trim((records.item(i).childNodes[j].getAttribute(\"desc\")).substring(1)).substring(0,iDispWords)) + \"...\";");
			out.print("               } else {");
			out.print("                 tmpTd.innerHTML = htmlencode(trim((records.item(i).childNodes[j].getAttribute(\"desc\")).substring(1)));");
			out.print("               }");
			out.print("            } else {");
			out.print("              tmpTd.title = records.item(i).childNodes[j].firstChild.data;");
			out.print("              if((records.item(i).childNodes[j].firstChild.data).length > iDispWords) {");
			out.print("                tmpTd.innerHTML = htmlencode((records.item(i).childNodes[j].firstChild.data).substring(0,iDispWords)) + \"...\";");
			out.print("              } else {");
			out.print("                tmpTd.innerHTML = htmlencode(records.item(i).childNodes[j].firstChild.data);");
			out.print("              }");
			out.print("            }");
			
			// bSimpleOnclick and bShowOnclick are tested in Java, so the handler chosen here is
			// fixed for the page: simple mode opens ViewObject, otherwise a link to the model's
			// detail.jsp carrying the current query, sort and page, and with both off the cells
			// get no handler.
			if(bSimpleOnclick)
			{
				out.print("            tmpTd.style.cursor = \"hand\";");
				out.print("            tmpTd.onclick = new Function(\"ViewObject('1','\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"','');\")");
			}
			else if(bShowOnclick)
			{
				out.print("            tmpTd.style.cursor = \"hand\";");
				if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_PROJECT")).intValue() )
				{
					// The detail URL is assembled at click time from fmDatagrid_N and fmPage_N, so
					// it carries the latest query, sort and page; qvalue is double-encoded as in
					// Review, and only schedules add poslog.
					out.print("            tmpTd.onclick = new Function(\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/projects/detail.jsp?op=getMiniListType&objid=\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value+\"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value+\"&curpage=\"+document.getElementById(\"fmPage_\"+dgid).page_current.value+\"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value+\"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value+\"&qvalue=\"+encodeURIComponent(encodeURIComponent(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value))+\"&sort=\"+document.getElementById(\"fmDatagrid_\"+dgid).sort.value+\"&direction=\"+document.getElementById(\"fmDatagrid_\"+dgid).direction.value+\"';\");");
				}
				else if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_ACCOUNT")).intValue() )
				{
					out.print("            tmpTd.onclick = new Function(\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/accounts/detail.jsp?op=getMiniListType&objid=\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value+\"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value+\"&curpage=\"+document.getElementById(\"fmPage_\"+dgid).page_current.value+\"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value+\"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value+\"&qvalue=\"+encodeURIComponent(encodeURIComponent(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value))+\"&sort=\"+document.getElementById(\"fmDatagrid_\"+dgid).sort.value+\"&direction=\"+document.getElementById(\"fmDatagrid_\"+dgid).direction.value+\"';\");");
				}
				else if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_CONTACT")).intValue() )
				{
					out.print("            tmpTd.onclick = new Function(\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/contacts/detail.jsp?op=getMiniListType&objid=\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value+\"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value+\"&curpage=\"+document.getElementById(\"fmPage_\"+dgid).page_current.value+\"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value+\"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value+\"&qvalue=\"+encodeURIComponent(encodeURIComponent(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value))+\"&sort=\"+document.getElementById(\"fmDatagrid_\"+dgid).sort.value+\"&direction=\"+document.getElementById(\"fmDatagrid_\"+dgid).direction.value+\"';\");");
				}
				else if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_SCHEDULS")).intValue() )
				{
					out.print("            tmpTd.onclick = new Function(\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/scheduls/detail.jsp?op=getMiniListType&objid=\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value+\"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value+\"&curpage=\"+document.getElementById(\"fmPage_\"+dgid).page_current.value+\"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value+\"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value+\"&qvalue=\"+encodeURIComponent(encodeURIComponent(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value))+\"&sort=\"+document.getElementById(\"fmDatagrid_\"+dgid).sort.value+\"&direction=\"+document.getElementById(\"fmDatagrid_\"+dgid).direction.value+\"&poslog=\"+document.getElementById(\"fmDatagrid_\"+dgid).poslog.value+\"';\");");
				}
			}
			out.print("          }");
			out.print("          j++;");
			out.print("          }");
			out.print("        }");
			// Surplus rows are deleted one at a time at the same index because each deletion moves
			// the next row up; with a header, trlength 10 and 4 records, iDeleteRow is 5 and the
			// loop runs six times, removing the original rows 5 to 10.
			out.print("        var iDeleteRow;");
			out.print("        if(headTr==null)");
			out.print("          iDeleteRow=records.length;");
			out.print("        else");
			out.print("          iDeleteRow=records.length+1;");
			out.print("        for(i = records.length + 1; i <= trlength; i++) {");
			out.print("          document.getElementById(\"tbDataGrid_\"+dgid).deleteRow(iDeleteRow);");
			out.print("        }");
			out.print("      } else {"); //XML数据条数大于已有表格数据行数
			// More records than rows: every existing row is rewritten as in the branch above, and
			// the remaining records are appended as new rows after the loop.
			out.print("        for(var i = 0; i < trlength; i++) {");
			if( bShowSeq )
				out.print("          document.getElementById(\"tdRowIndex_\" + (i+1) + \"_\"+dgid).innerHTML = xmlDoc.getElementsByTagName(\"rowindex\").item(0).firstChild.data-1+1+i;");
			out.print("          if(document.getElementById(\"fmDatagrid_\"+dgid).dgviewtype.value=='checkbox') {");
			out.print("            document.getElementById(\"dgtdView_\"+i+\"_\"+dgid).innerHTML = \"<input type=checkbox name=\\\"dgView_\"+dgid+\"\\\" onclick=\\\"SetObj('\"+dgid+\"','\" + records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data + \"','\" + htmlencode(fn_chk_to_script(records.item(i).childNodes[0].firstChild.data)) + \"')\\\">\";");
			out.print("            document.getElementsByName(\"dgView_\"+dgid)[i].checked = false;");
			out.print("            document.getElementsByName(\"dgView_\"+dgid)[i].value = records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data;");
			out.print("            var setids=document.getElementById(\"fmPage_\"+dgid).page_setids.value;");
			out.print("            arrsetids = setids.split(',');");
			out.print("            for(var j = 0; j < arrsetids.length; j++) {");
			out.print("              if(document.getElementsByName(\"dgView_\"+dgid)[i].value == arrsetids[j]) {");
			out.print("                document.getElementsByName(\"dgView_\"+dgid)[i].checked = true;");
			out.print("                break;");
			out.print("              }");
			out.print("            }");
			out.print("          } else if(document.getElementById(\"fmDatagrid_\"+dgid).dgviewtype.value=='radio') {");
			out.print("            document.getElementById(\"dgtdView_\"+i+\"_\"+dgid).innerHTML = \"<input type=radio name=\\\"dgView_\"+dgid+\"\\\" onclick=\\\"SetObj('\"+dgid+\"','\" + records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data + \"','\" + htmlencode(fn_chk_to_script(records.item(i).childNodes[0].firstChild.data)) + \"')\\\">\";");
			out.print("            document.getElementsByName(\"dgView_\"+dgid)[i].checked = false;");
			out.print("            document.getElementsByName(\"dgView_\"+dgid)[i].value = records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data;");
			out.print("            var setids=document.getElementById(\"fmPage_\"+dgid).page_setids.value;");
			out.print("            arrsetids = setids.split(',');");
			out.print("            for(var j = 0; j < arrsetids.length; j++) {");
			out.print("              if(document.getElementsByName(\"dgView_\"+dgid)[i].value == arrsetids[j]) {");
			out.print("                document.getElementsByName(\"dgView_\"+dgid)[i].checked = true;");
			out.print("                break;");
			out.print("              }");
			out.print("            }");
			out.print("          } else {");
			out.print("            document.getElementById(\"dgtdView_\"+i+\"_\"+dgid).innerHTML = \"<input type=hidden name=\\\"dgView_\"+dgid+\"\\\" onclick=\\\"SetObj('\"+dgid+\"','\" + records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data + \"','\" + htmlencode(fn_chk_to_script(records.item(i).childNodes[0].firstChild.data)) + \"')\\\">\";");
			out.print("          }");
			out.print("          sTmpCols = document.getElementById(\"fmDatagrid_\"+dgid).cols.value;");
			out.print("          arrTmpCols=sTmpCols.split(',');");
			out.print("          iCols = 0;");
			out.print("          for(var j = 0; j < arrTmpCols.length; j++) {");
			out.print("            if(arrTmpCols[j]!='') {");
			out.print("              iCols++;"); //显多少列
			out.print("            }");
			out.print("          }");
			out.print("          j = 0;");
			out.print("          while(1) {");
			out.print("          if(iCols < " + this.iShowCount + " && j >= " + this.iShowCount + ") {");
			out.print("            break;");
			out.print("          }");
			out.print("          else if(iCols >= " + this.iShowCount + " && j >= " + this.iShowCount + ") {");
			out.print("            break;");
			out.print("          }");
			out.print("          if((iCols < " + this.iShowCount + " && j < iCols) || iCols >= " + this.iShowCount + ") {");
			out.print("            if(heads.item(0).childNodes[j].getAttribute(\"width\") == \"300\") {");
			out.print("              iDispWords = 20;");
			out.print("            } else if(heads.item(0).childNodes[j].getAttribute(\"width\") == \"150\") {");
			out.print("              iDispWords = 13;");
			out.print("            } else if(heads.item(0).childNodes[j].getAttribute(\"width\") == \"50\") {");
			out.print("              iDispWords = 5;");
			out.print("            } else {");
			out.print("              iDispWords = 10;");
			out.print("            }");		
			out.print("            tmpTd = document.getElementById(\"dgtd_\" + i + \"_\" + j + \"_\"+dgid);");
			
			out.print("            if(records.item(i).childNodes[j].nodeName=='prj_owner' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='acc_owner' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='con_owner' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='sch_owner' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='emp_pos' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='con_acc_id') {");
			out.print("               tmpTd.title = trim((records.item(i).childNodes[j].getAttribute(\"desc\")));");
			out.print("               if((records.item(i).childNodes[j].getAttribute(\"desc\")).length > iDispWords) {");
			out.print("                 tmpTd.innerHTML = htmlencode(trim(records.item(i).childNodes[j].getAttribute(\"desc\")).substring(0,iDispWords)) + \"...\";");
			out.print("               } else {");
			out.print("                 tmpTd.innerHTML = htmlencode(trim(records.item(i).childNodes[j].getAttribute(\"desc\")));");
			out.print("               }");
			out.print("            } else if(records.item(i).childNodes[j].nodeName=='prj_shareto' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='acc_shareto' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='con_shareto' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='sch_shareto') {");
			out.print("               tmpTd.title = records.item(i).childNodes[j].getAttribute(\"desc\");");
			out.print("               if((records.item(i).childNodes[j].getAttribute(\"desc\")).length > iDispWords) {");
			out.print("                 tmpTd.innerHTML = htmlencode((records.item(i).childNodes[j].getAttribute(\"desc\")).substring(0,iDispWords)) + \"...\";");
			out.print("               } else {");
			out.print("                 tmpTd.innerHTML = htmlencode(records.item(i).childNodes[j].getAttribute(\"desc\"));");
			out.print("               }");
			out.print("            } else {");
			out.print("              tmpTd.title = records.item(i).childNodes[j].firstChild.data;");
			out.print("              if((records.item(i).childNodes[j].firstChild.data).length > iDispWords) {");
			out.print("                tmpTd.innerHTML = htmlencode((records.item(i).childNodes[j].firstChild.data).substring(0,iDispWords)) + \"...\";");
			out.print("              } else {");
			out.print("                tmpTd.innerHTML = htmlencode(records.item(i).childNodes[j].firstChild.data);");
			out.print("              }");
			out.print("            }");
			
			if(bSimpleOnclick)
			{
				out.print("            tmpTd.style.cursor = \"hand\";");
				out.print("            tmpTd.onclick = new Function(\"ViewObject('1','\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"','');\");");
			}
			else if(bShowOnclick)
			{
				out.print("            tmpTd.style.cursor = \"hand\";");
				if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_PROJECT")).intValue() )
				{
					out.print("            tmpTd.onclick = new Function(\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/projects/detail.jsp?op=getMiniListType&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value+\"&objid=\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value+\"&curpage=\"+document.getElementById(\"fmPage_\"+dgid).page_current.value+\"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value+\"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value+\"&qvalue=\"+encodeURIComponent(encodeURIComponent(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value))+\"&sort=\"+document.getElementById(\"fmDatagrid_\"+dgid).sort.value+\"&direction=\"+document.getElementById(\"fmDatagrid_\"+dgid).direction.value+\"';\");");
				}
				else if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_ACCOUNT")).intValue() )
				{
					out.print("            tmpTd.onclick = new Function(\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/accounts/detail.jsp?op=getMiniListType&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value+\"&objid=\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value+\"&curpage=\"+document.getElementById(\"fmPage_\"+dgid).page_current.value+\"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value+\"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value+\"&qvalue=\"+encodeURIComponent(encodeURIComponent(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value))+\"&sort=\"+document.getElementById(\"fmDatagrid_\"+dgid).sort.value+\"&direction=\"+document.getElementById(\"fmDatagrid_\"+dgid).direction.value+\"';\");");
				}
				else if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_CONTACT")).intValue() )
				{
					out.print("            tmpTd.onclick = new Function(\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/contacts/detail.jsp?op=getMiniListType&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value+\"&objid=\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value+\"&curpage=\"+document.getElementById(\"fmPage_\"+dgid).page_current.value+\"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value+\"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value+\"&qvalue=\"+encodeURIComponent(encodeURIComponent(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value))+\"&sort=\"+document.getElementById(\"fmDatagrid_\"+dgid).sort.value+\"&direction=\"+document.getElementById(\"fmDatagrid_\"+dgid).direction.value+\"';\");");
				}
				else if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_SCHEDULS")).intValue() )
				{
					out.print("            tmpTd.onclick = new Function(\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/scheduls/detail.jsp?op=getMiniListType&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value+\"&objid=\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value+\"&curpage=\"+document.getElementById(\"fmPage_\"+dgid).page_current.value+\"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value+\"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value+\"&qvalue=\"+encodeURIComponent(encodeURIComponent(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value))+\"&sort=\"+document.getElementById(\"fmDatagrid_\"+dgid).sort.value+\"&direction=\"+document.getElementById(\"fmDatagrid_\"+dgid).direction.value+\"&poslog=\"+document.getElementById(\"fmDatagrid_\"+dgid).poslog.value+\"';\");");
				}
			}
			out.print("          }");
			out.print("          j++;");
			out.print("          }");
			out.print("        }");
			// New rows are appended for records from trlength upward, each built with the same
			// cell ids Show uses (tdRowIndex_, dgtdView_, dgtd_i_j_) so later replies and
			// SetChecked can find them.
			out.print("        for(i = trlength; i < records.length; i++) {");
			out.print("          var newTr = document.getElementById(\"tbDataGrid_\"+dgid).insertRow(-1);");
			out.print("          newTr.height = \"28px\";");
			// Alternating colors key on the 0-based record index, so record 0 takes color one,
			// matching Show where the first row has i=1 and also takes color one.
			if(bShowAlt)
			{
				out.print("          if(i % 2 == 0) {");
				out.print("            newTr.style.backgroundColor = \"" + strRowColor1 + "\";");
				out.print("          } else {");
				out.print("            newTr.style.backgroundColor = \"" + strRowColor2 + "\";");
				out.print("          }");
			}
			else
			{
				out.print("            newTr.style.backgroundColor = \"" + strRowColor1 + "\";");
			}
			
			// A sequence cell is always inserted, hidden when bShowSeq is off, so later cells sit
			// at the same positions as in rows Show writes.
			if( bShowSeq )
			{
				out.print("          var newTd = newTr.insertCell(-1);");
				out.print("          newTd.innerHTML = xmlDoc.getElementsByTagName(\"rowindex\").item(0).firstChild.data-1+1+i;");
				out.print("          newTd.id = \"tdRowIndex_\" + (i+1) + \"_\"+dgid;");
			}
			else
			{
				out.print("          var newTd = newTr.insertCell(-1);");
				out.print("          newTd.style.display='none';");
				out.print("          newTd.innerHTML = xmlDoc.getElementsByTagName(\"rowindex\").item(0).firstChild.data-1+1+i;");
				out.print("          newTd.id = \"tdRowIndex_\" + (i+1) + \"_\"+dgid;");
			}
			// The selection cell holds the id as input value in every mode; in hidden mode the
			// cell itself is hidden but the input still exists, so lookups of dgView_N by row
			// index keep working.
			out.print("          newTd = newTr.insertCell(-1);");
			out.print("          newTd.width = \"5%\";");
			out.print("          newTd.id = \"dgtdView_\"+i+\"_\"+dgid;");
			out.print("          newTd.align = \"center\";");
			out.print("          if(document.getElementById(\"fmDatagrid_\"+dgid).dgviewtype.value=='checkbox') {");
			out.print("            newTd.innerHTML = \"<input name=\\\"dgView_\"+dgid+\"\\\" type=checkbox value=\" + records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data + \" onclick=\\\"SetObj('\"+dgid+\"','\" + records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data + \"','\" + htmlencode(fn_chk_to_script(records.item(i).childNodes[0].firstChild.data)) + \"')\\\">\";");
			out.print("          } else if(document.getElementById(\"fmDatagrid_\"+dgid).dgviewtype.value=='radio') {");
			out.print("            newTd.innerHTML = \"<input name=\\\"dgView_\"+dgid+\"\\\" type=radio value=\" + records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data + \" onclick=\\\"SetObj('\"+dgid+\"','\" + records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data + \"','\" + htmlencode(fn_chk_to_script(records.item(i).childNodes[0].firstChild.data)) + \"')\\\">\";");
			out.print("          } else {");
			out.print("            newTd.style.display='none';");
			out.print("            newTd.innerHTML = \"<input name=\\\"dgView_\"+dgid+\"\\\" type=hidden value=\" + records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data + \" onclick=\\\"SetObj('\"+dgid+\"','\" + records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data + \"','\" + htmlencode(fn_chk_to_script(records.item(i).childNodes[0].firstChild.data)) + \"')\\\">\";");
			out.print("          }");
			
			out.print("          sTmpCols = document.getElementById(\"fmDatagrid_\"+dgid).cols.value;");
			out.print("          arrTmpCols=sTmpCols.split(',');");
			out.print("          iCols = 0;");
			out.print("          for(var j = 0; j < arrTmpCols.length; j++) {");
			out.print("            if(arrTmpCols[j]!='') {");
			out.print("              iCols++;"); //显多少列
			out.print("            }");
			out.print("          }");
			out.print("          j = 0;");
			out.print("          while(1) {");
			out.print("          if(iCols < " + this.iShowCount + " && j >= " + this.iShowCount + ") {");
			out.print("            break;");
			out.print("          }");
			out.print("          else if(iCols >= " + this.iShowCount + " && j >= " + this.iShowCount + ") {");
			out.print("            break;");
			out.print("          }");
			out.print("          if((iCols < " + this.iShowCount + " && j < iCols) || iCols >= " + this.iShowCount + ") {");
			out.print("            if(heads.item(0).childNodes[j].getAttribute(\"width\") == \"300\") {");
			out.print("              iDispWords = 20;");
			out.print("            } else if(heads.item(0).childNodes[j].getAttribute(\"width\") == \"150\") {");
			out.print("              iDispWords = 13;");
			out.print("            } else if(heads.item(0).childNodes[j].getAttribute(\"width\") == \"50\") {");
			out.print("              iDispWords = 5;");
			out.print("            } else {");
			out.print("              iDispWords = 10;");
			out.print("            }");
			out.print("            newTd = newTr.insertCell(-1);");
			out.print("            newTd.id = \"dgtd_\" + i + \"_\" + j + \"_\"+dgid;");
			out.print("            newTd.align=\"left\";");
			out.print("            if(records.item(i).childNodes[j].nodeName=='prj_owner' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='acc_owner' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='con_owner' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='sch_owner' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='emp_pos' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='con_acc_id') {");
			out.print("               newTd.title = records.item(i).childNodes[j].getAttribute(\"desc\");");
			out.print("               if((records.item(i).childNodes[j].getAttribute(\"desc\")).length > iDispWords) {");
			out.print("                 newTd.innerHTML = htmlencode((records.item(i).childNodes[j].getAttribute(\"desc\")).substring(0,iDispWords)) + \"...\";");
			out.print("               } else {");
			out.print("                 newTd.innerHTML = htmlencode(records.item(i).childNodes[j].getAttribute(\"desc\"));");
			out.print("               }");
			out.print("            } else if(records.item(i).childNodes[j].nodeName=='prj_shareto' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='acc_shareto' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='con_shareto' ||");
			out.print("                records.item(i).childNodes[j].nodeName=='sch_shareto') {");
			out.print("               newTd.title = trim((records.item(i).childNodes[j].getAttribute(\"desc\")).substring(1));");
			out.print("               if(trim((records.item(i).childNodes[j].getAttribute(\"desc\")).substring(1)).length > iDispWords) {");
			out.print("                 newTd.innerHTML = htmlencode(trim((records.item(i).childNodes[j].getAttribute(\"desc\")).substring(1)).substring(0,iDispWords)) + \"...\";");
			out.print("               } else {");
			out.print("                 newTd.innerHTML = htmlencode(trim((records.item(i).childNodes[j].getAttribute(\"desc\")).substring(1)));");
			out.print("               }");
			out.print("            } else {");
			out.print("              newTd.title = records.item(i).childNodes[j].firstChild.data;");
			out.print("               if((records.item(i).childNodes[j].firstChild.data).length > iDispWords) {");
			out.print("                 newTd.innerHTML = htmlencode((records.item(i).childNodes[j].firstChild.data).substring(0,iDispWords)) + \"...\";");
			out.print("               } else {");
			out.print("                 newTd.innerHTML = htmlencode(records.item(i).childNodes[j].firstChild.data);");
			out.print("               }");
			out.print("            }");
			
			if(bSimpleOnclick)
			{
				out.print("            newTd.style.cursor = \"hand\";");
				out.print("            newTd.onclick = new Function(\"ViewObject('1','\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"','');\");");
			}
			else if(bShowOnclick)
			{
				out.print("            newTd.style.cursor = \"hand\";");
				if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_PROJECT")).intValue() )
				{
					out.print("            newTd.onclick = new Function(\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/projects/detail.jsp?op=getMiniListType&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value+\"&objid=\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value+\"&curpage=\"+document.getElementById(\"fmPage_\"+dgid).page_current.value+\"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value+\"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value+\"&qvalue=\"+encodeURIComponent(encodeURIComponent(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value))+\"&sort=\"+document.getElementById(\"fmDatagrid_\"+dgid).sort.value+\"&direction=\"+document.getElementById(\"fmDatagrid_\"+dgid).direction.value+\"';\");");
				}
				else if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_ACCOUNT")).intValue() )
				{
					out.print("            newTd.onclick = new Function(\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/accounts/detail.jsp?op=getMiniListType&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value+\"&objid=\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value+\"&curpage=\"+document.getElementById(\"fmPage_\"+dgid).page_current.value+\"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value+\"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value+\"&qvalue=\"+encodeURIComponent(encodeURIComponent(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value))+\"&sort=\"+document.getElementById(\"fmDatagrid_\"+dgid).sort.value+\"&direction=\"+document.getElementById(\"fmDatagrid_\"+dgid).direction.value+\"';\");");
				}
				else if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_CONTACT")).intValue() )
				{
					out.print("            newTd.onclick = new Function(\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/contacts/detail.jsp?op=getMiniListType&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value+\"&objid=\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value+\"&curpage=\"+document.getElementById(\"fmPage_\"+dgid).page_current.value+\"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value+\"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value+\"&qvalue=\"+encodeURIComponent(encodeURIComponent(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value))+\"&sort=\"+document.getElementById(\"fmDatagrid_\"+dgid).sort.value+\"&direction=\"+document.getElementById(\"fmDatagrid_\"+dgid).direction.value+\"';\");");
				}
				else if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_SCHEDULS")).intValue() )
				{
					out.print("            newTd.onclick = new Function(\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/scheduls/detail.jsp?op=getMiniListType&empid=\"+document.getElementById(\"fmDatagrid_\"+dgid).empid.value+\"&objid=\"+records.item(i).childNodes[records.item(i).childNodes.length - 1].firstChild.data+\"&kind=\"+document.getElementById(\"fmDatagrid_\"+dgid).kind.value+\"&curpage=\"+document.getElementById(\"fmPage_\"+dgid).page_current.value+\"&qfld=\"+document.getElementById(\"fmDatagrid_\"+dgid).qfld.value+\"&qtype=\"+document.getElementById(\"fmDatagrid_\"+dgid).qtype.value+\"&qvalue=\"+encodeURIComponent(encodeURIComponent(document.getElementById(\"fmDatagrid_\"+dgid).qvalue.value))+\"&sort=\"+document.getElementById(\"fmDatagrid_\"+dgid).sort.value+\"&direction=\"+document.getElementById(\"fmDatagrid_\"+dgid).direction.value+\"&poslog=\"+document.getElementById(\"fmDatagrid_\"+dgid).poslog.value+\"';\");");
				}
			}
			out.print("          }");
			out.print("          j++;");
			out.print("          }");
			out.print("        }");
			out.print("      }");
			out.print("}");
			// Toggles the flag of one record: the important argument is the current state, so '1'
			// sends op=unimportant, clears the image and rebinds the cell to call back with '0',
			// and '0' does the reverse; empid and templet are the oDataObjects values baked in
			// when PrintHead ran, and no response handler is set.
			out.print("function ImportantIt(dgid,id,model,important,tdobj) {");
			out.print("  var param;");
			out.print("  if(important=='1') {");
			out.print("    param = \"op=unimportant\";");
			out.print("    document.getElementById(tdobj).innerHTML='';");
			out.print("    document.getElementById(tdobj).onclick = new Function(\"ImportantIt('\"+dgid+\"','\"+id+\"','\"+model+\"','0','\"+tdobj+\"');\");");
			out.print("  } else {");
			out.print("    param = \"op=important\";");
			out.print("    document.getElementById(tdobj).innerHTML='<div style=\"width:15px;height:15px;filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src=" + ConfigBean.getStringValue("cm_APPNAME") + "/images/smile.png);\"></div>';");
			out.print("    document.getElementById(tdobj).onclick = new Function(\"ImportantIt('\"+dgid+\"','\"+id+\"','\"+model+\"','1','\"+tdobj+\"');\");");
			out.print("  }");
			out.print("  param += \"&objid=\" + id;");
			out.print("  param += \"&model=\" + model; ");
			out.print("  param += \"&empid=" + this.oDataObjects.getiEmployeeId ( ) + "\"; ");
			out.print("  param += \"&templet=" + this.oDataObjects.getiTempletId ( ) + "\"; ");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\"=createXMLHttpRequest();\");");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".open('POST','" + ConfigBean.getStringValue("cm_APPNAME") + "/dataview_response',true);\");");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".setRequestHeader('Content-Type','application/x-www-form-urlencoded;');\");");
			out.print("  eval(\"g_dgxmlHttp_\"+dgid+\".send('\"+param+\"');\");");
			out.print("}");
			out.print("</script>");
		}
		catch(Exception e)
		{
			e.printStackTrace ( );
			AddErr("("+iDataGrid+")PrintHead失败，出错信息是" + e.getMessage());
		}
	}
	
	/**
	 * Writes the whole grid for the current page (control bar, header, one row per record and the
	 * pager) and records iTotalRows, iTotalPages, iCurPage, iShowCount and strCols for PrintForm
	 * and the script. Returns 0, or -1 when any step throws; output already written then stays on
	 * the page and the message goes to AddErr and Tools.PrintDebug.
	 */
	public int Show ( )
	{
		int iReturn = 0;
		String strFieldsList = null;
		String strNodeValue = null;
		try
		{
			int iTotalPage = 0;
			
			// The row count comes from the model before any page is filled.
			iTotalRows = oDataObjects.size ( );
			if(this.iPageSize<=0)
				this.iPageSize = PAGE_SIZE;
			// The page count is rows divided by page size, rounded up: 23 rows at 10 per page give
			// 2 plus 1 for the remainder, 3 pages; 20 rows give 2; 0 rows give 0.
			if(iTotalRows%this.iPageSize!=0)
				iTotalPages = iTotalRows/this.iPageSize + 1;
			else
				iTotalPages = iTotalRows/this.iPageSize;
			// A zero page means none was requested and becomes 1; a nonzero page keeps its value,
			// since the assignments in this branch store the fields back into themselves.
			if(iCurPage!=0)
			{
				this.iCurPage = iCurPage;
				this.iPageSize = iPageSize;
			}
			else
				this.iCurPage = 1;
			// The page is then clamped into 1..iTotalPages; with 0 pages the last test lowers it
			// to 0, which the row-index step below maps to a start of 0.
			if(this.iCurPage<=0)
				this.iCurPage = 1;
			if(this.iCurPage>iTotalPages) 
				this.iCurPage = iTotalPages;
			
			// Fill returns the XML of one page; a UTF-8 XML declaration is put in front before
			// parsing, so a string that starts with its own declaration fails to parse.
			String strXML = oDataObjects.Fill ( this.iPageSize, this.iCurPage );
			if(this.iCurPage<=0)
				iRowIndex=0;
			else
				iRowIndex = (this.iCurPage-1) * this.iPageSize + 1;

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The parser rejects any DOCTYPE declaration, so such input makes parse throw and the
			// call ends in the catch block.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        DocumentBuilder parser = factory.newDocumentBuilder();
	        Document doc = parser.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?>"+strXML)));
	        
	        Element root = doc.getDocumentElement() ;
	        // Root children are the head node first and then one node per record, so
	        // records.getLength() counts the head too; within the head and within each record the
	        // last child is the id field.
	        NodeList records = root.getChildNodes();
	        org.w3c.dom.Node head = root.getChildNodes().item(0);
			int iRowCount = records.getLength(); //include head node
			if(records!=null)
			{
				NodeList fields = head.getChildNodes();
				strFieldsList = "<table width=\\\"100%\\\" border=\\\"0\\\" cellspacing=\\\"0\\\" cellpadding=\\\"0\\\"><tr><td class=\\\"assortquerypop\\\" height=\\\"5\\\"></td></tr>";
				// The popup list offers every head field except the last, the id, as a
				// SetActiveCol choice; its quotes are backslash-escaped because the whole string
				// is placed inside a double-quoted script literal below.
				for(int i=0; i<fields.getLength()-1; i++) {		//去除ID字段
					strFieldsList +=  "<tr><td class=\\\"assortquerypop\\\" onmousedown=\\\"SetActiveCol('" + this.iDataGrid + "','" + fields.item(i).getNodeName() + "')\\\""
							+" onmouseover=\\\"this.style.cursor='pointer';this.className='assortquerypophover'\\\" onmouseout=\\\"this.className='assortquerypop'\\\">" + fields.item(i).getFirstChild().getNodeValue() + "</td></tr>";
				}
				strFieldsList += "<tr><td class=\\\"assortquerypop\\\" height=\\\"10\\\"></td></tr></table>";
				out.print("<script language=javascript>");
				// The list goes into the page-global g_fieldslistHtml, which showFieldsListdlg
				// copies into its popup.
				out.print("var g_fieldslistHtml=\"" + strFieldsList + "\";");
				out.print("</script>");
				
				out.print("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
				// The control bar holds the poslog radios for schedules only, and for every model
				// the sort and more-functions buttons whose ids datagridtxt_N and datagridfunc_N
				// the popup scripts position against.
				if(this.bShowControl)
				{
					out.print("<tr height='1'>");
					out.print("  <td align=\"left\">");
					if (this.oDataObjects.getiModel()==Integer.parseInt ( application.getInitParameter("co_SCHEDULS") ))
						out.print("    <div class=\"grayfuncline\">");
					else
						out.print("    <div class=\"funcline\">");
					out.print("    <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
					
					out.print("    <tr height='10'>");
					out.print("      <td width=\"10\"></td>");
					out.print("      <td align=\"left\" bgcolor=\"#DCDCDC\">");
					if (this.oDataObjects.getiModel()==Integer.parseInt ( application.getInitParameter("co_SCHEDULS") ))
					{
						// Each poslog radio writes 0, 1 or -1 into fmDatagrid_N.poslog and calls
						// Review with the form's current values, but only when the value changes,
						// so clicking the radio already checked sends nothing.
						out.print("        <input type=radio name=\"radposlog_" + iDataGrid + "\" checked onclick=\"if(fmDatagrid_" + iDataGrid + ".poslog.value!='0'){fmDatagrid_" + iDataGrid + ".poslog.value='0';Review(" + iDataGrid + ",fmDatagrid_" + iDataGrid + ".model.value,fmDatagrid_" + iDataGrid + ".kind.value,fmDatagrid_" + iDataGrid + ".qfld.value,fmDatagrid_" + iDataGrid + ".qtype.value,fmDatagrid_" + iDataGrid + ".qvalue.value,fmDatagrid_" + iDataGrid + ".sort.value,fmDatagrid_" + iDataGrid + ".direction.value);}\">&nbsp;&nbsp;日志&nbsp;");
						out.print("        <input type=radio name=\"radposlog_" + iDataGrid + "\" onclick=\"if(fmDatagrid_" + iDataGrid + ".poslog.value!='1'){fmDatagrid_" + iDataGrid + ".poslog.value='1';Review(" + iDataGrid+ ",fmDatagrid_" + iDataGrid + ".model.value,fmDatagrid_" + iDataGrid + ".kind.value,fmDatagrid_" + iDataGrid + ".qfld.value,fmDatagrid_" + iDataGrid + ".qtype.value,fmDatagrid_" + iDataGrid + ".qvalue.value,fmDatagrid_" + iDataGrid + ".sort.value,fmDatagrid_" + iDataGrid + ".direction.value);}\">批复&nbsp;");
						out.print("        <input type=radio name=\"radposlog_" + iDataGrid + "\" onclick=\"if(fmDatagrid_" + iDataGrid + ".poslog.value!='-1'){fmDatagrid_" + iDataGrid + ".poslog.value='-1';Review(" + iDataGrid+ ",fmDatagrid_" + iDataGrid + ".model.value,fmDatagrid_" + iDataGrid + ".kind.value,fmDatagrid_" + iDataGrid + ".qfld.value,fmDatagrid_" + iDataGrid + ".qtype.value,fmDatagrid_" + iDataGrid + ".qvalue.value,fmDatagrid_" + iDataGrid + ".sort.value,fmDatagrid_" + iDataGrid + ".direction.value);}\">全部&nbsp;");
					}
					out.print("      </td>");
					out.print("<td>");
					out.print("</td>");
					out.print("      <td align=\"right\">");
					out.print("        <table width=\"110\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
					out.print("        <tr >");
					out.print("          <td width=\"40\">");
					// The button's mouseout keeps the hover class while g_popstatus_fieldslist is
					// 1, so it stays highlighted while its popup is open; destroyFieldsListDlg
					// resets the class on close.
					out.print("            <div id=\"datagridtxt_" + this.iDataGrid + "\" class=\"datagridtxt\""
							+ "onmouseover=\"this.className='datagridtxthover';this.style.cursor='pointer';\""
							+ "onmouseout=\"if(g_popstatus_fieldslist==0){this.className='datagridtxt';}\""
							+ "onclick=\"showFieldsListdlg('" + this.iDataGrid + "');\""
							+ ">排序</div>");
					out.print("          </td>");
					out.print("          <td width=\"70\">");
					out.print("            <div id=\"datagridfunc_" + this.iDataGrid + "\" class=\"datagridtxt\""
							+ "onmouseover=\"this.className='datagridtxthover';this.style.cursor='pointer';\""
							+ "onmouseout=\"if(g_popstatus_morefunc==0){this.className='datagridtxt';}\""
							+ "onclick=\"showMoreFuncdlg('" + this.iDataGrid + "');\""
							+ ">更多功能</div>");
					out.print("          </td>");
					out.print("        </tr>");
					out.print("        </table>");
					out.print("      </td>");
					out.print("      <td width=\"10\"></td>");
					out.print("    </tr>");
					out.print("    </table>");
					out.print("    </div>");
					out.print("  </td>");
					out.print("</tr>");
					out.print("<tr><td height=\"8\"></td></tr>");
				}
				out.print("<tr>");
				out.print("<td align=right>");
				if (this.oDataObjects.getiModel()==Integer.parseInt ( application.getInitParameter("co_SCHEDULS") ))
					out.print("<table width=100% cellpadding=0 cellspacing=0 border=0 valign=top>");
				else
					out.print("<table width=99% cellpadding=0 cellspacing=0 border=0 valign=top>");
				out.print("<tr><td>");
				// tbDataGrid_N is the table datagrid() later rewrites; its rows are the header,
				// when drawn, followed by one row per record.
				out.print("<table width=100% border=0 cellpadding=0 cellspacing=0 id=tbDataGrid_" + iDataGrid + ">");
				// When the head has at most cm_dgDefaultCols+1 fields, every field but the id is
				// shown, otherwise exactly cm_dgDefaultCols; with a default of 6, a head of 5
				// fields shows 4 and a head of 10 shows 6. A missing init parameter throws and
				// ends the call in the catch.
				if( fields.getLength() <= (Integer.valueOf(application.getInitParameter("cm_dgDefaultCols").toString()).intValue()+1)) //比设置的缺省显示字段个数少一个
					iShowCount = fields.getLength() - 1; //因为多了一个ID字段，因此要减１
				else
					iShowCount = Integer.valueOf(application.getInitParameter("cm_dgDefaultCols").toString()).intValue();
				// The trhead_N id lets datagrid() tell whether row 0 is a header; the sequence
				// header is written hidden rather than left out, matching the hidden sequence cell
				// each data row gets.
				if(this.bShowHead)
				{
					out.print("<tr id=\"trhead_" + iDataGrid + "\" height=20 bgcolor=" + this.strRowColor2 + " align=center>");
					if(this.bShowSeq)
						out.print("<td width=7%>序号</td>");
					else
						out.print("<td style=\"display:none\" width=7%>序号</td>");
					// A selection header appears for checkboxes; in radio mode it is written
					// hidden, and with neither mode none is written.
					if(this.bShowCheckbox)
						out.print("<td width=7%>选择</td>");
					else if(this.bShowRadio)
						out.print("<td style=\"display:none\" width=7%>选择</td>");
					if(this.strFirstColImg.equals("important"))
						out.print("<td width=30>&nbsp;</td>");
				}
				// Header cells take their pixel width from the field's width attribute and sort by
				// that field on click; each shown field name is added to strCols whether or not
				// the header is drawn.
				for(int j=0; j<iShowCount; j++) {
					if(this.bShowHead) {
						if(fields.item(j).getFirstChild()!=null)
						{
							strNodeValue = fields.item(j).getFirstChild().getNodeValue();
						}
						else
						{
							strNodeValue = "";
						}
						out.print("<td align=left style=\"width:" + fields.item(j).getAttributes().getNamedItem("width").getNodeValue() + "px;table-layout:fixed;WORD-BREAK:break-all;WORD-WRAP:break-word\" id=\"dgtdhead_" + j + "_" + iDataGrid + "\" style=\"cursor:hand;\" onclick=\"SortObj('" + iDataGrid + "','" + fields.item(j).getNodeName() + "')\">");
						out.print(strNodeValue);
						// Recent-contact-time headers get the up arrow on the server whatever the
						// sort, while datagrid() later draws arrows only on the stored sort field.
						if(fields.item(j).getNodeName().equals("prj_recentcontacttime") || fields.item(j).getNodeName().equals("acc_recentcontacttime") || fields.item(j).getNodeName().equals("con_recentcontacttime")) {
							out.print("<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/up.gif\">");
						}
						out.print("</td>");
					}
					strCols += fields.item(j).getNodeName() + ",";
					
				}
				// strCols is appended to rather than reset, so any value set earlier stays in
				// front; the comma added here closes the list on both sides, so name and phone
				// give ",name,phone,".
				strCols = "," + strCols;
				if(this.bShowHead)
					out.print("</tr>");
				fields = null;
				int iDispWords = 0;
				// Row i is the i-th record after the head, so cell ids use i-1 for 0-based names
				// while tdRowIndex_ keeps the 1-based i, the numbering datagrid() expects.
				for(int i=1; i<records.getLength(); i++) { //records.getLength()获得的结点数，包括head结点
					// Odd i, meaning the first, third and later odd records, takes strRowColor1
					// and even i takes strRowColor2.
					if(this.bShowAlt) {
						if(i%2!=0) {
							out.print("<tr height=28 bgcolor=" + this.strRowColor1 + " align=center>");
						} else {
							out.print("<tr height=28 bgcolor=" + this.strRowColor2 + " align=center>");
						}
					} else {
						out.print("<tr height=28 bgcolor=" + this.strRowColor1 + " align=center>");
					}
					fields = records.item(i).getChildNodes();
					if(this.bShowSeq)
						out.print("<td width=5% id=tdRowIndex_" + i + "_" + iDataGrid + ">" + iRowIndex + "</td>");
					else
						out.print("<td style=\"display:none\" width=10% id=tdRowIndex_" + i + "_" + iDataGrid + ">" + iRowIndex + "</td>");
					// The first field's text, passed through Tools.HtmlEncode, becomes the label
					// handed to SetObj; an empty first field gives an empty label.
					if(fields.item(0).getFirstChild()!=null)
					{
						strNodeValue = Tools.HtmlEncode(fields.item(0).getFirstChild().getNodeValue());
					}
					else
					{
						strNodeValue = "";
					}
					// The selection input carries the record id, the last field, as value and
					// SetObj argument; checkbox is tested before radio, and with neither a hidden
					// input in a hidden cell still gives every row a dgView_N element.
					if(this.bShowCheckbox)
						out.print("<td width=5% id=\"dgtdView_" + (i-1) + "_" + iDataGrid + "\"><input name=\"dgView_" + iDataGrid + "\" type=checkbox value=\"" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "\" onclick=\"SetObj('" + iDataGrid + "','" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "','" + Tools.fn_chk_to_script(strNodeValue)+ "')\"></td>");
					else if(this.bShowRadio)
						out.print("<td width=5% id=\"dgtdView_" + (i-1) + "_" + iDataGrid + "\"><input name=\"dgView_" + iDataGrid + "\" type=radio value=\"" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "\" onclick=\"SetObj('" + iDataGrid + "','" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "','" + Tools.fn_chk_to_script(strNodeValue) + "')\"></td>");
					else
						out.print("<td style=\"display:none\" width=10% id=\"dgtdView_" + (i-1) + "_" + iDataGrid + "\"><input type=hidden name=\"dgView_" + iDataGrid + "\" value=\"" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "\" onclick=\"SetObj('" + iDataGrid + "','" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "','" + Tools.fn_chk_to_script(strNodeValue) + "')\"></td>");
					// In important mode every row starts flagged, with an ImportantIt handler
					// passing '1' so the first click unflags it.
					if(this.strFirstColImg.equals("important"))
					{
						out.print("<td width=30 align=left id=\"tdimg_" + (i-1) + "_" + iDataGrid + "\" style=\"CURSOR:hand\" onclick=\"ImportantIt('" + iDataGrid + "','" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "','" + this.oDataObjects.getiModel() + "','1','tdimg_" + (i-1) + "_" + iDataGrid + "');\">");
						out.print("<div style=\"width:15px;height:15px;filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src=" + ConfigBean.getStringValue("cm_APPNAME") + "/images/smile.png);\"></div>");
					}
					// Only the first iShowCount fields become cells, so the id and any field past
					// the cm_dgDefaultCols limit stay out of the table though they are in the XML.
					for(int j=0; j<iShowCount; j++) { //重点在这里使用iShowCount来控制可以显示的字段
						if(fields.item(j).getFirstChild()!=null)
						{
							strNodeValue = fields.item(j).getFirstChild().getNodeValue();
						}
						else
						{
							strNodeValue = "";
						}
						// The truncation length comes from the head field's width, not the
						// record's: 300 gives 20 characters, 150 gives 13, 50 gives 5 and anything
						// else 10; a head field without a width attribute throws here.
						if(head.getChildNodes().item(j).getAttributes().getNamedItem("width").getNodeValue().equals("300")) {
							iDispWords = 20;
						} else if(head.getChildNodes().item(j).getAttributes().getNamedItem("width").getNodeValue().equals("150")) {
							iDispWords = 13;
						} else if(head.getChildNodes().item(j).getAttributes().getNamedItem("width").getNodeValue().equals("50")) {
							iDispWords = 5;
						} else {
							iDispWords = 10;
						}
						// Simple mode opens the record with ViewObject and uses the node text as
						// tooltip; otherwise tooltip and link depend on the model, compared
						// against the co_ init parameters.
						if(this.bSimpleOnclick)
						{
							out.print("<td align=left title=\"" + Tools.fn_chk_to_html(strNodeValue) + "\" id=\"dgtd_" + (i-1) + "_" + j + "_" + iDataGrid + "\" style=\"CURSOR:hand\" onclick=\"ViewObject('1','" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "','" + this.oDataObjects.getiModel() + "');\">");
						}
						else
						{	
							String strAlt = null;
							// Tooltip rule per model: the owner field uses its desc attribute, the
							// share-to field uses desc without its first character and trimmed,
							// other fields their text or an empty string.
							if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_PROJECT")).intValue() )
							{
								if(fields.item(j).getNodeName().equals("prj_owner"))
									strAlt = fields.item(j).getAttributes().getNamedItem("desc").getNodeValue();
								else if(fields.item(j).getNodeName().equals("prj_shareto"))
									strAlt = fields.item(j).getAttributes().getNamedItem("desc").getNodeValue().substring(1).trim();
								else if(fields.item(j).getFirstChild()!=null)
									strAlt = strNodeValue;
								else
									strAlt = "";
								out.print("<td align=left id=\"dgtd_" + (i-1) + "_" + j + "_" + iDataGrid + "\" title=\"" + Tools.fn_chk_to_html(strAlt) + "\"");
								// The detail link carries the query from oDataObjects rather than
								// the form, asks for page 1 with empty sort and direction, and
								// encodes qvalue twice with URLEncoder, so a space becomes + and
								// then %2B.
								if(bShowOnclick)
								out.print(" style=\"CURSOR:hand\" onclick=\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/projects/detail.jsp?op=getMiniListType&empid=" + URLEncoder.encode(strEmployeeId, "UTF-8") + "&objid=" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "&kind=" + this.oDataObjects.getiKind() + "&curpage=1&qfld=" + this.oDataObjects.getstrQuerySect() + "&qtype=" + this.oDataObjects.getiQueryType() + "&qvalue=" + URLEncoder.encode(URLEncoder.encode(this.oDataObjects.getstrQueryValue(), "UTF-8"), "UTF-8") + "&sort=&direction=';\"");
								out.print(">");
							}
							else if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_ACCOUNT")).intValue() )
							{
								if(fields.item(j).getNodeName().equals("acc_owner"))
									strAlt = fields.item(j).getAttributes().getNamedItem("desc").getNodeValue();
								else if(fields.item(j).getNodeName().equals("acc_shareto"))
									strAlt = fields.item(j).getAttributes().getNamedItem("desc").getNodeValue().substring(1).trim();
								else if(fields.item(j).getFirstChild()!=null)
									strAlt = strNodeValue;
								else
									strAlt = "";
								out.print("<td align=left id=\"dgtd_" + (i-1) + "_" + j + "_" + iDataGrid + "\" title=\"" + Tools.fn_chk_to_html(strAlt) + "\"");
								if(bShowOnclick)
								out.print(" style=\"CURSOR:hand\" onclick=\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/accounts/detail.jsp?op=getMiniListType&empid=" + URLEncoder.encode(strEmployeeId, "UTF-8") + "&objid=" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "&kind=" + this.oDataObjects.getiKind() + "&curpage=1&qfld=" + this.oDataObjects.getstrQuerySect() + "&qtype=" + this.oDataObjects.getiQueryType() + "&qvalue=" + URLEncoder.encode(URLEncoder.encode(this.oDataObjects.getstrQueryValue(), "UTF-8"), "UTF-8") + "&sort=&direction=';\"");
								out.print(">");
							}
							else if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_CONTACT")).intValue() )
							{
								// Contacts also use the account-link field's desc as tooltip.
								if(fields.item(j).getNodeName().equals("con_owner") || fields.item(j).getNodeName().equals("con_acc_id"))
									strAlt = fields.item(j).getAttributes().getNamedItem("desc").getNodeValue();
								else if(fields.item(j).getNodeName().equals("con_shareto"))
									strAlt = fields.item(j).getAttributes().getNamedItem("desc").getNodeValue().substring(1).trim();
								else if(fields.item(j).getFirstChild()!=null)
									strAlt = strNodeValue;
								else
									strAlt = "";
								out.print("<td align=left id=\"dgtd_" + (i-1) + "_" + j + "_" + iDataGrid + "\" title=\"" + Tools.fn_chk_to_html(strAlt) + "\"");
								if(bShowOnclick)
								out.print(" style=\"CURSOR:hand\" onclick=\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/contacts/detail.jsp?op=getMiniListType&empid=" + URLEncoder.encode(strEmployeeId, "UTF-8") + "&objid=" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "&kind=" + this.oDataObjects.getiKind() + "&curpage=1&qfld=" + this.oDataObjects.getstrQuerySect() + "&qtype=" + this.oDataObjects.getiQueryType() + "&qvalue=" + URLEncoder.encode(URLEncoder.encode(this.oDataObjects.getstrQueryValue(), "UTF-8"), "UTF-8") + "&sort=&direction=';\"");
								out.print(">");
							}
							else if( this.oDataObjects.getiModel()==Integer.valueOf(application.getInitParameter("co_SCHEDULS")).intValue() )
							{
								if(fields.item(j).getNodeName().equals("sch_owner"))
									strAlt = fields.item(j).getAttributes().getNamedItem("desc").getNodeValue();
								else if(fields.item(j).getNodeName().equals("sch_shareto"))
									strAlt = fields.item(j).getAttributes().getNamedItem("desc").getNodeValue().substring(1).trim();
								else if(fields.item(j).getFirstChild()!=null)
									strAlt = strNodeValue;
								else
									strAlt = "";
								out.print("<td align=left id=\"dgtd_" + (i-1) + "_" + j + "_" + iDataGrid + "\" title=\"" + Tools.fn_chk_to_html(strAlt) + "\"");
								if(bShowOnclick)
								out.print(" style=\"CURSOR:hand\" onclick=\"window.location.href='" + ConfigBean.getStringValue("cm_APPNAME") + "/scheduls/detail.jsp?op=getMiniListType&empid=" + URLEncoder.encode(strEmployeeId, "UTF-8") + "&objid=" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "&kind=" + this.oDataObjects.getiKind() + "&curpage=1&qfld=" + this.oDataObjects.getstrQuerySect() + "&qtype=" + this.oDataObjects.getiQueryType() + "&qvalue=" + URLEncoder.encode(URLEncoder.encode(this.oDataObjects.getstrQueryValue(), "UTF-8"), "UTF-8") + "&sort=&direction=';\"");
								out.print(">");
							}
						}
						// Cell text follows the tooltip rule but truncates: desc for owner and
						// account-link fields, desc minus its first character and trimmed for
						// share-to fields, node text otherwise; anything longer than iDispWords is
						// cut to that length with "..." added, and a missing desc or text leaves
						// the cell empty.
						if(fields.item(j).getNodeName().equals("prj_owner") || fields.item(j).getNodeName().equals("acc_owner") || fields.item(j).getNodeName().equals("con_owner") || fields.item(j).getNodeName().equals("sch_owner") || fields.item(j).getNodeName().equals("con_acc_id")) {
							if(fields.item(j).getAttributes().getNamedItem("desc")!=null)
							{
								if(fields.item(j).getAttributes().getNamedItem("desc").getNodeValue().length()>iDispWords)
								{
									out.print(Tools.HtmlEncode(fields.item(j).getAttributes().getNamedItem("desc").getNodeValue().substring(0,iDispWords)) + "...");
								}
								else
								{
									out.print(Tools.HtmlEncode(fields.item(j).getAttributes().getNamedItem("desc").getNodeValue()));
								}
							}
						} else if(fields.item(j).getNodeName().equals("prj_shareto") || fields.item(j).getNodeName().equals("acc_shareto") || fields.item(j).getNodeName().equals("con_shareto") || fields.item(j).getNodeName().equals("sch_shareto")) {
							if(fields.item(j).getAttributes().getNamedItem("desc")!=null)
							{
								if(fields.item(j).getAttributes().getNamedItem("desc").getNodeValue().substring(1).trim().length()>iDispWords)
								{
									out.print(Tools.HtmlEncode(fields.item(j).getAttributes().getNamedItem("desc").getNodeValue().substring(1).trim().substring(0,iDispWords)) + "...");
								}
								else
								{
									out.print(Tools.HtmlEncode(fields.item(j).getAttributes().getNamedItem("desc").getNodeValue().substring(1).trim()));
								}
							}
						} else {
							if(fields.item(j).getFirstChild()!=null)
							{
								if(strNodeValue.length()>iDispWords)
								{
									out.print(Tools.HtmlEncode(strNodeValue.substring(0,iDispWords)) + "...");
								}
								else
								{
									out.print(Tools.HtmlEncode(strNodeValue));
								}
							}
						}
						out.print("</td>");
					}
					out.print("</tr>");
					// The sequence number advances once per record drawn, whether or not the
					// sequence column is visible.
					iRowIndex++;
				}
				out.print("</table></td></tr>");
				out.print("<tr><td>");
				// The pager sits in its own row under the table and prints the iCurPage and
				// iTotalPages computed above.
				ShowPage ( );
				out.print("</td></tr>");
				out.print("</table>");
				out.print("</td></tr></table>");
				records = null;
				head = null;
				root = null;
				doc = null;
				parser = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace ( );
			// Any exception, including a DOM lookup on a missing node or attribute, stops drawing
			// mid-table; -1 and the text in strErrMsg are the only signals the caller gets.
			iReturn = -1;
			AddErr("("+iDataGrid+")Show失败，出错信息是" + e.getMessage());
			Tools.PrintDebug ("("+iDataGrid+")Show失败，出错信息是" + e.getMessage());
		}
		return iReturn;
	}

	/**
	 * Writes the bar under the table: selection tools and a delete link when checkboxes are on,
	 * then the page position and first, previous, next and last links. Only IOException is caught
	 * and recorded here; other exceptions pass to the caller.
	 */
	private void ShowPage ( )
	{
		try
		{
			String strDisplay = "";
			out.print("<table width=100%>");
			out.print("<tr>");
			if(this.bShowCheckbox)
			{
				out.print("<td align=left id=\"dgtdChkArea_" + iDataGrid + "\">");
				out.print("&nbsp&nbsp<a href=\"javascript:ChkAll('" + iDataGrid + "')\">全选</a>&nbsp;");
				out.print("<a href=\"javascript:ChkNot('" + iDataGrid + "')\">反选</a>&nbsp;");
				out.print("<a href=\"javascript:ChkCancel('" + iDataGrid + "')\">取消</a>&nbsp;");
				// The delete link is hidden unless the model's employee id equals the session's
				// cm_USERID converted to Integer; a missing cm_USERID throws, and that exception
				// reaches Show's catch.
				if(!this.oDataObjects.getiEmployeeId().equals((Integer.valueOf(session.getAttribute("cm_USERID").toString()))))
					strDisplay = "none";
				out.print("<span id=\"dgsp_delete_" + iDataGrid + "\" style=\"display:" + strDisplay + "\">");
				out.print("<a href=\"javascript:DeleteObjectEx('" + iDataGrid + "')\">删除</a>&nbsp;");
				out.print("</span>");
				out.print("</td>");
			}
			// With bShowPage off the cell is hidden but its spans and links are still written,
			// because datagrid() writes into span_page_current_N and span_page_total_N without
			// checking that they exist.
			if(this.bShowPage)
				out.print("<td align=right>");
			else
				out.print("<td align=right style=\"display:none\">");
				// The two spans are rewritten by datagrid() after each reply; the links call
				// PageIt, which works from fmPage_N rather than from these spans.
				out.print("<span id=span_page_current_" + iDataGrid + ">" + iCurPage + "</span>/<span id=span_page_total_" + iDataGrid + ">" + iTotalPages + "</span>&nbsp;");
				out.print("<a href=\"javascript:PageIt('" + iDataGrid + "','first')\">第一页</a>&nbsp;");
				out.print("<a href=\"javascript:PageIt('" + iDataGrid + "','previous')\">上一页</a>&nbsp;");
				out.print("<a href=\"javascript:PageIt('" + iDataGrid + "','next')\">下一页</a>&nbsp;");
				out.print("<a href=\"javascript:PageIt('" + iDataGrid + "','last')\">末页</a>&nbsp;");
			out.print("</td></tr></table>");
		}
		catch(IOException ie)
		{
			ie.printStackTrace ( );
			AddErr("("+iDataGrid+")ShowPage失败，出错信息是" + ie.getMessage());
			System.out.println("("+iDataGrid+")DataGrid.ShowPage失败，出错信息是" + ie.getMessage());
		}
	}

	/**
	 * Returns an empty grid shell as a string: a tbDataGrid_N table without rows inside a bordered
	 * frame, followed by GetPage. With no header row there, datagrid() later counts zero data rows
	 * and inserts one row per record.
	 */
	public String GetHTML2 ( )
	{
		StringBuffer strbufReturn = new StringBuffer("");
		String strFieldsList = "";
		try
		{
			// These locals shadow the fields and start at 0, and iTotalRows is set to 0, so the
			// trace is fixed: 0 pages, the local page 0 sets this.iCurPage to 1, the clamp lowers
			// it to 0, and the pager prints 0/0.
			int iCurPage = 0;
			int iPageSize = 0;
			int iTotalPage = 0;
			int iCount = 0;
			
			iTotalRows = 0;
			if(this.iPageSize<=0)
				this.iPageSize = PAGE_SIZE;
			if(iTotalRows%this.iPageSize!=0)
				iTotalPages = iTotalRows/this.iPageSize + 1;
			else
				iTotalPages = iTotalRows/this.iPageSize;
			if(iCurPage!=0)
			{
				this.iCurPage = iCurPage;
				this.iPageSize = iPageSize;
			}
			else
				this.iCurPage = 1;
			if(this.iCurPage<=0)
				this.iCurPage = 1;
			if(this.iCurPage>iTotalPages) 
				this.iCurPage = iTotalPages;
			
			iRowIndex=0;
			// iShowCount becomes the number of parts of strCols split on commas; trailing empty
			// parts are dropped but the leading one is kept, so ",a,b," gives 3 and an empty
			// strCols gives 1.
			iShowCount = strCols.split(",").length;
			
			strbufReturn.append("<table width=100% border=0 cellspacing=0 cellpadding=0>");
			strbufReturn.append("<tr>");
			strbufReturn.append("<td valign=bottom>");
			strbufReturn.append("<table width=96% border=1 bordercolor=#D9E1F7 cellpadding=5 cellspacing=0 border=0>");
			strbufReturn.append("<tr><td valign=top height=300>");
			strbufReturn.append("<table width=100% border=0 cellpadding=0 cellspacing=0 id=tbDataGrid_" + iDataGrid + ">");
			strbufReturn.append("</table>");
			strbufReturn.append("</td></tr></table>");
			strbufReturn .append("</td></tr><tr><td>");
			strbufReturn.append(GetPage ( ));
			strbufReturn.append("</td></tr></table>");
		}
		catch(Exception e)
		{
			e.printStackTrace ( );
			AddErr("("+iDataGrid+")GetHTML2失败，出错信息是" + e.getMessage());
			System.out.println("("+iDataGrid+")DataGrid.GetHTML2失败，出错信息是" + e.getMessage());
		}
		return strbufReturn.toString();
	}
	
	/**
	 * Builds a full grid as a string instead of writing it: header and rows for the current page
	 * followed by GetPage. The model receives strCols before Fill, and headers are drawn for every
	 * field when strCols has no comma, otherwise only for the fields it lists. On an exception the
	 * part built so far is returned and the message goes to AddErr.
	 */
	public String GetHTML2Ex ( )
	{
		StringBuffer strbufReturn = new StringBuffer("");
		String strFieldsList = "";
		try
		{
			int iTotalPage = 0;
			int iCount = 0;
			
			// Paging is computed as in Show: PAGE_SIZE for a non-positive size, rounded-up page
			// count, a zero page becomes 1, then the page is clamped to the page count.
			iTotalRows = oDataObjects.size ( );
			if(this.iPageSize<=0)
				this.iPageSize = PAGE_SIZE;
			if(iTotalRows%this.iPageSize!=0)
				iTotalPages = iTotalRows/this.iPageSize + 1;
			else
				iTotalPages = iTotalRows/this.iPageSize;
			if(iCurPage!=0)
			{
				this.iCurPage = iCurPage;
				this.iPageSize = iPageSize;
			}
			else
				this.iCurPage = 1;
			if(this.iCurPage<=0)
				this.iCurPage = 1;
			if(this.iCurPage>iTotalPages) 
				this.iCurPage = iTotalPages;
			
			oDataObjects.setstrCols(strCols);
			String strXML = oDataObjects.Fill ( this.iPageSize, this.iCurPage );
			if(this.iCurPage<=0)
				iRowIndex=0;
			else
				iRowIndex = (this.iCurPage-1) * this.iPageSize + 1;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        DocumentBuilder parser = factory.newDocumentBuilder();
	        Document doc = parser.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?>"+strXML)));
	        
	        Element root = doc.getDocumentElement() ;
	        NodeList records = root.getChildNodes();
	        org.w3c.dom.Node head = root.getChildNodes().item(0);
			int iRowCount = records.getLength(); //include head node
			
			if(records!=null)
			{
				strbufReturn.append("<table width=100% border=0 cellspacing=0 cellpadding=0>");
				
				NodeList fields = head.getChildNodes();
				strbufReturn.append("<tr>");
				strbufReturn.append("<td>");
				strbufReturn.append("<table width=100% cellpadding=0 cellspacing=0 border=0>");
				strbufReturn.append("<tr><td>");
				strbufReturn.append("<table width=100% border=0 cellpadding=0 cellspacing=0 id=tbDataGrid_" + iDataGrid + ">");
				
				// Unlike Show, every head field except the id counts toward iShowCount here, with
				// no cm_dgDefaultCols limit.
				iShowCount = fields.getLength()-1;
				// A header row is written in both cases, hidden when bShowHead is off, and in this
				// method it has no trhead_N id.
				if(this.bShowHead)
					strbufReturn.append("<tr height=20 bgcolor=#eeeeee>");
				else
					strbufReturn.append("<tr height=20 bgcolor=#eeeeee style=\\\"display:none\\\">");
				if(this.bShowSeq)
					strbufReturn.append("<td width=5%>序号</td>");
				else
					strbufReturn.append("<td style=\\\"display:none\\\" width=10%>序号</td>");
				if(this.bShowCheckbox)
					strbufReturn.append("<td width=5%>选择</td>");
				else if(this.bShowRadio)
					strbufReturn.append("<td width=5%>选择</td>");
				else
					strbufReturn.append("<td style=\"display:none\" width=5%>选择</td>");
				if(this.strFirstColImg.equals("important"))
					strbufReturn.append("<td width=30>&nbsp;</td>");
				for(int j=0; j<iShowCount; j++) {
					// With no comma in strCols every field gets a header and its name plus a comma
					// is appended, giving "a,b,"; otherwise only fields found as ",name," get
					// headers, so a listed first name needs a comma before it to match.
					if(strCols.equals("") || strCols.indexOf(",") == -1) {
						strbufReturn.append("<td align=left id=\\\"dgtdhead_" + j + "_" + iDataGrid + "\\\" style=\\\"cursor:hand;\\\" onclick=\\\"SortObj('" + iDataGrid + "','" + fields.item(j).getNodeName() + "')\\\">");
						strbufReturn.append(fields.item(j).getFirstChild().getNodeValue());
						strbufReturn.append("<img src=\\\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/up.gif\\\">");
						strbufReturn.append("</td>");
						strCols += fields.item(j).getNodeName() + ",";
					} else {
						if(strCols.indexOf("," + fields.item(j).getNodeName() + ",")>=0) {
							strbufReturn.append("<td id=\\\"dgtdhead_" + j + "_" + iDataGrid + "\\\" style=\\\"cursor:hand;\\\" onclick=\\\"SortObj('" + iDataGrid + "','" + fields.item(j).getNodeName() + "')\\\">");
							strbufReturn.append(fields.item(j).getFirstChild().getNodeValue());
							strbufReturn.append("<img src=\\\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/up.gif\\\">");
							strbufReturn.append("</td>");
						}
					}
				}
				if(strCols.equals("") || strCols.indexOf(",") == -1)
					strCols = "," + strCols;
				strbufReturn .append("</tr>");
				fields = null;
				
				// Rows here are 200 pixels high and take strOverRowColor while the pointer moves
				// over them, returning to their own alternate color on mouseout.
				for(int i=1; i<records.getLength(); i++) { //records.getLength()获得的结点数，包括head结点
					if(this.bShowAlt) {
						if(i%2!=0) {
							strbufReturn.append("<tr height=200 bgcolor=" + this.strRowColor1 + " onmousemove=\\\"this.style.backgroundColor='" + this.strOverRowColor + "'\\\" onmouseout=\\\"this.style.backgroundColor='" + this.strRowColor1 + "'\\\">");
						} else {
							strbufReturn.append("<tr height=200 bgcolor=" + this.strRowColor2 + " onmousemove=\\\"this.style.backgroundColor='" + this.strOverRowColor + "'\\\" onmouseout=\\\"this.style.backgroundColor='" + this.strRowColor2 + "'\\\">");
						}
					} else {
						strbufReturn.append("<tr height=200 bgcolor=" + this.strRowColor1 + " onmousemove=\\\"this.style.backgroundColor='" + this.strOverRowColor + "'\\\" onmouseout=\\\"this.style.backgroundColor='" + this.strRowColor1 + "'\\\">");
					}
					fields = records.item(i).getChildNodes();
					if(this.bShowSeq)
						strbufReturn.append("<td width=5% id=tdRowIndex_" + i + "_" + iDataGrid + ">" + iRowIndex + "</td>");
					else
						strbufReturn.append("<td style=\\\"display:none\\\" width=10% id=tdRowIndex_" + i + "_" + iDataGrid + ">" + iRowIndex + "</td>");
					// Selection cells follow Show's rules, except that the SetObj label is the
					// first field's raw text passed only through Tools.fn_chk_to_script, and a
					// first field without text throws.
					if(this.bShowCheckbox)
						strbufReturn.append("<td width=5% id=\\\"dgtdView_" + (i-1) + "_" + iDataGrid + "\\\"><input name=\\\"dgView_" + iDataGrid + "\\\" type=checkbox value=\\\"" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "\\\" onclick=\\\"SetObj('" + iDataGrid + "','" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "','" + Tools.fn_chk_to_script(fields.item(0).getFirstChild().getNodeValue()) + "')\\\"></td>");
					else if(this.bShowRadio)
						strbufReturn.append("<td width=5% id=\\\"dgtdView_" + (i-1) + "_" + iDataGrid + "\\\"><input name=\\\"dgView_" + iDataGrid + "\\\" type=radio value=\\\"" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "\\\" onclick=\\\"SetObj('" + iDataGrid + "','" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "','" + Tools.fn_chk_to_script(fields.item(0).getFirstChild().getNodeValue()) + "')\\\"></td>");
					else
						strbufReturn.append("<td style=\\\"display:none\\\" width=5% id=\\\"dgtdView_" + (i-1) + "_" + iDataGrid + "\\\"><input name=\\\"dgView_" + iDataGrid + "\\\" type=hidden value=\\\"" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "\\\" onclick=\\\"SetObj('" + iDataGrid + "','" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "','" + Tools.fn_chk_to_script(fields.item(0).getFirstChild().getNodeValue()) + "')\\\"></td>");
					if(this.strFirstColImg.equals("important"))
					{
						strbufReturn.append("<td width=30 align=left id=\"tdimg_" + (i-1) + "_" + iDataGrid + "\" style=\"CURSOR:hand\" onclick=\"ImportantIt('" + iDataGrid + "','" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "','" + this.oDataObjects.getiModel() + "','1','tdimg_" + (i-1) + "_" + iDataGrid + "');\">");
						strbufReturn.append("<div style=\"width:15px;height:15px;filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src=" + ConfigBean.getStringValue("cm_APPNAME") + "/images/smile.png);\"></div>");
					}
					for(int j=0; j<iShowCount; j++) {
						// Simple mode opens the record with ViewObject; otherwise the click also
						// hides trDataGrid, shows trDataView and trDataRelated, which the page
						// must contain, and calls getMiniListType('1',0) before ViewObject.
						if(this.bSimpleOnclick)
							strbufReturn.append("<td align=left id=\"dgtd_" + (i-1) + "_" + j + "_" + iDataGrid + "\" style=\"CURSOR:hand\" onclick=\"ViewObject('1','" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "','" + this.oDataObjects.getiModel() + "');\">");
						else
							strbufReturn.append("<td align=left id=\"dgtd_" + (i-1) + "_" + j + "_" + iDataGrid + "\" style=\"CURSOR:hand\" onclick=\"document.getElementById('trDataGrid').style.display='none';document.getElementById('trDataView').style.display='';document.getElementById('trDataRelated').style.display='';getMiniListType('1',0);ViewObject('1','" + fields.item(fields.getLength()-1).getFirstChild().getNodeValue() + "','" + this.oDataObjects.getiModel() + "');\">");
						// Cells show the whole text passed through Tools.HtmlEncode, without
						// truncation: desc for owner, share-to and account-link fields, node text
						// otherwise; a missing desc or text throws and cuts the string short.
						if(fields.item(j).getNodeName().equals("prj_owner") || fields.item(j).getNodeName().equals("acc_owner") || fields.item(j).getNodeName().equals("con_owner") || fields.item(j).getNodeName().equals("sch_owner") || fields.item(j).getNodeName().equals("prj_shareto") || fields.item(j).getNodeName().equals("acc_shareto") || fields.item(j).getNodeName().equals("con_shareto") || fields.item(j).getNodeName().equals("sch_shareto") || fields.item(j).getNodeName().equals("con_acc_id"))
							strbufReturn.append(Tools.HtmlEncode(fields.item(j).getAttributes().getNamedItem("desc").getNodeValue()));
						else
							strbufReturn.append(Tools.HtmlEncode(fields.item(j).getFirstChild().getNodeValue()));
						strbufReturn.append("</td>");
					}
					strbufReturn .append("</tr>");
					iRowIndex++;
				}
				strbufReturn .append("</table></td></tr>");
				strbufReturn.append("<tr><td>");
				strbufReturn.append(GetPage ( ));
				strbufReturn.append("</td></tr>");
				strbufReturn.append("</table>");
				records = null;
				head = null;
				root = null;
				doc = null;
				parser = null;
			}
			else
			{
				strbufReturn.append("<table width=100% border=0 cellspacing=0 cellpadding=0>");
				strbufReturn.append("<tr>");
				strbufReturn.append("<td>");
				strbufReturn.append("<table width=100% cellpadding=0 cellspacing=0 border=0>");
				strbufReturn.append("<tr><td>");
				strbufReturn.append("<table width=100% border=0 cellpadding=0 cellspacing=0 id=tbDataGrid_" + iDataGrid + ">");
				strbufReturn.append("</table>");
				strbufReturn.append("</td></tr></table>");
				strbufReturn.append("</td></tr></table>");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace ( );
			AddErr("("+iDataGrid+")GetHTML2Ex失败，出错信息是" + e.getMessage());
			System.out.println("("+iDataGrid+")DataGrid.GetHTML2Ex失败，出错信息是" + e.getMessage());
		}
		return strbufReturn.toString();
	}
	
	/**
	 * String counterpart of ShowPage for GetHTML2 and GetHTML2Ex, with backslash-escaped quotes in
	 * its attributes; the delete span is written empty here, so only its visibility is set.
	 */
	private String GetPage ( )
	{
		String strDisplay = "";
		StringBuffer strbufReturn = new StringBuffer("");
		try
		{
			strbufReturn.append("<table width=100%>");
			strbufReturn.append("<tr>");
			if(this.bShowCheckbox)
			{
				strbufReturn.append("<td align=left id=\\\"dgtdChkArea_" + iDataGrid + "\\\">");
				strbufReturn.append("<a href=\\\"javascript:ChkAll('" + iDataGrid + "')\\\">全选</a>&nbsp;");
				strbufReturn.append("<a href=\\\"javascript:ChkNot('" + iDataGrid + "')\\\">反选</a>&nbsp;");
				strbufReturn.append("<a href=\\\"javascript:ChkCancel('" + iDataGrid + "')\\\">取消</a>&nbsp;");
				// Same employee test as ShowPage; here every exception, a missing cm_USERID
				// included, is caught and the partly built bar returned.
				if(!this.oDataObjects.getiEmployeeId().equals((Integer.valueOf(session.getAttribute("cm_USERID").toString()))))
					strDisplay = "none";
				strbufReturn.append("<span id=\\\"dgsp_delete_" + iDataGrid + "\\\" style=\\\"display:" + strDisplay + "\\\">");
				strbufReturn.append("</span>");
				strbufReturn.append("</td>");
			}
			if(this.bShowPage)
				strbufReturn.append("<td align=right>");
			else
				strbufReturn.append("<td align=right style=\\\"display:none\\\">");
				strbufReturn.append("<span id=span_page_current_" + iDataGrid + ">" + iCurPage + "</span>/<span id=span_page_total_" + iDataGrid + ">" + iTotalPages + "</span>&nbsp;");
				strbufReturn.append("<a href=\\\"javascript:PageIt('" + iDataGrid + "','first')\\\">第一页</a>&nbsp;");
				strbufReturn.append("<a href=\\\"javascript:PageIt('" + iDataGrid + "','previous')\\\">上一页</a>&nbsp;");
				strbufReturn.append("<a href=\\\"javascript:PageIt('" + iDataGrid + "','next')\\\">下一页</a>&nbsp;");
				strbufReturn.append("<a href=\\\"javascript:PageIt('" + iDataGrid + "','last')\\\">末页</a>&nbsp;");
			strbufReturn.append("</td></tr></table>");
		}
		catch(Exception e)
		{
			e.printStackTrace ( );
			AddErr("("+iDataGrid+")GetPage失败，出错信息是" + e.getMessage());
			System.out.println("("+iDataGrid+")DataGrid.GetPage失败，出错信息是" + e.getMessage());
		}
		return strbufReturn.toString();
	}
	
	//显示form标签
	public void PrintForm ( )
	{
		// Writes three hidden forms and the per-grid callback. fmPage_N holds paging and the
		// selection lists, fmDatagrid_N holds the query, sort, columns and mode that Review,
		// PageIt and SortObj read and write, and fmDatareport_N repeats those values with extra
		// report fields. Values come from the fields as they stand, so Show should run first for
		// strCols, iCurPage and iTotalPages to be filled.
		try
		{
			String strdgViewType = "";
			// Radio is tested before checkbox here; dgviewtype tells the client script which input
			// to rebuild in each row and whether Review shows the check-all area.
			if(bShowRadio)
				strdgViewType = "radio";
			else if(bShowCheckbox)
				strdgViewType = "checkbox";
			else
				strdgViewType = "hidden";
				
			out.print("<form id=fmPage_" + iDataGrid + " action=\"\" method=post>");
			out.print("<input type=hidden name=page_total id=page_total value=" + iTotalPages + ">");
			out.print("<input type=hidden name=page_current id=page_current value=" + iCurPage + ">");
			out.print("<input type=hidden name=page_size id=page_size value=" + iPageSize + ">");
			// Both lists start as a lone comma so SetChecked's ",id," replacement also matches the
			// first id; ",5," loses 5 to become ",".
			out.print("<input type=hidden name=page_setids id=page_setids value=\",\">");
			out.print("<input type=hidden name=page_settexts id=page_settexts value=\",\">");
			out.print("</form>");
			// The query inputs pass through Tools.fn_chk_to_html before going into the value
			// attributes; sort and direction start empty, so the first SortObj click on any field
			// sets ASC.
			out.print("<form id=fmDatagrid_" + iDataGrid + " action=\"\" method=get>");
			out.print("<input type=hidden name=op id=op>");
			out.print("<input type=hidden name=model id=model value=\"" + this.oDataObjects.getiModel() + "\">");
			out.print("<input type=hidden name=templet id=templet value=\"" + this.oDataObjects.getiTempletId() + "\">");
			out.print("<input type=hidden name=kind id=kind value=\"" + this.oDataObjects.getiKind() + "\">");
			out.print("<input type=hidden name=empid id=empid value=\"" + Tools.fn_chk_to_html(strEmployeeId) + "\">");
			out.print("<input type=hidden name=objid id=objid>");
			out.print("<input type=hidden name=qfld id=qfld value=\"" + Tools.fn_chk_to_html(this.strQSect) + "\">");
			out.print("<input type=hidden name=qtype id=qtype value=\"" + Tools.fn_chk_to_html(this.strQType) + "\">");
			out.print("<input type=hidden name=qvalue id=qvalue value=\"" + Tools.fn_chk_to_html(this.strQValue) + "\">");
			out.print("<input type=hidden name=sort id=sort>");
			out.print("<input type=hidden name=direction id=direction>");
			// poslog starts at 0, matching the first log radio, which Show writes checked.
			out.print("<input type=hidden name=poslog id=poslog value=\"0\">");
			// cols is the strCols Show built, such as ",name,phone,"; datagrid() counts its
			// entries and SetActiveCol rewrites it.
			out.print("<input type=hidden name=cols id=cols value=\"" + this.strCols + "\">");
			out.print("<input type=hidden name=condition id=condition value=\"" + this.oDataObjects.getstrSavedCondition ( ) + "\">");
			out.print("<input type=hidden name=dgviewtype id=dgviewtype value=\"" + strdgViewType + "\">");
			out.print("<input type=hidden name=firstcolimg id=firstcolimg value=\"" + this.strFirstColImg + "\">");
			out.print("</form>");
			
			//提供给导出Excel画面
			out.print("<form id=fmDatareport_" + iDataGrid + " action=\"\" method=get>");
			out.print("<input type=hidden name=op id=op>");
			out.print("<input type=hidden name=model id=model value=\"" + this.oDataObjects.getiModel() + "\">");
			out.print("<input type=hidden name=templet id=templet value=\"" + this.oDataObjects.getiTempletId() + "\">");
			out.print("<input type=hidden name=kind id=kind value=\"" + this.oDataObjects.getiKind() + "\">");
			out.print("<input type=hidden name=empid id=empid value=\"" + Tools.fn_chk_to_html(strEmployeeId) + "\">");
			out.print("<input type=hidden name=objid id=objid>");
			out.print("<input type=hidden name=qfld id=qfld value=\"" + Tools.fn_chk_to_html(this.strQSect) + "\">");
			out.print("<input type=hidden name=qtype id=qtype value=\"" + Tools.fn_chk_to_html(this.strQType) + "\">");
			out.print("<input type=hidden name=qvalue id=qvalue value=\"" + Tools.fn_chk_to_html(this.strQValue) + "\">");
			out.print("<input type=hidden name=sort id=sort>");
			out.print("<input type=hidden name=direction id=direction>");
			out.print("<input type=hidden name=poslog id=poslog value=\"0\">");
			out.print("<input type=hidden name=cols id=cols value=\"" + this.strCols + "\">");
			out.print("<input type=hidden name=condition id=condition value=\"" + this.oDataObjects.getstrSavedCondition ( ) + "\">");
			out.print("<input type=hidden name=dgviewtype id=dgviewtype value=\"" + strdgViewType + "\">");
			out.print("<input type=hidden name=firstcolimg id=firstcolimg value=\"" + this.strFirstColImg + "\">");
			out.print("<input type=hidden name=relmodel id=relmodel value=\"\">");
			out.print("<input type=hidden name=begindate id=begindate value=\"\">");
			out.print("<input type=hidden name=enddate id=enddate value=\"\">");
			out.print("<input type=hidden name=setids id=setids value=\",\">");
	  		out.print("</form>");
	  		
			out.print("<script language=javascript>");
			out.print("var g_dgxmlHttp_" + iDataGrid + ";");
			// cb_datagrid_N is the handler that every review, page and sort request for this grid
			// installs by name; it parses the reply the same two ways as cb_DeleteObjectEx and
			// hands the document to datagrid() with this grid's number, ignoring replies other
			// than status 200.
			out.print("function cb_datagrid_" + iDataGrid + "() {");
			out.print("  if(g_dgxmlHttp_" + iDataGrid + ".readyState == 4) {");
			out.print("    if(g_dgxmlHttp_" + iDataGrid + ".status == 200) {");
			out.print("      var xmlDoc;");
			out.print("      if( window.ActiveXObject ) {");
			out.print("        xmlDoc = new ActiveXObject ( \"Msxml2.DOMDocument\" );");
			out.print("        xmlDoc.loadXML ( g_dgxmlHttp_" + iDataGrid + ".responseText );");
			out.print("      }");
			out.print("      else if( window.XMLHttpRequest ) {");
			out.print("        xmlDoc = (new DOMParser()).parseFromString(g_dgxmlHttp_" + iDataGrid + ".responseText,'text/xml');");
			out.print("      }");
			out.print("      datagrid('" + iDataGrid + "',xmlDoc);");
			out.print("    }");
			out.print("  }");
			out.print("}");
			out.print("</script>");
		}
		catch(Exception e)
		{
			e.printStackTrace ( );
			AddErr("("+iDataGrid+")PrintForm失败，出错信息是" + e.getMessage());
			System.out.println("("+iDataGrid+")DataGrid.PrintForm失败，出错信息是" + e.getMessage());
		}
	}
	
	/**
	 * Keeps every failure message: the first replaces the empty text and later ones are appended
	 * after "; ", so "A" then "B" gives "A; B".
	 */
	private void AddErr(String strNewErrMsg)
	{
		if(this.strErrMsg.equals(""))
			this.strErrMsg = strNewErrMsg;
		else
			this.strErrMsg += "; " + strNewErrMsg;
	}
	/**
	 * The accessors below store and return fields as they are; a flag or color set after PrintHead
	 * or Show has no effect on what those calls already wrote, since they copy the values into the
	 * page as text.
	 */
	public Models getoDataObjects() {
		return oDataObjects;
	}
	public void setoDataObjects(Models oDataObjects) {
		this.oDataObjects = oDataObjects;
	}
	public JspWriter getout() {
		return out;
	}
	public void setout(JspWriter out) {
		this.out = out;
	}
	public HttpServletRequest getrequest() {
		return request;
	}
	public void setrequest(HttpServletRequest request) {
		this.request = request;
	}
	public HttpServletResponse getresponse() {
		return response;
	}
	public void setresponse(HttpServletResponse response) {
		this.response = response;
	}
	public ServletContext getapplication() {
		return application;
	}
	public void setapplication(ServletContext application) {
		this.application = application;
	}
	public HttpSession getsession() {
		return session;
	}
	public void setsession(HttpSession session) {
		this.session = session;
	}
	public String getstrErrMsg() {
		return strErrMsg;
	}
	public void setstrErrMsg(String strErrMsg) {
		this.strErrMsg = strErrMsg;
	}
	public boolean getbShowChkAll() {
		return bShowChkAll;
	}
	public void setbShowChkAll(boolean bShowChkAll) {
		this.bShowChkAll = bShowChkAll;
	}
	public boolean getbShowPage() {
		return bShowPage;
	}
	public void setbShowPage(boolean bShowPage) {
		this.bShowPage = bShowPage;
	}
	public boolean isbShowSeq() {
		return this.bShowSeq;
	}
	/**
	 * Must be set before PrintHead to affect the script, because the row-index update code in
	 * datagrid() is written or left out there.
	 */
	public void setbShowSeq(boolean bShowSeq) {
		this.bShowSeq = bShowSeq;
	}
	public Integer getiCurPage() {
		return iCurPage;
	}
	/**
	 * A null page makes the unboxing in Show and GetHTML2Ex throw, ending those calls in their
	 * catch blocks.
	 */
	public void setiCurPage(Integer iCurPage) {
		this.iCurPage = iCurPage;
	}
	public Integer getiPageSize() {
		return iPageSize;
	}
	/**
	 * Zero or negative falls back to PAGE_SIZE at render time; null throws on unboxing there.
	 */
	public void setiPageSize(Integer iPageSize) {
		this.iPageSize = iPageSize;
	}
	public Integer getiTotalPages() {
		return iTotalPages;
	}
	public void setiTotalPages(Integer iTotalPages) {
		this.iTotalPages = iTotalPages;
	}
	public Integer getiTotalRows() {
		return iTotalRows;
	}
	public void setiTotalRows(Integer iTotalRows) {
		this.iTotalRows = iTotalRows;
	}
	public String getstrDefRowHref() {
		return strDefRowHref;
	}
	public void setstrDefRowHref(String strDefRowHref) {
		this.strDefRowHref = strDefRowHref;
	}
	public String getstrSelIds() {
		return strSelIds;
	}
	public void setstrSelIds(String strSelIds) {
		this.strSelIds = strSelIds;
	}
	public boolean isbShowCheckbox() {
		return bShowCheckbox;
	}
	/**
	 * Turns on the checkbox column in Show and, in the pager, the check-all, invert, cancel and
	 * delete controls.
	 */
	public void setbShowCheckbox(boolean bShowCheckbox) {
		this.bShowCheckbox = bShowCheckbox;
	}
	public boolean isbShowRadio() {
		return bShowRadio;
	}
	public void setbShowRadio(boolean bShowRadio) {
		this.bShowRadio = bShowRadio;
	}
	public String getstrOverRowColor() {
		return strOverRowColor;
	}
	public void setstrOverRowColor(String strOverRowColor) {
		this.strOverRowColor = strOverRowColor;
	}
	public String getstrRowColor1() {
		return strRowColor1;
	}
	public void setstrRowColor1(String strRowColor1) {
		this.strRowColor1 = strRowColor1;
	}
	public String getstrRowColor2() {
		return strRowColor2;
	}
	public void setstrRowColor2(String strRowColor2) {
		this.strRowColor2 = strRowColor2;
	}
	public boolean getbShowAlt() {
		return bShowAlt;
	}
	/**
	 * With this off every row, server-drawn or added by datagrid(), gets strRowColor1.
	 */
	public void setbShowAlt(boolean bShowAlt) {
		this.bShowAlt = bShowAlt;
	}
	public String getstrEmployeeId() {
		return strEmployeeId;
	}
	public void setstrEmployeeId(String strEmployeeId) {
		this.strEmployeeId = strEmployeeId;
	}
	public String getstrQSect() {
		return strQSect;
	}
	public void setstrQSect(String strQSect) {
		this.strQSect = strQSect;
	}
	public String getstrQValue() {
		return strQValue;
	}
	public void setstrQValue(String strQValue) {
		this.strQValue = strQValue;
	}
	public String getstrQType() {
		return strQType;
	}
	public void setstrQType(String strQType) {
		this.strQType = strQType;
	}
	public String getstrCols() {
		return strCols;
	}
	/**
	 * Expected in the comma-wrapped form ",a,b," that SetActiveCol and datagrid() read; Show and
	 * GetHTML2Ex append to whatever is set here.
	 */
	public void setstrCols(String strCols) {
		this.strCols = strCols;
	}
	public boolean getbShowHead() {
		return bShowHead;
	}
	public void setbShowHead(boolean bShowHead) {
		this.bShowHead = bShowHead;
	}
	public boolean getbShowControl() {
		return bShowControl;
	}
	public void setbShowControl(boolean bShowControl) {
		this.bShowControl = bShowControl;
	}
	public boolean getbSimpleOnclick() {
		return bSimpleOnclick;
	}
	/**
	 * Read by PrintHead and Show when they run; when true it takes precedence over bShowOnclick.
	 */
	public void setbSimpleOnclick(boolean bSimpleOnclick) {
		this.bSimpleOnclick = bSimpleOnclick;
	}
	public boolean getbShowOnclick() {
		return bShowOnclick;
	}
	/**
	 * With both this and bSimpleOnclick off, cells drawn by Show keep their tooltip but get no
	 * link.
	 */
	public void setbShowOnclick(boolean bShowOnclick) {
		this.bShowOnclick = bShowOnclick;
	}
	/**
	 * The number suffixed to every id this grid writes, so a page can reach its table as
	 * tbDataGrid_ followed by this value.
	 */
	public int getiDataGrid() {
		return iDataGrid;
	}
	public String getstrFirstColImg() {
		return strFirstColImg;
	}
	/**
	 * Only the value "important" changes output: it adds the image column with its ImportantIt
	 * handler and the matching reset in datagrid().
	 */
	public void setstrFirstColImg(String strFirstColImg) {
		this.strFirstColImg = strFirstColImg;
	}
}
