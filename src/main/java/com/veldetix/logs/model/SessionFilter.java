/*
 * Lets a request through only when its session is the one recorded for the logged-in user name in
 * the shared hUserName map. The session attribute cm_USERNAME is looked up in that static map,
 * which this filter only reads. A name that is absent, or mapped to another session's id, gets a
 * redirect to login.jsp on the request's own scheme, host, port and context path. The second case
 * also stores a forced-logout message in the session. A few entry pages skip the check entirely.
 */
package com.veldetix.logs.model;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SessionFilter implements Filter{
	
	/**
	 * Maps each user name to the id of the session that holds it; being static, it is shared by
	 * every filter instance and request thread.
	 */
	public static HashMap<String,String> hUserName = new HashMap<String,String>();
	
 	  protected FilterConfig filterConfig = null;
 	  
	  public void destroy() {
	  }
 	
	  public void doFilter(ServletRequest request, ServletResponse response,
 	      FilterChain chain) throws IOException, ServletException {
 	    HttpServletRequest req = (HttpServletRequest) request;
	    HttpServletResponse res = (HttpServletResponse) response;
 	    // getSession() creates a session when none exists, so sessionId is never null here.
 	    HttpSession session = req.getSession();
	    String sessionId = session.getId();
	    //单点登陆
	    String urlPath = req.getScheme() + "://" + req.getServerName() + ":"
 	        + req.getServerPort() + req.getContextPath() + "/" + "login.jsp";
 	
	    String request_uri = req.getRequestURI();
 	    String contextPath = req.getContextPath();
 	    // The context root, login.jsp and install.jsp (which posts to itself) pass through without a
 	    // login check.
 	    if ((!request_uri.equals(contextPath))
	        && (!request_uri.equals(contextPath + "/"))
 	        && (!request_uri.equals(contextPath+"/login.jsp"))
 	        && (!request_uri.equals(contextPath+"/install.jsp"))) {
 	      String name = (String)session.getAttribute("cm_USERNAME");
 	      // A session with no login gives a null name; HashMap accepts a null key, so the lookup
 	      // finds nothing unless null was put.
 	      if (isAlreadyEnter(name)) {
	        String id = (String)hUserName.get(name);
	        if (id.equals(sessionId)) {
 	          chain.doFilter(request, response); 
 	        } else {
 	          res.sendRedirect(urlPath);
 	          // The message goes into this session, so a later request from it can show why it was
 	          // logged out.
 	          session.setAttribute("wrongMessage", "您的账户已在别处登录，您被迫下线");
 	        }
	      } else {
 	        res.sendRedirect(urlPath);
	      }
	    } else {
 	      chain.doFilter(request, response);
 	    }
    }
	  
	public void init(FilterConfig config) throws ServletException {
		this.filterConfig = config;
	}
	
	public boolean isAlreadyEnter(String username){
		boolean flag=false;
		if(
			hUserName.containsKey(username))
			flag=true;
		else
			flag=false;
		return flag;
 	}

}
