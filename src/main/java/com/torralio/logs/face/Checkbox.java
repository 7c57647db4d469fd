/*
 * Renders a checkbox input for one record, either straight to a JSP writer (Show with ShowOnClick)
 * or as a returned string (GetPage with GetOnClick). Each pair builds the same markup, so a change
 * to one must be mirrored in the other. The value attribute and the onclick arguments come from
 * the record through ModelEx.Field. The box is marked checked when its value appears in a
 * comma-separated id list. Nothing is produced until setbShow(true) is called.
 */
package com.torralio.logs.face;

import com.torralio.logs.ModelEx;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/*
 * 前台HTML标签
 * 
 *  <input type="checkbox" name="strVarName" id="strVarId" class="strClassName" value="strServerVar" 
 *  onclick="strOnClick(this,...)" strCSS strMisc checked>
 */

public class Checkbox {
	 
	private String strVarName="";
	private String strVarId="";
	private String strClassName="";
	private String strCSS="";
	private String strOnClick="";
	private String strActionParam="";
	private String strMisc="";
	
	/**
	 * Name of the record field whose value becomes the value attribute and is compared against the
	 * selected ids.
	 */
	private String strServerVar="";
	
	/**
	 * False by default, so a new Checkbox renders nothing until it is switched on.
	 */
	private boolean bShow=false;
	private String strErrMsg="";
	
	private HttpServletRequest request = null;
	private HttpServletResponse response= null;
	private javax.servlet.jsp.JspWriter out= null;
	private ServletContext application =null;
	
	public Checkbox() {
	}
	
	public Checkbox(HttpServletRequest request,HttpServletResponse response,JspWriter out,ServletContext application)
    {
		this.request=request;
		this.response=response;
		this.out=out;
		this.application=application;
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
			if (!this.bShow) return;
			out.print("<input type=\"checkbox\" ");
			out.print(strVarName.equals("")?"":"name=\""+strVarName+"\" ");
			out.print(strVarId.equals("")?"":"id=\""+strVarId+"\" ");
			out.print(strClassName.equals("")?"":"class=\""+strClassName+"\" ");
			out.print(strServerVar.equals("")?"":"value=\""+Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strServerVar)))+"\" ");
			// The handler call always starts with this, the input element; ShowOnClick appends
			// further arguments, each led by a comma, and the next line closes the call.
			out.print(strOnClick.equals("")?"":"onclick=\""+strOnClick+"(this");
			ShowOnClick(oTmpObject);
			out.print(strOnClick.equals("")?"":")\" ");
			out.print(strCSS.equals("")?"":" "+strCSS+" ");
			out.print(strMisc.equals("")?"":" "+strMisc+" ");
			
			// Each non-empty entry is parsed as an integer and compared with the record's value,
			// also parsed. With "3,,7" and value 7, "3" fails, the empty entry is skipped and "7"
			// writes checked. A repeated id writes checked again. A non-numeric entry or value
			// throws NumberFormatException, which this method does not catch.
			if (!strSelIds.equals(""))
			{ 
				String[] strSelIdsList = strSelIds.split(",");
				for(int i=0;i<strSelIdsList.length;i++){
					if (!strSelIdsList[i].equals("") && Integer.valueOf(oTmpObject.Field(strServerVar).toString()).equals(Integer.valueOf(strSelIdsList[i]))){
						out.print(" checked ");
					}
				}
			}
			out.println(">");
		}catch(IOException ie){
			ie.printStackTrace();
			AddErr("Show失败，出错信息是"+ie.getMessage());
			return ;
		}
	}  
	
	public void ShowOnClick(ModelEx oTmpObject)
	{
		try{ 
			if (strActionParam.equals("")) return;
			
			// A comma after the first character means a list of field names. Each name is replaced
			// by that field's encoded value in single quotes, each led by a comma. "id,name"
			// therefore adds two quoted arguments after this. An empty name writes only its comma.
			if (strActionParam.indexOf(",")>0) {
				String[] strParamList = strActionParam.split(",");
				
				//按字段获取相应ID值
				for(int iNow=0;iNow<strParamList.length;  iNow++)
				{
					String strTemp = Tools.fn_chk_to_script(Tools.HtmlEncode( oTmpObject.Field(strParamList[iNow]).toString()));
					out.print(",");
					out.print( strParamList[iNow].equals("")?"":"'"+strTemp+"'");
				}
				return;
			}else{
				// A single name, or a string starting with a comma, is not looked up: the encoded
				// text itself becomes one quoted argument, so "del" adds the encoded form of del.
				String strTemp =  Tools.fn_chk_to_script(Tools.HtmlEncode(strActionParam).toString());
				out.print(strActionParam.equals("")?"":",'"+strTemp+"'");
			}
		
		}catch(IOException ie){
			ie.printStackTrace();
			AddErr("ShowOnClick失败，出错信息是"+ie.getMessage());
			return ;
		}
	}
	
	
	//返回控件HTML
	public String GetPage(ModelEx oTmpObject,String strSelIds)
	{
		// Builds the same markup as Show into a string. No writer is involved, so nothing can be
		// recorded in strErrMsg, and the same NumberFormatException rules apply to strSelIds.
		StringBuffer strbufHTML=new StringBuffer();
		if (!this.bShow) return "";
		strbufHTML.append("<input type=\"checkbox\" "); 
		strbufHTML.append(strVarName.equals("")?"":"name=\""+strVarName+"\" ");
		strbufHTML.append(strVarId.equals("")?"":"id=\""+strVarId+"\" ");
		strbufHTML.append(strClassName.equals("")?"":"class=\""+strClassName+"\" ");
		strbufHTML.append(strServerVar.equals("")?"":"value=\""+Tools.HtmlEncode(String.valueOf(oTmpObject.Field(strServerVar)))+"\" ");
		strbufHTML.append(strOnClick.equals("")?"":"onclick=\""+strOnClick+"(this");
		strbufHTML.append( GetOnClick(oTmpObject));
		strbufHTML.append(strOnClick.equals("")?"":")\" ");
		strbufHTML.append(strCSS.equals("")?"":" "+strCSS+" ");
		strbufHTML.append(strMisc.equals("")?"":" "+strMisc+" ");
		if (!strSelIds.equals(""))
		{ 
			String[] strSelIdsList = strSelIds.split(",");
			for(int i=0;i<strSelIdsList.length;i++){
				if (!strSelIdsList[i].equals("") && Integer.valueOf(oTmpObject.Field(strServerVar).toString()).equals(Integer.valueOf(strSelIdsList[i]))){ 
					strbufHTML.append(" checked ");
				}
			}
		}
		strbufHTML.append(">");
		
		return strbufHTML.toString();
	}
	
	public String GetOnClick(ModelEx oTmpObject)
	{   StringBuffer strbufHTML = new StringBuffer(); 
		// Follows ShowOnClick exactly: several names are looked up as fields, a single one is
		// passed as literal text.
		if (strActionParam.equals("")) return "";
		if (strActionParam.indexOf(",")>0) {
			String[] strParamList = strActionParam.split(",");
			
			//按字段获取相应ID值
			for(int iNow=0;iNow<strParamList.length;  iNow++) {
				String strTemp = Tools.fn_chk_to_script(Tools.HtmlEncode( oTmpObject.Field(strParamList[iNow]).toString()));
				strbufHTML.append(",");
				strbufHTML.append( strParamList[iNow].equals("")?"":"'"+strTemp+"'");
			}
		}else {
			String strTemp =  Tools.fn_chk_to_script(Tools.HtmlEncode(strActionParam).toString());
			strbufHTML.append(strActionParam.equals("")?"":",'"+strTemp+"'");
		}
		return strbufHTML.toString(); 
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
	{ return strOnClick; }
	
	public void setstrOnClick(String strOnClick)
	{ this.strOnClick=strOnClick;}
	
	public String getstrActionParam()
	{ return strActionParam; }
	
	public void setstrActionParam(String strActionParam)
	{ this.strActionParam=strActionParam;}
	
	
	public String getstrServerVar()
	{ return strServerVar; }
	
	public void setstrServerVar(String strServerVar)
	{ this.strServerVar=strServerVar;}
	
	public boolean getbShow()
	{ return bShow; }
	
	public void setbShow(boolean bShow)
	{ this.bShow=bShow;}
	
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
