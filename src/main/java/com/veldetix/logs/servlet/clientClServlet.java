/*
 * Sends the client script for the version recorded under the web application root. getOldVer reads
 * that version, then getJsContent loads the matching content, which is written as UTF-8 text. POST
 * requests are handled the same way.
 */
package com.veldetix.logs.servlet;

import com.veldetix.logs.model.getHttp;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class clientClServlet extends HttpServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		getHttp gh = new getHttp();
		String ver = gh.getOldVer(request.getRealPath("/"));
		String jsContent = gh.getJsContent(request.getRealPath("/"),ver);
		// The encoding is set before getWriter is called, so the writer uses UTF-8.
		response.setCharacterEncoding("utf-8");
		response.getWriter().println(jsContent);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.doGet(request, response);
	}
}
