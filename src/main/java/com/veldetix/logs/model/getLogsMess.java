/*
 * Reads employee id lists from the employee table through the connpool singleton and derives tree
 * roots from them. getIndirectIds and getEmployeeIds build comma-joined id strings that getRootEle
 * can split, and getDirectCount counts one employee's direct ids. The connection, statement and
 * result set are instance fields released by close, so calls on one instance must not overlap.
 */
package com.veldetix.logs.model;

import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class getLogsMess {
	
	private Statement stmt = null;
    private ResultSet rst = null;
    
	private Connection con = null;
	private connpool pool = connpool.getInstance();

	public String getIndirectIds() {
		
		String str = "";
		
        try{
        	
        	con = pool.getConnection();
        	
        	if(con.isClosed())
        		throw new SQLException("connection is closed!");
        	
        	stmt = con.createStatement();
        	
            String sql="SELECT emp_indirect FROM employee";
            
            rst = stmt.executeQuery(sql);
            
            while(rst.next()){
            	// A value of just "," is skipped; any other value loses its first character, so
            	// ",3,5," contributes "3,5," and the pieces join into one comma list.
            	if(!rst.getString(1).equals(",")){
            		str += rst.getString(1).substring(1);
            	}
            }
            
            return str;
            
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
       	 
        	close();
       	 
        }
        
        return str;
	}

	public String getEmployeeIds() {
		
		String str = "";
		
        try{
        	
        	con = pool.getConnection();
        	
        	stmt = con.createStatement();
        	
            String sql="SELECT emp_id FROM employee";
            
            rst = stmt.executeQuery(sql);
            
            while(rst.next()){
            	// Gives for example "1,2,3,", trailing comma included.
            	str += rst.getString(1) + ",";
            }
            
            return str;
            
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
       	 
        	close();
       	 
        }
        
        return str;
	}

	/**
	 * An id becomes a root only if it appears once in strIds: "2,3,2,4" yields [3,4] in input
	 * order, and then id "1" is removed. A trailing comma adds no empty id because split drops
	 * trailing empty strings.
	 */
	public List<String> getRootEle(String strIds) {
		
		String[] id = strIds.split(",");
		
		int[] checkId = new int[id.length];
		
		for (int i = 0; i < id.length; i++) {
			for (int j = 0; j < id.length; j++) {
				if(j != i){
					if(id[i].equals(id[j])){
						checkId[i] = 1;
						break;
					}
				}
			}
		}
		
		List<String> roots = new ArrayList<String>();
		
		int h = 0;
		
		for (int i = 0; i < checkId.length; i++) {
			if(checkId[i] == 0){
				roots.add(h, id[i]);
				h++;	
			}
		}
		
		if(roots.contains("1")){
			roots.remove("1");
		}
			
		return roots;
	}

	public int getDirectCount(String fatherId) {
		
		int k = 0;
		
		try{
        	
        	con = pool.getConnection();
        	
            String sql="SELECT emp_direct FROM employee WHERE emp_id=?";
            
            PreparedStatement pstmt = con.prepareStatement(sql);
            stmt = pstmt;
            pstmt.setString(1, fatherId);
            
            rst = pstmt.executeQuery();
            
            while(rst.next()){
            	// ",4,7," becomes "4,7," and splits into two ids, so k is 2; when several rows
            	// match, the last one decides.
            	if(!rst.getString(1).equals(",")){
            		String[] directIds = rst.getString(1).substring(1).split(",");
            		k = directIds.length;
            	}
            } 
            
            return k;
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	
        	close();
       	 
        }
        
        return k;
	}
	
	/**
	 * Closes in reverse order of opening; errors are only printed.
	 */
	private void close(){
		
		try {
			if(rst != null)
				rst.close();
			if(stmt != null)
				stmt.close();
			if(con != null && !con.isClosed())
				con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}	
		
	}

}
