/*
 * Answers GET and POST requests with an XML document about links between model objects, chosen by
 * the op parameter. calc counts related objects of other models for one object; addrelated and
 * delrelated link or unlink each id in a comma-separated list; delpostil deletes a single entry by
 * id. Both HTTP methods go to processRequest, which fills in defaults for the parameters, sets up
 * one Model with the model and object id, runs the chosen action and writes the XML. Any exception
 * while parsing numbers or calling Model replaces whatever XML was built with a single failure
 * message.
 */
package com.torralio.logs.servlet;

import com.torralio.logs.Model;
import com.torralio.logs.Setting;
import com.torralio.logs.face.Tools;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds no fields, so all per-request state lives in locals inside processRequest.
 */
public class datarelated_response extends HttpServlet {
   
    /**
     * Reads every parameter, runs at most one op branch and always ends by writing the XML
     * declaration and the buffer; an unrecognised or missing op leaves the buffer empty, so the
     * body is just the declaration and an empty line.
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        // Result code of the Model call; 0 is read as success by each branch below.
        int         iReturn=0;
        Integer     iDocId=0;
        Setting     oSetting=null;
        StringBuffer strbufXML=new StringBuffer("");
        
        response.setContentType("text/xml;charset=UTF-8");

        // Must run before the first getParameter call, or a POST body would already be decoded
        // with the container default.
        request.setCharacterEncoding("UTF-8");
        String  strOp=request.getParameter("op");
        String  strEmployeeId=request.getParameter("empid");
        String  strTempletId=request.getParameter("templet");
        String  strModel=request.getParameter("model");
        String  strObjectId=request.getParameter("objid");
        String  strRelModel=request.getParameter("relmodel");
        String  strRelIds=request.getParameter("relids");
        String  strSrcModel=request.getParameter("srcmodel");
        String  strSrcObjId=request.getParameter("srcobjid");
        String  strSrcEmpList=request.getParameter("srcemplist");
        String  strRelEmpList=request.getParameter("relemplist");
        String  strNewRelEmpList=request.getParameter("newrelemplist");
        String  strCR=request.getParameter("cr");

        /**
         * 对变量进行判断
         */
        strOp=(strOp==null)?"":strOp;
        // Numeric parameters default to "0" so the later Integer.valueOf calls succeed; list
        // parameters default to ",", which splits into no usable ids, so a missing list adds or
        // deletes nothing.
        strEmployeeId=(strEmployeeId==null)?"0":strEmployeeId;
        strTempletId=(strTempletId==null)?"0":strTempletId;
        strModel=(strModel==null)?"0":strModel;
        strObjectId=(strObjectId==null)?"0":strObjectId;
        strRelModel=(strRelModel==null)?"0":strRelModel;
        strRelIds=(strRelIds==null)?",":strRelIds;
        strSrcModel=(strSrcModel==null)?"0":strSrcModel;
        strSrcObjId=(strSrcObjId==null)?"0":strSrcObjId;
        strSrcEmpList=(strSrcEmpList==null)?",":strSrcEmpList;
        strRelEmpList=(strRelEmpList==null)?",":strRelEmpList;
        strNewRelEmpList=(strNewRelEmpList==null)?",":strNewRelEmpList;
        strCR=(strCR==null)?"0":strCR;

        // Empty values are turned into "0" as well, but the three employee lists are left as sent.
        // An empty relids thus becomes "0" and is handled as id 0 by the list ops.
        strEmployeeId=strEmployeeId.equals("")?"0":strEmployeeId;
        strTempletId=strTempletId.equals("")?"0":strTempletId;
        strModel=strModel.equals("")?"0":strModel;
        strObjectId=strObjectId.equals("")?"0":strObjectId;
        strRelModel=strRelModel.equals("")?"0":strRelModel;
        strRelIds=strRelIds.equals("")?"0":strRelIds;
        strSrcModel=strSrcModel.equals("")?"0":strSrcModel;
        strSrcObjId=strSrcObjId.equals("")?"0":strSrcObjId;
        strCR=strCR.equals("")?"0":strCR;

        try
        {
            // A non-numeric model or objid throws NumberFormatException here, which goes to the
            // catch block and yields the failure message.
            Model oModel=new Model();
            oModel.setiModel(Integer.valueOf(strModel));
            oModel.setiObjectId(Integer.valueOf(strObjectId));
            // The value of model picks which other models are counted. For example, model=3 and
            // objid=17 give three related elements with id 17 and relatedmodel 5, 2 and 4. Model 4
            // gives only two, and any model other than 2 to 5 gives an empty result element.
            if(strOp.equals("calc"))
            {
                int iRelatedCount=0;
                strbufXML.append("<result>");
               if(Integer.valueOf(strModel)==2)
                {
                   // Each count goes into a CDATA section, and the queried model number is echoed
                   // in relatedmodel so the client can match counts to models.
                   iRelatedCount=oModel.GetRelatedCount(5);
                   strbufXML.append("<related id=\""+strObjectId+"\"");
                  
                   strbufXML.append(" relatedmodel=\"5\"");
                   strbufXML.append(" model=\""+strModel+"\">");
                   strbufXML.append("<![CDATA["+iRelatedCount+"]]>");
                   strbufXML.append("</related>");

                   iRelatedCount=oModel.GetRelatedCount(3);
                   strbufXML.append("<related id=\""+strObjectId+"\"");

                   strbufXML.append(" relatedmodel=\"3\"");
                   strbufXML.append(" model=\""+strModel+"\">");
                   strbufXML.append("<![CDATA["+iRelatedCount+"]]>");
                   strbufXML.append("</related>");
                   
                   iRelatedCount=oModel.GetRelatedCount(4);
                   strbufXML.append("<related id=\""+strObjectId+"\"");

                   strbufXML.append(" relatedmodel=\"4\"");
                   strbufXML.append(" model=\""+strModel+"\">");
                   strbufXML.append("<![CDATA["+iRelatedCount+"]]>");
                   strbufXML.append("</related>");
                }
               else if(Integer.valueOf(strModel)==3)
                {
                   iRelatedCount=oModel.GetRelatedCount(5);
                   strbufXML.append("<related id=\""+strObjectId+"\"");

                   strbufXML.append(" relatedmodel=\"5\"");
                   strbufXML.append(" model=\""+strModel+"\">");
                   strbufXML.append("<![CDATA["+iRelatedCount+"]]>");
                   strbufXML.append("</related>");

                   iRelatedCount=oModel.GetRelatedCount(2);
                   strbufXML.append("<related id=\""+strObjectId+"\"");

                   strbufXML.append(" relatedmodel=\"2\"");
                   strbufXML.append(" model=\""+strModel+"\">");
                   strbufXML.append("<![CDATA["+iRelatedCount+"]]>");
                   strbufXML.append("</related>");

                   iRelatedCount=oModel.GetRelatedCount(4);
                   strbufXML.append("<related id=\""+strObjectId+"\"");

                   strbufXML.append(" relatedmodel=\"4\"");
                   strbufXML.append(" model=\""+strModel+"\">");
                   strbufXML.append("<![CDATA["+iRelatedCount+"]]>");
                   strbufXML.append("</related>");
                }
               else if(Integer.valueOf(strModel)==4)
                {
                   iRelatedCount=oModel.GetRelatedCount(5);
                   strbufXML.append("<related id=\""+strObjectId+"\"");

                   strbufXML.append(" relatedmodel=\"5\"");
                   strbufXML.append(" model=\""+strModel+"\">");
                   strbufXML.append("<![CDATA["+iRelatedCount+"]]>");
                   strbufXML.append("</related>");

                   iRelatedCount=oModel.GetRelatedCount(2);
                   strbufXML.append("<related id=\""+strObjectId+"\"");

                   strbufXML.append(" relatedmodel=\"2\"");
                   strbufXML.append(" model=\""+strModel+"\">");
                   strbufXML.append("<![CDATA["+iRelatedCount+"]]>");
                   strbufXML.append("</related>");
                }
               else if(Integer.valueOf(strModel)==5)
                {
                   iRelatedCount=oModel.GetRelatedCount(2);
                   strbufXML.append("<related id=\""+strObjectId+"\"");

                   strbufXML.append(" relatedmodel=\"2\"");
                   strbufXML.append(" model=\""+strModel+"\">");
                   strbufXML.append("<![CDATA["+iRelatedCount+"]]>");
                   strbufXML.append("</related>");

                   iRelatedCount=oModel.GetRelatedCount(3);
                   strbufXML.append("<related id=\""+strObjectId+"\"");

                   strbufXML.append(" relatedmodel=\"3\"");
                   strbufXML.append(" model=\""+strModel+"\">");
                   strbufXML.append("<![CDATA["+iRelatedCount+"]]>");
                   strbufXML.append("</related>");

                   iRelatedCount=oModel.GetRelatedCount(4);
                   strbufXML.append("<related id=\""+strObjectId+"\"");

                   strbufXML.append(" relatedmodel=\"4\"");
                   strbufXML.append(" model=\""+strModel+"\">");
                   strbufXML.append("<![CDATA["+iRelatedCount+"]]>");
                   strbufXML.append("</related>");
                }
                strbufXML.append("</result>");
            }
            else if(strOp.equals("addrelated"))///添加相关
            {
                // Blank entries from leading, trailing or doubled commas are skipped; each other
                // entry must parse as an integer or the whole request ends in the catch block.
                String[] arrstrRelIds = strRelIds.split(",");
                for(int i=0;i<arrstrRelIds.length;i++)
                {
                    if(!arrstrRelIds[i].equals(""))
                    {
                        // With cr=1, each related object is loaded by template, model and id, and
                        // its share list plus owner plus a trailing comma replaces relemplist for
                        // this AddReleated call. The replaced value stays in strRelEmpList for
                        // later ids until they reload it; otherwise the relemplist sent by the
                        // client is used for every id.
                        if(strCR.equals("1"))
                        {
                            Model oTmpObject=new Model();
                            oTmpObject.setiTempletId(Integer.valueOf(strTempletId));
                            oTmpObject.setiObjectId(Integer.valueOf(arrstrRelIds[i]));
                            oTmpObject.setiModel(Integer.parseInt(strRelModel));
                            oTmpObject.GetById();
                            strRelEmpList=oTmpObject.getstrShareTo()+oTmpObject.getstrOwner()+",";
                            oTmpObject=null;
                        }
                        // iReturn is overwritten on each pass, so only the last processed id
                        // decides whether success or failure is reported.
                        iReturn=oModel.AddReleated(Integer.parseInt(strRelModel), Integer.valueOf(arrstrRelIds[i]), Integer.parseInt(strSrcModel), Integer.valueOf(strSrcObjId), strSrcEmpList, strRelEmpList,  strNewRelEmpList,Integer.valueOf(strEmployeeId));
                    }
                }

                // Both outcomes append the Model's error text, so a successful run can still carry
                // a message from an earlier call.
                if(iReturn==0)
                {
                    strbufXML.append("<result><return>true</return><message>添加相关完成！"+oModel.getstrErrMsg()+"</message></result>");
                }
                else
                {
                    strbufXML.append("<result><return>false</return><message>添加相关失败！"+oModel.getstrErrMsg()+"</message></result>");
                }

            }
            else if(strOp.equals("delrelated"))///删除相关
            {
                 // Same splitting and skipping as addrelated, with one DelReleated call per
                 // non-blank id.
                 String[] arrstrRelIds = strRelIds.split(",");
                 for(int i=0;i<arrstrRelIds.length;i++)
                 {
                    if(!arrstrRelIds[i].equals(""))
                    {
                        iReturn=oModel.DelReleated(Integer.parseInt(strRelModel), Integer.valueOf(arrstrRelIds[i]));
                    }
                 }

                // As with adding, only the return of the last delete is checked.
                if(iReturn==0)
                {
                    strbufXML.append("<result><return>true</return><message>删除相关完成！"+oModel.getstrErrMsg()+"</message></result>");
                }
                else
                {
                    strbufXML.append("<result><return>false</return><message>删除相关失败！"+oModel.getstrErrMsg()+"</message></result>");
                }

            }
           else if(strOp.equals("delpostil"))///删除批注
            {
                // Sets the same model and object id as the constructor step above. relids is then
                // read as a single integer, so a missing relids (defaulted to ",") throws and ends
                // in the catch block.
                oModel.setiModel(Integer.parseInt(strModel));
                oModel.setiObjectId(Integer.valueOf(strObjectId));
                iReturn=oModel.DelPostil(Integer.valueOf(strRelIds));

                if(iReturn==0)
                {
                    strbufXML.append("<result><return>true</return><message>批复已删除！</message></result>");
                }
                else
                {
                    strbufXML.append("<result><return>false</return><message>批复删除失败！原因可能是："+oModel.getstrErrMsg()+"</message></result>");
                }

           }                
           // Drops the reference so the Model can be collected before the response is written.
           oModel=null;
        }
        catch(Exception e)
        {
           // The stack trace goes to standard error, and any partial XML is discarded. The
           // exception text is passed through Tools.xmlEncode before it is embedded in the message
           // element.
           e.printStackTrace();
           strbufXML=new StringBuffer("<result><return>false</return><message>操作失败！原因可能是："+Tools.xmlEncode(e.toString())+"</message></result>");
        }
        
        response.setContentType("text/xml;charset=UTF-8");

        // The declaration and body are written as two lines, and closing the writer ends the
        // response.
        PrintWriter out = response.getWriter();
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println(strbufXML.toString());
        out.close();

    }

    
    /**
     * GET and POST are handled the same way, so every parameter may come from the query string or
     * a form body.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }

   
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Returns a fixed description string.
     */
    public String getServletInfo() {
        return "Short description";
    }
}
