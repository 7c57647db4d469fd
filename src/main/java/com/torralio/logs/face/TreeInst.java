/*
 * Configures and runs a Tree so it renders a hierarchy of records, either as HTML written to the
 * JSP writer or as a returned string. Each of the three entry points builds a new Tree on every
 * call. Each one wires "iEmployeeId" as the node key, "strDirect" as the child link, "strName" as
 * the label and "strDept" as the title. It then copies in this object's click handler, href
 * property name, append text and optional checkbox or radio. ShowCache and GetCache build the tree
 * from the list given to setoCache, while Show loads it from the database starting at iEmployeeId.
 * Because fields are read only when a method runs, all setters must be called first, and the Show
 * methods also need the four servlet objects because they write to out.
 */
package com.torralio.logs.face;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

public class TreeInst {
    /**
     * Script handed to the tree's Span as the onclick for every node.
     */
    private String strOnClick = "";
    /**
     * Name of the record property the node Span takes its href from; it is passed through
     * setstrHrefPropName, not used as a literal href.
     */
    private String strOnClickVar = "";
    /**
     * Onclick for the single header Span printed above the tree by ShowCache and Show; GetCache
     * never prints the header.
     */
    private String strSpecOnClick = "";
    /**
     * Text of that header Span, passed to it through setstrAppend.
     */
    private String strSpecText = "";
    /**
     * Extra text passed to the node Span's setstrAppend.
     */
    private String strAppend = "";
    /**
     * Root key passed to ShowFromDb by Show; ShowCache and GetCache ignore it.
     */
    private Integer iEmployeeId = 0;
    /**
     * Optional; it is handed to the Tree only when non-null, so a null here leaves the Tree's own
     * setting untouched.
     */
    private Checkbox oCheckbox = null;
    private Radio oRadio = null;
    /**
     * Raw record list read by ShowCache and GetCache, stored by reference as given to setoCache.
     */
    private ArrayList oCache = null;    
    private HttpServletRequest request = null;
    private HttpServletResponse response = null;
    private JspWriter out = null;
    private ServletContext application=null;
    /** Creates a new instance of TreeInst */
    public TreeInst() {
    }
    /**
     * Needed before ShowCache or Show, which pass these objects to Tree and Span and print through
     * out; the no-argument constructor leaves them null.
     */
    public TreeInst(
        HttpServletRequest request,
        HttpServletResponse response,
        JspWriter out,
        ServletContext application){
        this.request = request;
        this.response = response;
        this.out = out;
        this.application = application;
    }
    /**
     * Writes the header Span, a line break, then the tree built from oCache, in that order. An
     * IOException stops the sequence and is only printed, so anything already written stays in the
     * response.
     */
    public void ShowCache(){
        Tree oTree = null;
        try {
            oTree = new Tree(
                    this.request,
                    this.response,
                    this.out,
                    this.application);
            oTree.setalList(this.oCache);
            oTree.setstrThisPropName("iEmployeeId");
            oTree.setstrSonPropName("strDirect");
            oTree.setiInDent(0);
            oTree.getoSpan().setstrHref("");
            oTree.getoSpan().setstrOnClick(this.strOnClick);
            oTree.getoSpan().setstrHrefPropName(this.strOnClickVar);
            oTree.getoSpan().setstrTextPropName("strName");
            oTree.getoSpan().setstrTitlePropName("strDept");
            oTree.getoSpan().setstrAppend(this.strAppend);
            if(oCheckbox!=null) oTree.setoCheckbox(this.oCheckbox);
            if(oRadio!=null) oTree.setoRadio(this.oRadio);
            // The header Span gets empty property names, so it shows only strSpecText with
            // strSpecOnClick and reads no record property.
            Span oSpan = null;
            oSpan = new Span(request,response,out,application);
            oSpan.setstrOnClick(this.strSpecOnClick);
            oSpan.setstrHrefPropName("");
            oSpan.setstrTextPropName("");
            oSpan.setstrTitlePropName("");
            oSpan.setstrAppend(this.strSpecText);
            oSpan.Show();
            oSpan = null;
            // Separates the header line from the first tree node.
            out.println("<br>");
            oTree.ShowFromCache();
            oTree = null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    /**
     * Same sequence as ShowCache, except that the tree is filled from the database under
     * iEmployeeId instead of from oCache.
     */
    public void Show(){
        Tree oTree = null;
        try {
            oTree = new Tree(
                    this.request,
                    this.response,
                    this.out,
                    this.application);
            oTree.setstrThisPropName("iEmployeeId");
            oTree.setstrSonPropName("strDirect");
            oTree.setiInDent(0);
            oTree.getoSpan().setstrHref("");
            oTree.getoSpan().setstrOnClick(this.strOnClick);
            oTree.getoSpan().setstrHrefPropName(this.strOnClickVar);
            oTree.getoSpan().setstrTextPropName("strName");
            oTree.getoSpan().setstrTitlePropName("strDept");
            oTree.getoSpan().setstrAppend(this.strAppend);
            if(oCheckbox!=null) oTree.setoCheckbox(this.oCheckbox);
            if(oRadio!=null) oTree.setoRadio(this.oRadio);
            Span oSpan = null;
            oSpan = new Span(this.request,this.response,this.out,this.application);
            oSpan.setstrOnClick(this.strSpecOnClick);
            oSpan.setstrHrefPropName("");
            oSpan.setstrTextPropName("");
            oSpan.setstrTitlePropName("");
            oSpan.setstrAppend(this.strSpecText);
            oSpan.Show();
            oSpan = null;
            out.println("<br>");
            // Tree receives the root key here rather than through a setter, so a later
            // setiEmployeeId does not affect a call that has already started.
            oTree.ShowFromDb(this.iEmployeeId);
            oTree = null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    /**
     * Builds the same node configuration but through the no-argument Tree constructor with no
     * writer, prints no header Span, and returns the tree markup from GetFromCache to the caller.
     */
    public String GetCache(){
        Tree oTree = null;
        
            // Unlike the Show methods, this Tree gets no request, response, writer or context.
            oTree = new Tree();
            oTree.setalList(this.oCache);
            oTree.setstrThisPropName("iEmployeeId");
            oTree.setstrSonPropName("strDirect");
            oTree.setiInDent(0);
            oTree.getoSpan().setstrHref("");
            oTree.getoSpan().setstrOnClick(this.strOnClick);
            oTree.getoSpan().setstrHrefPropName(this.strOnClickVar);
            oTree.getoSpan().setstrTextPropName("strName");
            oTree.getoSpan().setstrTitlePropName("strDept");
            oTree.getoSpan().setstrAppend(this.strAppend);
            if(oCheckbox!=null) oTree.setoCheckbox(this.oCheckbox);
            if(oRadio!=null) oTree.setoRadio(this.oRadio);   
        return oTree.GetFromCache();
    }
    /**
     * @return the out
     */
    public JspWriter getout() {
        return out;
    }

    /**
     * @param out the out to set
     */
    public void setout(JspWriter out) {
        this.out = out;
    }

    /**
     * @return the request
     */
    public HttpServletRequest getrequest() {
        return request;
    }

    /**
     * @param request the request to set
     */
    public void setrequest(HttpServletRequest request) {
        this.request = request;
    }

    /**
     * @return the response
     */
    public HttpServletResponse getresponse() {
        return response;
    }

    /**
     * @param response the response to set
     */
    public void setresponse(HttpServletResponse response) {
        this.response = response;
    }

    /**
     * @return the application
     */
    public ServletContext getapplication() {
        return application;
    }

    /**
     * @param application the application to set
     */
    public void setapplication(ServletContext application) {
        this.application = application;
    }
    /**
     * @return the strOnClick
     */
    public String getstrOnClick() {
        return strOnClick;
    }

    /**
     * @param strOnClick the strOnClick to set
     */
    public void setstrOnClick(String strOnClick) {
        this.strOnClick = strOnClick;
    }

    /**
     * @return the strSpecOnClick
     */
    public String getstrSpecOnClick() {
        return strSpecOnClick;
    }

    /**
     * @param strSpecOnClick the strSpecOnClick to set
     */
    public void setstrSpecOnClick(String strSpecOnClick) {
        this.strSpecOnClick = strSpecOnClick;
    }

    /**
     * @return the strSpecText
     */
    public String getstrSpecText() {
        return strSpecText;
    }

    /**
     * @param strSpecText the strSpecText to set
     */
    public void setstrSpecText(String strSpecText) {
        this.strSpecText = strSpecText;
    }
    /**
     * @return the strOnClickVar
     */
    public String getstrOnClickVar() {
        return strOnClickVar;
    }

    /**
     * @param strOnClickVar the strOnClickVar to set
     */
    public void setstrOnClickVar(String strOnClickVar) {
        this.strOnClickVar = strOnClickVar;
    }

    /**
     * @return the strAppend
     */
    public String getstrAppend() {
        return strAppend;
    }

    /**
     * @param strAppend the strAppend to set
     */
    public void setstrAppend(String strAppend) {
        this.strAppend = strAppend;
    }

    /**
     * @return the iEmployeeId
     */
    public Integer getiEmployeeId() {
        return iEmployeeId;
    }

    /**
     * @param iEmployeeId the iEmployeeId to set
     */
    public void setiEmployeeId(Integer iEmployeeId) {
        this.iEmployeeId = iEmployeeId;
    }
    /**
     * @return the oCheckbox
     */
    public Checkbox getoCheckbox() {
        return oCheckbox;
    }

    /**
     * @param oCheckbox the oCheckbox to set
     */
    public void setoCheckbox(Checkbox oCheckbox) {
        this.oCheckbox = oCheckbox;
    }

    /**
     * @return the oRadio
     */
    public Radio getoRadio() {
        return oRadio;
    }

    /**
     * @param oRadio the oRadio to set
     */
    public void setoRadio(Radio oRadio) {
        this.oRadio = oRadio;
    }

    /**
     * @return the oCache
     */
    public ArrayList getoCache() {
        return oCache;
    }

    /**
     * @param oCache the oCache to set
     */
    public void setoCache(ArrayList oCache) {
        this.oCache = oCache;
    }
}
