/*
 * Servlet used only for startup work. It builds the connection pool named by the POOLNAME init
 * parameter, then sets the JVM default time zone, then loads configuration from the application
 * root. A pool failure is logged but does not stop the later steps.
 */
package com.torralio.logs.servlet;

import com.torralio.logs.conf.InitConfigValue;
import com.torralio.logs.database.connpool;

import java.util.TimeZone;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

public class InitDB extends HttpServlet {
    // 定义本DB Servlet用的Logger
    private static Logger logger = Logger.getLogger("PLATFORM");
    
    /** 
    * Initializes the servlet.
    */
    public void init(ServletConfig config) throws ServletException {
        try {
            // 初始化DB Connection
            connpool.init(config.getInitParameter("POOLNAME"));
            logger.info("Connction pool initialize finished.");
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Connction pool initialize failed by " + e);
        }

        TimeZone tz = TimeZone.getTimeZone("Etc/GMT-8");
        // Etc/GMT-8 is eight hours ahead of UTC, and setDefault changes the zone for all code in
        // the JVM.
        TimeZone.setDefault(tz); // 必须保证只在第一次初始装载时执行
        logger.info("Torralio setting timezong to ETC/GMT-8.");

        new InitConfigValue(config.getServletContext().getRealPath("/"));
        logger.info("Torralio Worklog soft V2009 professional lanuch finish!");   //torralio Worklog soft 工作日志软件v2009 专业版
    }

}
