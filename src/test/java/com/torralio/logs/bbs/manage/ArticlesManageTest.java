/*
 * Calls the bbs business beans straight from the Spring context started by the running web
 * application, then checks the results through the same beans and through SQL. An article reply is
 * found by its topic's id, an attachment link is created and removed, and an employee setting is
 * read back.
 */
package com.torralio.logs.bbs.manage;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torralio.logs.WebTestBase;
import com.torralio.logs.bbs.biz.ArtAttachBiz;
import com.torralio.logs.bbs.biz.ArticleManageBiz;
import com.torralio.logs.bbs.biz.AttachmentsBiz;
import com.torralio.logs.bbs.biz.EmployeeSettingManangeBiz;
import com.torralio.logs.bbs.entity.Articles;
import com.torralio.logs.bbs.entity.ArticlesAttachments;
import com.torralio.logs.bbs.entity.Attachments;
import com.torralio.logs.bbs.entity.EmployeeSettingDAO;

/** Through the Spring context that the running web application started. */
public class ArticlesManageTest extends WebTestBase {

    @Test
    public void articleReplyAndAttachmentLink() throws Exception {
        // The context comes from the servlet context of the application started in WebTestBase, so
        // these beans use the same database as the HTTP tests.
        ApplicationContext ctx = WebApplicationContextUtils.getRequiredWebApplicationContext(WebTestBase.ctx.getServletContext());

        ArticleManageBiz oArticles = (ArticleManageBiz) ctx.getBean("articlesManage");
        Articles oTopic = new Articles("topic", "text", 1, 0);
        oArticles.createArticles(oTopic);
        // The reply is built with the topic's id, which createArticles filled in, and that id is
        // what findCommList searches by.
        Articles oReply = new Articles("re: topic", "reply", 1, oTopic.getArtId());
        oArticles.createArticles(oReply);
        List l = oArticles.findCommList(oTopic.getArtId());
        assertEquals(1, l.size());
        assertEquals("reply", ((Articles) l.get(0)).getArtContent());

        Attachments oAtt = new Attachments("a.txt", "a" + System.nanoTime() + ".txt", 10);
        ((AttachmentsBiz) ctx.getBean("attachmentsManage")).createAttachment(oAtt);
        ArtAttachBiz oLinks = (ArtAttachBiz) ctx.getBean("artAttachManage");
        oLinks.createArtAttach(new ArticlesAttachments(oReply.getArtId(), oAtt.getAttId()));
        assertEquals(oAtt.getAttId(), ((ArticlesAttachments) oLinks.searchListByArtid(oReply.getArtId()).get(0)).getAttId());
        // Removing the link by attachment id leaves the attachment row itself in place, as the
        // final query shows.
        oLinks.deleteArtAttachById(oAtt.getAttId());
        assertEquals(0, oLinks.searchListByArtid(oReply.getArtId()).size());
        assertEquals("a.txt", query("SELECT att_srcname FROM attachments WHERE att_id=" + oAtt.getAttId()));

        int iEmp = addEmployee("Sam", "pw", 0);
        sql("INSERT INTO employee_setting (est_emp_id,est_key,est_value) VALUES (" + iEmp + ",'bbs_delinfo','1')");
        EmployeeSettingManangeBiz oSettings = (EmployeeSettingManangeBiz) ctx.getBean("employeeSettingManange");
        assertEquals("1", oSettings.getEstValue(iEmp, "bbs_delinfo"));
        // A key with no stored row reads as "0".
        assertEquals("0", oSettings.getEstValue(iEmp, "other"));
        assertEquals(1, EmployeeSettingDAO.getFromApplicationContext(ctx).findByEstEmpId(iEmp).size());
    }
}
