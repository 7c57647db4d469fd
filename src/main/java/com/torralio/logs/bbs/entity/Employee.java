/*
 * Serializable bean for an employee with an id and a name, loaded by EmployeeDAO and exposed only
 * through getters and setters.
 */
package com.torralio.logs.bbs.entity;

import java.io.Serializable;

public class Employee implements Serializable {

	// Fields

	private Integer empId;
	private String empName;

	// Constructors

	/** default constructor */
	public Employee() {
	}

	// Property accessors

	public Integer getEmpId() {
		return this.empId;
	}

	public void setEmpId(Integer empId) {
		this.empId = empId;
	}

	public String getEmpName() {
		return this.empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

}
