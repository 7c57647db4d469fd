/*
 * Derives a machine code: takes the string from Serial.GetCpuId, strips newline characters (a \r
 * would remain), wraps it between two fixed strings and returns Tools.MD5 of the result.
 */
package com.torralio.logs;

import com.torralio.logs.face.Tools;
import com.torralio.logs.reg.Serial;

public class SerialCode {
    public static String getSerialCode() {
        Serial sn = new Serial();
        String strSerial = "";
        strSerial = Serial.GetCpuId();
        //去掉返回值中的换行符
        strSerial = strSerial.replaceAll("\n", "");
        sn = null;

        // 盐值（占位）
        char[] key1 = "SALT_PREFIX_PLACEHOLDER".toCharArray();

        char[] key2 = "SALT_SUFFIX_PLACEHOLDER".toCharArray();

        return Tools.MD5(String.valueOf(key1) + strSerial + String.valueOf(key2));
    }
    
}
