/*
 * Gives Flags create, read, update and delete through Spring's HibernateTemplate, plus a property
 * search and paging. getAllRowCount and queryForPage each take an HQL string, and their results
 * fit PageBean's countTotalPage and countOffset. Every method logs a RuntimeException at error
 * level and rethrows it.
 */
package com.torralio.logs.bbs.entity;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence and search support for
 * Flags entities.
 * 
 * @see com.torralio.logs.bbs.entity.Flags
 */

public class FlagsDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(FlagsDAO.class);

	// property constants
	public static final String FLA_DESC = "flaDesc";

	protected void initDao() {
		// do nothing
	}

	@SuppressWarnings("unchecked")
	public List findAll() {
		log.debug("finding all Flags instances");
		try {
			String queryString = "from Flags";
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * save always inserts; attachDirty below instead lets saveOrUpdate choose between insert and
	 * update.
	 */
	public void save(Flags transientInstance) {
		log.debug("saving Flags instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * Returns null when no row has the id, because HibernateTemplate.get does not throw for a
	 * missing row.
	 */
	public Flags findById(java.lang.Integer id) {
		log.debug("getting Flags instance with id: " + id);
		try {
			Flags instance = (Flags) getHibernateTemplate()
					.get("com.torralio.logs.bbs.entity.Flags", id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public void delete(Flags persistentInstance) {
		log.debug("deleting Flags instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * saveOrUpdate inserts an instance Hibernate treats as new and updates one it treats as
	 * detached, so a single call serves both create and edit.
	 */
	public void attachDirty(Flags instance) {
		log.debug("attaching dirty Flags instance");
		try {
			getHibernateTemplate().saveOrUpdate(instance);
			log.debug("attach successful");
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List findByProperty(String propertyName, Object value) {
		log.debug("finding Flags instance with property: "
				+ propertyName + ", value: " + value);
		try {
			// The property name is placed into the HQL text and the value is bound to the ?;
			// FLA_DESC gives "from Flags as model where model.flaDesc= ?".
			String queryString = "from Flags as model where model."
					+ propertyName + "= ?";
			return getHibernateTemplate().find(queryString, value);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List findByFlaDesc(Object flaDesc) {
		return findByProperty(FLA_DESC, flaDesc);
	}

	/**
	 * The number of rows the hql finds.
	 */
	public int getAllRowCount(String hql) {
		try {
			// The count is the size of the full result list, so every matching row is loaded; an
			// empty result gives 0.
			return getHibernateTemplate().find(hql).size();
		} catch (RuntimeException re) {
			log.error("count failed", re);
			throw re;
		}
	}

	/**
	 * length rows of what the hql finds, from row offset on.
	 */
	@SuppressWarnings("unchecked")
	public List queryForPage(final String hql, final int offset, final int length) {
		try {
			// executeFind runs the callback in a Hibernate session and returns its List.
			// setFirstResult skips offset rows and setMaxResults caps the list at length, so
			// offset 20 with length 10 returns rows 21 to 30.
			return getHibernateTemplate().executeFind(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException {
					return session.createQuery(hql).setFirstResult(offset).setMaxResults(length).list();
				}
			});
		} catch (RuntimeException re) {
			log.error("query for page failed", re);
			throw re;
		}
	}
}
