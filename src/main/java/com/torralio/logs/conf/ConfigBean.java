/*
 * Holds the application settings in one static Properties, which InitConfigValue replaces
 * wholesale and callers read by key; an unknown key yields null.
 */
package com.torralio.logs.conf;

import java.util.Properties;

/**
 * 系统配置值（由InitConfigValue从WEB-INF/config.properties装载）
 */
public class ConfigBean {

    private static Properties oValues = new Properties();

    public static String getStringValue(String strKey) {
        return oValues.getProperty(strKey);
    }

    static void setValues(Properties oProps) {
        oValues = oProps;
    }
}
