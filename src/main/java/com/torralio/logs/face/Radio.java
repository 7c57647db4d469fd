/*
 * Renders one HTML radio input bound to a ModelEx row, either printed straight to a JspWriter by
 * Show or returned as a string by GetPage. Settings live in string fields set through the setters,
 * and an empty string leaves the matching attribute out. The value attribute and the checked test
 * both read the field named by strServerVar. The onclick argument list is built from the fields
 * named in strActionParam. Nothing is emitted until bShow is set to true, and print failures are
 * appended to strErrMsg instead of being thrown.
 */
package com.torralio.logs.face;

import com.torralio.logs.ModelEx;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

public class Radio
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
	private String strCSS                 	= "";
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
	 * 属性:strServerVar
	 * 服务器变量名
	 */
	private String strServerVar		= "";
	/**
	 * 属性:bShow
	 * 是否显示本控件
	 */
	private boolean bShow = false;
	
	/**
	 * 属性:strErrMsg
	 * 错误信息
	 */
	private String strErrMsg 		= "";
	
	
	/**
	 * 构造函数
	 */
	public Radio()
	{
	}
	/**
	 * Stores the page objects, but only the writer is read by Show and ShowOnClick; GetPage and
	 * GetOnClick work without it. With the no-argument constructor the writer stays null until
	 * setout is called.
	 */
	public Radio(HttpServletRequest req,HttpServletResponse resp,JspWriter opage,ServletContext app)
	{
		request 	= req;
	    response 	= resp;
	    out  		= opage;
	    application = app;
	}
	
	/**
	 * 函数:Show
	 * 描述:显示本控件
	 * 属性:oTmpObject	ModelEx	模型对象
	 * 属性:strSelIds		String	所选值，以逗号分隔
	 */
	public void Show(ModelEx oTmpObject,String strSelIds)
	{
		try{
			// bShow defaults to false, so a radio that was never switched on prints nothing at
			// all.
			if(bShow == false)
			{
				return;
			}
			String[] strSelIdsList;
			out.print("<input type=\"radio\" ");
			out.print(strVarName.equals("") ? "" : " name=\"" + strVarName + "\" ");
			out.print(strVarId.equals("") ? "" : " id=\"" + strVarId + "\" ");
			out.print(strClassName.equals("") ? "" : " class=\"" + strClassName + "\" ");
			out.print(strServerVar.equals("") ? "" : " value=\"" + com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strServerVar))) + "\" ");
			// The call is opened here and closed after ShowOnClick writes the argument list in
			// between. ShowOnClick runs even when strOnClick is empty.
			out.print(strOnClick.equals("") ? "" : " onclick=\"" + strOnClick + "(");
			//事件参数
			ShowOnClick(oTmpObject);
			out.print(strOnClick.equals("") ? "" : ")\" ");
			out.print(strCSS.equals("") ? "" : " " + strCSS + " ");
			out.print(strMisc.equals("") ? "" : " " + strMisc + " ");
			//选中状态
			if(!strSelIds.equals(""))
			{
				// strSelIds must be non-null, and an empty string skips this test. Each id is
				// compared as an Integer with the field named by strServerVar, so "07" matches 7.
				// A non-numeric id or field value throws NumberFormatException, which the
				// IOException handler does not catch. Example: "3,,7" against field value 7 skips
				// "3", ignores the empty entry and prints checked at "7".
				strSelIdsList = strSelIds.split(",");
				for(int i=0;i<strSelIdsList.length;i++)
				{
					if((strSelIdsList[i].equals(""))==false)
					{
						if(	Integer.valueOf(oTmpObject.Field(strServerVar).toString()).equals(Integer.valueOf(strSelIdsList[i]))	)
						{
							out.print(" checked ");
							break;
						}
					}
				}
			}
			out.println( ">" );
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
			// An empty strActionParam prints nothing, which leaves an empty call such as fn().
			if(strActionParam.equals(""))
				return;
			// Each name is looked up on the model, passed through HtmlEncode and then
			// fn_chk_to_script, and printed in single quotes. Example: "id,name" prints 'v1','v2'.
			// split drops trailing empty entries, so "id,name," gives the same two values. An
			// inner empty entry, as in "id,,name", still gets its comma but no quoted value, and
			// Field is still called with the empty name.
			String[] strParamList =strActionParam.split(",");
			for(int iNow = 0;iNow<strParamList.length ;iNow++)
			{
				String strTemp=com.torralio.logs.face.Tools.fn_chk_to_script(com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strParamList[iNow]))));
	    		out.print(strParamList[iNow].equals("") ? "" : "'" + strTemp + "'");
				// Inside the loop there is always at least one entry, so this writes a comma after
				// every entry except the last.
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
	 * 属性:strSelIds		String	所选值，以逗号分隔
	 */
	public String GetPage(ModelEx oTmpObject,String strSelIds)
	{
		// Builds the same markup as Show, but returns it with no trailing newline and needs no
		// writer. It returns "" when bShow is false.
		StringBuffer strbufHTML = new StringBuffer();
		String[] strSelIdsList;
		
		if(bShow == false)
		{
			return "";
		}
		
		strbufHTML.append( "<input type=\"radio\" ");
		strbufHTML.append( strVarName.equals("") ? "" : " name=\"" + strVarName + "\" ");
		strbufHTML.append( strVarId.equals("") ? "" : " id=\"" + strVarId + "\" ");
		strbufHTML.append( strClassName.equals("") ? "" : " class=\"" + strClassName + "\" ");
		strbufHTML.append( strServerVar.equals("") ? "" : " value=\"" + com.torralio.logs.face.Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strServerVar))) + "\" ");
		strbufHTML.append( strOnClick.equals("") ? "" : " onclick=\"" + strOnClick + "(");
		//事件参数
		strbufHTML.append(GetOnClick(oTmpObject));
		strbufHTML.append( strOnClick.equals("") ? "" : ")\" ");
		strbufHTML.append( strCSS.equals("") ? "" : " " + strCSS + " ");
		strbufHTML.append( strMisc.equals("") ? "" : " " + strMisc + " ");
		//选中状态
		if(!strSelIds.equals(""))
		{
			strSelIdsList = strSelIds.split(",");
			for(int i=0;i<strSelIdsList.length;i++)
			{
				if((strSelIdsList[i].equals(""))==false)
				{
					if(	Integer.valueOf(oTmpObject.Field(strServerVar).toString()).equals(Integer.valueOf(strSelIdsList[i]))	)
					{
						strbufHTML.append(" checked ");
						break;
					}
				}
			}
		}
		strbufHTML.append( ">");
		return strbufHTML.toString();
	}
	
	/**
	 * 函数:GetOnClick
	 * 描述:取得事件参数
	 * 属性:oTmpObject	ModelEx	临时的模型对象
	 */
	public String GetOnClick(ModelEx oTmpObject)
	{
		// String form of ShowOnClick, which GetPage places between the opening and closing
		// parenthesis of the onclick call.
		StringBuffer strbufHTML = new StringBuffer();
		
		if(strActionParam.equals(""))
			return "";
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
		// Messages accumulate: after "A" and then "B", strErrMsg reads "A; B". setstrErrMsg
		// replaces the whole text.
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
	
	public String getstrServerVar()
	{
		return this.strServerVar;
	}
	public void setstrServerVar(String strServerVar)
	{
		this.strServerVar = strServerVar;
	}
	
	public boolean getbShow()
	{
		return this.bShow;
	}
	public void setbShow(boolean bShow)
	{
		this.bShow =bShow;
	}
	/**
	 * out is the only page object the rendering methods write to. setout lets an instance built
	 * with the no-argument constructor print.
	 */
	private JspWriter out      		= null;
	private HttpServletRequest 	request		= null; 
	private HttpServletResponse 	response	= null; 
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
