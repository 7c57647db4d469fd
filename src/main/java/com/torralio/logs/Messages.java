/*
 * Loads messages left-joined with their employee links from the database, filtered by the kind,
 * employee and section settings, and turns one page of them into Message objects or an XML string.
 * Callers set the filter and sort fields, then call Query, which builds the WHERE clause and
 * stores every matching row as a map in oQuery along with the row count. Fill and FillEx then page
 * through those stored rows, so they rely on an earlier successful Query. CalcMessages runs a
 * separate COUNT with the same filter. Failures in these methods are appended to strErrMsg and
 * signalled by a -1 or empty return instead of an exception.
 */
package com.torralio.logs;

import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>标题: 信息集合业务类</p>
 */

public class Messages extends ModelsEx {
  //数据库连接
  private connpool pool=null;
    //记录集
  private LinkedList<Message> oList=null;
  /**
   * Rows of the last query, each a HashMap keyed by column name, which Fill and FillEx page
   * through.
   */
  private List oQuery=null;
  //记录集中的记录数
  private Integer iTotalObject=0;
  //错误信息
  private String strErrMsg="";
  //过滤条件
  private int iKind=0;
  //用户ID参数
  private Integer iEmployeeId=0;
  //选择条件
  private String strQuerySect="";
  /**
   * Value compared in the condition chosen by strQuerySect; QuoteValue quotes it before it enters
   * the SQL.
   */
  private String strQueryValue="";
  /**
   * Column to sort by; DoQuery clears it and strDirection unless it is msg_sender, msg_title,
   * msg_read or msg_createtime.
   */
  private String strSort="";
  /**
   * Empty, ASC or DESC in any case; any other value resets the sort to the default.
   */
  private String strDirection="";
  private String strCols="";
  //XML字符串
  private String strXML="";
  //XML返回信息
  private String strResultXML="";
  
  //构造函数
  public Messages() throws Exception,ClassNotFoundException,SQLException{
    // Created here so Fill, Add and clear can use the list before any query has run.
    oList=new LinkedList<Message>();
    //创建连接
    pool=connpool.getInstance();
  }
  
  public int Fill(int iPageSize,int iPage){
	  int iCurPage=0;
	  int iCount=1;
	  int iReturn=0;
	  Message oTmpObject=null;
	  
	  // Pages are 1-based; zero or negative page numbers fall back to the first page.
	  if(iPage>=1){
		  iCurPage=iPage;
	  }else{
		  iCurPage=1;
	  }
	  
	  try{
		  // Starts at row iPageSize*(page-1) and stops at the page size or the end of oQuery, e.g.
		  // size 10 and page 3 read rows 20 to 29; a start past the end adds nothing.
		  for(int i=iPageSize*(iCurPage-1);i<oQuery.size() && iCount<=iPageSize;i++,iCount++){
			  try{
				  oTmpObject=new Message();
			  }catch(Exception e){
				  e.printStackTrace();
				  AddErr(e.getMessage());
			  }
			  // A row that fails to map is still added below, with its error recorded here.
			  if(oTmpObject.GetByRs((HashMap)oQuery.get(i))==-1)
  	  			AddErr(oTmpObject.getstrErrMsg());
  		  // Add skips a Message already in oList by equals.
  		  Add(oTmpObject);
  		  oTmpObject=null;
  	  }
  	  // iCount began at 1 and was incremented once after the last row read, so this is the number
  	  // of rows read.
  	  iReturn=iCount-1;
	  }catch(Exception e){
		  e.printStackTrace();
		AddErr("Fill失败，出错信息是" + e.getMessage());
		Tools.PrintDebug("Messages.Fill失败，出错信息是" + e.getMessage());
		iReturn=-1;
	  }
  	  return iReturn;
    }
  
  public String FillEx(int iPageSize,int iPage){
    int iCurPage=0;
    int iCount=1;
    int iReturn=0;
    StringBuffer strbufReturn=null;
    String strFields="";
    String[] arrstrFields=null;
    String strFieldsDesc="";
    String[] arrstrFieldsDesc=null;
    // Fixed column order used for both the head and each record; the descriptions in the next
    // array line up with it by index.
    String[] arrstrSrcFields={"msg_sender","msg_title","msg_read","msg_createtime","msg_id"};
    String[] arrstrSrcFieldsDesc={"发送者","标题","未读","发送日期","消息ID"};
    
    // Joins the columns into comma lists that are split back below, giving arrays with the same
    // contents as the source arrays.
    for(int i=0;i<arrstrSrcFields.length;i++){
      if(strFields.equals("")){
        strFields=arrstrSrcFields[i];
        strFieldsDesc=arrstrSrcFieldsDesc[i];
      }else{
        strFields+=("," + arrstrSrcFields[i]);
        strFieldsDesc+=("," + arrstrSrcFieldsDesc[i]);
      }
    }
    arrstrFields=strFields.split(",");
    arrstrFieldsDesc=strFieldsDesc.split(",");
    
    if(iPage>=1){
      iCurPage=iPage;
    }else{
      iCurPage=1;
    }
    
    try{
      strbufReturn=new StringBuffer("<result>");
      strbufReturn.append("<head>");
      for(int i=0;i<arrstrFieldsDesc.length;i++){
        // msg_read has no head column; each record carries it as the readed attribute instead.
        if(!arrstrFields[i].equals("msg_read")){
          strbufReturn.append("<" + arrstrFields[i] + ">");
          strbufReturn.append("<![CDATA[" + arrstrFieldsDesc[i] + "]]>");
          strbufReturn.append("</" + arrstrFields[i] + ">");
        }
      }
      strbufReturn.append("</head>");
      
      if(!oQuery.isEmpty()){
        for(int i=iPageSize*(iCurPage-1);i<oQuery.size() && iCount<=iPageSize;i++,iCount++){
          
          // Attributes take the row's msg_src, msg_srcid and msg_read as plain text; a missing
          // value in any of them throws and empties the whole result.
          strbufReturn.append("<record  src=\"" + ((HashMap)oQuery.get(i)).get("msg_src").toString() + "\" srcid=\"" + ((HashMap)oQuery.get(i)).get("msg_srcid").toString() + "\" readed=\"" + ((HashMap)oQuery.get(i)).get("msg_read").toString() + "\">");
          strbufReturn.append("<msg_content>");
          // Content is HTML-encoded before being placed in CDATA.
          strbufReturn.append("<![CDATA[" + Tools.HtmlEncode(((HashMap)oQuery.get(i)).get("msg_content").toString()) + "]]>");
          strbufReturn.append("</msg_content>");
          for(int j=0;j<arrstrFields.length;j++){
            if(arrstrFields[j].equals("msg_sender")){
              // The sender column holds an employee ID; an Employee is loaded per record so the
              // desc attribute gets the sender's name, XML-encoded with quotes escaped, while the
              // element keeps the ID.
              Employee oTmpObject=new Employee();
              oTmpObject.setiEmployeeId(Integer.valueOf(((HashMap)oQuery.get(i)).get(arrstrFields[j]).toString()));
              oTmpObject.GetById();
              strbufReturn.append("<" + arrstrFields[j] + " desc=\"" + Tools.xmlEncode(oTmpObject.getstrName()).replace("\"","&quot;") + "\">");
              strbufReturn.append("<![CDATA[" + ((HashMap)oQuery.get(i)).get(arrstrFields[j]).toString() + "]]>");
              strbufReturn.append("</" + arrstrFields[j] + ">");
              oTmpObject=null;
            }else if(arrstrFields[j].equals("msg_createtime")){
              String strFormat=((HashMap)oQuery.get(i)).get(arrstrFields[j]).toString();
              // Drops everything from the first dot, e.g. a timestamp ending in 12:30:45.0 becomes
              // 12:30:45; a dot at position 0 is kept.
              if(strFormat.indexOf(".")>0){
                strFormat=strFormat.substring(0,strFormat.indexOf("."));
              }
              strbufReturn.append("<" + arrstrFields[j] + ">");
              strbufReturn.append("<![CDATA[" + strFormat + "]]>");
              strbufReturn.append("</" + arrstrFields[j] + ">");
            }else if(arrstrFields[j].equals("msg_read")){
            }else{
              strbufReturn.append("<" + arrstrFields[j] + ">");
              // The remaining columns, msg_title and msg_id, are wrapped by Setting.cdata.
              strbufReturn.append(Setting.cdata(((HashMap)oQuery.get(i)).get(arrstrFields[j]).toString()));
              strbufReturn.append("</" + arrstrFields[j] + ">");
            }
          }
          strbufReturn.append("</record>");
        }
      }
      strbufReturn.append("</result>");

    }catch(SQLException se){
      se.printStackTrace();
      AddErr("Messages.FillEx失败，出错信息是" + se.getMessage());
      Tools.PrintDebug("Messages.FillEx失败，出错信息是" + se.getMessage());
      // Any failure discards the partial XML and returns an empty string.
      strbufReturn=new StringBuffer("");
    }catch(Exception e){
      e.printStackTrace();
      AddErr("Messages.FillEx失败，出错信息是" + e.getMessage());
      Tools.PrintDebug("Messages.FillEx失败，出错信息是" + e.getMessage());
      strbufReturn=new StringBuffer("");
    }
    return strbufReturn.toString();
  }
  
  public int Query(){
    // Stores results in oQuery and iTotalObject and returns 0, or -1 after recording the error.
    return DoQuery(Filter());
  }
  
  public int CalcMessages(){
    Connection oConn=null;
    Statement oStat=null;
    ResultSet oRs=null;
    // Uses the same WHERE clause as Query but no sort, so the count matches the rows Query would
    // return.
    String strCondition=Filter();
        //初始化返回值
        int iReturn=0;
        try{
          oConn=pool.getConnection();
          if (oConn.isClosed())
          throw new SQLException("connection is closed!");
          //创建声明
          oStat=oConn.createStatement();
          
          String strSql="SELECT COUNT(*) AS msg_count FROM (messages LEFT JOIN message_employee ON((messages.msg_id=message_employee.msg_id)))";
          if(!strCondition.equals("")){
            strSql+=" WHERE " + strCondition;
          }
          //执行查询
          oRs=oStat.executeQuery(strSql);
          // COUNT(*) yields exactly one row, so the result of next is not checked.
          oRs.next();
          iReturn = oRs.getInt("msg_count");
        }catch(SQLException se){
          se.printStackTrace();
          AddErr("CalcMessages失败，出错信息是" + se.getMessage());
          Tools.PrintDebug("Messages.CalcMessages失败，出错信息是" + se.getMessage());
          iReturn=-1;
        }finally{
            try{
              if (oStat != null) oStat.close();
              if (oRs != null) oRs.close();
              // Closing the connection is skipped if it is already closed.
              if (oConn != null && !oConn.isClosed()) oConn.close();
            }catch (SQLException e){e.printStackTrace();}
          }
          return iReturn;
  }
  
  //用来构建Where条件
  private String Filter(){
    StringBuffer strbufCondition=new StringBuffer("");
    String[] arrstrBetween=null;
    
    // iKind -1 drops the owner filter, 2 selects by sender, and 1 or any other value selects by
    // emp_id; e.g. kind 2, employee 7, section "2", value "1" gives " msg_sender=7 AND
    // msg_delete=0 AND msg_read='1'".
    switch(iKind){
      case -1:
      	strbufCondition.append(" 1=1");
        break;
      case 1:
       	strbufCondition.append(" emp_id=" + iEmployeeId);
        break;
      case 2:
       	strbufCondition.append(" msg_sender=" + iEmployeeId);
       	break;
      default:
       	strbufCondition.append(" emp_id=" + iEmployeeId);
       	break;
    }
    
    // Sections other than 0 to 3 add nothing, leaving only the owner condition.
    if(strQuerySect.equals("0")){//未删除
      strbufCondition.append(" AND msg_delete=0");
    }else if(strQuerySect.equals("1")){//是否删除 
      strbufCondition.append(" AND msg_delete=" + QuoteValue(strQueryValue));
    }else if(strQuerySect.equals("2")){//是否已读 
      strbufCondition.append(" AND msg_delete=0 AND msg_read=" + QuoteValue(strQueryValue));
    }else if(strQuerySect.equals("3")){//发送来源 
      strbufCondition.append(" AND msg_delete=0 AND msg_src=" + QuoteValue(strQueryValue));
    }
    
    return strbufCondition.toString();
  }

  //将取值转为SQL字符串常量，转义其中的引号
  private String QuoteValue(String strValue){
    // A null value becomes the unquoted SQL null, and a comparison with it matches no row.
    if(strValue==null){
      return "null";
    }
    // Backslashes and single quotes are both doubled, e.g. O'Neil becomes 'O''Neil'.
    return "'" + strValue.replace("\\","\\\\").replace("'","''") + "'";
  }

  private int DoQuery(String strCondition){
      Connection oConn=null;
      Statement oStat=null;
      ResultSet oRs=null;
      //初始化返回值
      int iReturn=0;
	  try{
	      oConn=pool.getConnection();
	      if (oConn.isClosed())
	      throw new SQLException("connection is closed!");
	      //创建声明
	      oStat=oConn.createStatement();
	      // The Message list is emptied before every query so a following Fill starts from a clean
	      // page.
	      oList.clear();
	      String strSql="SELECT DISTINCT * FROM (messages LEFT JOIN message_employee ON((messages.msg_id=message_employee.msg_id)))";
          if(!strCondition.equals("")){
            strSql+=" WHERE " + strCondition;
          }
          //排序只接受列表中的字段和ASC/DESC，否则按默认顺序
          if(!strSort.matches("msg_(sender|title|read|createtime)") || !strDirection.matches("(?i)(ASC|DESC)?")){
            strSort="";
            strDirection="";
          }
          if(!strSort.equals("")){
            strSql+=(" ORDER BY " + strSort);
          }else{
            strSql+=(" ORDER BY msg_createtime DESC");
          }
          if(!strDirection.equals("")){
            strSql+=(" " + strDirection);
          }
	      //执行查询
	      oRs=oStat.executeQuery(strSql);
	      // Moves to the last row to read the row count, then rewinds so ResultSetToList starts at
	      // the first row.
	      oRs.last();
          iTotalObject=oRs.getRow();
          oRs.beforeFirst();
  	  	  oQuery=Tools.ResultSetToList(oRs);
  	  	  iReturn=0;
	  }catch(SQLException se){
	      se.printStackTrace();
	      AddErr("DoQuery失败，出错信息是" + se.getMessage());
	      Tools.PrintDebug("Messages.DoQuery失败，出错信息是" + se.getMessage());
	      iReturn=-1;
	    }finally{
	      try{
	        if (oStat != null) oStat.close();
	        if (oRs != null) oRs.close();
	        if (oConn != null && !oConn.isClosed()) oConn.close();
	      }catch (SQLException e){e.printStackTrace();}
	    }
	    return iReturn;
	  }
  
  /**
   * Returns 0 when added, or -1 when an equal Message is already in the list.
   */
  private int Add(Message oTmpObject){
    if(!oList.contains(oTmpObject)){
      oList.add(oTmpObject);
      return 0;
    }else{
      return -1;
    }
  }
  
  private int Remove(Message oTmpObject){
    oList.remove(oTmpObject);
    return 0;
  }

    public LinkedList getoList() {
        return oList;
    }

    /**
     * Returns the row count of the last query, not the number of Message objects loaded by Fill.
     */
    public int size(){
        return iTotalObject;
    }

    /**
     * The index is into the loaded page, from 0; out of range throws IndexOutOfBoundsException.
     */
    public Message item(int iIndex){
        return oList.get(iIndex);
    }

    /**
     * Empties only the loaded Message objects; oQuery and the total count stay.
     */
    public void clear(){
        oList.clear();
    }

  private void AddErr(String strNewErrMsg){
    // Messages accumulate, separated by "; ", until setstrErrMsg replaces them.
    if(this.strErrMsg.equals("")){
      this.strErrMsg=strNewErrMsg;
    }else{
      this.strErrMsg+=("; " + strNewErrMsg);
    }
  }

    public String getstrErrMsg(){
        return strErrMsg;
    }

    public void setstrErrMsg(String strErrMsg){
        this.strErrMsg=strErrMsg;
    }
    
      public String getstrResultXML(){
        return strResultXML;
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
        this.strCols = strCols;
    }
}
