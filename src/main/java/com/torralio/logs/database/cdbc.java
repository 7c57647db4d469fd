package com.torralio.logs.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * cdbc实现了数据库操作的基本功能<br/>
 * 包括连接建立、各类type sql语句的建立及连接的关闭<br/>
 */
public class cdbc {

	private String strDriver = "";
	private String strServer = "";
	private String strType = "";
	private Integer iPort = 0;
	private String strUsername = "";
	private String strPassword = "";
	private String strDatabase = "";
	private String strConnString = "";

    private connpool pool = null;
	private Connection  oConn=null;
	private Statement   oStateRead=null;

    /**
     * 从连接池获取连接，需要连接池已初始化
     * @throws ClassNotFoundException
     * @throws SQLException
     * @throws Exception
     */
    public cdbc() throws ClassNotFoundException,SQLException,Exception{
        // connpool.init must have run first, or getInstance throws IllegalStateException.
        pool = connpool.getInstance();
        oConn = pool.getConnection();
        // The statement is scrollable and updatable. It is the only statement on this object, so
        // queries, updates and batches all share it. Under JDBC, running a new query on it closes
        // any ResultSet returned earlier.
        oStateRead=oConn.createStatement(java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_UPDATABLE);
    }

	/**
	 * cdbc初始化，需要指定数据库类型以及各项参数
	 * @param strDriver 可为空字符串，未使用
	 * @param strType 数据类型：mysql access
	 * @param strServer 数据库硬件服务器名或者IP
	 * @param iPort 数据库端口, 如果是access不需要此项
	 * @param strDatabase 数据库名或者access数据库文件路径
	 * @param strUsername 数据库用户名，如果是access可任意
	 * @param strPassword 数据库密码
	 * @throws Exception
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public cdbc(String strDriver, String strType, String strServer, Integer iPort, String strDatabase, String strUsername, String strPassword) throws Exception,ClassNotFoundException,SQLException {

		this.strUsername=strUsername;
		this.strPassword=strPassword;
		this.strType=strType;
		this.iPort = iPort;
		this.strServer = strServer;
		this.strDatabase = strDatabase;
		// The type is matched case-insensitively. Any type other than mysql or access leaves oConn
		// and oStateRead null, so every later call throws NullPointerException.
		if( this.strType.equalsIgnoreCase("mysql") ){
			// Loading the class registers the driver with DriverManager before getConnection runs.
			Class.forName("com.mysql.jdbc.Driver");
			this.strDriver="com.mysql.jdbc.Driver";
			String strURL="jdbc:mysql://"+strServer+":"+this.iPort.toString()+"/"+strDatabase+"?useUnicode=true&characterEncoding=gb2312";
			this.strConnString = strURL;
			oConn=DriverManager.getConnection(strURL,strUsername,strPassword);
			oStateRead=oConn.createStatement(java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_UPDATABLE);
		}else if( this.strType.equalsIgnoreCase("access") ){
			Class.forName("net.ucanaccess.jdbc.UcanaccessDriver");
			this.strDriver="net.ucanaccess.jdbc.UcanaccessDriver";
			String strURL="jdbc:ucanaccess://"+strDatabase;
			this.strConnString = strURL;
			oConn=DriverManager.getConnection(strURL);
			oStateRead=oConn.createStatement(java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_UPDATABLE);
		}

	}


	/**
	 * 执行查询
	 * @param strSql 需要查询的sql语句
	 * @return 查询结果
	 * @throws SQLException
	 */
	public ResultSet executeQuery(String strSql) throws SQLException {
		return this.oStateRead.executeQuery(strSql);
	}
	
	/**
	 * 执行一个有写入动作且需要得到二维表的查询
	 * @param strSql 需要查询的sql语句
	 * @return 查询结果
	 * @throws SQLException
	 */
	public ResultSet executeQueryForWrite(String strSql) throws SQLException {
		// This runs the same call as executeQuery. Writing back through the rows depends on the
		// CONCUR_UPDATABLE statement.
		return this.oStateRead.executeQuery(strSql);
	}

	/**
	 * 执行一句sql语句
	 * @param strSql
	 * @return 影响条目
	 * @throws SQLException
	 */
	public int executeUpdate(String strSql) throws SQLException {
		return this.oStateRead.executeUpdate(strSql);
	}

	/** 提交数据，一般在批处理中使用
	 * 
	 * @throws SQLException
	 */
	public void commit() throws SQLException {
		// This only has effect after setAutoCommit(false); in auto-commit mode each statement has
		// already been committed.
		this.oConn.commit();
	}
	/**
	 * 关闭连接
	 * @throws SQLException
	 */
	public void close() throws SQLException {
		// The statement is closed before its connection. Both fields are then nulled, so a second
		// close does nothing.
		if(this.oStateRead!=null)
		{
			this.oStateRead.close();
		}
		if(this.oConn!=null)
		{
			this.oConn.close();
		}
		this.oStateRead=null;
		this.oConn=null;
	}
	/**
	 * 设置为自提交状态 true为默认值，false则需要手动commit提交
	 * @param autoCommit 是否自提交
	 * @throws SQLException
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException{
		this.oConn.setAutoCommit(autoCommit);
	}
	/**
	 * 获取当前自提交状态
	 * @return 自提交返回true，否则false
	 * @throws SQLException
	 */
	public boolean getAutoCommit() throws SQLException{
		return this.oConn.getAutoCommit();
	}
	
	/**
	 * 添加语句到批处理
	 * @param sql 批处理语句
	 * @throws SQLException
	 */
	public void addBatch(String sql) throws SQLException{
		
		this.oStateRead.addBatch(sql);
	}
	/**
	 * 执行批处理
	 * @return 所有的批处理影响条目
	 * @throws SQLException
	 */
	public int[] executeBatch() throws SQLException{
		
		return this.oStateRead.executeBatch();
	}

	/**
	 * 获取连接语句
	 * @return 连接语句，如果是池链接，则返回值为空
	 */
	public String getstrConnString() {
		// This is empty for objects built by the no-argument constructor, because only the typed
		// constructor sets it.
		return strConnString;
	}
	/**
	 * 设置连接语句
	 * @param strConnString 连接语句
	 */
	public void setstrConnString(String strConnString) {
		this.strConnString = strConnString;
	}
	
	/**
	 * 测试
	 * @param argv
	 */
	public static void main(String[] argv) {
			try {

				// The trailing ".0" is literal text, not milliseconds.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0", Locale.CHINA);  
				System.out.println(sdf.format(new Date()));
					
				String strSql = "INSERT INTO temp VALUES('aaa','aaa','aaa','aaa','aaa','aaa','aaa','aaa','aaa','aaa')";
				cdbc inst = new cdbc("", "mysql", "localhost", 3306, "torralio_logs", "root", "YOUR_DB_PASSWORD");
				// With auto-commit off, the 1000 inserts form one transaction committed at once.
				// The two printed times bracket the whole run.
				inst.setAutoCommit(false);
				for(int i = 0; i < 1000; i++){
					inst.executeUpdate(strSql);
				}
				inst.commit();

				System.out.println(sdf.format(new Date()));
			} catch (ClassNotFoundException e) {
				
				e.printStackTrace();
			} catch (SQLException e) {
				
				e.printStackTrace();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		
	}
	
	
}
