package com.veldetix.logs.analysis;

/**
 * 获取配置信息
 */
public class getInfo {

	/**
	 * 获取服务器名称
	 * @param rootPath 根目录
	 * @return String
	 */
	public String graspServer(String rootPath){
		// Each getter builds its own ReadConfigXml from the given path, and no reader is shared
		// between calls. Callers in backCl pass the cdbc.xml file path, not the root folder.
		ReadConfigXml xml = new ReadConfigXml(rootPath);
		String server =xml.getServerName();
		return server;
	}
	
	/**
	 * 获取用户名
	 * @param rootPath 根目录
	 * @return String
	 */
	public String graspUserName(String rootPath){
		ReadConfigXml xml = new ReadConfigXml(rootPath);
		String userName =xml.getUserName();
		return userName;
	}
	
	/**
	 * 获取用户密码
	 * @param rootPath 根目录
	 * @return String
	 */
	public String graspPassWord(String rootPath){
		ReadConfigXml xml = new ReadConfigXml(rootPath);
		String passWord =xml.getPassWord();
		return passWord;
	}
	/**
	 * 获取端口号
	 * @param rootPath 根目录
	 * @return String
	 */
	public String graspPort(String rootPath){
		ReadConfigXml xml = new ReadConfigXml(rootPath);
		// The port comes back as a String and is not parsed.
		String port =xml.getServerPort();
		return port;
	}
	
	/**
	 * 获取数据库名
	 * @param rootPath  根目录
	 * @return String
	 */
	public String graspDbName(String rootPath){
		ReadConfigXml xml = new ReadConfigXml(rootPath);
		String dbName =xml.getDatabaseName();
		return dbName;
	}
	
	/**
	 * 获取驱动名
	 * @param rootPath 根目录
	 * @return String
	 */
	public String graspDriverName(String rootPath){
		ReadConfigXml xml = new ReadConfigXml(rootPath);
		String driverName =xml.getDriverName();
		return driverName;
	}
	
	/**
	 * 获取数据库类型
	 * @param rootPath 根目录
	 * @return String
	 */
	public String graspType(String rootPath){
		ReadConfigXml xml = new ReadConfigXml(rootPath);
		String typeName =xml.getType();
		return typeName;
	}
}
