/*
 * Reads the properties file under the given web root as UTF-8 and hands it to ConfigBean, logging
 * rather than throwing on failure.
 */
package com.torralio.logs.conf;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 从WEB-INF/config.properties装载系统配置到ConfigBean
 */
public class InitConfigValue {

    private static Logger logger = Logger.getLogger("PLATFORM");

    public InitConfigValue(String strRealPath) {
        Properties oProps = new Properties();
        Reader oReader = null;
        try {
            oReader = new InputStreamReader(new FileInputStream(new File(strRealPath, "WEB-INF/config.properties")), "UTF-8");
            oProps.load(oReader);
            // Reached only after a complete load, so a missing or unreadable file leaves
            // ConfigBean's earlier values in place.
            ConfigBean.setValues(oProps);
        } catch (Exception e) {
            logger.error("InitConfigValue失败，原因可能是" + e);
        } finally {
            // Closing in finally releases the file on both paths; a failure to close is logged as
            // well.
            try {
                if (oReader != null)
                    oReader.close();
            } catch (Exception e) {
                logger.error("InitConfigValue失败，原因可能是" + e);
            }
        }
    }
}
