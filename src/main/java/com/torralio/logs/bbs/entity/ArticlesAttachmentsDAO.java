/*
 * Hibernate persistence for ArticlesAttachments through Spring's HibernateDaoSupport, which
 * supplies getHibernateTemplate once a session factory is set on the DAO. Each method logs at
 * debug level, delegates a single call to the template, and on a RuntimeException logs it and
 * rethrows it unchanged, so callers still see the failure.
 */
package com.torralio.logs.bbs.entity;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence and search support for
 * ArticlesAttachments entities.
 * 
 * @see com.torralio.logs.bbs.entity.ArticlesAttachments
 */

public class ArticlesAttachmentsDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(ArticlesAttachmentsDAO.class);

	// property constants
	public static final String ART_ID = "artId";
	/**
	 * These are entity property names, not column names, for findByProperty's HQL.
	 */
	public static final String ATT_ID = "attId";

	/**
	 * Empty override of the DaoSupport initialization hook.
	 */
	protected void initDao() {
		// do nothing
	}

	public void save(ArticlesAttachments transientInstance) {
		log.debug("saving ArticlesAttachments instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * Looks up by entity name and id; Hibernate's get returns null when no row has that id.
	 */
	public ArticlesAttachments findById(java.lang.Integer id) {
		log.debug("getting ArticlesAttachments instance with id: " + id);
		try {
			ArticlesAttachments instance = (ArticlesAttachments) getHibernateTemplate()
					.get("com.torralio.logs.bbs.entity.ArticlesAttachments", id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public void delete(ArticlesAttachments persistentInstance) {
		log.debug("deleting ArticlesAttachments instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List findByProperty(String propertyName, Object value) {
		log.debug("finding ArticlesAttachments instance with property: "
				+ propertyName + ", value: " + value);
		try {
			// propertyName is pasted into the HQL and must name a mapped property, while value is
			// bound to the ? parameter, e.g. ART_ID with 5 gives where model.artId= ? bound to 5.
			String queryString = "from ArticlesAttachments as model where model."
					+ propertyName + "= ?";
			return getHibernateTemplate().find(queryString, value);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public List findByArtId(Object artId) {
		// Returns every link of one article, e.g. all attachment links of article 5.
		return findByProperty(ART_ID, artId);
	}

	@SuppressWarnings("unchecked")
	public List findByAttId(Object attId) {
		return findByProperty(ATT_ID, attId);
	}
}
