-- The standard fields of the record tables, loaded by db/setup.sh right after schema.sql.
--
-- Setting.CreateTemplet (install.jsp's first set-up) builds a template from the interface rows of
-- itf_type 2, 3 and 5 (itf_module 2 projects, 3 accounts, 4 contacts, 5 scheduls): every row goes
-- into its module's list fields, all but *_important and *_add_sale into its detail fields, in
-- the order of ORDER BY itf_type. That order is the only thing itf_type decides here, and rows of
-- one type come back in no set order, so:
--   2  the record's name, which must lead each list (DataGrid takes the first column's value
--      as the record's name);
--   3  the other standard fields;
--   5  the record's id, which closes each list: Models.DoQuery selects only the list fields and
--      Fill reads the id from them, and Fill gives its ID column the last list field's width.
-- The owner and share-to fields are listed because Models.Fill, Model.GetById, DataGrid and
-- Translator (which reads the owner of every exported row) expect them among the fields.
-- itf_data_type as Setting.UpdateDatabase maps it: 1 int, 2 double (itf_float = scale),
-- 3 string, 4 single option and 5 several options (varchar; the value is the option's
-- description, several as ",a,b,"; the mini list's type menu, QueryPage and Models.Filter treat
-- them as option lists), 6 date, 7 time, 8 text, 9 yes/no, 10 datetime.
-- itf_width is the grid's column width (DataGrid shortens text to fit 50, 150 and 300).
--
-- Ids 96-100 are the common fields that CreateTemplet writes as tpl_com_list_fields and
-- tpl_com_fields, read only by Setting.GetATemplet's module 7, which no caller asks for. Module 7
-- is the messages menu in CreateTemplet; the rows are the five fields of the message list
-- (Messages.FillEx, which names them itself), so that GetATemplet finds what the template names.

INSERT INTO interface (itf_id,itf_module,itf_type,itf_name,itf_description,itf_data_type,itf_float,itf_width,itf_templet) VALUES
(1,2,2,'prj_name','项目名称',3,0,150,0),
(2,2,3,'prj_owner','负责人',1,0,100,0),
(3,2,3,'prj_shareto','共享人',3,0,150,0),
(4,2,3,'prj_phase','项目阶段',4,0,100,0),
(5,2,3,'prj_importance','重要程度',4,0,100,0),
(6,2,3,'prj_type','项目类型',4,0,100,0),
(7,2,3,'prj_industry','所属行业',4,0,100,0),
(8,2,3,'prj_province','所在省份',4,0,100,0),
(9,2,3,'prj_succeed_probability','成功几率',4,0,100,0),
(10,2,3,'prj_estimate_sale','预计金额',2,2,100,0),
(11,2,3,'prj_sale','成交金额',2,2,100,0),
(12,2,3,'prj_diedate','截止日期',6,0,100,0),
(13,2,3,'prj_createtime','创建日期',6,0,100,0),
(14,2,3,'prj_recentcontacttime','最近联系时间',10,0,150,0),
(15,2,3,'prj_tag','标签',5,0,150,0),
(16,2,3,'prj_description','项目描述',8,0,300,0),
(17,2,3,'prj_important','关注',9,0,50,0),
(18,2,5,'prj_id','项目ID',1,0,50,0);

INSERT INTO interface (itf_id,itf_module,itf_type,itf_name,itf_description,itf_data_type,itf_float,itf_width,itf_templet) VALUES
(19,3,2,'acc_name','单位名称',3,0,150,0),
(20,3,3,'acc_owner','负责人',1,0,100,0),
(21,3,3,'acc_shareto','共享人',3,0,150,0),
(22,3,3,'acc_type','单位类型',4,0,100,0),
(23,3,3,'acc_industry','所属行业',4,0,100,0),
(24,3,3,'acc_importance','重要程度',4,0,100,0),
(25,3,3,'acc_relation','客户关系',4,0,100,0),
(26,3,3,'acc_province','所在省份',4,0,100,0),
(27,3,3,'acc_telephone','电话',3,0,100,0),
(28,3,3,'acc_fax','传真',3,0,100,0),
(29,3,3,'acc_address','地址',3,0,150,0),
(30,3,3,'acc_postcode','邮编',3,0,100,0),
(31,3,3,'acc_website','网址',3,0,150,0),
(32,3,3,'acc_createtime','创建日期',6,0,100,0),
(33,3,3,'acc_recentcontacttime','最近联系时间',10,0,150,0),
(34,3,3,'acc_tag','标签',5,0,150,0),
(35,3,3,'acc_description','单位描述',8,0,300,0),
(36,3,3,'acc_add_sale','累计金额',2,2,100,0),
(37,3,3,'acc_important','关注',9,0,50,0),
(38,3,5,'acc_id','单位ID',1,0,50,0);

INSERT INTO interface (itf_id,itf_module,itf_type,itf_name,itf_description,itf_data_type,itf_float,itf_width,itf_templet) VALUES
(39,4,2,'con_name','姓名',3,0,150,0),
(40,4,3,'con_lastname','姓',3,0,50,0),
(41,4,3,'con_nickname','昵称',3,0,100,0),
(42,4,3,'con_title','称谓',3,0,50,0),
(43,4,3,'con_owner','负责人',1,0,100,0),
(44,4,3,'con_shareto','共享人',3,0,150,0),
(45,4,3,'con_acc_id','所属单位',1,0,150,0),
(46,4,3,'con_department_title','部门职务',3,0,150,0),
(47,4,3,'con_telephone','电话',3,0,100,0),
(48,4,3,'con_mobile','手机',3,0,100,0),
(49,4,3,'con_email','电子邮件',3,0,150,0),
(50,4,3,'con_fax','传真',3,0,100,0),
(51,4,3,'con_im','即时通讯',3,0,100,0),
(52,4,3,'con_telephone2','电话2',3,0,100,0),
(53,4,3,'con_telephone3','电话3',3,0,100,0),
(54,4,3,'con_mobile2','手机2',3,0,100,0),
(55,4,3,'con_mobile3','手机3',3,0,100,0),
(56,4,3,'con_email2','电子邮件2',3,0,150,0),
(57,4,3,'con_email3','电子邮件3',3,0,150,0),
(58,4,3,'con_fax2','传真2',3,0,100,0),
(59,4,3,'con_fax3','传真3',3,0,100,0),
(60,4,3,'con_im2','即时通讯2',3,0,100,0),
(61,4,3,'con_im3','即时通讯3',3,0,100,0),
(62,4,3,'con_address_family','家庭地址',3,0,150,0),
(63,4,3,'con_postcode_family','家庭邮编',3,0,100,0),
(64,4,3,'con_website','网址',3,0,150,0),
(65,4,3,'con_province','所在省份',4,0,100,0),
(66,4,3,'con_importance','重要程度',4,0,100,0),
(67,4,3,'con_relation','关系',4,0,100,0),
(68,4,3,'con_birthday','生日',6,0,100,0),
(69,4,3,'con_createtime','创建日期',6,0,100,0),
(70,4,3,'con_recentcontacttime','最近联系时间',10,0,150,0),
(71,4,3,'con_tag','标签',5,0,150,0),
(72,4,3,'con_description','描述',8,0,300,0),
(73,4,3,'con_add_sale','累计金额',2,2,100,0),
(74,4,3,'con_important','关注',9,0,50,0),
(75,4,5,'con_id','联系人ID',1,0,50,0);

INSERT INTO interface (itf_id,itf_module,itf_type,itf_name,itf_description,itf_data_type,itf_float,itf_width,itf_templet) VALUES
(76,5,2,'sch_name','主题',3,0,150,0),
(77,5,3,'sch_date','日期',6,0,100,0),
(78,5,3,'sch_time','时间',7,0,100,0),
(79,5,3,'sch_owner','负责人',1,0,100,0),
(80,5,3,'sch_shareto','共享人',3,0,150,0),
(81,5,3,'sch_type','类型',4,0,100,0),
(82,5,3,'sch_importance','重要程度',4,0,100,0),
(83,5,3,'sch_closed','完成状态',9,0,50,0),
(84,5,3,'sch_outlay','费用',2,2,100,0),
(85,5,3,'sch_class','日志分类',1,0,100,0),
(86,5,3,'sch_createtime','创建日期',6,0,100,0),
(87,5,3,'sch_recentcontacttime','最近联系时间',10,0,150,0),
(88,5,3,'sch_tag','标签',5,0,150,0),
(89,5,3,'sch_description','内容',8,0,300,0),
(90,5,5,'sch_id','日程ID',1,0,50,0);

INSERT INTO interface (itf_id,itf_module,itf_type,itf_name,itf_description,itf_data_type,itf_float,itf_width,itf_templet) VALUES
(96,7,3,'msg_sender','发送者',1,0,100,0),
(97,7,2,'msg_title','标题',3,0,150,0),
(98,7,3,'msg_read','未读',9,0,50,0),
(99,7,3,'msg_createtime','发送日期',10,0,150,0),
(100,7,5,'msg_id','消息ID',1,0,50,0);
