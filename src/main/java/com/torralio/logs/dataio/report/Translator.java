/*
 * Builds an Excel (HSSF) workbook from records queried through Models and keeps it in g_wb for a
 * caller to fetch. Callers set the query, column and template fields through the setters, call
 * toExcel, then read the sheet with getG_wb. toExcel picks the id and owner keys from iModel and
 * runs either a list query or a weekly schedule query. For each exported record it writes a title
 * row and a content row, turning each raw value into display text through Setting field metadata.
 * When any related-object flag is set, each record is followed by blocks listing its related
 * projects, accounts, contacts or schedules, each headed by a merged count banner.
 */
package com.torralio.logs.dataio.report;

import com.torralio.logs.Employee;
import com.torralio.logs.Model;
import com.torralio.logs.Models;
import com.torralio.logs.Setting;
import com.torralio.logs.face.Tools;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;

/**
 * Holds one export's parameters, and nothing resets them between calls, so each toExcel call reads
 * whatever the setters last stored.
 */
public class Translator {
	/**
	 * Passed to Models as the employee the query runs for. It is separate from iLoginUser, which
	 * only drives the own-records filter.
	 */
	private Integer iEmployeeId=0;
	/**
	 * Selects which record family is exported: 2, 3, 4 and 5 map to the project, account, contact
	 * and schedule key prefixes in toExcel, and any other value leaves those prefixes empty.
	 */
	private int iModel=0;
	/**
	 * iKind, strQuerySect, iQueryType and strQueryValue are handed to Models unchanged unless
	 * strSelectIds holds checked ids. In that case toExcel replaces all four with a fixed id-list
	 * query.
	 */
	private int iKind=0;
	private String strQuerySect="";
	private Integer iQueryType=-1;
	private String strQueryValue="";
	/**
	 * Sort column and direction go to the main query only; the related-object queries are built
	 * without them.
	 */
	private String strSort="";
	private String strDirection="";
	/**
	 * Comma-wrapped field ids to export, such as ",3,7,". A value of "," or "" exports every field.
	 */
	private String strCols="";
	/**
	 * Template id used by the main query and by the related queries, and to look up related-object
	 * descriptions and column order through Setting.
	 */
	private Integer iTempletId=0;
	/**
	 * The begin and end dates are read only when toExcel runs with strOp "sch2xls".
	 */
	private String strBeginDate=null;
	private String strEndDate=null;
	/**
	 * Comma-wrapped ids of checked rows, such as ",12,15,". The default "," or an empty string
	 * means no row was checked.
	 */
	private String strSelectIds=",";//复选框多选项
	/**
	 * Compared with each record's owner id when toExcel is called with iXlsType 0.
	 */
	private Integer iLoginUser=0;
	/**
	 * Assigned at the end of every toExcel call, on success or failure, so it is null only before
	 * the first call.
	 */
	private HSSFWorkbook g_wb = null;//保存当前的workbook

	/**
	 * Returns 0 on success and -1 when an exception is caught; the workbook built so far is stored
	 * in g_wb either way. iXlsType 0 keeps only records owned by iLoginUser, and any other value
	 * keeps all records. The four flags add related-object sections under each record. A query
	 * that returns non-zero also yields 0 and leaves only the empty "Default" sheet.
	 */
	public int toExcel(String strOp,int iXlsType,boolean bProject,boolean bAccount,boolean bContact,boolean bSchedule) {
		int iReturn = 0;
		// A fresh workbook for each call, so styles and rows never carry over from an earlier
		// export.
		HSSFWorkbook wb = new HSSFWorkbook();
		try {
			System.out.println("正在导出Excel....");
			HSSFRow row1 = null;
			HSSFRow row2 = null;
			HSSFRow row = null;
			HSSFCell cell = null;
			// Next free row index. Every createRow below post-increments it, and a bare increment
			// leaves a blank spacer row.
			int iLineNumber=0;//行数
			//样式设定
			HSSFCellStyle csTitle = wb.createCellStyle();//标题
			// Header cells use white bold 8-point text on a 50% grey fill.
			csTitle.setFillForegroundColor(HSSFColor.GREY_50_PERCENT.index);
			csTitle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			HSSFFont fTitle = wb.createFont();
			fTitle.setColor(HSSFColor.WHITE.index);
			fTitle.setFontHeightInPoints((short)8);
			fTitle.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			csTitle.setFont(fTitle);
			
			HSSFCellStyle csBody = wb.createCellStyle();//内容
			HSSFFont fBody = wb.createFont();
			fBody.setColor(HSSFColor.BLACK.index);
			fBody.setFontHeightInPoints((short)8);
			csBody.setFont(fBody);
			
			// Banner cell that shows the related-object count, with white bold text on a lighter
			// 25% grey fill.
			HSSFCellStyle csRelCalc = wb.createCellStyle();//相关对象显示数量
			csRelCalc.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
			csRelCalc.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			HSSFFont fRelCalc = wb.createFont();
			fRelCalc.setColor(HSSFColor.WHITE.index);
			fRelCalc.setFontHeightInPoints((short)8);
			fRelCalc.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			csRelCalc.setFont(fRelCalc);
			
			// Related-object headers are bold black with no fill, which sets them apart from the
			// main grey header.
			HSSFCellStyle csRelTitle = wb.createCellStyle();//相关对象_标题
			HSSFFont fRelTitle = wb.createFont();
			fRelTitle.setColor(HSSFColor.BLACK.index);
			fRelTitle.setFontHeightInPoints((short)8);
			fRelTitle.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);//加粗
			csRelTitle.setFont(fRelTitle);
			
			HSSFCellStyle csRelBody = wb.createCellStyle();//相关对象_内容
			HSSFFont fRelBody = wb.createFont();
			fRelBody.setColor(HSSFColor.BLACK.index);
			fRelBody.setFontHeightInPoints((short)8);
			csRelBody.setFont(fRelBody);
			
			//程序中用到的东西
			String strIdName = null;
			String strOwnerName = null;
			String strShortName = null;
			String strLongName = null;
			
			// All records and their related sections go onto this single sheet.
			HSSFSheet sheet = wb.createSheet();
			wb.setSheetName(0, "Default");
			
			// Sets three things: the record keys read for each row (id and owner), the short
			// prefix used to skip a related section of the record's own kind, and the long name
			// passed to related queries.
			switch (iModel) {
				case 2://project
					strIdName="prj_id";
					strOwnerName = "prj_owner";
					strShortName = "prj";
					strLongName = "project";
					break;
				case 3://account
					strIdName="acc_id";
					strOwnerName = "acc_owner";
					strShortName = "acc";
					strLongName = "account";
					break;
				case 4://contact
					strIdName="con_id";
					strOwnerName = "con_owner";
					strShortName = "con";
					strLongName = "contact";
					break;
				case 5://schedule
					strIdName="sch_id";
					strOwnerName = "sch_owner";
					strShortName = "sch";
					strLongName = "scheduls";
					break;
				// strOwnerName is not set here and stays null. The per-record reads of id and
				// owner then need the query's maps to hold such keys; otherwise toString on the
				// missing value throws and the export ends with -1.
				default:
					strIdName = "";
					strShortName = "";
					strLongName = "";
					break;
			}
			
			// Each export uses its own Models query object, and the fields below configure it
			// before Query or the schedule call runs.
			Models oModels = new Models();
			oModels.setiEmployeeId(iEmployeeId);
			oModels.setiTempletId(iTempletId);
			oModels.setiModel(iModel);
			//如果选择了多选项，则query按照多选处理方式来处理
			if(!strSelectIds.equals(",") && !strSelectIds.equals("")) {//如果strSelectIds不是默认值
				// Example: ",12,15," becomes "##12##15##".
				String strNewQueryValue = strSelectIds.replaceAll(",", "##");
				oModels.setiKind(-1);
				oModels.setstrQuerySect("0");
				oModels.setiQueryType(-1);
				oModels.setstrQueryValue(strNewQueryValue);
			}else{
				oModels.setiKind(iKind);
				oModels.setstrQuerySect(strQuerySect);
				oModels.setiQueryType(iQueryType);
				oModels.setstrQueryValue(strQueryValue);
			}
			
			oModels.setstrSort(strSort);
			oModels.setstrDirection(strDirection);
			// An empty strCols is not passed on, which leaves Models with its own column setting.
			if(!strCols.equals("")){
				oModels.setstrCols(strCols);
			}
			
			//取得相关对象字段描述
			Setting oSetting = new Setting();
			// Related-model descriptions, searched later by keys such as "acc_prj" to label each
			// banner.
			Vector vRM = oSetting.GetAllRMInfo(iModel, iTempletId);
			
			int iRet = 0;
			// Any strOp other than these two runs no query. iRet stays 0, and the loop below reads
			// oQuery as the new Models holds it.
			if(strOp.equals("list2xls")){//直接列表导出
				iRet = oModels.Query();
			}else if(strOp.equals("sch2xls")){//周日程导出
				iRet = oModels.getSchedulsOnWeekdayEx(strBeginDate, strEndDate);
			}
			//结束查询，开始导出excel
			if(iRet==0){
				// Each entry of oQuery is a HashMap for one record, keyed by field name, and its
				// values are read through toString.
				if (!oModels.oQuery.isEmpty()) {
					for (int i = 0; i < oModels.oQuery.size(); i++) {
						HashMap hmTmp = (HashMap) oModels.oQuery.get(i);
						// Both ids are parsed from the record's text, and a non-numeric value
						// throws NumberFormatException, which the generic catch turns into -1. The
						// object id feeds every related query below.
						Integer iThisObjId = Integer.valueOf(hmTmp.get(strIdName).toString());
						Integer iThisObjOwner = Integer.valueOf(hmTmp.get(strOwnerName).toString());
						boolean bExportMe = true;
						// Only type 0 filters. An owner mismatch skips the record entirely,
						// related sections included, and uses no rows.
						if(iXlsType==0){//导出自己的
							if(iLoginUser.intValue()!=iThisObjOwner.intValue()){
								bExportMe = false;
							}
						}
						if(bExportMe){
							// Without any related section, only the first exported record creates
							// a title row. Later records write their titles into that same row1,
							// and content rows follow one after another. With any related section,
							// each record gets its own title row, because related rows come
							// between records.
							if(bProject || bAccount || bContact || bSchedule || row1==null){
								// The row as a whole gets the title style, and each header cell
								// also gets csTitle on its own below.
								row1 = sheet.createRow(iLineNumber++);//题头行
								row1.setRowStyle(csTitle);
							}
							// One content row for each exported record, placed on the next free
							// row.
							row2 = sheet.createRow(iLineNumber++);//内容行
							// Fields arrive in HashMap order, which is why the column is chosen
							// from strCols further down rather than from this order.
							Iterator it = hmTmp.entrySet().iterator();
							int j = 0;
							while (it.hasNext()) {//每个字段
								Map.Entry map = (Map.Entry) it.next();
								// Five metadata lookups are made for each field, keyed by the
								// record's field name: id for column filtering and placement, name
								// for the special cases below, description for the header, and
								// datatype for formatting.
								String itfidValue = oSetting
												.GetFieldByName(map.getKey().toString(), "id");
								String itfnameValue = oSetting.GetFieldByName(map.getKey().toString(),
												"name");
								String itfdescValue = oSetting.GetFieldByName(map.getKey().toString(),
												"description");
								String itfdatatypeValue = oSetting.GetFieldByName(map.getKey().toString(),
												"datatype");
								String itfWidthVaue = oSetting
												.GetFieldByName(map.getKey().toString(), "width");
								String strNodeValue = ""; //要保留的node的value值
								//只导出选中的列
								if(!strCols.equals(",") && !strCols.equals("") && strCols.indexOf("," + itfidValue + ",") < 0){
									continue;
								}
								// Owner columns hold an employee id, and the cell shows that
								// employee's name, fetched with one lookup per value.
								if (itfnameValue.equals("prj_owner")
												|| itfnameValue.equals("acc_owner")
												|| itfnameValue.equals("con_owner")
												|| itfnameValue.equals("sch_owner")) {
									Employee oTmpObject = new Employee();
									oTmpObject.setiEmployeeId(Integer.valueOf(map.getValue().toString()));
									oTmpObject.GetById();
									strNodeValue = oTmpObject.getstrName();
									oTmpObject = null;
								} else {
									// Share lists are comma-separated employee ids, and the cell
									// shows the names wrapped in commas. A value with no comma at
									// all, even a single id, yields an empty cell.
									if (itfnameValue.equals("prj_shareto")
													|| itfnameValue.equals("acc_shareto")
													|| itfnameValue.equals("con_shareto")
													|| itfnameValue.equals("sch_shareto")) {
										String strText = "";
										String strTemp = map.getValue().toString();
										Employee oTmpObject = new Employee();
										if (strTemp.indexOf(",") >= 0) {
											String[] arrstrShareto = null;
											arrstrShareto = strTemp.split(",");
											// Example: "3,5" gives "," then the name for 3, then
											// the name for 5, each followed by a comma. Empty
											// pieces from doubled or edge commas are skipped, and
											// one Employee object is reused for every id.
											strText = ",";
											for (int k = 0; k < arrstrShareto.length; k++) {
												if(!arrstrShareto[k].equals("")){
													oTmpObject.setiEmployeeId(Integer.valueOf(arrstrShareto[k]));
													oTmpObject.GetById();
													strText += oTmpObject.getstrName() + ",";
												}
											}
										}
										strNodeValue = strText;
										oTmpObject = null;
									} else {
										// Shows 完成 (done) when the value parses to 1 and 未完成 (not
										// done) for any other number.
										if (itfnameValue.equals("sch_closed")) {
											strNodeValue = Integer.parseInt(map.getValue().toString()) == 1 ? "完成"
															: "未完成";
										} else {
											// Replaces the account id on a contact with the
											// account's name.
											if (itfnameValue.equals("con_acc_id")) {
												Model oTmpObject = new Model();
												strNodeValue = oTmpObject.GetAccNameByAccId(Integer.valueOf(map.getValue().toString()));
												oTmpObject = null;
											} else {
												// Schedule class numbers are turned into text by
												// Tools.
												if (itfnameValue.equals("sch_class")) {
													strNodeValue = Tools.getSchClassDesc(Integer
																	.parseInt(map.getValue().toString()));
												} else {
													// Datatype "9" values print as 是 when they parse to
													// 1 and as 否 for any other number. A non-numeric
													// value throws.
													if (itfdatatypeValue.equals("9")) {
														strNodeValue = Integer.parseInt(map
																		.getValue().toString()) == 1 ? "是" : "否";
													} else {
														// Datatype "10" values lose everything from the
														// first dot on, so "12.50" prints as "12". A dot in
														// first place, as in ".5", is kept, because the
														// check needs an index above 0.
														if (itfdatatypeValue.equals("10")) {
															String strFormat = map.getValue().toString();
															if(strFormat.indexOf(".")>0){
																strFormat = strFormat.substring(0,strFormat.indexOf("."));
															}
															strNodeValue = strFormat;
														} else {
															strNodeValue = map.getValue().toString();
														}
													}
												}
											}
										}
									}
								}
								row = row1;
								// Cells are placed by their position in strCols, not by the
								// HashMap's iteration order. The sheet keeps the chosen column
								// order whatever order the record's fields come back in. With no
								// ids in strCols, each field takes the next column.
								String[] astrCols = strCols.split(",");
								int iPos = j;
								// The leading empty piece from the opening comma is why one is
								// subtracted. Example: ",3,7," splits to "", "3", "7", so id "7"
								// is found at index 2 and lands in column 1. With strCols "," the
								// split gives no pieces, so iPos keeps j.
								for(int x=0;x<astrCols.length;x++){
									if(astrCols[x].equals(itfidValue)){
										iPos = x-1;
										break;
									}
								}
								cell = row.createCell(iPos);
								cell.setCellStyle(csTitle);
								cell.setCellType(HSSFCell.CELL_TYPE_STRING);
								// Without related sections the header goes into the shared row1,
								// so each later record writes the same header cells again.
								cell.setCellValue(itfdescValue);
								row = row2;	
								cell = row.createCell(iPos);
								cell.setCellStyle(csBody);
								cell.setCellType(HSSFCell.CELL_TYPE_STRING);
								cell.setCellValue(strNodeValue);
								// j counts written fields and gives the column only when strCols
								// names no ids.
								j++;
							}
								
							//************************************相关对象 start ************************************
							if(bProject || bAccount || bContact || bSchedule){
			                	iLineNumber++;
			                }
							// Each related block follows the same order: a banner with the count,
							// a header row, one row per related record, then a blank row.
							if (bProject) {
								// A project is not listed as related to itself. The same rule
								// skips accounts for account and contact exports, contacts for
								// contact exports, and schedules for schedule exports.
								if(!strShortName.equals("prj")){
									// The label key joins the exported prefix and the related
									// prefix, for example "acc_prj" for projects related to an
									// account.
									String strRelDesc = Tools.GetRMInfoByName(vRM, strShortName + "_" + "prj", "description");
									Setting oTmpSetting = new Setting();
					                // Column order for related projects comes from the template
					                // for model 2, not from strCols. The prepended comma gives the
					                // same off-by-one indexing as the main rows.
					                String[] astrCols = ("," + oTmpSetting.GetTempletIds(iTempletId, 2)).split(",");
									oTmpSetting = null;
									Model oTmpModel = new Model();
									oTmpModel.setiModel(iModel);
									oTmpModel.setiObjectId(iThisObjId);
									// The count comes from its own lookup, separate from the rows
									// queried below, so the banner number and the listed rows come
									// from two calls.
									int iRelCount = oTmpModel.GetRelatedCount(2);
									oTmpModel = null;
									// row1 now points at the banner. The next record still gets
									// its own title row, because the flag check at the top of the
									// record creates one.
									row1 = sheet.createRow(iLineNumber++);//题头行
									cell = row1.createCell(1);
									cell.setCellStyle(csRelCalc);
									cell.setCellType(HSSFCell.CELL_TYPE_STRING);
									cell.setCellValue("相关" + strRelDesc + "(" + iRelCount + ")");
				                    // Cells 2 through 19 get the banner style so the fill shows
				                    // across the merged area.
				                    for(int k=2;k<20;k++){
	                                    cell = row1.createCell(k);
	                                    cell.setCellStyle(csRelCalc);
	                                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
	                                }
				                    // Merges the banner row from column 1 to column 20;
				                    // iLineNumber-1 is the row just created.
				                    sheet.addMergedRegion(new Region(iLineNumber-1,(short)1,iLineNumber-1,(short)20));
				                    //查询当前对象的相关对象
				                    Models oRelModels = new Models();
				                    oRelModels.setiModel(2);
				                    oRelModels.setiTempletId(iTempletId);
									oRelModels.setiKind(-1);
									oRelModels.setstrQuerySect("1");
									oRelModels.setiQueryType(-1);
									// Related records are found by the exported object's long name
									// and id, for example "account##42", with section "1" and with
									// kind and type -1.
									oRelModels.setstrQueryValue(strLongName + "##" + iThisObjId);
									// A failing related query leaves the banner with no header or
									// rows, and the code moves on to the blank spacer row.
									if(oRelModels.Query()==0){
										if (!oRelModels.oQuery.isEmpty()) {
											for (int k = 0; k < oRelModels.oQuery.size(); k++) {
												HashMap hmRelTmp = (HashMap) oRelModels.oQuery.get(k);
												// Only the first related record creates a header
												// row; later ones add content rows under it.
												if(k==0){
													row1 = sheet.createRow(iLineNumber++);//题头行
												}
												// Every related record gets its own content row
												// beneath the shared header.
												row2 = sheet.createRow(iLineNumber++);//内容行
												it = hmRelTmp.entrySet().iterator();
												// j is reset, but here the column comes only from
												// the template lookup; j does not place cells.
												j = 0;
												while (it.hasNext()) {//每个字段
													Map.Entry map = (Map.Entry) it.next();
													String itfidValue = oSetting
																	.GetFieldByName(map.getKey().toString(), "id");
													String itfnameValue = oSetting.GetFieldByName(map.getKey().toString(),
																	"name");
													String itfdescValue = oSetting.GetFieldByName(map.getKey().toString(),
																	"description");
													String itfdatatypeValue = oSetting.GetFieldByName(map.getKey().toString(),
																	"datatype");
													String itfWidthVaue = oSetting
																	.GetFieldByName(map.getKey().toString(), "width");
													String strNodeValue = ""; //要保留的node的value值
													if (itfnameValue.equals("prj_owner")
																	|| itfnameValue.equals("acc_owner")
																	|| itfnameValue.equals("con_owner")
																	|| itfnameValue.equals("sch_owner")) {
														Employee oTmpObject = new Employee();
														oTmpObject.setiEmployeeId(Integer.valueOf(map.getValue().toString()));
														oTmpObject.GetById();
														strNodeValue = oTmpObject.getstrName();
														oTmpObject = null;
													} else {
														if (itfnameValue.equals("prj_shareto")
																		|| itfnameValue.equals("acc_shareto")
																		|| itfnameValue.equals("con_shareto")
																		|| itfnameValue.equals("sch_shareto")) {
															String strText = "";
															String strTemp = map.getValue().toString();
															Employee oTmpObject = new Employee();
															if (strTemp.indexOf(",") >= 0) {
																String[] arrstrShareto = null;
																arrstrShareto = strTemp.split(",");
																strText = ",";
																for (int l = 0; l < arrstrShareto.length; l++) {
																	if(!arrstrShareto[l].equals("")){
																		oTmpObject.setiEmployeeId(Integer.valueOf(arrstrShareto[l]));
																		oTmpObject.GetById();
																		strText += oTmpObject.getstrName() + ",";
																	}
																}
															}
															strNodeValue = strText;
															oTmpObject = null;
														} else {
															if (itfnameValue.equals("sch_closed")) {
																strNodeValue = Integer.parseInt(map.getValue()
																				.toString()) == 1 ? "完成"
																				: "未完成";
															} else {
																if (itfnameValue.equals("con_acc_id")) {
																	Model oTmpObject = new Model();
																	strNodeValue = oTmpObject.GetAccNameByAccId(Integer
																					.valueOf(map.getValue().toString()));
																	oTmpObject = null;
																} else {
																	if (itfnameValue.equals("sch_class")) {
																		strNodeValue = Tools.getSchClassDesc(Integer
																						.parseInt(map.getValue().toString()));
																	} else {
																		if (itfdatatypeValue.equals("9")) {
																			strNodeValue = Integer.parseInt(map
																							.getValue().toString()) == 1 ? "是" : "否";
																		} else {
																			if (itfdatatypeValue.equals("10")) {
																				String strFormat = map.getValue().toString();
																				if(strFormat.indexOf(".")>0){
																					strFormat = strFormat.substring(0,strFormat.indexOf("."));
																				}
																				strNodeValue = strFormat;
																			} else {
																				strNodeValue = map.getValue().toString();
																			}
																		}
																	}
																}
															}
														}
													}
													row = row1;
													// A field missing from the template order keeps iPos
													// 0 and goes to column 2, the same place as the
													// first listed field. The offset of 2 starts related
													// columns one to the right of the banner's column 1.
													int iPos = 0;
													for(int x=0;x<astrCols.length;x++){
														if(astrCols[x].equals(itfidValue)){
															iPos = x - 1;
															break;
														}
													}
													// Header text is written once, from the first
													// related record's fields.
													if(k==0){
														cell = row.createCell(iPos+2);
														cell.setCellStyle(csRelTitle);
														cell.setCellType(HSSFCell.CELL_TYPE_STRING);
														cell.setCellValue(itfdescValue);
													}
													row = row2;	
													cell = row.createCell(iPos+2);
													cell.setCellStyle(csRelBody);
													cell.setCellType(HSSFCell.CELL_TYPE_STRING);
													cell.setCellValue(strNodeValue);
													j++;
												}
											}
										}
									}
									oRelModels = null;
									// Blank row after each related block.
									iLineNumber++;
								}
							}
							if (bAccount) {
								// Accounts are left out for both account and contact exports.
								if(!strShortName.equals("acc") && !strShortName.equals("con")){
									String strRelDesc = Tools.GetRMInfoByName(vRM, strShortName + "_" + "acc", "description");
									Setting oTmpSetting = new Setting();
					                String[] astrCols = ("," + oTmpSetting.GetTempletIds(iTempletId, 3)).split(",");
									oTmpSetting = null;
									Model oTmpModel = new Model();
									oTmpModel.setiModel(iModel);
									oTmpModel.setiObjectId(iThisObjId);
									int iRelCount = oTmpModel.GetRelatedCount(3);
									oTmpModel = null;
									row1 = sheet.createRow(iLineNumber++);//题头行
									cell = row1.createCell(1);
									cell.setCellStyle(csRelCalc);
									cell.setCellType(HSSFCell.CELL_TYPE_STRING);
									cell.setCellValue("相关" + strRelDesc + "(" + iRelCount + ")");
				                    for(int k=2;k<20;k++){
	                                    cell = row1.createCell(k);
	                                    cell.setCellStyle(csRelCalc);
	                                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
	                                }
				                    sheet.addMergedRegion(new Region(iLineNumber-1,(short)1,iLineNumber-1,(short)20));
				                    //查询当前对象的相关对象
				                    Models oRelModels = new Models();
				                    oRelModels.setiModel(3);
				                    oRelModels.setiTempletId(iTempletId);
									oRelModels.setiKind(-1);
									oRelModels.setstrQuerySect("1");
									oRelModels.setiQueryType(-1);
									oRelModels.setstrQueryValue(strLongName + "##" + iThisObjId);
									if(oRelModels.Query()==0){
										if (!oRelModels.oQuery.isEmpty()) {
											for (int k = 0; k < oRelModels.oQuery.size(); k++) {
												HashMap hmRelTmp = (HashMap) oRelModels.oQuery.get(k);
												if(k==0){
													row1 = sheet.createRow(iLineNumber++);//题头行
												}
												row2 = sheet.createRow(iLineNumber++);//内容行
												it = hmRelTmp.entrySet().iterator();
												j = 0;
												while (it.hasNext()) {//每个字段
													Map.Entry map = (Map.Entry) it.next();
													String itfidValue = oSetting
																	.GetFieldByName(map.getKey().toString(), "id");
													String itfnameValue = oSetting.GetFieldByName(map.getKey().toString(),
																	"name");
													String itfdescValue = oSetting.GetFieldByName(map.getKey().toString(),
																	"description");
													String itfdatatypeValue = oSetting.GetFieldByName(map.getKey().toString(),
																	"datatype");
													String itfWidthVaue = oSetting
																	.GetFieldByName(map.getKey().toString(), "width");
													String strNodeValue = ""; //要保留的node的value值
													if (itfnameValue.equals("prj_owner")
																	|| itfnameValue.equals("acc_owner")
																	|| itfnameValue.equals("con_owner")
																	|| itfnameValue.equals("sch_owner")) {
														Employee oTmpObject = new Employee();
														oTmpObject.setiEmployeeId(Integer.valueOf(map.getValue().toString()));
														oTmpObject.GetById();
														strNodeValue = oTmpObject.getstrName();
														oTmpObject = null;
													} else {
														if (itfnameValue.equals("prj_shareto")
																		|| itfnameValue.equals("acc_shareto")
																		|| itfnameValue.equals("con_shareto")
																		|| itfnameValue.equals("sch_shareto")) {
															String strText = "";
															String strTemp = map.getValue().toString();
															Employee oTmpObject = new Employee();
															if (strTemp.indexOf(",") >= 0) {
																String[] arrstrShareto = null;
																arrstrShareto = strTemp.split(",");
																strText = ",";
																for (int l = 0; l < arrstrShareto.length; l++) {
																	if(!arrstrShareto[l].equals("")){
																		oTmpObject.setiEmployeeId(Integer.valueOf(arrstrShareto[l]));
																		oTmpObject.GetById();
																		strText += oTmpObject.getstrName() + ",";
																	}
																}
															}
															strNodeValue = strText;
															oTmpObject = null;
														} else {
															if (itfnameValue.equals("sch_closed")) {
																strNodeValue = Integer.parseInt(map.getValue()
																				.toString()) == 1 ? "完成"
																				: "未完成";
															} else {
																if (itfnameValue.equals("con_acc_id")) {
																	Model oTmpObject = new Model();
																	strNodeValue = oTmpObject.GetAccNameByAccId(Integer
																					.valueOf(map.getValue().toString()));
																	oTmpObject = null;
																} else {
																	if (itfnameValue.equals("sch_class")) {
																		strNodeValue = Tools.getSchClassDesc(Integer
																						.parseInt(map.getValue().toString()));
																	} else {
																		if (itfdatatypeValue.equals("9")) {
																			strNodeValue = Integer.parseInt(map
																							.getValue().toString()) == 1 ? "是" : "否";
																		} else {
																			if (itfdatatypeValue.equals("10")) {
																				String strFormat = map.getValue().toString();
																				if(strFormat.indexOf(".")>0){
																					strFormat = strFormat.substring(0,strFormat.indexOf("."));
																				}
																				strNodeValue = strFormat;
																			} else {
																				strNodeValue = map.getValue().toString();
																			}
																		}
																	}
																}
															}
														}
													}
													row = row1;
													int iPos = 0;
													for(int x=0;x<astrCols.length;x++){
														if(astrCols[x].equals(itfidValue)){
															iPos = x - 1;
															break;
														}
													}
													if(k==0){
														cell = row.createCell(iPos+2);
														cell.setCellStyle(csRelTitle);
														cell.setCellType(HSSFCell.CELL_TYPE_STRING);
														cell.setCellValue(itfdescValue);
													}
													row = row2;	
													cell = row.createCell(iPos+2);
													cell.setCellStyle(csRelBody);
													cell.setCellType(HSSFCell.CELL_TYPE_STRING);
													cell.setCellValue(strNodeValue);
													j++;
												}
											}
										}
									}
									oRelModels = null;
									iLineNumber++;
								}
							}
							if (bContact) {
								// Same block for contacts, with column order from the model 4
								// template and the count from GetRelatedCount(4).
								if(!strShortName.equals("con")){
									String strRelDesc = Tools.GetRMInfoByName(vRM, strShortName + "_" + "con", "description");
									Setting oTmpSetting = new Setting();
					                String[] astrCols = ("," + oTmpSetting.GetTempletIds(iTempletId, 4)).split(",");
									oTmpSetting = null;
									Model oTmpModel = new Model();
									oTmpModel.setiModel(iModel);
									oTmpModel.setiObjectId(iThisObjId);
									int iRelCount = oTmpModel.GetRelatedCount(4);
									oTmpModel = null;
									row1 = sheet.createRow(iLineNumber++);//题头行
									cell = row1.createCell(1);
									cell.setCellStyle(csRelCalc);
									cell.setCellType(HSSFCell.CELL_TYPE_STRING);
									cell.setCellValue("相关" + strRelDesc + "(" + iRelCount + ")");
				                    for(int k=2;k<20;k++){
	                                    cell = row1.createCell(k);
	                                    cell.setCellStyle(csRelCalc);
	                                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
	                                }
				                    sheet.addMergedRegion(new Region(iLineNumber-1,(short)1,iLineNumber-1,(short)20));
				                    //查询当前对象的相关对象
				                    Models oRelModels = new Models();
				                    oRelModels.setiModel(4);
				                    oRelModels.setiTempletId(iTempletId);
									oRelModels.setiKind(-1);
									oRelModels.setstrQuerySect("1");
									oRelModels.setiQueryType(-1);
									oRelModels.setstrQueryValue(strLongName + "##" + iThisObjId);
									if(oRelModels.Query()==0){
										if (!oRelModels.oQuery.isEmpty()) {
											for (int k = 0; k < oRelModels.oQuery.size(); k++) {
												HashMap hmRelTmp = (HashMap) oRelModels.oQuery.get(k);
												if(k==0){
													row1 = sheet.createRow(iLineNumber++);//题头行
												}
												row2 = sheet.createRow(iLineNumber++);//内容行
												it = hmRelTmp.entrySet().iterator();
												j = 0;
												while (it.hasNext()) {//每个字段
													Map.Entry map = (Map.Entry) it.next();
													String itfidValue = oSetting
																	.GetFieldByName(map.getKey().toString(), "id");
													String itfnameValue = oSetting.GetFieldByName(map.getKey().toString(),
																	"name");
													String itfdescValue = oSetting.GetFieldByName(map.getKey().toString(),
																	"description");
													String itfdatatypeValue = oSetting.GetFieldByName(map.getKey().toString(),
																	"datatype");
													String itfWidthVaue = oSetting
																	.GetFieldByName(map.getKey().toString(), "width");
													String strNodeValue = ""; //要保留的node的value值
													if (itfnameValue.equals("prj_owner")
																	|| itfnameValue.equals("acc_owner")
																	|| itfnameValue.equals("con_owner")
																	|| itfnameValue.equals("sch_owner")) {
														Employee oTmpObject = new Employee();
														oTmpObject.setiEmployeeId(Integer.valueOf(map.getValue().toString()));
														oTmpObject.GetById();
														strNodeValue = oTmpObject.getstrName();
														oTmpObject = null;
													} else {
														if (itfnameValue.equals("prj_shareto")
																		|| itfnameValue.equals("acc_shareto")
																		|| itfnameValue.equals("con_shareto")
																		|| itfnameValue.equals("sch_shareto")) {
															String strText = "";
															String strTemp = map.getValue().toString();
															Employee oTmpObject = new Employee();
															if (strTemp.indexOf(",") >= 0) {
																String[] arrstrShareto = null;
																arrstrShareto = strTemp.split(",");
																strText = ",";
																for (int l = 0; l < arrstrShareto.length; l++) {
																	if(!arrstrShareto[l].equals("")){
																		oTmpObject.setiEmployeeId(Integer.valueOf(arrstrShareto[l]));
																		oTmpObject.GetById();
																		strText += oTmpObject.getstrName() + ",";
																	}
																}
															}
															strNodeValue = strText;
															oTmpObject = null;
														} else {
															if (itfnameValue.equals("sch_closed")) {
																strNodeValue = Integer.parseInt(map.getValue()
																				.toString()) == 1 ? "完成"
																				: "未完成";
															} else {
																if (itfnameValue.equals("con_acc_id")) {
																	Model oTmpObject = new Model();
																	strNodeValue = oTmpObject.GetAccNameByAccId(Integer
																					.valueOf(map.getValue().toString()));
																	oTmpObject = null;
																} else {
																	if (itfnameValue.equals("sch_class")) {
																		strNodeValue = Tools.getSchClassDesc(Integer
																						.parseInt(map.getValue().toString()));
																	} else {
																		if (itfdatatypeValue.equals("9")) {
																			strNodeValue = Integer.parseInt(map
																							.getValue().toString()) == 1 ? "是" : "否";
																		} else {
																			if (itfdatatypeValue.equals("10")) {
																				String strFormat = map.getValue().toString();
																				if(strFormat.indexOf(".")>0){
																					strFormat = strFormat.substring(0,strFormat.indexOf("."));
																				}
																				strNodeValue = strFormat;
																			} else {
																				strNodeValue = map.getValue().toString();
																			}
																		}
																	}
																}
															}
														}
													}
													row = row1;
													int iPos = 0;
													for(int x=0;x<astrCols.length;x++){
														if(astrCols[x].equals(itfidValue)){
															iPos = x - 1;
															break;
														}
													}
													if(k==0){
														cell = row.createCell(iPos+2);
														cell.setCellStyle(csRelTitle);
														cell.setCellType(HSSFCell.CELL_TYPE_STRING);
														cell.setCellValue(itfdescValue);
													}
													row = row2;	
													cell = row.createCell(iPos+2);
													cell.setCellStyle(csRelBody);
													cell.setCellType(HSSFCell.CELL_TYPE_STRING);
													cell.setCellValue(strNodeValue);
													j++;
												}
											}
										}
									}
									oRelModels = null;
									iLineNumber++;
								}
							}
							if (bSchedule) {
								// Same block for schedules, using model 5 for the template, the
								// count and the query.
								if(!strShortName.equals("sch")){
									String strRelDesc = Tools.GetRMInfoByName(vRM, strShortName + "_" + "sch", "description");
									Setting oTmpSetting = new Setting();
					                String[] astrCols = ("," + oTmpSetting.GetTempletIds(iTempletId, 5)).split(",");
									oTmpSetting = null;
									Model oTmpModel = new Model();
									oTmpModel.setiModel(iModel);
									oTmpModel.setiObjectId(iThisObjId);
									int iRelCount = oTmpModel.GetRelatedCount(5);
									oTmpModel = null;
									row1 = sheet.createRow(iLineNumber++);//题头行
									cell = row1.createCell(1);
									cell.setCellStyle(csRelCalc);
									cell.setCellType(HSSFCell.CELL_TYPE_STRING);
									cell.setCellValue("相关" + strRelDesc + "(" + iRelCount + ")");
				                    for(int k=2;k<20;k++){
	                                    cell = row1.createCell(k);
	                                    cell.setCellStyle(csRelCalc);
	                                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
	                                }
				                    sheet.addMergedRegion(new Region(iLineNumber-1,(short)1,iLineNumber-1,(short)20));
				                    //查询当前对象的相关对象
				                    Models oRelModels = new Models();
				                    oRelModels.setiModel(5);
				                    oRelModels.setiTempletId(iTempletId);
									oRelModels.setiKind(-1);
									oRelModels.setstrQuerySect("1");
									oRelModels.setiQueryType(-1);
									oRelModels.setstrQueryValue(strLongName + "##" + iThisObjId);
									if(oRelModels.Query()==0){
										if (!oRelModels.oQuery.isEmpty()) {
											for (int k = 0; k < oRelModels.oQuery.size(); k++) {
												HashMap hmRelTmp = (HashMap) oRelModels.oQuery.get(k);
												if(k==0){
													row1 = sheet.createRow(iLineNumber++);//题头行
												}
												row2 = sheet.createRow(iLineNumber++);//内容行
												it = hmRelTmp.entrySet().iterator();
												j = 0;
												while (it.hasNext()) {//每个字段
													Map.Entry map = (Map.Entry) it.next();
													String itfidValue = oSetting
																	.GetFieldByName(map.getKey().toString(), "id");
													String itfnameValue = oSetting.GetFieldByName(map.getKey().toString(),
																	"name");
													String itfdescValue = oSetting.GetFieldByName(map.getKey().toString(),
																	"description");
													String itfdatatypeValue = oSetting.GetFieldByName(map.getKey().toString(),
																	"datatype");
													String itfWidthVaue = oSetting
																	.GetFieldByName(map.getKey().toString(), "width");
													String strNodeValue = ""; //要保留的node的value值
													if (itfnameValue.equals("prj_owner")
																	|| itfnameValue.equals("acc_owner")
																	|| itfnameValue.equals("con_owner")
																	|| itfnameValue.equals("sch_owner")) {
														Employee oTmpObject = new Employee();
														oTmpObject.setiEmployeeId(Integer.valueOf(map.getValue().toString()));
														oTmpObject.GetById();
														strNodeValue = oTmpObject.getstrName();
														oTmpObject = null;
													} else {
														if (itfnameValue.equals("prj_shareto")
																		|| itfnameValue.equals("acc_shareto")
																		|| itfnameValue.equals("con_shareto")
																		|| itfnameValue.equals("sch_shareto")) {
															String strText = "";
															String strTemp = map.getValue().toString();
															Employee oTmpObject = new Employee();
															if (strTemp.indexOf(",") >= 0) {
																String[] arrstrShareto = null;
																arrstrShareto = strTemp.split(",");
																strText = ",";
																for (int l = 0; l < arrstrShareto.length; l++) {
																	if(!arrstrShareto[l].equals("")){
																		oTmpObject.setiEmployeeId(Integer.valueOf(arrstrShareto[l]));
																		oTmpObject.GetById();
																		strText += oTmpObject.getstrName() + ",";
																	}
																}
															}
															strNodeValue = strText;
															oTmpObject = null;
														} else {
															if (itfnameValue.equals("sch_closed")) {
																strNodeValue = Integer.parseInt(map.getValue()
																				.toString()) == 1 ? "完成"
																				: "未完成";
															} else {
																if (itfnameValue.equals("con_acc_id")) {
																	Model oTmpObject = new Model();
																	strNodeValue = oTmpObject.GetAccNameByAccId(Integer
																					.valueOf(map.getValue().toString()));
																	oTmpObject = null;
																} else {
																	if (itfnameValue.equals("sch_class")) {
																		strNodeValue = Tools.getSchClassDesc(Integer
																						.parseInt(map.getValue().toString()));
																	} else {
																		if (itfdatatypeValue.equals("9")) {
																			strNodeValue = Integer.parseInt(map
																							.getValue().toString()) == 1 ? "是" : "否";
																		} else {
																			if (itfdatatypeValue.equals("10")) {
																				String strFormat = map.getValue().toString();
																				if(strFormat.indexOf(".")>0){
																					strFormat = strFormat.substring(0,strFormat.indexOf("."));
																				}
																				strNodeValue = strFormat;
																			} else {
																				strNodeValue = map.getValue().toString();
																			}
																		}
																	}
																}
															}
														}
													}
													row = row1;
													int iPos = 0;
													for(int x=0;x<astrCols.length;x++){
														if(astrCols[x].equals(itfidValue)){
															iPos = x - 1;
															break;
														}
													}
													// Only the schedule block has this check. A field
													// with an empty metadata name writes neither header
													// nor value and does not advance j.
													if(!itfnameValue.equals("")){
														if(k==0){
															cell = row.createCell(iPos+2);
															cell.setCellStyle(csRelTitle);
															cell.setCellType(HSSFCell.CELL_TYPE_STRING);
															cell.setCellValue(itfdescValue);
														}
														row = row2;	
														cell = row.createCell(iPos+2);
														cell.setCellStyle(csRelBody);
														cell.setCellType(HSSFCell.CELL_TYPE_STRING);
														cell.setCellValue(strNodeValue);
														j++;
													}
												}
											}
										}
									}
									oRelModels = null;
									iLineNumber++;
								}
							}
							//************************************相关对象 end ************************************
							if (bProject || bAccount || bContact || bSchedule) {
								iLineNumber++;
							}
						}// end of if(bExportMe)
					}//end of for;
				}//end of oModels.oQuery not empty
				System.out.println("导出Excel......OK");
			}
			oSetting = null;
			oModels = null;
		} catch (ClassNotFoundException e) {
			iReturn = -1;
			System.out.println("导出Excel......FAILED");
			e.printStackTrace();
		} catch (SQLException e) {
			iReturn = -1;
			System.out.println("导出Excel......FAILED");
			e.printStackTrace();
		} catch (Exception e) {
			iReturn = -1;
			System.out.println("导出Excel......FAILED");
			e.printStackTrace();
		}
		// Stored after the try block, so even a failed export replaces the previous workbook.
		g_wb = wb;
		return iReturn;
	}//end of toExcel()
	
	/**
	 * Returns the workbook from the latest toExcel call, or null before the first one.
	 */
	public HSSFWorkbook getG_wb() {
		return g_wb;
	}

	public Integer getIEmployeeId() {
		return iEmployeeId;
	}
	
	public void setIEmployeeId(Integer employeeId) {
		iEmployeeId = employeeId;
	}
	
	public int getIModel() {
		return iModel;
	}
	
	public void setIModel(int model) {
		iModel = model;
	}

	public int getIKind() {
		return iKind;
	}

	public void setIKind(int kind) {
		iKind = kind;
	}
	
	public String getStrQuerySect() {
		return strQuerySect;
	}
	public void setStrQuerySect(String strQuerySect) {
		this.strQuerySect = strQuerySect;
	}
	public Integer getIQueryType() {
		return iQueryType;
	}
	public void setIQueryType(Integer queryType) {
		iQueryType = queryType;
	}
	public String getStrQueryValue() {
		return strQueryValue;
	}
	public void setStrQueryValue(String strQueryValue) {
		this.strQueryValue = strQueryValue;
	}
	public String getStrSort() {
		return strSort;
	}
	public void setStrSort(String strSort) {
		this.strSort = strSort;
	}
	public String getStrDirection() {
		return strDirection;
	}
	public void setStrDirection(String strDirection) {
		this.strDirection = strDirection;
	}
	
	public String getStrCols() {
		return strCols;
	}
	/**
	 * Keep the commas at both ends, because toExcel looks for ",id," to decide which fields
	 * appear.
	 */
	public void setStrCols(String strCols) {
		this.strCols = strCols;
	}
	public Integer getITempletId() {
		return iTempletId;
	}
	public void setITempletId(Integer templetId) {
		iTempletId = templetId;
	}

	public String getStrBeginDate() {
		return strBeginDate;
	}
	public void setStrBeginDate(String strBeginDate) {
		this.strBeginDate = strBeginDate;
	}
	public String getStrEndDate() {
		return strEndDate;
	}
	public void setStrEndDate(String strEndDate) {
		this.strEndDate = strEndDate;
	}
	public String getStrSelectIds() {
		return strSelectIds;
	}
	/**
	 * Expects comma-wrapped ids; toExcel turns each comma into "##" when building the id-list
	 * query.
	 */
	public void setStrSelectIds(String strSelectIds) {
		this.strSelectIds = strSelectIds;
	}
	public Integer getILoginUser() {
		return iLoginUser;
	}
	public void setILoginUser(Integer loginUser) {
		iLoginUser = loginUser;
	}
	
}
