/*
 * Read-only employee lookups that delegate to an injected EmployeeDAO; setEmployeedao must be
 * called before any finder.
 */
package com.torralio.logs.bbs.manage;

import com.torralio.logs.bbs.biz.EmployeeManageBiz;
import com.torralio.logs.bbs.entity.Employee;
import com.torralio.logs.bbs.entity.EmployeeDAO;

import java.util.List;

public class EmployeeManage implements EmployeeManageBiz {
	private EmployeeDAO employeedao;

	public List findAllEmployee() {
		return employeedao.findAll();
	}

	public Employee findEmployeeById(int id) {
		return employeedao.findById(id);
	}

	/**
	 * @return the employeedao
	 */
	public EmployeeDAO getEmployeedao() {
		return employeedao;
	}

	/**
	 * @param employeedao
	 *            the employeedao to set
	 */
	public void setEmployeedao(EmployeeDAO employeedao) {
		this.employeedao = employeedao;
	}

	public Employee findEmployeeByName(String name) {
		// Returns only the first employee with this name. An unknown name leaves the list empty,
		// so get(0) throws IndexOutOfBoundsException instead of returning null.
		return (Employee) employeedao.findByEmpName(name).get(0);
	}
}
