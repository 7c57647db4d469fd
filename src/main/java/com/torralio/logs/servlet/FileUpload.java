/*
 * Servlet that takes a multipart POST and saves each non-empty file part under the application's
 * /uploads path with a generated name. It then answers with a script that fills fields in the
 * parent window and calls a callback there. Original names, new names and sizes collect in three
 * pipe-delimited buffers during the loop. The buffers go into the script together with a result
 * code: 0 on success, -2 for an upload I/O error or an oversized file, and -1 for any other
 * exception. The sign of the dvid parameter picks the target: positive uses element
 * fmInput_<dvid>, negative uses form_<updatatype>, and zero sets no fields but still calls the
 * callback.
 */
package com.torralio.logs.servlet;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.face.Tools;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

/**
 * 文件上传的Servlet
 */
public class FileUpload extends HttpServlet {

    // 定义本Servlet用的Logger
    private static Logger logger = Logger.getLogger("FLOW");

    /**
     * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        // processRequest only sets the content type and closes an empty writer; doPost never calls
        // it.
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.close ();
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /**
     * Handles the HTTP <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
         /******************************************
         * 此处的encoding要放在获取response.getWriter();的上面
         ******************************************/
        response.setContentType("text/html;charset=UTF-8");
        // Must run before any getParameter call, since the container decodes parameters with the
        // encoding set at the time they are first read.
        request.setCharacterEncoding("UTF-8");  // 设置utf-8编码，用于解决中文乱码。
        PrintWriter out = response.getWriter();
        // 上传结果缓存，每个请求各用一份
        StringBuffer strbufSrcName = new StringBuffer("|");
        StringBuffer strbufNewName = new StringBuffer("|");
        StringBuffer strbufSize = new StringBuffer("|");
        // 回调函数名只取标识符字符，参数只取数字形式，updatatype按脚本字符串转义
        String strFunc = (request.getParameter("func") == null) ? null : request.getParameter("func").replaceAll("[^\\w$]", "");
        // Keeps only digits, commas, dots and minus, so "1, 2" becomes "1,2". A missing param is
        // null and is concatenated as the text null in the callback call.
        String strParam = (request.getParameter("param") == null) ? null : request.getParameter("param").replaceAll("[^0-9,.\\-]", "");
        // Replacing "<" with the script escape \x3c keeps a literal "<" out of the emitted script
        // text.
        String strUpdataType = (request.getParameter("updatatype") == null) ? null : Tools.fn_chk_to_script(request.getParameter("updatatype")).replace("<", "\\x3c");

        try {
            // One Calendar is taken before the loop, so every file in a request gets the same
            // timestamp and only the iFile suffix tells them apart.
            Calendar calCurrent = Calendar.getInstance();
            // The configured limit is in megabytes; a non-numeric value throws
            // NumberFormatException, which the generic catch reports with code -1 before anything
            // is parsed.
            int iMaxSize = Integer.parseInt(ConfigBean.getStringValue("cm_UPLOAD_MAXSIZE"));
            // A request that is not multipart skips everything and gets an empty response from the
            // final flush and close.
            if (ServletFileUpload.isMultipartContent(request))
            {
                // Create a factory for disk-based file items
                DiskFileItemFactory factory = new DiskFileItemFactory();

                // Set factory constraints
                factory.setSizeThreshold(1024 * 1024);
                factory.setRepository(factory.getRepository());

                // Create a new file upload handler
                ServletFileUpload upload = new ServletFileUpload(factory);

                // Set per-file size limit (configured in MB)
                upload.setFileSizeMax(iMaxSize * 1024 * 1024);

                // Parse the request
                List formlists = upload.parseRequest(request);
                // Parsing here enforces the per-file limit set above (for example 10 from config
                // gives 10485760 bytes), and an oversized part raises the size-limit exception
                // handled below.
                Iterator iter = formlists.iterator();
                // 1-based index appended to each generated name; it advances only for files
                // actually saved.
                int iFile = 1;
                while (iter.hasNext())
                {
                    // Plain form fields are skipped; only file parts are saved.
                    FileItem formitem = (FileItem) iter.next();
                    //If it's a form file(input type="file")
                    if (!formitem.isFormField())
                    {
                        String name = formitem.getFieldName();
                        String filename = formitem.getName();
                        // A file input left empty still submits a part with an empty name, and
                        // that part is skipped without advancing iFile.
                        if (!filename.equals(""))
                        {
                            // 新文件名
                            String newfilename = "";
                            // Calendar.MONTH is zero-based, hence the +1, and Calendar.HOUR is the
                            // 12-hour field; all parts are joined without padding or separators,
                            // and iFile is appended last.
                            int intDay = calCurrent.get(Calendar.DAY_OF_MONTH);
                            int intMonth = calCurrent.get(Calendar.MONTH) + 1;
                            int intYear = calCurrent.get(Calendar.YEAR);
                            int intHour = calCurrent.get(Calendar.HOUR);
                            int intMINUTE = calCurrent.get(Calendar.MINUTE);
                            int intSecond = calCurrent.get(Calendar.SECOND);
                            int intMillisecond = calCurrent.get(Calendar.MILLISECOND);
                            newfilename = String.valueOf(intYear) + String.valueOf(intMonth) + String.valueOf(intDay) + String.valueOf(intHour) + String.valueOf(intMINUTE) + String.valueOf(intSecond) + String.valueOf(intMillisecond)+String.valueOf(iFile);
                            // Keeps only the text after the last backslash, for browsers that send
                            // a full Windows path; with no backslash lastIndexOf gives -1, so the
                            // whole name is kept.
                            filename = filename.substring(filename.lastIndexOf("\\")+1);// 文件名
                            // Takes the text after the last dot, so "README" with no dot yields
                            // "README" itself as the extension. The check that follows trims and
                            // lower-cases it and throws on jsp, jspx, jspf or xsp, which the
                            // generic catch reports with code -1, while files saved earlier in the
                            // loop stay on disk.
                            String strExtName = filename.substring(filename.lastIndexOf(".")+1);// 扩展名
                            // 容器会执行的脚本扩展名不保存
                            if (strExtName.trim().toLowerCase().matches("jspx?|jspf|xsp")) throw new Exception("不允许上传." + strExtName + "文件");
                            newfilename += "." + strExtName;// 加上扩展名
                            // Size is reported in whole kilobytes: under 1024 bytes, including 0,
                            // counts as 1, and larger sizes are integer-divided, so 1536 gives 1
                            // and 2048 gives 2.
                            long sileSize = formitem.getSize(); // 文件大小
                            if (sileSize < 1024) sileSize = 1;  // 小于1按1计算
                            else sileSize = sileSize/1024; // 按KB来算
                            boolean boolIsMem = formitem.isInMemory(); // 是否存在内存

                            // 保存到应用服务器
                            File savefile = null;

                            // The target is the real filesystem path of /uploads/<generated name>
                            // inside the web application.
                            savefile = new File(request.getSession()
                            .getServletContext().getRealPath("/uploads/" + newfilename));
                            // A failed write throws and ends the loop, so only files written
                            // before it appear in the buffers.
                            formitem.write(savefile); // 保存上传的文件


                            // Names are recorded only after a successful write, and each name is
                            // escaped the same way as updatatype before it enters a script string.
                            strbufSrcName.append(Tools.fn_chk_to_script(filename).replace("<", "\\x3c"));
                            strbufSrcName.append("|");
                            strbufNewName.append(Tools.fn_chk_to_script(newfilename).replace("<", "\\x3c"));
                            strbufNewName.append("|");
                            strbufSize.append(sileSize);
                            strbufSize.append("|");

                            iFile = iFile+1;
                        }


                    }
                }
                //
                // 返回给调用页面
                //
                if(request.getParameter("func") != null && request.getParameter("dvid") != null)
                {
                    // The script is written only when both func and dvid are present; without them
                    // the client receives nothing even though the files were saved.
                    out.println("<script language=javascript>");
                    // dvid is parsed again on each comparison; the raw parameter text, not the
                    // parsed number, is what goes into the element id.
                    if(Integer.valueOf(request.getParameter("dvid").toString()).intValue()>0){
                        // The code "0" and the empty message are set before the name and size
                        // fields, and all fields are set before the callback runs, so the callback
                        // can read them.
                        out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attretvalue.value=\"0\";");
                        out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").atterrmsg.value=\"\";");
                        out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attsrcname.value=\"" + strbufSrcName.toString() + "\";");
                        out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attnewname.value=\"" + strbufNewName.toString() + "\";");
                        out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attsize.value=\"" + strbufSize.toString()+ "\";");
                    }else if(Integer.valueOf(request.getParameter("dvid").toString()).intValue()<0){
                        // Negative dvid routes the same fields to the form named from the filtered
                        // updatatype; a dvid of 0 matches neither branch, so only the callback
                        // line is written.
                        out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attretvalue.value=\"0\";");
                        out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").atterrmsg.value=\"\";");
                        out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attsrcname.value=\"" + strbufSrcName.toString() + "\";");
                        out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attnewname.value=\"" + strbufNewName.toString() + "\";");
                        out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attsize.value=\"" + strbufSize.toString()+ "\";");
                    }
                    // 走到这里文件已经被上传到服务器了，调用上传成功的回调，继续未完成的步骤
                    out.println("parent.window."+ strFunc +"(" + strParam + ");");
                    out.println("</script>");
                }
            }


        } catch (org.apache.commons.fileupload.FileUploadBase.IOFileUploadException e) {
            // The specific upload exceptions must come before the generic Exception catch, or Java
            // rejects them as unreachable; this one covers I/O failure while reading the upload
            // and reports -2.
            e.printStackTrace();
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "FileUpload失败，原因可能是"+ e);
            //
            // 返回给调用页面
            //
            if(request.getParameter("func") != null && request.getParameter("dvid") != null)
            {
                // Same script shape as on success, but with code -2 and the escaped exception text
                // as the message; the buffers hold whatever was saved before the failure, often
                // just "|".
                out.println("<script language=javascript>");
                if(Integer.valueOf(request.getParameter("dvid").toString()).intValue()>0){
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attretvalue.value=\"-2\";");
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").atterrmsg.value=\"" + Tools.fn_chk_to_script(e.toString()).replace("<", "\\x3c")+ "\";");
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attsrcname.value=\"" + strbufSrcName.toString() + "\";");
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attnewname.value=\"" + strbufNewName.toString() + "\";");
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attsize.value=\"" + strbufSize.toString()+ "\";");
                }else if(Integer.valueOf(request.getParameter("dvid").toString()).intValue()<0){
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attretvalue.value=\"-2\";");
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").atterrmsg.value=\"" + Tools.fn_chk_to_script(e.toString()).replace("<", "\\x3c")+ "\";");
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attsrcname.value=\"" + strbufSrcName.toString() + "\";");
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attnewname.value=\"" + strbufNewName.toString() + "\";");
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attsize.value=\"" + strbufSize.toString()+ "\";");
                }
                out.println("parent.window."+strFunc + "(" + strParam + ");");
                out.println("</script>");
            }
        } catch (org.apache.commons.fileupload.FileUploadBase.FileSizeLimitExceededException e) {
            // Raised when a single file exceeds the configured megabyte limit, and also reported
            // to the page as -2.
            e.printStackTrace();
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "FileUpload失败，原因可能是"+ e);
            //
            // 返回给调用页面
            //
            if(request.getParameter("func") != null && request.getParameter("dvid") != null)
            {
                out.println("<script language=javascript>");
                if(Integer.valueOf(request.getParameter("dvid").toString()).intValue()>0){
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attretvalue.value=\"-2\";");
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").atterrmsg.value=\"" + Tools.fn_chk_to_script(e.toString()).replace("<", "\\x3c")+ "\";");
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attsrcname.value=\"" + strbufSrcName.toString() + "\";");
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attnewname.value=\"" + strbufNewName.toString() + "\";");
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attsize.value=\"" + strbufSize.toString()+ "\";");
                }else if(Integer.valueOf(request.getParameter("dvid").toString()).intValue()<0){
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attretvalue.value=\"-2\";");
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").atterrmsg.value=\"" + Tools.fn_chk_to_script(e.toString()).replace("<", "\\x3c")+ "\";");
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attsrcname.value=\"" + strbufSrcName.toString() + "\";");
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attnewname.value=\"" + strbufNewName.toString() + "\";");
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attsize.value=\"" + strbufSize.toString()+ "\";");
                }
                out.println("parent.window."+strFunc + "(" + strParam + ");");
                out.println("</script>");
            }
        } catch (Exception e) {
            // Catches everything else, including a blocked extension, a bad size setting and a
            // failed write, and reports it as -1.
            e.printStackTrace();
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "FileUpload失败，原因可能是"+ e);
            //
            // 返回给调用页面
            //
            if(request.getParameter("func") != null && request.getParameter("dvid") != null)
            {
                out.println("<script language=javascript>");
                if(Integer.valueOf(request.getParameter("dvid").toString()).intValue()>0){
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attretvalue.value=\"-1\";");
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").atterrmsg.value=\"" + Tools.fn_chk_to_script(e.toString()).replace("<", "\\x3c")+ "\";");
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attsrcname.value=\"" + strbufSrcName.toString() + "\";");
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attnewname.value=\"" + strbufNewName.toString() + "\";");
                    out.println("parent.window.document.getElementById(\"fmInput_" + request.getParameter("dvid") + "\").attsize.value=\"" + strbufSize.toString()+ "\";");
                }else if(Integer.valueOf(request.getParameter("dvid").toString()).intValue()<0){
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attretvalue.value=\"-1\";");
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").atterrmsg.value=\"" + Tools.fn_chk_to_script(e.toString()).replace("<", "\\x3c")+ "\";");
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attsrcname.value=\"" + strbufSrcName.toString() + "\";");
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attnewname.value=\"" + strbufNewName.toString() + "\";");
                    out.println("parent.window.document.getElementById(\"form_" + strUpdataType + "\").attsize.value=\"" + strbufSize.toString()+ "\";");
                }
                out.println("parent.window."+strFunc + "(" + strParam + ");");
                out.println("</script>");
            }
        }
        // Runs after every path, including the non-multipart case, so the response is always
        // completed here.
        out.flush();
        out.close();
    }

    /**
     * Returns a short description of the servlet.
     * @return a String containing servlet description
     */
    public String getServletInfo() {
        return "Short description";
    }
// </editor-fold>

}
