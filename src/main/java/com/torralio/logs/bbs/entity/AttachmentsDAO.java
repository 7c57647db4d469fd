/*
 * Wraps Spring's HibernateTemplate to save Attachments, load one by id and run HQL supplied by the
 * caller. Each method logs at debug level, logs any RuntimeException at error level, and rethrows
 * it unchanged so the caller sees the original failure.
 */
package com.torralio.logs.bbs.entity;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence and search support for
 * Attachments entities.
 * 
 * @see com.torralio.logs.bbs.entity.Attachments
 */

public class AttachmentsDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(AttachmentsDAO.class);

	/**
	 * Empty hook: HibernateDaoSupport calls it after its properties are set, and nothing extra
	 * needs preparing.
	 */
	protected void initDao() {
		// do nothing
	}

	public void save(Attachments transientInstance) {
		log.debug("saving Attachments instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * HibernateTemplate.get returns null rather than throwing when no row has this id.
	 */
	public Attachments findById(java.lang.Integer id) {
		log.debug("getting Attachments instance with id: " + id);
		try {
			Attachments instance = (Attachments) getHibernateTemplate()
					.get("com.torralio.logs.bbs.entity.Attachments", id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List seachListByHQL(String hql) {
		log.debug("finding Attachments instances by hql: " + hql);
		try {
			return getHibernateTemplate().find(hql);
		} catch (RuntimeException re) {
			log.error("find by hql failed", re);
			throw re;
		}
	}
}
