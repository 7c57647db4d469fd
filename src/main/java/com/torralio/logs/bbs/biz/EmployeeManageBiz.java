/*
 * Contract that lists all employees as an untyped List.
 */
package com.torralio.logs.bbs.biz;

import java.util.List;

public interface EmployeeManageBiz {
	public List findAllEmployee();
}
