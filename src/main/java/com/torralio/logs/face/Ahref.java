/*
 * Writes one HTML anchor element to a JSP writer, built from string settings held in fields. Each
 * setting defaults to empty, and Show writes an attribute only when its value is non-empty.
 * Callers set just the parts they need and then call Show. The writer must be supplied through the
 * four-argument constructor or setout before Show runs. Write failures are not thrown; their
 * messages collect in strErrMsg for the caller to read afterwards.
 */
package com.torralio.logs.face;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/*
 * 前台HTML标签
 * 
 *  <a href="javascript:strAction" name="strVarName" id="strVarId" class="strClassName" strCSS strMisc>strText</a>
 */

public class Ahref {
	 
	/**
	 * Defaults are empty strings rather than null because every check in Show calls equals("") on
	 * these fields, so a setter given null makes Show throw NullPointerException.
	 */
	private String strVarName="";
	private String strVarId="";
	private String strClassName="";
	private String strCSS="";
	private String strAction="";
	private String strMisc="";
	private String strText="";
	private String strErrMsg="";
	
	private HttpServletRequest request = null;
	private HttpServletResponse response= null;
	private javax.servlet.jsp.JspWriter out= null;
	private ServletContext application =null;
	
	public Ahref() {
	}
	
	public Ahref(HttpServletRequest request,HttpServletResponse response,JspWriter out,ServletContext application)
    {
		this.request=request;
		this.response=response;
		this.out=out;
		this.application=application;
    }	
	
	/**
	 * 封装控件Show
	 * 
	 * @return void
	 */
	public void Show()
	{
		try{
			// With no action the tag opens as a plain "<a " with no href; with action "go()" it
			// opens as ' <a href="javascript:go()" '.
			out.print(strAction.equals("")?"<a ":" <a href=\"javascript:"+strAction+"\" ");
			out.print(strVarName.equals("")?"":" name=\""+strVarName+"\" ");
			out.print(strVarId.equals("")?"":" id=\""+strVarId+"\" ");
			out.print(strClassName.equals("")?"":" class=\""+strClassName+"\" ");
			// strCSS and strMisc are copied in as written, so they must already be complete
			// attribute text such as style="color:red".
			out.print(strCSS.equals("")?"":" "+strCSS+" ");
			out.print(strMisc.equals("")?"":" "+strMisc+" ");
			out.println(">");
			out.println(strText+"</a>");
		}catch(IOException ie){
			ie.printStackTrace();
			// The error is recorded rather than rethrown, so the tag may be cut off part way; read
			// getstrErrMsg after Show to detect this.
			AddErr("Show失败，出错信息是"+ie.getMessage());
			return ;
		}
	}  
	
	
	/*
	 * 添加错误信息
	 */
	private void AddErr(String strNewErrMsg)
	{
		// Messages are joined with "; ", so recording "A" and then "B" leaves "A; B";
		// setstrErrMsg("") starts a fresh list.
		if (this.strErrMsg.equals(""))
		{
			this.strErrMsg = strNewErrMsg;
		}
		else
			this.strErrMsg = this.strErrMsg + "; "+strNewErrMsg ;
		
	}
 
	public String getstrErrMsg()
	{ return strErrMsg; }
	
	public void setstrErrMsg(String strErrMsg)
	{ this.strErrMsg=strErrMsg;}
	
	public String getstrVarName()
	{ return strVarName; }
	
	public void setstrVarName(String strVarName)
	{ this.strVarName=strVarName;}
	
	public String getstrVarId()
	{ return strVarId; }
	
	public void setstrVarId(String strVarId)
	{ this.strVarId=strVarId;}
	
	public String getstrClassName()
	{ return strClassName; }
	
	public void setstrClassName(String strClassName)
	{ this.strClassName=strClassName;}
	
 
	public String getstrCSS()
	{ return strCSS; }
	
	public void setstrCSS(String strCSS)
	{ this.strCSS=strCSS;}
	
 
	public String getstrMisc()
	{ return strMisc; }
	
	public void setstrMisc(String strMisc)
	{ this.strMisc=strMisc;}
	
	
	public String getstrAction()
	{ return strAction; }
	
	public void setstrAction(String strAction)
	{ this.strAction=strAction;}
	
	public String getstrText()
	{ return strText; }
	
	public void setstrText(String strText)
	{ this.strText=strText;}
	
	public JspWriter getout()
	{  return out; }
	
	public void setout(JspWriter out)
	{  this.out=out; }
	
	public HttpServletRequest getrequest()
	{ return request; }
	
	public void setrequest(HttpServletRequest request)
	{  this.request=request; }
	
	public HttpServletResponse getresponse()
	{ return response; }
	
	public void setresponse(HttpServletResponse response)
	{  this.response=response; }
	
	public ServletContext getapplication()
	{ return application; }
	
	public void setapplication(ServletContext application)
	{  this.application=application; }
 
}
