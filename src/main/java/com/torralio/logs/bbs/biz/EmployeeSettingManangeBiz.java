/*
 * Contract returning one employee's setting value for a key.
 */
package com.torralio.logs.bbs.biz;

public interface EmployeeSettingManangeBiz {
	public String getEstValue(int estEmpId, String estKey);
}
