/*
 * Builds SQL WHERE clauses for projects, accounts, contacts, scheduls and employee rows, chosen by
 * the iModel codes 2, 3, 4, 5 and 10. It runs them on connections from connpool and renders the
 * rows as XML strings. Callers fill the query fields through the setters and call Query(), which
 * hands Filter()'s clause to DoQuery(). DoQuery stores the rows in oQuery, their count in
 * iTotalObject and the clause in strSavedCondition, and Fill() then pages oQuery into a <result>
 * document. The template XML in strXML is fetched through Setting only while it is empty, and
 * Filter, DoQuery, Fill and getSchedulsOnWeekdayEx then share it. Failures are appended to
 * strErrMsg.
 */
package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;
import com.torralio.logs.util.DateFormatUtil;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Each instance carries the parameters and the results of one query. Filter rewrites strQueryValue
 * in sections 2 and 11, and DoQuery overwrites strSavedCondition, so an instance reused for a
 * second query starts from what the first one left behind.
 */
public class Models {
	private static Logger logger = Logger.getLogger("FLOW");
	/**
	 * Holds the result rows. DoQuery and getSchedulsOnWeekdayEx set it from Tools.ResultSetToList,
	 * and Fill reads each element as a HashMap keyed by column name. It stays null until one of
	 * those runs, so calling Fill first makes its isEmpty() call throw and Fill returns "".
	 */
	public List oQuery = null;
	/**
	 * Taken from connpool.getInstance() in the constructor. Every query method borrows a
	 * connection from it and closes that connection in its finally block.
	 */
	private connpool pool = null;	//连接池
	/**
	 * Grows through AddErr only, with messages joined by "; ". Nothing here clears it except
	 * setstrErrMsg, so it collects errors from every call made on this instance.
	 */
	private String strErrMsg = "";	//错误信息
	private int iModel = 0;				//对象模块
	private int iTempletId = 0;		//模板ID
	/**
	 * Set by DoQuery from the row number of the last result row, and returned by size().
	 * getSchedulsOnWeekdayEx fills oQuery without updating it.
	 */
	private int iTotalObject = 0;	//查询结果对象总数
	/**
	 * Besides the values listed, -1 adds no ownership clause and any other value acts like 0.
	 * Filter reads this only while strSavedCondition is empty. Model 10 gets a clause only for
	 * kind 3.
	 */
	private int iKind = 0;				//查询类型
										// 0:	我拥有的
										// 1：	我拥有和被共享的
										// 2：	被共享的
										// 3：	其他员工的
										// 4：	我全部下级拥有的和被共享的
	private Integer iEmployeeId = 0;			//员工ID
	/**
	 * Has two roles. For iQueryType 1 to 9 it is pasted into the clause as a column name. The
	 * numbered section branches further down compare it against "-1", "0" to "11" and "100", and
	 * those are meant to run with iQueryType left at 0, which appends nothing.
	 */
	private String strQuerySect = "";		//查找区域
										// 0：根据ID数组查询（$strQueryValue值为1##2##3格式的字符串）
										// 1：查询相关对象（$strQueryValue值为account##18格式的字符串，分别对应相关对象类型和相关对象ID）
										// 2: 根据当前模板里所有显示字段查找（$strQueryValue值为要查找的字符串）
										// 3：根据一个或多个字段查询（$strQueryValue值为字符串acc_owner##1##123##-1## 格式）
										// 4: 根据一个或多个字段的精确查询（$strQueryValue值为字符串acc_owner##1##123##-1## 格式）
										// 5：查询某天某时间段的日程安排（$strQueryValue值为日期##起始时间##结束时间格式字符串）
										// 6：查询时间段范围内的日程安排（$strQueryValue值为起始时间（yyyy-mm-dd）##结束时间（yyyy-mm-dd）字符串）
										// 7: 查找某天的相关对象
										// 8：查找有日志的相关对象，或日志之外的日程安排
										// 9：查找重要的对象
										// 10:通过添入多个域名和域值查询
										// 11:查询在某时间段的日程内的相关对象（$strQueryValue值为起始日期##结束日期##分类##属性名称##搜索类型##限制值格式字符串）
										// 100：按岗位权限级别查找员工
	private Integer iQueryType = 0;			//查找类型（enum）
										// 1：精确查找
										// 2：相对精确查找（主要为枚举类型使用）
										// 3：模糊查找
										// 4：带引号的精确查找（值为三段时附加日期范围）
										// 5：在逗号分隔的列表中查找（值为三段时附加日期范围）
										// 6：带引号的精确查找
										// 7：根据相关对象查找
										// 9：不带引号的精确查找
	private String strQueryValue = "";	
	/**
	 * DoQuery overwrites this with the clause it ran. A later Filter then skips the ownership
	 * switch, joins its query-type term with " AND ", and returns this text, a space and the new
	 * text. The effect is that a second Query narrows the first one's results.
	 */
	private String strSavedCondition = "";	//已生成的查询条件
	/**
	 * Pasted after ORDER BY as given. When it is empty each model falls back to its own default
	 * order.
	 */
	private String strSort = "";				//排序字段（字段名数组）
	/**
	 * Appended after the ORDER BY list. For models 2, 3, 4 and 10 it is appended even when strSort
	 * is empty. For model 5 it is appended only together with a non-empty strSort.
	 */
	private String strDirection = "";			//升序或者降序
	/**
	 * Fill uses this only when it contains a comma. Names are matched as ",name,", so the list
	 * needs a comma on both ends, for example ",emp_name,emp_sex,".
	 */
	private String strCols = "";				//需要显示的字段（字段名数组）
	/**
	 * Read only by DoQuery for model 5. -1 adds nothing, 0 adds sch_kind=0 and 1 adds sch_kind=1.
	 */
	private int iPosLog = -1;					//日志和日程的标志位
	//Fill函数相关
	private String strXML = "";			//从模板里读取的XML结构字符串
	/**
	 * Written by getSchedulsOnToday, getSchedulsOnWeekday and getSchedulDesc, each of which
	 * replaces the previous content. It is read back through getstrResultXML.
	 */
	private String strResultXML = "";		//函数处理的结果XML字符串

	public Models() throws Exception, ClassNotFoundException, SQLException {
		// The checked exceptions declared by the constructor come from obtaining this singleton.
		// The nested instance created in Filter section 11 goes through the same call.
		pool = connpool.getInstance();
	}
	
	//主查询函数
	public int Query() {
		//生成查询子句
		String strQC = this.Filter();
		
		// Returns 0 on success and -1 when the template is missing or the SQL fails. The rows
		// themselves are left in oQuery for Fill.
		return this.DoQuery(strQC);
	}
	
	//根据输入的参数生成查询条件的字符串
	protected String Filter() {
		// The clause is assembled in three layers: an ownership term picked by iKind and iModel, a
		// term picked by iQueryType, and a term from the strQuerySect branch. Each layer is joined
		// with " AND " only when the buffer already holds text. The clause starts with a space so
		// callers can paste it after "WHERE".
		String strQC = "";  //生成的查询子句
		StringBuffer strbufQC = new StringBuffer("");
		String[] arrstrTmp = null;
		try {
			// Loads the current employee only to get the comma-separated list of indirect
			// subordinates for kind 4. It runs on every call, and any exception it throws ends in
			// the catch blocks below.
			Employee oEmployee = new Employee(); 
			oEmployee.setiEmployeeId(this.iEmployeeId);
			oEmployee.GetById();
			String strInDirect = oEmployee.getstrIndirect();
			String[] arrInDirect = strInDirect.split(",");
			oEmployee = null;
			
			// A saved condition already carries an ownership term from the earlier call, so a
			// second one is not added.
			if(this.strSavedCondition.equals("")) {
				switch(this.iKind) {
				case -1:
					//所有对象
					break;
				case 0:
					//我拥有的
					switch(this.iModel) {
					case 2:
						strbufQC.append(" prj_owner=" + this.iEmployeeId);
						break;
					case 3:
						strbufQC.append(" acc_owner=" + this.iEmployeeId);
						break;
					case 4:
						strbufQC.append(" con_owner=" + this.iEmployeeId);
						break;
					case 5:
						strbufQC.append(" sch_owner=" + this.iEmployeeId);
						break;
					}
					break;
				case 1:
					//我拥有和被共享的
					switch(this.iModel) {
					case 2:
						// Share lists are matched with the id between commas, which requires the
						// column to store ",id,id," with commas on both ends. For employee 5,
						// ",3,5,9," matches while ",15," does not.
						strbufQC.append(" (prj_owner=" + this.iEmployeeId +
											" OR prj_shareto LIKE '%," + this.iEmployeeId + ",%')");
						break;
					case 3:
						strbufQC.append(" (acc_owner=" + this.iEmployeeId +
											" OR acc_shareto LIKE '%," + this.iEmployeeId + ",%')");
						break;
					case 4:
						strbufQC.append(" (con_owner=" + this.iEmployeeId +
											" OR con_shareto LIKE '%," + this.iEmployeeId + ",%')");
						break;
					case 5:
						strbufQC.append(" (sch_owner=" + this.iEmployeeId +
											" OR sch_shareto LIKE '%," + this.iEmployeeId + ",%')");
						break;
					}
					break;
				case 2:
					//被共享的
					switch(this.iModel) {
					case 2:
						strbufQC.append(" prj_shareto LIKE '%," + this.iEmployeeId + ",%'");
						break;
					case 3:
						strbufQC.append(" acc_shareto LIKE '%," + this.iEmployeeId + ",%'");
						break;
					case 4:
						strbufQC.append(" con_shareto LIKE '%," + this.iEmployeeId + ",%'");
						break;
					case 5:
						strbufQC.append(" sch_shareto LIKE '%," + this.iEmployeeId + ",%'");
						break;
					}
					break;
				case 3:
					//其他员工的
					switch(this.iModel) {
					case 2:
						strbufQC.append(" prj_owner<>" + this.iEmployeeId);
						break;
					case 3:
						strbufQC.append(" acc_owner<>" + this.iEmployeeId);
						break;
					case 4:
						strbufQC.append(" con_owner<>" + this.iEmployeeId);
						break;
					case 5:
						strbufQC.append(" sch_owner<>" + this.iEmployeeId);
						break;
					case 10:
						strbufQC.append(" emp_id<>" + this.iEmployeeId);
						break;
					}
					break;
				case 4:
					//全部下级拥有和被共享的
					switch(this.iModel) {
					case 2:
						strbufQC.append(" (prj_owner=" + this.iEmployeeId);
						// Adds the caller's subordinates as extra owners and skips the empty
						// pieces of the split. For employee 5 with indirect list "7,,12" this
						// yields " (prj_owner=5 OR prj_owner=7 OR prj_owner=12 OR prj_shareto LIKE
						// '%,5,%')".
						for(String obj : arrInDirect) {
							if(!obj.equals("")) {
								strbufQC.append(" OR prj_owner=" + obj);
							}
						}
						strbufQC.append(" OR prj_shareto LIKE '%," + this.iEmployeeId + ",%')");
						break;
					case 3:
						strbufQC.append(" (acc_owner=" + this.iEmployeeId);
						for(String obj : arrInDirect) {
							if(!obj.equals("")) {
								strbufQC.append(" OR acc_owner=" + obj);
							}
						}
						strbufQC.append(" OR acc_shareto LIKE '%," + this.iEmployeeId + ",%')");
						break;
					case 4:
						strbufQC.append(" (con_owner=" + this.iEmployeeId);
						for(String obj : arrInDirect) {
							if(!obj.equals("")) {
								strbufQC.append(" OR con_owner=" + obj);
							}
						}
						strbufQC.append(" OR con_shareto LIKE '%," + this.iEmployeeId + ",%')");
						break;
					case 5:
						strbufQC.append(" (sch_owner=" + this.iEmployeeId);
						for(String obj : arrInDirect) {
							if(!obj.equals("")) {
								strbufQC.append(" OR sch_owner=" + obj);
							}
						}
						strbufQC.append(" OR sch_shareto LIKE '%," + this.iEmployeeId + ",%')");
						break;
					}
					break;
				// Any kind other than -1 to 4 builds the same owner-only term as kind 0.
				default:
					//我拥有的
					switch(this.iModel) {
					case 2:
						strbufQC.append(" prj_owner=" + this.iEmployeeId);
						break;
					case 3:
						strbufQC.append(" acc_owner=" + this.iEmployeeId);
						break;
					case 4:
						strbufQC.append(" con_owner=" + this.iEmployeeId);
						break;
					case 5:
						strbufQC.append(" sch_owner=" + this.iEmployeeId);
						break;
					}
					break;
				}
			}
			
			// Uses a lone space when nothing precedes the term, so the clause never begins with
			// AND. With an ownership term present, type 3 on acc_name with value x gives "
			// acc_owner=5 AND acc_name LIKE '%x%'".
			String strAnd = strbufQC.toString().equals("") && this.strSavedCondition.equals("") ? " " : " AND ";
			// Types 1, 2 and 9 compare strQuerySect to the value without quotes, so the value must
			// be a SQL literal or an expression. Types 4, 6 and 7 quote the value. Type 8 and any
			// unlisted type add nothing here.
			if(this.iQueryType == 1 || this.iQueryType == 2) {
				//精确查找和相对精确查找
				strbufQC.append(strAnd + this.strQuerySect + "=" + this.strQueryValue);
			} else if (this.iQueryType == 3) {
				//模糊查找
				strbufQC.append(strAnd + this.strQuerySect + " LIKE '%" + this.strQueryValue + "%'");
			} else if (this.iQueryType == 4) {
				// A three-part value is read as value##from##to and adds a sch_date range. With
				// sect sch_class and value "3##d1##d2" the result is " sch_class='3' AND
				// sch_date>='d1' AND sch_date<='d2'". Any other number of parts quotes the whole
				// string.
				if (this.strQueryValue.split("##").length == 3) {
					arrstrTmp = this.strQueryValue.split("##");
					strbufQC.append(strAnd + this.strQuerySect + "='" + arrstrTmp[0] + "' AND sch_date>='" + arrstrTmp[1] + "' AND sch_date<='" + arrstrTmp[2] + "'");
				} else {
					strbufQC.append(strAnd + this.strQuerySect + "='" + this.strQueryValue + "'");
				}
			} else if (this.iQueryType == 5) {
				// Tests membership in a comma-wrapped list column, for example " sch_with LIKE
				// '%,7,%'". A three-part value adds the same sch_date range as type 4.
				if (this.strQueryValue.split("##").length == 3) {
					arrstrTmp = this.strQueryValue.split("##");
					strbufQC.append(strAnd + this.strQuerySect + " LIKE '%," + arrstrTmp[0] + ",%' AND sch_date>='" + arrstrTmp[1] + "' AND sch_date<='" + arrstrTmp[2] + "'");
				} else {
					strbufQC.append(strAnd + this.strQuerySect + " LIKE '%," + this.strQueryValue + ",%'");
				}
			} else if (this.iQueryType == 6) {
				strbufQC.append(strAnd + this.strQuerySect + "='" + this.strQueryValue + "'");
			} else if (this.iQueryType == 7) {
				//查找相关对象
				strbufQC.append(strAnd + this.strQuerySect + "='" + this.strQueryValue + "'");
			} else if (this.iQueryType == 9) {
				strbufQC.append(strAnd + this.strQuerySect + "=" + this.strQueryValue);
			}
			
			//查询区域为-1时，生成不匹配任何对象的条件
			if(strQuerySect.equals("-1")) {
				// Appends to whatever the ownership and query-type layers produced. Models outside
				// 2, 3, 4, 5 and 10 get nothing, so the section has no effect for them.
				switch(this.iModel) {
				case 2:	
					if(!strbufQC.toString().equals("")) {
						strbufQC.append(" AND prj_id=-1");
					} else {
						strbufQC.append(" prj_id=-1");
					}
					break;
				case 3:
					if(!strbufQC.toString().equals("")) {
						strbufQC.append(" AND acc_id=-1");
					} else {
						strbufQC.append(" acc_id=-1");
					}
					break;
				case 4:
					if(!strbufQC.toString().equals("")) {
						strbufQC.append(" AND con_id=-1");
					} else {
						strbufQC.append(" con_id=-1");
					}
					break;
				case 5:
					if(!strbufQC.toString().equals("")) {
						strbufQC.append(" AND sch_id=-1");
					} else {
						strbufQC.append(" sch_id=-1");
					}
					break;
				case 10:
					if(!strbufQC.toString().equals("")) {
						strbufQC.append(" AND emp_id=-1");
					} else {
						strbufQC.append(" emp_id=-1");
					}
					break;
				}
			} else if (strQuerySect.equals("0")) {
				// Builds an OR list of ids from a "##"-separated value, skipping empty pieces. For
				// model 3, "1##2##3" becomes "( acc_id=1 OR acc_id=2 OR acc_id=3)". When no piece
				// survives the list stays "()", and the else branch below substitutes the id=-1
				// term.
				arrstrTmp = this.strQueryValue.split("##");
				StringBuffer strbufObjectIDs = new StringBuffer("(");
				switch(this.iModel) {
				case 2:	
					for(int i=0; i<arrstrTmp.length; i++) {
						if(!arrstrTmp[i].equals("")) {
							if(!strbufObjectIDs.toString().equals("(")) {
								strbufObjectIDs.append(" OR prj_id=" + arrstrTmp[i]);
							} else {
								strbufObjectIDs.append(" prj_id=" + arrstrTmp[i]);
							}
						}
					}
					break;
				case 3:
					for(int i=0; i<arrstrTmp.length; i++) {
						if(!arrstrTmp[i].equals("")) {
							if(!strbufObjectIDs.toString().equals("(")) {
								strbufObjectIDs.append(" OR acc_id=" + arrstrTmp[i]);
							} else {
								strbufObjectIDs.append(" acc_id=" + arrstrTmp[i]);
							}
						}
					}
					break;
				case 4:
					for(int i=0; i<arrstrTmp.length; i++) {
						if(!arrstrTmp[i].equals("")) {
							if(!strbufObjectIDs.toString().equals("(")) {
								strbufObjectIDs.append(" OR con_id=" + arrstrTmp[i]);
							} else {
								strbufObjectIDs.append(" con_id=" + arrstrTmp[i]);
							}
						}
					}
					break;
				case 5:
					for(int i=0; i<arrstrTmp.length; i++) {
						if(!arrstrTmp[i].equals("")) {
							if(!strbufObjectIDs.toString().equals("(")) {
								strbufObjectIDs.append(" OR sch_id=" + arrstrTmp[i]);
							} else {
								strbufObjectIDs.append(" sch_id=" + arrstrTmp[i]);
							}
						}
					}
					break;
				case 10:
					for(int i=0; i<arrstrTmp.length; i++) {
						if(!arrstrTmp[i].equals("")) {
							if(!strbufObjectIDs.toString().equals("(")) {
								strbufObjectIDs.append(" OR emp_id=" + arrstrTmp[i]);
							} else {
								strbufObjectIDs.append(" emp_id=" + arrstrTmp[i]);
							}
						}
					}
					break;
				}
				strbufObjectIDs.append(")");
				if (!strbufObjectIDs.toString().equals("()")) {
					// Joins the id list to an earlier term with AND, or uses it alone.
					strbufQC.append((strbufQC.toString().equals("") ? "" : " AND ") + strbufObjectIDs.toString());
				} else {
					switch(this.iModel) {
					case 2:	
						if(!strbufQC.toString().equals("")) {
							strbufQC.append(" AND prj_id=-1");
						} else {
							strbufQC.append(" prj_id=-1");
						}
						break;
					case 3:
						if(!strbufQC.toString().equals("")) {
							strbufQC.append(" AND acc_id=-1");
						} else {
							strbufQC.append(" acc_id=-1");
						}
						break;
					case 4:
						if(!strbufQC.toString().equals("")) {
							strbufQC.append(" AND con_id=-1");
						} else {
							strbufQC.append(" con_id=-1");
						}
						break;
					case 5:
						if(!strbufQC.toString().equals("")) {
							strbufQC.append(" AND sch_id=-1");
						} else {
							strbufQC.append(" sch_id=-1");
						}
						break;
					case 10:
						if(!strbufQC.toString().equals("")) {
							strbufQC.append(" AND emp_id=-1");
						} else {
							strbufQC.append(" emp_id=-1");
						}
						break;
					}
				}
			} else if (strQuerySect.equals("1")) {
				// Expects exactly "type##id". Any other count, or a type the current model does
				// not handle, leaves the clause unchanged.
				arrstrTmp = this.strQueryValue.split("##");
				// Remembers the clause length before the subquery goes in. The insert below then
				// puts " AND" between the earlier text and the new term.
				int iLen = strbufQC.length();
				if(arrstrTmp.length == 2) {
					switch(this.iModel) {
					case 2:	
						if(arrstrTmp[0].equals("account")) {
							strbufQC.append(" prj_id IN (SELECT prj_id FROM accounts_projects WHERE acc_id=" + arrstrTmp[1] + ")");
						} else if(arrstrTmp[0].equals("contact")) {
							strbufQC.append(" prj_id IN (SELECT prj_id FROM projects_contacts WHERE con_id=" + arrstrTmp[1] + ")");
						} else if(arrstrTmp[0].equals("scheduls")) {
							strbufQC.append(" prj_id IN (SELECT prj_id FROM projects_scheduls WHERE sch_id=" + arrstrTmp[1] + ")");
						}
						break;
					case 3:
						if(arrstrTmp[0].equals("project")) {
							strbufQC.append(" acc_id IN (SELECT acc_id FROM accounts_projects WHERE prj_id=" + arrstrTmp[1] + ")");
						} else if(arrstrTmp[0].equals("scheduls")) {
							strbufQC.append(" acc_id IN (SELECT acc_id FROM accounts_scheduls WHERE sch_id=" + arrstrTmp[1] + ")");
						}
						break;
					case 4:
						if(arrstrTmp[0].equals("project")) {
							strbufQC.append(" con_id IN (SELECT con_id FROM projects_contacts WHERE prj_id=" + arrstrTmp[1] + ")");
						} else if(arrstrTmp[0].equals("account")) {
							// Contacts link to an account through their own con_acc_id column, so
							// no link table is needed here.
							strbufQC.append(" con_acc_id=" + arrstrTmp[1]);
						} else if(arrstrTmp[0].equals("scheduls")) {
							strbufQC.append(" con_id IN (SELECT con_id FROM contacts_scheduls WHERE sch_id=" + arrstrTmp[1] + ")");
						}
						break;
					case 5:
						if(arrstrTmp[0].equals("project")) {
							strbufQC.append(" sch_id IN (SELECT sch_id FROM projects_scheduls WHERE prj_id=" + arrstrTmp[1] + ")");
						} else if(arrstrTmp[0].equals("account")) {
							strbufQC.append(" sch_id IN (SELECT sch_id FROM accounts_scheduls WHERE acc_id=" + arrstrTmp[1] + ")");
						} else if(arrstrTmp[0].equals("contact")) {
							strbufQC.append(" sch_id IN (SELECT sch_id FROM contacts_scheduls WHERE con_id=" + arrstrTmp[1] + ")");
						}
						break;
					}
					// The AND is inserted only when there was earlier text and something was
					// actually appended. For " acc_owner=5" (length 12) followed by " acc_id IN
					// (...)", the insert at 12 gives " acc_owner=5 AND acc_id IN (...)".
					if (iLen > 0 && strbufQC.length() > iLen) {
						strbufQC.insert(iLen, " AND");
					}
				}
			} else if (strQuerySect.equals("2")) {
				//用输入的数据，查找模板内所有的搜索域
				if (this.iModel != 10) {
					// Searches the value against every template field that belongs to this model.
					// Fields are joined with OR inside one parenthesis, and the group is joined to
					// the rest with AND.
					Setting oSetting = null;
					StringBuffer strbufFields = new StringBuffer("(");
					if(this.strXML.equals("")) {
						oSetting = new Setting();
						// A missing template is logged, but the code continues with whatever
						// getstrResultXML returns. If that text fails to parse, the catch blocks
						// reduce the clause to " 1=0".
						if (oSetting.GetATemplet(this.iTempletId, this.iModel, 0) == -1) {
							this.AddErr("Filter失败，原因可能是模版不存在！");
							Tools.PrintDebug("Models.Filter失败，原因可能是模版不存在！");
						}
						this.strXML = oSetting.getstrResultXML();
					}
					DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
					//禁止解析外部实体
					dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					DocumentBuilder parser = dbfactory.newDocumentBuilder();
					// The template is stored without an XML declaration, so one is prepended.
					// Every child node of the root has its object, name and datatype attributes
					// read, so the template must contain only element children, with no whitespace
					// text between them.
					Document doc = parser.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + this.strXML)));
					Element root = doc.getDocumentElement();
					NodeList fields = root.getChildNodes();
					fields.getLength(); 
					if(fields != null) {
						for(int i=0; i<fields.getLength(); i++) {
							Node field = fields.item(i);
							String fobject = field.getAttributes().getNamedItem("object").getNodeValue();
							
							if (fobject.equals(String.valueOf(this.iModel))) {
								String fname = field.getAttributes().getNamedItem("name").getNodeValue();
								String fdatatype = field.getAttributes().getNamedItem("datatype").getNodeValue();
								// Repairs a value whose UTF-8 bytes were read as ISO-8859-1. A
								// Chinese character arrives as three Latin-1 characters and
								// decodes back to one, so the decoded string is shorter and
								// replaces strQueryValue. Plain ASCII keeps the same length and is
								// left as is.
								String strUtf8Value = new String(this.strQueryValue.getBytes("ISO-8859-1"),"UTF-8");
								this.strQueryValue = (this.strQueryValue.length()>strUtf8Value.length())?strUtf8Value:this.strQueryValue;
								// Backslashes are escaped and single quotes doubled before the
								// value goes inside quoted LIKE and equality literals. Numeric
								// fields use the raw value only after Tools.IsNumeric accepts it.
								String strText = this.strQueryValue.replace("\\", "\\\\").replace("'", "''");
								// Datatype codes follow the template: 1 and 2 integers, 3, 4, 5
								// and 8 strings, 6 dates, 7 times. Owner and share-list columns
								// are skipped, so searching by a number or by text cannot match
								// them.
								if (fdatatype.equals("1") || fdatatype.equals("2")) {
									//整型或短整型
									//避免所属人字段被查询
									if (!fname.equals("prj_owner") && !fname.equals("acc_owner") && !fname.equals("con_owner") && !fname.equals("sch_owner")) {
										if (Tools.IsNumeric(this.strQueryValue)) {
											if (strbufFields.toString().equals("(")) {
												strbufFields.append(" " + fname + "=" + this.strQueryValue);
											} else {
												strbufFields.append(" OR " + fname + "=" + this.strQueryValue);
											}
										}
									}

								} else if (fdatatype.equals("3") || fdatatype.equals("4") || fdatatype.equals("5") || fdatatype.equals("8")) {
									//长字符串、中字符串、短字符串和能粘贴的长字符串
									//避免共享人字段被查询
									if (!fname.equals("prj_shareto") && !fname.equals("acc_shareto") && !fname.equals("con_shareto") && !fname.equals("sch_shareto")) {
										if (strbufFields.toString().equals("(")) {
											strbufFields.append(" " + fname + " LIKE '%" + strText + "%'");
										} else {
											strbufFields.append(" OR " + fname + " LIKE '%" + strText + "%'");
										}
									}									
								} else if (fdatatype.equals("6")) {
									//日期
									if (Tools.IsDate(this.strQueryValue, "yyyy-MM-dd")) {
										if (strbufFields.toString().equals("(")) {
											strbufFields.append(" " + fname + "='" + strText + "'");
										} else {
											strbufFields.append(" OR " + fname + "='" + strText + "'");
										}
									}
								} else if (fdatatype.equals("7")) {
									//时间
									if (Tools.IsDate(this.strQueryValue, "HH:mm:ss")) {
										if (strbufFields.toString().equals("(")) {
											strbufFields.append(" " + fname + "='" + strText + "'");
										} else {
											strbufFields.append(" OR " + fname + "='" + strText + "'");
										}
									}
								}
							}
							field = null;
						}
						fields = null;
						root = null;
						doc = null;
						parser = null;
						dbfactory = null;
					}
					strbufFields.append(")");
					// "()" means no field accepted the value. In that case nothing is appended and
					// the result is limited only by the earlier layers.
					if (!strbufFields.toString().equals("()")) {
						if (strbufQC.toString().equals("")) {
							strbufQC.append(strbufFields.toString());
						} else {
							strbufQC.append(" AND " + strbufFields.toString());
						}
					}
				} else {
					// Employees have no template here. The value is matched against emp_name, and
					// against emp_age when it is numeric. The parenthesis opened in either append
					// is closed after the optional age term.
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" (emp_name LIKE '%" + this.strQueryValue.replace("\\", "\\\\").replace("'", "''") + "%'");
					} else {
						strbufQC.append(" AND " + "(emp_name LIKE '%" + this.strQueryValue.replace("\\", "\\\\").replace("'", "''") + "%'");
					}
					if (Tools.IsNumeric(this.strQueryValue)) {
						strbufQC.append(" OR emp_age=" + this.strQueryValue);
					}
					strbufQC.append(")");
				}
			} else if (strQuerySect.equals("3")) {
				// Reads "name##value" pairs and ANDs unquoted equalities.
				// "acc_owner##1##acc_class##4" gives "acc_owner=1 AND acc_class=4". An odd number
				// of pieces adds nothing; split drops trailing empty pieces, so a trailing "##"
				// does not count.
				arrstrTmp = this.strQueryValue.split("##");
				if (arrstrTmp.length % 2 == 0) {
					for(int i=0; i<arrstrTmp.length; i+=2) {
						if (strbufQC.toString().equals("")) {
							strbufQC.append(arrstrTmp[i] + "=" + arrstrTmp[i+1]);
						} else {
							strbufQC.append(" AND " + arrstrTmp[i] + "=" + arrstrTmp[i+1]);
						}
					}
				}
			} else if (strQuerySect.equals("4")) {
				// Same pairing as section 3, but each value is wrapped in single quotes for string
				// columns.
				arrstrTmp = this.strQueryValue.split("##");
				if (arrstrTmp.length % 2 == 0) {
					for(int i=0; i<arrstrTmp.length; i+=2) {
						if (strbufQC.toString().equals("")) {
							strbufQC.append(arrstrTmp[i] + "='" + arrstrTmp[i+1] + "'");
						} else {
							strbufQC.append(" AND " + arrstrTmp[i] + "='" + arrstrTmp[i+1] + "'");
						}
					}
				}
			} else if (strQuerySect.equals("5")) {
				//精确查询某天的日程安排
				arrstrTmp = this.strQueryValue.split("##");
				// Needs exactly date##start##end and restricts to that date between the two
				// sch_time bounds. Any other count adds nothing.
				if (arrstrTmp.length == 3) {
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" sch_date='" + arrstrTmp[0] + "' AND sch_time>='" + arrstrTmp[1] + "' AND sch_time<='" + arrstrTmp[2] + "'");
					} else {
						strbufQC.append(" AND  sch_date='" + arrstrTmp[0] + "' AND sch_time>='" + arrstrTmp[1] + "' AND sch_time<='" + arrstrTmp[2] + "'");
					}
				}
			} else if (strQuerySect.equals("6")) {
				//查询某时间段范围内的日程安排
				arrstrTmp = this.strQueryValue.split("##");
				// Needs exactly from##to and compares sch_date against both bounds.
				if (arrstrTmp.length == 2) {
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" sch_date>='" + arrstrTmp[0] + "' AND sch_date<='" + arrstrTmp[1] + "'");
					} else {
						strbufQC.append(" AND  sch_date>='" + arrstrTmp[0] + "' AND sch_date<='" + arrstrTmp[1] + "'");
					}
				}
			} else if (strQuerySect.equals("7")) {
				//查询某天有日程安排所有相关对象
				if (this.iModel == 2) {
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" prj_id IN (SELECT prj_id FROM projects_scheduls WHERE sch_id IN (SELECT sch_id FROM scheduls WHERE sch_date='" 
								+ this.strQueryValue + "'))");
					} else {
						strbufQC.append(" AND prj_id IN (SELECT prj_id FROM projects_scheduls WHERE sch_id IN (SELECT sch_id FROM scheduls WHERE sch_date='" 
								+ this.strQueryValue + "'))");
					}					
				} else if (this.iModel == 3) {
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" acc_id IN (SELECT acc_id FROM accounts_scheduls WHERE sch_id IN (SELECT sch_id FROM scheduls WHERE sch_date='" 
								+ this.strQueryValue + "'))");
					} else {
						strbufQC.append(" AND acc_id IN (SELECT acc_id FROM accounts_scheduls WHERE sch_id IN (SELECT sch_id FROM scheduls WHERE sch_date='" 
								+ this.strQueryValue + "'))");
					}					
				} else if (this.iModel == 4) {
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" con_id IN (SELECT con_id FROM contacts_scheduls WHERE sch_id IN (SELECT sch_id FROM scheduls WHERE sch_date='" 
								+ this.strQueryValue + "'))");
					} else {
						strbufQC.append(" AND con_id IN (SELECT con_id FROM contacts_scheduls WHERE sch_id IN (SELECT sch_id FROM scheduls WHERE sch_date='" 
								+ this.strQueryValue + "'))");
					}					
				}
			} else if (strQuerySect.equals("8")) {
				// In this file, scheduls rows with sch_kind=1 are read as postils whose
				// sch_postil_log holds a parent sch_id. For models 2 to 4 this section therefore
				// keeps objects linked to such rows, and for model 5 it keeps rows that are not
				// their own postil target.
				if (this.iModel == 2) {
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" prj_id IN (SELECT prj_id FROM projects_scheduls WHERE sch_id IN (SELECT sch_id FROM scheduls WHERE sch_kind=1))");
					} else {
						strbufQC.append(" AND prj_id IN (SELECT prj_id FROM projects_scheduls WHERE sch_id IN (SELECT sch_id FROM scheduls WHERE sch_kind=1))");
					}					
				} else if (this.iModel == 3) {
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" acc_id IN (SELECT acc_id FROM accounts_scheduls WHERE sch_id IN (SELECT sch_id FROM scheduls WHERE sch_kind=1))");
					} else {
						strbufQC.append(" AND acc_id IN (SELECT acc_id FROM accounts_scheduls WHERE sch_id IN (SELECT sch_id FROM scheduls WHERE sch_kind=1))");
					}					
				} else if (this.iModel == 4) {
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" con_id IN (SELECT con_id FROM contacts_scheduls WHERE sch_id IN (SELECT sch_id FROM scheduls WHERE sch_kind=1))");
					} else {
						strbufQC.append(" AND con_id IN (SELECT con_id FROM contacts_scheduls WHERE sch_id IN (SELECT sch_id FROM scheduls WHERE sch_kind=1))");
					}					
				} else if (this.iModel == 5) {
					//筛选出不属于日志范畴的日程
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" sch_id<>sch_postil_log");
					} else {
						strbufQC.append(" AND sch_id<>sch_postil_log");
					}					
				}
			} else if (strQuerySect.equals("9")) {
				//按重要程度筛选对象
				if (this.iModel == 2) {
					// Keeps objects the current employee has listed in important_objects for the
					// current model. The model code is stored in obj_model.
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" prj_id IN (SELECT obj_id FROM important_objects WHERE emp_id=" + this.iEmployeeId + " AND obj_model=" + this.iModel + ")");
					} else {
						strbufQC.append(" AND prj_id IN (SELECT obj_id FROM important_objects WHERE emp_id=" + this.iEmployeeId + " AND obj_model=" + this.iModel + ")");
					}					
				} else if (this.iModel == 3) {
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" acc_id IN (SELECT obj_id FROM important_objects WHERE emp_id=" + this.iEmployeeId + " AND obj_model=" + this.iModel + ")");
					} else {
						strbufQC.append(" AND acc_id IN (SELECT obj_id FROM important_objects WHERE emp_id=" + this.iEmployeeId + " AND obj_model=" + this.iModel + ")");
					}					
				} else if (this.iModel == 4) {
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" con_id IN (SELECT obj_id FROM important_objects WHERE emp_id=" + this.iEmployeeId + " AND obj_model=" + this.iModel + ")");
					} else {
						strbufQC.append(" AND con_id IN (SELECT obj_id FROM important_objects WHERE emp_id=" + this.iEmployeeId + " AND obj_model=" + this.iModel + ")");
					}					
				} else if (this.iModel == 5) {
					//重要的日程
					if (strbufQC.toString().equals("")) {
						strbufQC.append(" sch_id IN (SELECT obj_id FROM important_objects WHERE emp_id=" + this.iEmployeeId + " AND obj_model=" + this.iModel + ")");
					} else {
						strbufQC.append(" AND sch_id IN (SELECT obj_id FROM important_objects WHERE emp_id=" + this.iEmployeeId + " AND obj_model=" + this.iModel + ")");
					}					
				}				
			} else if (strQuerySect.equals("10")) {
				//复杂的查询子句结构
				StringBuffer strbufSect = new StringBuffer("");
				// The value has three "@@" parts: field names, values and owner ids. Fewer parts
				// make an index fail and the catch blocks reduce the clause to " 1=0".
				String strCondiNames = this.strQueryValue.split("@@")[0];
				String strCondiValues = this.strQueryValue.split("@@")[1];
				String strCondiEmps = this.strQueryValue.split("@@")[2];
				String[] arrstrCondiNames = strCondiNames.split("##");
				// The limit -1 keeps empty entries, so values stay aligned with names by index
				// even when a field was left blank.
				String[] arrstrCondiValues = strCondiValues.split("##",-1);
				String[] arrstrCondiEmps = strCondiEmps.split(",");
				Setting oSetting = new Setting();
				for (int i=0; i<arrstrCondiNames.length; i++) {
					// Looks up each field's datatype by name through Setting. A result that is not
					// an integer throws NumberFormatException and ends in the " 1=0" fallback.
					int iDatatype = Integer.parseInt(oSetting.GetFieldByName(arrstrCondiNames[i], "datatype"));
					switch(iDatatype) {
					case 1:
					case 2:
						//整型或短整型
						if (!arrstrCondiValues[i].equals("") &&
								!arrstrCondiValues[i].equals(",")) {
							// A range "lo,hi" with one side missing copies the other side. ",10"
							// splits to ["", "10"] and becomes "10,10", and "5," becomes "5,5". A
							// value with no comma has no index 1 and falls to the " 1=0" fallback.
							if (arrstrCondiValues[i].split(",",-1)[0].equals("")) {
								arrstrCondiValues[i] = arrstrCondiValues[i].split(",",-1)[1] + arrstrCondiValues[i];
							}
							if (arrstrCondiValues[i].split(",",-1)[1].equals("")) {
								arrstrCondiValues[i] = arrstrCondiValues[i] + arrstrCondiValues[i].split(",",-1)[0];
							}							
							if (Tools.IsNumeric(arrstrCondiValues[i].split(",",-1)[0]) &&
									Tools.IsNumeric(arrstrCondiValues[i].split(",",-1)[1])) {
								if (strbufQC.toString().equals("")) {
									strbufQC.append(" (" + arrstrCondiNames[i] + ">=" + arrstrCondiValues[i].split(",")[0] + 
											" AND " + arrstrCondiNames[i] + "<=" + arrstrCondiValues[i].split(",")[1] + ")");
								} else {
									strbufQC.append(" AND (" + arrstrCondiNames[i] + ">=" + arrstrCondiValues[i].split(",")[0] + 
											" AND " + arrstrCondiNames[i] + "<=" + arrstrCondiValues[i].split(",")[1] + ")");
								}								
							}
						}
						break;
					case 3:
					case 8:
						//长字符串和能粘贴的长字符串
						if (!arrstrCondiValues[i].equals("")) {
							if (strbufQC.toString().equals("")) {
								strbufQC.append(" (" + arrstrCondiNames[i] + " LIKE '%" + arrstrCondiValues[i] + "%')");
							} else {
								strbufQC.append(" AND (" + arrstrCondiNames[i] + " LIKE '%" + arrstrCondiValues[i] + "%')");
							}
						}
						break;
					case 4:
					case 5:
						//短字符串和中字符串
						if (!arrstrCondiValues[i].equals("") && !arrstrCondiValues[i].equals(",")) {
							if (!strbufQC.toString().equals("")) {
								strbufQC.append(" AND (");
							} else {
								strbufQC.append(" (");
							}
							StringBuffer strbufTemp = new StringBuffer();
							for(String obj : arrstrCondiValues[i].split(",")) {
								if (!obj.equals("")) {
									if (strbufTemp.toString().equals("")) {
										strbufTemp.append(arrstrCondiNames[i] + "='" + obj + "'");
									} else {
										strbufTemp.append(" OR " + arrstrCondiNames[i] + "='" + obj + "'");
									}
								}
							}
							strbufQC.append(strbufTemp.toString());
							strbufQC.append(")");
						}
						break;
					case 6:
						//日期
						if (!arrstrCondiValues[i].equals("") &&
								!arrstrCondiValues[i].equals(",")) {
							// Dates use the same range completion as integers, then compare quoted
							// yyyy-MM-dd strings. Both ends must pass Tools.IsDate, or the field
							// is skipped.
							if (arrstrCondiValues[i].split(",",-1)[0].equals("")) {
								arrstrCondiValues[i] = arrstrCondiValues[i].split(",",-1)[1] + arrstrCondiValues[i];
							}
							if (arrstrCondiValues[i].split(",",-1)[1].equals("")) {
								arrstrCondiValues[i] = arrstrCondiValues[i] + arrstrCondiValues[i].split(",",-1)[0];
							}
							if (Tools.IsDate(arrstrCondiValues[i].split(",",-1)[0],"yyyy-MM-dd") &&
									Tools.IsDate(arrstrCondiValues[i].split(",",-1)[1],"yyyy-MM-dd")) {
								if (strbufQC.toString().equals("")) {
									strbufQC.append(" (" + arrstrCondiNames[i] + ">='" + arrstrCondiValues[i].split(",")[0] + 
											"' AND " + arrstrCondiNames[i] + "<='" + arrstrCondiValues[i].split(",")[1] + "')");
								} else {
									strbufQC.append(" AND (" + arrstrCondiNames[i] + ">='" + arrstrCondiValues[i].split(",")[0] + 
											"' AND " + arrstrCondiNames[i] + "<='" + arrstrCondiValues[i].split(",")[1] + "')");
								}								
							}
						}
						break;
					case 7:
						//时间
						if (!arrstrCondiValues[i].equals("") &&
								!arrstrCondiValues[i].equals(",")) {
							if (arrstrCondiValues[i].split(",",-1)[0].equals("")) {
								arrstrCondiValues[i] = arrstrCondiValues[i].split(",",-1)[1] + arrstrCondiValues[i];
							}
							if (arrstrCondiValues[i].split(",",-1)[1].equals("")) {
								arrstrCondiValues[i] = arrstrCondiValues[i] + arrstrCondiValues[i].split(",",-1)[0];
							}							
							if (Tools.IsDate(arrstrCondiValues[i].split(",",-1)[0],"HH:mm:ss") &&
									Tools.IsDate(arrstrCondiValues[i].split(",",-1)[1],"HH:mm:ss")) {
								if (strbufQC.toString().equals("")) {
									strbufQC.append(" (" + arrstrCondiNames[i] + ">='" + arrstrCondiValues[i].split(",")[0] + 
											"' AND " + arrstrCondiNames[i] + "<='" + arrstrCondiValues[i].split(",")[1] + "')");
								} else {
									strbufQC.append(" AND (" + arrstrCondiNames[i] + ">='" + arrstrCondiValues[i].split(",")[0] + 
											"' AND " + arrstrCondiNames[i] + "<='" + arrstrCondiValues[i].split(",")[1] + "')");
								}								
							}
						}
						break;
					case 9:
						//小数
						if (!arrstrCondiValues[i].equals("") &&
								Tools.IsNumeric(arrstrCondiValues[i])) {
							if (strbufQC.toString().equals("")) {
								strbufQC.append(" (" + arrstrCondiNames[i] + "=" + arrstrCondiValues[i] + ")");
							} else {
								strbufQC.append(" AND (" + arrstrCondiNames[i] + "=" + arrstrCondiValues[i] + ")");
							}
						}
						break;
					case 10:
						//日期与时间
						if (!arrstrCondiValues[i].equals("") &&
								!arrstrCondiValues[i].equals(",")) {
							if (arrstrCondiValues[i].split(",",-1)[0].equals("")) {
								arrstrCondiValues[i] = arrstrCondiValues[i].split(",",-1)[1] + arrstrCondiValues[i];
							}
							if (arrstrCondiValues[i].split(",",-1)[1].equals("")) {
								arrstrCondiValues[i] = arrstrCondiValues[i] + arrstrCondiValues[i].split(",",-1)[0];
							}							
							if (Tools.IsDate(arrstrCondiValues[i].split(",",-1)[0],"yyyy-MM-dd HH:mm:ss") &&
									Tools.IsDate(arrstrCondiValues[i].split(",",-1)[1],"yyyy-MM-dd HH:mm:ss")) {
								if (strbufQC.toString().equals("")) {
									strbufQC.append(" (" + arrstrCondiNames[i] + ">='" + arrstrCondiValues[i].split(",")[0] + 
											"' AND " + arrstrCondiNames[i] + "<='" + arrstrCondiValues[i].split(",")[1] + "')");
								} else {
									strbufQC.append(" AND (" + arrstrCondiNames[i] + ">='" + arrstrCondiValues[i].split(",")[0] + 
											"' AND " + arrstrCondiNames[i] + "<='" + arrstrCondiValues[i].split(",")[1] + "')");
								}								
							}
						}
						break;
					}
				}
				// After the field terms, an OR of owner equalities is appended unconditionally.
				// For model 4, owner ids "3,,8" give " AND (con_owner=3 OR con_owner=8)".
				StringBuffer strbufTemp = new StringBuffer();
				String strTargetField = "";
				if (!strbufQC.toString().equals("")) {
					strbufQC.append(" AND (");
				} else {
					strbufQC.append(" (");
				}
				switch(this.iModel) {
				case 2:
					strTargetField = "prj_owner";
					break;
				case 3:
					strTargetField = "acc_owner";
					break;
				case 4:
					strTargetField = "con_owner";
					break;
				case 5:
					strTargetField = "sch_owner";
					break;
				}
				for (String obj : arrstrCondiEmps) {
					if (!obj.equals("")) {
						if (strbufTemp.toString().equals("")) {
							strbufTemp.append(strTargetField + "=" + obj);
						} else {
							strbufTemp.append(" OR " + strTargetField + "=" + obj);
						}
					}
				}
				strbufQC.append(strbufTemp.toString());			
				strbufQC.append(")");
			} else if (strQuerySect.equals("11")) {
				//类似于从项目${project}查找相关日程但附有查询子句一样
				strQueryValue += " ";
				arrstrTmp = this.strQueryValue.split("##");
				//开始日期##结束日期##事件分类##
				//属性名称##搜索类型##限制值##
				if (arrstrTmp.length == 6) {
					//生成另外一个模型中的查询子句
					String strTmpCondi = null;
					// A second Models on model 5 builds the schedule condition from pieces 2 to 5:
					// kind, section, query type and value. That condition is nested inside the
					// date-ranged subquery below. If the inner Filter fails, its " 1=0" makes the
					// subquery match nothing.
					Models oTmpObjects = new Models();						
					oTmpObjects.setiEmployeeId(this.iEmployeeId);
					oTmpObjects.setiModel(5);
					oTmpObjects.setiKind(Integer.parseInt(arrstrTmp[2]));
					oTmpObjects.setstrQuerySect(arrstrTmp[3]);
					oTmpObjects.setiQueryType(Integer.parseInt(arrstrTmp[4]));
					oTmpObjects.setstrQueryValue(arrstrTmp[5].trim());
					strTmpCondi = oTmpObjects.Filter();
					oTmpObjects = null;			
					
					//生成总体的查询字句
					if (!strbufQC.toString().equals("")) {
						strbufQC.append(" AND ");
					}
					switch(this.iModel) {
					case 2:
						//根据项目${prj_id}查找相关日程
						strbufQC.append(" prj_id IN (SELECT prj_id FROM projects_scheduls WHERE sch_id IN " +
								"(SELECT sch_id FROM scheduls WHERE sch_date>='" + arrstrTmp[0] + "' AND " +
										"sch_date<='" + arrstrTmp[1] + "' AND (" + strTmpCondi + ")))");
						break;
					case 3:
						strbufQC.append(" acc_id IN (SELECT acc_id FROM accounts_scheduls WHERE sch_id IN " +
								"(SELECT sch_id FROM scheduls WHERE sch_date>='" + arrstrTmp[0] + "' AND " +
									"sch_date<='" + arrstrTmp[1] + "' AND (" + strTmpCondi + ")))");
						break;
					case 4:
						strbufQC.append(" con_id IN (SELECT con_id FROM contacts_scheduls WHERE sch_id IN " +
								"(SELECT sch_id FROM scheduls WHERE sch_date>='" + arrstrTmp[0] + "' AND " +
								"sch_date<='" + arrstrTmp[1] + "' AND (" + strTmpCondi + ")))");
						break;
					}
				}
			} else if (strQuerySect.equals("100")) {
				//按岗位权限级别筛选员工
				String strTmpIndex = null;
				// A non-empty value is an option id. The index of that option caps opt_index, the
				// column DoQuery's model-10 join brings in from options.
				if(!this.strQueryValue.equals("")) {
					Option oTmpObject = new Option();
					oTmpObject.setiOptionId(Integer.valueOf(this.strQueryValue));
					oTmpObject.GetById();
					strTmpIndex = oTmpObject.getiIndex().toString();
					oTmpObject = null;
				} else {
					//未指定岗位时使用默认的权限级别
					strTmpIndex = "256";
				}
				if (strbufQC.toString().equals("")) {
					strbufQC.append(" emp_system=0 AND opt_index<=" + strTmpIndex);
				} else {
					strbufQC.append(" AND emp_system=0 AND opt_index<=" + strTmpIndex);
				}
				// Excludes the current employee from the list when an id is set.
				if (this.iEmployeeId != 0) {
					strbufQC.append(" AND emp_id<>" + this.iEmployeeId);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			// On any failure, whatever was built so far is dropped for " 1=0", so the query
			// returns no rows rather than running a half-built condition. The error is logged and
			// also recorded in strErrMsg.
			strbufQC = new StringBuffer(" 1=0");
			this.AddErr(ConfigBean.getStringValue("cm_APPNAME") + 
					" - " + "Models.Filter失败，原因可能是" + e);
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + 
					" - " + "Models.Filter失败，原因可能是" + e);
		} catch (SQLException e) {
			e.printStackTrace();
			strbufQC = new StringBuffer(" 1=0");
			this.AddErr(ConfigBean.getStringValue("cm_APPNAME") + 
					" - " + "Models.Filter失败，原因可能是" + e);
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + 
					" - " + "Models.Filter失败，原因可能是" + e);
		} catch (Exception e) {
			e.printStackTrace();
			strbufQC = new StringBuffer(" 1=0");
			this.AddErr(ConfigBean.getStringValue("cm_APPNAME") + 
					" - " + "Models.Filter失败，原因可能是" + e);
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + 
					" - " + "Models.Filter失败，原因可能是" + e);
		}
		strQC = strbufQC.toString();
		// A saved condition is put in front of the new text. " acc_owner=5" followed by " AND
		// acc_name LIKE '%x%'" returns " acc_owner=5  AND acc_name LIKE '%x%'".
		if (this.strSavedCondition.equals("")) {
			return strQC;
		} else {
			return this.strSavedCondition + " " + strQC;
		}
	}
	
	//根据输入的查询条件执行查询
	private int DoQuery(String strCondition) {
		// Runs in two stages. It first collects the comma-separated column list from the template,
		// then builds one SELECT per model and loads every row into oQuery. The row count goes to
		// iTotalObject.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet oRs = null;
		int iReturn = 0;
		String strFields = "";		//字段名数组
		String[] arrstrFields = null;
		String strFieldsDesc = "";	//字段名描述数组
		String[] arrstrFieldsDesc = null;
		Setting oSetting = null;

		// Saved before anything can fail, so a failed query still leaves its clause as the base
		// for the next Filter.
		this.strSavedCondition = strCondition;
			
		// Model 10 needs no template, because its SELECT below names employee.* and opt_index
		// directly.
		if (this.iModel != 10) {
			try {
				if(this.strXML.equals("")) {
					oSetting = new Setting();
					// iReturn doubles as the gate for the query stage: -1 from GetATemplet returns
					// at once. A parse error is logged and the query still runs, and if the field
					// list is then empty the SELECT is invalid and the SQLException path returns
					// -1.
					iReturn = oSetting.GetATemplet(this.iTempletId, this.iModel, 0);
					if (iReturn == -1) {
						this.AddErr(ConfigBean.getStringValue("cm_APPNAME")
							+ " - "
							+ "Models.DoQuery失败，原因可能是模版不存在");
						logger.error(ConfigBean.getStringValue("cm_APPNAME")
							+ " - "
							+ "Models.DoQuery失败，原因可能是模版不存在");
						return -1;
					}
					this.strXML = oSetting.getstrResultXML();
				}
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				//禁止解析外部实体
				dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder parser = dbfactory.newDocumentBuilder();
				Document doc = parser.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + this.strXML)));
				Element root = doc.getDocumentElement();
				NodeList fields = root.getChildNodes();
				fields.getLength();
				if(fields != null) {
					for(int i=0; i<fields.getLength(); i++) {
						Node field = fields.item(i);
						String fobject = field.getAttributes().getNamedItem("object").getNodeValue();
						if (fobject.equals(String.valueOf(this.iModel))) {
							String fname = field.getAttributes().getNamedItem("name").getNodeValue();
							// A field element's first child holds its description text. Only the
							// name list strFields is used by the SELECT below.
							String fdesc = field.getFirstChild().getNodeValue();
							if(strFields.equals("")) {
								strFields = fname;
								strFieldsDesc = fdesc;
							} else {
								strFields += "," + fname;
								strFieldsDesc += "," + fdesc;
							}	
						}
						field = null;
					}
					arrstrFields = strFields.split(",");
					arrstrFieldsDesc = strFieldsDesc.split(",");
					fields = null;
					root = null;
					doc = null;
					parser = null;
					dbfactory = null;	
				}
			
			} catch(Exception e) {
				e.printStackTrace();
				this.AddErr(ConfigBean.getStringValue("cm_APPNAME")
						+ " - "
						+ "Models.DoQuery失败，原因可能是" + e);
				logger.error(ConfigBean.getStringValue("cm_APPNAME")
						+ " - "
						+ "Models.DoQuery失败，原因可能是" + e);		
			}	
		}
		
		if(iReturn == 0) {
			try {
				oConn = pool.getConnection();
				// A closed connection is turned into an SQLException so it follows the same error
				// path as a failed query.
				if (oConn.isClosed()) {
					throw new SQLException("connection is closed!");
				}
				oStat = oConn.createStatement();
				String strSql = "";
				switch(this.iModel) {
				case 2:
					// The soft-delete test goes after the caller's clause, so the clause has to be
					// a complete boolean expression. Filter's leading space keeps "WHERE" apart
					// from it.
					strSql = "SELECT " + strFields + " FROM projects";
					if(!strCondition.equals("")) {
						strSql += " WHERE " + strCondition + " AND prj_delete=0";
					} else {
						strSql += " WHERE prj_delete=0";
					}
					if (!this.strSort.equals("")) {
						strSql += " ORDER BY " + this.strSort;
					} else {
						strSql += " ORDER BY prj_recentcontacttime DESC";
					}
					if (!this.strDirection.equals("")) {
						strSql += " " + this.strDirection;
					}
					break;
				case 3:
					strSql = "SELECT " + strFields + " FROM accounts";
					if(!strCondition.equals("")) {
						strSql += " WHERE " + strCondition + " AND acc_delete=0";
					} else {
						strSql += " WHERE acc_delete=0";
					}
					if (!this.strSort.equals("")) {
						strSql += " ORDER BY " + this.strSort;
					} else {
						strSql += " ORDER BY acc_recentcontacttime DESC";
					}
					if (!this.strDirection.equals("")) {
						strSql += " " + this.strDirection;
					}
					break;
				case 4:
					strSql = "SELECT " + strFields + " FROM contacts";
					if(!strCondition.equals("")) {
						strSql += " WHERE " + strCondition + " AND con_delete=0";
					} else {
						strSql += " WHERE con_delete=0";
					}
					if (!this.strSort.equals("")) {
						strSql += " ORDER BY " + this.strSort;
					} else {
						strSql += " ORDER BY con_recentcontacttime DESC";
					}
					if (!this.strDirection.equals("")) {
						strSql += " " + this.strDirection;
					}
					break;
				case 5:
					// sch_kind is always selected for schedules because Fill writes it into the
					// kind attribute of each sch_id element.
					strSql = "SELECT sch_kind,"  + strFields + " FROM scheduls";
					if(!strCondition.equals("")) {
						strSql += " WHERE " + strCondition + " AND sch_delete=0";
					} else {
						strSql += " WHERE sch_delete=0";
					}
					if (this.iPosLog == 0) {
						strSql += " AND sch_kind=0";
					} else if (this.iPosLog == 1 ) {
						strSql += " AND sch_kind=1";
					}
					if (!this.strSort.equals("")) {
						strSql += " ORDER BY " + this.strSort;
					} else {
						strSql += " ORDER BY sch_date DESC,sch_time DESC,sch_id DESC";
					}
					// Unlike the other models, the direction is applied only to a caller-supplied
					// sort. The default sort keeps its own DESC keywords.
					if (!this.strSort.equals("") && !this.strDirection.equals("")) {
						strSql += " " + this.strDirection;
					}
					break;
				case 10:
					//要连接岗位表查询UI权限索引
					strSql = "SELECT employee.*,options.opt_index FROM (employee LEFT OUTER JOIN options ON (employee.emp_pos=options.opt_id))";
					if(!strCondition.equals("")) {
						strSql += " WHERE " + strCondition;
					}
					if (!this.strSort.equals("")) {
						strSql += " ORDER BY " + this.strSort;
					} else {
						strSql += " ORDER BY emp_id";
					}
					if (!this.strDirection.equals("")) {
						strSql += " " + this.strDirection;
					}	
					break;
				default:
					// An unknown model leaves the SQL empty. Executing it fails, and the
					// SQLException path returns -1.
					strSql = "";
					break;
				}
				logger.debug("DoQuery:" + strSql);
				oRs = oStat.executeQuery(strSql);
				// Moving to the last row yields the row count, and beforeFirst() rewinds so
				// ResultSetToList reads from the start. This needs a driver whose default result
				// set can be scrolled.
				oRs.last();
				this.iTotalObject = oRs.getRow();
				oRs.beforeFirst();
				this.oQuery = Tools.ResultSetToList(oRs);
			} catch (SQLException e) {
				e.printStackTrace();
				this.AddErr(ConfigBean.getStringValue("cm_APPNAME")
						+ " - "
						+ "Models.DoQuery失败，原因可能是" + e);
				logger.error(ConfigBean.getStringValue("cm_APPNAME")
						+ " - "
						+ "Models.DoQuery失败，原因可能是" + e);
				iReturn = -1;
			} finally {
				// Closing errors are logged and make the method return -1. A return inside finally
				// replaces any value reached in the try block.
				try {
					if(oStat != null) {
						oStat.close();
					}
					if(oRs != null) {
						oRs.close();
					}
					if (oConn != null && !oConn.isClosed()) {
						oConn.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
					logger.error(ConfigBean.getStringValue("cm_APPNAME")
							+ " - "
							+ "Models.DoQuery失败，原因可能是" + e);					
					return -1;
				}
			}
		}
		return iReturn;
	}
	
	//输出查询结果的XML字符串
	public String Fill(int iPageSize, int iPage) {
		// iCount counts the records written into the current page, starting at 1, so the loop
		// stops once iPageSize records have been written.
		int iCurPage = 0;
		int iCount = 1;
		StringBuffer strbufReturn = null;
		String strFields = "";		//字段名数组
		String[] arrstrFields = null;
		String strFieldsDesc = "";		//字段名描述数组
		String[] arrstrFieldsDesc = null;
		String strFieldsDatatype = ""; 	//字段名类型数组
		String[] arrstrFieldsDatatype = null;
		String strFieldsWidth = ""; 	//字段名宽度数组
		String[] arrstrFieldsWidth = null;
		Setting oSetting = null;
		int iReturn = 0;

		if (this.iModel == 10) {
			//员工模块手动指定字段名、描述、类型和宽度
			String[] arrstrSrcFields = {"emp_name","emp_birth","emp_sex","emp_direct","emp_indirect","emp_dept","emp_pos","emp_memo","emp_upper","emp_templet","emp_level","emp_id"};
			String[] arrstrSrcFieldsDesc = {"姓名","出生年月","性别","直接管理对象","间接管理对象","部门","岗位","备注","上级","模板","级别","人员ID"};
			String[] arrstrSrcFieldsDatatype = {"3","3","1","8","8","3","3","8","1","1","1","1"};
			String[] arrstrSrcFieldsWidth = {"150","150","50","150","150","150","150","150","150","50","50","50"};
			//根据strCols筛选需要显示的字段
			for (int i=0; i<arrstrSrcFields.length; i++) {
				// Filtering applies only when strCols contains a comma, and each name is searched
				// as ",name,". With ",emp_name,emp_sex," both names are kept; with a single name
				// and no comma, every field is kept.
				if(!this.strCols.equals("") && this.strCols.indexOf(",") != -1) {
					if(this.strCols.indexOf("," + arrstrSrcFields[i] + ",") >= 0) {
						if (strFields.equals("")) {
							strFields = arrstrSrcFields[i];
							strFieldsDesc = arrstrSrcFieldsDesc[i];
							strFieldsDatatype = arrstrSrcFieldsDatatype[i];
							strFieldsWidth = arrstrSrcFieldsWidth[i];
						} else {
							strFields += "," + arrstrSrcFields[i];
							strFieldsDesc += "," + arrstrSrcFieldsDesc[i];
							strFieldsDatatype += "," + arrstrSrcFieldsDatatype[i];
							strFieldsWidth += "," + arrstrSrcFieldsWidth[i];
						}
					}
				} else {
					if (strFields.equals("")) {
						strFields = arrstrSrcFields[i];
						strFieldsDesc = arrstrSrcFieldsDesc[i];
						strFieldsDatatype = arrstrSrcFieldsDatatype[i];
						strFieldsWidth = arrstrSrcFieldsWidth[i];
					} else {
						strFields += "," + arrstrSrcFields[i];
						strFieldsDesc += "," + arrstrSrcFieldsDesc[i];
						strFieldsDatatype += "," + arrstrSrcFieldsDatatype[i];
						strFieldsWidth += "," + arrstrSrcFieldsWidth[i];
					}
				}
			}
			arrstrFields = strFields.split(",");
			arrstrFieldsDesc = strFieldsDesc.split(",");
			arrstrFieldsDatatype = strFieldsDatatype.split(",");
			arrstrFieldsWidth = strFieldsWidth.split(",");
		} else {
			try {
				if(this.strXML.equals("")) {
					oSetting = new Setting();
					iReturn = oSetting.GetATemplet(this.iTempletId, this.iModel, 0);
					if (iReturn == -1) {
						this.AddErr(ConfigBean.getStringValue("cm_APPNAME")
							+ " - "
							+ "Models.Fill失败，原因可能是模版不存在");
						logger.error(ConfigBean.getStringValue("cm_APPNAME")
							+ " - "
							+ "Models.Fill失败，原因可能是模版不存在");
						return "";
					}
					this.strXML = oSetting.getstrResultXML();
				}
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				//禁止解析外部实体
				dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder parser = dbfactory.newDocumentBuilder();
				Document doc = parser.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + this.strXML)));
				Element root = doc.getDocumentElement();
				NodeList fields = root.getChildNodes();
				fields.getLength();
				if(fields != null) {
					if(!this.strCols.equals("") && this.strCols.indexOf(",") != -1) {
						//根据过滤条件列表来获得相应的字段列表
						strFields = this.strCols;
						strFieldsDesc = ",";
						strFieldsDatatype = ",";
						strFieldsWidth = ",";
						arrstrFields = strFields.split(",");
						for (int i=0; i<arrstrFields.length; i++) {
							if (!arrstrFields[i].equals("")) {
								for(int j=0; j<fields.getLength(); j++) {
									Node field = fields.item(j);								
									if (arrstrFields[i].equals(field.getAttributes().getNamedItem("name").getNodeValue())) {
										strFieldsDesc += field.getFirstChild().getNodeValue() + ",";
										strFieldsDatatype += field.getAttributes().getNamedItem("datatype").getNodeValue() + ",";
										strFieldsWidth += field.getAttributes().getNamedItem("width").getNodeValue() + ",";
										break;
									}
								}
							}
						}
					} else {
						//对字段逐一进行遍历，目的为取得字段描述
						for(int i=0; i<fields.getLength(); i++) {
							Node field = fields.item(i);
							String fobject = field.getAttributes().getNamedItem("object").getNodeValue();
							if (fobject.equals(String.valueOf(this.iModel))) {
								String fname = field.getAttributes().getNamedItem("name").getNodeValue();
								String fdesc = field.getFirstChild().getNodeValue();
								String fdatatype = field.getAttributes().getNamedItem("datatype").getNodeValue();
								String fwidth = field.getAttributes().getNamedItem("width").getNodeValue();
								if(strFields.equals("")) {
									strFields = fname;
									strFieldsDesc = fdesc;
									strFieldsDatatype = fdatatype;
									strFieldsWidth = fwidth;
								} else {
									strFields += "," + fname;
									strFieldsDesc += "," + fdesc;
									strFieldsDatatype += "," + fdatatype;
									strFieldsWidth += "," + fwidth;
								}
							}
							field = null;
						}
					}
					arrstrFields = strFields.split(",");
					arrstrFieldsDesc = strFieldsDesc.split(",");
					arrstrFieldsDatatype = strFieldsDatatype.split(",");
					arrstrFieldsWidth = strFieldsWidth.split(",");
					fields = null;
					root = null;
					doc = null;
					parser = null;
					dbfactory = null;	
				}
			
			} catch(Exception e) {
				switch(this.iModel) {
				case 2:
					strFields = "prj_id,prj_name";
					break;
				case 3:
					strFields = "acc_id,acc_name";
					break;
				case 4:
					strFields = "con_id,con_name";
					break;
				case 5:
					strFields = "sch_id,sch_name";
					break;
				default:
					strFields = "*";
					break;
				}
				e.printStackTrace();
			}
		}
		
		//根据要求的页面数进行判断
		if (iPage >= 1) {
			iCurPage = iPage;
		} else {
			iCurPage = 1;
		}
		
		//逐条填充数据记录
		
		try {
			strbufReturn = new StringBuffer("<result>");
			strbufReturn.append("<head>");
			// The id column is skipped here and written last. Its width is the last entry of the
			// width list, so the four lists must be the same length.
			for(int i=0; i<arrstrFieldsDesc.length; i++) {
				if (!arrstrFields[i].equals("") && 
						!arrstrFields[i].equals("prj_id") && !arrstrFields[i].equals("acc_id") &&
						!arrstrFields[i].equals("con_id") && !arrstrFields[i].equals("sch_id") &&
						!arrstrFields[i].equals("emp_id")) {
					strbufReturn.append("<" + arrstrFields[i] + " width=\"" + arrstrFieldsWidth[i] + "\">"); 
					strbufReturn.append("<![CDATA[" + arrstrFieldsDesc[i] + "]]>");
					strbufReturn.append("</" + arrstrFields[i] + ">"); 
				}
			}
			switch (this.iModel) {
			case 2:
				strbufReturn.append("<prj_id width=\"" + arrstrFieldsWidth[arrstrFieldsWidth.length-1] + "\">ID</prj_id>");
				break;
			case 3:
				strbufReturn.append("<acc_id width=\"" + arrstrFieldsWidth[arrstrFieldsWidth.length-1] + "\">ID</acc_id>");
				break;
			case 4:
				strbufReturn.append("<con_id width=\"" + arrstrFieldsWidth[arrstrFieldsWidth.length-1] + "\">ID</con_id>");
				break;
			case 5:
				strbufReturn.append("<sch_id width=\"" + arrstrFieldsWidth[arrstrFieldsWidth.length-1] + "\">ID</sch_id>");
				break;
			case 10:
				strbufReturn.append("<emp_id width=\"" + arrstrFieldsWidth[arrstrFieldsWidth.length-1] + "\">ID</emp_id>");
				break;	
			default:
				strbufReturn.append("<acc_id width=\"" + arrstrFieldsWidth[arrstrFieldsWidth.length-1] + "\">ID</acc_id>");
				break;
			}
			strbufReturn.append("</head>");
			// oQuery must already be set by Query or getSchedulsOnWeekdayEx. Otherwise the
			// exception path returns "".
			if (!this.oQuery.isEmpty()) {
				boolean bFlag = true;
				HashMap hmTmp = null;
				// The page starts at row iPageSize*(iCurPage-1): page size 20 and page 3 start at
				// row 40. The loop stops at the end of oQuery or after iPageSize written records.
				for(int j=iPageSize*(iCurPage-1); j<this.oQuery.size() && iCount <= iPageSize; j++) {
					bFlag = true;
					hmTmp = (HashMap) this.oQuery.get(j);
					if (this.iModel == 10) {
						//进行人员代码校验
						bFlag = hmTmp.get("emp_code").toString().equals
							(Employee.computeEmployeeCode(hmTmp.get("emp_email").toString(), hmTmp.get("emp_sex").toString(),
								hmTmp.get("emp_name").toString(), hmTmp.get("emp_pos").toString()));
					}
					if (bFlag) {
						strbufReturn.append("<record>");
						for(int i=0; i<arrstrFields.length; i++) {
							if (!arrstrFields[i].equals("") && 
									!arrstrFields[i].equals("prj_id") && !arrstrFields[i].equals("acc_id") &&
									!arrstrFields[i].equals("con_id") && !arrstrFields[i].equals("sch_id") &&
									!arrstrFields[i].equals("emp_id")) {
								//根据每个字段的属性不同来赋值不同类型值
								if (arrstrFieldsDatatype[i].equals("10")) {
									String strFormat = hmTmp.get(arrstrFields[i]).toString();
									if (strFormat.indexOf(".") > 0) {
										strFormat = strFormat.substring(0,strFormat.indexOf("."));
									}
									strbufReturn.append("<" + arrstrFields[i] + ">"); 
									strbufReturn.append("<![CDATA[" + strFormat + "]]>");
									strbufReturn.append("</" + arrstrFields[i] + ">"); 					
								} else if (arrstrFieldsDatatype[i].equals("9")) {
									// Datatype 9 is shown as a flag where "1" is true. sch_closed
									// gets its own pair of labels, and every other field uses the
									// generic yes and no.
									String strTmp = null;
									if((!arrstrFields[i].equals("sch_closed"))){
										strTmp = (hmTmp.get(arrstrFields[i]).toString().equals("1"))?"是":"否";
									} else {
										strTmp = (hmTmp.get(arrstrFields[i]).toString().equals("1"))?"已完成":"未完成";
									}
									strbufReturn.append("<" + arrstrFields[i] + ">"); 
									strbufReturn.append("<![CDATA[" + strTmp + "]]>");
									strbufReturn.append("</" + arrstrFields[i] + ">"); 					
								} else if (arrstrFields[i].equals("prj_owner") || arrstrFields[i].equals("acc_owner") || 
										arrstrFields[i].equals("con_owner") || arrstrFields[i].equals("sch_owner") ) {
									//所属对象
									Employee oTmpObject = new Employee();
									oTmpObject.setiEmployeeId(Integer.valueOf(hmTmp.get(arrstrFields[i]).toString()));
									oTmpObject.GetById();
									strbufReturn.append("<" + arrstrFields[i] + " desc=\"" + Tools.xmlEncode(oTmpObject.getstrName()) + "\">"); 
									strbufReturn.append("<![CDATA[" + hmTmp.get(arrstrFields[i]).toString() + "]]>");
									strbufReturn.append("</" + arrstrFields[i] + ">"); 
									oTmpObject = null;					
								} else if (arrstrFields[i].equals("prj_shareto") || arrstrFields[i].equals("acc_shareto") || 
										arrstrFields[i].equals("con_shareto") || arrstrFields[i].equals("sch_shareto") ) {
									//共享人
									String strText = "";
									String strTemp = arrstrFields[i];
									String[] arrstrShareto = null;
									Employee oTmpObject = new Employee();
									// Only a value containing a comma is resolved into names.
									// ",3,8," becomes the desc ",name of 3,name of 8,", and a
									// value without a comma gets an empty desc. Each id is trimmed
									// before it is parsed.
									if(hmTmp.get(arrstrFields[i]).toString().indexOf(",") >= 0) {
										arrstrShareto = hmTmp.get(arrstrFields[i]).toString().split(",");
										strText = ",";
										for (int k=0; k<arrstrShareto.length; k++) {
											if(!arrstrShareto[k].equals("")) {
												oTmpObject.setiEmployeeId(Integer.valueOf(arrstrShareto[k].trim()));
												oTmpObject.GetById();
												strText += oTmpObject.getstrName() + ",";
											}
										}
									}
									strbufReturn.append("<" + arrstrFields[i] + " desc=\"" + Tools.xmlEncode(strText) + "\">"); 
									strbufReturn.append("<![CDATA[" + hmTmp.get(arrstrFields[i]).toString() + "]]>");
									strbufReturn.append("</" + arrstrFields[i] + ">");
									oTmpObject = null;					
								} else if (arrstrFields[i].equals("con_acc_id")) {
									//联系人单位
									Model oTmpObject = new Model();
									// The desc holds the account name returned by
									// GetAccNameByAccId for the stored id, while the id itself
									// stays as the content.
									strbufReturn.append("<" + arrstrFields[i] + " desc=\"" + Tools.xmlEncode(oTmpObject.GetAccNameByAccId(Integer.valueOf(hmTmp.get(arrstrFields[i]).toString()))) + "\">"); 
									strbufReturn.append("<![CDATA[" + hmTmp.get(arrstrFields[i]).toString() + "]]>");
									strbufReturn.append("</" + arrstrFields[i] + ">");
									oTmpObject = null;					
								} else if (arrstrFields[i].equals("emp_pos")) {
									//人员岗位
									Option oTmpObject = new Option();
									// The position column shows the option's description as desc,
									// loaded through Option.GetById.
									oTmpObject.setiOptionId(Integer.valueOf(hmTmp.get(arrstrFields[i]).toString()));
									oTmpObject.GetById();
									strbufReturn.append("<" + arrstrFields[i] + " desc=\"" + Tools.xmlEncode(oTmpObject.getstrDesc()) + "\">"); 
									strbufReturn.append("<![CDATA[" + hmTmp.get(arrstrFields[i]).toString() + "]]>");
									strbufReturn.append("</" + arrstrFields[i] + ">"); 
									oTmpObject = null;					
								} else if (arrstrFields[i].equals("sch_class")) {
									//日程分类
									strbufReturn.append("<" + arrstrFields[i] + ">"); 
									// The stored class number is replaced by the text from
									// Tools.getSchClassDesc. A non-numeric value makes Fill return
									// "".
									strbufReturn.append("<![CDATA[" + Tools.getSchClassDesc(Integer.parseInt(hmTmp.get(arrstrFields[i]).toString())) + "]]>");
									strbufReturn.append("</" + arrstrFields[i] + ">"); 
								} else {
									strbufReturn.append("<" + arrstrFields[i] + ">"); 
									// Every other column is written as its string form inside
									// CDATA. A null column value makes toString() throw, and Fill
									// returns "".
									strbufReturn.append("<![CDATA[" + hmTmp.get(arrstrFields[i]).toString() + "]]>");
									strbufReturn.append("</" + arrstrFields[i] + ">"); 
								}
							}
						}
						// The id element closes each record, after the visible fields, and its
						// position matches the ID header. For schedules it also carries sch_kind.
						switch (this.iModel) {
						case 2:
							strbufReturn.append("<prj_id>");
							strbufReturn.append("<![CDATA[" + hmTmp.get("prj_id").toString() + "]]>");
							strbufReturn.append("</prj_id>");							
							break;
						case 3:
							strbufReturn.append("<acc_id>");
							strbufReturn.append("<![CDATA[" + hmTmp.get("acc_id").toString() + "]]>");
							strbufReturn.append("</acc_id>");														
							break;
						case 4:
							strbufReturn.append("<con_id>");
							strbufReturn.append("<![CDATA[" + hmTmp.get("con_id").toString() + "]]>");
							strbufReturn.append("</con_id>");														
							break;
						case 5:
							//日程附带sch_kind属性
							strbufReturn.append("<sch_id kind=\"" + hmTmp.get("sch_kind").toString() + "\">");
							strbufReturn.append("<![CDATA[" + hmTmp.get("sch_id").toString() + "]]>");
							strbufReturn.append("</sch_id>");														
							break;
						case 10:
							strbufReturn.append("<emp_id>");
							strbufReturn.append("<![CDATA[" + hmTmp.get("emp_id").toString() + "]]>");
							strbufReturn.append("</emp_id>");														
							break;	
						default:
							strbufReturn.append("<acc_id>");
							strbufReturn.append("<![CDATA[" + hmTmp.get("acc_id").toString() + "]]>");
							strbufReturn.append("</acc_id>");														
							break;
						}
						strbufReturn.append("</record>");
						iCount ++;
					}
					hmTmp = null;
				}
			}
			strbufReturn.append("</result>");
		} catch (SQLException e) {
			e.printStackTrace();
			this.AddErr(ConfigBean.getStringValue("cm_APPNAME")
					+ " - "
					+ "Models.Fill失败，原因可能是" + e);
			logger.error(ConfigBean.getStringValue("cm_APPNAME")
					+ " - "
					+ "Models.Fill失败，原因可能是" + e);
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			this.AddErr(ConfigBean.getStringValue("cm_APPNAME")
					+ " - "
					+ "Models.Fill失败，原因可能是" + e);
			logger.error(ConfigBean.getStringValue("cm_APPNAME")
					+ " - "
					+ "Models.Fill失败，原因可能是" + e);
			return "";
		}
		return strbufReturn.toString();
	}
	
	//假如有错误，在末尾添加错误信息字符串，以"; "隔开
	private void AddErr(String strNewErrMsg) {
		// Messages are joined in call order, so the first failure stays at the front of strErrMsg.
		if(this.strErrMsg.equals("")) {
			this.strErrMsg = strNewErrMsg;
		} else {
			this.strErrMsg += "; " + strNewErrMsg;
		}
	}
	
	//获取某天的日程列表，前台进行处理
	public int getSchedulsOnToday(String strToday) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		StringBuffer sbListnode = new StringBuffer();
		double dOutlaySum = 0.0;
		//判断权限
		String strCondition = this.Filter();
		// Starting from employee lets e.emp_name come back with each schedule. Employees without
		// schedules produce null s columns, and the date test in the WHERE clause drops those
		// rows.
		String strSql = "SELECT s.sch_id,s.sch_name,s.sch_date,s.sch_time,s.sch_owner,e.emp_name,s.sch_closed,s.sch_type,s.sch_outlay FROM (employee e LEFT OUTER JOIN scheduls s ON (e.emp_id=s.sch_owner))";
		if(!strCondition.equals("")) {
			strSql += " WHERE " + strCondition + " AND  s.sch_date='" + strToday + "' AND s.sch_delete=0";
		} else {
			strSql += " WHERE  s.sch_date='" + strToday + "' AND s.sch_delete=0";
		}
		strSql += " ORDER BY s.sch_date DESC,s.sch_time";
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			logger.debug("getSchedulsOnToday:" + strSql);
			rs = oStat.executeQuery(strSql);
			while (rs.next()) {
				//多个表拥有相同的字段名时，须用“表名.字段名”来区分
				dOutlaySum +=  rs.getDouble("sch_outlay");
				sbListnode.append("<listnode id=\"" + rs.getInt("sch_id"));
				sbListnode.append("\" date=\"" + DateFormatUtil.getDateString(rs.getString("sch_date")));
				sbListnode.append("\" time=\"" + rs.getTime("sch_time"));
				sbListnode.append("\" owner=\"" + rs.getInt("sch_owner"));
				sbListnode.append("\" employ=\"" + Tools.xmlEncode(rs.getString("e.emp_name")));
				sbListnode.append("\" closed=\"" + rs.getInt("sch_closed"));
				sbListnode.append("\" type=\"" + rs.getString("sch_type") + "\">");
				sbListnode.append("<![CDATA[" + rs.getString("sch_name") + "]]>");
				sbListnode.append("</listnode>");
			}
			this.strResultXML = "<result outlay=\"" + dOutlaySum + "\">";
			this.strResultXML += sbListnode.toString();
			this.strResultXML += "</result>";
			// Success returns 0. A failure is logged and rethrown as RuntimeException. A close
			// error in finally returns -1, which replaces both the 0 and any exception in flight.
			return 0;
		} catch (Exception e) {
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Models.getSchedulsOnToday失败，原因可能是" + e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (oStat != null) {
					oStat.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (oConn != null && !oConn.isClosed()) {
					oConn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Models.getSchedulsOnToday失败，原因可能是" + e);
				return -1;
			}
		}
	}
	//根据模板字段查询某时间段内的日程，结果集保存在oQuery中
	public int getSchedulsOnWeekdayEx(String strWeekfirst,String strWeekend) {
		// Combines DoQuery's template step with a date-ranged schedule query. Unlike DoQuery, it
		// returns -1 when the template fails to parse. The rows go to oQuery, but iTotalObject is
		// not updated.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		int iReturn = 0;
		String strFields = "";		//字段名数组
		String[] arrstrFields = null;
		String strFieldsDesc = "";		//字段名描述数组
		String[] arrstrFieldsDesc = null;
		Setting oSetting = null;		

		if (this.iModel != 10) {
			try {
				if(this.strXML.equals("")) {
					oSetting = new Setting();
					iReturn = oSetting.GetATemplet(this.iTempletId, this.iModel, 0);
					if (iReturn == -1) {
						this.AddErr(ConfigBean.getStringValue("cm_APPNAME")
							+ " - "
							+ "Models.getSchedulsOnWeekdayEx失败，原因可能是模版不存在");
						logger.error(ConfigBean.getStringValue("cm_APPNAME")
							+ " - "
							+ "Models.getSchedulsOnWeekdayEx失败，原因可能是模版不存在");
						return -1;
					}
					this.strXML = oSetting.getstrResultXML();
				}
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				//禁止解析外部实体
				dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder parser = dbfactory.newDocumentBuilder();
				Document doc = parser.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + this.strXML)));
				Element root = doc.getDocumentElement();
				NodeList fields = root.getChildNodes();
				fields.getLength();
				if(fields != null) {
					for(int i=0; i<fields.getLength(); i++) {
						Node field = fields.item(i);
						String fobject = field.getAttributes().getNamedItem("object").getNodeValue();
						if (fobject.equals(String.valueOf(this.iModel))) {
							String fname = field.getAttributes().getNamedItem("name").getNodeValue();
							String fdesc = field.getFirstChild().getNodeValue();
							if(strFields.equals("")) {
								strFields = fname;
								strFieldsDesc = fdesc;
							} else {
								strFields += "," + fname;
								strFieldsDesc += "," + fdesc;
							}	
						}
						field = null;
					}
					arrstrFields = strFields.split(",");
					arrstrFieldsDesc = strFieldsDesc.split(",");
					fields = null;
					root = null;
					doc = null;
					parser = null;
					dbfactory = null;	
				}
			
			} catch(Exception e) {
				e.printStackTrace();
				this.AddErr(ConfigBean.getStringValue("cm_APPNAME")
						+ " - "
						+ "Models.getSchedulsOnWeekdayEx失败，原因可能是" + e);
				logger.error(ConfigBean.getStringValue("cm_APPNAME")
						+ " - "
						+ "Models.getSchedulsOnWeekdayEx失败，原因可能是" + e);
				return -1;
			}	
		}

		// Filter runs after the template has been read, so a section-2 search reuses the cached
		// strXML instead of fetching it again.
		String strCondition = this.Filter();
		String strSql = "SELECT " + strFields + " FROM scheduls";
		if(!strCondition.equals("")) {
			// The range compares sch_date with both bounds inclusive and excludes deleted rows.
			// Sorting is newest date first, then time ascending.
			strSql += " WHERE " + strCondition + " AND sch_date>='" + strWeekfirst + "' AND sch_date<='" + strWeekend + "' AND sch_delete=0";
		} else {
			strSql += " WHERE sch_date>='" + strWeekfirst + "' AND sch_date<='" + strWeekend + "' AND sch_delete=0";
		}
		strSql += " ORDER BY sch_date DESC,sch_time";
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			logger.debug("getSchedulsOnWeekdayEx:" + strSql);
			rs = oStat.executeQuery(strSql);
			this.oQuery = Tools.ResultSetToList(rs);
		} catch (Exception e) {
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Models.getSchedulsOnWeekdayEx失败，原因可能是" + e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (oStat != null) {
					oStat.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (oConn != null && !oConn.isClosed()) {
					oConn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Models.getSchedulsOnWeekdayEx失败，原因可能是" + e);
				return -1;
			}
		}
		return 0;
	}
	
	//查询该周所有日程安排，前台处理
	public int getSchedulsOnWeekday(String strWeekfirst,String strWeekend) {
		// Same output shape as getSchedulsOnToday but for an inclusive date range. There is no
		// employee join, so each listnode carries the owner id without a name or type.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		StringBuffer sbListnode = new StringBuffer();
		double dOutlaySum = 0.0;
		//判断权限
		String strCondition = this.Filter();
		String strSql = "SELECT sch_id,sch_name,sch_date,sch_time,sch_owner,sch_closed,sch_outlay FROM scheduls";
		if(!strCondition.equals("")) {
			strSql += " WHERE " + strCondition + " AND sch_date>='" + strWeekfirst + "' AND sch_date<='" + strWeekend + "' AND sch_delete=0";
		} else {
			strSql += " WHERE sch_date>='" + strWeekfirst + "' AND sch_date<='" + strWeekend + "' AND sch_delete=0";
		}
		strSql += " ORDER BY sch_date DESC,sch_time";
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			logger.debug("getSchedulsOnWeekday:" + strSql);
			rs = oStat.executeQuery(strSql);
			while (rs.next()) {
				dOutlaySum +=  rs.getDouble("sch_outlay");
				sbListnode.append("<listnode id=\"" + rs.getInt("sch_id"));
				sbListnode.append("\" date=\"" + DateFormatUtil.getDateString(rs.getString("sch_date")));
				sbListnode.append("\" time=\"" + rs.getTime("sch_time"));
				sbListnode.append("\" owner=\"" + rs.getInt("sch_owner"));
				sbListnode.append("\" closed=\"" + rs.getInt("sch_closed") + "\">");
				sbListnode.append("<![CDATA[" + rs.getString("sch_name") + "]]>");
				sbListnode.append("</listnode>");
			}
			this.strResultXML = "<result outlay=\"" + dOutlaySum + "\">";
			this.strResultXML += sbListnode.toString();
			this.strResultXML += "</result>";
			return 0;
		} catch (Exception e) {
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Models.getSchedulsOnWeekday失败，原因可能是" + e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (oStat != null) {
					oStat.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (oConn != null && !oConn.isClosed()) {
					oConn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Models.getSchedulsOnWeekday失败，原因可能是" + e);
				return -1;
			}
		}
	}
	
	//得到所选日程的详细描述、附件和评论
	public int getSchedulDesc(String strId) {
		// strId is either one id or a comma list, and every piece goes through Integer.parseInt
		// before the try block. A non-numeric id therefore throws NumberFormatException straight
		// to the caller and writes nothing to strErrMsg.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet oRs = null;	
		
		String strSql = "SELECT sch_id,sch_description FROM scheduls";
		if(strId.indexOf(",") >= 0) {
			String[] arrstrId = strId.split(",");
			String strCondition = "";
			for (int i = 0; i < arrstrId.length; i++) {
				if(!arrstrId[i].equals("")) {
					if(strCondition.equals("")) {
						strCondition = " WHERE sch_id=" + Integer.parseInt(arrstrId[i]);
					} else {
						strCondition += " OR sch_id=" + Integer.parseInt(arrstrId[i]);
					}
				}
			}
			strSql += strCondition;
		} else {
			strSql += " WHERE sch_id=" + Integer.parseInt(strId);
		}

		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			logger.debug("getSchedulDesc:" + strSql);
			ResultSet rs = oStat.executeQuery(strSql);
			// The result lists every description first, then an attachments block per id, then a
			// postils block per id. All blocks are keyed by objid.
			this.strResultXML = "<result>";
			while (rs.next()) {
				this.strResultXML += "<listnode id=\"" + rs.getInt("sch_id") + "\">";
				this.strResultXML += "<![CDATA[" + rs.getString("sch_description") + "]]>";
				this.strResultXML += "</listnode>";
			}
			//追加每个日程相关的附件资料
			StringBuffer strbufReturn = new StringBuffer();
			if (strId.indexOf(",") < 0) {
				strbufReturn.append("<attachments objid=\"" + strId + "\">");
				Attachments oTmpObjects = new Attachments();
				oTmpObjects.GetRelitives("scheduls",Integer.valueOf(strId));
				for (int i = 0 ;i < oTmpObjects.size(); i++) {
					strbufReturn.append("<attachment srcname=\"" + Tools.xmlEncode(oTmpObjects.item(i).getstrSrcName())
							+ "\" size=\"" + oTmpObjects.item(i).getiSize() + "\">");
					strbufReturn.append("<![CDATA[" + oTmpObjects.item(i).getstrNewName() + "]]>");
					strbufReturn.append("</attachment>");
				}
				strbufReturn.append("</attachments>");
				oTmpObjects = null;
			} else {
				String[] arrstrId = strId.split(",");
				// A single Attachments object is reused across the ids, and clear() empties it
				// before each GetRelitives call so no attachment list carries over.
				Attachments oTmpObjects = new Attachments();
				for (int i = 0; i < arrstrId.length; i++) {
					if (!arrstrId[i].equals("")) {
						strbufReturn.append("<attachments objid=\"" + arrstrId[i] + "\">");
						oTmpObjects.clear();
						oTmpObjects.GetRelitives("scheduls",Integer.valueOf(arrstrId[i]));
						for (int j = 0 ;j < oTmpObjects.size(); j++) {
							strbufReturn.append("<attachment srcname=\"" + Tools.xmlEncode(oTmpObjects.item(j).getstrSrcName())
									+ "\" size=\"" + oTmpObjects.item(j).getiSize() + "\">");
							strbufReturn.append("<![CDATA[" + oTmpObjects.item(j).getstrNewName() + "]]>");
							strbufReturn.append("</attachment>");
						}
						strbufReturn.append("</attachments>");
					}
				}
				oTmpObjects = null;
			}
			this.strResultXML += strbufReturn.toString();
			strbufReturn = new StringBuffer();
			//追加每个日程相关的评论资料
			if (strId.indexOf(",") >= 0) {
				String[] arrstrId = strId.split(",");
				for (int i=0; i<arrstrId.length; i++) {
					if (!arrstrId[i].equals("")) {
						strbufReturn.append("<postils objid=\"" + arrstrId[i] + "\">");
						// Each id's postils are fetched through a separate call that borrows its
						// own connection while this one is still open.
						strbufReturn.append(this.getSchedulPostilsEx(arrstrId[i]));
						strbufReturn.append("</postils>");
					}
				}
			} else {
				strbufReturn.append("<postils objid=\"" + strId + "\">");
				strbufReturn.append(this.getSchedulPostilsEx(strId));
				strbufReturn.append("</postils>");
			}
			this.strResultXML += strbufReturn.toString();
			this.strResultXML += "</result>";
			return 0;
		} catch (Exception e) {
			this.AddErr(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Models.getSchedulDesc失败，原因可能是" + e);
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Models.getSchedulDesc失败，原因可能是" + e);
			throw new RuntimeException(e);
		} finally {
			try {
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
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Models.getSchedulDesc失败，原因可能是" + e);
				return -1;
			}
		}
	}	

	//得到一个日程下面的所有评论，与getSchedulPostils()方法的区别是语句里没有根据登录用户过滤
	public String getSchedulPostilsEx(String strId) {
		// Returns only the <postil> elements, without a wrapper. Rows are matched by
		// sch_postil_log and sch_kind=1 and are not passed through Filter.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		StringBuffer strbufReturn = new StringBuffer();	
		//根据日程ID查找和显示同列的所有评论
		String strSql = "SELECT sch_id,sch_owner,sch_description,sch_createtime,sch_postil_log FROM scheduls";
		// The comma branch ORs the parent ids in parentheses. For "4,9" the WHERE clause is
		// "(sch_postil_log=4 OR sch_postil_log=9) AND sch_kind=1"; unlike the single-id branch, it
		// has no sch_delete test.
		if(strId.indexOf(",") >= 0) {
			String[] arrstrId = strId.split(",");
			String strCondition = "";
			for (int i = 0; i < arrstrId.length; i++) {
				if(!arrstrId[i].equals("")) {
					if(strCondition.equals("")) {
						strCondition = " WHERE (sch_postil_log=" + Integer.parseInt(arrstrId[i]);
					} else {
						strCondition += " OR sch_postil_log=" + Integer.parseInt(arrstrId[i]);
					}
				}
			}
			strCondition += ") AND sch_kind=1";
			strSql += strCondition;
		} else {
			strSql += " WHERE sch_delete=0 AND sch_kind=1 AND sch_postil_log=" + Integer.parseInt(strId);
		}
		strSql += " ORDER BY sch_recentcontacttime DESC";
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			logger.debug("getSchedulPostilsEx:" + strSql);
			rs = oStat.executeQuery(strSql);
			while (rs.next()) {	
				//根据评论创造者的ID查找创造者的姓名
				Employee oTmpObject = new Employee();
				oTmpObject.setiEmployeeId(new Integer(rs.getInt("sch_owner")));
				oTmpObject.GetById();
				strbufReturn.append("<postil id=\"" + rs.getInt("sch_id"));
				strbufReturn.append("\" createtime=\"" + rs.getString("sch_createtime"));
				strbufReturn.append("\" owner=\"" + rs.getInt("sch_owner"));
				strbufReturn.append("\" ownerdesc=\"" + Tools.xmlEncode(oTmpObject.getstrName()));
				strbufReturn.append("\" srcid=\"" + rs.getInt("sch_postil_log"));
				strbufReturn.append("\">");
				strbufReturn.append("<![CDATA[" + rs.getString("sch_description") + "]]>");	
				strbufReturn.append("</postil>");
				oTmpObject = null;
			}
		} catch (Exception e) {
			this.AddErr(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Models.getSchedulPostilsEx失败，原因可能是" + e);
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Models.getSchedulPostilsEx失败，原因可能是" + e);
			// Failures are recorded, logged and rethrown. A close error in finally returns ""
			// instead, which replaces the exception.
			throw new RuntimeException(e);
		} finally {
			try {
				if (oStat != null) {
					oStat.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (oConn != null && !oConn.isClosed()) {
					oConn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Models.getSchedulPostilsEx失败，原因可能是" + e);
				return "";
			}
		}
		return strbufReturn.toString();		
	}	
	
	/**
	 * Returns the postils of one schedule wrapped in <result>, filtered through Filter. The
	 * schedule's own row is excluded by id, and there is no sch_kind test.
	 */
	public String getSchedulPostils(Integer iSchId) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		StringBuffer strbufReturn = new StringBuffer("");	
		//判断权限
		String strCondition = this.Filter();
		//根据日程ID查找和显示同列的所有评论
		String strSql = "SELECT sch_id,sch_owner,sch_description,sch_createtime FROM scheduls";
		if(!strCondition.equals("")) {
			strSql += " WHERE " + strCondition + " AND sch_delete=0 AND sch_id<>" + iSchId + " AND sch_postil_log=" + iSchId;
		} else {		
			strSql += " WHERE sch_delete=0 AND sch_id<>" + iSchId + " AND sch_postil_log=" + iSchId;
		}
		strSql += " ORDER BY sch_recentcontacttime DESC";
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			logger.debug("getSchedulPostils:" + strSql);
			rs = oStat.executeQuery(strSql);
			strbufReturn.append("<result>");
			while (rs.next()) {	
				//根据评论创造者的ID查找创造者的姓名
				Employee oTmpObject = new Employee();
				oTmpObject.setiEmployeeId(new Integer(rs.getInt("sch_owner")));
				oTmpObject.GetById();
				strbufReturn.append("<postil id=\"" + rs.getInt("sch_id"));
				strbufReturn.append("\" createtime=\"" + rs.getString("sch_createtime"));
				strbufReturn.append("\" owner=\"" + rs.getInt("sch_owner"));
				strbufReturn.append("\" ownerdesc=\"" + Tools.xmlEncode(oTmpObject.getstrName()));
				strbufReturn.append("\">");
				strbufReturn.append("<![CDATA[" + rs.getString("sch_description") + "]]>");	
				strbufReturn.append("</postil>");
				oTmpObject = null;
			}
			strbufReturn.append("</result>");
		} catch (Exception e) {
			this.AddErr(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Models.getSchedulPostils失败，原因可能是" + e);
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Models.getSchedulPostils失败，原因可能是" + e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (oStat != null) {
					oStat.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (oConn != null && !oConn.isClosed()) {
					oConn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Models.getSchedulPostils失败，原因可能是" + e);
				return "";
			}
		}
		return strbufReturn.toString();		
	}
	
	//取得iModel下所有对象的总数
	public int GetObjectCount() {
		// Counts the rows that Filter's clause matches for models 2 to 5, and returns -1 for any
		// other model. For schedules only sch_kind=0 rows are counted, and no delete test is
		// added.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet oRs = null;	
		int iReturn = 0;
		//生成查询子句
		String strCondition = this.Filter();
		
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			String strSql = "";
			switch(this.iModel) {
			case 2:
				strSql = "SELECT COUNT(*) AS total_num FROM projects";
				if(!strCondition.equals("")) {
					strSql += " WHERE " + strCondition;
				}
				break;
			case 3:
				strSql = "SELECT COUNT(*) AS total_num FROM accounts";
				if(!strCondition.equals("")) {
					strSql += " WHERE " + strCondition;
				}
				break;
			case 4:
				strSql = "SELECT COUNT(*) AS total_num FROM contacts";
				if(!strCondition.equals("")) {
					strSql += " WHERE " + strCondition;
				}
				break;
			case 5:
				strSql = "SELECT COUNT(*) AS total_num FROM scheduls";
				if(!strCondition.equals("")) {
					strSql += " WHERE " + strCondition + " AND sch_kind=0";
				} else {
					strSql += " WHERE sch_kind=0";
				}
				break;
			default:
				return -1;
			}
			logger.debug("GetObjectCount:" + strSql);
			oRs = oStat.executeQuery(strSql);
			// COUNT(*) always yields exactly one row, so next() is not checked.
			oRs.next();
			iReturn = oRs.getInt("total_num");
			return iReturn;
		} catch (SQLException e) {
			e.printStackTrace();
			this.AddErr(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Models.GetObjectCount失败，原因可能是" + e);
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Models.GetObjectCount失败，原因可能是" + e);
			return -1;
		} finally {
			try {
				if(oStat != null) {
					oStat.close();
				}
				if(oRs != null) {
					oRs.close();
				}
				if(oConn != null && !oConn.isClosed()) {
					oConn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Models.GetObjectCount失败，原因可能是" + e);
				return -1;
			}
		}
	}
	
	//取得iModel下最近录入的一个对象的日期
	public String GetDateOfNewestObject() {
		// Returns the creation time of the newest matching row as a string, or "" when nothing
		// matches or the query fails. An unknown model runs an empty statement, which fails and
		// returns "".
		Connection oConn = null;
		Statement oStat = null;
		ResultSet oRs = null;	
		String strReturn = "";
		//生成查询子句
		String strCondition = this.Filter();
		
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			String strSql = "";
			switch(this.iModel) {
			case 2:
				strSql = "SELECT prj_createtime FROM projects";
				if(!strCondition.equals("")) {
					strSql += " WHERE " + strCondition;
				}
				strSql += " ORDER BY prj_createtime DESC LIMIT 1";
				break;
			case 3:
				strSql = "SELECT acc_createtime FROM accounts";
				if(!strCondition.equals("")) {
					strSql += " WHERE " + strCondition;
				}
				strSql += " ORDER BY acc_createtime DESC LIMIT 1";
				break;
			case 4:
				strSql = "SELECT con_createtime FROM contacts";
				if(!strCondition.equals("")) {
					strSql += " WHERE " + strCondition;
				}
				strSql += " ORDER BY con_createtime DESC LIMIT 1";
				break;
			case 5:
				strSql = "SELECT sch_createtime FROM scheduls";
				if(!strCondition.equals("")) {
					strSql += " WHERE " + strCondition + " AND sch_kind=0";
				} else {
					strSql += " WHERE sch_kind=0";
				}
				strSql += " ORDER BY sch_createtime DESC LIMIT 1";
				break;
			default:
				strSql = "";
				break;
			}
			logger.debug("GetDateOfNewestObject:" + strSql);
			oRs = oStat.executeQuery(strSql);
			if(oRs.next()) {
				strReturn = oRs.getString(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			this.AddErr(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Models.GetDateOfNewestObject失败，原因可能是" + e);
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Models.GetDateOfNewestObject失败，原因可能是" + e);
			return "";
		} finally {
			try {
				if(oStat != null) {
					oStat.close();
				}
				if(oRs != null) {
					oRs.close();
				}
				if(oConn != null && !oConn.isClosed()) {
					oConn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Models.GetDateOfNewestObject失败，原因可能是" + e);
				return "";
			}
		}
		
		return strReturn;
	}
	
	//按天统计我负责的新建项目和被提到项目的数目
	public String GetStatItemsByDay(int iType) {
		// Builds one <statitem date count> element per day for the projects the current employee
		// owns. Tools.DayAdd(i) gives the date string, and each count is an exact match on that
		// date. Any iType other than 0 or 1 returns "<result></result>".
		Connection oConn = null;
		Statement oStat = null;
		ResultSet oRs = null;	
		StringBuffer sbReturn = new StringBuffer();
		//生成查询子句
		this.Filter();
		
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			String strSql = "";
			sbReturn.append("<result>");
			switch(iType) {
			//我负责的新建项目
			case 0:
				// Type 0 covers 14 days, from i=0 down to i=-13. Running a new query on the same
				// Statement closes the previous result set, so only the last one is open when
				// finally runs.
				for(int i=0; i>-14; i--) {
					strSql = "SELECT COUNT(prj_id) AS total_num FROM projects WHERE prj_owner=" + this.iEmployeeId + " AND prj_createtime='" + Tools.DayAdd(i) + "'";
					logger.debug("GetStatItemsByDay:" + strSql);
					oRs = oStat.executeQuery(strSql);
					if (oRs.next()) {
						sbReturn.append("<statitem");
						sbReturn.append(" date=\"" + Tools.DayAdd(i) + "\"");
						sbReturn.append(" count=\"" + oRs.getString("total_num") + "\" />");
					}
				}
				break;
			//我负责的被提到过的项目
			case 1:
				// Type 1 covers 21 days, from i=6, six days ahead, down to i=-14.
				for(int i=6; i>-15; i--) {
					strSql = "SELECT COUNT(prj_id) AS total_num FROM projects WHERE prj_owner=" + this.iEmployeeId + " AND prj_recentcontacttime='" + Tools.DayAdd(i) + "'";
					logger.debug("GetStatItemsByDay:" + strSql);
					oRs = oStat.executeQuery(strSql);
					if(oRs.next()) {
						sbReturn.append("<statitem");
						sbReturn.append(" date=\"" + Tools.DayAdd(i) + "\"");
						sbReturn.append(" count=\"" + oRs.getString("total_num") + "\" />");
					}
				}
				break;
			}
			sbReturn.append("</result>");
		} catch (SQLException e) {
			e.printStackTrace();
			this.AddErr(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Models.GetStatItemsByDay失败，原因可能是" + e);
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Models.GetStatItemsByDay失败，原因可能是" + e);
			return "";
		} finally {
			try {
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
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Models.GetStatItemsByDay失败，原因可能是" + e);
				return "";
			}
		}
		return sbReturn.toString();
	}
	
	// -----------getstr、setstr函数----------
	public String getstrResultXML() {
		return strResultXML;
	}

	public int getiModel() {
		return iModel;
	}

	public void setiModel(int iModel) {
		// Changing the model does not clear strXML, so a template cached for the old model is
		// still used.
		this.iModel = iModel;
	}
	
	public int getiTempletId() {
		return iTempletId;
	}
	
	public void setiTempletId(int iTempletId) {
		this.iTempletId = iTempletId;
	}
	
	public String getstrErrMsg() {
		return strErrMsg;
	}
	
	public void setstrErrMsg(String strErrMsg) {
		// The only way to reset the accumulated error text.
		this.strErrMsg = strErrMsg;
	}
	
	public int getiKind() {
		return iKind;
	}
	
	public void setiKind(int iKind) {
		this.iKind = iKind;
	}
	
	public Integer getiEmployeeId() {
		return iEmployeeId;
	}
	
	public void setiEmployeeId(Integer iEmployeeId) {
		this.iEmployeeId = iEmployeeId;
	}
	
	public String getstrQuerySect() {
		return strQuerySect;
	}
	
	public void setstrQuerySect(String strQuerySect) {
		this.strQuerySect = strQuerySect;
	}
	
	public String getstrQueryValue() {
		return strQueryValue;
	}
	
	public void setstrQueryValue(String strQueryValue) {
		this.strQueryValue = strQueryValue;
	}
	
	public String getstrSavedCondition() {
		return strSavedCondition;
	}
	
	public void setstrSavedCondition(String strSavedCondition) {
		// Setting a non-empty value makes the next Filter skip the ownership term and put this
		// text in front of its own.
		this.strSavedCondition = strSavedCondition;
	}

	public int size() {
		// Returns the count from the last DoQuery, not the size of oQuery. After
		// getSchedulsOnWeekdayEx the two can differ.
		return iTotalObject;
	}

	public Integer getiQueryType() {
		return iQueryType;
	}

	public void setiQueryType(Integer iQueryType) {
		this.iQueryType = iQueryType;
	}
	
	public String getstrSort() {
		return strSort;
	}
	
	public void setstrSort(String strSort) {
		this.strSort = strSort;
	}
	
	public String getstrDirection() {
		return strDirection;
	}
	
	public void setstrDirection(String strDirection) {
		this.strDirection = strDirection;
	}
	
	public String getstrCols() {
		return strCols;
	}
	
	public void setstrCols(String strCols) {
		this.strCols= strCols;
	}
	
	public String getstrXML() {
		return strXML;
	}
	
	public void setstrXML(String strXML) {
		// A non-empty value bypasses the Setting fetch in Filter, DoQuery, Fill and
		// getSchedulsOnWeekdayEx. The string must be the template's root element without an XML
		// declaration.
		this.strXML = strXML;
	}
	
	public int getiPosLog() {
		return iPosLog;
	}
	
	public void setiPosLog(Integer iPosLog) {
		// The Integer is unboxed into the int field, so passing null throws NullPointerException.
		this.iPosLog = iPosLog;
	}
	// -----------getstr、setstr函数同上----------

	public static void main(String[] args) {
		
	}

}
