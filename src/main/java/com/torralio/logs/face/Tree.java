/*
 * Renders an employee hierarchy as an indented, collapsible HTML tree. Build loads a root employee
 * and then, depth first, the employees returned for each one, into alList, a nested list of
 * [employee, children-or-null] pairs. ShowFromCache and GetFromCache walk that list. ShowFromDb
 * ignores it and queries the data layer again at every level. Each node is emitted as a connector
 * prefix made of images, an expand icon, a hidden department field, the Radio, Checkbox and Span
 * widgets, and a div holding its children. The shared iLay counter limits recursion; the Show and
 * Get entry points reset it to zero, but Build does not.
 */
package com.torralio.logs.face;

import com.torralio.logs.Employee;
import com.torralio.logs.Employees;
import com.torralio.logs.ModelsEx;
import com.torralio.logs.conf.ConfigBean;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

public class Tree {
	private ModelsEx 					oDataObjects		= null;				//the data source
	private String 						strThisPropName 	= "";
	private String 						strSonPropName 		= "";
	/**
	 * Number of dash characters drawn after each connector glyph, and of spaces in a child's
	 * prefix. With the default of 0, each connector is a single glyph.
	 */
	private int	   						iInDent 			= 0;
	private Checkbox 					oCheckbox 			= null;
	private Radio 						oRadio 				= null;
	private Span 						oSpan 				= null;
	private Nodes 						oNodes 				= null;
	private String 						strErrMsg			= "";
	/**
	 * Starts true, so ShowDebug prints whenever it is called.
	 */
	private boolean 					bDebug 				= true;
	private boolean 					bBuilt 				= false;					//is built Structure
	private HttpServletRequest 			request             = null;
    private HttpServletResponse 		response            = null;             	
    private JspWriter 					out                 = null;           
    private ServletContext 				application         = null;
    /**
     * Counts calls of BuildSon and DrawSonFromDb. It is incremented on entry and never
     * decremented, so it bounds the total number of calls in one walk, not the depth.
     */
    private int							iLay 				= 0;
    private final int					iTotalLay 			= 5000;
    /**
     * Index 0 holds the root Employee and index 1 holds its child list, or null. Every child list
     * alternates an Employee at an even index with that employee's own child list, or null, at the
     * next odd index. Example: a root with two leaf reports is [root, [a, null, b, null]].
     */
    private ArrayList					alList				= null;
    	
/**
 *  Explain: tree builder controled by DFS
 */	
		
	public Tree()
	{
		// The no-arg form leaves out null, so ShowFromDb and ShowFromCache fail, with the
		// exception printed, until setout is called. GetFromCache does not use out.
		oCheckbox 	= new Checkbox();
		oRadio		= new Radio();
		oSpan		= new Span();
		oNodes		= new Nodes();
		alList		= new ArrayList();
	}
	
	/**
	 *  Explain: the constractor with jsp params(request,response,out,application)
	 *  @param  request
	 *  @param  response
	 *  @param  out
	 *  @param  application
	 */	
	
	public Tree
	(
		HttpServletRequest request,
        HttpServletResponse response,
        JspWriter out,
        ServletContext application
	)
	{
		this.request       = request;
        this.response      = response;
        this.out           = out;
        this.application   = application;
		// The widgets get the same request, response, writer and context, so their Show calls can
		// write into the same page.
		oCheckbox 		   = new Checkbox(request,response,out,application);
		oRadio			   = new Radio(request,response,out,application);
		oSpan			   = new Span(request,response,out,application);
		oNodes			   = new Nodes();
		alList			   = new ArrayList();
	}
	
	/**
	 * Appends to alList without clearing it. A second Build on the same Tree puts the new root at
	 * index 2, while every reader still uses indexes 0 and 1.
	 */
	public void Build(Integer iEmployeeId)
	{
		try
		{
			Employee oEmployee 		   = new Employee();
			oEmployee.setiEmployeeId(iEmployeeId);
			oEmployee.GetById();
			alList.add(oEmployee);
			// Nonzero only when getstrDirect splits into at least two comma pieces. Because split
			// drops trailing empty strings, "5," yields one piece and counts as none, while "5,8"
			// yields two.
			if(oEmployee.getstrDirect().split(",").length-1 > 0)
			{
				// The empty list is stored at index 1 before BuildSon fills it, so the recursive
				// call fills the same list object that alList keeps.
				alList.add(new ArrayList());
				BuildSon((Employee)alList.get(0), (ArrayList)alList.get(1));
			}
			else
			{
				alList.add(null);
			}
			oEmployee   = null;		
		}catch(Exception e){e.printStackTrace();}		
	}
	
	/**
	 * Appends each employee that GetMyDirect returns for oDad into alSon, each followed by either
	 * a new list filled recursively or null. Stops silently once iLay passes iTotalLay.
	 */
	public void BuildSon(Employee oDad, ArrayList alSon)
	{
		int				   i      		= 0;
		int				   j      		= 0;
		int				   iSonCounts   = 0;
		String 			   sIndent     	= "";
		String 			   strSonIndent = "";
		String 			   strShowIndent= "";
		
		this.iLay			            ++;
		// When the cap is hit, the list the caller already added stays empty rather than null, so
		// the cached renderers show an expand icon with nothing under it.
		if(iLay>iTotalLay)        		return;
		try
		{
			Employees 					oEmployees   = new Employees();
			oEmployees.GetMyDirect(oDad.getiEmployeeId());
			iSonCounts	= oEmployees.size();		
			for(i=0;i<(iSonCounts);i++)
			{
				alSon.add(oEmployees.item(i));
				if(oEmployees.item(i).getstrDirect().split(",").length-1 > 0)
				{
					alSon.add(new ArrayList());
					// j always points at the employee appended in this iteration, because each
					// iteration appends exactly two entries. For the third employee, j is 4 and
					// its list is at 5.
					BuildSon((Employee)alSon.get(j), (ArrayList)alSon.get(j+1));
				}
				else
				{
					// A null in the odd slot marks a leaf. DrawSonFromCache and GetSonFromCache
					// test this slot to choose the icon and whether to recurse.
					alSon.add(null);
				}				
				j  += 2;
			}
			oEmployees     = null;			
			
		}catch(Exception e) {e.printStackTrace();}	
	}
	
	/**
	 * Returns the raw number of comma pieces, not pieces minus one as the other methods use.
	 * Returns 0 if the lookup throws.
	 */
	private int RootCount(int iEmployeeId)
	{
		int iCount = 0;
		try
		{
			Employee oEmployee 		= new Employee();	
			oEmployee.setiEmployeeId(iEmployeeId);
			oEmployee.GetById();
			iCount		= oEmployee.getstrDirect().split(",").length;
			oEmployee   = null;				
		}catch(Exception e){e.printStackTrace();}
		return iCount;
	}
	
	public void ShowFromDb(Integer iEmployeeId)
	{
		int 			   iTotalRoots	= 0;
		int 			   iNowNode		= 0;
		String 			   strIndent 	= null;
		
		try
		{
			// The cap counter must start from zero for each render, since the earlier Build or
			// render left it raised.
			iLay		   = 0;
			iNowNode	   = 1; 
			CreateScript();
			Employee 		oEmployee	= new Employee();
			oEmployee.setiEmployeeId(iEmployeeId);
			oEmployee.GetById();
			
			// Expandable roots get the minus image, which has a click handler; roots without
			// reports get a static image.
			if(oEmployee.getstrDirect().split(",").length-1>0)
			{
			   out.print("<img id=\"iroot\" src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/minus.gif\" onmousemove=\"this.style.cursor='hand';\" onclick=\"Rolltree('root');\">");
			}
			else
			{
				out.print("<img id=\"iroot\" src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/minusno.gif\">");
			}
			out.print("<input type=hidden id=\"hroot\" value=\""+oEmployee.getstrDept()+"\">");
			oRadio.Show(oEmployee,"");
			// The three widgets are shared across all nodes, so the per-node action parameter and
			// span id are set again before each Show call.
			oCheckbox.setstrActionParam("root");
			oCheckbox.Show(oEmployee,"");
			oSpan.setstrVarId("sroot");
			oSpan.Show(oEmployee, "root");
			out.print("<br>");
			// The root's div has no display:none, so the first level is visible. Every deeper div
			// is emitted hidden.
			out.print("<div id=\"droot\">");
			DrawSonFromDb(oEmployee, "", "root");
			out.print("</div>");
			
		}catch(Exception e){e.printStackTrace();}		
	}
	
	/**
	 * Draws the children of oDad straight from the data layer, recursing into every child
	 * regardless of the expand flag. Children with no reports give an empty loop.
	 */
	private void DrawSonFromDb(Employee oDad, String sIndentStr,String strDivId)
	{
		int 			   i     		= 0;       
		// The loop bound comes from oDad's comma pieces minus one, not from oEmployees.size().
		// Example: "x,4,9" has three pieces, giving two children.
		int 			   iSonCounts	= (oDad.getstrDirect().split(",").length-1); //to control the loop
		String 			   sIndent     	= "";                         //to indent 
		String 			   strSonIndent	= "";                         //to indent
		String 			   strShowIndent= "";
		
		this.iLay			           ++;
		if(iLay>iTotalLay)        		return;
		try
		{
			Employees 				   oEmployees   = new Employees();
			oEmployees.GetMyDirect(oDad.getiEmployeeId());
			for(i=0;i<iSonCounts;i++)
			{
				// Example with iInDent 2: a non-last child gets "├--" and passes "|  " to its
				// children, so the vertical line continues. The last child gets "└--" and passes
				// three spaces.
				if(i != (iSonCounts - 1)) 
				{
				    sIndent		 = sIndentStr + "├" + dupchr("-",iInDent);
				    strSonIndent = sIndentStr + "|" + dupchr(" ",iInDent);				
				}
				else
				{
					sIndent	     = sIndentStr + "└" + dupchr("-",iInDent);
					strSonIndent = sIndentStr + dupchr(" ",iInDent+1);				
				}
				
				// Spaces are replaced first because every inserted img tag contains a space, which
				// a later space pass would also rewrite.
				strShowIndent	= sIndent.replaceAll(" ","<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/blank.gif\">");
				strShowIndent	= strShowIndent.replaceAll("├","<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/node.gif\">");
				strShowIndent	= strShowIndent.replaceAll("-","<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/line.gif\">");
				strShowIndent	= strShowIndent.replaceAll("└","<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/lastnode.gif\">");
				// The bar is written as the class [|] because a bare "|" is a regex alternation of
				// two empty patterns and would match between every character.
				strShowIndent	= strShowIndent.replaceAll("[|]","<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/vertline.gif\">");
				out.print(strShowIndent);
				
				if(oEmployees.item(i).getstrDirect().split(",").length-1>0)
				{
				  // Element ids are a one-letter kind prefix plus a path of child positions, so
				  // the second child of the root uses iroot_1, hroot_1, sroot_1 and droot_1.
				  out.print("<img id=\"i"+strDivId+"_"+i+"\" src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/plus.gif\" onmousemove=\"this.style.cursor='hand';\" onclick=\"Rolltree('"+strDivId+"_"+i+"');\">");
				}
				else
				{
					out.print("<img id=\"i"+strDivId+"_"+i+"\" src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/minusno.gif\">");
				}
				out.print("<input type=hidden id=\"h"+strDivId+"_"+i+"\" value=\""+oEmployees.item(i).getstrDept()+"\">");
				oRadio.Show(oEmployees.item(i) ,"");
				oCheckbox.setstrActionParam(strDivId+"_"+i);
				oCheckbox.Show(oEmployees.item(i),"");
				oSpan.setstrVarId("s"+strDivId+"_"+i);
				oSpan.Show(oEmployees.item(i), strDivId+"_"+i);
				out.print("<br>");
				out.print("<div style=\"display:none\" id=\"d"+strDivId+"_"+i+"\">");
				// The child's prefix, not its own connector, is passed down, so descendants
				// inherit the vertical lines of open ancestors.
				DrawSonFromDb(oEmployees.item(i), strSonIndent,strDivId+"_"+i);
				out.print("</div>");
			}
			oEmployees			   = null;			
		}catch(Exception e){e.printStackTrace();	}		
	}
	
	public void ShowFromCache()
	{
		int 			   iTotalRoots	= 0;
		int 			   iNowNode		= 0;
		String 			   strIndent 	= null;
		
		try
		{
			iLay		   = 0;
			iNowNode	   = 1; 
			CreateScript();
			// Requires a prior Build. With an empty alList, get(0) throws and the exception is
			// only printed.
			Employee 		oEmployee	= (Employee)alList.get(0);			
			
			// The root icon still comes from the comma count, while whether children are drawn
			// depends on the list at index 1.
			if(oEmployee.getstrDirect().split(",").length-1>0)
			{
				out.print("<img id=\"iroot\" src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/minus.gif\" onmousemove=\"this.style.cursor='hand';\" onclick=\"Rolltree('root');\">");
		    }
		    else
		    {
		    	out.print("<img id=\"iroot\" src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/minusno.gif\">");
		    }
			out.print("<input type=hidden id=\"hroot\" value=\""+oEmployee.getstrDept()+"\">");
			oRadio.Show(oEmployee,"");
			oCheckbox.setstrActionParam("root");
			oCheckbox.Show(oEmployee,"");
			oSpan.setstrVarId("sroot");
			oSpan.Show(oEmployee, "root");
			out.print("<br>");
			out.print("<div id=\"droot\">");
			if(alList.get(1)!=null) DrawSonFromCache((ArrayList)alList.get(1), "", "root");
			out.print("</div>");
			
		}catch(Exception e){e.printStackTrace();	}		
	}
	
	/**
	 * Draws one cached child list, which holds employee/child-list pairs. Unlike DrawSonFromDb, it
	 * does not touch iLay, so depth is bounded only by what Build stored.
	 */
	private void DrawSonFromCache(ArrayList alSon, String sIndentStr, String strDivId)
	{
		int 			   i     		= 0;       
		int 			   iSonCounts	= (alSon.size()); //to control the loop
		String 			   sIndent     	= "";                         //to indent 
		String 			   strSonIndent	= "";                         //to indent
		String 			   strShowIndent= "";
		
		
		
		try
		{			
			// Steps by two over the pairs, and ids use the list index, so cached children are
			// numbered root_0, root_2, root_4 rather than root_0, root_1, root_2 as in the
			// database version.
			for(i=0;i<iSonCounts;i=i+2)
			{
				Employee oTmpObject      = null;
				// size-2 is the index of the final pair's employee, so that pair gets the closing
				// connector.
				if(i != (iSonCounts - 2)) 
				{
				    sIndent		 = sIndentStr + "├" + dupchr("-",iInDent);
				    strSonIndent = sIndentStr + "|" + dupchr(" ",iInDent);				
				}
				else
				{
					sIndent	     = sIndentStr + "└" + dupchr("-",iInDent);
					strSonIndent = sIndentStr + dupchr(" ",iInDent+1);				
				}
				
				strShowIndent	= sIndent.replaceAll(" ","<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/blank.gif\">");
				strShowIndent	= strShowIndent.replaceAll("├","<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/node.gif\">");
				strShowIndent	= strShowIndent.replaceAll("-","<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/line.gif\">");
				strShowIndent	= strShowIndent.replaceAll("└","<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/lastnode.gif\">");
				strShowIndent	= strShowIndent.replaceAll("[|]","<img src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/vertline.gif\">");
				out.print(strShowIndent);
				
				// The icon here follows the stored odd slot rather than the comma count.
				if(alSon.get(i+1)!=null)
				{
				  out.print("<img id=\"i"+strDivId+"_"+i+"\" src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/plus.gif\" onmousemove=\"this.style.cursor='hand';\" onclick=\"Rolltree('"+strDivId+"_"+i+"');\">");
				}
				else
				{
					out.print("<img id=\"i"+strDivId+"_"+i+"\" src=\"" + ConfigBean.getStringValue("cm_APPNAME") + "/images/minusno.gif\">");
				}				
				oTmpObject   			 = (Employee)alSon.get(i);				
				out.print("<input type=hidden id=\"h"+strDivId+"_"+i+"\" value=\""+oTmpObject.getstrDept()+"\">");
				oRadio.Show(oTmpObject ,"");
				oCheckbox.setstrActionParam(strDivId+"_"+i);
				oCheckbox.Show(oTmpObject,"");
				oSpan.setstrVarId("s"+strDivId+"_"+i);
				oSpan.Show(oTmpObject, strDivId+"_"+i);
				out.print("<br>");
				out.print("<div style=\"display:none\" id=\"d"+strDivId+"_"+i+"\">");
				if(alSon.get(i+1)!=null)DrawSonFromCache((ArrayList)alSon.get(i+1), strSonIndent,strDivId+"_"+i);
				out.print("</div>");
			}
					
		}catch(Exception e){e.printStackTrace();	}		
	}
	
	/**
	 * Builds the same markup as ShowFromCache into a string, so it needs no writer. Image paths
	 * are relative "images/..." without the configured application prefix, and widgets are
	 * rendered through GetPage. On an exception it returns whatever was appended before the
	 * failure.
	 */
	public String GetFromCache()
	{
		int 			   iTotalRoots	= 0;
		int 			   iNowNode		= 0;
		String 			   strIndent 	= null;
		
		StringBuffer       strbufHTML   = new StringBuffer();
		
		try
		{
			iLay		   = 0;
			iNowNode	   = 1; 
			strbufHTML.append(GetScript());
			Employee 		oEmployee	= (Employee)alList.get(0);			
			
			if(oEmployee.getstrDirect().split(",").length-1>0)
			{
				strbufHTML.append("<img id=\"iroot\" src=\"images/minus.gif\" onmousemove=\"this.style.cursor='hand';\" onclick=\"Rolltree('root');\">");
		    }
		    else
		    {
		    	strbufHTML.append("<img id=\"iroot\" src=\"images/minusno.gif\">");
		    }
		    strbufHTML.append("<input type=hidden id=\"hroot\" value=\""+oEmployee.getstrDept()+"\">");
			strbufHTML.append(oRadio.GetPage(oEmployee,""));
			oCheckbox.setstrActionParam("root");
			strbufHTML.append(oCheckbox.GetPage(oEmployee,""));
			oSpan.setstrVarId("sroot");
			strbufHTML.append(oSpan.GetPage(oEmployee, "root"));
			strbufHTML.append("<br>");
			strbufHTML.append("<div id=\"droot\">");
			if(alList.get(1)!=null) strbufHTML.append(GetSonFromCache((ArrayList)alList.get(1), "", "root"));
			strbufHTML.append("</div>");			
		}catch(Exception e){e.printStackTrace();	}
		
		return strbufHTML.toString();
	}
	
	/**
	 * Each level returns its own buffer, which the caller appends inside the parent's hidden div,
	 * so nesting in the string matches nesting in alList.
	 */
	private String GetSonFromCache(ArrayList alSon, String sIndentStr, String strDivId)
	{
		int 			   i     		= 0;       
		int 			   iSonCounts	= (alSon.size()); //to control the loop
		String 			   sIndent     	= "";                         //to indent 
		String 			   strSonIndent	= "";                         //to indent
		String 			   strShowIndent= "";
		
		StringBuffer       strbufHTML   = new StringBuffer();
		try
		{			
			for(i=0;i<iSonCounts;i=i+2)
			{
				Employee oTmpObject      = null;
				if(i != (iSonCounts - 2)) 
				{
				    sIndent		 = sIndentStr + "├" + dupchr("-",iInDent);
				    strSonIndent = sIndentStr + "|" + dupchr(" ",iInDent);				
				}
				else
				{
					sIndent	     = sIndentStr + "└" + dupchr("-",iInDent);
					strSonIndent = sIndentStr + dupchr(" ",iInDent+1);				
				}
				
				strShowIndent	= sIndent.replaceAll(" ","<img src=\"images/blank.gif\">");
				strShowIndent	= strShowIndent.replaceAll("├","<img src=\"images/node.gif\">");
				strShowIndent	= strShowIndent.replaceAll("-","<img src=\"images/line.gif\">");
				strShowIndent	= strShowIndent.replaceAll("└","<img src=\"images/lastnode.gif\">");
				strShowIndent	= strShowIndent.replaceAll("[|]","<img src=\"images/vertline.gif\">");
				strbufHTML.append(strShowIndent);
				
				if(alSon.get(i+1)!=null)
				{
				  strbufHTML.append("<img id=\"i"+strDivId+"_"+i+"\" src=\"images/plus.gif\" onmousemove=\"this.style.cursor='hand';\" onclick=\"Rolltree('"+strDivId+"_"+i+"');\">");
				}
				else
				{
					strbufHTML.append("<img id=\"i"+strDivId+"_"+i+"\" src=\"images/minusno.gif\">");
				}				
				oTmpObject   	= 			(Employee)alSon.get(i);	
				strbufHTML.append("<input type=hidden id=\"h"+strDivId+"_"+i+"\" value=\""+oTmpObject.getstrDept()+"\">");				
				strbufHTML.append(oRadio.GetPage(oTmpObject ,""));
				oCheckbox.setstrActionParam(strDivId+"_"+i);
				strbufHTML.append(oCheckbox.GetPage(oTmpObject,""));
				oSpan.setstrVarId("s"+strDivId+"_"+i);
				strbufHTML.append(oSpan.GetPage(oTmpObject, strDivId+"_"+i));
				
				strbufHTML.append("<br>");
				strbufHTML.append("<div style=\"display:none\" id=\"d"+strDivId+"_"+i+"\">");
				if(alSon.get(i+1)!=null)
				{
					strbufHTML.append(GetSonFromCache((ArrayList)alSon.get(i+1), strSonIndent,strDivId+"_"+i));
				}
				strbufHTML.append("</div>");
			}					
		}catch(Exception e){e.printStackTrace();	}
		return strbufHTML.toString();
	}
	
	/**
	 * Keeps a comma-separated list of child indexes on the node. Example: "" becomes "3", and then
	 * "3,5".
	 */
	private void AddSon(Node aNode, int iSonIdx)
	{
		if(aNode.getstrSonIndexes().equals(""))
		{
			aNode.setstrSonIndexes(String.valueOf(iSonIdx));
		}
		else
		{
			aNode.setstrSonIndexes(aNode.getstrSonIndexes()+","+String.valueOf(iSonIdx));
		}
	}
	
	private void ShowDebug(String strDebug)
	{
		if(bDebug)
		{
			System.out.println(strDebug);
		}
	}
	
	/**
	 * Returns str repeated num times. It returns "" when num is zero or negative, or when str is
	 * null.
	 */
	private String dupchr(String str,int num)			//extend string ,ex: dupchr("*",5) return *****
	{
		int iTmp = 1;
		StringBuffer sbTmp = new StringBuffer();
		
		if(str == null )
		{
			return "";
		}
		else
		{
		    while(iTmp <= num)
		    {
			  sbTmp.append(str);
		  	  iTmp++;
		    }
		}    
		return sbTmp.toString();
	}
	
	/**
	 * Writes two script functions that set the display of the element whose id is 'div' plus the
	 * given branch. Each Show call writes them once at its start.
	 */
	private void CreateScript()
	{
		try
		{
			out.print("<script language=javascript>");
			out.print("function cmExpand(branch) {");
			out.print("document.getElementById('div'+branch).style.display='block';}");
			out.print("function cmCollips(branch) {");
			out.print("document.getElementById('div'+branch).style.display='none';}");
			out.print("</script>");
		}catch(IOException ioe){ioe.printStackTrace();}
	}
	
	/**
	 * Same script as CreateScript, returned as a string for GetFromCache.
	 */
	private String GetScript()
	{
		StringBuffer buffHTML	  = new StringBuffer();
		buffHTML.append("<script language=javascript>");
		buffHTML.append("function cmExpand(branch) {");
		buffHTML.append("document.getElementById('div'+branch).style.display='block';}");
		buffHTML.append("function cmCollips(branch) {");
		buffHTML.append("document.getElementById('div'+branch).style.display='none';}");
		buffHTML.append("</script>");
		return buffHTML.toString();
	}
	
	/**
	 * Joins messages with "; ". Example: "" then "a" then "a; b".
	 */
	private void AddErr(String strNewErrMsg)
	{
		if(strErrMsg.equals(""))
		{
			strErrMsg = strNewErrMsg;
		}
		else
		{
			strErrMsg = strErrMsg + "; " + strNewErrMsg ; 
		}
	}
	
	public String getstrErrMsg()
	{
		return strErrMsg;
	}
	
	public void setstrErrMsg(String strErrMsg)
	{
		this.strErrMsg = strErrMsg;
	}
	
	public int getiInDent()
	{
		return iInDent;
	}
	
	public void setiInDent(int iInDent)
	{
		this.iInDent = iInDent;
	}
	
	public String getstrThisPropName()
	{
		return strThisPropName;
	}
	
	public void setstrThisPropName(String strThisPropName)
	{
		this.strThisPropName  = strThisPropName;
	}
	
	public String getstrSonPropName()
	{
		return strSonPropName;
	}
	
	public void setstrSonPropName(String strSonPropName)
	{
		this.strSonPropName  = strSonPropName;
	}
	
	public Checkbox getoCheckbox()
	{
		return oCheckbox;
	}
	
	public void setoCheckbox(Checkbox oCheckbox)
	{
		this.oCheckbox   = oCheckbox;
	}
	
	public Radio getoRadio()
	{
		return oRadio;
	}
	
	public void setoRadio(Radio oRadio)
	{
		this.oRadio     = oRadio;
	}
	
	public Span getoSpan()
	{
		return oSpan;
	}
	
	public void setoSpan(Span oSpan)
	{
		this.oSpan     = oSpan;
	}
	
	public ModelsEx getoDataObjects()
	{
		return this.oDataObjects;
	}
	
	public Nodes getoNodes()
	{
		return this.oNodes;
	}
	
	public void setoDataObjects(ModelsEx oDataObjects)
	{
		this.oDataObjects  = oDataObjects;
	}
	
	public ArrayList getalList()
	{
		return this.alList;
	}
	
	/**
	 * A supplied list must follow the pair layout described on alList, or the cached renderers
	 * cast the wrong entries.
	 */
	public void setalList(ArrayList alList)
	{
		this.alList    = alList;
	}
	
	public JspWriter getout()
	{
		return this.out;
	}
	
	/**
	 * Must be called before ShowFromDb or ShowFromCache when the no-arg constructor was used.
	 */
	public void setout(JspWriter out)
	{
		this.out    = out;
	}
	
	public HttpServletRequest getrequest()
	{
		return this.request;
	}
	
	public void setrequest(HttpServletRequest request)
	{
		this.request    = request;
	}
	
	public HttpServletResponse getresponse()
	{
		return this.response;
	}
	
	public void setresponse(HttpServletResponse response)
	{
		this.response    = response;
	}
	
	public ServletContext getapplication()
	{
		return this.application;
	}
	
	public void setapplication(ServletContext application)
	{
		this.application    = application;
	}
}
