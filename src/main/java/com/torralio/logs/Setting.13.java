package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import org.apache.log4j.Logger;

public class Setting
{
    /**
     * All methods here log to the shared FLOW logger.
     */
    private static Logger logger = Logger.getLogger("FLOW");
    private connpool pool = null;
    private String strErrMsg = null;
    private Integer iTempletId = 0;
	/**
	 * Returns the stored log-create limit, 0 when unset, or -1 on any failure.
	 */
	public int GetTimeUpOfLogCreate()
	{
		Connection oConn=null;
		Statement oStat=null;
        ResultSet rs =null;
        int iReturn = 0;
		try 
		{
            oConn= pool.getConnection();
            if(oConn.isClosed())
          	{
          		// Throwing here sends a closed pooled connection through the same catch, so the
          		// caller gets -1.
          		throw new SQLException("connection is closed!");
          	}
			oStat= oConn.createStatement();
			// Every key is looked up per template; iTempletId starts at 0 and this class never
			// changes it.
			String sql = "SELECT set_value FROM setting WHERE set_key='logcreate' AND set_tpl_id="+iTempletId;
            logger.debug("GetTimeUpOfLogCreate:" +sql);
			rs = oStat.executeQuery(sql);
            if(rs.next())
            {
            	iReturn = rs.getInt("set_value");
            }else
            {
            	// A missing row yields 0, which CanCreateLog treats as no limit, the same as the
            	// -1 that any failure returns.
            	iReturn = 0;
            }
		} catch (Exception e)
        {
            e.printStackTrace();
            strErrMsg=ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfLogCreate失败，原因可能是" + e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfLogCreate失败，原因可能是" +e);
            return -1;
        }finally
        {
            // A return in this finally block replaces whatever the try or catch returned, so a
            // failure while closing turns an already read value into -1.
            try
            {
                if(oStat!=null)
                {
                    oStat.close();
                }
                if(rs!=null)
                {
                    rs.close();
                }
                if(oConn!=null&&!oConn.isClosed())
                {
                    oConn.close();
                }
            } catch (SQLException e)
            {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfLogCreate失败，原因可能是" +e);
                return -1;
            }
        }
        return iReturn;
	}
	
	public boolean CanCreateLog(String strLogDate,String strCreateDate,int iSetting)
	{
		// Zero or negative means no limit, which covers both a missing row and a failed read from
		// GetTimeUpOfLogCreate.
		if(iSetting<=0) return true;
		else
		{
			// With iSetting 7, a difference of 7 still passes and 8 fails.
			long lDiff =Tools.getQuot(strCreateDate,strLogDate);
			if(lDiff<=iSetting) return true;
			else return false;
		}
	}
	
	/**
	 * Writes the data-delete value for the current template, updating the row if present or
	 * inserting it; returns 0 on success, -1 on failure.
	 */
	public int SetTimeUpOfDateDelete(String strValue)
	{
		Connection oConn=null;
		Statement oStat=null;
        ResultSet rs =null;
		try 
		{
            oConn = pool.getConnection();
            if(oConn.isClosed())
          	{
          		throw new SQLException("connection is closed!");
          	}
			// Updating or inserting through the result set needs an updatable statement; a plain
			// one throws on updateRow or moveToInsertRow.
			oStat= oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			// Selecting every column lets the insert row below carry the template id and key as
			// well as the value.
			String sql = "SELECT * FROM setting WHERE set_key='datadelete' AND set_tpl_id="+iTempletId;
            logger.debug("SetTimeUpOfDateDelete:" +sql);
			rs = oStat.executeQuery(sql);
            if(rs.next())
            {
                // The value is stored as given; the getters read it back with getInt, so it should
                // hold a whole number.
                rs.updateString("set_value",strValue);
                rs.updateRow();
            }else
            {
                rs.moveToInsertRow();
                // The new row takes the same template id the getters filter on, so they find it
                // afterwards.
                rs.updateInt("set_tpl_id", iTempletId.intValue());
                rs.updateString("set_key", "datadelete");
                rs.updateString("set_value", strValue);
                rs.insertRow();
                // Moves the cursor off the insert row before the result set is closed.
                rs.last();
            }    
		} catch (Exception e)
        {
            e.printStackTrace();
            strErrMsg=ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetTimeUpOfDateDelete失败，原因可能是" + e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetTimeUpOfDateDelete失败，原因可能是" +e);
            return -1;
        }finally
        {
            try
            {
                if(oStat!=null)
                {
                    oStat.close();
                }
                if(rs!=null)
                {
                    rs.close();
                }
                if(oConn!=null&&!oConn.isClosed())
                {
                    oConn.close();
                }
            } catch (SQLException e)
            {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetTimeUpOfDateDelete失败，原因可能是" +e);
                return -1;
            }
        }
        return 0;
	}
	
	public int GetTimeUpOfDataDelete()
	{	
		Connection oConn=null;
		Statement oStat=null;
        ResultSet rs =null;
        int iReturn = 0;
		try 
		{
        	oConn= pool.getConnection();
        	if(oConn.isClosed())
          	{
          		throw new SQLException("connection is closed!");
          	}
			oStat= oConn.createStatement();
			String sql = "SELECT set_value FROM setting WHERE set_key='datadelete' AND set_tpl_id="+iTempletId;
            logger.debug("GetTimeUpOfDataDelete:" +sql);
			rs = oStat.executeQuery(sql);
			if(rs.next())
			{
				iReturn = rs.getInt("set_value");
			}else
			{
				// Unlike the log-create getter, a missing row gives -1 here, so "not set" and
				// "read failed" look the same to the caller.
				iReturn = -1;
			}
		} catch (Exception e)
        {
            e.printStackTrace();
            strErrMsg=ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfDataDelete失败，原因可能是" + e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfDataDelete失败，原因可能是" +e);
            return -1;
        }finally
        {
            try
            {
                if(oStat!=null)
                {
                    oStat.close();
                }
                if(rs!=null)
                {
                    rs.close();
                }
                if(oConn!=null&&!oConn.isClosed())
                {
                    oConn.close();
                }
            } catch (SQLException e)
            {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfDataDelete失败，原因可能是" +e);
                return -1;
            }
        }
        return iReturn;
	}
	
	/**
	 * Same upsert as SetTimeUpOfDateDelete, for the dataupdate key.
	 */
	public int SetTimeUpOfDateUpdate(String strValue)
	{
		Connection oConn=null;
		Statement oStat=null;
        ResultSet rs =null;
		try
		{
			oConn = pool.getConnection();
			if(oConn.isClosed())
          	{
          		throw new SQLException("connection is closed!");
          	}
			oStat= oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			String sql = "SELECT * FROM setting WHERE set_key='dataupdate' AND set_tpl_id="+iTempletId;
            logger.debug("SetTimeUpOfDateUpdate:" +sql);
			rs = oStat.executeQuery(sql);
			
            if(rs.next())
            {
            	rs.updateString("set_value", strValue);
            	rs.updateRow();
            }else
            {
            	rs.moveToInsertRow();
            	rs.updateInt("set_tpl_id", iTempletId.intValue());
    			rs.updateString("set_key", "dataupdate");
    			rs.updateString("set_value", strValue);
    			rs.insertRow();
    			rs.last();
            }
    			
		} catch (Exception e)
        {
            e.printStackTrace();
            strErrMsg=ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetTimeUpOfDateUpdate失败，原因可能是" + e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetTimeUpOfDateUpdate失败，原因可能是" +e);
            return -1;
        }finally
        {
            try
            {
                if(oStat!=null)
                {
                    oStat.close();
                }
                if(rs!=null)
                {
                    rs.close();
                }
                if(oConn!=null&&!oConn.isClosed())
                {
                    oConn.close();
                }
            } catch (SQLException e)
            {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetTimeUpOfDateUpdate失败，原因可能是" +e);
                return -1;
            }
        }
        return 0;
	}
	
	/**
	 * Returns the stored data-update value, or -1 when unset or on failure.
	 */
	public int GetTimeUpOfDataUpdate()
	{
		Connection oConn=null;
		Statement oStat=null;
        ResultSet rs =null;
        int iReturn = 0;
		try 
		{
			oConn= pool.getConnection();
			if(oConn.isClosed())
          	{
          		throw new SQLException("connection is closed!");
          	}
			oStat= oConn.createStatement();
			String sql = "SELECT set_value FROM setting WHERE set_key='dataupdate' AND set_tpl_id="+iTempletId;
            logger.debug("GetTimeUpOfDataUpdate:" +sql);
			rs = oStat.executeQuery(sql);
			if(rs.next())
			{
				iReturn = rs.getInt("set_value");
			}else
			{
				iReturn = -1;
			}
		} catch (Exception e)
        {
            e.printStackTrace();
            strErrMsg=ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfDataUpdate失败，原因可能是" + e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfDataUpdate失败，原因可能是" +e);
            return -1;
        }finally
        {
            try
            {
                if(oStat!=null)
                {
                    oStat.close();
                }
                if(rs!=null)
                {
                    rs.close();
                }
                if(oConn!=null&&!oConn.isClosed())
                {
                    oConn.close();
                }
            } catch (SQLException e)
            {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfDataUpdate失败，原因可能是" +e);
                return -1;
            }
        }
        return iReturn;
	}
	
	public boolean CanDeleteData(String strCreateDate,int iSetting)
	{
		// Negative allows deletion, so a missing row or a failed read from GetTimeUpOfDataDelete
		// both permit it; 0 never does.
		if(iSetting<0) return true;
        else if(iSetting==0) return false;
        else
        {
        	long lDiff = Tools.getQuot(Tools.oDateFormat.format(new Date()),strCreateDate);
            // The limit is inclusive: with iSetting 30, a difference of 30 passes and 31 fails.
            if(lDiff<=iSetting) return true;
        	else return false;
        }
	}

	public boolean CanExportXls()
	{
		Connection oConn=null;
		Statement oStat=null;
        ResultSet rs =null;
        // Export stays allowed when no row exists or the query fails; only a stored value of 0
        // turns it off.
        boolean bReturn = true;
		try 
		{
        	oConn= pool.getConnection();
        	if(oConn.isClosed())
          	{
          		throw new SQLException("connection is closed!");
          	}
			oStat= oConn.createStatement();
			String sql = "SELECT set_value FROM setting WHERE set_key='exportxls' AND set_tpl_id="+iTempletId;
            logger.debug("CanExportXls:" +sql);
			rs = oStat.executeQuery(sql);
			if(rs.next())
			{
				int value = rs.getInt("set_value");
				if(value==0) bReturn = false;
			}
		} catch (Exception e)
        {
            e.printStackTrace();
            strErrMsg=ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.CanExportXls失败，原因可能是" + e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.CanExportXls失败，原因可能是" +e);
            return bReturn;
        }finally
        {
            try
            {
                if(oStat!=null)
                {
                    oStat.close();
                }
                if(rs!=null)
                {
                    rs.close();
                }
                if(oConn!=null&&!oConn.isClosed())
                {
                    oConn.close();
                }
            } catch (SQLException e)
            {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.CanExportXls失败，原因可能是" +e);
                // A close failure reports false here, while a failed query returns true through
                // the catch above, so the two error paths give opposite answers.
                return false;
            }
        }
        return bReturn;
	}
	
	

}
