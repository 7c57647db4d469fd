/*
 * Builds a processor identifier from /proc/cpuinfo out of the vendor_id, cpu family, model and
 * stepping values of the first processor block, one per line. If the file cannot be read, it falls
 * back to the os.arch property.
 */
package com.torralio.logs.reg;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 取得本机处理器标识
 */
public class Serial {

    public static String GetCpuId() {
        StringBuilder sbCpu = new StringBuilder();
        BufferedReader oReader = null;
        try {
            oReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String strLine;
            while ((strLine = oReader.readLine()) != null) {
                // startsWith("model") also matches "model name", so both model lines are
                // collected.
                if (strLine.startsWith("vendor_id") || strLine.startsWith("cpu family")
                        || strLine.startsWith("model") || strLine.startsWith("stepping")) {
                    sbCpu.append(strLine.substring(strLine.indexOf(':') + 1).trim()).append("\n");
                }
                // A blank line after at least one match ends the first processor's block, so later
                // cores are not appended.
                if (strLine.trim().length() == 0 && sbCpu.length() > 0)
                    break;
            }
        } catch (Exception e) {
            sbCpu.append(System.getProperty("os.arch")).append("\n");
        } finally {
            try {
                if (oReader != null)
                    oReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sbCpu.toString();
    }
}
