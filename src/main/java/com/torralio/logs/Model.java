/*
 * Reads and writes one business object of model code 2 to 5, using TABLES and PREFIX to turn
 * iModel into a table name and a column prefix such as accounts and acc. Callers set iModel,
 * iTempletId, iObjectId and, for saves and deletes, the acting employee in strOwner, then call a
 * method. GetById and UpdateFValue also overwrite iObjectId, strOwner and strShareTo, and DeleteEx
 * leaves iObjectId at the last id it tried. Every database step borrows a pooled connection and
 * releases it in Close, and every failure is logged and appended to strErrMsg, which grows across
 * calls on the same instance.
 */
package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One project, account, contact or schedule (iModel 2, 3, 4, 5), read and written through the
 * field XML of its template (the same <field name="col" datatype="D"> elements Setting.GetATemplet
 * gives). Public methods report 0 on success and -1 on failure, with the text in getstrErrMsg.
 */
public class Model {
	private static Logger logger = Logger.getLogger("FLOW");
	//表名与字段前缀，按对象代号索引
	private static final String[] TABLES = {"", "", "projects", "accounts", "contacts", "scheduls"};
	/**
	 * Indexes 0 and 1 hold empty strings, so iModel must be 2 to 5; 3 maps to accounts and acc,
	 * giving columns like acc_id and acc_delete.
	 */
	private static final String[] PREFIX = {"", "", "prj", "acc", "con", "sch"};

	private connpool pool = null;		//连接池
	private String strErrMsg = "";		//错误信息
	private int iModel = 0;				//对象模块
	/**
	 * Selects the template whose field XML GetById lists; 0 makes GetById return only the id
	 * element.
	 */
	private Integer iTempletId = 0;		//模板ID
	private Integer iObjectId = 0;		//对象ID
	private Integer iEmployeeId = 0;	//员工ID
	private int iftype = 0;				//GetById使用的模板类型：0 列表字段，1 详细字段
	/**
	 * An empty string skips the owner assignment on insert and the permission check on update and
	 * delete; any other value must parse as an integer.
	 */
	private String strOwner = "";		//所属人ID（保存和删除时为操作者ID）
	private String strOwnerDesc = "";	//所属人姓名
	/**
	 * Set by GetById to the comma-delimited share list, or "," when the column is null.
	 */
	private String strShareTo = "";		//共享人列表

	public Model() throws Exception, ClassNotFoundException, SQLException {
		// Every instance takes its pool from connpool.getInstance() and borrows from it for each
		// query.
		pool = connpool.getInstance();
	}

	//保存对象：对象ID为0时新增，否则修改；0 成功，-2 超出补填日志时间，-3 超出修改时间，-1 错误
	public int Save(String strXML) {
		Connection oConn = null;
		PreparedStatement oStat = null;
		ResultSet oRs = null;
		String strPrefix = PREFIX[this.iModel];
		try {
			// The XML is parsed before a connection is taken, so malformed XML returns -1 without
			// touching the database.
			NodeList fields = ParseXML(strXML);
			Setting oSetting = new Setting();
			oSetting.setiTempletId(this.iTempletId);
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			// The cursor is scrollable and updatable so it can either move to the insert row or
			// edit the found row; with iObjectId 0 the query only serves to obtain that cursor.
			oStat = oConn.prepareStatement("SELECT * FROM " + TABLES[this.iModel] + " WHERE " + strPrefix + "_id=?",
					ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			oStat.setInt(1, this.iObjectId);
			oRs = oStat.executeQuery();
			String strToday = Tools.oDateFormat.format(new Date());
			if (this.iObjectId == 0) {
				// Only schedules (iModel 5) whose XML has a sch_date field are checked against the
				// back-fill limit; other models, or a missing date, skip it.
				String strLogDate = FieldValue(fields, "sch_date");
				if (this.iModel == 5 && strLogDate != null
						&& !oSetting.CanCreateLog(strLogDate, strToday, oSetting.GetTimeUpOfLogCreate())) {
					return -2;
				}
				oRs.moveToInsertRow();
				if (!this.strOwner.equals("")) {
					oRs.updateInt(strPrefix + "_owner", Integer.parseInt(this.strOwner));
				}
				// A new object starts with the empty comma-delimited list ",", which the field
				// loop keeps when the XML gives no share value.
				oRs.updateString(strPrefix + "_shareto", ",");
				oRs.updateString(strPrefix + "_createtime", strToday);
			} else {
				if (!oRs.next()) {
					AddErr("对象不存在");
					return -1;
				}
				// The edit window is checked with CanDeleteData against the update limit before
				// permission, so an expired object returns -3 even for a user without rights.
				if (!oSetting.CanDeleteData(oRs.getString(strPrefix + "_createtime"), oSetting.GetTimeUpOfDataUpdate())) {
					return -3;
				}
				if (!this.strOwner.equals("") && GetPermission(Integer.valueOf(this.strOwner),
						oRs.getInt(strPrefix + "_owner"), oRs.getString(strPrefix + "_shareto")) != 1) {
					AddErr("没有修改此信息的权限");
					return -1;
				}
			}
			// Set before the loop: on insert a recentcontacttime field in the XML overwrites it,
			// while on update the loop skips that field.
			oRs.updateString(strPrefix + "_recentcontacttime", strToday);
			for (int i = 0; i < fields.getLength(); i++) {
				Node field = fields.item(i);
				String fname = field.getAttributes().getNamedItem("name").getNodeValue();
				String fdatatype = field.getAttributes().getNamedItem("datatype").getNodeValue();
				String fvalue = field.getTextContent();
				Node fobject = field.getAttributes().getNamedItem("object");
				// Skips fields of another object model, datatype 0, the id column, empty owner or
				// share fields, and, on update, the creation and recent-contact times.
				if ((fobject != null && !fobject.getNodeValue().equals(String.valueOf(this.iModel)))
						|| fdatatype.equals("0") || fname.equals(strPrefix + "_id")
						|| ((fname.equals(strPrefix + "_owner") || fname.equals(strPrefix + "_shareto")) && fvalue.equals(""))
						|| (this.iObjectId != 0 && (fname.equals(strPrefix + "_createtime") || fname.equals(strPrefix + "_recentcontacttime")))) {
					//所属人、共享人为空时保留原值（新增时为操作者和","）；修改时不改创建日期和最近联系时间
					continue;
				}
				// Datatype 9 stores 1 for "1" or "true" in any case and 0 for anything else, e.g.
				// "yes" gives 0.
				if (fdatatype.equals("9")) {
					//是否型
					oRs.updateInt(fname, (fvalue.equals("1") || fvalue.equalsIgnoreCase("true")) ? 1 : 0);
				} else if ((fvalue.equals("") || fvalue.equals("null")) && !fdatatype.matches("[3458]")) {
					// Empty or "null" values outside datatypes 3, 4, 5 and 8 become SQL NULL on
					// update and are left out on insert; for those four datatypes the text is
					// written as given.
					if (this.iObjectId != 0) {
						oRs.updateNull(fname);	//新增时保留默认值
					}
				} else {
					oRs.updateString(fname, fvalue);
				}
			}
			if (this.iObjectId == 0) {
				// After insertRow the id is read from the row that last() moves to, and iObjectId
				// keeps it so the caller can fetch the new id.
				oRs.insertRow();
				oRs.last(); //insert操作后指针在插入行，须执行last()取得新ID
				this.iObjectId = oRs.getInt(strPrefix + "_id");
			} else {
				oRs.updateRow();
			}
			return 0;
		} catch (Exception e) {
			Err("Save", e);
			return -1;
		} finally {
			Close(oConn, oStat, oRs);
		}
	}

	//保存简单日程（或批复）；返回日程ID，-2 超出补填日志时间，-1 错误
	public int SaveSimpleSchedule(Integer iSchId, String strName, String strDescription, String strDate, String strTime,
			String strSchType, Integer iEmpId, int iClosed, int iDelete, int iPostilLog, Integer iPostilLogId,
			int iPostilModel, Integer iPostilObjId) {
		Connection oConn = null;
		PreparedStatement oStat = null;
		ResultSet oRs = null;
		try {
			Setting oSetting = new Setting();
			oSetting.setiTempletId(this.iTempletId);
			String strToday = Tools.oDateFormat.format(new Date());
			// The back-fill limit is checked before a connection is taken, and only for a new
			// schedule (iSchId 0); edits are not checked.
			if (iSchId == 0 && !oSetting.CanCreateLog(strDate, strToday, oSetting.GetTimeUpOfLogCreate())) {
				return -2;
			}
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.prepareStatement("SELECT * FROM scheduls WHERE sch_id=?",
					ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			oStat.setInt(1, iSchId);
			oRs = oStat.executeQuery();
			if (iSchId == 0) {
				oRs.moveToInsertRow();
				// New schedules start with the "," share list and today's creation date; an
				// existing schedule keeps both.
				oRs.updateString("sch_shareto", ",");
				oRs.updateString("sch_createtime", strToday);
			} else if (!oRs.next()) {
				AddErr("日程不存在");
				return -1;
			}
			oRs.updateString("sch_name", strName);
			oRs.updateString("sch_description", strDescription);
			oRs.updateString("sch_date", strDate);
			oRs.updateString("sch_time", strTime);
			oRs.updateString("sch_type", strSchType);
			// Unlike Save, the owner, closed and delete flags are always overwritten from the
			// arguments, on edit as well.
			oRs.updateInt("sch_owner", iEmpId);
			oRs.updateInt("sch_closed", iClosed);
			oRs.updateInt("sch_delete", iDelete);
			oRs.updateInt("sch_kind", iPostilLog);	//批复为1，日志为0
			oRs.updateInt("sch_postil_log", iPostilLogId);
			// The recent-contact time is the full date-time text with every ".0" removed.
			oRs.updateString("sch_recentcontacttime", Tools.oDateTimeFormat.format(new Date()).replace(".0", ""));
			if (iSchId == 0) {
				oRs.insertRow();
				oRs.last();
				iSchId = oRs.getInt("sch_id");
			} else {
				oRs.updateRow();
			}
			//关联批示的目标对象
			if (iPostilModel >= 2 && iPostilModel <= 4 && iPostilObjId != 0) {
				// Only projects, accounts and contacts (2 to 4) are linked, with the schedule as
				// the second model, e.g. a projects_scheduls row of prj_id and sch_id, on the same
				// connection.
				Link(oConn, iPostilModel, iPostilObjId, 5, iSchId, true);
			}
			// Returns the new id for an insert and the given one for an edit.
			return iSchId;
		} catch (Exception e) {
			Err("SaveSimpleSchedule", e);
			return -1;
		} finally {
			Close(oConn, oStat, oRs);
		}
	}

	//删除对象（置删除标志）；0 成功，-2 超出删除时间，-1 错误或无权限
	public int Delete() {
		Connection oConn = null;
		PreparedStatement oStat = null;
		ResultSet oRs = null;
		String strPrefix = PREFIX[this.iModel];
		try {
			Setting oSetting = new Setting();
			oSetting.setiTempletId(this.iTempletId);
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			// Only rows not yet flagged are found, so deleting twice gives -1 with a not-found
			// message.
			oStat = oConn.prepareStatement("SELECT * FROM " + TABLES[this.iModel] + " WHERE " + strPrefix + "_id=? AND "
					+ strPrefix + "_delete=0", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			oStat.setInt(1, this.iObjectId);
			oRs = oStat.executeQuery();
			if (!oRs.next()) {
				AddErr("对象" + this.iObjectId + "不存在");
				return -1;
			}
			// Permission is checked before the delete time limit, so a user without rights gets -1
			// rather than -2.
			if (!this.strOwner.equals("") && GetPermission(Integer.valueOf(this.strOwner),
					oRs.getInt(strPrefix + "_owner"), oRs.getString(strPrefix + "_shareto")) != 1) {
				AddErr("没有删除对象" + this.iObjectId + "的权限");
				return -1;
			}
			if (!oSetting.CanDeleteData(oRs.getString(strPrefix + "_createtime"), oSetting.GetTimeUpOfDataDelete())) {
				return -2;
			}
			// Deletion only sets the flag; the row and its links stay.
			oRs.updateInt(strPrefix + "_delete", 1);
			oRs.updateRow();
			return 0;
		} catch (Exception e) {
			Err("Delete", e);
			return -1;
		} finally {
			Close(oConn, oStat, oRs);
		}
	}

	//删除多个对象（以逗号隔开的ID），返回删除的个数
	public int DeleteEx(String strIds) {
		int iCount = 0;
		try {
			// Each id goes through Delete with this instance's owner and template, so a failed id
			// only lowers the count, e.g. "5, ,7" with 7 missing returns 1. A non-numeric id ends
			// the loop with -1, and the count so far is lost.
			for (String strId : strIds.split(",")) {
				if (!strId.trim().equals("")) {
					this.iObjectId = Integer.valueOf(strId.trim());
					if (this.Delete() == 0) {
						iCount++;
					}
				}
			}
		} catch (Exception e) {
			Err("DeleteEx", e);
			return -1;
		}
		return iCount;
	}

	//关注对象
	public int Important() {
		// An object already marked returns 0 without a second insert, so repeated calls add no
		// duplicate rows.
		if (this.GetImportant(this.iModel, this.iEmployeeId, this.iObjectId) == 1) {
			return 0;
		}
		// Update returns the row count or -1; any count of 0 or more counts as success.
		return this.Update("INSERT INTO important_objects(emp_id,obj_id,obj_model) VALUES(?,?,?)", "Important",
				this.iEmployeeId, this.iObjectId, this.iModel) >= 0 ? 0 : -1;
	}

	//取消关注
	public int Unimportant() {
		return this.Update("DELETE FROM important_objects WHERE emp_id=? AND obj_id=? AND obj_model=?", "Unimportant",
				this.iEmployeeId, this.iObjectId, this.iModel) >= 0 ? 0 : -1;
	}

	//是否已关注：1 是，0 否
	public int GetImportant(int iModel, Integer iEmpId, Integer iObjId) {
		String strCount = this.QueryOne("SELECT COUNT(*) FROM important_objects WHERE emp_id=? AND obj_id=? AND obj_model=?",
				"GetImportant", iEmpId, iObjId, iModel);
		// A null count, from a query error, is treated as not marked.
		return (strCount != null && !strCount.equals("0")) ? 1 : 0;
	}

	//根据ID读取对象，填充所属人、共享人；返回模板字段的XML，未找到时对象ID置0
	public String GetById() {
		Connection oConn = null;
		PreparedStatement oStat = null;
		ResultSet oRs = null;
		String strPrefix = PREFIX[this.iModel];
		StringBuffer strbufReturn = new StringBuffer("<result>");
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.prepareStatement("SELECT * FROM " + TABLES[this.iModel] + " WHERE " + strPrefix + "_id=?");
			oStat.setInt(1, this.iObjectId);
			oRs = oStat.executeQuery();
			if (!oRs.next()) {
				// A missing row resets iObjectId to 0, which UpdateFValue uses to skip the id; the
				// result is then an empty <result></result>.
				this.iObjectId = 0;
				return strbufReturn.append("</result>").toString();
			}
			// Owner and share list are kept on the instance so permission checks can follow this
			// call.
			this.strOwner = String.valueOf(oRs.getInt(strPrefix + "_owner"));
			this.strShareTo = oRs.getString(strPrefix + "_shareto") == null ? "," : oRs.getString(strPrefix + "_shareto");
			Setting oSetting = new Setting();
			// Field elements are written only when a template id is set and GetATemplet returns 0;
			// otherwise the result holds just the id element.
			if (this.iTempletId != 0 && oSetting.GetATemplet(this.iTempletId, this.iModel, this.iftype) == 0) {
				NodeList fields = ParseXML(oSetting.getstrResultXML());
				for (int i = 0; i < fields.getLength(); i++) {
					String fname = fields.item(i).getAttributes().getNamedItem("name").getNodeValue();
					// Fields of other models and the id column are skipped, because the id is
					// appended once after the loop.
					if (!fields.item(i).getAttributes().getNamedItem("object").getNodeValue().equals(String.valueOf(this.iModel))
							|| fname.equals(strPrefix + "_id")) {
						continue;
					}
					String fvalue = oRs.getString(fname) == null ? "" : oRs.getString(fname);
					// Datatype 10 values lose everything from the first dot, e.g. "12.50" becomes
					// "12"; a dot at index 0 is kept.
					if (fields.item(i).getAttributes().getNamedItem("datatype").getNodeValue().equals("10") && fvalue.indexOf(".") > 0) {
						fvalue = fvalue.substring(0, fvalue.indexOf("."));
					}
					strbufReturn.append("<" + fname);
					// Owner and share ids are looked up one by one with Employee.GetById and their
					// names joined with commas. For the owner all commas are then removed, e.g.
					// owner "7" gives ",Name," then "Name", while the share list ",3,8," gives
					// ",NameA,NameB,".
					if (fname.equals(strPrefix + "_owner") || fname.equals(strPrefix + "_shareto")) {
						//所属人、共享人附带姓名
						String strText = ",";
						Employee oTmpObject = new Employee();
						for (String strId : fvalue.split(",")) {
							if (!strId.trim().equals("")) {
								oTmpObject.setiEmployeeId(Integer.valueOf(strId.trim()));
								oTmpObject.GetById();
								strText += oTmpObject.getstrName() + ",";
							}
						}
						strText = fname.endsWith("_owner") ? strText.replace(",", "") : strText;
						strbufReturn.append(" desc=\"" + Tools.xmlEncode(strText) + "\"");
					} else if (fname.equals("con_acc_id") && !fvalue.equals("")) {
						// A contact's account id also carries the account name as desc.
						strbufReturn.append(" desc=\"" + Tools.xmlEncode(this.GetAccNameByAccId(Integer.valueOf(fvalue))) + "\"");
					}
					// Values go into CDATA sections without escaping, while desc attributes pass
					// through Tools.xmlEncode.
					strbufReturn.append("><![CDATA[" + fvalue + "]]></" + fname + ">");
				}
			}
			strbufReturn.append("<" + strPrefix + "_id><![CDATA[" + this.iObjectId + "]]></" + strPrefix + "_id>");
		} catch (Exception e) {
			// On an exception the elements built so far are still returned, closed with </result>.
			Err("GetById", e);
		} finally {
			Close(oConn, oStat, oRs);
		}
		return strbufReturn.append("</result>").toString();
	}

	//权限：1 可修改（所属人本人或其上级），0 只能查看
	public int GetPermission(Integer iViewer, Integer iOwner, String strShareTo) {
		try {
			// Integer.equals compares values, so the same id held in two Integer objects counts as
			// the owner.
			if (iViewer.equals(iOwner)) {
				return 1;
			}
			Employee oEmployee = new Employee();
			oEmployee.setiEmployeeId(iViewer);
			oEmployee.GetById();
			String strIndirect = oEmployee.getstrIndirect() == null ? "" : oEmployee.getstrIndirect();
			// Wrapping both sides in commas makes the match exact per id, e.g. indirect "3,18"
			// with owner 8 tests ",3,18," for ",8," and gives 0.
			return ("," + strIndirect + ",").indexOf("," + iOwner + ",") >= 0 ? 1 : 0;
		} catch (Exception e) {
			// Any exception gives 0, so a failed lookup means read-only.
			Err("GetPermission", e);
			return 0;
		}
	}

	//批量修改一个字段的值：iType为1时修改选中的ID，否则修改查询条件下的全部对象；返回修改的个数
	public int UpdateFValue(String strFName, int iFValue, int iType, Integer iUserId, Integer iEmpId, int iKind,
			String strQuerySect, int iQueryType, String strQueryValue, String strSelectIds) {
		String strPrefix = PREFIX[this.iModel];
		int iCount = 0;
		try {
			// The column name is pasted into the SQL text, so it is limited to the model's prefix
			// plus letters, digits and underscores, e.g. "acc_status" for iModel 3.
			if (!strFName.matches(strPrefix + "_[A-Za-z0-9_]+")) {
				AddErr("字段" + strFName + "不存在");
				return -1;
			}
			StringBuffer strbufIds = new StringBuffer(",");
			if (iType == 1) {
				// Selected ids arrive as a comma-delimited list; the leading "," and blank pieces
				// from split are skipped below.
				strbufIds.append(strSelectIds);
			} else {
				Models oModels = new Models();
				oModels.setiModel(this.iModel);
				oModels.setiTempletId(this.iTempletId);
				oModels.setiEmployeeId(iEmpId);
				oModels.setiKind(iKind);
				oModels.setstrQuerySect(strQuerySect);
				oModels.setiQueryType(iQueryType);
				oModels.setstrQueryValue(strQueryValue);
				// The query asks only for the id column, and each result row is a HashMap keyed by
				// column name.
				oModels.setstrCols("," + strPrefix + "_id,");
				oModels.Query();
				for (Object obj : oModels.oQuery) {
					strbufIds.append(((java.util.HashMap) obj).get(strPrefix + "_id") + ",");
				}
			}
			for (String strId : strbufIds.toString().split(",")) {
				if (!strId.trim().equals("")) {
					this.iObjectId = Integer.valueOf(strId.trim());
					// GetById refreshes iObjectId, strOwner and strShareTo for this id; an id it
					// cannot find becomes 0 and is skipped.
					this.GetById();
					// Only objects this user may edit, and whose update touched a row, are
					// counted.
					if (this.iObjectId != 0 && GetPermission(iUserId, Integer.valueOf(this.strOwner), this.strShareTo) == 1
							&& this.Update("UPDATE " + TABLES[this.iModel] + " SET " + strFName + "=? WHERE " + strPrefix
									+ "_id=?", "UpdateFValue", iFValue, this.iObjectId) > 0) {
						iCount++;
					}
				}
			}
		} catch (Exception e) {
			Err("UpdateFValue", e);
			return -1;
		}
		return iCount;
	}

	//日程的附件列表
	public String GetSchAtts(String strSchId) {
		StringBuffer strbufReturn = new StringBuffer("<result>");
		try {
			Attachments oTmpObjects = new Attachments();
			// A non-numeric id throws here, and the method returns an empty <result></result>.
			oTmpObjects.GetRelitives("scheduls", Integer.valueOf(strSchId));
			for (int i = 0; i < oTmpObjects.size(); i++) {
				// Each attachment becomes an element with id, srcname and size attributes and the
				// stored new name as CDATA; only srcname is XML-encoded.
				strbufReturn.append("<attachment id=\"" + oTmpObjects.item(i).getiAttachmentId()
						+ "\" srcname=\"" + Tools.xmlEncode(oTmpObjects.item(i).getstrSrcName())
						+ "\" size=\"" + oTmpObjects.item(i).getiSize() + "\">");
				strbufReturn.append("<![CDATA[" + oTmpObjects.item(i).getstrNewName() + "]]>");
				strbufReturn.append("</attachment>");
			}
		} catch (Exception e) {
			Err("GetSchAtts", e);
		}
		return strbufReturn.append("</result>").toString();
	}

	//按名称查找已有对象，返回其ID，没有时返回0；iType为1时只查未删除的对象
	public Integer IsExisted(String strName, int iType) {
		String strPrefix = PREFIX[this.iModel];
		// ORDER BY id makes the returned value the lowest id with that name.
		String strId = this.QueryOne("SELECT " + strPrefix + "_id FROM " + TABLES[this.iModel] + " WHERE " + strPrefix
				+ "_name=?" + (iType == 1 ? " AND " + strPrefix + "_delete=0" : "") + " ORDER BY " + strPrefix + "_id",
				"IsExisted", strName);
		// A null result, from no match or a query error, gives 0.
		return strId == null ? 0 : Integer.valueOf(strId);
	}

	//客户单位名称
	public String GetAccNameByAccId(Integer iAccId) {
		String strName = this.QueryOne("SELECT acc_name FROM accounts WHERE acc_id=?", "GetAccNameByAccId", iAccId);
		return strName == null ? "" : strName;
	}

	//相关对象的个数
	public int GetRelatedCount(int iRelModel) {
		String strSql;
		String strRel = PREFIX[iRelModel];
		// An account counts its contacts through con_acc_id, and a contact counts its account (0
		// or 1) through the same column; other pairs go through LinkTable.
		if (this.iModel == 3 && iRelModel == 4) {
			strSql = "SELECT COUNT(*) FROM contacts WHERE con_acc_id=? AND con_delete=0";
		} else if (this.iModel == 4 && iRelModel == 3) {
			strSql = "SELECT COUNT(*) FROM accounts a,contacts c WHERE a.acc_id=c.con_acc_id AND c.con_id=? AND a.acc_delete=0";
		} else if (LinkTable(this.iModel, iRelModel) != null) {
			// For projects (2) and schedules (5) this builds: FROM projects_scheduls l,scheduls r
			// WHERE l.sch_id=r.sch_id AND l.prj_id=? AND r.sch_delete=0.
			strSql = "SELECT COUNT(*) FROM " + LinkTable(this.iModel, iRelModel) + " l," + TABLES[iRelModel] + " r WHERE l."
					+ strRel + "_id=r." + strRel + "_id AND l." + PREFIX[this.iModel] + "_id=? AND r." + strRel + "_delete=0";
		} else {
			// Pairs without a link table, such as a model with itself, count 0.
			return 0;
		}
		String strCount = this.QueryOne(strSql, "GetRelatedCount", this.iObjectId);
		// A query error gives -1, distinct from a true 0.
		return strCount == null ? -1 : Integer.parseInt(strCount);
	}

	//添加相关：关联本对象（及来源对象）与相关对象，并把相关对象共享给来源对象中尚看不到它的新增人员
	public int AddReleated(int iRelModel, Integer iRelId, int iSrcModel, Integer iSrcObjId, String strSrcEmpList,
			String strRelEmpList, String strNewRelEmpList, Integer iEmpId) {
		Connection oConn = null;
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			// This object is always linked first; Link replaces an existing pair row, so repeating
			// the call creates no duplicate links.
			Link(oConn, this.iModel, this.iObjectId, iRelModel, iRelId, true);
			// The source object is linked too, unless it is 0, belongs to the related model, or is
			// this same object.
			if (iSrcModel != 0 && iSrcObjId != 0 && iSrcModel != iRelModel
					&& !(iSrcModel == this.iModel && iSrcObjId.equals(this.iObjectId))) {
				Link(oConn, iSrcModel, iSrcObjId, iRelModel, iRelId, true);
			}
			String strAdd = "";
			// An id is added when it is in the source list and not yet in the related list or in
			// strAdd, e.g. source "1,2,3", related "2" and new "2,3,4" give "3,".
			for (String strId : strNewRelEmpList.split(",")) {
				if (!strId.trim().equals("") && ("," + strSrcEmpList + ",").indexOf("," + strId.trim() + ",") >= 0
						&& ("," + strRelEmpList + "," + strAdd).indexOf("," + strId.trim() + ",") < 0) {
					strAdd += strId.trim() + ",";
				}
			}
			if (!strAdd.equals("")) {
				String strRel = PREFIX[iRelModel];
				// IFNULL(...,',') lets CONCAT append to the existing list, or to "," when the
				// column is null, so ",2," plus "3," becomes ",2,3,".
				PreparedStatement oStat = oConn.prepareStatement("UPDATE " + TABLES[iRelModel] + " SET " + strRel
						+ "_shareto=CONCAT(IFNULL(" + strRel + "_shareto,','),?) WHERE " + strRel + "_id=?");
				oStat.setString(1, strAdd);
				oStat.setInt(2, iRelId);
				oStat.executeUpdate();
				oStat.close();
			}
			return 0;
		} catch (Exception e) {
			Err("AddReleated", e);
			return -1;
		} finally {
			Close(oConn, null, null);
		}
	}

	//删除相关
	public int DelReleated(int iRelModel, Integer iRelId) {
		Connection oConn = null;
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			// Removes the link row; for an account–contact pair, Link clears con_acc_id only while
			// it still points at this account.
			Link(oConn, this.iModel, this.iObjectId, iRelModel, iRelId, false);
			return 0;
		} catch (Exception e) {
			Err("DelReleated", e);
			return -1;
		} finally {
			Close(oConn, null, null);
		}
	}

	//删除本日程下的一条批复
	public int DelPostil(Integer iPostilId) {
		// A reply is a scheduls row with sch_kind 1 whose sch_postil_log holds this schedule's id,
		// so only replies to the current object can be removed.
		int iCount = this.Update("DELETE FROM scheduls WHERE sch_id=? AND sch_kind=1 AND sch_postil_log=?", "DelPostil",
				iPostilId, this.iObjectId);
		// Update gives -1 on error, so the not-found message is added only for a clean 0; both
		// cases return -1.
		if (iCount == 0) {
			AddErr("批复不存在");
		}
		return iCount > 0 ? 0 : -1;
	}

	//两类对象之间的关联表（客户与联系人之间由con_acc_id关联，返回null）
	private static String LinkTable(int iModelA, int iModelB) {
		// Smaller code times ten plus the larger makes the key independent of order, e.g. (5, 2)
		// and (2, 5) both give 25, projects_scheduls.
		int iPair = Math.min(iModelA, iModelB) * 10 + Math.max(iModelA, iModelB);
		switch (iPair) {
		case 23: return "accounts_projects";
		case 24: return "projects_contacts";
		case 25: return "projects_scheduls";
		case 35: return "accounts_scheduls";
		case 45: return "contacts_scheduls";
		default: return null;
		}
	}

	//建立（bAdd为true）或解除两个对象的关联
	private void Link(Connection oConn, int iModelA, Integer iIdA, int iModelB, Integer iIdB, boolean bAdd) throws SQLException {
		PreparedStatement oStat;
		// Sum 7 with product 12 holds only for models 3 and 4, the account–contact pair, in either
		// argument order.
		if (iModelA + iModelB == 7 && iModelA * iModelB == 12) {
			//联系人的单位
			Integer iAccId = iModelA == 3 ? iIdA : iIdB;
			Integer iConId = iModelA == 3 ? iIdB : iIdA;
			// Unlinking sets con_acc_id to 0 only when it matches the account, so a contact
			// already moved to another account is left alone.
			oStat = oConn.prepareStatement(bAdd ? "UPDATE contacts SET con_acc_id=? WHERE con_id=?"
					: "UPDATE contacts SET con_acc_id=0 WHERE con_acc_id=? AND con_id=?");
			oStat.setInt(1, iAccId);
			oStat.setInt(2, iConId);
			oStat.executeUpdate();
			oStat.close();
			return;
		}
		String strTable = LinkTable(iModelA, iModelB);
		if (strTable == null) {
			// An unlinkable pair throws here, and the calling method turns that into -1.
			throw new SQLException("对象" + iModelA + "与" + iModelB + "之间不能关联");
		}
		// Columns follow argument order, so (2, a, 5, b) filters prj_id=a and sch_id=b.
		String strSql = " FROM " + strTable + " WHERE " + PREFIX[iModelA] + "_id=? AND " + PREFIX[iModelB] + "_id=?";
		// The pair row is always deleted first, so adding replaces any existing row instead of
		// duplicating it, and removing is the same delete without the insert.
		oStat = oConn.prepareStatement("DELETE" + strSql);
		oStat.setInt(1, iIdA);
		oStat.setInt(2, iIdB);
		oStat.executeUpdate();
		oStat.close();
		if (bAdd) {
			oStat = oConn.prepareStatement("INSERT INTO " + strTable + "(" + PREFIX[iModelA] + "_id," + PREFIX[iModelB] + "_id) VALUES(?,?)");
			oStat.setInt(1, iIdA);
			oStat.setInt(2, iIdB);
			oStat.executeUpdate();
			oStat.close();
		}
	}

	//解析字段XML，返回field节点列表
	private static NodeList ParseXML(String strXML) throws Exception {
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		//禁止解析外部实体
		dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder parser = dbfactory.newDocumentBuilder();
		Document doc = parser.parse(new InputSource(new StringReader(strXML)));
		// getElementsByTagName searches every descendant of the root, so nested field elements are
		// returned too, in document order.
		return doc.getDocumentElement().getElementsByTagName("field");
	}

	//XML中某字段的值，没有该字段时返回null
	private static String FieldValue(NodeList fields, String strName) {
		for (int i = 0; i < fields.getLength(); i++) {
			// Returns the text of the first field with that name; later duplicates are ignored.
			if (fields.item(i).getAttributes().getNamedItem("name").getNodeValue().equals(strName)) {
				return fields.item(i).getTextContent();
			}
		}
		return null;
	}

	//执行一条带参数的更新语句，返回影响的行数，出错返回-1
	private int Update(String strSql, String strFunc, Object... params) {
		Connection oConn = null;
		PreparedStatement oStat = null;
		try {
			// Each call borrows and releases its own pooled connection.
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.prepareStatement(strSql);
			for (int i = 0; i < params.length; i++) {
				// Parameters bind in order to the ? marks through setObject.
				oStat.setObject(i + 1, params[i]);
			}
			// Only the SQL text is logged, not the bound values.
			logger.debug(strFunc + ":" + strSql);
			// Returns the rows affected, e.g. 0 when the WHERE matches nothing.
			return oStat.executeUpdate();
		} catch (Exception e) {
			Err(strFunc, e);
			return -1;
		} finally {
			Close(oConn, oStat, null);
		}
	}

	//执行一条带参数的查询语句，返回第一行第一列，没有结果或出错时返回null
	private String QueryOne(String strSql, String strFunc, Object... params) {
		Connection oConn = null;
		PreparedStatement oStat = null;
		ResultSet oRs = null;
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.prepareStatement(strSql);
			for (int i = 0; i < params.length; i++) {
				oStat.setObject(i + 1, params[i]);
			}
			logger.debug(strFunc + ":" + strSql);
			oRs = oStat.executeQuery();
			// Only the first column of the first row is read, as text, so COUNT(*) comes back as
			// e.g. "3".
			return oRs.next() ? oRs.getString(1) : null;
		} catch (Exception e) {
			Err(strFunc, e);
			return null;
		} finally {
			Close(oConn, oStat, oRs);
		}
	}

	private void Close(Connection oConn, Statement oStat, ResultSet oRs) {
		try {
			// Statement, then result set, then connection are closed; an exception from one close
			// skips the ones after it and is only logged.
			if (oStat != null) {
				oStat.close();
			}
			if (oRs != null) {
				oRs.close();
			}
			if (oConn != null && !oConn.isClosed()) {
				oConn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Model.Close失败，原因可能是" + e);
		}
	}

	private void Err(String strFunc, Exception e) {
		e.printStackTrace();
		// The same message goes to strErrMsg and to the error log, prefixed with the cm_APPNAME
		// setting.
		AddErr(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Model." + strFunc + "失败，原因可能是" + e);
		logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Model." + strFunc + "失败，原因可能是" + e);
	}

	//假如有错误，在末尾添加错误信息字符串，以"; "隔开
	private void AddErr(String strNewErrMsg) {
		if (this.strErrMsg.equals("")) {
			this.strErrMsg = strNewErrMsg;
		} else {
			this.strErrMsg += "; " + strNewErrMsg;
		}
	}

	// -----------getstr、setstr函数----------
	public int getiModel() {
		return iModel;
	}

	public void setiModel(int iModel) {
		this.iModel = iModel;
	}

	public void setiTempletId(Integer iTempletId) {
		this.iTempletId = iTempletId;
	}

	public Integer getiObjectId() {
		return iObjectId;
	}

	public void setiObjectId(Integer iObjectId) {
		this.iObjectId = iObjectId;
	}

	public void setiEmployeeId(Integer iEmployeeId) {
		this.iEmployeeId = iEmployeeId;
	}

	public void setiftype(int iftype) {
		this.iftype = iftype;
	}

	public String getstrOwner() {
		return strOwner;
	}

	public void setstrOwner(String strOwner) {
		this.strOwner = strOwner;
	}

	public void setstrOwnerDesc(String strOwnerDesc) {
		this.strOwnerDesc = strOwnerDesc;
	}

	public String getstrShareTo() {
		return strShareTo;
	}

	public String getstrErrMsg() {
		return strErrMsg;
	}
}
