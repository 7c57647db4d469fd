/*
 * Reads and writes the is_onShow row of the setting table for one template, taking connections
 * from the connpool singleton. setTreeShowType takes the template id from iTempletId, while
 * getTreeShow takes it from its argument. Each method opens and closes its own connection,
 * statement and result set.
 */
package com.veldetix.logs.model;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class treeSetBean {
	private static Logger logger = Logger.getLogger("FLOW");
	private connpool pool = null;
	/**
	 * Template id used by setTreeShowType; set through setiTempletId or getiTempletId(Integer).
	 */
	private Integer iTempletId = 0;
	/**
	 * Message of the last setTreeShowType failure.
	 */
	private String strErrMsg = null;

	/**
	 * Fetches the pool again; the constructor already does this.
	 */
	public void Setting() throws Exception {
			pool = connpool.getInstance();
	}

	public void getiTempletId(Integer tmpId) {
		iTempletId = tmpId;
	}

	public treeSetBean() throws Exception {
		pool = connpool.getInstance();
	}

	public Integer getiTempletId() {
		return iTempletId;
	}
	public void setiTempletId(Integer templetId) {
		this.iTempletId = templetId;
	}
	
	/**
	 * 设置组织树是否显示类型
	 */
	
	public boolean setTreeShowType(String iShowType) {
		boolean bResult = false;
		Connection con = null;
		Statement stmt = null;
		ResultSet rst = null;
		
			try {
				con = pool.getConnection();

				if (con.isClosed())
					throw new SQLException("connectin is closed");
				
				// A scrollable, updatable result set lets an existing row be changed in place
				// through updateString and updateRow, with no separate UPDATE statement.
				stmt = con.createStatement(
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);

				String strSql = "SELECT * FROM setting WHERE set_key='is_onShow' AND set_tpl_id="
						+ iTempletId;
				logger.debug("setTreeShowType" + strSql);
				rst = stmt.executeQuery(strSql);
				
				if (rst.next()) {
					//update
					rst.updateString("set_value", iShowType);
					rst.updateRow();
					bResult = true;
				} else {
					//insert
					strSql = "insert into setting(set_tpl_id,set_key,set_value) values (?,'is_onShow',?) ";
					PreparedStatement pstmt = con.prepareStatement(strSql);
					try {
						pstmt.setString(1, String.valueOf(iTempletId));
						pstmt.setString(2, iShowType);
						int i_count = pstmt.executeUpdate();
						if(i_count==1) bResult = true;
					} finally {
						pstmt.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				strErrMsg = ConfigBean.getStringValue("cm_APPNAME")
						+ "-"
						+ "treeSetBean.setTreeShowType失败，原因可能是"
						+ e;
				logger.error(ConfigBean.getStringValue("cm_APPNAME")
						+ "-"
						+ "treeSetBean.setTreeShowType失败，原因可能是"
						+ e);
				bResult = false;
			} finally {
				try {
					if(stmt!=null)stmt.close();
					if(rst!=null)rst.close();
					if(con!=null&&!con.isClosed())con.close();
				} catch (SQLException e) {
					e.printStackTrace();
					logger.error(ConfigBean.getStringValue("cm_APPNAME")
							+ " - " + "Setting.SetObjOptType失败，原因可能是" + e);
					// A failure while closing also turns the result into false.
					bResult = false;
				}
			}
		return bResult;
	}
	
	/**
	 * 读取组织树是否显示类型
	 */
	
	public int getTreeShow(String strTempletId){
			
			int iShowTree;
			Connection conn = null;
			Statement statement = null;
			ResultSet rs = null; 
			
			try {
				String showTree="SELECT set_value FROM setting WHERE set_key = 'is_onShow' AND set_tpl_id = ? ";
				
				conn = pool.getConnection();
				
				if (conn.isClosed())
					throw new SQLException("connectin is closed");
				
				PreparedStatement pstmt = conn.prepareStatement(showTree);
				statement = pstmt;
				pstmt.setString(1, strTempletId);
				
				rs = pstmt.executeQuery();
				
				if(rs.next()){
					// The stored value is inverted: 0 returns 1 and any other number returns 0; no
					// row, a non-numeric value or any error also returns 0.
					if(rs.getInt(1) == 0){
						iShowTree = 1;
					}else{
						iShowTree = 0;
					}
				}else{
					iShowTree = 0;
				}
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
				iShowTree = 0;
			} finally {
				try {
					if(rs!=null)rs.close();
					if(statement!=null)statement.close();
					if(conn!=null)conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
		return iShowTree;
	}
	
}
