/*
 * Backs up and restores the application's data. Each backup is a folder under WEB-INF/backup,
 * named by getDate, holding a mysqldump SQL file and a zip of the uploads folder. create must make
 * the folder before getSqlFile and fileToZip write into it. reset pipes a chosen backup's SQL into
 * the mysql client, and unZip replaces the contents of uploads with its zip. deleteFile, reset and
 * unZip first check that the given name resolves inside the backup folder. pageCount and backCon
 * list the folders as HTML rows, seven to a page. changeTree flips a sharing flag in one table.
 */
package com.veldetix.logs.model;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;
import com.veldetix.logs.analysis.getInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 备份与恢复模块：备份、恢复、树模块
 */
public class backCl {

	/**
	 * One shared pool instance, used only by changeTree.
	 */
	private connpool pool = connpool.getInstance();

	/**
	 * 通过命令行导出数据库到备份文件
	 * 
	 * @param date
	 *            以当前时间作为文件名
	 * @param rootPath 根目录
	 * @return 操作成功 true 否则 false
	 * @throws Exception 
	 */
	public boolean getSqlFile(String date, String rootPath) throws Exception {

		boolean success = false;
		InputStream in = null;
		InputStreamReader reader = null;
		BufferedReader br = null;
		OutputStreamWriter writer = null;
		// 得到配置资源
		String path = rootPath + File.separatorChar + "WEB-INF"
				+ File.separatorChar + "cdbc.xml";
		// 声明信息获取类
		getInfo gi = new getInfo();
		// 获取 用户名 密码 和 数据库名
		String userName = gi.graspUserName(path);
		String passWord = gi.graspPassWord(path);
		// The database the running program uses: -Dlogs.db overrides cdbc.xml's <database>.
		String dbName = System.getProperty("logs.db", gi.graspDbName(path));
		// The folder of the MariaDB client programs is the setting cm_MYSQLBIN (config.properties).
		String binPath = ConfigBean.getStringValue("cm_MYSQLBIN");
		// Runtime.exec splits this single string at whitespace, so user, password and database
		// become separate arguments, e.g. bin/mysqldump -u<user> -p<password> --databases <db>.
		String command = binPath + File.separatorChar
				+ "mysqldump -u" + userName + " -p" + passWord
				+ " --databases " + dbName;
		try {
			Runtime rt = Runtime.getRuntime();
			// The SQL file takes the folder's own name, so reset can find it again from the folder
			// name alone.
			String target = rootPath + File.separatorChar + "WEB-INF"
					+ File.separatorChar + "backup" + File.separatorChar + date
					+ File.separatorChar + date + ".sql";
			File file = new File(target);
			// This throws when the date folder does not exist; the catch below then returns false,
			// which is why create has to run first.
			file.createNewFile();
			Process p = rt.exec(command);
			in = p.getInputStream();
			// The dump's standard output is read as UTF-8 and drained to the end before waitFor,
			// so the process is not left blocked on a full pipe.
			reader = new InputStreamReader(in, "utf8");
			// Write input stream to output stream Example
			String inStr;
			StringBuffer sb = new StringBuffer("");
			String outStr;
			br = new BufferedReader(reader);
			while ((inStr = br.readLine()) != null) {
				// Every line is rejoined with CRLF whatever its original ending was, and the whole
				// dump is held in memory before anything is written.
				sb.append(inStr + "\r\n");
			}
			outStr = sb.toString();
			// Opening the stream truncates the empty file created above, then writes the collected
			// text as UTF-8.
			writer = new OutputStreamWriter(new FileOutputStream(target),
					"utf8");
			writer.write(outStr);
			writer.flush();
			in.close();
			reader.close();
			br.close();
			writer.close();
			// Success means the output was copied to the file and the dump exited with status 0.
			success = p.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return 返回当前时间用于命名文件夹
	 */
	public String getDate() {
		String str = "";
		Date date = new Date();
		// Two-digit year and 24-hour time with unit characters, e.g. 14:07:09 ends in 14时07分09秒.
		// Precision is one second, so two backups in the same second get the same name.
		SimpleDateFormat from = new SimpleDateFormat("yy年MM月dd日HH时mm分ss秒");
		str = from.format(date);
		return str;
	}

	/**
	 * 创建备份文件夹
	 * 
	 * @param date
	 *            备份文件夹名
	 * @param rootPath  根目录
	 * @return 创建成功 true 否则 false
	 */
	public boolean create(String date, String rootPath) {
		boolean success = false;
		String dirPath = rootPath + File.separatorChar + "WEB-INF"
				+ File.separatorChar + "backup" + File.separatorChar + date;
		File target = new File(dirPath);
		try {
			// mkdirs also creates WEB-INF/backup when it is missing, and returns false when the
			// folder already exists, so a repeated name reports failure.
			if (target.mkdirs()) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 计算文件页数，并给出页数
	 * @param rootPath 根目录
	 * @return 返回页数
	 */
	public int pageCount(String rootPath) {
		int count = 0;

		String root = rootPath + File.separatorChar + "WEB-INF"
				+ File.separatorChar + "backup";
		File file = new File(root);
		// The backup folder must exist; listFiles returns null otherwise. Only folders are backups.
		File[] files = file.listFiles(File::isDirectory);
		for (File f : files) {
			if (f.isDirectory()) {
				count++;
			}
		}
		// Rounds up to whole pages of seven, e.g. 15 folders: 15 % 7 = 1, so 15 / 7 + 1 = 3 pages.
		// 14 folders give 2, and no folders give 0.
		if (count % 7 == 0) {
			count = files.length / 7;
		} else {
			count = files.length / 7 + 1;
		}
		return count;
	}

	/**
	 * 备份恢复页显示内容
	 * @param pgn 当前页数
	 * @param pageCount 总页数
	 * @param rootPath 根目录
	 * @return HTML页面代码
	 */
	public String backCon(String pgn, int pageCount,String rootPath) {
		String html = "";
		int count = 0;
		// pgn must be a decimal integer, otherwise parseInt throws NumberFormatException.
		int pageNow = Integer.parseInt(pgn);
		String path = rootPath + File.separatorChar + "WEB-INF"
				+ File.separatorChar + "backup";
		File file = new File(path);
		// listFiles guarantees no order, so which page a backup lands on follows whatever order
		// the file system returns.
		File[] files = file.listFiles(File::isDirectory);
		if (files.length == 0) {
			html = "<div style=float:left;margin-top:100px;width:480px;text-align:center;height:20px;>对不起，您还未备份，请尽快备份以免不必要的数据丢失！</div>";
		} else {
			for (File f : files) {
				if (f.isDirectory()) {
					count++;
				}
			}
			// Earlier pages take a full slice of seven, e.g. page 2 covers indices 7 to 13. The
			// last page stops at count, e.g. with 15 folders page 3 shows only index 14.
			if (pageNow != pageCount) {
				for (int i = (pageNow - 1) * 7; i < pageNow * 7; i++) {
					// Each row shows the folder name and its size in MB. It also holds two forms
					// that post the URL-encoded name as the file parameter to backClServlet, with
					// flag delete or huifu.
					String row = "<div style=width:480px;height:25px;float:left;margin-left:0px;margin-top:10px;>"
							+ "<span class=span_style3>"
							+ files[i].getName()
							+ "</span>"
							+ "<span class=span_style6>"
							+ getFileSize(files[i])
							+ "</span>"
							+ "<span class=span_style2><form id=backUpCl name=backUpCl action=../backClServlet?flag=delete method=post>"
							+ "<input type=submit value=删除  /><input type=hidden name=file value="
							+ URLEncoder.encode(files[i].getName())
							+ " /></form></span>"
							+ "<span class=span_style2><form id=backUpCl name=backUpCl action=../backClServlet?flag=huifu method=post>"
							+ "<input type=submit value=恢复 onclick='bb()'/><input type=hidden name=file value="
							+ URLEncoder.encode(files[i].getName())
							+ " /></form></span></div>";
					html = html + row;
				}
			} else {
				for (int i = (pageNow - 1) * 7; i < count; i++) {
					String row = "<div style=width:480px;height:25px;float:left;margin-left:0px;margin-top:10px;>"
							+ "<span class=span_style3>"
							+ files[i].getName()
							+ "</span>"
							+ "<span class=span_style6>"
							+ getFileSize(files[i])
							+ "</span>"
							+ "<span class=span_style2><form id=backUpCl name=backUpCl action=../backClServlet?flag=delete method=post>"
							+ "<input type=submit value=删除  /><input type=hidden name=file value="
							+ URLEncoder.encode(files[i].getName())
							+ " /></form></span>"
							+ "<span class=span_style2><form id=backUpCl name=backUpCl action=../backClServlet?flag=huifu method=post>"
							+ "<input type=submit value=恢复 onclick='bb()'/><input type=hidden name=file value="
							+ URLEncoder.encode(files[i].getName())
							+ " /></form></span></div>";
					html = html + row;
				}
			}
		}
		return html;
	}

	/**
	 * 获得文件大小的方法
	 * @param file 文件夹
	 * @return 数值
	 */
	private double getFileSize(File file) {
		double size = 0.0;
		// file must be a folder; listFiles returns null for anything else.
		File flist[] = file.listFiles();
		for (File f : flist) {
			if (!f.isDirectory()) {
				size = (int) (f.length() + size);
			} else {
				size = getFileSize(f) + size;
			}
		}
		// Bytes become MB by dividing by 1024 twice, rounded half up to three decimals, e.g.
		// 1572864 bytes gives 1.5.
		BigDecimal n_size = new BigDecimal(size / 1024 / 1024);
		return n_size.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 删除备份文件资源
	 * 
	 * @param rootPath 
	 * @param fileName
	 *            文件名
	 * @return 删除后文件夹仍存在则 true 否则 false
	 */
	public boolean deleteFile(String rootPath, String fileName) {
		// A name resolving outside the backup folder deletes nothing and returns true, which under
		// this method's return rule reports failure.
		if (!isInBackupDir(rootPath, fileName)) {
			return true;
		}
		String source = rootPath + File.separatorChar + "WEB-INF"
				+ File.separatorChar + "backup" + File.separatorChar + fileName;
		File file = new File(source);
		File[] files = file.listFiles();
		// A backup that is already gone (a second delete) is reported as a failed delete.
		if (files == null) {
			return true;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Subfolders are emptied by a recursive call on the longer relative name, which
				// repeats the isInBackupDir check. The delete just below then removes the empty
				// folder.
				deleteFile(rootPath, fileName + File.separatorChar + f.getName());
			}
			f.delete();
		}
		file.delete();
		// The result is inverted: false means the folder is gone.
		return file.exists();
	}

	/**
	 * 判断文件名是否位于备份文件夹内
	 * @param rootPath 根目录
	 * @param fileName 文件名
	 * @return 位于备份文件夹内 true 否则 false
	 */
	private boolean isInBackupDir(String rootPath, String fileName) {
		if (fileName == null) {
			return false;
		}
		String root = rootPath + File.separatorChar + "WEB-INF"
				+ File.separatorChar + "backup";
		try {
			// Canonical paths resolve .. segments and symbolic links, e.g. ../../x ends up outside
			// the base and returns false. The trailing separator stops a sibling such as backup2
			// from matching the prefix.
			String base = new File(root).getCanonicalPath() + File.separator;
			String target = new File(root + File.separatorChar + fileName)
					.getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 使用命令行命令重置数据
	 * @param rootPath 根目录
	 * @param fileName 文件名
	 * @return 重置成功即返回 true ，否则 false
	 * @throws Exception 
	 */
	public boolean reset(String rootPath, String fileName) throws Exception {
		boolean success = false;
		if (!isInBackupDir(rootPath, fileName)) {
			return success;
		}
		// 得到配置资源
		String path = rootPath + File.separatorChar + "WEB-INF"
				+ File.separatorChar + "cdbc.xml";
		// 声明信息获取类
		getInfo gi = new getInfo();
		// 获取 用户名 和 密码
		String userName = gi.graspUserName(path);
		String passWord = gi.graspPassWord(path);
		String binPath = ConfigBean.getStringValue("cm_MYSQLBIN");
		// mysql reads the SQL from standard input and is given no database; a dump made with
		// --databases carries its own CREATE DATABASE and USE statements.
		String command = binPath + File.separatorChar + "mysql -u"
				+ userName + " -p" + passWord;
		try {
			String source = rootPath + File.separatorChar + "WEB-INF"
					+ File.separatorChar + "backup" + File.separatorChar
					+ fileName + File.separatorChar + fileName + ".sql";
			Runtime rt = Runtime.getRuntime();
			Process child = rt.exec(command);
			OutputStream out = child.getOutputStream();
			// Write input stream to output stream Example
			String inStr;
			StringBuffer sb = new StringBuffer("");
			String outStr;
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(source), "utf8"));
			// The whole SQL file is read into memory as UTF-8 lines joined with CRLF, then sent in
			// one write.
			while ((inStr = br.readLine()) != null) {
				sb.append(inStr + "\r\n");
			}
			outStr = sb.toString();
			OutputStreamWriter writer = new OutputStreamWriter(out, "utf8");
			writer.write(outStr);
			writer.flush();
			// Closing the process's input ends mysql's input so that it can exit; without it,
			// waitFor below would keep waiting.
			out.close();
			br.close();
			writer.close();
			// mysql must finish with exit status 0.
			success = child.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 压缩文件
	 * @param date 备份文件夹路径
	 * @param rootPath root 根目录
	 * @throws Exception 
	 */
	public void fileToZip(String date, String rootPath) throws Exception {
		// The zip goes into the same backup folder as the SQL file, so that folder must already
		// exist.
		String zipPath = rootPath + File.separatorChar + "WEB-INF"
				+ File.separatorChar + "backup" + File.separatorChar + date
				+ File.separatorChar + date + ".zip";
		String source = rootPath + File.separatorChar + "uploads";
		File file = new File(zipPath);
		if (file.exists())
			file.delete();
		File f = new File(source);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
		// A null base puts the contents of uploads at the zip root with no uploads/ prefix, e.g.
		// uploads/img/a.png becomes entry img/a.png.
		zip(out, f, null);
		out.close();
	}

	/**
	 * 压缩
	 * @param out 输出
	 * @param f 文件
	 * @param base 路径
	 * @throws Exception 
	 */
	private void zip(ZipOutputStream out, File f, String base) throws Exception {

		if (f.isDirectory()) {
			File[] fc = f.listFiles();
			if (base != null) {
				// Directory entries end in /, and nested names are joined with / whatever the
				// platform separator is, as the zip format expects.
				out.putNextEntry(new ZipEntry(base + "/"));
			}
			base = base == null ? "" : base + "/";
			for (int i = 0; i < fc.length; i++) {
				zip(out, fc[i], base + fc[i].getName());
			}
		} else {
			// No closeEntry is called; the next putNextEntry, or out.close in fileToZip, closes
			// the current entry.
			out.putNextEntry(new ZipEntry(base));
			FileInputStream in = new FileInputStream(f);
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			in.close();
		}
	}

	/**
	 * 解压
	 * @param realPath 根目录
	 * @param fileName 文件名
	 * @return 成功 true 否则 false
	 * @throws Exception 
	 */
	public boolean unZip(String realPath, String fileName) throws Exception {
		boolean success = false;
		if (!isInBackupDir(realPath, fileName)) {
			return success;
		}
		String sName = realPath + File.separatorChar + "WEB-INF"
				+ File.separatorChar + "backup" + File.separatorChar + fileName
				+ File.separatorChar + fileName + ".zip";
		// Restoring overwrites the live uploads folder, not a copy of it.
		String tName = realPath + File.separatorChar + "uploads";
		File source = new File(sName);
		File target = new File(tName);
		// uploads is emptied only when the backup's zip exists, and extraction runs only if
		// deleteFiles reports success.
		if (source.exists() && deleteFiles(target)) {
			unZipMethod(sName, tName);
			success = true;
		}
		return success;
	}

	/**
	 * 解压方法
	 * @param zipFilename 压缩文件
	 * @param outputDirectory 输出路径
	 * @throws Exception 
	 */
	private void unZipMethod(String zipFilename, String outputDirectory)
			throws Exception {
		File outFile = new File(outputDirectory);
		if (!outFile.exists()) {
			outFile.mkdirs();
		}
		ZipFile zipFile = new ZipFile(zipFilename);
		// The trailing separator makes the prefix check below match only paths inside the output
		// folder, not a sibling with a longer name.
		String outPath = outFile.getCanonicalPath() + File.separator;

		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		ZipEntry zipEntry = null;
		while (entries.hasMoreElements()) {
			zipEntry = entries.nextElement();
			// Entries whose canonical target falls outside the output folder are skipped, e.g. a
			// name of ../x.
			if (!new File(outFile, zipEntry.getName()).getCanonicalPath()
					.startsWith(outPath)) {
				continue;
			}
			if (zipEntry.isDirectory()) {
				String dirName = zipEntry.getName();
				// Directory entry names end in /, which is cut off before the folder is made.
				dirName = dirName.substring(0, dirName.length() - 1);
				File f = new File(outFile.getPath() + java.io.File.separator
						+ dirName);
				f.mkdirs();
			} else {
				String strFilePath = outFile.getPath() + java.io.File.separator
						+ zipEntry.getName();
				File f = new File(strFilePath);
				if (!f.exists()) {
					// Parent folders come from the /-separated name minus its last part, e.g.
					// img/sub/a.png creates img/sub before the file.
					String[] arrFolderName = zipEntry.getName().split("/");
					String strRealFolder = "";
					for (int i = 0; i < (arrFolderName.length - 1); i++) {
						strRealFolder += arrFolderName[i]
								+ java.io.File.separator;
					}
					strRealFolder = outFile.getPath() + java.io.File.separator
							+ strRealFolder;
					File tempDir = new File(strRealFolder);
					tempDir.mkdirs();
				}
				f.createNewFile();
				InputStream in = zipFile.getInputStream(zipEntry);
				FileOutputStream out = new FileOutputStream(f);
				// finally closes both streams even when copying fails, and the IOException is
				// rethrown to the caller.
				try {
					byte[] buffer = new byte[BUFFEREDSIZE];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} catch (IOException e) {
					throw e;
				} finally {
					out.close();
					in.close();
				}
			}
		}
	}

	/**
	 * Copy buffer size in bytes for each extracted entry.
	 */
	private static final int BUFFEREDSIZE = 1024;

	/**
	 * 删除文件资源
	 * @param target 目标文件
	 * @return 成功 true 否则 false
	 */
	private boolean deleteFiles(File target) {
		boolean success = false;
		// target must exist, since listFiles returns null otherwise. Files inside subfolders are
		// removed by the recursive call before the folder itself.
		File[] files = target.listFiles();
		if (files.length != 0) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteFiles(file);
				}
				file.delete();
				// success turns true once any entry is visited, whether or not its delete worked;
				// an empty folder also returns true.
				success = true;
			}
		} else {
			success = true;
		}
		return success;
	};

	/**
	 * 修改树树共享状态数据
	 * @param str 信息共享状态
	 * @return 成功 true 否则 false
	 */
	public boolean changeTree(String str) {
		boolean success = false;
		String sql = "";
		Connection con = null;
		Statement stmt = null;
		try {
			con = pool.getConnection();
			stmt = con.createStatement();
			// Only this exact status text selects Y; any other string sets every Y row to N.
			if (str.equals("信息共享状态：全开放")) {
				sql = "update tree_showcon set is_onShow='Y' where is_onShow='N'";
			} else {
				sql = "update tree_showcon set is_onShow='N' where is_onShow='Y'";
			}
			int a = stmt.executeUpdate(sql);
			// Success needs exactly one changed row; zero or several changed rows return false.
			if (a == 1) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return success;
	}
}
