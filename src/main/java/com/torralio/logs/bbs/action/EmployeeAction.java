/*
 * Struts action that loads every employee through the held EmployeeManageBiz into a list read
 * through getEmployees. The remaining members are accessors for that list, the id, an Employee and
 * the business bean.
 */
package com.torralio.logs.bbs.action;

import com.torralio.logs.bbs.biz.EmployeeManageBiz;
import com.torralio.logs.bbs.entity.Employee;
import com.opensymphony.xwork2.ActionSupport;

import java.util.List;

/**
 * 员工管理的action类
 *
 */
public class EmployeeAction extends ActionSupport {
	
	private int id;  //标识符
	
	private EmployeeManageBiz employeeManage;   //员工管理业务bean
	
	private List Employees;   //保存所有员工信息
	
	private Employee employee;  //员工实体
	
	//获取所有员工
	public String getAll() {			
		// Any exception, including a NullPointerException when no EmployeeManageBiz has been set,
		// gives the "err" result and leaves Employees unchanged.
		try {
			Employees = employeeManage.findAllEmployee();
			return SUCCESS;
		} catch (Exception e) {
			return "err";
		}		
	}

	public int getId() {
		return id;
	}

	public EmployeeManageBiz getEmployeeManage() {
		return employeeManage;
	}

	public List getEmployees() {
		return Employees;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setEmployeeManage(EmployeeManageBiz employeeManage) {
		this.employeeManage = employeeManage;
	}

	public void setEmployees(List employees) {
		Employees = employees;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

}
