/*
 * Handles a backup page's requests, choosing an action by the flag parameter: back up, delete a
 * backup, restore one, list backups or change the tree. Each action creates its own backCl and
 * passes it the web application's real root path, so no state is shared between requests. Most
 * actions forward to success.jsp or fail.jsp according to the boolean the backCl call returns. The
 * list action instead stores attributes and forwards to the setting page.
 */
package com.veldetix.logs.servlet;

import com.veldetix.logs.model.backCl;

import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class backClServlet extends HttpServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		//根据用户传递过来的flag值进行判断，表示用户点击的是哪个功能
		String flag = request.getParameter("flag");
		// The three steps must run in this order: the dated folder has to exist before the SQL
		// file is fetched into it, and zipping runs only after that fetch succeeds. backedUp turns
		// true only when all three steps have run.
		if (flag.equals("backUp")) {
			boolean backedUp = false;
			//实例化backcl对象
			backCl bc = new backCl();
			//调用getDate()获取日期
			String date = bc.getDate();
			//调用create()，按日期创建文件夹
			boolean created = bc.create(date, request.getRealPath("/"));
			if (created) {
				try {//调用getSqlFile()方法，获取sqlfile过来
					if (bc.getSqlFile(date, request.getRealPath("/"))) {
						//如果获取sql文件成功，则调用fileToZip()压缩
						bc.fileToZip(date, request.getRealPath("/"));
						backedUp = true;//备份功能做完了
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Any exception from the fetch or zip leaves backedUp false, so it ends on the cleanup
			// and fail path below.
			if (backedUp) {
				request.getRequestDispatcher("success.jsp").forward(request, response);
			} else {
				//备份失败，删除所有有关过程文件，防止生成废弃文件引起bug
				//同一秒的文件夹已存在时不是本次创建的，不删除
				if (created)
					bc.deleteFile(request.getRealPath("/"), date);
				request.getRequestDispatcher("fail.jsp").forward(request, response);
			}
		}
		if (flag.equals("delete")) {
			//对前端想要删除的特定服务器文件删除
			String fileName = request.getParameter("file");
			// A null or empty name is left as it is; other names are URL-decoded first.
			if (fileName != null && !"".equals(fileName)) {
				fileName = URLDecoder.decode(fileName);
			}
			// The check runs after decoding, so an encoded separator such as %2F is turned into
			// '/' and rejected.
			if (!isPlainName(fileName)) {
				request.getRequestDispatcher("fail.jsp").forward(request, response);
				return;
			}
			//调用实例bc的备份删除
			backCl bc = new backCl();
			if (!bc.deleteFile(request.getRealPath("/"), fileName)) {
				request.getRequestDispatcher("success.jsp").forward(request, response);
			} else {
				request.getRequestDispatcher("fail.jsp").forward(request, response);
			}
		}
		if (flag.equals("huifu")) {
			//对用户指定备份点恢复
			String fileName = request.getParameter("file");
			if (fileName != null && !"".equals(fileName)) {
				fileName = URLDecoder.decode(fileName);
			}
			if (!isPlainName(fileName)) {
				request.getRequestDispatcher("fail.jsp").forward(request, response);
				return;
			}
			backCl bc = new backCl();
			try {
				// unZip is tried only after reset returns true; a false from either call forwards
				// to fail.jsp.
				if (bc.reset(request.getRealPath("/"), fileName)) {
					if (bc.unZip(request.getRealPath("/"), fileName)) {
						//成功！！！
						request.getRequestDispatcher("success.jsp").forward(request, response);
					} else {
						request.getRequestDispatcher("fail.jsp").forward(request, response);
					}
				} else {
					request.getRequestDispatcher("fail.jsp").forward(request, response);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (flag.equals("show")) {
			//这里执行请求备份点列表
			//创建实例调用方法
			backCl bc = new backCl();
			//先要获取所有备份的表的数量即其页码
			String pageCount = bc.pageCount(request.getRealPath("/")) + "";
			//获取当前显示的页面
			String pageNow = request.getParameter("png");
			//之后就得使用这三个参数制作表单
			String rst = bc.backCon(pageNow, bc.pageCount(request.getRealPath("/")), request.getRealPath("/"));
			//保存在request范围内供前端使用
			request.setAttribute("pageCount", pageCount);
			request.setAttribute("pageNow", pageNow);
			request.setAttribute("rst", rst);
			request.setAttribute("flush", "false");
			//跳转到前端显示
			request.getRequestDispatcher("/setting/frommbk.jsp").forward(request, response);
		}
		if (flag.equals("showTreeChange")) {
			backCl bc = new backCl();
			// hid is passed as received, and the boolean from changeTree picks the page to forward
			// to.
			String hid = request.getParameter("hid");
			if(bc.changeTree(hid)){
				request.getRequestDispatcher("success.jsp").forward(request, response);
			}else{
				request.getRequestDispatcher("fail.jsp").forward(request, response);
			}
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST requests are handled exactly like GET requests.
		this.doGet(request, response);
	}

	//备份点名称只能是备份目录下的单个文件名
	private static boolean isPlainName(String name) {
		// For example, "a.zip" passes, while "../a.zip" fails on '/', "..\a" fails on '\\', and
		// ".." fails on the last test.
		return name == null || (name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
				&& !".".equals(name) && !"..".equals(name));
	}
}
