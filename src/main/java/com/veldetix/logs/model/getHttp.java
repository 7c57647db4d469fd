/*
 * Fetches ad-script updates from the server held in url and installs them on disk. getCheck,
 * getNewVerUrl and getNewVerName each send one GET with a different flag query, and return the
 * body on status 200 or an empty string otherwise. zipDl empties rootPath/temp and saves the
 * download there as <name>.zip. When zipToJs is given that folder as address, it extracts the
 * archive's first entry through entryFile. getOldVer, getVerName and getJsContent read the
 * extracted .js back, and copeAdToSysAd copies it to its destination.
 */
package com.veldetix.logs.model;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.torralio.logs.conf.ConfigBean;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

public class getHttp {

	/**
	 * Request of the latest server call; each request method replaces it and then releases it, so
	 * calls on one instance must not overlap.
	 */
	private GetMethod method;
	// The ad server: the setting cm_ADSERVER (config.properties), overridden by -Dlogs.adserver.
	private String url = System.getProperty("logs.adserver", ConfigBean.getStringValue("cm_ADSERVER"));
	
	/**
	 * Any exception is printed and leaves the empty string, the same result as a non-200 reply;
	 * the connection is released afterwards either way.
	 */
	public String getCheck(String ver){
		
		String res = "";
		
		HttpClient client = new HttpClient();
	
		this.method = new GetMethod(url + "?flag=check&version=" + ver);
		
		try {
			client.executeMethod(this.method);
			
			if(this.method.getStatusCode() == HttpStatus.SC_OK){  
                res = this.method.getResponseBodyAsString();  
            }  
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		this.method.releaseConnection();
		
		return res;
		
	}

	public String getNewVerUrl(){

		String res = "";
		
		HttpClient client = new HttpClient();
	
		this.method = new GetMethod(url + "?flag=get");
		
		try {
			client.executeMethod(this.method);
			
			if(this.method.getStatusCode() == HttpStatus.SC_OK){  
                res = this.method.getResponseBodyAsString();  
            }  
			
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		this.method.releaseConnection();
		
		return res;
	
	}
	
	/**
	 * Either value of flag opens address/newVer.zip and writes only its first entry, byte by byte,
	 * into toAddress; an empty archive or an entry refused by entryFile ends in a printed
	 * exception and nothing written.
	 */
	public void zipToJs(String address, String toAddress, String newVer, boolean flag){
		
		ZipInputStream in = null; 
	    ZipEntry z = null;
	    OutputStream out = null;
	    
		try { 
			File f = new File(toAddress); 
			f.mkdirs();
			
			if(flag){
				
				in = new ZipInputStream(new FileInputStream(address + File.separatorChar + newVer + ".zip")); 
			
				z = in.getNextEntry(); 
				
				out = new FileOutputStream(entryFile(toAddress, z.getName())); 
				
				int temp = 0; 
				
				while ((temp = in.read()) != -1) { 
					out.write(temp); 
				} 
			}else{
				in = new ZipInputStream(new FileInputStream(address + File.separatorChar + newVer + ".zip")); 
				
				z = in.getNextEntry(); 
				
				out = new FileOutputStream(entryFile(toAddress, z.getName())); 
				
				int temp = 0; 
				
				while ((temp = in.read()) != -1) { 
					out.write(temp); 
				} 
			}
			
			out.close(); 
			in.close(); 
			
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
	}
	
	/**
	 * Both paths are canonicalised and the target must start with the base plus a separator: with
	 * base /out, entry ../x.js resolves to /x.js and is refused, and /outX/a.js cannot pass as a
	 * prefix match of /out.
	 */
	private File entryFile(String toAddress, String name) throws IOException {
		File base = new File(toAddress + File.separatorChar).getCanonicalFile();
		File target = new File(toAddress + File.separatorChar + name).getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (!target.getPath().startsWith(basePath)) {
			throw new IOException("Zip entry is outside of the target dir: " + name);
		}
		return target;
	}
	
	/**
	 * Keeps the last .js file met in listing order, which File.listFiles does not fix, and returns
	 * its name without ".js"; returns an empty string when there is no such file or temp cannot be
	 * listed.
	 */
	public String getOldVer(String rootPath){
		
		File f = new File(rootPath + File.separatorChar + "temp"); 
		
		String str = "";
		
		File[] fileList = f.listFiles(); 
		
		if(fileList != null){
			for (File childFile : fileList) {
				if (childFile.isFile() && childFile.getName().endsWith(".js")) {
					str = childFile.getName();
				}
			}
		}else{
			fileList = new File[0];
		}
		
		return str.replace(".js", "");
	}
	
	/**
	 * Each line gains a trailing newline, so a file without a final newline gets one; on an error
	 * the lines read so far are returned.
	 */
	public String getJsContent(String rootPath, String newVer){
		 
		String str = "";
		
		File f = new File(rootPath + File.separatorChar + "temp" + File.separatorChar + newVer + ".js"); 
		
		BufferedReader input = null;
		
		try {
			
			input = new BufferedReader(new FileReader(f)); 
			
			String line = null;
			
			while ((line = input.readLine()) != null) {
				str += line + "\n";
			}
			
			return str;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return str;
	}
	
	/**
	 * Uses only the first listed entry: v2.zip gives v2, and any other name loses ".js"; an empty
	 * or unreadable folder yields the literal string "null".
	 */
	public String getVerName(String dirPath){
		
		String str = "";
		
		File f = new File(dirPath); 
		
		File[] fileList = f.listFiles(); 
		
		if(fileList != null && fileList.length != 0){
			if(fileList[0].getName().endsWith(".zip")){
				str = fileList[0].getName().replace(".zip", "");
			}else{
				str = fileList[0].getName().replace(".js", "");
			}
		}else{
			fileList = new File[0];
			str = "null";
		}
		
		return str;
	}
	
	public String getNewVerName(){
		
		String res = "";
		
		HttpClient client = new HttpClient();
	
		this.method = new GetMethod(url + "?flag=getName");
		
		try {
			client.executeMethod(this.method);
			
			if(this.method.getStatusCode() == HttpStatus.SC_OK){  
                res = this.method.getResponseBodyAsString();  
            }  
			
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		this.method.releaseConnection();
		
		return res;
	}
	
	/**
	 * Returns true only when rootPath/temp could be listed and emptied and the whole response was
	 * written to temp/vname.zip; a missing temp folder or any IOException gives false.
	 */
	public boolean zipDl(String vname, URL url, String rootPath){
		

		try {

		    //服务器路径:url
		    //保存路径:toFile	

			File f = new File(rootPath + File.separatorChar + "temp"); 
			
			boolean isDel = delete(f);
			
			if(isDel){
			
				File toFile = new File(f, vname + ".zip");
				toFile.createNewFile();
		
				// 打开连接
				HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
				// 输入流
				httpUrl.connect();
				BufferedInputStream bis = new BufferedInputStream(httpUrl.getInputStream());
				
				FileOutputStream os = new FileOutputStream(toFile);
				byte[] buffer = new byte[1024];
				
				int len = 0;
				
				while((len=bis.read(buffer)) != -1){
					os.write(buffer,0,len);
				}
		    
				return true;
			}
			
		} catch (IOException e) {

		    e.printStackTrace();
		}   
		
		return false;
	}
	
	/** 
	* 递归删除目录下的所有文件及子目录下所有文件 
	*
	* @param dir
	*            将要删除的文件目录 
	* @return boolean Returns "true" if the directory exists, emptied or empty already. 
	*/ 
	private boolean delete(File dir) { 
		
		// isDel stays true, so the result depends only on whether dir could be listed.
		boolean isDel = true;
		
		File[] files = dir.listFiles();
		
		if (files == null)
			return false;
		
		for(File f : files) {
	
			// Subdirectories are emptied first because File.delete removes a directory only when
			// it is empty.
			if (f.isDirectory()) {
				delete(f);
			} 
			
			f.delete(); 
		}
		
		return isDel;
	
	}

	public void copyToZipFile(String vn, String zipRootPath) throws Exception{
		
		File fromFile = new File(vn);
		
		File toFile = new File(zipRootPath);
		
		if(!toFile.exists())
			toFile.createNewFile();
		
		FileInputStream is = null;
		FileOutputStream os = null;
		
		try {
			
			is = new FileInputStream(fromFile);
			os = new FileOutputStream(toFile);
			
			// The whole source is read into one buffer sized to the source file's length.
			byte[] buffer = new byte[(int) fromFile.length()];
			is.read(buffer);
		    os.write(buffer);
			
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				os.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void copeAdToSysAd(String jsToFile, String adjs, String newVer) {
		
		BufferedInputStream bfIs = null;
		BufferedOutputStream bfOs = null;
		
		FileInputStream is = null;
		FileOutputStream os = null;
		
		try {
			// The parent folders of adjs are created first so the output stream can open a path
			// that does not exist yet.
			new File(adjs).getParentFile().mkdirs();
			is = new FileInputStream(new File(jsToFile + File.separatorChar + newVer + ".js") );
			os = new FileOutputStream(new File(adjs));

			byte[] buffer = new byte[(int) new File(jsToFile + File.separatorChar  + newVer + ".js").length()];
			
			is.read(buffer);
			os.write(buffer);
			
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				os.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
