/*
 * Struts action that creates, updates and lists keyword flags through its FlagsManageBiz. Create
 * and update pass the held Flags to the business bean and build tip from a shared message
 * template.
 */
package com.torralio.logs.bbs.action;

import com.torralio.logs.bbs.biz.FlagsManageBiz;
import com.torralio.logs.bbs.entity.Flags;
import com.torralio.logs.face.Tools;
import com.opensymphony.xwork2.ActionSupport;

import java.util.List;

/**
 * 关键字管理的action类
 *
 */
public class FlagsAction extends ActionSupport {
	
	private String tip;
	
	private FlagsManageBiz flagsManage;
	
	private Flags flags;
	
	private List flagsList;
	
	//创建关键字
	public String createFlags() {
		// With no try/catch, an exception from the business bean propagates and tip keeps its
		// previous value.
		flagsManage.createFlags(flags);
		// replaceAll replaces every message_content in the template; the text has no $ or
		// backslash, so it goes in literally.
		tip = Tools.g_msgTemplete.replaceAll("message_content", "标签添加成功");
		return SUCCESS;
	}
	
	//修改关键字
	public String updateFlags() {
		flagsManage.updata(flags);
		tip = Tools.g_msgTemplete.replaceAll("message_content", "关键词修改成功");
		return SUCCESS;
	}
	
	//找出所有关键字
	public String searchFlagsList() {
		flagsList = flagsManage.findAllflags();
		return SUCCESS;
	}
	
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public FlagsManageBiz getFlagsManage() {
		return flagsManage;
	}

	public void setFlagsManage(FlagsManageBiz flagsManage) {
		this.flagsManage = flagsManage;
	}

	public Flags getFlags() {
		return flags;
	}

	public void setFlags(Flags flags) {
		this.flags = flags;
	}

	public List getFlagsList() {
		return flagsList;
	}

	public void setFlagsList(List flagsList) {
		this.flagsList = flagsList;
	}

}
