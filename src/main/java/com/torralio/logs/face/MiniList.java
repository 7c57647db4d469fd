/*
 * MiniList generates the server-side HTML and JavaScript for a paged list widget. The widget has a
 * picker of query entries, which come from Setting.GetAssortQueryName, and a paged list of
 * records, which come from Setting.GetAssortQueryDescription or from later AJAX replies. Each
 * instance takes a number from a static counter, and every DOM id it emits (fmMinilist_N,
 * minilisttxt_N, tbmlFace_N, tbmlBody_N, minilist_N, pagenum_N) ends in that number. getForm
 * writes hidden inputs that hold the client-side state. The generated script reads and writes
 * those inputs, posts to strPath + "/setting_response" and renders the XML replies. strPagesize
 * must be set by getMiniListJs or getForm before getMiniListHtml parses it, and getMiniListJs
 * fills strMiniListTxt and strCurType, which getMiniListHtml and getForm then print.
 */
package com.torralio.logs.face;

import com.torralio.logs.Setting;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds one widget's settings, filled through the setters, and turns them into markup; strOp
 * decides which of the output methods also query Setting while building.
 */
public class MiniList {
	/**
	 * Shared by every instance in the class loader and only ever incremented, so each widget gets
	 * a new, increasing suffix for its DOM ids.
	 */
	public static int g_iMiniList = 0;
	/**
	 * Suffix for every element id and the argument passed as mlid to the generated JavaScript
	 * functions, which is how one page can tell its widgets apart.
	 */
	private int	iMiniList = 0;					// iMiniList
	private String strEmployeeId = "";			// 员工ID
	private String strObjectId = "";			// 对象ID
	/**
	 * Compared with Tools.co_SCHEDULS to decide whether generated calls add a calendar date range
	 * for today to the query.
	 */
	private Integer iModel = 0;						// 模型
	private Integer iTempletId = 0;				// 模板Id
	private String strMiniListTxt = "";			// Mini List 显示文本
	private String strCurName = "";				// 当前名称
	private String strCurType = "";				// 当前类型
	/**
	 * Parsed with Integer.valueOf in getMiniListHtml, so it must hold an integer string whenever
	 * strOp triggers the record query.
	 */
	private String strCurId = "0";				// 当前Id
	/**
	 * Empty until getMiniListJs or getForm stores the caller's value; getMiniListHtml calls
	 * Integer.parseInt on it, and on an empty string that throws, so the catch there returns an
	 * empty string.
	 */
	private String strPagesize = "";			// 每页显示最大行数
	/**
	 * For entries whose type attribute is "1", chooses between a Review call (false) and a
	 * getTypeListDescription call (true) in the prefilled dropdown; also emitted into
	 * g_isdispself.
	 */
	private boolean bDispSelf = false;			// 是否显示自己
	/**
	 * When true, every prefilled dropdown entry calls the JavaScript function named by
	 * strDlgFuncName instead of the built-in loading calls.
	 */
	private boolean bCustomDlgFunc = false;		// 是否自定义对话框调用函数
	private String strDlgFuncName = "";			// 自定义对话框调用函数名
	/**
	 * One-based page number for the server-side query; 0 is treated as page 1 before the offset is
	 * computed.
	 */
	private int iCurPage = 0;					// 当前页
	private String strOp = "";					// Op 操作
	private int iKind = 0;						// iKind
	private Integer iEmployeeId = 0;					// iEmployeeId
	private String strQuerySect = "";			// 查询字段
	private Integer iQueryType = 0;						// 查询类型
	private String strQueryValue = "";			// 查询值
	private String strSort = "";				// 排序字段
	private String strDirection = "";			// 排序方向
	/**
	 * Filled with the id attribute of the first minilist node of the last successful record query.
	 */
	private Integer iFirstID = 0;						// 第一条记录的id
	/**
	 * Emitted into the hidden g_oldcondi input, which getTypeListDescription then sends as
	 * oldcondi on every request.
	 */
	private String strSaveCondition="";		// 保存上次条件
	/**
	 * Name of a page-level JavaScript function; when it is not null, cbgetTypeListDescription
	 * calls it after a reply completes with status 200.
	 */
	private String strCallback = null;			// 回调函数
	/**
	 * Passed unchanged as the last argument of GetAssortQueryDescription.
	 */
	private Integer iPosLog = 0;
	/**
	 * Takes the next counter value as this widget's suffix, so two widgets built in the same JVM
	 * never share element ids.
	 */
	public MiniList(){
		g_iMiniList ++;
		this.iMiniList = g_iMiniList;
	}
	/**
	 * Returns the full client script, and returns an empty string if the server-side prefill
	 * throws. strListParam is pasted verbatim as the POST body of the entry-list request,
	 * strMiniListParam becomes the op value of record requests, and strPath prefixes both URLs.
	 */
	public String getMiniListJs( String strListParam, String strMiniListParam, String strPath, String strPagesize ) {
		this.strPagesize = strPagesize;
		StringBuffer strJs = new StringBuffer( "" );

		// DCL变量
		strJs.append( "var g_mlxmlHttp,g_mlTypeXML,g_typelistHtml;" );
		// These globals are not suffixed per widget, so all widgets on a page share one request
		// handle and one dropdown state; the mlid values stored here record which widget the
		// current reply belongs to.
		strJs.append( "var g_mlidgetMiniListType;" );
		strJs.append( "var g_mlidgetTypeListDescription;" );
		// g_mlpopstatus is 1 while a dropdown div is in the document; g_mlallowmousedown is 1
		// while the pointer is over that div, which stops destroyDlg from removing it.
		strJs.append( "var g_mlpopstatus = 0, g_mlallowmousedown = 0;" );
		// 0 leaves the dropdown at its natural height; it becomes 180 when the list has more than
		// 8 entries, for example 9.
		strJs.append( "var g_tldlgHeight = 0;" );
		strJs.append( "var g_typelistnode;" );

		// 获取 类型
		strJs.append(  "function getMiniListType ( mlid,showdetail,isshowdiv ) {" );
		// Remembers which widget asked, because cbgetMiniListType takes no argument and reads this
		// global when the reply arrives.
		strJs.append(  "g_mlidgetMiniListType=mlid;" );
		// The flags are parked in hidden inputs so that cbgetTypeListDescription can read them
		// later; g_showdetail '1' makes it open a detail view once.
		strJs.append(  "document.getElementById('fmMinilist_'+mlid).g_showdetail.value=showdetail;" );
		strJs.append(  "document.getElementById('fmMinilist_'+mlid).g_isshowdiv.value=isshowdiv;" );
		strJs.append( "g_mlxmlHttp = createXMLHttpRequest ( );" );
		strJs.append(  "g_mlxmlHttp.open ( \"POST\", \"" + strPath + "/setting_response\", true );" );
		strJs.append(  "g_mlxmlHttp.onreadystatechange = cbgetMiniListType;" );
		strJs.append(  "g_mlxmlHttp.setRequestHeader ( \"Content-Type\", \"application/x-www-form-urlencoded;\" );" );
		strJs.append(  "var param = \"" + strListParam + "\";" );
		strJs.append(  "g_mlxmlHttp.send ( param );" );
		strJs.append( "}" );
		strJs .append( "function serializeXml(oNode) {var oSerializer = new XMLSerializer();return oSerializer.serializeToString(oNode);}" );

		// Only these operations prebuild the dropdown HTML on the server, so the picker can open
		// before any AJAX reply arrives.
		if( strOp.equals( "getMiniListType" ) || strOp.equals( "getMiniListFace" ) || strOp.equals( "movenext" ) || strOp.equals( "moveprevious" ) ) {
			try {
				Setting objSetting = new Setting( );
				// The triple backslash builds an escaped quote inside a JavaScript string: Java
				// width=\\\"100%\\\" becomes the JS text width=\"100%\", which the JS string turns
				// into width="100%".
				StringBuffer strbufDlgDiv = new StringBuffer( "<table width=\\\"100%\\\" border=\\\"0\\\" cellspacing=\\\"0\\\" cellpadding=\\\"0\\\"><tr><td class=\\\"assortquerypop\\\" height=\\\"25\\\"></td></tr>" );
				// A return of 0 means success; the entry list is then read back as an XML fragment
				// from getstrResultXML.
				if(objSetting.GetAssortQueryName( iModel,iTempletId ) == 0){
					String strXML = objSetting.getstrResultXML();
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// With this feature the parser rejects any DOCTYPE; if the parser does not
					// support the feature, setFeature throws and the catch below returns an empty
					// string.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder parser = factory.newDocumentBuilder();
					// An XML declaration is prepended, so strXML must be a single-rooted fragment
					// without its own declaration, or parsing fails.
					Document doc = parser.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?>"+ strXML)) );
					Element root = doc.getDocumentElement();
					// Direct children only. Each child must be an element carrying type, id, name
					// and, for non-"1" entries, datatype attributes, plus a text first child. A
					// whitespace text node has no attributes, so it would throw a
					// NullPointerException here, which the catch turns into an empty script.
					NodeList fields = root.getChildNodes();
					fields.getLength();
					for (int i = 0; i < fields.getLength(); i++) {
						if(!bCustomDlgFunc )
						{
							// Type "1" entries are shown as 所有 plus the entry text; all other
							// types are shown as the text plus 查询.
							if( fields.item( i ).getAttributes().getNamedItem( "type" ).getNodeValue( ).toString( ).equals( "1" ) )
							{
								if(!bDispSelf)
								{
									// Clicking shows the label, runs Review for the whole model
									// with id '0', then hides the face table and shows the body
									// div.
									strbufDlgDiv.append( "<tr><td class=\\\"assortquerypop\\\" style=\\\"cursor:hand;\\\" onmousedown=\\\"g_mlallowmousedown = 0;document.getElementById('minilisttxt_" + iMiniList +"').innerHTML='所有" + fields.item( i ).getFirstChild( ).getNodeValue( ) + "';Review('" + iMiniList +"','" + iModel + "','0','','','','','');document.getElementById('tbmlFace_" + iMiniList +"').style.display='none';document.getElementById('tbmlBody_" + iMiniList +"').style.display='';\\\" >所有" + fields.item( i ).getFirstChild().getNodeValue( ) + "</td></tr>" );
								}
								else
								{
									// Loads the list for this entry directly, passing its id, type
									// and name attributes and leaving the paging and filter
									// arguments empty.
									strbufDlgDiv.append( "<tr><td class=\\\"assortquerypop\\\" style=\\\"cursor:hand;\\\" onmousedown=\\\"g_mlallowmousedown = 0;document.getElementById('minilisttxt_" + iMiniList +"').innerHTML='" + fields.item( i ).getFirstChild( ).getNodeValue( ) + "查询';getTypeListDescription('" + iMiniList +"','" + fields.item( i ).getAttributes().getNamedItem( "id" ).getNodeValue( ).toString() + "','" + fields.item( i ).getAttributes().getNamedItem( "type" ).getNodeValue( ).toString( ) + "','" + fields.item( i ).getAttributes().getNamedItem( "name" ).getNodeValue( ).toString( ) + "','','','','','','');document.getElementById('tbmlFace_" + iMiniList +"').style.display='none';document.getElementById('tbmlBody_" + iMiniList +"').style.display='';\\\">所有" + fields.item( i ).getFirstChild().getNodeValue( ) + "</td></tr>" );
								}
							}
							else
							{
								// g_curpage and g_totalpage are reset to '0' first so the new
								// query starts on the first page; the datatype attribute is sent
								// as the type here, not the type attribute.
								strbufDlgDiv.append( "<tr><td class=\\\"assortquerypop\\\" style=\\\"cursor:hand;\\\" onmousedown=\\\"g_mlallowmousedown = 0;document.getElementById('fmMinilist_" + iMiniList +"').g_curpage.value='0';document.getElementById('fmMinilist_" + iMiniList +"').g_totalpage.value='0';document.getElementById('minilisttxt_" + iMiniList +"').innerHTML='" + fields.item( i ).getFirstChild( ).getNodeValue( ) + "查询';getTypeListDescription('" + iMiniList +"','" + fields.item( i ).getAttributes().getNamedItem( "id" ).getNodeValue( ).toString( ) + "','" + fields.item( i ).getAttributes().getNamedItem( "datatype" ).getNodeValue( ).toString( ) + "','" + fields.item( i ).getAttributes().getNamedItem( "name" ).getNodeValue( ).toString( ) + "','','','','','','');document.getElementById('tbmlFace_" + iMiniList +"').style.display='none';document.getElementById('tbmlBody_" + iMiniList +"').style.display='';\\\" >" + fields.item( i ).getFirstChild().getNodeValue( ) + "查询</td></tr>" );
							}
						}
						else
						{
							if( fields.item( i ).getAttributes().getNamedItem( "type" ).getNodeValue( ).toString( ).equals( "1" ) )
							{
								// The custom function receives id, type, name and the employee id,
								// in that order, and the built-in loading is bypassed.
								strbufDlgDiv.append( "<tr><td class=\\\"assortquerypop\\\" style=\\\"cursor:hand;\\\" onmousedown=\\\"g_mlallowmousedown = 0;" + this.strDlgFuncName + "('" + fields.item( i ).getAttributes().getNamedItem( "id" ).getNodeValue( ) + "','" + fields.item( i ).getAttributes().getNamedItem( "type" ).getNodeValue( ) + "','" + fields.item( i ).getAttributes().getNamedItem( "name" ).getNodeValue( ) + "','" + strEmployeeId + "');\\\">所有" + fields.item( i ).getFirstChild().getNodeValue( ) + "</td></tr>" );
							}
							else
							{
								strbufDlgDiv.append( "<tr><td class=\\\"assortquerypop\\\" style=\\\"cursor:hand;\\\" onmousedown=\\\"g_mlallowmousedown = 0;" + this.strDlgFuncName + "('" + fields.item( i ).getAttributes().getNamedItem( "id" ).getNodeValue( ) + "','" + fields.item( i ).getAttributes().getNamedItem( "type" ).getNodeValue( ) + "','" + fields.item( i ).getAttributes().getNamedItem( "name" ).getNodeValue( ) + "','" + strEmployeeId + "');\\\" >" + fields.item( i ).getFirstChild().getNodeValue( ) + "查询</td></tr>" );
							}
						}
					}
					strbufDlgDiv.append( "<tr ><td class=\\\"assortquerypop\\\" height=\\\"5\\\"></td></tr></table>" );
					// Seeds the dropdown content into the script; cbgetMiniListType replaces it
					// whenever an entry-list reply arrives.
					strJs.append( "g_typelistHtml=\""  + strbufDlgDiv.toString( ) + "\";" );
					// The first entry becomes the initial type that getForm writes into g_curtype.
					// With no entries item(0) is null, and the resulting exception makes the
					// method return an empty string.
					this.strCurType = fields.item( 0 ).getAttributes().getNamedItem( "type" ).getNodeValue( );
					if(fields.getLength() > 8) {
						strJs.append( "g_tldlgHeight = 180;");
					}
					// Sets the picker label that getMiniListHtml prints when its iType is 0, using
					// the same 所有 / 查询 rule as the rows.
					if( fields.item( 0 ).getAttributes().getNamedItem( "type" ).getNodeValue( ).toString( ).equals( "1" ) ) {
						this.strMiniListTxt = "所有" + fields.item( 0 ).getFirstChild( ).getNodeValue( );

					}
					else {
						this.strMiniListTxt = fields.item( 0 ).getFirstChild( ).getNodeValue( ) + "查询";
					}
				}
			} catch (Exception e) {//IOException, ParserConfigurationException, SAXException
				// Any failure drops the whole script, not just the prefilled dropdown.
				e.printStackTrace();
				return "";
			}
		}
		// Runs on every readyState change but acts only once the request is done with status 200.
		// It reads listnode attributes by position, treating [0] as id, [1] as type and [2] as
		// name, so the reply must keep that order.
		strJs.append( "function cbgetMiniListType ( ) {" );
		strJs.append( "if ( g_mlxmlHttp.readyState == 4 ) {" );
		strJs.append( "if ( g_mlxmlHttp.status == 200 ) {" );
		strJs.append( "if( window.ActiveXObject ) {" );
		strJs.append( "g_mlTypeXML = new ActiveXObject ( \"Msxml2.DOMDocument\" );" );
		strJs.append( "g_mlTypeXML.loadXML ( g_mlxmlHttp.responseText );" );
		strJs.append( "}" );
		strJs.append( "else if( window.XMLHttpRequest ) {" );
		strJs.append( "g_mlTypeXML = (new DOMParser()).parseFromString(g_mlxmlHttp.responseText,'text/xml');" );
		strJs.append( "}" );
		strJs.append( "g_typelistnode = g_mlTypeXML.getElementsByTagName ( \"listnode\" );" );
		// An empty reply clears the dropdown content and leaves the label and hidden fields as
		// they were.
		strJs.append( "if ( g_typelistnode.length <= 0 ) {" );
		strJs.append( "g_typelistHtml = \"\";" );
		strJs.append( "}" );
		strJs.append( "else {" );
		strJs.append( "g_typelistHtml = \"<table width=\\\"100%\\\" border=\\\"0\\\" cellspacing=\\\"0\\\" cellpadding=\\\"0\\\"><tr><td class=\\\"assortquerypop\\\" height=\\\"5\\\"></td></tr>\";" );
		strJs.append( "for ( var i = 0; i < g_typelistnode.length; i ++ ) {" );
		// Loose equality, so the attribute string "1" matches the number 1.
		strJs.append( "if ( g_typelistnode.item ( i ).attributes[1].value == 1 ) {" );
		strJs.append( "g_typelistHtml += \"<tr><td class=\\\"assortquerypop\\\" style=\\\"cursor:hand;\\\" onmousedown=\\\"showAssortQueryDescription('\"+g_mlidgetMiniListType+\"',\" + g_typelistnode.item ( i ).attributes[0].value + \")\\\" onmouseover=\\\"this.style.cursor='pointer';this.className='assortquerypophover'\\\" onmouseout=\\\"this.className='assortquerypop'\\\">所有\" + g_typelistnode.item ( i ).childNodes[0].data + \"</td></tr>\";" );
		strJs.append( "}" );
		strJs.append( "else {" );
		strJs.append( "g_typelistHtml += \"<tr><td class=\\\"assortquerypop\\\" style=\\\"cursor:hand;\\\" onmousedown=\\\"showAssortQueryDescription('\"+g_mlidgetMiniListType+\"',\" + g_typelistnode.item ( i ).attributes[0].value + \")\\\" onmouseover=\\\"this.style.cursor='pointer';this.className='assortquerypophover'\\\" onmouseout=\\\"this.className='assortquerypop'\\\">\" + g_typelistnode.item ( i ).childNodes[0].data + \"查询</td></tr>\";" );
		strJs.append( "}" );
		strJs.append( "}" );
		strJs.append( "g_typelistHtml += \"<tr><td class=\\\"assortquerypop\\\" height=\\\"5\\\"></td></tr></table>\";" );

		// The first entry becomes the current selection, and its records are loaded at once
		// through getTypeListDescription.
		strJs.append( "if ( g_typelistnode.item ( 0 ).attributes[1].value == 1 ) {" );
		strJs.append( "document.getElementById('minilisttxt_'+g_mlidgetMiniListType).innerHTML = \"所有\" + g_typelistnode.item ( 0 ).childNodes[0].data;" );
		strJs.append( "}" );
		strJs.append( "else {" );
		strJs.append( "document.getElementById('minilisttxt_'+g_mlidgetMiniListType).innerHTML =  g_typelistnode.item ( 0 ).childNodes[0].data + \"查询\";" );
		strJs.append( "}" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetMiniListType).g_curid.value=g_typelistnode.item ( 0 ).attributes[0].value;" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetMiniListType).g_curtype.value=g_typelistnode.item ( 0 ).attributes[1].value;" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetMiniListType).g_curname.value=g_typelistnode.item ( 0 ).attributes[2].value;" );
		strJs.append( "if( g_typelistnode.length > 8 )" );
		strJs.append( "g_tldlgHeight = 180;" );
		strJs.append( "getTypeListDescription(g_mlidgetMiniListType, g_typelistnode.item ( 0 ).attributes[0].value, g_typelistnode.item ( 0 ).attributes[1].value, g_typelistnode.item ( 0 ).attributes[2].value,'','','','','','' );" );

		strJs.append( "}" );
		strJs.append( "}" );
		strJs.append( "}" );
		strJs.append( "}" );

		// Removes the dropdown only if it is open and the pointer is not over it, so a mousedown
		// inside the list does not close it before the row's handler runs.
		strJs.append( "function destroyDlg ( mlid ) {" );
		strJs.append( "if ( g_mlpopstatus == 1 && g_mlallowmousedown == 0 ) {" );
		strJs.append( "document.getElementById('minilisttxt_'+mlid).className=\"minilisttxt\";" );
		strJs.append( "document.getElementById('minilistbtn_'+mlid).className=\"minilistbtn\";" );
		strJs.append( "document.body.removeChild ( document.getElementById ( \"typelistdiv_\"+mlid ) );" );
		strJs.append( "g_mlpopstatus = 0;" );
		strJs.append( "}" );
		strJs.append( "}" );

		// Builds the dropdown below the label. Its absolute position is found by adding offsetTop
		// and offsetLeft up the offsetParent chain, and one pixel is added below.
		strJs.append( "function showTypeListdlg ( mlid ) {" );

		strJs.append( "var objtl = document.getElementById('minilisttxt_'+mlid);" );
		strJs.append( "var objtldlgDiv = document.createElement ( \"div\" );" );
		strJs.append( "var top = objtl.offsetTop + objtl.offsetHeight;" );
		strJs.append( "var left = objtl.offsetLeft;" );
		// The extra 13 matches the 13-wide button cell next to the label, so the dropdown spans
		// both.
		strJs.append( "var width = objtl.offsetWidth + 13;" );

		strJs.append( "while ( objtl = objtl.offsetParent ) {" );
		strJs.append( "top += objtl.offsetTop;" );
		strJs.append( "left += objtl.offsetLeft;" );
		strJs.append( "}" );
        strJs.append( "top += 1;" );

        // Outside ActiveX browsers the numbers are turned into CSS length strings, for example top
        // 120 becomes "120px".
        strJs.append( "if( ! window.ActiveXObject ) {" );
        strJs.append( "top += \"px\";left += \"px\";width += \"px\";" );
        strJs.append( "}" );

        // Clears any dropdown that is already open, so that only one typelistdiv element exists
        // for this mlid.
        strJs.append( "destroyDlg ( mlid );" );

        strJs.append( "document.getElementById('minilisttxt_'+mlid).className=\"minilisttxthover\";" );
        strJs.append( "document.getElementById('minilistbtn_'+mlid).className=\"minilistbtnhover\";" );

        strJs.append( "objtldlgDiv.setAttribute ( 'id', 'typelistdiv_'+mlid );" );
        strJs.append( "objtldlgDiv.className = \"typelistdlg\";" );
        strJs.append( "objtldlgDiv.style.position = \"absolute\";" );
        strJs.append( "objtldlgDiv.style.left = left;" );
        strJs.append( "objtldlgDiv.style.top = top;" );
        strJs.append( "if ( g_tldlgHeight > 0 )" );
        strJs.append( "objtldlgDiv.style.height = g_tldlgHeight + \"px\";" );
        strJs.append( "objtldlgDiv.style.width = width;" );

        strJs.append( "objtldlgDiv.innerHTML = g_typelistHtml;" );
        // These two handlers drive g_mlallowmousedown, which destroyDlg checks before removing the
        // div.
        strJs.append( "objtldlgDiv.onmouseover = function(){g_mlallowmousedown = 1;};" );
        strJs.append( "objtldlgDiv.onmouseout = function(){g_mlallowmousedown = 0;};" );
        strJs.append( "document.body.appendChild ( objtldlgDiv );" );
		strJs.append( "g_mlpopstatus = 1;" );
		strJs.append( "}" );

		// Handles a click on a dropdown row. It forces g_mlallowmousedown to 0 so destroyDlg
		// closes the list, then reloads only if the chosen id differs from the current g_curid.
		strJs.append( "function showAssortQueryDescription( mlid,id ) {" );

		strJs.append( "g_mlallowmousedown = 0;" );
		strJs.append( "" );

		strJs.append( "destroyDlg ( mlid );" );

		strJs.append( "if( g_typelistnode.length <= 0 ) {" );
		strJs.append( "document.getElementById('minilisttxt_'+mlid).innerHTML = \"\";" );
		strJs.append( "}" );
		strJs.append( "else if( document.getElementById('fmMinilist_'+mlid).g_curid.value != id ) {" );
		strJs.append( "for( var i = 0; i < g_typelistnode.length; i ++ ) {" );
		strJs.append( "if( g_typelistnode.item ( i ).attributes[0].value == id ) {" );
		strJs.append( "if( g_typelistnode.item ( i ).attributes[1].value == 1 ) {" );
		strJs.append( "document.getElementById('minilisttxt_'+mlid).innerHTML = \"所有\" + g_typelistnode.item ( i ).childNodes[0].data;" );
		strJs.append( "}" );
		strJs.append( "else {" );
		strJs.append( "document.getElementById('minilisttxt_'+mlid).innerHTML =  g_typelistnode.item ( i ).childNodes[0].data + \"查询\";" );
		strJs.append( "}" );
		// These writes go to the form of the widget that last called getMiniListType, while the
		// label above and the request below use mlid.
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetMiniListType).g_curid.value=g_typelistnode.item ( i ).attributes[0].value;" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetMiniListType).g_curtype.value=g_typelistnode.item ( i ).attributes[1].value;" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetMiniListType).g_curname.value=g_typelistnode.item ( i ).attributes[2].value;" );
		// A different entry always restarts paging at page 0.
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetMiniListType).g_curpage.value='0';" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetMiniListType).g_totalpage.value='0';" );
		// Decided while the script is generated: for the co_SCHEDULS model the call adds kind '0',
		// query field '6' and a today##today value from fooCalendar.
		if(this.iModel != Tools.co_SCHEDULS)
		{
			strJs.append( "getTypeListDescription(mlid, id, g_typelistnode.item ( i ).attributes[1].value, g_typelistnode.item ( i ).attributes[2].value,'','','','','','' );" );
		}
		else
		{
			strJs.append( "getTypeListDescription(mlid, id, g_typelistnode.item ( i ).attributes[1].value, g_typelistnode.item ( i ).attributes[2].value,'0','6','',fooCalendar.getToday()+'##'+fooCalendar.getToday(),'','' );" );
		}
		// Stops at the first node with a matching id.
		strJs.append( "break;" );
		strJs.append( "}" );
		strJs.append( "}" );
		strJs.append( "}" );
		strJs.append( "}" );
		// Stores all arguments in the hidden inputs first, so gotofirst, gotoprev, gotonext and
		// gotolast can repeat the same query later by reading them back. The name codes '2' to '5'
		// are mapped to the same words that getMiniListHtml uses.
		strJs.append( "function getTypeListDescription(mlid, id, type, name, kind, qfld, qtype, qvalue, sort, direction ) {" );
		strJs.append( "g_mlidgetTypeListDescription = mlid;" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_curid.value=id;" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_curtype.value=type;" );
		strJs.append( "if(name=='2') {" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_curname.value='projects';" );
		strJs.append( "} else if(name=='3') {" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_curname.value='accounts';" );
		strJs.append( "} else if(name=='4') {" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_curname.value='contacts';" );
		strJs.append( "} else if(name=='5') {" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_curname.value='scheduls';" );
		strJs.append( "} else {" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_curname.value=name;" );
		strJs.append( "}" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_curid.value=id;" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_kind.value=kind;" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_qfld.value=qfld;" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_qtype.value=qtype;" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_qvalue.value=qvalue;" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_sort.value=sort;" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_direction.value=direction;" );
		// Replaces the shared handle; a reply to an earlier request that is still pending is then
		// checked against this new object.
		strJs.append( "g_mlxmlHttp=createXMLHttpRequest();" );
		strJs.append( "g_mlxmlHttp.open(\"POST\",\"" + strPath + "/setting_response\",true);" );
		strJs.append( "g_mlxmlHttp.onreadystatechange = cbgetTypeListDescription;" );
		strJs.append( "g_mlxmlHttp.setRequestHeader ( \"Content-Type\", \"application/x-www-form-urlencoded;\" );" );
		strJs.append( "var param = \"\";" );
		strJs.append( "param += \"op=\" + \"" + strMiniListParam + "\";" );
		strJs.append( "param += \"&id=\" + document.getElementById('fmMinilist_'+mlid).g_curid.value;" );
		strJs.append( "param += \"&type=\" + document.getElementById('fmMinilist_'+mlid).g_curtype.value;" );
		strJs.append( "param += \"&name=\" + document.getElementById('fmMinilist_'+mlid).g_curname.value;" );
		// The client keeps curpage zero-based: gotofirst sets 0 and gotonext stops at totalpage -
		// 1.
		strJs.append( "param += \"&curpage=\" + document.getElementById('fmMinilist_'+mlid).g_curpage.value;" );
		strJs.append( "param += \"&pagesize=\" + document.getElementById('fmMinilist_'+mlid).g_pagesize.value;" );
		// The employee id is fixed into the script when it is generated, not read from the page.
		strJs.append( "param += \"&empid=" + strEmployeeId + "\";" );
		strJs.append( "param += \"&kind=\"+kind;" );
		strJs.append( "param += \"&qfld=\"+qfld;" );
		strJs.append( "param += \"&qtype=\"+qtype;" );
		// Encoded twice, so one decoding on the server still leaves percent escapes; a space
		// becomes %20 and then %2520.
		strJs.append( "param += \"&qvalue=\"+encodeURIComponent(encodeURIComponent(qvalue));" );
		strJs.append( "param += \"&sort=\"+sort;" );
		strJs.append( "param += \"&direction=\"+direction;" );

		strJs.append( "param += \"&oldcondi=\"+document.getElementById('fmMinilist_'+mlid).g_oldcondi.value;" );

		strJs.append( "g_mlxmlHttp.send ( param );" );
		strJs.append( "}" );

		// Renders a record reply. Without a totalnum element it shows "1/0", blanks the list and
		// returns, so callers of getTypeListDescription get an empty widget rather than an error.
		strJs.append( "function cbgetTypeListDescription() {" );
		strJs.append( "if(g_mlxmlHttp.readyState == 4) {" );
		strJs.append( "if(g_mlxmlHttp.status == 200) {" );
		strJs.append( "if( window.ActiveXObject ) {" );
		strJs.append( "var xmlDoc = new ActiveXObject ( \"Msxml2.DOMDocument\" );" );
		strJs.append( "xmlDoc.loadXML ( g_mlxmlHttp.responseText );" );
		strJs.append( "}" );
		strJs.append( "else if( window.XMLHttpRequest ) {" );
		strJs.append( "var xmlDoc = (new DOMParser()).parseFromString(g_mlxmlHttp.responseText,'text/xml');" );
		strJs.append( "}" );
		//总记录数
		strJs.append( "var totalnum = xmlDoc.getElementsByTagName( \"totalnum\" );" );
		strJs.append( "if( totalnum.length <= 0 ) {" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curpage.value = 1;" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_totalpage.value = 0;" );
		strJs.append( "document.getElementById('pagenum_'+g_mlidgetTypeListDescription).innerHTML =  document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curpage.value + \"/\" + document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_totalpage.value;" );
		strJs.append( "document.getElementById('minilist_'+g_mlidgetTypeListDescription).innerHTML = \"&nbsp;\";" );
		strJs.append( "return;" );
		strJs.append( "}" );
		strJs.append( "else {" );
		strJs.append( "var tmpcurpage = 1;" );
		// The page count is the record count divided by the page size, truncated, plus one if
		// there is a remainder. For 23 records and page size 10, parseInt(2.3) is 2, and 23 % 10 =
		// 3 > 0 makes it 3. The "- 1 + 2" forces numeric addition on the string value.
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_totalpage.value = parseInt( totalnum.item ( 0 ).childNodes[0].data / document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_pagesize.value);" );
		strJs.append( "if( parseInt( totalnum.item ( 0 ).childNodes[0].data ) % parseInt( document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_pagesize.value ) > 0 )" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_totalpage.value = document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_totalpage.value - 1 + 2;" );
		// Caps the stored page at the page count.
		strJs.append( "if( parseInt( document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curpage.value) > parseInt( document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_totalpage.value ) )" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curpage.value = document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_totalpage.value;" );
		// Turns the stored page into the displayed number: 0 shows 1, otherwise the value plus
		// one, so "2" shows 3.
		strJs.append( "if(document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curpage.value == 0 ) {" );
		strJs.append( "tmpcurpage = 1;" );
		strJs.append( "} else {" );
		strJs.append( "tmpcurpage = document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curpage.value-1+2;" );
		strJs.append( "}" );

		strJs.append( "document.getElementById('pagenum_'+g_mlidgetTypeListDescription).innerHTML =  tmpcurpage + \"/\" + document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_totalpage.value;" );
		strJs.append( "}" );
		strJs.append( "var ml = xmlDoc.getElementsByTagName( \"minilist\" );" );
		strJs.append( "if( totalnum.length <= 0 ) {" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curpage.value = '0';" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_totalpage.value = '0';" );
		strJs.append( "document.getElementById('pagenum_'+g_mlidgetTypeListDescription).innerHTML =  document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curpage.value + \"/\" + document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_totalpage.value;" );
		strJs.append( "document.getElementById('minilist_'+g_mlidgetTypeListDescription).innerHTML = \"&nbsp;\";" );
		strJs.append( "return;" );
		strJs.append( "}" );
		strJs.append( "else {" );
		strJs.append( "var TlHtml = \"<table  width=\\\"100%\\\" border=\\\"0\\\" cellspacing=\\\"0\\\" cellpadding=\\\"0\\\">\";" );
		strJs.append( "for( var i = 0; i < ml.length; i ++ ) {" );
		// A name attribute on a row overrides g_curname, and the rows built after it, as well as
		// showdetail, use the new value.
		strJs.append( "if(ml.item ( i ).getAttribute(\"name\")!=null) {" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curname.value = ml.item ( i ).getAttribute(\"name\");" );
		strJs.append( "}" );
		strJs.append( "var strTmp;" );
		// Text over 15 characters is cut to its first 15 plus "..."; the full text stays in the
		// cell's title attribute.
		strJs.append( "if((ml.item ( i ).childNodes[0].data).length > 15) {" );
		strJs.append( "strTmp = (ml.item ( i ).childNodes[0].data).substring(0,15) + \"...\";" );
		strJs.append( "} else {" );
		strJs.append( "strTmp = ml.item ( i ).childNodes[0].data;" );
		strJs.append( "}" );

		// Odd rows use the minilist class and even rows minilist1, the same alternation
		// getMiniListHtml uses for its first page.
		strJs.append( "if( i % 2 != 0 ) {" );
		// A mousedown stores the row id in g_objectid and then opens its detail; the label is
		// HTML-encoded and then script-escaped before it is placed in the quoted argument.
		strJs.append( "TlHtml += \"<tr onmouseover=\\\"this.style.cursor='pointer';this.className='minilisthover'\\\" onmouseout=\\\"this.className='minilist'\\\" class=\\\"minilist\\\" style=\\\"cursor:hand;\\\" onmousedown=\\\"document.getElementById('fmMinilist_\"+g_mlidgetTypeListDescription+\"').g_objectid.value='\" + ml.item ( i ).attributes[0].value + \"';showdetail('\"+g_mlidgetTypeListDescription+\"','\" + ml.item ( i ).attributes[0].value + \"','\" + document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curname.value + \"','\" + document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curtype.value + \"','\" + fn_chk_to_script(htmlencode(ml.item ( i ).childNodes[0].data)) + \"',true)\\\"><td title=\\\"\"+fn_chk_to_html(ml.item ( i ).childNodes[0].data)+\"\\\">\" + fn_chk_to_html(strTmp) + \"</td>\";" );

		// A count attribute adds a second column; rows without it have only one cell.
		strJs.append( "if(ml.item ( i ).getAttribute(\"count\")!=null) {" );
		strJs.append( "TlHtml += \"<td>\"+ml.item ( i ).getAttribute(\"count\")+\"</td>\";" );
		strJs.append( "}" );
		strJs.append( "TlHtml +=\"</tr>\";" );
		strJs.append( "}" );
		strJs.append( "else {" );
		strJs.append( "TlHtml += \"<tr onmouseover=\\\"this.style.cursor='pointer';this.className='minilisthover'\\\" onmouseout=\\\"this.className='minilist1'\\\" class=\\\"minilist1\\\" style=\\\"cursor:hand;\\\" onmousedown=\\\"document.getElementById('fmMinilist_\"+g_mlidgetTypeListDescription+\"').g_objectid.value='\" + ml.item ( i ).attributes[0].value + \"';showdetail('\"+g_mlidgetTypeListDescription+\"','\" + ml.item ( i ).attributes[0].value + \"','\" + document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curname.value + \"','\" + document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curtype.value + \"','\" + fn_chk_to_script(htmlencode(ml.item ( i ).childNodes[0].data)) + \"',true)\\\"><td title=\\\"\"+fn_chk_to_html(ml.item ( i ).childNodes[0].data)+\"\\\">\" + fn_chk_to_html(strTmp) + \"</td>\";" );

		strJs.append( "if(ml.item ( i ).getAttribute(\"count\")!=null) {" );
		strJs.append( "TlHtml += \"<td>\"+ml.item ( i ).getAttribute(\"count\")+\"</td>\";" );
		strJs.append( "}" );
		strJs.append( "TlHtml +=\"</tr>\";" );
		strJs.append( "}" );
		strJs.append( "}" );
		strJs.append( "TlHtml += \"</table>\";" );
		strJs.append( "document.getElementById('minilist_'+g_mlidgetTypeListDescription).innerHTML = TlHtml;" );
		//输出详细部分
		strJs.append( "if(document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_showdetail.value=='1') {" );
		strJs.append( "if(ml.length > 0) {" );
		// A g_objectid that is already set, other than '' or '0', keeps that object's detail;
		// otherwise the first row is selected and shown.
		strJs.append( "if(document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_objectid.value!='' && document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_objectid.value!='0') {" );
		strJs.append( "showdetail(g_mlidgetTypeListDescription,document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_objectid.value, document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curname.value, document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curtype.value, fn_chk_to_html(ml.item ( 0 ).childNodes[0].data),true);" );
		strJs.append( "} else {" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_objectid.value=ml.item ( 0 ).attributes[0].value;" );
		strJs.append( "showdetail(g_mlidgetTypeListDescription,ml.item ( 0 ).attributes[0].value, document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curname.value, document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curtype.value, fn_chk_to_html(ml.item ( 0 ).childNodes[0].data),document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_isshowdiv.value);" );
		strJs.append( "}" );
		strJs.append( "} else {" );
		// With no rows, the detail is called with id 0 and an empty label.
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_objectid.value=0;" );
		strJs.append( "showdetail(g_mlidgetTypeListDescription,0, document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curname.value, document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_curtype.value, '',document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_isshowdiv.value);" );
		strJs.append( "}" );
		strJs.append( "document.getElementById('fmMinilist_'+g_mlidgetTypeListDescription).g_showdetail.value = 0;" );
		strJs.append( "}" );
		strJs.append( "}" );
		strJs.append( "}" );
		strJs.append( "}" );
		// Appended after the reply handling, so the named function runs only after a completed
		// request with status 200; the name is pasted in verbatim.
		if(strCallback != null) {
			strJs.append( "if(g_mlxmlHttp.readyState == 4 && g_mlxmlHttp.status == 200) " + strCallback + "();" );
		}
		strJs.append( "}" );

		// Each paging function changes only g_curpage and then repeats the stored query with the
		// arguments saved in the hidden inputs.
		strJs.append( "function gotofirst(mlid) {" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_curpage.value = 0;" );
		strJs.append( "getTypeListDescription(mlid, document.getElementById('fmMinilist_'+mlid).g_curid.value, document.getElementById('fmMinilist_'+mlid).g_curtype.value, document.getElementById('fmMinilist_'+mlid).g_curname.value, document.getElementById('fmMinilist_'+mlid).g_kind.value, document.getElementById('fmMinilist_'+mlid).g_qfld.value, document.getElementById('fmMinilist_'+mlid).g_qtype.value, document.getElementById('fmMinilist_'+mlid).g_qvalue.value, document.getElementById('fmMinilist_'+mlid).g_sort.value, document.getElementById('fmMinilist_'+mlid).g_direction.value );" );
		strJs.append( "}" );

		strJs.append( "function gotoprev(mlid) {" );
		// Steps back only while the page is above 0; "-2+1" subtracts numerically from the string
		// value, so "3" becomes 2.
		strJs.append( "if( parseInt( document.getElementById('fmMinilist_'+mlid).g_curpage.value ) > 0 ) {" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_curpage.value = document.getElementById('fmMinilist_'+mlid).g_curpage.value-2+1;" );
		strJs.append( "getTypeListDescription(mlid, document.getElementById('fmMinilist_'+mlid).g_curid.value, document.getElementById('fmMinilist_'+mlid).g_curtype.value, document.getElementById('fmMinilist_'+mlid).g_curname.value, document.getElementById('fmMinilist_'+mlid).g_kind.value, document.getElementById('fmMinilist_'+mlid).g_qfld.value, document.getElementById('fmMinilist_'+mlid).g_qtype.value, document.getElementById('fmMinilist_'+mlid).g_qvalue.value, document.getElementById('fmMinilist_'+mlid).g_sort.value, document.getElementById('fmMinilist_'+mlid).g_direction.value );" );
		strJs.append( "}" );
		strJs.append( "}" );

		strJs.append( "function gotonext(mlid) {" );
		// Advances only while the page is below totalpage - 1; with 3 pages the stored value can
		// go 0, 1, 2.
		strJs.append( "if( parseInt( document.getElementById('fmMinilist_'+mlid).g_curpage.value ) < parseInt( document.getElementById('fmMinilist_'+mlid).g_totalpage.value ) - 1 ) {" );
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_curpage.value = document.getElementById('fmMinilist_'+mlid).g_curpage.value-1+2;" );
		strJs.append( "getTypeListDescription( mlid, document.getElementById('fmMinilist_'+mlid).g_curid.value, document.getElementById('fmMinilist_'+mlid).g_curtype.value, document.getElementById('fmMinilist_'+mlid).g_curname.value, document.getElementById('fmMinilist_'+mlid).g_kind.value, document.getElementById('fmMinilist_'+mlid).g_qfld.value, document.getElementById('fmMinilist_'+mlid).g_qtype.value, document.getElementById('fmMinilist_'+mlid).g_qvalue.value, document.getElementById('fmMinilist_'+mlid).g_sort.value, document.getElementById('fmMinilist_'+mlid).g_direction.value );" );
		strJs.append( "}" );
		strJs.append( "}" );

		strJs.append( "function gotolast(mlid) {" );
		// Sets the last zero-based page; with g_totalpage at '0' this stores -1 before the request
		// is sent.
		strJs.append( "document.getElementById('fmMinilist_'+mlid).g_curpage.value = document.getElementById('fmMinilist_'+mlid).g_totalpage.value - 1;" );
		strJs.append( "getTypeListDescription( mlid, document.getElementById('fmMinilist_'+mlid).g_curid.value, document.getElementById('fmMinilist_'+mlid).g_curtype.value, document.getElementById('fmMinilist_'+mlid).g_curname.value, document.getElementById('fmMinilist_'+mlid).g_kind.value, document.getElementById('fmMinilist_'+mlid).g_qfld.value, document.getElementById('fmMinilist_'+mlid).g_qtype.value, document.getElementById('fmMinilist_'+mlid).g_qvalue.value, document.getElementById('fmMinilist_'+mlid).g_sort.value, document.getElementById('fmMinilist_'+mlid).g_direction.value );" );
		strJs.append( "}" );
		// Runs after the script is built; it only changes what a later getForm writes into
		// g_objectid.
		if( strObjectId.equals(",")) {
			strObjectId = "11";
		}

		return strJs.toString( );
	}

	/**
	 * Builds the list body as div tbmlBody_N. iType 0 adds the visible picker label and button;
	 * any other value adds hidden empty elements with the same ids, because the generated script
	 * looks them up by id. Returns an empty string if the query or parsing throws.
	 */
	public String getMiniListHtml( Integer iType, String strPath ) {
		StringBuffer strHtml = new StringBuffer( "" ); // 缓冲区
		String strNodeValue = null; // 节点值

		// For these operations the body starts hidden, because the face table is shown first and
		// its click handlers reveal the body.
		if( strOp.equals( "getMiniListFace" ) || strOp.equals("view") ) {
			strHtml.append( "<div style=\"display:none\" id=\"tbmlBody_"+ iMiniList +"\">" );
			strHtml.append( "<table style=\"line-height:25px\" width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">" );
			strHtml.append( "<tr><td height=\"5\"></td></tr>" );
		}
		else {
			strHtml.append( "<div id=\"tbmlBody_"+ iMiniList +"\">" );
			strHtml.append( "<table style=\"line-height:25px\" width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">" );
			strHtml.append( "<tr><td height=\"5\"></td></tr>" );
		}

		if( iType.equals( 0 ) ) {
			strHtml.append( "<tr ><td  style=\"valign:top\">" ); // 外边框
			strHtml.append( "<table style=\"line-height:15px\" width=\"100%\"  border=\"0\" cellspacing=\"0\" cellpadding=\"0\">" ); // 内边框
			// 左边空格
			strHtml.append( "<tr><td style=\"line-height:25px\" width=\"10\"></td><td>" );

			// 显示内容
			strHtml.append( "<div id=\"minilisttxt_"+ iMiniList +"\" class=\"minilisttxt\"" );
			// The onmouseout handlers restore the normal classes only while no dropdown is open,
			// so an open dropdown keeps the hover look.
			strHtml.append( "onmouseover=\"this.className='minilisttxthover';this.style.cursor='pointer';document.getElementById('minilistbtn_"+ iMiniList +"').className='minilistbtnhover';\"" );
			strHtml.append( "onmouseout=\"if(g_mlpopstatus==0){this.className='minilisttxt';document.getElementById('minilistbtn_"+ iMiniList +"').className='minilistbtn';}\"" );
			strHtml.append( "onclick=\"showTypeListdlg('" + iMiniList +"');\">" );
			// Filled by the getMiniListJs prefill; it stays empty unless that ran first with a
			// prefill operation.
			strHtml.append( this.strMiniListTxt );
			strHtml.append( "</div>" );

			// 下拉按纽
			strHtml.append( "</td><td style=\"line-height:25px\" width=\"13\">" );
			strHtml.append( "<div id=\"minilistbtn_"+ iMiniList +"\" class=\"minilistbtn\"" );
			strHtml.append( "onmouseover=\"document.getElementById('minilisttxt_"+ iMiniList +"').className='minilisttxthover';this.className='minilistbtnhover';this.style.cursor='pointer';\"" );
			strHtml.append( "onmouseout=\"if(g_mlpopstatus==0){document.getElementById('minilisttxt_"+ iMiniList +"').className='minilisttxt';this.className='minilistbtn';}\"" );
			strHtml.append( "onclick=\"showTypeListdlg('"+ iMiniList +"');\">" );
			strHtml.append( "</div>" );
			strHtml.append( "</td>" );
			strHtml.append( "<td width=\"10\"></td></tr>" );

			strHtml.append( "</table></td></tr>" ); // 内边框表结束
			strHtml.append( "<tr><td height=\"10\"></td></tr>" );
		}
		else {
			strHtml.append( "<div id=\"minilisttxt_"+ iMiniList +"\" style=\"display:none\"></div>" );
			strHtml.append( "<div id=\"minilistbtn_"+ iMiniList +"\" style=\"display:none\"></div>" );
		}

		// 显示Mini 对象
		// 获取内容
		StringBuffer strbufMiniList = new StringBuffer( "" ); // 缓冲区
		// Stays empty, and the page label stays blank, when no record query runs.
		String strPageNumText = ""; // 分页页码
		try {
			Setting objSetting = new Setting( );
			objSetting.setiTempletId(iTempletId);
			strbufMiniList.append( "<table style=\"line-height:25px\" width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">" );
			// -1 skips the parsing block unless the query below actually ran and returned 0.
			int iRet = -1;
			if( strOp.equals( "getMiniListType" ) || strOp.equals( "movenext" ) || strOp.equals( "moveprevious" ) ) {
				// Page 0 is treated as page 1 so the offset below is never negative.
				if( iCurPage == 0 ) iCurPage = 1;
				// This inline script looks up fmMinilist_N by id, so the form from getForm has to
				// be in the page before this markup.
				strHtml.append( "<script language=javascript>" );
				if(this.strCurName.equals("2")) {
					strHtml.append( "document.getElementById('fmMinilist_"+ iMiniList +"').g_curname.value='projects';" );
				}
				else if(this.strCurName.equals("3")) {
					strHtml.append( "document.getElementById('fmMinilist_"+ iMiniList +"').g_curname.value='accounts';" );
				}
				else if(this.strCurName.equals("4")) {
					strHtml.append( "document.getElementById('fmMinilist_"+ iMiniList +"').g_curname.value='contacts';" );
				}
				else if(this.strCurName.equals("5")) {
					strHtml.append( "document.getElementById('fmMinilist_"+ iMiniList +"').g_curname.value='scheduls';" );
				}
				else {
					// Names other than the codes 2 to 5 are script-escaped before going into the
					// quoted value.
					strHtml.append( "document.getElementById('fmMinilist_"+ iMiniList +"').g_curname.value='" + Tools.fn_chk_to_script(this.strCurName) + "';" );
				}
				strHtml.append( "</script>" );
				// Offset of the first record: page 3 with page size 10 gives (3 - 1) * 10 = 20.
				Integer begin = (iCurPage-1) * Integer.parseInt( strPagesize ) ; // 最小记录
				// strCurId and strEmployeeId are parsed here, so an empty or non-numeric value
				// throws and the method returns an empty string.
				iRet = objSetting.GetAssortQueryDescription( Integer.valueOf(strCurId), strCurName, begin, Integer.valueOf(strPagesize), Integer.valueOf(strEmployeeId), iKind, strQuerySect, iQueryType, strQueryValue, strSort, strDirection , iPosLog);
			}
			if(iRet == 0){
				String strXML = objSetting.getstrResultXML();
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder parser = factory.newDocumentBuilder();
				Document doc = parser.parse(
					new InputSource(
						new StringReader(
							"<?xml version=\"1.0\" encoding=\"utf-8\"?>"
								+ strXML)));

				Element root = doc.getDocumentElement();
				// Finds minilist elements at any depth, unlike the direct-children scan used for
				// the entry list.
				NodeList fields = root.getElementsByTagName("minilist");

				fields.getLength();
				// The reply must contain a totalnum element with text; otherwise item(0) is null
				// and the catch returns an empty string.
				NodeList totalnum = doc.getElementsByTagName("totalnum");

				if( Integer.parseInt(totalnum.item( 0 ).getFirstChild( ).getNodeValue( ).toString()) > 0 ) {
					// Ceiling division: 23 records with page size 10 gives 23 / 10 = 2, and the
					// remainder 3 raises it to 3.
					int totalpage = Integer.parseInt(totalnum.item( 0 ).getFirstChild( ).getNodeValue( ).toString())/Integer.parseInt(strPagesize);
					if(Integer.parseInt(totalnum.item( 0 ).getFirstChild( ).getNodeValue( ).toString())%Integer.parseInt(strPagesize) > 0 ) {
						totalpage++;
					}
					strHtml.append( "<script language=javascript>" );
					// The saved condition is placed in a double-quoted literal and passed through
					// the page's fn_chk_to_script before it is stored in g_oldcondi.
					strHtml.append( "document.getElementById('fmMinilist_"+ iMiniList +"').g_oldcondi.value=fn_chk_to_script(\"" + strSaveCondition + "\");" );
					strHtml.append( "document.getElementById('fmMinilist_"+ iMiniList +"').g_totalpage.value='" + totalpage + "';" );
					strHtml.append( "</script>" );
					// The page label is built as 1/totalpage, for example "1/3".
					strPageNumText = "1/" + String.valueOf(totalpage );
					for( int i = 0; i < fields.getLength( ); i ++ ) {
						// A datatype attribute overwrites g_curtype, so when several rows carry
						// one, the last row wins.
						if( fields.item( i ).getAttributes().getNamedItem( "datatype" ) != null ) {
							strHtml.append( "<script language=javascript>" );
							strHtml.append( "document.getElementById('fmMinilist_"+ iMiniList +"').g_curtype.value='" + fields.item( i ).getAttributes().getNamedItem( "datatype" ).getNodeValue( ) + "';" );
							strHtml.append( "</script>" );
						}
						// An element with no children is shown as an empty string instead of
						// throwing.
						if( fields.item( i ).getFirstChild( ) != null ) {
							strNodeValue = fields.item( i ).getFirstChild( ).getNodeValue( );
						}
						else {
							strNodeValue = "";
						}
						if( i == 0 ) {
							// The id must parse as an integer, or the whole method returns an
							// empty string.
							iFirstID = Integer.valueOf(fields.item( i ).getAttributes().getNamedItem( "id" ).getNodeValue().toString());
						}
						// 超过15个字符时截断显示
						String strTmp = null;
						if(strNodeValue.length() > 15) {
							strTmp = strNodeValue.substring(0,15) + "...";
						} else {
							strTmp = strNodeValue;
						}
						// Even rows use minilist1 and odd rows minilist, matching the rows that
						// cbgetTypeListDescription builds later.
						if( i % 2 == 0 ) {

							// The click handler reads g_curname and g_curtype from the form when
							// it is clicked, not when the row is built, and passes false as the
							// last showdetail argument.
							strbufMiniList.append(
								"<tr><td class=\"minilist1\" title=\""
									+ Tools.fn_chk_to_html(strNodeValue)
									+ "\" onmousedown=\"showdetail('"
									+ iMiniList
									+ "','"
									+ fields.item(i)
										.getAttributes()
										.getNamedItem("id")
										.getNodeValue()
										+ "',document.getElementById('fmMinilist_"+ iMiniList +"').g_curname.value,document.getElementById('fmMinilist_"+ iMiniList +"').g_curtype.value,'"
									+ Tools.fn_chk_to_script(Tools.HtmlEncode(strTmp))
									+ "',false)\" style=\"cursor:hand;\">"
									+ Tools.fn_chk_to_html(strTmp)
									+ "</td>");

								// The count column is added only for rows that have a count
								// attribute.
								if(fields.item(i).getAttributes().getNamedItem("count") != null) {
									strbufMiniList.append("<td class=\"minilist1\">"+fields.item(i).getAttributes().getNamedItem("count").getNodeValue()+"</td>");
								}

								strbufMiniList.append("</tr>");


						}
						else {
							strbufMiniList.append(
								"<tr><td class=\"minilist\" title=\""
									+ Tools.fn_chk_to_html(strNodeValue)
									+ "\" onmousedown=\"showdetail('"
									+ iMiniList
									+ "',"
									+ "'"
									+ fields.item(i)
										.getAttributes()
										.getNamedItem("id")
										.getNodeValue()
										+ "',document.getElementById('fmMinilist_"+ iMiniList +"').g_curname.value,document.getElementById('fmMinilist_"+ iMiniList +"').g_curtype.value,'"
									+ Tools.fn_chk_to_script(Tools.HtmlEncode(strTmp))
									+ "',false)\" style=\"cursor:hand;\">"
									+ Tools.fn_chk_to_html(strTmp)
									+ "</td>");
							if(fields.item(i).getAttributes().getNamedItem("count") != null) {
								strbufMiniList.append("<td class=\"minilist\">"+fields.item(i).getAttributes().getNamedItem("count").getNodeValue()+"</td>");
							}
							strbufMiniList.append("</tr>");
						}
					}

				}
				else {
					// With zero records the label reads "1/1" and the list table stays empty.
					strPageNumText = "1/1";
				}

			}

			strbufMiniList.append( "</table>" );
		}
		catch(Exception e ) {
			// Any failure replaces all output with an empty string, including the picker markup
			// built before the query.
			e.printStackTrace( );
			return "";
		}

		// 输出内容
		strHtml.append( "<tr><td><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">" );
		strHtml.append( "<tr><td>" );
		// cbgetTypeListDescription replaces the contents of this div with each new page.
		strHtml.append( "<div id=\"minilist_"+ iMiniList +"\" class=\"minilist\">" + strbufMiniList.toString( ) + "</div>" );
		strHtml.append( "</td></tr></table></td></tr>" );

		strHtml.append( "<tr><td height=\"10\"></td></tr>" ); //空一行

		strHtml.append( "<tr><td><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">" );
		strHtml.append( "<tr><td width=\"10\"></td>" );

		// The record-reply callback rewrites this label on every reply.
		strHtml.append( "<td align=\"left\"><div id=\"pagenum_"+ iMiniList +"\" class=\"pagenum\">" + strPageNumText + "</div></td>" );
		// These buttons call the paging functions that getMiniListJs generates, so that script
		// must be on the page as well.
		strHtml.append( "<td align=\"right\" width=\"40\"><div id=\"firstpage_"+ iMiniList +"\" class=\"pageoperator\" onclick=\"gotofirst('" + iMiniList +"');\" onmouseover=\"this.style.cursor='pointer';\">第一页</div></td>" );
		strHtml.append( "<td width=\"3\"></td>" );
		strHtml.append( "<td align=\"right\" width=\"40\"><div id=\"prevpage_"+ iMiniList +"\" class=\"pageoperator\" onclick=\"gotoprev('" + iMiniList +"');\" onmouseover=\"this.style.cursor='pointer';\">上一页</div></td>" );
		strHtml.append( "<td width=\"3\"></td>" );
		strHtml.append( "<td align=\"right\" width=\"40\"><div id=\"nextpage_"+ iMiniList +"\" class=\"pageoperator\" onclick=\"gotonext('" + iMiniList +"');\" onmouseover=\"this.style.cursor='pointer';\">下一页</div></td>" );
		strHtml.append( "<td width=\"3\"></td>" );
		strHtml.append( "<td align=\"right\" width=\"30\"><div id=\"lastpage_"+ iMiniList +"\" class=\"pageoperator\" onclick=\"gotolast('" + iMiniList +"');\" onmouseover=\"this.style.cursor='pointer';\">末页</div></td>" );
		strHtml.append( "<td width=\"3\"></td>" );
		strHtml.append( "</tr>" );
		strHtml.append( "</table></td></tr>" );

		// Closes the table and the tbmlBody div opened at the start.
		strHtml.append("</table></div>");
		return strHtml.toString();

	}

	/**
	 * Builds the face table tbmlFace_N, one clickable row per query entry. Rows are added only for
	 * the getMiniListFace and view operations; otherwise the table is returned with no rows.
	 * Returns an empty string if the lookup or parsing throws.
	 */
	public String getMiniListFace() {
		StringBuffer strHtml = new StringBuffer( "<table width=\"100%\" border=\"0\" cellspacing=\"7\" cellpadding=\"7\" id=\"tbmlFace_"+ iMiniList +"\">" );
		if( strOp.equals("getMiniListFace") || strOp.equals("view") ) {
			try{
				strHtml.append( "<tr><td height=\"10\"></td></tr>" );
				Setting objSetting = new Setting( );

				// Uses the same entry list as the getMiniListJs prefill, with the same need for
				// element children that carry type, id, name and datatype attributes.
				if(objSetting.GetAssortQueryName( iModel , iTempletId) == 0){

					String strXML = objSetting.getstrResultXML();

					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder parser = factory.newDocumentBuilder();
					Document doc = parser.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?>"+strXML)));
					Element root = doc.getDocumentElement();
					NodeList listnodes = root.getChildNodes();
					listnodes.getLength();
					for( int i = 0; i < listnodes.getLength(); i ++ ) {
						// Type "1" rows run Review for the whole model; under co_SCHEDULS they
						// call showList() first.
						if( listnodes.item(i).getAttributes().getNamedItem("type").getNodeValue().toString().equals("1") ) {
							if(iModel == Tools.co_SCHEDULS) {
								strHtml.append( "<tr style=\"heignt:25px\" ><td class=\"assortquerypop\" style=\"heignt:25px;cursor:hand;\" onclick=\"showList();Review('"+ iMiniList +"','" + iModel + "','0','','','','','')\">所有" + listnodes.item( i ).getFirstChild( ).getNodeValue( ) + "</td></tr>" );
							}
							else {
								strHtml.append( "<tr style=\"heignt:25px\"><td class=\"assortquerypop\" style=\"heignt:25px;cursor:hand;\" onclick=\"Review('"+ iMiniList +"','" + iModel + "','0','','','','','')\">所有" + listnodes.item( i ).getFirstChild( ).getNodeValue( ) + "</td></tr>" );
							}
						}
						else if(iModel == Tools.co_SCHEDULS) {
							// Under co_SCHEDULS a query row resets paging, sets the label, loads
							// the entry with kind '0', query field '6' and a today##today range,
							// then swaps the face for the body.
							strHtml.append( "<tr ><td class=\"assortquerypop\" style=\"heignt:25px;cursor:hand;\" onclick=\"document.getElementById('fmMinilist_"+ iMiniList +"').g_curpage.value='0';document.getElementById('fmMinilist_"+ iMiniList +"').g_totalpage.value='0';document.getElementById('minilisttxt_"+ iMiniList +"').innerHTML='" + listnodes.item( i ).getFirstChild( ).getNodeValue( ) + "查询';getTypeListDescription('"+ iMiniList +"','" + listnodes.item( i ).getAttributes().getNamedItem( "id" ).getNodeValue( ).toString() + "','" + listnodes.item( i ).getAttributes().getNamedItem( "datatype" ).getNodeValue( ).toString() + "','" + listnodes.item( i ).getAttributes().getNamedItem( "name" ).getNodeValue( ).toString() + "','0','6','',fooCalendar.getToday()+'##'+fooCalendar.getToday(),'','');document.getElementById('tbmlFace_"+ iMiniList +"').style.display='none';document.getElementById('tbmlBody_"+ iMiniList +"').style.display='';\">" + listnodes.item( i ).getFirstChild( ).getNodeValue( ) + "查询</td></tr>" );
						}
						else {
							// Other query rows also write the datatype and name into the form
							// first, then load the entry with empty filter arguments and swap the
							// face for the body.
							strHtml.append( "<tr style=\"heignt:25px\"><td class=\"assortquerypop\" style=\"heignt:25px;cursor:hand;\" onclick=\"document.getElementById('fmMinilist_"+ iMiniList +"').g_curtype.value='" + listnodes.item( i ).getAttributes().getNamedItem( "datatype" ).getNodeValue( ).toString() + "';document.getElementById('fmMinilist_"+ iMiniList +"').g_curname.value='" + listnodes.item( i ).getAttributes().getNamedItem( "name" ).getNodeValue( ).toString() + "';document.getElementById('fmMinilist_"+ iMiniList +"').g_curpage.value='0';document.getElementById('fmMinilist_"+ iMiniList +"').g_totalpage.value='0';document.getElementById('minilisttxt_"+ iMiniList +"').innerHTML='" + listnodes.item( i ).getFirstChild( ).getNodeValue( ) + "查询';getTypeListDescription('"+ iMiniList +"','" + listnodes.item( i ).getAttributes().getNamedItem( "id" ).getNodeValue( ).toString() + "','" + listnodes.item( i ).getAttributes().getNamedItem( "datatype" ).getNodeValue( ).toString() + "','" + listnodes.item( i ).getAttributes().getNamedItem( "name" ).getNodeValue( ).toString() + "','','','','','','');document.getElementById('tbmlFace_"+ iMiniList +"').style.display='none';document.getElementById('tbmlBody_"+ iMiniList +"').style.display='';\">" + listnodes.item( i ).getFirstChild( ).getNodeValue( ) + "查询</td></tr>" );
						}
					}

					strHtml.append( "<tr><td class=\"assortquerypop\" height=\"5\"></td></tr>"	);
					listnodes = null;
					root = null;
					doc = null;
					parser = null;
				}
				objSetting = null;
			}
			catch(Exception e ) {
				e.printStackTrace( );
				return "";
			}
		}
		strHtml.append( "</table></div>" );
		return strHtml.toString( );
	}

	/**
	 * Emits the hidden inputs that hold the widget's client-side state; every generated function
	 * reaches them as properties of the form element. It also stores the page size for
	 * getMiniListHtml, and text values are HTML-escaped with Tools.fn_chk_to_html.
	 */
	public String getForm( String strPagesize ) {
		this.strPagesize = strPagesize;
		StringBuffer strHtml = new StringBuffer( "" );
		strHtml.append( "<form id=\"fmMinilist_"+ iMiniList +"\" action=\"\" method=get>" );
		// Starts at "0"; getMiniListType sets it to request one automatic detail view.
		strHtml.append( "<input type=hidden id=\"g_showdetail\" name=\"g_showdetail\" value=\"0\">" );
		strHtml.append("<input type=hidden id=\"g_isshowdiv\" name=\"g_isshowdiv\" value=\"true\">");
		// Java prints the boolean as "true" or "false".
		strHtml.append("<input type=hidden id=\"g_isdispself\" name=\"g_isdispself\" value=\"" + bDispSelf + "\">" );
		strHtml.append("<input type=hidden id=\"g_curid\" name=\"g_curid\" value=\"" + Tools.fn_chk_to_html(strCurId) + "\">" );
		// Filled from the first entry by getMiniListJs, so that method must run first for this
		// field to be set.
		strHtml.append("<input type=hidden id=\"g_curtype\" name=\"g_curtype\" value=\"" + Tools.fn_chk_to_html(strCurType) + "\">" );
		strHtml.append( "<input type=hidden id=\"g_curname\" name=\"g_curname\" value=\"" + Tools.fn_chk_to_html(this.strCurName) + "\">" );
		// Paging always starts at zero-based page 0 with an unknown page count.
		strHtml.append( "<input type=hidden id=\"g_curpage\" name=\"g_curpage\" value=\"0\">" );
		strHtml.append( "<input type=hidden id=\"g_totalpage\" name=\"g_totalpage\" value=\"0\">" );
		// The callback divides by this value and gotonext compares against the result, so it
		// should be a positive integer string.
		strHtml.append( "<input type=hidden id=\"g_pagesize\" name=\"g_pagesize\" value=\"" + Tools.fn_chk_to_html(strPagesize) + "\">" );
		// A value other than '' or '0' makes the first automatic detail view show this object
		// instead of the first row.
		strHtml.append( "<input type=hidden id=\"g_objectid\" name=\"g_objectid\" value=\"" + Tools.fn_chk_to_html(strObjectId) + "\">" );
		strHtml.append( "<input type=hidden id=\"g_oldcondi\" name=\"g_oldcondi\" value=\"" + Tools.fn_chk_to_html(strSaveCondition) + "\">" );
		strHtml.append( "<input type=hidden id=\"g_kind\" name=\"g_kind\" value=\"" + iKind + "\">" );
		strHtml.append( "<input type=hidden id=\"g_qfld\" name=\"g_qfld\" value=\"" + Tools.fn_chk_to_html(strQuerySect) + "\">" );
		strHtml.append( "<input type=hidden id=\"g_qtype\" name=\"g_qtype\" value=\"" + iQueryType + "\">" );
		strHtml.append( "<input type=hidden id=\"g_qvalue\" name=\"g_qvalue\" value=\"" + Tools.fn_chk_to_html(strQueryValue) + "\">" );
		strHtml.append( "<input type=hidden id=\"g_sort\" name=\"g_sort\" value=\"" + Tools.fn_chk_to_html(strSort) + "\">" );
		strHtml.append( "<input type=hidden id=\"g_direction\" name=\"g_direction\" value=\"" + Tools.fn_chk_to_html(strDirection) + "\">" );
		strHtml.append( "</form>" );
		return strHtml.toString( );
	}

	public int getiMiniList( ) {
		return iMiniList;
	}
	public String getstrEmployeeId( ) {
		return strEmployeeId;
	}
	/**
	 * The value is fixed as text into the generated script and parsed as an integer for the record
	 * query, so it must be numeric.
	 */
	public void setstrEmployeeId( String strEmployeeId ) {
		this.strEmployeeId = strEmployeeId;
	}
	public String getstrObjectId( ) {
		return strObjectId;
	}
	public void setstrObjectId( String strObjectId ) {
		this.strObjectId = strObjectId;
	}
	public Integer getiModel( ) {
		return iModel;
	}
	public void setiModel( Integer iModel ) {
		this.iModel = iModel;
	}
	public Integer getiTempletId( ) {
		return iTempletId;
	}
	public void setiTempletId( Integer iTempletId ) {
		this.iTempletId = iTempletId;
	}
	public String getstrOp( ) {
		return strOp;
	}
	/**
	 * Selects the server-side work: getMiniListType, getMiniListFace, movenext and moveprevious
	 * prefill the dropdown; getMiniListType, movenext and moveprevious fetch records;
	 * getMiniListFace and view build the face table.
	 */
	public void setstrOp( String strOp ) {
		this.strOp = strOp;
	}
	public int getiKind( ) {
		return iKind;
	}
	public void setiKind( int iKind ) {
		this.iKind = iKind;
	}
	public String getstrQuerySect( ) {
		return strQuerySect;
	}
	public void setstrQuerySect( String strQuerySect ) {
		this.strQuerySect = strQuerySect;
	}
	public String getstrQueryValue( ) {
		return strQueryValue;
	}
	public void setstrQueryValue( String strQueryValue ) {
		this.strQueryValue = strQueryValue;
	}
	public Integer getiQueryType( ) {
		return iQueryType;
	}
	public void setiQueryType( Integer iQueryType ) {
		this.iQueryType = iQueryType;
	}
	public String getstrSort( ) {
		return strSort;
	}
	public void setstrSort( String strSort ) {
		this.strSort = strSort;
	}
	public String getstrDirection( ) {
		return strDirection;
	}
	public void setstrDirection( String strDirection ) {
		this.strDirection = strDirection;
	}
	public int getiCurPage( ) {
		return iCurPage;
	}
	/**
	 * One-based; 0 is treated as 1 by getMiniListHtml.
	 */
	public void setiCurPage( int iCurPage ) {
		this.iCurPage = iCurPage;
	}
	public String getstrCurName( ) {
		return this.strCurName;
	}
	public void setstrCurName( String strCurName ) {
		this.strCurName = strCurName;
	}
	public String getstrCurType( ) {
		return strCurType;
	}
	public void setstrCurType( String strCurType ) {
		this.strCurType = strCurType;
	}
	public String getstrCurId( ) {
		return this.strCurId;
	}
	/**
	 * Must be an integer string when a record query runs, since it is parsed with Integer.valueOf.
	 */
	public void setstrCurId( String strCurId ) {
		this.strCurId = strCurId;
	}
	public Integer getiFirstID( ) {
		return iFirstID;
	}
	public void setiFirstID( Integer iFirstID ) {
		this.iFirstID = iFirstID;
	}
	public boolean getbDispSelf(){
		return this.bDispSelf;
	}
	public void setbDispSelf(boolean bDispSelf){
		this.bDispSelf = bDispSelf;
	}
	public String getstrCallback( ) {
		return this.strCallback;
	}
	/**
	 * Pass a function name without parentheses; the generated code adds "()" itself.
	 */
	public void setstrCallback( String strCallback ) {
		this.strCallback = strCallback;
	}
	public boolean getbCustomDlgFunc( ) {
		return this.bCustomDlgFunc;
	}
	public void setbCustomDlgFunc( boolean bCustomDlgFunc ) {
		this.bCustomDlgFunc = bCustomDlgFunc;
	}
	public String getstrDlgFuncName( ) {
		return this.strDlgFuncName;
	}
	/**
	 * Used verbatim as a JavaScript function name in the dropdown rows when bCustomDlgFunc is
	 * true.
	 */
	public void setstrDlgFuncName( String strDlgFuncName ) {
		this.strDlgFuncName = strDlgFuncName;
	}
	public Integer getiPosLog(){
		return this.iPosLog;
	}
	public void setiPosLog(Integer iPosLog){
		this.iPosLog = iPosLog;
	}
}
