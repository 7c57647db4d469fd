/*
 * Loads one row of the mailservers_instance table into fields, keyed by server name. The caller
 * sets strServerName, then calls GetByName, which takes a connection from connpool, runs a
 * parameterized query and passes the first matching row to GetByRs, which copies each column into
 * a field. Failures return -1 and are appended to an error string instead of being thrown.
 * connpool.init must have run before construction, because the constructor calls getInstance.
 */
package com.torralio.logs.email;

import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MailServerInstance {
    private connpool pool = null;
    /**
     * Collects error texts joined by "; " across failed calls; lookups never clear it, only
     * setStrErrMsg replaces it.
     */
    private String strErrMsg="";

    private Integer iMsiId = 0;
    private String strServerName = "";
    private String strPop3Name = "";
    private String strPop3Port = "";
    private int iPop3Ssl = 0;
    private int iPop3EntireAddress = 0;
    private String strSmtpName = "";
    private String strSmtpPort = "";
    private int iSmtpSsl = 0;
    private String strImapName = "";
    private String strImapPort = "";
    private int iImapSsl = 0;
    private int iImapEntireAddress = 0;
    private int iImapMoveToSentBox = 0;
    private String strHttpName = "";
    private int iHttpEntireAddress = 0;

    /**
     * Throws IllegalStateException from getInstance if connpool.init has not run; only the pool is
     * kept here, and each lookup takes a fresh connection from it.
     */
    public MailServerInstance() throws Exception,ClassNotFoundException,SQLException{
        pool = connpool.getInstance();
    }
    /**
     * Returns 0 when a row was found and copied, and -1 when no row matches strServerName, the
     * query fails or a column read fails in GetByRs; when nothing matches, every field keeps its
     * previous value.
     */
    public int GetByName(){
        String strSql=null;
        Connection oConn=null;
        PreparedStatement oStat=null;
        ResultSet oRs=null;
        int iReturn=0;
        try {
            strSql= "SELECT * FROM mailservers_instance WHERE msi_servername=?";
            oConn=pool.getConnection();
            // Treats a closed connection as an SQL failure, so it takes the same -1 path as a
            // query error.
            if(oConn.isClosed()){
                throw new SQLException("connection is closed!");
            }
            oStat=oConn.prepareStatement(strSql);
            oStat.setString(1, this.strServerName);
            oRs=oStat.executeQuery();
            // Only the first matching row is read; any further rows with the same server name are
            // ignored.
            if(oRs.next()){
                iReturn=GetByRs(oRs);
            }else{
                iReturn = -1;
            }
        } catch (SQLException se) {
            se.printStackTrace();
            this.AddErr("GetById失败，出错信息是"+se.getMessage());
            Tools.PrintDebug("Employee.GetById失败，出错信息是"+se.getMessage());
            iReturn = -1;
        }
        finally
        {
            // Runs on every path; a failure while closing is only printed and leaves iReturn
            // unchanged.
            try {
                if(oStat!=null)oStat.close();
                if(oRs!=null)oRs.close();
                if(oConn!=null&&!oConn.isClosed())oConn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return iReturn;
    }
    /**
     * Copies columns by name from the row the cursor is on, so the caller must already have called
     * next. Fields are assigned in order, so if one read throws, the earlier fields hold the new
     * row and the later ones keep their old values.
     */
    protected int GetByRs(ResultSet oTmpRs) {
        try {
            // getInt yields 0 for SQL NULL, so a null flag column reads as 0; getString yields
            // null, so the string fields can become null despite their empty-string defaults.
            iMsiId = oTmpRs.getInt("msi_id");
            strServerName = oTmpRs.getString("msi_servername");
            strPop3Name = oTmpRs.getString("msi_pop3name");
            strPop3Port = oTmpRs.getString("msi_pop3port");
            iPop3Ssl = oTmpRs.getInt("msi_pop3ssl");
            iPop3EntireAddress = oTmpRs.getInt("msi_pop3entireaddress");
            strSmtpName = oTmpRs.getString("msi_smtpname");
            strSmtpPort = oTmpRs.getString("msi_smtpport");
            iSmtpSsl = oTmpRs.getInt("msi_smtpssl");
            strImapName = oTmpRs.getString("msi_imapname");
            strImapPort = oTmpRs.getString("msi_imapport");
            iImapSsl = oTmpRs.getInt("msi_imapssl");
            iImapEntireAddress = oTmpRs.getInt("msi_imapentireaddress");
            iImapMoveToSentBox = oTmpRs.getInt("msi_imapmovetosentbox");
            strHttpName = oTmpRs.getString("msi_httpname");
            iHttpEntireAddress = oTmpRs.getInt("msi_httpentireaddress");
            return 0;
        } catch (SQLException se) {
            se.printStackTrace();
            this.AddErr("GetByRs失败，出错信息是"+se.getMessage());
            Tools.PrintDebug("MailServerInstance.GetByRs失败，出错信息是"+se.getMessage());
            return -1;
        }
    }
    /**
     * Example: with strErrMsg empty, AddErr("a") gives "a", and a following AddErr("b") gives "a;
     * b".
     */
    private void AddErr(String strNewErrMsg)
    {
        if(this.strErrMsg.equals("")){
            this.strErrMsg=strNewErrMsg;
        }
        else
        {
            this.strErrMsg=strErrMsg+"; "+strNewErrMsg;
        }
    }

    public String getStrErrMsg() {
        return strErrMsg;
    }

    public void setStrErrMsg(String strErrMsg) {
        this.strErrMsg = strErrMsg;
    }

    public Integer getIMsiId() {
        return iMsiId;
    }

    public void setIMsiId(Integer msiId) {
        iMsiId = msiId;
    }

    public String getStrServerName() {
        return strServerName;
    }

    public void setStrServerName(String strServerName) {
        this.strServerName = strServerName;
    }

    public String getStrPop3Name() {
        return strPop3Name;
    }

    public void setStrPop3Name(String strPop3Name) {
        this.strPop3Name = strPop3Name;
    }

    public String getStrPop3Port() {
        return strPop3Port;
    }

    public void setStrPop3Port(String strPop3Port) {
        this.strPop3Port = strPop3Port;
    }

    public int getIPop3Ssl() {
        return iPop3Ssl;
    }

    public void setIPop3Ssl(int iPop3Ssl) {
        this.iPop3Ssl = iPop3Ssl;
    }

    public int getIPop3EntireAddress() {
        return iPop3EntireAddress;
    }

    public void setIPop3EntireAddress(int pop3EntireAddress) {
        iPop3EntireAddress = pop3EntireAddress;
    }

    public String getStrSmtpName() {
        return strSmtpName;
    }

    public void setStrSmtpName(String strSmtpName) {
        this.strSmtpName = strSmtpName;
    }

    public String getStrSmtpPort() {
        return strSmtpPort;
    }

    public void setStrSmtpPort(String strSmtpPort) {
        this.strSmtpPort = strSmtpPort;
    }

    public int getISmtpSsl() {
        return iSmtpSsl;
    }

    public void setISmtpSsl(int iSmtpSsl) {
        this.iSmtpSsl = iSmtpSsl;
    }

    public String getStrImapName() {
        return strImapName;
    }

    public void setStrImapName(String strImapName) {
        this.strImapName = strImapName;
    }

    public String getStrImapPort() {
        return strImapPort;
    }

    public void setStrImapPort(String strImapPort) {
        this.strImapPort = strImapPort;
    }

    public int getIImapSsl() {
        return iImapSsl;
    }

    public void setIImapSsl(int iImapSsl) {
        this.iImapSsl = iImapSsl;
    }

    public int getIImapEntireAddress() {
        return iImapEntireAddress;
    }

    public void setIImapEntireAddress(int imapEntireAddress) {
        iImapEntireAddress = imapEntireAddress;
    }

    public int getIImapMoveToSentBox() {
        return iImapMoveToSentBox;
    }

    public void setIImapMoveToSentBox(int imapMoveToSentBox) {
        iImapMoveToSentBox = imapMoveToSentBox;
    }

    public String getStrHttpName() {
        return strHttpName;
    }

    public void setStrHttpName(String strHttpName) {
        this.strHttpName = strHttpName;
    }

    public int getIHttpEntireAddress() {
        return iHttpEntireAddress;
    }

    public void setIHttpEntireAddress(int httpEntireAddress) {
        iHttpEntireAddress = httpEntireAddress;
    }
}
