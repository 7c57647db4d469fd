-- Database schema for MariaDB 10.11 (also fine for MySQL 5.x/8.x).
--
-- Every table and column below is one that the Java code's SQL reads or writes
-- (or reads back from a ResultSet by name). Nothing else is defined here.
--
-- Notes:
--  * Tables written through updatable ResultSets (CONCUR_UPDATABLE) have a
--    PRIMARY KEY, because MySQL Connector/J 5.1 refuses updateRow/insertRow
--    otherwise. Ids that the code reads back after insertRow are AUTO_INCREMENT.
--  * Every non-key column has a DEFAULT, so INSERTs that name only some
--    columns (and Connector/J insert rows, which send DEFAULT for columns not
--    set) succeed under strict mode. Comma-wrapped id lists default to ','
--    (the code's "empty list"), soft-delete flags to 0 so new rows are listed.
--  * The record tables projects, accounts, contacts and scheduls get more
--    columns at run time: Setting.AddField/UpdateDatabase ALTER them for
--    custom fields. Only the columns the code names are created here.
--  * Postils (comments on a log) are scheduls rows with sch_kind=1 and
--    sch_postil_log = the id of the log they belong to; there is no separate
--    postils table.
--  * The Hibernate-only bulletin-board tables (flags, articles and their
--    attachment links) are at the end of this file.
--  * No data rows are inserted.

-- ---------------------------------------------------------------------------
-- Employees and their personal settings
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS employee (
  emp_id        INT          NOT NULL AUTO_INCREMENT,
  emp_name      VARCHAR(255) DEFAULT '',
  emp_sex       INT          DEFAULT 0,
  emp_birth     VARCHAR(255) DEFAULT '',   -- written with updateString, may be ''
  emp_email     VARCHAR(255) DEFAULT '',
  emp_password  VARCHAR(255) DEFAULT '',   -- MD5 hex
  emp_system    INT          DEFAULT 0,    -- 1 = system administrator
  emp_templet   INT          DEFAULT 0,    -- templets.tpl_id
  emp_dept      VARCHAR(255) DEFAULT '',
  emp_pos       VARCHAR(255) DEFAULT '',   -- options.opt_id of the position, as text
  emp_memo      TEXT         DEFAULT '',
  emp_code      VARCHAR(255) DEFAULT '',   -- MD5 check code
  emp_direct    TEXT         DEFAULT ',',  -- ",id,id," direct subordinates
  emp_indirect  TEXT         DEFAULT ',',  -- ",id,id," all subordinates
  emp_upper     INT          DEFAULT 0,
  emp_level     INT          DEFAULT 0,
  emp_age       INT          DEFAULT 0,
  emp_index     INT          DEFAULT 0,
  PRIMARY KEY (emp_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS employee_setting (
  est_emp_id  INT          NOT NULL DEFAULT 0,
  est_key     VARCHAR(255) NOT NULL DEFAULT '',
  est_value   TEXT         DEFAULT NULL,  -- NULL means "use the built-in default"
  PRIMARY KEY (est_emp_id, est_key)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Templates, field definitions (interface), options and settings
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS templets (
  tpl_id               INT          NOT NULL AUTO_INCREMENT,
  tpl_name             VARCHAR(255) DEFAULT '',
  tpl_prj_list_fields  TEXT         DEFAULT '',  -- "itf_id,itf_id," lists
  tpl_prj_fields       TEXT         DEFAULT '',
  tpl_acc_list_fields  TEXT         DEFAULT '',
  tpl_acc_fields       TEXT         DEFAULT '',
  tpl_con_list_fields  TEXT         DEFAULT '',
  tpl_con_fields       TEXT         DEFAULT '',
  tpl_sch_list_fields  TEXT         DEFAULT '',
  tpl_sch_fields       TEXT         DEFAULT '',
  tpl_doc_list_fields  TEXT         DEFAULT '',
  tpl_doc_fields       TEXT         DEFAULT '',
  tpl_com_list_fields  TEXT         DEFAULT '',
  tpl_com_fields       TEXT         DEFAULT '',
  PRIMARY KEY (tpl_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS interface (
  itf_id           INT          NOT NULL AUTO_INCREMENT,
  itf_module       INT          DEFAULT 0,
  itf_type         INT          DEFAULT 0,   -- 1 menu, 2-5 fields, 6 related menu
  itf_name         VARCHAR(255) DEFAULT '',
  itf_description  VARCHAR(255) DEFAULT '',
  itf_data_type    INT          DEFAULT 0,   -- 1 int .. 10 datetime
  itf_operate      INT          DEFAULT 0,   -- 0 live, 1 to add, 2 to drop
  itf_float        INT          DEFAULT 0,
  itf_index        INT          DEFAULT 0,
  itf_visiable     INT          DEFAULT 0,
  itf_edittype     INT          DEFAULT 0,
  itf_templet      INT          DEFAULT 0,
  itf_width        INT          DEFAULT 0,
  PRIMARY KEY (itf_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS fields_type (
  tpl_id        INT NOT NULL DEFAULT 0,
  itf_id        INT NOT NULL DEFAULT 0,
  tpl_itf_type  INT DEFAULT 0,
  PRIMARY KEY (tpl_id, itf_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS options (
  opt_id            INT          NOT NULL AUTO_INCREMENT,
  opt_interface_id  INT          DEFAULT 0,
  opt_description   VARCHAR(255) DEFAULT '',
  opt_index         INT          DEFAULT 0,
  PRIMARY KEY (opt_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS setting (
  set_tpl_id  INT          NOT NULL DEFAULT 0,
  set_key     VARCHAR(255) NOT NULL DEFAULT '',
  set_value   TEXT         DEFAULT NULL,
  PRIMARY KEY (set_tpl_id, set_key)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS reginfo (
  ri_key    VARCHAR(255) NOT NULL DEFAULT '',
  ri_value  TEXT         DEFAULT NULL,
  ri_memo   TEXT         DEFAULT NULL,
  PRIMARY KEY (ri_key)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS mailservers_instance (
  msi_id                 INT          NOT NULL AUTO_INCREMENT,
  msi_servername         VARCHAR(255) DEFAULT '',
  msi_pop3name           VARCHAR(255) DEFAULT '',
  msi_pop3port           VARCHAR(255) DEFAULT '',
  msi_pop3ssl            INT          DEFAULT 0,
  msi_pop3entireaddress  INT          DEFAULT 0,
  msi_smtpname           VARCHAR(255) DEFAULT '',
  msi_smtpport           VARCHAR(255) DEFAULT '',
  msi_smtpssl            INT          DEFAULT 0,
  msi_imapname           VARCHAR(255) DEFAULT '',
  msi_imapport           VARCHAR(255) DEFAULT '',
  msi_imapssl            INT          DEFAULT 0,
  msi_imapentireaddress  INT          DEFAULT 0,
  msi_imapmovetosentbox  INT          DEFAULT 0,
  msi_httpname           VARCHAR(255) DEFAULT '',
  msi_httpentireaddress  INT          DEFAULT 0,
  PRIMARY KEY (msi_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tree_showcon (
  is_onShow  VARCHAR(1) DEFAULT 'N'  -- 'Y' / 'N'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
-- its one row, which backCl.changeTree flips
INSERT INTO tree_showcon VALUES ('N');

-- ---------------------------------------------------------------------------
-- Record tables (model 2 projects, 3 accounts, 4 contacts, 5 scheduls)
-- Field data types follow Setting.UpdateDatabase: 1 INT, 2 DOUBLE,
-- 3/4/5 VARCHAR(255), 6 DATE, 7 TIME, 8 TEXT, 9 flag, 10 DATETIME.
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS projects (
  prj_id                   INT          NOT NULL AUTO_INCREMENT,
  prj_name                 VARCHAR(255) DEFAULT '',
  prj_owner                INT          DEFAULT 0,
  prj_shareto              TEXT         DEFAULT ',',
  prj_createtime           DATE         DEFAULT NULL,
  prj_recentcontacttime    DATETIME     DEFAULT NULL,
  prj_diedate              DATE         DEFAULT NULL,
  prj_estimate_sale        DOUBLE       DEFAULT 0,
  prj_sale                 DOUBLE       DEFAULT 0,
  prj_importance           VARCHAR(255) DEFAULT '',
  prj_important            INT          DEFAULT 0,
  prj_phase                VARCHAR(255) DEFAULT '',
  prj_succeed_probability  VARCHAR(255) DEFAULT '',
  prj_type                 VARCHAR(255) DEFAULT '',
  prj_industry             VARCHAR(255) DEFAULT '',
  prj_province             VARCHAR(255) DEFAULT '',
  prj_tag                  TEXT         DEFAULT '',
  prj_description          TEXT         DEFAULT '',
  prj_delete               INT          DEFAULT 0,
  PRIMARY KEY (prj_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS accounts (
  acc_id                 INT          NOT NULL AUTO_INCREMENT,
  acc_name               VARCHAR(255) DEFAULT '',
  acc_owner              INT          DEFAULT 0,
  acc_shareto            TEXT         DEFAULT ',',
  acc_createtime         DATE         DEFAULT NULL,
  acc_recentcontacttime  DATETIME     DEFAULT NULL,
  acc_description        TEXT         DEFAULT '',
  acc_importance         VARCHAR(255) DEFAULT '',
  acc_important          INT          DEFAULT 0,
  acc_add_sale           DOUBLE       DEFAULT 0,
  acc_type               VARCHAR(255) DEFAULT '',
  acc_industry           VARCHAR(255) DEFAULT '',
  acc_relation           VARCHAR(255) DEFAULT '',
  acc_address            VARCHAR(255) DEFAULT '',
  acc_postcode           VARCHAR(255) DEFAULT '',
  acc_province           VARCHAR(255) DEFAULT '',
  acc_telephone          VARCHAR(255) DEFAULT '',
  acc_fax                VARCHAR(255) DEFAULT '',
  acc_website            VARCHAR(255) DEFAULT '',
  acc_tag                TEXT         DEFAULT '',
  acc_delete             INT          DEFAULT 0,
  PRIMARY KEY (acc_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS contacts (
  con_id                 INT          NOT NULL AUTO_INCREMENT,
  con_name               VARCHAR(255) DEFAULT '',
  con_lastname           VARCHAR(255) DEFAULT '',
  con_nickname           VARCHAR(255) DEFAULT '',
  con_title              VARCHAR(255) DEFAULT '',
  con_owner              INT          DEFAULT 0,
  con_shareto            TEXT         DEFAULT ',',
  con_acc_id             INT          DEFAULT 0,   -- accounts.acc_id
  con_createtime         DATE         DEFAULT NULL,
  con_recentcontacttime  DATETIME     DEFAULT NULL,
  con_description        TEXT         DEFAULT '',
  con_department_title   VARCHAR(255) DEFAULT '',
  con_telephone          VARCHAR(255) DEFAULT '',
  con_telephone2         VARCHAR(255) DEFAULT '',
  con_telephone3         VARCHAR(255) DEFAULT '',
  con_mobile             VARCHAR(255) DEFAULT '',
  con_mobile2            VARCHAR(255) DEFAULT '',
  con_mobile3            VARCHAR(255) DEFAULT '',
  con_fax                VARCHAR(255) DEFAULT '',
  con_fax2               VARCHAR(255) DEFAULT '',
  con_fax3               VARCHAR(255) DEFAULT '',
  con_email              VARCHAR(255) DEFAULT '',
  con_email2             VARCHAR(255) DEFAULT '',
  con_email3             VARCHAR(255) DEFAULT '',
  con_postcode_family    VARCHAR(255) DEFAULT '',
  con_address_family     VARCHAR(255) DEFAULT '',
  con_im                 VARCHAR(255) DEFAULT '',
  con_im2                VARCHAR(255) DEFAULT '',
  con_im3                VARCHAR(255) DEFAULT '',
  con_website            VARCHAR(255) DEFAULT '',
  con_province           VARCHAR(255) DEFAULT '',
  con_importance         VARCHAR(255) DEFAULT '',
  con_important          INT          DEFAULT 0,
  con_add_sale           DOUBLE       DEFAULT 0,
  con_relation           VARCHAR(255) DEFAULT '',
  con_birthday           DATE         DEFAULT NULL,
  con_tag                TEXT         DEFAULT '',
  con_delete             INT          DEFAULT 0,
  PRIMARY KEY (con_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS scheduls (
  sch_id                 INT          NOT NULL AUTO_INCREMENT,
  sch_name               VARCHAR(255) DEFAULT '',
  sch_date               DATE         DEFAULT NULL,
  sch_time               TIME         DEFAULT NULL,
  sch_closed             INT          DEFAULT 0,
  sch_description        TEXT         DEFAULT '',
  sch_owner              INT          DEFAULT 0,
  sch_shareto            TEXT         DEFAULT ',',
  sch_importance         VARCHAR(255) DEFAULT '',
  sch_type               VARCHAR(255) DEFAULT '',
  sch_outlay             DOUBLE       DEFAULT 0,
  sch_tag                TEXT         DEFAULT '',
  sch_class              INT          DEFAULT 0,
  sch_createtime         DATE         DEFAULT NULL,
  sch_recentcontacttime  DATETIME     DEFAULT NULL,
  sch_kind               INT          DEFAULT 0,   -- 0 schedule, 1 log / postil
  sch_postil_log         INT          DEFAULT 0,   -- sch_id of the log a postil belongs to
  sch_delete             INT          DEFAULT 0,
  PRIMARY KEY (sch_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Links between records (written as DELETE-then-INSERT pairs)

CREATE TABLE IF NOT EXISTS accounts_projects (
  acc_id  INT NOT NULL DEFAULT 0,
  prj_id  INT NOT NULL DEFAULT 0,
  PRIMARY KEY (acc_id, prj_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS projects_contacts (
  prj_id  INT NOT NULL DEFAULT 0,
  con_id  INT NOT NULL DEFAULT 0,
  PRIMARY KEY (prj_id, con_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS projects_scheduls (
  prj_id  INT NOT NULL DEFAULT 0,
  sch_id  INT NOT NULL DEFAULT 0,
  PRIMARY KEY (prj_id, sch_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS accounts_scheduls (
  acc_id  INT NOT NULL DEFAULT 0,
  sch_id  INT NOT NULL DEFAULT 0,
  PRIMARY KEY (acc_id, sch_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS contacts_scheduls (
  con_id  INT NOT NULL DEFAULT 0,
  sch_id  INT NOT NULL DEFAULT 0,
  PRIMARY KEY (con_id, sch_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Records an employee has marked as important (obj_model 2-5, obj_id its id)
CREATE TABLE IF NOT EXISTS important_objects (
  emp_id     INT NOT NULL DEFAULT 0,
  obj_model  INT NOT NULL DEFAULT 0,
  obj_id     INT NOT NULL DEFAULT 0,
  PRIMARY KEY (emp_id, obj_model, obj_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Attachments of schedules
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS attachments (
  att_id       INT          NOT NULL AUTO_INCREMENT,
  att_srcname  VARCHAR(255) DEFAULT '',
  att_newname  VARCHAR(255) DEFAULT '',
  att_size     INT          DEFAULT 0,
  PRIMARY KEY (att_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS scheduls_attachments (
  sch_id  INT NOT NULL DEFAULT 0,
  att_id  INT NOT NULL DEFAULT 0,
  PRIMARY KEY (sch_id, att_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Internal messages and the notice queue
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS messages (
  msg_id          INT          NOT NULL AUTO_INCREMENT,
  msg_title       VARCHAR(255) DEFAULT '',
  msg_content     TEXT         DEFAULT '',
  msg_sender      INT          DEFAULT 0,
  msg_createtime  DATETIME     DEFAULT CURRENT_TIMESTAMP,  -- Message.Save leaves it unset when empty
  msg_src         INT          DEFAULT 0,
  msg_srcid       INT          DEFAULT 0,
  PRIMARY KEY (msg_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- One row per recipient; written only with plain INSERT/UPDATE/DELETE.
CREATE TABLE IF NOT EXISTS message_employee (
  msg_id      INT DEFAULT 0,
  emp_id      INT DEFAULT 0,
  msg_read    INT DEFAULT 0,
  msg_delete  INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS notice_queue (
  noq_id      INT NOT NULL AUTO_INCREMENT,
  noq_emp_id  INT DEFAULT 0,
  noq_type    INT DEFAULT 0,   -- 0 message, 1 schedule
  noq_obj_id  INT DEFAULT 0,   -- messages.msg_id or scheduls.sch_id
  PRIMARY KEY (noq_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Import of a backup file (FromMbk): backup id -> new id, per model
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS iotmp_c2b_projects (
  new_prj_id  INT DEFAULT 0,
  old_prj_id  INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS iotmp_c2b_accounts (
  new_acc_id  INT DEFAULT 0,
  old_acc_id  INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS iotmp_c2b_contacts (
  new_con_id  INT DEFAULT 0,
  old_con_id  INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS iotmp_c2b_scheduls (
  new_sch_id  INT DEFAULT 0,
  old_sch_id  INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Bulletin board (Hibernate mappings in com/torralio/logs/bbs/entity)
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS flags (
  fla_id        INT          NOT NULL AUTO_INCREMENT,
  fla_desc      VARCHAR(255) DEFAULT '',
  fla_pos       INT          DEFAULT 0,
  interface_id  INT          DEFAULT 0,
  PRIMARY KEY (fla_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS articles (
  art_id       INT          NOT NULL AUTO_INCREMENT,
  art_title    VARCHAR(255) DEFAULT '',
  art_content  TEXT         DEFAULT '',
  art_emp_id   INT          DEFAULT 0,  -- employee.emp_id of the writer
  com_art_id   INT          DEFAULT 0,  -- art_id of the article answered, 0 for a topic
  PRIMARY KEY (art_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS articles_attachments (
  aat_id  INT NOT NULL AUTO_INCREMENT,
  art_id  INT DEFAULT 0,
  att_id  INT DEFAULT 0,
  PRIMARY KEY (aat_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
