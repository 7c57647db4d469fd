/*
 * Reads Employee rows through Spring's HibernateTemplate: all rows, one by id, or those whose
 * named property equals a value. findByEmpName is a fixed case of the property search. Any failure
 * is logged and the same RuntimeException is rethrown.
 */
package com.torralio.logs.bbs.entity;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence and search support for
 * Employee entities.
 * 
 * @see com.torralio.logs.bbs.entity.Employee
 */

public class EmployeeDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(EmployeeDAO.class);

	// property constants
	public static final String EMP_NAME = "empName";

	protected void initDao() {
		// do nothing
	}

	@SuppressWarnings("unchecked")
	public List findAll() {
		log.debug("finding all Employee instances");
		try {
			String queryString = "from Employee";
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * Returns null when no Employee has the id, since HibernateTemplate.get does not throw for a
	 * missing row.
	 */
	public Employee findById(java.lang.Integer id) {
		log.debug("getting Employee instance with id: " + id);
		try {
			Employee instance = (Employee) getHibernateTemplate()
					.get("com.torralio.logs.bbs.entity.Employee", id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List findByProperty(String propertyName, Object value) {
		log.debug("finding Employee instance with property: "
				+ propertyName + ", value: " + value);
		try {
			// The property name becomes part of the HQL text, while the value binds to the single
			// positional parameter; "empName" gives "from Employee as model where model.empName=
			// ?".
			String queryString = "from Employee as model where model."
					+ propertyName + "= ?";
			return getHibernateTemplate().find(queryString, value);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List findByEmpName(Object empName) {
		return findByProperty(EMP_NAME, empName);
	}
}
