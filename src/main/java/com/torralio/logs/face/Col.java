/*
 * Writes one table cell for a record. It writes the td tag with an optional handler, a raw prefix,
 * then the radio and checkbox, then the field value (optionally wrapped in a link), then a raw
 * suffix. Values come from ModelEx.Field and pass through Tools.HtmlEncode. Handler arguments also
 * pass through Tools.fn_chk_to_script. The cell owns a Radio and a Checkbox, built with the same
 * request objects and writer, and hands each the record and the selected-id list during Show.
 * Output failures collect in strErrMsg rather than being thrown.
 */
package com.torralio.logs.face;

import com.torralio.logs.ModelEx;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/*
 * 功能：表格列对象
 */

public class Col {
	
	
	private String strPreFix="";
	private String strAppendFix="";
	/**
	 * The value of this field is appended to strHref to form the link target.
	 */
	private String strServerVar="";//映射字段
	
	private String strFieldName="";
	private String strHeadTitle="";
	private String strHeadId="";
	private String strHeadOnClick="";
	private String strHeadMisc="";
	
	private String strHref="";
	private String strHrefCSS="";
	private String strHrefId=""; 
	private String strHrefOnClick="";
	private String strHrefOnClickParam="";
	
	/**
	 * Both constructors create these, so Show calls them without a null check; setting either to
	 * null makes Show throw.
	 */
	private Checkbox oCheckbox=null;
	private Radio oRadio=null;
	
	private String strVarName="";
	private String strVarId="";
	private String strClassName="";
	private String strCSS="";
	private String strMisc="";
	
	private String strOnClick="";
	private String strOnClickParam="";
	
	private String strErrMsg="";
	
	private HttpServletRequest request = null;
	private HttpServletResponse response= null;
	private javax.servlet.jsp.JspWriter out= null;
	private ServletContext application =null;
	
	/**
	 * Leaves this cell, and the nested Radio and Checkbox, without a writer; each needs one before
	 * Show runs.
	 */
	public Col() {
		oRadio =new Radio();
		oCheckbox =new Checkbox();
	}
	
	public Col(HttpServletRequest request,HttpServletResponse response,JspWriter out,ServletContext application)
    {
		this.request=request;
		this.response=response;
		this.out=out;
		this.application=application;
		oRadio =new Radio(request,response,out,application);
		oCheckbox =new Checkbox(request,response,out,application);
    }	
	
	/**
	 * 封装控件Show
	 * 
	 * @param ModelEx oTmpObject, String strSelIds
	 * @return void
	 */
	public void Show(ModelEx oTmpObject,String strSelIds)
	{ 
		try{
			out.print("<td");
			out.print(strVarName.equals("")?"":" name=\""+strVarName+"\" ");
			out.print(strVarId.equals("")?"":" id=\""+strVarId+"\" ");
			out.print(strClassName.equals("")?"":" class=\""+strClassName+"\" ");
			out.print(strCSS.equals("")?"":" "+strCSS+" ");
			out.print(strMisc.equals("")?"":" "+strMisc+" ");
			// Unlike Checkbox, the call has no this argument, so ShowParam writes commas only
			// between values; handler "sel" with params "id" gives sel('value').
			out.print(strOnClick.equals("")?"":" onclick=\""+strOnClick+"(");
			ShowParam(oTmpObject,strOnClickParam);
			out.print(strOnClick.equals("")?"":")\" ");
			out.print(">");
			out.print(strPreFix);
			// Radio writes first, then Checkbox; a Checkbox whose bShow is false adds nothing.
			oRadio.Show(oTmpObject,strSelIds);
			oCheckbox.Show(oTmpObject,strSelIds);
			
			// A link handler takes precedence over strHref: with both set, the anchor gets onclick
			// and no href.
			if (!strHrefOnClick.equals("")){
				out.print("<a ");
				out.print(strHrefId.equals("")?"":" id=\""+strHrefId+"\" ");
				out.print(strHrefCSS.equals("")?"":" style=\"cursor:hand;"+strHrefCSS+"\" ");
				out.print( " onclick=\""+strHrefOnClick );
				out.print("(");
				ShowParam(oTmpObject,strHrefOnClickParam);
				out.print(")\">");
			}else {
				// The target is strHref followed by the encoded strServerVar value, e.g.
				// href="view.jsp?id=" plus that value.
				out.print(strHref.equals("")?"":" <a href=\""+strHref);
		    	out.print(strServerVar.equals("")?"":Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strServerVar)))+"");
		    	out.print( strHref.equals("")?"":"\">" );
			}
			out.print(strFieldName.equals("")?"":Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strFieldName)))+"");
			// Closes the anchor under the same conditions that opened one above, keeping the tag
			// balanced.
			out.print(strHref.equals("") && strHrefOnClick.equals("")?"":"</a>");
			out.print(strAppendFix);
			out.println("</td>");
		}catch(IOException ie){
			ie.printStackTrace();
			AddErr("Show失败，出错信息是"+ie.getMessage());
			return ;
		}
	}
	/**
	 * The parameter shadows the field of the same name. Show passes either strOnClickParam or
	 * strHrefOnClickParam, and only the argument is read here.
	 */
	public void ShowParam(ModelEx oTmpObject,String strOnClickParam){
		try{
			if( strOnClickParam.equals("")) return ;
			
			// split drops trailing empty entries, so "id," behaves like "id". An empty name in the
			// middle writes no value but keeps its comma: "id,,name" gives three slots with the
			// middle one empty.
			String[] strParamList = strOnClickParam.split(",");
			
			for(int iNow=0;iNow<strParamList.length;  iNow++)
			{
				String strTemp = Tools.fn_chk_to_script(Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strParamList[iNow]))));
				out.print( strParamList[iNow].equals("")?"":"'"+strTemp+"'");
				// Skipping the comma after the last item keeps the argument list well formed:
				// "a,b" yields 'x','y' rather than 'x','y',.
				if( strParamList.length<1 ||  //如果没项目
						iNow==strParamList.length-1){ //或者当前为最后一项时
					continue;
				}
				out.print(",");
			}
		}catch(IOException ie){
			ie.printStackTrace();
			AddErr("ShowParam失败，出错信息是"+ie.getMessage());
			return ;
		}
	}
	/*
	 * 添加错误信息
	 */
	private void AddErr(String strNewErrMsg)
	{
		// Messages are joined with "; ", so "A" then "B" leaves "A; B".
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
	
	public String getstrPreFix()
	{ return strPreFix; }
	
	public void setstrPreFix(String strPreFix)
	{ this.strPreFix=strPreFix;}
	
	public String getstrAppendFix()
	{ return strAppendFix; }
	
	public void setstrAppendFix(String strAppendFix)
	{ this.strAppendFix=strAppendFix;}
	
	public String getstrServerVar()
	{ return strServerVar; }
	
	public void setstrServerVar(String strServerVar)
	{ this.strServerVar=strServerVar;}
	
	public String getstrFieldName()
	{ return strFieldName; }
	
	public void setstrFieldName(String strFieldName)
	{ this.strFieldName=strFieldName;}
	
	public String getstrHeadTitle()
	{ return strHeadTitle; }
	
	public void setstrHeadTitle(String strHeadTitle)
	{ this.strHeadTitle=strHeadTitle;}
	
	public String getstrHeadId()
	{ return strHeadId; }
	
	public void setstrHeadId(String strHeadId)
	{ this.strHeadId=strHeadId;}
	
	public String getstrHeadOnClick()
	{ return strHeadOnClick; }
	
	public void setstrHeadOnClick(String strHeadOnClick)
	{ this.strHeadOnClick=strHeadOnClick;}
	
	
	public String getstrHeadMisc()
	{ return strHeadMisc; }
	
	public void setstrHeadMisc(String strHeadMisc)
	{ this.strHeadMisc=strHeadMisc;}
	
	public String getstrHref()
	{  return strHref; }
	
	public void setstrHref(String strHref)
	{  this.strHref=strHref; }
	
	
	public String getstrHrefCSS()
	{ return strHrefCSS; }
	
	public void setstrHrefCSS(String strHrefCSS)
	{  this.strHrefCSS=strHrefCSS; }
	
	public String getstrHrefId()
	{ return strHrefId; }
	
	public void setstrHrefId(String strHrefId)
	{  this.strHrefId=strHrefId; }
	
	public String getstrHrefOnClick()
	{ return strHrefOnClick; }
	
	public void setstrHrefOnClick(String strHrefOnClick)
	{  this.strHrefOnClick=strHrefOnClick; }
	
	public String getstrHrefOnClickParam()
	{ return strHrefOnClickParam; }
	
	public void setstrHrefOnClickParam(String strHrefOnClickParam)
	{  this.strHrefOnClickParam=strHrefOnClickParam; }
	
	
	
	public Checkbox getoCheckbox()
	{ return oCheckbox; }
	
	public void setoCheckbox(Checkbox oCheckbox)
	{  this.oCheckbox=oCheckbox; }
	
	public Radio getoRadio()
	{ return oRadio; }
	
	public void setoRadio(Radio oRadio)
	{  this.oRadio=oRadio; }
	
	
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
	
	
	public String getstrOnClick()
	{  return strOnClick; }
	
	public void setstrOnClick(String strOnClick)
	{  this.strOnClick=strOnClick; }
	
	public String getstrOnClickParam()
	{ return strOnClickParam; }
	
	public void setstrOnClickParam(String strOnClickParam)
	{  this.strOnClickParam=strOnClickParam; }
	
	

	
	public JspWriter getout()
	{  return out; }
	
	/**
	 * Replaces only this cell's writer; the nested Radio and Checkbox keep the writer they were
	 * built with.
	 */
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
