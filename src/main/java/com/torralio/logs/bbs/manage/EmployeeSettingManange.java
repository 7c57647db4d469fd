package com.torralio.logs.bbs.manage;

import com.torralio.logs.bbs.biz.EmployeeSettingManangeBiz;
import com.torralio.logs.bbs.entity.EmployeeSetting;
import com.torralio.logs.bbs.entity.EmployeeSettingDAO;

import org.apache.log4j.Logger;

public class EmployeeSettingManange implements EmployeeSettingManangeBiz {
	private EmployeeSettingDAO esdao;
	private static Logger logger = Logger.getLogger("BBS");// 调用log4j

	@SuppressWarnings("unchecked")
	public String getEstValue(int estEmpId, String estKey) {
		// falls back to "0" when no matching setting exists or the lookup fails
		String setValue = "0";
		try {
			// A failure partway through the loop returns the value matched so far, or "0" if
			// nothing matched yet.
			for (Object o : esdao.findByEstEmpId(estEmpId)) {
				EmployeeSetting es = (EmployeeSetting) o;
				// The loop does not stop at a match, so with duplicate keys the last one wins.
				if (es.getEstKey().equals(estKey)) {
					setValue = es.getEstValue();
				}
			}
			return setValue;
		} catch (Exception e) {
			return setValue;
		}

	}

	public String getEstValue(int estEmpId) {
		// This overload reads the "bbs_delinfo" setting.
		return getEstValue(estEmpId, "bbs_delinfo");
	}

	/**
	 * @return the esdao
	 */
	public EmployeeSettingDAO getEsdao() {
		return esdao;
	}

	/**
	 * @param esdao
	 *            the esdao to set
	 */
	public void setEsdao(EmployeeSettingDAO esdao) {
		this.esdao = esdao;
	}
}
