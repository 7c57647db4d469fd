/*
 * Serves XML fragments for option pickers and object lookups, selected by the "op" request
 * parameter. processRequest handles both GET and POST: it opens a response element, dispatches on
 * op to the Options or Models data classes, and writes each result as an option element whose text
 * is wrapped in CDATA. The getObject branch also reads the session attribute cm_TEMPLETID and
 * parses an XML string produced by Models.Fill with the DOM parser. Any exception is only logged,
 * so the reply may stop partway through.
 */
package com.torralio.logs.servlet;

import com.torralio.logs.Models;
import com.torralio.logs.Options;
import com.torralio.logs.Setting;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class option_response extends HttpServlet {
   
   protected void processRequest(HttpServletRequest request, HttpServletResponse response)
           throws ServletException, IOException {
       // The content type is set before getWriter so the writer encodes in UTF-8, and the request
       // encoding is set before any getParameter call so parameters are decoded as UTF-8.
       response.setContentType("text/xml;charset=UTF-8");
       request.setCharacterEncoding("UTF-8");
       PrintWriter out = response.getWriter();
       HttpSession session = request.getSession();
       try {
           // The header and opening root tag are written first; if a later step throws, the catch
           // only logs, so the closing tag is never written.
           out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
           out.print("<response>");
           
           String strOp = request.getParameter("op");
           String strItfId = request.getParameter("itfid");
           String strEmployeeId = request.getParameter("empid");
           
           // Absent parameters and, below, empty ones become "0", so a request without op matches
           // no branch and yields an empty response element.
           strOp = (strOp == null) ? "0" : strOp;
           strItfId = (strItfId == null) ? "0" : strItfId;
           strEmployeeId = (strEmployeeId == null) ? "0" : strEmployeeId;
           
           strOp = (strOp.equals("")) ? "0" : strOp;
           strItfId = (strItfId.equals("")) ? "0" : strItfId;
           strEmployeeId = (strEmployeeId.equals("")) ? "0" : strEmployeeId;
           
           // Lists every option of interface itfid; a non-numeric itfid makes Integer.valueOf
           // throw, which lands in the catch.
           if(strOp.equals("getOption")){
               Options oTmpObjs = new Options();
               oTmpObjs.GetAllByInterface(Integer.valueOf(strItfId), 0);
               for (int i = 0; i < oTmpObjs.size(); i++) {
                   // Each option carries its id, interface, data type and index as attributes,
                   // with the description as CDATA text so markup characters in it need no
                   // escaping.
                   out.print("<option id=\"" + oTmpObjs.item(i).getiOptionId() + "\"" +
                           " interface=\""+ oTmpObjs.item(i).getiInterfaceId() + "\"" +
                           " datatype=\""+ oTmpObjs.item(i).getiDataType() +"\"" +
                           " index=\""+ oTmpObjs.item(i).getiIndex() +"\">");
                   out.print("<![CDATA[" + oTmpObjs.item(i).getstrDesc() + "]]>");
                   out.print("</option>");
               }
               oTmpObjs = null;
           }else if (strOp.equals("getObject")){
               String strOwnerField = null;
               String strNameField = null;
               String strEmpName = null;
               String strObjName = null;
               
               // Interfaces 2 to 5 pick the child element names that hold the owner and the object
               // name; for any other value both stay null, so no child name matches them below.
               switch(Integer.parseInt(strItfId)){
                   case 2:
                       strOwnerField = "prj_owner";
                       strNameField = "prj_name";
                       break;
                   case 3:
                       strOwnerField = "acc_owner";
                       strNameField = "acc_name";
                       break;
                   case 4:
                       strOwnerField = "con_owner";
                       strNameField = "con_name";
                       break;
                   case 5:
                       strOwnerField = "sch_owner";
                       strNameField = "sch_name";
                       break;
               }
               
               Setting oSetting = new Setting();
               // The session must hold cm_TEMPLETID; its toString value is parsed as an integer,
               // and a missing attribute throws into the catch.
               oSetting.setiTempletId(Integer.valueOf(session.getAttribute("cm_TEMPLETID").toString()));
               int iOptType = oSetting.GetObjOptType();
               oSetting = null;
               
               Models oTmpObjs = new Models();
               oTmpObjs.setiEmployeeId(Integer.valueOf(strEmployeeId));
               oTmpObjs.setiModel(Integer.parseInt(strItfId));
               // Setting's option type maps to the query kind: 0 gives 0, 1 gives 4, 2 gives -1;
               // any other value leaves the kind unset.
               if (iOptType == 0)
                   oTmpObjs.setiKind(0);
               else if (iOptType == 1)
                   oTmpObjs.setiKind(4);
               else if (iOptType == 2)
                   oTmpObjs.setiKind(-1);
               oTmpObjs.setiQueryType(-1);
               oTmpObjs.setstrQuerySect("2");
               // The keyword parameter must be present, since it is decoded directly; for example
               // "a%20b" becomes "a b".
               oTmpObjs.setstrQueryValue(URLDecoder.decode(request.getParameter("keyword"), "UTF-8"));
               oTmpObjs.setiTempletId(Integer.parseInt(session.getAttribute("cm_TEMPLETID").toString()));
               oTmpObjs.Query();
               DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
               // The factory is told not to resolve external general or parameter entities while
               // parsing the Fill output.
               factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
               factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
               DocumentBuilder parser = factory.newDocumentBuilder();
               Document doc = null;
               // An XML declaration is prepended to the string from Fill so it parses as a
               // complete document.
               doc = parser.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + oTmpObjs.Fill(10, 1))));
               Element root = doc.getDocumentElement();
               NodeList records = root.getChildNodes();
               if (records != null) {
                   // The loop starts at index 1, so the root's first child node is never read as a
                   // record.
                   for (int i = 1; i < records.getLength(); i++) {
                       for (int j = 0; j < records.item(i).getChildNodes().getLength(); j++) {
                           if (records.item(i).getChildNodes().item(j).getNodeName().equals(strOwnerField)) {
                               // The owner's display value comes from the desc attribute of the
                               // owner element, while the object name is the text of the name
                               // element's first child.
                               strEmpName = records.item(i).getChildNodes().item(j).getAttributes().getNamedItem("desc").getNodeValue();
                           } else if (records.item(i).getChildNodes().item(j).getNodeName().equals(strNameField)) {
                               strObjName = records.item(i).getChildNodes().item(j).getFirstChild().getNodeValue();
                           }
                       }
                       // Lookup results have no option id, interface, data type or index, so these
                       // attributes are fixed to zero or empty and only the owner name is added.
                       out.print("<option id=\"0\" interface=\"0\" datatype=\"0\" index=\"\" empname=\""+ strEmpName + "\">");
                       out.print("<![CDATA[" + strObjName + "]]>");
                       out.print("</option>");
                   }
               }
               oTmpObjs = null;
           }else if(strOp.equals("searchOption")){
               Options oTmpObjs = new Options();
               String strKeyword = request.getParameter("keyword");
               strKeyword = URLDecoder.decode(strKeyword, "UTF-8");
               
               // Search filters interface itfid's options by the decoded keyword and is written
               // out in the same shape as getOption.
               oTmpObjs.Search(Integer.valueOf(strItfId), strKeyword);
               
               for (int i = 0; i < oTmpObjs.size(); i++) {
                   out.print("<option id=\"" + oTmpObjs.item(i).getiOptionId() + "\"" +
                           " interface=\""+ oTmpObjs.item(i).getiInterfaceId() + "\"" +
                           " datatype=\""+ oTmpObjs.item(i).getiDataType() +"\"" +
                           " index=\""+ oTmpObjs.item(i).getiIndex() +"\">");
                   out.print("<![CDATA[" + oTmpObjs.item(i).getstrDesc() + "]]>");
                   out.print("</option>");
               }
               oTmpObjs = null;
           }else if(strOp.equals("getOptionsString")){
               // The whole string from GetOptionsString goes inside a single CDATA section instead
               // of option elements.
               out.print("<![CDATA[" + new Options().GetOptionsString(Integer.parseInt(strItfId)) + "]]>");
           }else if(strOp.equals("account")){
           }
           
           out.print("</response>");
       } catch (Exception e) {
           e.printStackTrace();
       }
       // The writer is closed on both the normal and the exception path.
       out.close();
   } 

   // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
   protected void doGet(HttpServletRequest request, HttpServletResponse response)
           throws ServletException, IOException {
       // GET and POST share one handler, so the parameters can arrive in the query string or the
       // form body.
       processRequest(request, response);
   }

   protected void doPost(HttpServletRequest request, HttpServletResponse response)
           throws ServletException, IOException {
       processRequest(request, response);
   }

   public String getServletInfo() {
       return "Short description";
   }// </editor-fold>
}
