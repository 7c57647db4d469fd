/*
 * Stores and queries EmployeeSetting records through Spring's HibernateTemplate, which the
 * HibernateDaoSupport base class supplies once it is configured. Each data method logs at debug
 * level and delegates one call to the template. On a RuntimeException it logs the error and
 * rethrows the same exception, so callers still see the original failure. The typed finders pass
 * one of the property-name constants to findByProperty, which builds the HQL query.
 * getFromApplicationContext fetches the DAO by bean name for code that does not receive it through
 * injection.
 */
package com.torralio.logs.bbs.entity;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.LockMode;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence and search support for
 * EmployeeSetting entities.
 * 
 * @see com.torralio.logs.bbs.entity.EmployeeSetting
 */

public class EmployeeSettingDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(EmployeeSettingDAO.class);

	// property constants
	public static final String EST_EMP_ID = "estEmpId";
	public static final String EST_KEY = "estKey";
	public static final String EST_VALUE = "estValue";

	
	/**
	 * Spring's DaoSupport calls this hook after the bean's properties are set; the empty body adds
	 * no setup beyond the base class checks.
	 */
	protected void initDao() {
		// do nothing
	}

	public void save(EmployeeSetting transientInstance) {
		log.debug("saving EmployeeSetting instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(EmployeeSetting persistentInstance) {
		log.debug("deleting EmployeeSetting instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * HibernateTemplate.get returns null when no row has this id rather than throwing. The entity
	 * name string must match the mapping's fully qualified class name.
	 */
	public EmployeeSetting findById(java.lang.Integer id) {
		log.debug("getting EmployeeSetting instance with id: " + id);
		try {
			EmployeeSetting instance = (EmployeeSetting) getHibernateTemplate()
					.get("com.torralio.logs.bbs.entity.EmployeeSetting", id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List findByExample(EmployeeSetting instance) {
		log.debug("finding EmployeeSetting instance by example");
		try {
			List results = getHibernateTemplate().findByExample(instance);
			log.debug("find by example successful, result size: "
					+ results.size());
			return results;
		} catch (RuntimeException re) {
			log.error("find by example failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List findByProperty(String propertyName, Object value) {
		log.debug("finding EmployeeSetting instance with property: "
				+ propertyName + ", value: " + value);
		try {
			// Only the value is bound as a positional parameter; propertyName becomes part of the
			// query text. For example, "estKey" yields "from EmployeeSetting as model where
			// model.estKey= ?", so it must name a mapped property.
			String queryString = "from EmployeeSetting as model where model."
					+ propertyName + "= ?";
			return getHibernateTemplate().find(queryString, value);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List findByEstEmpId(Object estEmpId) {
		return findByProperty(EST_EMP_ID, estEmpId);
	}

	@SuppressWarnings("unchecked")
	public List findByEstKey(Object estKey) {
		return findByProperty(EST_KEY, estKey);
	}

	@SuppressWarnings("unchecked")
	public List findByEstValue(Object estValue) {
		return findByProperty(EST_VALUE, estValue);
	}

	@SuppressWarnings("unchecked")
	public List findAll() {
		log.debug("finding all EmployeeSetting instances");
		try {
			// No order by clause, so the row order is whatever the database returns.
			String queryString = "from EmployeeSetting";
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * merge copies the detached object's state onto a session-managed instance and returns that
	 * instance. The argument itself stays detached, so callers should keep using the returned
	 * object.
	 */
	public EmployeeSetting merge(EmployeeSetting detachedInstance) {
		log.debug("merging EmployeeSetting instance");
		try {
			EmployeeSetting result = (EmployeeSetting) getHibernateTemplate()
					.merge(detachedInstance);
			log.debug("merge successful");
			return result;
		} catch (RuntimeException re) {
			log.error("merge failed", re);
			throw re;
		}
	}

	public void attachDirty(EmployeeSetting instance) {
		log.debug("attaching dirty EmployeeSetting instance");
		try {
			// saveOrUpdate inserts the instance when Hibernate sees it as unsaved and schedules an
			// update otherwise.
			getHibernateTemplate().saveOrUpdate(instance);
			log.debug("attach successful");
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public void attachClean(EmployeeSetting instance) {
		log.debug("attaching clean EmployeeSetting instance");
		try {
			// LockMode.NONE reattaches the detached instance to the session without a version
			// check or an SQL update. Changes made before reattaching are therefore not treated as
			// dirty.
			getHibernateTemplate().lock(instance, LockMode.NONE);
			log.debug("attach successful");
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public static EmployeeSettingDAO getFromApplicationContext(
			ApplicationContext ctx) {
		// The bean id "EmployeeSettingDAO" must match the Spring configuration; a bean of another
		// type causes a ClassCastException here.
		return (EmployeeSettingDAO) ctx.getBean("EmployeeSettingDAO");
	}
}
