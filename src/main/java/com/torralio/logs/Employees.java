/*
 * Loads employee records from the database through a pooled connection and keeps them as Employee
 * objects in an in-memory list, together with a row count that size() reports. One path is in two
 * steps: Query builds a WHERE clause from the kind, employee id and query fields, runs a join with
 * the options table, and stores the raw rows in oQuery. Fill then turns one page of those rows
 * into Employee objects, so Query must run first. The other loaders read rows straight into the
 * list and keep only rows whose stored emp_code matches Employee.computeEmployeeCode. Errors
 * accumulate in strErrMsg, and the loaders return 0 on success and -1 on failure.
 */
package com.torralio.logs;

import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class Employees extends ModelsEx
{
	/**
	 * Employee objects from the latest load; each loader except Fill clears it first, and Fill
	 * appends to it.
	 */
	private LinkedList<Employee> oList      = null;
	/**
	 * Raw rows from the last successful Query, read by Fill, which casts each element to a
	 * HashMap.
	 */
	private List                 oQuery     = null;
	private String               strErrMsg  = "";
	
	/**
	 * Row count of the last query, reduced by each row rejected by the code check; size() returns
	 * this value.
	 */
	private Integer iTotalObject   = 0;
	/**
	 * Only 1 adds a filter in Filter, matching emp_id to iEmployeeId; any other value adds
	 * nothing.
	 */
	private int     iKind          = 0;
	private Integer iEmployeeId    = 0;
	/**
	 * The "##"-separated id list in strQueryValue is applied only when this equals "0".
	 */
	private String  strQuerySect   = "";
	private String  strQueryValue  = "";
	/**
	 * Spliced into the SQL after ORDER BY, and strDirection is appended after the sort.
	 */
	private String  strSort        = "";
	private String  strDirection   = "";
	
	private connpool pool          = null;
	
	
	public Employees() throws Exception, ClassNotFoundException, SQLException
	{
		oList = new LinkedList<Employee>();
		// Each query method borrows its own connection from this pool and closes it in its finally
		// block.
		pool = connpool.getInstance();
	}
	
	/**
	 * 调用此方法查询符合的数据记录
	 */
	public int Query()
	{
		// Filter's clause is passed straight to DoQuery, and DoQuery's 0 or -1 is returned.
		return ( DoQuery( Filter() ) );
	}
	
	private String Filter()
	{
		StringBuffer strbufCondition = new StringBuffer("");
		
		String[]     arrstrBetween   = null;
		
		// For example, iKind 1 with iEmployeeId 7 gives " emp_id=7".
		switch ( iKind )
		{
		case 1:
			strbufCondition.append( " emp_id=" + iEmployeeId );
			break;
		default:
			break;
				
		}
		
		//是否要进行查询
		if ( ( !strQuerySect.equals( "" ) ) && ( strQuerySect.equals( "0" ) ) )
		{
			//对用分隔符“##”分隔不同的查询值
			arrstrBetween = strQueryValue.split( "##" );
			
			// The enclosing test passes only when strQuerySect is "0". For example, strQueryValue
			// "3##5####9" splits into 3, 5, "", "", 9; empty pieces are skipped, giving "(
			// emp_id=3 OR emp_id=5 OR emp_id=9)".
			StringBuffer strbufIdCondition = new StringBuffer("(");
			for( int i = 0; i < arrstrBetween.length; i++ )
			{
				if ( !arrstrBetween[i].equals( "" ) )
				{
					// The first value gets no OR. The test for this is whether the buffer still
					// holds only the opening bracket.
					if ( !strbufIdCondition.toString().equals( "(" ) )
					{
						strbufIdCondition.append( " OR emp_id=" + arrstrBetween[i] );
					}
					else
					{
						strbufIdCondition.append( " emp_id=" + arrstrBetween[i] );
					}
				}
			}
			strbufIdCondition.append(")");
			
			// If every piece was empty, only "()" remains and it is dropped. Otherwise it is ANDed
			// with the kind filter, e.g. " emp_id=7 AND ( emp_id=3)".
			if ( !strbufIdCondition.toString().equals( "()" ) )
			{
				strbufCondition.append( ( strbufCondition.length() > 0 ? " AND " : "" ) + strbufIdCondition.toString() );
			}
		}
		
		return ( strbufCondition.toString() );

	}
	
	private int DoQuery( String strCondition )
	{
		int              iReturn  = 0;
		Connection       oConn    = null;
		Statement        oStat    = null;
		ResultSet        oRs      = null;
		
		try
		{
			//初始化临时存储结果的列表
			oList.clear();
			
			//进行标准查询，获取查询结果给集合 oQuery
			String strSql = "SELECT employee.*,options.opt_index FROM (employee LEFT OUTER JOIN options ON (employee.emp_pos=options.opt_id))";
			// An empty condition means no WHERE, so all employees are returned.
			if ( !strCondition.equals("") )
			{
				strSql += " WHERE " + strCondition;
			}
			
			if ( !strSort.equals("") )
			{
				strSql += " ORDER BY " + strSort;
			}
			else
			{
				// Without a sort field the newest ids come first.
				strSql += " ORDER BY emp_id DESC";
			}
			
			if ( !strDirection.equals("") )
			{
				strSql += " " + strDirection;
			}
			
			//建立连接
			oConn = pool.getConnection();
			//异常处理，如果连接不能开启
			if ( oConn.isClosed() )
			{
				throw new SQLException("connection is closed!");
			}
			else
			{
				//建立回话
				oStat       = oConn.createStatement();
				oRs         = oStat.executeQuery( strSql );
				// Moves to the last row to read its number as the total (0 for an empty result),
				// then rewinds so the copy starts at the first row.
				oRs.last();
				iTotalObject= oRs.getRow();
				oRs.beforeFirst();
				
				// The rows are copied out before the finally block closes the result set, so Fill
				// can read them afterwards.
				oQuery      = Tools.ResultSetToList( oRs );
				
				iReturn     = 0;
			}
		}
		catch( SQLException se )
		{
			// On failure oQuery keeps whatever the previous Query stored, while oList has already
			// been cleared.
			iReturn     = -1;
			se.printStackTrace();
			AddErr( "DoQuery失败，出错信息是" + se.getMessage() );
			Tools.PrintDebug( "Messages.DoQuery失败，出错信息是" + se.getMessage() );
		}
		finally
		{
			//释放数据库连接
			try
			{
				// Errors while closing are only printed, so they never change the return code.
				if ( oStat != null )
				{
					oStat.close();
				}
				if ( oRs != null )
				{
					oRs.close();
				}
				if ( ( oConn != null ) && !oConn.isClosed() )
				{
					oConn.close();
				}
			}
			catch( SQLException se )
			{
				se.printStackTrace();
			}
		}
		return ( iReturn );
	}
	
	@Override
	public int Fill( int iPageSize, int iPage )
	{
		int iCurPage     = 0;
		int iCount       = 1;
		int iReturn      = 0;
		Employee oTmpObject = null;
		
		// A page number below 1 is treated as page 1.
		if ( iPage >= 1 )
		{
			iCurPage    = iPage;
		}
		else
		{
			iCurPage    = 1;
		}
		
		try
		{
			//计算数据表格起始行
			for( int i = iPageSize*( iCurPage - 1 ); i < oQuery.size(); i++ )
			{
				//限制结果的行数
				if ( iCount > iPageSize )
				{
					break;
				}
				
				try
				{
					oTmpObject = new Employee();
				}
				catch( Exception e )
				{
					e.printStackTrace();
					AddErr( e.getMessage() );
				}
				
				// A row that fails to map is recorded as an error, but its object is still added.
				if ( oTmpObject.GetByRs( (HashMap)oQuery.get( i ) ) == -1 )
				{
					AddErr( oTmpObject.getstrErrMsg() );
				}
				
				// Fill does not clear oList, so filling again appends, except for objects Add
				// finds already present.
				Add( oTmpObject );
				
				oTmpObject = null;
				iCount++;
			}
			iReturn      = 0;
		}
		catch( Exception e )
		{
			e.printStackTrace();
			AddErr( "Fill失败，出错信息是" + e.getMessage() );
			Tools.PrintDebug( "Employees.Fill失败，出错信息是" + e.getMessage() );
			iReturn      = -1;
		}
		return ( iReturn );
	}
	
	/*
	 * 取得员工列表，编号验算不符的记录不计入
	 */
	public int GetAllEmployee( int iKind )
	{
		int           iReturn = 0;
		Connection    oConn   = null;
		Statement     oStat   = null;
		ResultSet     oRs     = null;
		Employee      oTmpObject = null;
		
		try
		{
			//清除列表
			oList.clear();
			
			String strSql = "";
			
			//取得用户信息
			if ( iKind == 0 )
			{
				//所有用户
				strSql = "SELECT * FROM employee ORDER BY emp_name,emp_id";
			}
			else if ( iKind == 1 )
			{
				//emp_system=0 的用户
				strSql = "SELECT * FROM employee WHERE emp_system=0 ORDER BY emp_name,emp_id";
			}
			
			//建立连接
			oConn = pool.getConnection();
			//异常处理，如果连接不能开启
			if ( oConn.isClosed() )
			{
				throw new SQLException("connection is closed!");
			}
			else
			{
				//建立回话
				oStat    = oConn.createStatement();
				oRs      = oStat.executeQuery( strSql );
				oRs.last();
				iTotalObject= oRs.getRow();
				oRs.beforeFirst();
				
				// A row is kept only when its stored emp_code equals the code computed from its
				// email, sex, name and position. Each rejected row lowers iTotalObject, so the
				// count matches the rows kept.
				while( oRs.next() )
				{
					//编号在程序内验算
					if ( oRs.getString("emp_code").equals( Employee.computeEmployeeCode( oRs.getString("emp_email"), oRs.getString("emp_sex"), oRs.getString("emp_name"), oRs.getString("emp_pos") ) ) )
					{
						oTmpObject = new Employee();
						if( oTmpObject.GetByRs( oRs ) == -1 )
						{
							AddErr( oTmpObject.getstrErrMsg() );
						}
						
						Add( oTmpObject );
						oTmpObject = null;
					}
					else
					{
						iTotalObject--;
					}
				}
				iReturn      = 0;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			AddErr( "GetAllEmployee失败，出错信息是" + e.getMessage() );
			Tools.PrintDebug( "Employees.GetAllEmployee失败，出错信息是" + e.getMessage() );
			iReturn      = -1;
		}
		finally
		{
			//释放数据库连接
			try
			{
				if ( oStat != null )
				{
					oStat.close();
				}
				if ( oRs != null )
				{
					oRs.close();
				}
				if ( ( oConn != null ) && !oConn.isClosed() )
				{
					oConn.close();
				}
			}
			catch( SQLException se )
			{
				se.printStackTrace();
			}
		}
		return ( iReturn );
	}
	
	public int GetMyDirect( Integer iEmployeeId )
	{
		int           iReturn = 0;
		Connection    oConn   = null;
		Statement     oStat   = null;
		ResultSet     oRs     = null;
		Employee      oTmpObject = null;
		
		try
		{
			//清除列表
			oList.clear();
			
			String strSql = "SELECT * FROM employee";
			
			//取得该员工的直属人员编号
			oTmpObject = new Employee();
			oTmpObject.setiEmployeeId( iEmployeeId );
			// Loads the given employee to read its direct-report list, a comma-separated id
			// string.
			oTmpObject.GetById();
			// For example, "4,,8" yields "( emp_id=4 OR emp_id=8)".
			String[] arrstrBetween = oTmpObject.getstrDirect().split(",");
			StringBuffer strbufIdCondition = new StringBuffer("(");
			for( int i = 0; i < arrstrBetween.length; i++ )
			{
				if ( !arrstrBetween[i].equals( "" ) )
				{
					if ( !strbufIdCondition.toString().equals( "(" ) )
					{
						strbufIdCondition.append( " OR emp_id=" + arrstrBetween[i] );
					}
					else
					{
						strbufIdCondition.append( " emp_id=" + arrstrBetween[i] );
					}
				}
			}
			strbufIdCondition.append(")");
			if ( !strbufIdCondition.toString().equals( "()" ) )
			{
				strSql += " WHERE " + strbufIdCondition.toString();
			}
			else
			{
				// With no report ids, the query filters on emp_id=-1 rather than dropping the
				// WHERE, which would return every employee.
				strSql += " WHERE emp_id=-1";
			}
			// Reports are ordered by emp_index, highest first.
			strSql +=" ORDER BY emp_index DESC";
			
			//建立连接
			oConn = pool.getConnection();
			//异常处理，如果连接不能开启
			if ( oConn.isClosed() )
			{
				throw new SQLException("connection is closed!");
			}
			else
			{
				//建立回话
				oStat    = oConn.createStatement();
				oRs      = oStat.executeQuery( strSql );
				oRs.last();
				iTotalObject= oRs.getRow();
				oRs.beforeFirst();
				
				while( oRs.next() )
				{
					//编号在程序内验算
					if ( oRs.getString("emp_code").equals( Employee.computeEmployeeCode( oRs.getString("emp_email"), oRs.getString("emp_sex"), oRs.getString("emp_name"), oRs.getString("emp_pos") ) ) )
					{
						oTmpObject = new Employee();
						if( oTmpObject.GetByRs( oRs ) == -1 )
						{
							AddErr( oTmpObject.getstrErrMsg() );
						}
						
						Add( oTmpObject );
						oTmpObject = null;
					}
					else
					{
						iTotalObject--;
					}
				}
				iReturn      = 0;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			AddErr( "GetMyDirect失败，出错信息是" + e.getMessage() );
			Tools.PrintDebug( "Employees.GetMyDirect失败，出错信息是" + e.getMessage() );
			iReturn      = -1;
		}
		finally
		{
			//释放数据库连接
			try
			{
				if ( oStat != null )
				{
					oStat.close();
				}
				if ( oRs != null )
				{
					oRs.close();
				}
				if ( ( oConn != null ) && !oConn.isClosed() )
				{
					oConn.close();
				}
			}
			catch( SQLException se )
			{
				se.printStackTrace();
			}
		}
		return ( iReturn );
	}
	
	public int GetAllEmployeeWithInDirect()
	{
		int           iReturn = 0;
		Connection    oConn   = null;
		Statement     oStat   = null;
		ResultSet     oRs     = null;
		Employee      oTmpObject = null;
		
		try
		{
			//清除列表
			oList.clear();
			
			// Ordered by emp_indirect and then by id, with the same code check as the other
			// loaders.
			String strSql = "SELECT * FROM employee ORDER BY emp_indirect,emp_id";
			
			//建立连接
			oConn = pool.getConnection();
			//异常处理，如果连接不能开启
			if ( oConn.isClosed() )
			{
				throw new SQLException("connection is closed!");
			}
			else
			{
				//建立回话
				oStat    = oConn.createStatement();
				oRs      = oStat.executeQuery( strSql );
				oRs.last();
				iTotalObject= oRs.getRow();
				oRs.beforeFirst();
				
				while( oRs.next() )
				{
					//编号在程序内验算
					if ( oRs.getString("emp_code").equals( Employee.computeEmployeeCode( oRs.getString("emp_email"), oRs.getString("emp_sex"), oRs.getString("emp_name"), oRs.getString("emp_pos") ) ) )
					{
						oTmpObject = new Employee();
						if( oTmpObject.GetByRs( oRs ) == -1 )
						{
							AddErr( oTmpObject.getstrErrMsg() );
						}
						
						Add( oTmpObject );
					}
					else
					{
						iTotalObject--;
					}
					
					// The temporary object is reset after both branches.
					oTmpObject = null;
				}
				iReturn      = 0;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			AddErr( "GetAllEmployeeWithInDirect失败，出错信息是" + e.getMessage() );
			Tools.PrintDebug( "Employees.GetAllEmployeeWithInDirect失败，出错信息是" + e.getMessage() );
			iReturn      = -1;
		}
		finally
		{
			//释放数据库连接
			try
			{
				if ( oStat != null )
				{
					oStat.close();
				}
				if ( oRs != null )
				{
					oRs.close();
				}
				if ( ( oConn != null ) && !oConn.isClosed() )
				{
					oConn.close();
				}
			}
			catch( SQLException se )
			{
				se.printStackTrace();
			}
		}
		return ( iReturn );
	}
	
	public String GetEmpListString( )
	{
		StringBuffer strbufReturn = new StringBuffer("");
		
		try
		{
			//获取 emp_system=0 的员工
			GetAllEmployee( 1 );
			
			// The result alternates label and value, separated by "##", starting with a
			// placeholder whose value is 0, e.g. "==选择人员==##0##Ann##5##Bo##9".
			strbufReturn.append( "==选择人员==##0" );
			
			for( int i = 0; i < this.size(); i++ )
			{
				strbufReturn.append( "##" ).append( this.item( i ).getstrName() );
				strbufReturn.append( "##" ).append( this.item( i ).getiEmployeeId() );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			AddErr( "GetEmpListString失败，出错信息是" + e.getMessage() );
			Tools.PrintDebug( "Employees.GetEmpListString失败，出错信息是" + e.getMessage() );
		}
		
		return ( strbufReturn.toString() );
	}
	
	private int Add( Employee oTmpObject )
	{
		// Membership uses Employee's equals. A duplicate is not added and returns -1, which the
		// loaders ignore.
		if ( !oList.contains( oTmpObject ) )
		{
			oList.add( oTmpObject );
			return ( 0 );
		}
		else
		{
			return ( -1 );
		}
	}
	
	private int Remove( Employee oTmpObject )
	{
		oList.remove( oTmpObject );
		return ( 0 );
	}
	
	/**
	 * getoList方法，返回员工列表
	 * @return  the oList
	 */
	@Override
	public LinkedList<Employee> getoList()
	{
		return oList;
	}
	
	@Override
	public int size() 
	{
		// This reports the count from the last query, not oList's length. After Query alone it
		// counts the matched rows even though oList stays empty until Fill.
		return ( iTotalObject.intValue() );
	}
	
	@Override
	public Employee item( int iIndex )
	{
		return ( oList.get( iIndex ) );
	}
	
	public void clear()
	{
		oList.clear();
	}
	
	private void AddErr( String strNewErrMsg )
	{
		// Messages are joined with "; ", so one call can report several failures.
		if ( strErrMsg.equals("") )
		{
			strErrMsg = strNewErrMsg;
		}
		else
		{
			strErrMsg += "; " + strNewErrMsg;
		}
	}
	
	/**
	 * getstrErrMsg方法
	 * @return  the strErrMsg
	 */
	public String getstrErrMsg()
	{
		return strErrMsg;
	}

	/**
	 * setstrErrMsg方法
	 * @param   strErrMsg the strErrMsg to set
	 */
	public void setstrErrMsg(String strErrMsg)
	{
		// Passing "" starts accumulation afresh, because AddErr then stores the next message
		// alone.
		this.strErrMsg = strErrMsg;
	}

	/**
	 * getiKind方法
	 * @return  the iKind
	 */
	public int getiKind()
	{
		return iKind;
	}

	/**
	 * setiKind方法
	 * @param   iKind the iKind to set
	 */
	public void setiKind(int iKind)
	{
		this.iKind = iKind;
	}

	/**
	 * getiEmployeeId方法
	 * @return  the iEmployeeId
	 */
	public Integer getiEmployeeId()
	{
		return iEmployeeId;
	}

	/**
	 * setiEmployeeId方法
	 * @param   iEmployeeId the iEmployeeId to set
	 */
	public void setiEmployeeId(Integer iEmployeeId)
	{
		this.iEmployeeId = iEmployeeId;
	}

	/**
	 * getstrQuerySect方法
	 * @return  the strQuerySect
	 */
	public String getstrQuerySect()
	{
		return strQuerySect;
	}

	/**
	 * setstrQuerySect方法
	 * @param   strQuerySect the strQuerySect to set
	 */
	public void setstrQuerySect(String strQuerySect)
	{
		this.strQuerySect = strQuerySect;
	}

	/**
	 * getstrQueryValue方法
	 * @return  the strQueryValue
	 */
	public String getstrQueryValue()
	{
		return strQueryValue;
	}

	/**
	 * setstrQueryValue方法
	 * @param   strQueryValue the strQueryValue to set
	 */
	public void setstrQueryValue(String strQueryValue)
	{
		this.strQueryValue = strQueryValue;
	}

	/**
	 * getstrSort方法
	 * @return  the strSort
	 */
	public String getstrSort()
	{
		return strSort;
	}

	/**
	 * setstrSort方法
	 * @param   strSort the strSort to set
	 */
	public void setstrSort(String strSort)
	{
		this.strSort = strSort;
	}

	/**
	 * getstrDirection方法
	 * @return  the strDirection
	 */
	public String getstrDirection()
	{
		return strDirection;
	}

	/**
	 * setstrDirection方法
	 * @param   strDirection the strDirection to set
	 */
	public void setstrDirection(String strDirection)
	{
		this.strDirection = strDirection;
	}
}
