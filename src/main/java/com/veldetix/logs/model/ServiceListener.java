package com.veldetix.logs.model;

import com.torralio.logs.conf.InitConfigValue;

import java.io.File;
import java.net.URI;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ServiceListener implements ServletContextListener {

	private AdUpdater adUpdater;

	public void contextDestroyed(ServletContextEvent event) {
		// Stops the updater, so that it does not outlive the application.
		adUpdater.bRun = false;
		adUpdater.interrupt();
	}

	public void contextInitialized(ServletContextEvent event) {
		String path = event.getServletContext().getRealPath("/");
		// The updater reads its settings (cm_ADSERVER) before InitDB has loaded them.
		new InitConfigValue(path);
		adUpdater = new AdUpdater(path);
		adUpdater.start();

	}

	class AdUpdater extends Thread
	{
		private String path;
		volatile boolean bRun = true;
		public AdUpdater(String path)
		{
			this.path = path;
		}
		public void run()
		{
			while (bRun) {
				// A new getHttp each round reads the ad server's address afresh.
				getHttp gh = new getHttp();
				String oldVer = gh.getVerName(path + File.separatorChar + "temp");
				// The string "null" from getVerName means temp has not been set up yet. That
				// branch installs the bundled default package from WEB-INF/defaultAD.
				if (oldVer.equals("null")) {
					String source = path + File.separatorChar + "WEB-INF"
							+ File.separatorChar + "defaultAD";
					String target = path + File.separatorChar + "temp";
					String adjs = path + File.separatorChar + "inc"
							+ File.separatorChar + "sysad.js";
					gh.zipToJs(source, target, "default", true);
					try {
						gh.copeAdToSysAd(target,adjs, "default");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {// 如果已经初始化过
					// A new package is fetched and unpacked only when getCheck answers "false" for
					// the current version.
					if (gh.getCheck(oldVer).equals("false")) {// 如果不是最新版本
						String uriString = gh.getNewVerUrl();
						String newVer = gh.getNewVerName();
						URI uri = null;
						try {
							uri = new URI(uriString);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							if (gh.zipDl(newVer, uri.toURL(), path)) {
								String source = path + File.separatorChar
										+ "temp";
								String target = path + File.separatorChar
										+ "temp";
								String adjs = path + File.separatorChar + "inc"
										+ File.separatorChar + "sysad.js";
								gh.zipToJs(source, target, newVer, false);
								gh.copeAdToSysAd(target,adjs, newVer);
							}
						} catch (Exception e) {
							// A failed answer (an empty or bad address) waits for the next round.
							e.printStackTrace();
						}
					}
				}
				try {
					// Checks once an hour: 60 × 60 × 1000 = 3600000 ms, until contextDestroyed stops it.
					Thread.sleep(3600000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
