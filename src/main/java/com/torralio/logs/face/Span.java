/*
 * Renders an HTML span that can hold a nested radio and checkbox, an optional link, a model field
 * shown as label text, and a fixed trailing string. Show prints to the JspWriter and GetPage
 * returns the same markup as a string. The overloads without a ModelEx skip the nested controls
 * and all field lookups. The link is a javascript call when strOnClick is set, a plain href when
 * only strHref is set, and otherwise absent. Print failures collect in strErrMsg.
 */
package com.torralio.logs.face;

import com.torralio.logs.ModelEx;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 *类名:Span
 *描述:标签控件
 */
public class Span
{
  // --------------------------------------------属性
	/**
	 * 属性:strVarName
	 * 控件变量名
	 */
	private String strVarName		= "";
	/**
	 * 属性:strVarId
	 * 控件id
	 */
	private String strVarId 		= "";
	/**
	 * 属性:strClassName
	 * 控件类名
	 */
	private String strClassName 	= "";
	/**
	 * 属性:strCSS
	 * 控件附加样式
	 */
	private String strCSS            	= "";
	/**
	 * 属性:strOnClick
	 * 控件onclick要调用的脚本
	 */
	private String strOnClick 		= "";
	/**
	 * 属性:strActionParam
	 * onclick的参数
	 */
	private String strActionParam 	= "";
	/**
	 * 属性:strMisc
	 * 杂项，可以是扩展需要
	 */
	private String strMisc			= "";
	
	/**
	 * 属性:strHref
	 * 链接地址
	 * 当strOnClick属性不为空时，优先显示onclick类型的；否则当这个属性不为空时，显示成href样式。
	 */
	private String  strHref			= "";
	
	/**
	 * 属性:strHrefPropName
	 * 控件对应表的属性名(href)
	 */
	private String strHrefPropName 	= "";
	/**
	 * 属性:strTextPropName
	 * 控件对应表的属性名(显示的标签文字)
	 * 注意，这个属性可以是空值。如果是空值的话，就不输出标签文字，这样就可以靠strAppend这个属性自己设定内容了。
	 */
	private String strTextPropName	= "";
	/**
	 * 属性:strTitlePropName
	 * 控件对应表的属性名(鼠标提示)
	 */
	private String strTitlePropName = "";
	/**
	 * 属性:strAppend
	 *追加在<span></span>，这对标签的中间。注意，即使设定了strTextPropName，strAppend的内容也跟在strTextPropName的后面。
	 */
	private String strAppend		= "";

	/**
	 * 属性:oCheckbox
	 * Checkbox对象
	 */
	private Checkbox oCheckbox		= null;
	
	/**
	 * 属性:oRadio
	 * Radio对象
	 */
	private Radio  oRadio			= null;
	
	/**
	 * 属性:strErrMsg
	 * 错误信息
	 */
	private String strErrMsg 		= "";
	/**
	 * 构造函数
	 */
	public Span()
	{
		// With this constructor the span and both nested controls have a null writer. Calling
		// setout on the span later does not reach oRadio or oCheckbox.
		oCheckbox 	= new Checkbox();
		oRadio  	= new Radio();
	}
	/**
	 * 构造函数
	 */
	public Span(HttpServletRequest req,HttpServletResponse resp,JspWriter opage,ServletContext app)
	{
		request 	= req;
	    response 	= resp;
	    out  		= opage;
	    application = app;
	    
	    // The nested controls get this span's page objects now, and later setout calls on the span
	    // do not update them.
	    oCheckbox 	= new Checkbox(req,resp,opage,app);
	    oRadio  	= new Radio(req,resp,opage,app);
	}
	
	/**
	 * 函数:Show
	 * 描述:显示本控件
	 * 属性:oTmpObject	ModelEx	模型对象
	 * 属性:strDivId	String	传给onclick脚本的div id
	 */
	public void Show(ModelEx oTmpObject,String strDivId)
	{
		try{
			out.print( "<span ");
			out.print( strVarName.equals("") ? "" : "name=\"" + strVarName + "\" ");
			out.print( strVarId.equals("") ? "" : "id=\"" + strVarId + "\" ");
			out.print( strClassName.equals("") ? "" : "class=\"" + strClassName + "\" ");
			out.print( strCSS.equals("") ? "" : " " + strCSS + " ");
			out.print( strMisc.equals("") ? "" : " " + strMisc + " ");
			// println puts a newline after the opening tag, so the output of Show differs from
			// GetPage only in whitespace.
			out.println( ">");
			
			// The radio is rendered with an empty selection list, so it never gets the checked
			// attribute here. While its bShow is false it prints nothing.
			oRadio.Show(oTmpObject, "");
			oCheckbox.Show(oTmpObject, "");

			// strOnClick takes precedence over strHref, so at most one link is opened. The
			// matching check after the label closes it.
			if(!strOnClick.equals(""))
			{
				// Example: strOnClick openLog and strDivId d1 start the link as
				// href="javascript:openLog('d1','". The encoded field named by strHrefPropName
				// follows, and strDivId is inserted as given.
				out.print( "<a href=\"javascript:" + strOnClick+"('" + strDivId +"','");
				//控件对应表的属性名
				out.print( strHrefPropName.equals("") ? "" : com.torralio.logs.face.Tools.fn_chk_to_script(com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strHrefPropName)))));
				// Closes the call and opens the title, which holds the encoded label field plus a
				// space, then the encoded title field.
				out.print( strOnClick.equals("") ? "" : "')\" title=\"");
				//控件对应表的属性名  
				out.print( strTextPropName.equals("") ? "" : com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strTextPropName))) + " ");
				//控件对应表的属性名  
				out.print( strTitlePropName.equals("") ? "" : com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strTitlePropName))));
				out.print( "\">");
			}
			else if(!strHref.equals(""))
			{
				// The encoded href field is appended directly after strHref. For example, with
				// strHref ending in id= the field supplies the id value.
				out.print( "<a href=\"" + strHref);
				//控件对应表的属性名
				out.print( strHrefPropName.equals("") ? "" : com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strHrefPropName))));
				out.print( "\" title=\"");
				//控件对应表的属性名  
				out.print( strTextPropName.equals("") ? "" : com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strTextPropName))) + "：");
				//控件对应表的属性名  
				out.print( strTitlePropName.equals("") ? "" : com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strTitlePropName))));
				out.print( "\">");
			}
			// The label text follows the link opening. With strTextPropName empty only strAppend
			// appears, which is how custom content is supplied.
			out.print( strTextPropName.equals("") ? "" : com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strTextPropName))));
			out.print( strAppend);
			
			// Closes the anchor under the same condition that opened it, so the tags stay
			// balanced.
			if(!strOnClick.equals("") || !strHref.equals(""))
			{
				out.print( "</a>");
			}
			out.print( "</span>");
		}
		catch(IOException ie)
		{
			ie.printStackTrace();
			this.AddErr("Show失败，出错信息是" + ie.getMessage());
		}
	}
	/**
	 * 函数:Show
	 * 描述:显示本控件(不绑定模型对象)
	 */
	public void Show()
	{
		// Model-free form with no nested controls and no field lookups. The javascript call takes
		// no arguments, and only strAppend fills the span.
		try{
			out.print( "<span ");
			out.print( strVarName.equals("") ? "" : "name=\"" + strVarName + "\" ");
			out.print( strVarId.equals("") ? "" : "id=\"" + strVarId + "\" ");
			out.print( strClassName.equals("") ? "" : "class=\"" + strClassName + "\" ");
			out.print( strCSS.equals("") ? "" : " " + strCSS + " ");
			out.print( strMisc.equals("") ? "" : " " + strMisc + " ");
			out.println( ">");
			if(!strOnClick.equals(""))
			{
				out.print( "<a href=\"javascript:" + strOnClick+"()");
				out.print( "\">");
			}
			else if(!strHref.equals(""))
			{
				out.print( "<a href=\"" + strHref);
				out.print( "\">");
			}
			out.print( strAppend);
			
			if(!strOnClick.equals("") || !strHref.equals(""))
			{
				out.print( "</a>");
			}
			out.print( "</span>");
		}
		catch(IOException ie)
		{
			ie.printStackTrace();
			this.AddErr("Show失败，出错信息是" + ie.getMessage());
		}
	}
	
	/**
	 * 函数:ShowOnClick
	 * 描述:显示参数
	 * 属性:oTmpObject	ModelEx	临时的模型对象
	 */
	public void ShowOnClick(ModelEx oTmpObject)
	{
		try
		{
			if(strActionParam.equals(""))
				return;
			// Same comma-separated argument builder as in Radio: each named field is encoded,
			// quoted and separated by commas. Show and GetPage build their own two-argument call
			// from strDivId and the href field instead of this list.
			String[] strParamList =strActionParam.split(",");
			for(int iNow = 0;iNow<strParamList.length ;iNow++)
			{
				String strTemp=com.torralio.logs.face.Tools.fn_chk_to_script(com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strParamList[iNow]))));
	    		out.print(strParamList[iNow].equals("") ? "" : "'" + strTemp + "'");
				if(strParamList.length >= 1)
				{
					if(iNow != strParamList.length-1)
					{
						out.print(",");
					}
				}
			}
			
		}
		catch(IOException ie)
		{
			ie.printStackTrace();
			this.AddErr("ShowOnClick失败，出错信息是" + ie.getMessage());
		}
	}
	
	/**
	 * 函数:GetPage
	 * 描述:取得页面代码，然后页面打印
	 * 属性:oTmpObject	ModelEx	模型对象
	 * 属性:strDivId	String	传给onclick脚本的div id
	 */
	public String GetPage(ModelEx oTmpObject,String strDivId)
	{
		// String form of Show(ModelEx, String), with the same branches and order but no newline
		// after the opening tag. The nested radio adds its GetPage result, which is "" while it is
		// hidden.
		StringBuffer strbufHTML = new StringBuffer();
		
		strbufHTML.append("<span ");
		strbufHTML.append(strVarName.equals("") ? "" : "name=\"" + strVarName + "\" ");
		strbufHTML.append(strVarId.equals("") ? "" : "id=\"" + strVarId + "\" ");
		strbufHTML.append(strClassName.equals("") ? "" : "class=\"" + strClassName + "\" ");
		strbufHTML.append(strCSS.equals("") ? "" : " " + strCSS + " ");
		strbufHTML.append(strMisc.equals("") ? "" : " " + strMisc + " ");
		strbufHTML.append(">");
		
		strbufHTML.append(oRadio.GetPage(oTmpObject, ""));
		strbufHTML.append(oCheckbox.GetPage(oTmpObject, ""));
		
		if(!strOnClick.equals(""))
		{
			strbufHTML.append( "<a href=\"javascript:" + strOnClick+"('" + strDivId +"','");
			//控件对应表的属性名
			strbufHTML.append( strHrefPropName.equals("") ? "" : com.torralio.logs.face.Tools.fn_chk_to_script(com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strHrefPropName)))));
			strbufHTML.append( strOnClick.equals("") ? "" : "')\" title=\"");
			//控件对应表的属性名  
			strbufHTML.append( strTextPropName.equals("") ? "" : com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strTextPropName))) + " ");
			//控件对应表的属性名  
			strbufHTML.append( strTitlePropName.equals("") ? "" : com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strTitlePropName))));
			strbufHTML.append( "\">");
		}
		else if(!strHref.equals(""))
		{
			strbufHTML.append( "<a href=\"" + strHref);
			//控件对应表的属性名
			strbufHTML.append( strHrefPropName.equals("") ? "" : com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strHrefPropName))));
			strbufHTML.append( "\" title=\"");
			//控件对应表的属性名  
			strbufHTML.append( strTextPropName.equals("") ? "" : com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strTextPropName))) + "：");
			//控件对应表的属性名  
			strbufHTML.append( strTitlePropName.equals("") ? "" : com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strTitlePropName))));
			strbufHTML.append( "\">");
		}
		strbufHTML.append( strTextPropName.equals("") ? "" : com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strTextPropName))));
		strbufHTML.append( strAppend);
		
		if(!strOnClick.equals("") || !strHref.equals(""))
		{
			strbufHTML.append( "</a>");
		}
		strbufHTML.append( "</span>");
		return strbufHTML.toString();
	}
	public String GetPage()
	{
		// String form of Show(), producing the same model-free markup.
		StringBuffer strbufHTML = new StringBuffer();
		
		strbufHTML.append( "<span ");
		strbufHTML.append( strVarName.equals("") ? "" : "name=\"" + strVarName + "\" ");
		strbufHTML.append( strVarId.equals("") ? "" : "id=\"" + strVarId + "\" ");
		strbufHTML.append( strClassName.equals("") ? "" : "class=\"" + strClassName + "\" ");
		strbufHTML.append( strCSS.equals("") ? "" : " " + strCSS + " ");
		strbufHTML.append( strMisc.equals("") ? "" : " " + strMisc + " ");
		strbufHTML.append( ">");
		if(!strOnClick.equals(""))
		{
			strbufHTML.append( "<a href=\"javascript:" + strOnClick+"()");
			strbufHTML.append( "\">");
		}
		else if(!strHref.equals(""))
		{
			strbufHTML.append( "<a href=\"" + strHref);
			strbufHTML.append( "\">");
		}
		strbufHTML.append( strAppend);
		
		if(!strOnClick.equals("") || !strHref.equals(""))
		{
			strbufHTML.append( "</a>");
		}
		strbufHTML.append( "</span>");
		return strbufHTML.toString();
	}
	
	/**
	 * 函数:GetOnClick
	 * 描述:取得事件参数
	 * 属性:oTmpObject	ModelEx	临时的模型对象
	 */
	public String GetOnClick(ModelEx oTmpObject)
	{
		StringBuffer strbufHTML = new StringBuffer();
		
		if(strActionParam.equals(""))
			return "";
		// Returns what ShowOnClick would print. For example, "id,,name" yields the quoted first
		// value, two commas, then the quoted last value.
		String[] strParamList =strActionParam.split(",");
		for(int iNow = 0;iNow<strParamList.length ;iNow++)
		{
			String strTemp=com.torralio.logs.face.Tools.fn_chk_to_script(com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strParamList[iNow]))));
    		strbufHTML.append(strParamList[iNow].equals("") ? "" : "'" + strTemp + "'");
			if(strParamList.length >= 1)
			{
				if(iNow != strParamList.length-1)
				{
					strbufHTML.append(",");
				}
			}
		}
		return strbufHTML.toString();
	}
	
	/**
	 * 函数:AddErr
	 * 描述:增加错误信息。
	 * 属性:strNewErrMsg:String类型。待增加的错误信息
	 */
	private void AddErr(String strNewErrMsg)
	{
		// Joins messages with "; " so that a second print failure does not overwrite the first.
		if(strErrMsg.equals(""))
		{
			strErrMsg = strNewErrMsg;
		}
		else
		{
			strErrMsg = strErrMsg + "; " + strNewErrMsg;
		}
	}
	/**
	 * 函数:getstrErrMsg
	 * 描述:取得错误信息
	 * 无属性
	 */ 
	public String getstrErrMsg()
	{
		return this.strErrMsg;
	}
	/**
	 * 函数:setstrErrMsg
	 * 描述:设置错误信息
	 * 属性:strErrMsg:String类型。待设置的错误信息
	 */
	public void setstrErrMsg(String strErrMsg)
	{
		this.strErrMsg = strErrMsg;
	}

	
	public String getstrVarName()
	{
		return this.strVarName;
	}
	public void setstrVarName(String strVarName)
	{
		this.strVarName = strVarName;
	}
	
	public String getstrVarId()
	{
		return this.strVarId;
	}
	public void setstrVarId(String strVarId)
	{
		this.strVarId = strVarId;
	}
	
	public String getstrClassName()
	{
		return this.strClassName;
	}
	public void setstrClassName(String strClassName)
	{
		this.strClassName = strClassName;
	}
	
	public String getstrCSS()
	{
		return this.strCSS;
	}
	public void setstrCSS(String strCSS)
	{
		this.strCSS = strCSS;
	}
	
	public String getstrMisc()
	{
		return this.strMisc;
	}
	public void setstrMisc(String strMisc)
	{
		this.strMisc = strMisc;
	}
	
	public String getstrOnClick()
	{
		return this.strOnClick;
	}
	public void setstrOnClick(String strOnClick)
	{
		this.strOnClick = strOnClick;
	}
	
	public String getstrActionParam()
	{
		return this.strActionParam;
	}
	public void setstrActionParam(String strActionParam)
	{
		this.strActionParam = strActionParam;
	}
	
	
	
	
	/**
	 * 属性:strHref
	 * 链接地址
	 * 当strOnClick属性不为空时，优先显示onclick类型的；否则当这个属性不为空时，显示成href样式。
	 */
	public String getstrHref()
	{
		return this.strHref;
	}
	public void setstrHref(String strHref)
	{
		this.strHref = strHref;
	}
	
	/**
	 * 属性:strHrefPropName
	 * 控件对应表的属性名(href)
	 */
	public String getstrHrefPropName()
	{
		return this.strHrefPropName;
	}
	public void setstrHrefPropName(String strHrefPropName)
	{
		this.strHrefPropName = strHrefPropName;
	}
	
	/**
	 * 属性:strTextPropName
	 * 控件对应表的属性名(显示的标签文字)
	 */
	public String getstrTextPropName()
	{
		return this.strTextPropName;
	}
	public void setstrTextPropName(String strTextPropName)
	{
		this.strTextPropName = strTextPropName;
	}
	
	/**
	 * 属性:strTitlePropName
	 * 控件对应表的属性名(鼠标提示)
	 */
	public String getstrTitlePropName()
	{
		return this.strTitlePropName;
	}
	public void setstrTitlePropName(String strTitlePropName)
	{
		this.strTitlePropName = strTitlePropName;
	}
	
	/**
	 * 属性:strAppend
	 *追加在<span></span>，这对标签的中间
	 */
	public String getstrAppend()
	{
		return this.strAppend;
	}
	public void setstrAppend(String strAppend)
	{
		this.strAppend = strAppend;
	}
	
	
	/**
	 * 属性:oCheckbox
	 * Checkbox对象
	 */
	public Checkbox getoCheckbox()
	{
		return this.oCheckbox;
	}
	/**
	 * The replacement is used as is by later Show and GetPage calls and does not receive this
	 * span's page objects.
	 */
	public void setoCheckbox(Checkbox oCheckbox)
	{
		this.oCheckbox = oCheckbox;
	}
	
	/**
	 * 属性:oRadio
	 * Radio对象
	 */
	public Radio getoRadio()
	{
		return this.oRadio;
	}
	public void setoRadio(Radio oRadio)
	{
		this.oRadio = oRadio;
	}
	
	
	/**
	 * out is the only page object the rendering methods use. The nested controls keep their own
	 * references.
	 */
	private JspWriter out      		= null;
	private HttpServletRequest request		= null; 
	private HttpServletResponse response	= null; 
	private ServletContext 		application 	= null;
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
	
}
