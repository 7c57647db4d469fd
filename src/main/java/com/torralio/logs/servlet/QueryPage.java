/*
 * Builds a combined-query popup page. doGet reads the query templet for the request's model
 * parameter, parses its XML into field elements and writes one input row for each matching field,
 * followed by a tree whose checkboxes are named chkids. Each shown field gets a visible control in
 * form fmInput and a hidden input of the same name, collected in strbufPostForm and written as
 * form fmPost after fmInput. The page's Query script copies each fmPost value from fmInput, joins
 * names and values with ## and calls Review on the opening window with those strings and the
 * checked ids. The session must hold cm_TEMPLETID, cm_USERID and cm_TREEVIEW.
 */
package com.torralio.logs.servlet;

import com.torralio.logs.Options;
import com.torralio.logs.Setting;
import com.torralio.logs.face.Checkbox;
import com.torralio.logs.face.Tools;
import com.torralio.logs.face.TreeInst;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The servlet has no fields, so each request builds its page only from the request, the session
 * and the context init parameters.
 */
public class QueryPage extends HttpServlet {


	/**
	 * Constructor of the object.
	 */
	public QueryPage() {
		super();
	}

	/**
	 * Destruction of the servlet. <br>
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		  // The content type is set before getWriter so the writer encodes the Chinese text as
		  // UTF-8. The request encoding must be set before any parameter is read, which the
		  // parseInt below does.
		  response.setContentType("text/html;charset=utf-8");
		  request.setCharacterEncoding("UTF-8");
		  // getSession creates a session when none exists, but a new session has none of the cm_
		  // attributes read later. Those reads then throw inside the try, and the body stops after
		  // the first query button.
		  HttpSession session = request.getSession() ;
		  ServletContext application = getServletContext();
		  PrintWriter out = response.getWriter(); 
		  // A missing or non-numeric model parameter throws NumberFormatException here, before
		  // anything is written and outside the try, so the exception leaves doGet. The value
		  // selects the templet fields, the Review argument and whether showList is called.
		  int iModel = Integer.parseInt(request.getParameter("model")) ;
		  		// Page head		
		  out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
		  out.println("<HTML>");
		  out.println("  <HEAD><TITLE>组合查询</TITLE>");		  
		  // cm_APPNAME from the context init parameters prefixes every stylesheet and script path;
		  // if it is unset, the concatenation writes the text null.
		  out.println("  <link rel=\"stylesheet\" type=\"text/css\" href=\"" + application.getInitParameter("cm_APPNAME") + "/inc/style.css\">");
		  out.println("  <script charset=\"utf-8\" language=\"javascript\" src=\"" + application.getInitParameter("cm_APPNAME") + "/inc/face.js\"></script>");
		  out.println("  <script charset=\"utf-8\" src=\"" + application.getInitParameter("cm_APPNAME") + "/inc/calendar2.js\" type=\"text/javascript\" language=\"javascript\"></script>");
		  out.println("  <style>"); 
		  out.println("  td{"); 
		  out.println("  font-size:13px;color:#888888;"); 
		  out.println("  }"); 
		  out.println("  th{"); 
		  out.println("  font-size:13px;"); 
		  out.println("  }"); 
		  out.println("  </style>");	
		  		// Javascript		  
		  out.println("  <script language=javascript>");
		  // The page is opened as a dialog whose arguments object, or as a window whose opener,
		  // supplies showList and Review.
		  out.println("  var parentobj = window.dialogArguments || window.opener;");		 
		  // Replaces one part of the hh:mm:ss value in the named input: kind 1 replaces the hour,
		  // kind 2 the minute, and the seconds are kept. For example, 00:00:00 with kind 1 and 07
		  // becomes 07:00:00. The selects pass kind as a number, which the == comparison with '1'
		  // still matches.
		  out.println("  function changeTimefld(kind,objname,setvalue) {");
		  out.println("    var sTime = document.getElementById(objname).value;");
		  out.println("    var sHour = sTime.split(':')[0];");
		  out.println("    var sMinute = sTime.split(':')[1];");
		  out.println("    var sSecond = sTime.split(':')[2];"); 		  
		  out.println("    if(kind=='1') {");
		  out.println("      document.getElementById(objname).value = setvalue + ':' + sMinute + ':' + sSecond;");
		  out.println("    } else if(kind=='2') {");
		  out.println("      document.getElementById(objname).value = sHour + ':' + setvalue + ':' + sSecond;");
		  out.println("    }");
		  out.println("  }");		  
		  // Toggles the div with id d+tagid between shown and hidden and swaps the matching
		  // i+tagid image between minus and plus.
		  out.println("  function Rolltree(tagid){");
		  out.println("\t var eDiv = document.getElementById(\"d\" + tagid);");
		  out.println("\t var eImg = document.getElementById(\"i\" + tagid);");
		  out.println(" \t if(eDiv.style.display==\"none\"){");
		  out.println("\t \teDiv.style.display = \"block\";");
		  out.println("\t \teImg.src = \"images/minus.gif\"");
		  out.println("\t }");
		  out.println("\t else{");
		  out.println("\t \teDiv.style.display = \"none\";");
		  out.println(" \t\teImg.src = \"images/plus.gif\"");
		  out.println("\t }");
		  out.println("  }");		  
		  // Both start buttons call Query. It needs at least one checked chkids box; otherwise it
		  // alerts and sends nothing.
		  out.println("  function Query() {");
		  out.println("    var queryname = \"\";");
		  out.println("    var queryvalue = \"\";");
		  out.println("    var e = document.getElementsByName(\"chkids\");");
		  out.println("    var idlist = \"\";");
		  // Each checked id is followed by a comma, so ids 3 and 8 give "3,8,".
		  out.println("    for(var i = 0; i < e.length; i++) {");
		  out.println("      if(e[i].checked) {");
		  out.println("        idlist += e[i].value;");
		  out.println("        idlist += \",\";");
		  out.println("      }");
		  out.println("    }");
		  out.println("    if(idlist!='') {");

		  // Every fmPost element is a hidden input named after a field, and its value is read from
		  // the fmInput control of the same name. Both forms must therefore be generated with
		  // matching names.
		  out.println("      e = fmPost.elements;");
		  out.println("      for(var i = 0; i < e.length; i++) {");
		  out.println("        e[i].value = eval(\"fmInput.\" + e[i].id + \".value\");");
		  // queryname and queryvalue stay index-aligned, with each entry ending in ##. For
		  // example, fields a and b with values 1 and x give a##b## and 1##x##.
		  out.println("        queryname += e[i].id + '##'");
		  out.println("        queryvalue += e[i].value + '##'");
		  out.println("      }");
		  // Only for model 5 is the opener asked to show its list before the review call.
		  if(iModel == 5) {
		  	  out.println("      parentobj.showList();");
		  }
		  // The model number is written into the script when the page is generated. The last
		  // argument joins names, values and ids with @@, as in a##b##@@1##x##@@3,8,.
		  out.println("      parentobj.Review('1','" + iModel + "','-1','10','-1',queryname+'@@'+queryvalue+'@@'+idlist,'','');");
		  // The popup closes itself right after handing the query to the opener.
		  out.println("      window.close();");		

		  out.println("");
		  out.println("");
		  out.println();
		  out.println();
		  out.println("    } else {");
		  out.println("    \talert('您还没有选择查询人员！');");
		  out.println("    \treturn;");
		  out.println("    }");
		  out.println("  }");	
		  // Recurses through the nested divs of d+divid, stripping the leading d from each child
		  // div id. It sets every chkids checkbox beneath to the clicked box's state, so checking
		  // a tree node checks everything under it.
		  out.println("  function CheckNode(obj,divid) {");
		  out.println("    var e = document.getElementById(\"d\"+divid).children;");
		  out.println("    for(var i = 0; i < e.length; i++) {");
		  out.println("      if((e[i].getAttribute('tagName')).toLowerCase()=='div') {");
		  out.println("  \t     CheckNode(obj,e[i].id.substring(1));");
		  out.println("      } ");
		  out.println("      else if(e[i].getAttribute('type')=='checkbox' && e[i].getAttribute('name')=='chkids') {");
		  out.println("        e[i].checked = obj.checked;");
		  out.println("      }");
		  out.println("    }");
		  out.println("  }");			
		  // Keeps the hidden field id as a comma-terminated list of checked option texts. Checking
		  // adds the value plus a comma, and unchecking removes that substring through repstr. For
		  // example, checking A then B gives A,B, and unchecking A leaves B,.
		  out.println("  function CheckOption(id,obj) {");
		  out.println("    if(obj.checked) {");
		  out.println("      document.getElementById(id).value += obj.value + ',';");
		  out.println("    } else {");
		  out.println("  \t   document.getElementById(id).value = repstr(document.getElementById(id).value,obj.value+',','');");
		  out.println("    } ");
		  out.println("  }");					
		  out.println("  </script>");	
		  // Page script end
		  out.println("  </HEAD>");
		  out.println("  <BODY><center><br>");
	  
		  // Body script start
		  try {
		    // The post form is buffered while fmInput is written because it must be output after
		    // fmInput closes; both forms get one input per shown field.
		    StringBuffer strbufPostForm = new StringBuffer("<form name=fmPost id=fmPost method=post>");
		    out.println("<form name=fmInput>");
		    out.println("<table width=95% cellpadding=4 cellspacing=4 border=0>");
		    out.println("<tr><td width=80% class=ThinInput valign=top>");
		    out.println("<table width=100% cellpadding=2 cellspacing=2 border=0>");
		    out.println("<tr><td><input type=button value=\"开始查询\" onclick=\"Query();\"></td></tr>");
		    Setting oSetting = new Setting() ;
		    // Loads the templet for the session's templet id and this model into oSetting. Its XML
		    // result is parsed right after, so this call must come first.
		    oSetting.GetATemplet(Integer.valueOf(session.getAttribute("cm_TEMPLETID").toString()), iModel, 1) ;
		    Options oOptions = new Options() ;
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    // No external entities or DTDs are resolved while parsing the templet
		    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    dbf.setExpandEntityReferences(false);
		    DocumentBuilder db  = dbf.newDocumentBuilder();		
		    // An XML declaration is prepended to the templet string before parsing. A parse error
		    // jumps to the catch and leaves the page without field rows.
		    Document doc = db.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + oSetting.getstrResultXML())));
		    Element root = doc.getDocumentElement();
		    // Fields of several models may be present, and only children whose object attribute
		    // equals the model are shown.
		    NodeList fields = root.getChildNodes();
		    int iNum = fields.getLength() ;
		    int i = 0 ;
		    if(fields != null)
		    {
		  	    // Every child must be an element
		  	    // with object, name, id, ftype and datatype attributes and a text first child. A
		  	    // whitespace text node between fields has no attributes and throws.
		  	    for(i=0;i<fields.getLength();i++)
		  	    {
		  		  Node field = fields.item(i) ;
		  		  String fobject = field.getAttributes().getNamedItem("object").getNodeValue();
		  		  if(fobject.equals(String.valueOf(iModel))) {
		  	  	    String fname = field.getAttributes().getNamedItem("name").getNodeValue();
		  	  	    int fid = Integer.parseInt(field.getAttributes().getNamedItem("id").getNodeValue()) ;
		  	  	    String ftype = field.getAttributes().getNamedItem("ftype").getNodeValue() ;
		  	  	    int fdatatype = Integer.parseInt(field.getAttributes().getNamedItem("datatype").getNodeValue()) ;
		  	  	    // The first child's text is the field's label, printed in the left cell.
		  	  	    String fdesc = field.getFirstChild().getNodeValue() ;

		  	  	    // Owner and share-to fields with these four prefixes get no row and no fmPost
		  	  	    // input, so they never reach the query.
		  	  	    if(fname.equals("prj_owner") || fname.equals("prj_shareto") || 
		  	  	    		fname.equals("acc_owner") || fname.equals("acc_shareto") || 
		  	  	    		fname.equals("con_owner") || fname.equals("con_shareto") || 
		  	  	    		fname.equals("sch_owner") || fname.equals("sch_shareto")) {
		  	  	    } else {
		  	  	        // Shading follows the child index i, which also counts skipped and
		  	  	        // other-model children, so shaded rows need not strictly alternate.
		  	  	        if(i%2==0) {
		  	  	          out.println("<tr bgcolor=\"#eeeeee\">");
		  	  	        } else {
		  	  	          out.println("<tr>");
		  	  	        }
		  	  	        out.println("<td>");
		  	  	        out.println(fdesc);
		  	  	        out.println("</td>");
		  	  	        out.println("<td>");
		  	  	        // Every shown field gets its fmPost input whatever its datatype.
		  	  	        strbufPostForm.append("<input type=hidden name=\"" + fname + "\" id=\"" + fname + "\">");
		  	  	        // Datatypes 1 and 2 render the same range pair: fname_a and fname_b text
		  	  	        // boxes whose onchange writes a,b into the hidden fname. For example, 10
		  	  	        // and 20 give 10,20, and an empty side leaves its slot blank, as in 10,.
		  	  	        if(fdatatype==1) {
		  	    		  out.println("<input type=hidden name=\"" + fname + "\" id=\"" + fname + "\">");
		  	     	      out.println("<input type=text name=\"" + fname + "_a\" id=\"" + fname + "_a\" size=6 onchange=\"fmInput." + fname + ".value=this.value+','+fmInput." + fname + "_b.value;\">");
		  	     	      out.println("&nbsp;～&nbsp;");
		  	     	      out.println("<input type=text name=\"" + fname + "_b\" id=\"" + fname + "_b\" size=6 onchange=\"fmInput." + fname + ".value=fmInput." + fname + "_a.value+','+this.value;\">");		  	     		    
		  	  	        } else if(fdatatype==2) {
			  	    		  out.println("<input type=hidden name=\"" + fname + "\" id=\"" + fname + "\">");
			  	     	      out.println("<input type=text name=\"" + fname + "_a\" id=\"" + fname + "_a\" size=6 onchange=\"fmInput." + fname + ".value=this.value+','+fmInput." + fname + "_b.value;\">");
			  	     	      out.println("&nbsp;～&nbsp;");
			  	     	      out.println("<input type=text name=\"" + fname + "_b\" id=\"" + fname + "_b\" size=6 onchange=\"fmInput." + fname + ".value=fmInput." + fname + "_a.value+','+this.value;\">");
		  	  	        } else if(fdatatype==3) {				// String
			  	        	// This text box has a name but no id; Query still reaches it because
			  	        	// fmInput.fname resolves by name.
			  	        	out.println("<input type=text name=\"" + fname + "\" size=15>");
		  	  	        } else if(fdatatype==4 || fdatatype==5) {				// Single option, Multi options
		  	    		  // The one oOptions instance is reloaded for each option field using the
		  	    		  // field id. Both single and multi types are written as checkboxes, so
		  	    		  // either type allows several choices.
		  	    		  oOptions.GetAllByInterface(fid, 0) ;
		  	     	      if(oOptions.size()>0) {
		  	    		    out.println("<input type=hidden name=\"" + fname + "\" id=\"" + fname + "\">");
			  	       	    for(int j=0;j<oOptions.size();j++)
			  	       	    {
			  	       	      // A break goes before options 0, 3, 6 and so on, giving rows of
			  	       	      // three.
			  	       	      if(j%3==0)
			  	       	    	  out.println("<br>");
			  	       	      out.println("<input type=checkbox name=\"chk_" + fname + "\" value=\"" + oOptions.item(j).getstrDesc() + "\" onclick=\"CheckOption('" + fname + "',this);\">" + oOptions.item(j).getstrDesc());
			  	       	    }
		  	     	      } else {
		  	      		    // With no options, the hidden field is still written, so Query finds a
		  	      		    // control matching its fmPost input.
		  	      		    out.println("<input type=hidden name=\"" + fname + "\" id=\"" + fname + "\">");
	  	     	    	    out.println("没有选项供您选择！") ;
		  	     	      } 
		  	  	        } else if(fdatatype==6) {				// Date
		  	    		  out.println("<input type=hidden name=\"" + fname + "\" id=\"" + fname + "\">");
		  	     	      // The date boxes are readonly and are filled by the calendar picker;
		  	     	      // onpropertychange then rebuilds the a,b value in fname.
		  	     	      out.println("<input type=text name=\"" + fname + "_a\" size=6 onclick=\"getDateString(this,oCalendarChs);\" onpropertychange=\"fmInput." + fname + ".value=this.value+','+fmInput." + fname + "_b.value;\" readonly>");
		  	     	      out.println("&nbsp;～&nbsp;");
		  	     	      out.println("<input type=text name=\"" + fname + "_b\" size=6 onclick=\"getDateString(this,oCalendarChs);\" onpropertychange=\"fmInput." + fname + ".value=fmInput." + fname + "_a.value+','+this.value;\" readonly>");
		  	  	        } else if(fdatatype==7) {				// Time
		  	    		  // The hidden combined value and both halves start at the times the
		  	    		  // selects show, so an untouched time field still sends a full range.
		  	    		  out.println("<input type=hidden name=\"" + fname + "\" id=\"" + fname + "\" value=\"00:00:00,23:45:59\">");
		  	     	      out.println("<input type=hidden name=\"" + fname + "_a\" value=\"00:00:00\" onpropertychange=\"fmInput." + fname + ".value=this.value+','+fmInput." + fname + "_b.value;\">");
		  	    		  out.println("<input type=hidden name=\"" + fname + "_b\" value=\"23:45:59\" onpropertychange=\"fmInput." + fname + ".value=fmInput." + fname + "_a.value+','+this.value;\">");
		  	     	      // Each select rewrites one part of the hidden fname_a or fname_b through
		  	     	      // changeTimefld, whose property change then rebuilds fname. For example,
		  	     	      // choosing 08 as the start hour makes fname_a 08:00:00 and fname
		  	     	      // 08:00:00,23:45:59. The list passed to Tools.GetSelector alternates
		  	     	      // shown labels and values.
		  	     	      out.println("<select id=\"" + fname + "_a_hour\" name=\"" + fname + "_a_hour\" onchange=\"changeTimefld(1,'" + fname + "_a',this.options[this.options.selectedIndex].value)\">"
		  	     	    		  + Tools.GetSelector("0时##00##1时##01##2时##02##3时##03##4时##04##5时##05##6时##06##7时##07##8时##08##9时##09"+
		  	     	    				                   "##10时##10##11时##11##12时##12##13时##13##14时##14##15时##15##16时##16##17时##17##18时##18"+
		  	     	    				                   "##19时##19##20时##20##21时##21##22时##22##23时##23", "0") + "</select>");
		  	     		  out.println("<select id=\"" + fname + "_a_minute\" name=\"" + fname + "_a_minute\" onchange=\"changeTimefld(2,'" + fname + "_a',this.options[this.options.selectedIndex].value)\">"
		  	     				  + Tools.GetSelector("0分##00##15分##15##30分##30##45分##45", "0") + "</select>");
		  	     		  out.println("&nbsp;～&nbsp;");
		  	     	      out.println("<select id=\"" + fname + "_b_hour\" name=\"" + fname + "_b_hour\" onchange=\"changeTimefld(1,'" + fname + "_b',this.options[this.options.selectedIndex].value)\">"
		  	     	    		  + Tools.GetSelector("0时##00##1时##01##2时##02##3时##03##4时##04##5时##05##6时##06##7时##07##8时##08##9时##09"+
		  	     	    				                   "##10时##10##11时##11##12时##12##13时##13##14时##14##15时##15##16时##16##17时##17##18时##18"+
		  	     	    				                   "##19时##19##20时##20##21时##21##22时##22##23时##23", "23") + "</select>");
		  	     		  out.println("<select id=\"" + fname + "_b_minute\" name=\"" + fname + "_b_minute\" onchange=\"changeTimefld(2,'" + fname + "_b',this.options[this.options.selectedIndex].value)\">"
		  	     				  + Tools.GetSelector("0分##00##15分##15##30分##30##45分##45", "45") + "</select>");
		  	  	        } else if(fdatatype==8) {
			  	        	// Unlike the datatype 3 box, this text box has an id as well as a
			  	        	// name.
			  	        	out.println("<input type=text name=\"" + fname + "\" id=\"" + fname + "\" size=15>");
		  	  	        } else if(fdatatype==9) {				// Yes/no
		  	    		  out.println("<input type=hidden name=\"" + fname + "\" id=\"" + fname + "\" value=\"1\">");
			  	       	  // "是" is shown checked, and the hidden field starts at its value 1.
			  	       	  out.println("<input type=radio name=\"rd_" + fname + "\" value=1 checked onclick=\"fmInput." + fname + ".value=this.value;\">是&nbsp;&nbsp;<input type=radio name=\"rd_" + fname + "\" value=0 onclick=\"fmInput." + fname + ".value=this.value;\">否");
		  	  	        } else if(fdatatype==10) {				// Datetime
			  	    	  // Follows the date-range pattern, but both boxes are filled by the
			  	    	  // date-and-time picker.
			  	    	  out.println("<input type=hidden name=\"" + fname + "\" id=\"" + fname + "\">");
			  	     	  out.println("<input type=text name=\"" + fname + "_a\" size=6 onclick=\"getDateStringTime(this,oCalendarChsTime);\" onpropertychange=\"fmInput." + fname + ".value=this.value+','+fmInput." + fname + "_b.value;\" readonly>");
			  	     	  out.println("&nbsp;～&nbsp;");
			  	     	  out.println("<input type=text name=\"" + fname + "_b\" size=6 onclick=\"getDateStringTime(this,oCalendarChsTime);\" onpropertychange=\"fmInput." + fname + ".value=fmInput." + fname + "_a.value+','+this.value;\" readonly>");
		  	        	}
		  	  	        out.println("</td>");
		  	     	    out.println("</tr>");
		  	  	    }
		  		  }        
		  		}
		  	    
		  	    // After the loop, i equals the number of root children, so the shading of the
		  	    // closing button row depends on that count.
		  	    if(i%2==0) 
		  	  		out.println("<tr bgcolor=\"#eeeeee\">");
		  	    else 
		  	  	    out.println("<tr>");
		  	    out.println("<td>");
		  	    out.println("<input type=\"button\" value=\"开始查询\" onclick=\"Query();\">") ;
		  	    out.println("</td>");
		  	    out.println("</tr>");
		    }
		    
		    out.println("</table>");
		    out.println("</td>");
		    out.println("<td valign=top class=ThinInput>");

		    // The right-hand cell holds the tree whose chkids checkboxes supply the ids that Query
		    // collects.
		    TreeInst ti = new TreeInst();
		    // The tree cache comes from the session and is cast to a raw ArrayList.
		    ti.setoCache((ArrayList) session.getAttribute("cm_TREEVIEW"));								
		    ti.setiEmployeeId(Integer.valueOf(session.getAttribute("cm_USERID").toString())) ;

		    ti.setstrAppend("") ;
		    // The checkbox settings tie the tree to the page script: boxes are named chkids as
		    // Query expects, and clicking one calls CheckNode for its subtree.
		    Checkbox check = new Checkbox();
		    check.setbShow(true) ;
		    check.setstrVarName("chkids") ;
		    check.setstrServerVar("iEmployeeId") ;
		    check.setstrOnClick("CheckNode") ;
		    check.setstrActionParam("") ;
		    check.setstrMisc(" checked ") ;
		    ti.setoCheckbox(check) ;

		    // GetCache returns the tree markup, which is written unchanged into the right-hand
		    // cell.
		    out.println(ti.GetCache());

		    out.println("</td></tr>");
		    out.println("</table></form>");

		    // fmPost is closed and written only after fmInput's form has closed, so the two forms
		    // never nest.
		    strbufPostForm.append("</form>");
		    out.println(strbufPostForm.toString());		  	

		    oOptions = null ;
		    oSetting = null ;
		  } catch(Exception e) {
			  // Any failure in the body, such as a missing session attribute or a malformed
			  // templet, is only logged. The page is still closed below, keeping whatever rows
			  // were already written.
			  e.printStackTrace();
		  }
		  // Body script end
		  out.println("  </center></BODY>");
		  out.println("</HTML>");	
		  // Flushing and closing end the response, so nothing can be written after this.
		  out.flush();
		  out.close();
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// doPost ignores the request and writes a fixed page naming this class, so posted forms
		// are not processed here.
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
		out.println("<HTML>");
		out.println("  <HEAD><TITLE>A Servlet</TITLE></HEAD>");
		out.println("  <BODY>");
		out.print("    This is ");
		out.print(this.getClass());
		out.println(", using the POST method");
		out.println("  </BODY>");
		out.println("</HTML>");
		out.flush();
		out.close();
	}

	/**
	 * Initialization of the servlet. <br>
	 *
	 * @throws ServletException if an error occurs
	 */
	@Override
	public void init() throws ServletException {
	}

}
