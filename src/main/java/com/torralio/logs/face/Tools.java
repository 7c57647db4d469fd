/*
 * Static helpers for a web application, with no instance state. They escape text for HTML, script
 * string literals, SQL quoting and XML, and check numeric and date strings. They do day and month
 * arithmetic, build HTML option lists from "label##value" strings, and look up rows of string
 * arrays by name. They also flatten a DOM tree or a JDBC result set and compute MD5 hex digests.
 * The public static fields, including the current-user values, the debug switch and the three date
 * formatters, are shared by every caller in the JVM and can be reassigned by any of them.
 */
package com.torralio.logs.face;

import java.io.IOException;
import java.io.Reader;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Tools {
	public final static int cm_dgDefaultCols = 4;

	public final static int co_MAINMENU = 1;
	public final static int co_PROJECT = 2;
	public final static int co_ACCOUNT = 3;
	public final static int co_CONTACT = 4;
	public final static int co_SCHEDULS = 5;
	public final static int co_DOCUMENT = 6;
	public final static int co_MESSAGE = 7;
	public final static int co_MAIL = 8;
	public final static int co_HOMEPAGE = 9;
	public final static int co_EMPLOYEE = 10;
	public final static int co_BBS = 11;

	public final static int cm_PRIM_OWNER = 1;
	public final static int cm_PRIM_SHARETO = 2;
	public final static int cm_PRIM_OSUPPER = 3;
	public final static int cm_PRIM_OTHER = 4;

	public final static String cm_SCHCLASS_OPTION_0 = "补填日志";
	public final static String cm_SCHCLASS_OPTION_1 = "工作日志";
	public final static String cm_SCHCLASS_OPTION_2 = "工作计划";

	public static Integer cm_USERID = 0;
	public static String cm_USERNAME = "";
	public static String cm_TITLE = "";
	public final static int cm_TIMER_MAILQUEUE = 5;

	/**
	 * Pairs of label and value joined by "##" for GetSelector, with each year written twice so
	 * label and value match; split drops the final empty piece after the trailing "##".
	 */
	public final static String cm_ALLYEAR = "1930##1930##1931##1931##1932##1932##1933##1933##1934##1934##1935"
			+ "##1935##1936##1936##1937##1937##1938##1938##1939##1939##1940##1940##1941##1941##1942##1942##1943"
			+ "##1943##1944##1944##1945##1945##1946##1946##1947##1947##1948##1948##1949##1949##1950##1950##1951"
			+ "##1951##1952##1952##1953##1953##1954##1954##1955##1955##1956##1956##1957##1957##1958##1958##1959"
			+ "##1959##1960##1960##1961##1961##1962##1962##1963##1963##1964##1964##1965##1965##1966##1966##1967"
			+ "##1967##1968##1968##1969##1969##1970##1970##1971##1971##1972##1972##1973##1973##1974##1974##1975"
			+ "##1975##1976##1976##1977##1977##1978##1978##1979##1979##1980##1980##1981##1981##1982##1982##1983"
			+ "##1983##1984##1984##1985##1985##1986##1986##1987##1987##1988##1988##1989##1989##1990##1990##1991"
			+ "##1991##1992##1992##1993##1993##1994##1994##1995##1995##1996##1996##1997##1997##1998##1998##1999"
			+ "##1999##";

	public final static String cm_ALLMONTH = "01##01##02##02##03##03##04##04##05##05##06##06##07##07##08"
			+ "##08##09##09##10##10##11##11##12##12";

	/**
	 * Same label##value layout: the label carries a unit suffix and the value is the two-digit
	 * number, so GetSelector emits VALUE=08 with the suffixed label shown.
	 */
	public final static String cm_ALLHOUR = "0时##00##1时##01##2时##02##3时##03##4时##04##5时##05##6时##06##7时##07##8时##08"
			+ "##9时##09##10时##10##11时##11##12时##12##13时##13##14时##14##15时##15##16时##16##17时##17##18时##18"
			+ "##19时##19##20时##20##21时##21##22时##22##23时##23";

	public final static String cm_ALLMINUTE = "0分##00##15分##15##30分##30##45分##45";

	/**
	 * Only the value 1 turns on PrintDebug output; any other value silences it.
	 */
	public static int iPrintDebug = 1;

	/**
	 * Digits are not pattern letters, so ".0" is written literally after the seconds.
	 */
	public static SimpleDateFormat oDateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.0", Locale.CHINA);

	public static SimpleDateFormat oDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.CHINA);

	public static SimpleDateFormat oTimeFormat = new SimpleDateFormat(
			"HH:mm:ss", Locale.CHINA);

	/**
	 * One-row table whose middle cell holds the literal token message_content, flanked by two
	 * 4-by-21 image cells.
	 */
	public static String g_msgTemplete = "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"
			+ "<tr><td width=\"4\"><div>"
			+ "<img"
			+ " style=\"display:block\""
			+ " src=\"../images/lry.gif\""
			+ " WIDTH=\"4\""
			+ " HEIGHT=\"21\"></div></td>"
			+ "<td align=\"left\" bgcolor=\"#FFD363\">"
			+ "message_content"
			+ "</td>"
			+ "<td align=\"left\"><div>"
			+ "<img"
			+ " style=\"display:block\""
			+ " src=\"../images/rry.gif\""
			+ " WIDTH=\"4\""
			+ " HEIGHT=\"21\"></div></td></tr></table>";

	/**
	 * Escapes quotes and angle brackets for HTML and turns each CR LF pair into "<br>". Example:
	 * "a\r\nb" becomes "a<br>b". A CR not followed by LF appends nothing, and a bare LF passes
	 * through. Ampersands are not escaped.
	 */
	public static String fn_chk_to_html(String strSource) {
		final StringBuffer oBuffer = new StringBuffer();
		final int j = strSource.length();
		for (int i = 0; i < j; i++) {
			final char c = strSource.charAt(i);
			switch (c) {
			case '\'':
				oBuffer.append("&#039;");
				break;
			case '\"':
				oBuffer.append("&quot;");
				break;

			case '>':
				oBuffer.append("&gt;");
				break;
			case '<':
				oBuffer.append("&lt;");
				break;

			case '\r':
				if ((i < (j - 1)) && (strSource.charAt(i + 1) == '\n')) {
					oBuffer.append("<br>");
					// Skips the LF so it is not copied after the break tag.
					i++;
				}
				break;

			default:
				oBuffer.append(c);
			}
		}
		return new String(oBuffer.toString());
	}

	/**
	 * Backslash-escapes backslash and both quote kinds for a script string literal; the backslash
	 * case keeps existing escapes from being reinterpreted. Example: it's becomes it\'s.
	 */
	public static String fn_chk_to_script(String strSource) {
		final StringBuffer oBuffer = new StringBuffer();
		final int j = strSource.length();
		for (int i = 0; i < j; i++) {
			final char c = strSource.charAt(i);
			switch (c) {
			case '\\':
				oBuffer.append("\\\\");
				break;
			case '\'':
				oBuffer.append("\\\'");
				break;
			case '\"':
				oBuffer.append("\\\"");
				break;

			default:
				oBuffer.append(c);
			}
		}
		return new String(oBuffer.toString());
	}

	/**
	 * Accepts an optional leading minus, then digits with at most one dot not at the end. "-12.5"
	 * is true, "1.2.3" fails at the second dot, "12." fails the last-character check, and ".5"
	 * fails because only '-' is allowed first. Null or empty returns false.
	 */
	public static boolean IsNumeric(String strSource) {
		boolean bResult = true;
		boolean bDot = false;

		if ((strSource != null) && (!strSource.equals(""))) {
			// The loop stops as soon as bResult turns false.
			for (int i = 0; i < strSource.length() && bResult; i++) {
				if (i == 0) {
					if ((strSource.charAt(i) > '9')
							|| (strSource.charAt(i) < '0')) {
						if (strSource.charAt(i) == '-')
							continue;
						bResult = false;
					}
				} else {
					System.out.print(strSource.charAt(i));
					System.out.print(strSource.charAt(i));
					if ((strSource.charAt(i) > '9')
							|| (strSource.charAt(i) < '0')) {
						if (strSource.charAt(i) == '.') {
							if (bDot == false) {
								bDot = true;
								continue;
							} else {
								bResult = false;
							}
						} else {
							bResult = false;
						}
					}
				}
			}

			// Runs after the loop, so a trailing dot is rejected even when it was the first dot
			// seen.
			if (strSource.charAt(strSource.length() - 1) == '.') {
				bResult = false;
			}
		} else {
			return false;
		}

		return bResult;
	}

	/**
	 * Strict parse against the given pattern: with leniency off, an out-of-range day or month
	 * throws, so a day 30 in February is rejected. The formatted result is discarded. Any
	 * exception, including a bad pattern, returns false.
	 */
	public static boolean IsDate(String str_input, String rDateFormat) {
		if (str_input != null) {
			SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);
			formatter.setLenient(false);
			try {
				formatter.format(formatter.parse(str_input));
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Doubles each single quote for use inside an SQL string literal, so it's becomes it''s.
	 * Nothing else changes.
	 */
	public static String fn_chk_to_sql_mark(String strSource) {
		final StringBuffer oBuffer = new StringBuffer();
		final int j = strSource.length();
		for (int i = 0; i < j; i++) {
			final char c = strSource.charAt(i);
			switch (c) {
			case '\'':
				oBuffer.append("\'\'");
				break;

			default:
				oBuffer.append(c);
			}
		}
		return new String(oBuffer.toString());
	}

	/**
	 * Replaces quotes, angle brackets, square brackets, backslash, asterisk and percent with
	 * numeric or named codes that carry no trailing semicolon.
	 */
	public static String fn_chk_to_sql_go(String strSource) {
		final StringBuffer oBuffer = new StringBuffer();
		final int j = strSource.length();
		for (int i = 0; i < j; i++) {
			final char c = strSource.charAt(i);
			switch (c) {
			case '\'':
				oBuffer.append("&#039");
				break;
			case '\"':
				oBuffer.append("&quot");
				break;

			case '>':
				oBuffer.append("&gt");
				break;
			case '<':
				oBuffer.append("&lt");
				break;

			case '[':
				oBuffer.append("&#091");
				break;
			case '\\':
				oBuffer.append("&#092");
				break;
			case ']':
				oBuffer.append("&#093");
				break;
			case '*':
				oBuffer.append("&#042");
				break;
			case '%':
				oBuffer.append("&#037");
				break;

			// A minus directly followed by LF becomes two minus codes and consumes the LF. Any
			// other minus is copied as is.
			case '-':
				if ((i < (j - 1)) && (strSource.charAt(i + 1) == '\n')) {
					oBuffer.append("&#045&#045");
					i++;
				} else
					oBuffer.append(c);
				break;

			default:
				oBuffer.append(c);
			}
		}
		return new String(oBuffer.toString());
	}

	public static String HtmlEncode(String aText) {
		final StringBuffer result = new StringBuffer();
		final int j = aText.length();
		for (int i = 0; i < j; i++) {
			final char c = aText.charAt(i);
			switch (c) {
			case '&':
				result.append("&amp;");
				break;
			case '\"':
				result.append("&quot;");
				break;

			case '>':
				result.append("&gt;");
				break;
			case '<':
				result.append("&lt;");
				break;

			case ' ':
				if ((i < (j - 1)) && (aText.charAt(i + 1) == ' ')) {
					result.append(" &nbsp;");
					i++;
				} else
					result.append(c);
				break;
			case '\r':
				if ((i < (j - 1)) && (aText.charAt(i + 1) == '\n')) {
					result.append("<br>");
					i++;
				}
				break;

			case '\u00a5':
				result.append("&yen;");
				break;
			case '\u20ac':
				result.append("&euro;");
				break;
			case '\u00a9':
				result.append("&copy;");
				break;
			case '\u00ae':
				result.append("&reg;");
				break;
			case '\u2122':
				result.append("&#153;");
				break;

			default:
				result.append(c);
			}
		}

		return new String(result.toString());
	}

	/**
	 * Escapes only ampersand and angle brackets; both quote characters pass through unchanged.
	 */
	public static String xmlEncode(String aText) {
		final StringBuffer result = new StringBuffer();
		final int j = aText.length();
		for (int i = 0; i < j; i++) {
			final char c = aText.charAt(i);
			switch (c) {
			case '&':
				result.append("&amp;");
				break;

			case '>':
				result.append("&gt;");
				break;
			case '<':
				result.append("&lt;");
				break;

			default:
				result.append(c);
			}
		}

		return new String(result.toString());
	}

	/**
	 * Returns the number of days in the month of a yyyy-MM-dd string, using Gregorian leap rules:
	 * February has 29 days in year 2000 but 28 in 1900. If parsing fails, the month stays 0, so
	 * after the stack trace the result is -1.
	 */
	static public int GetMaxDay(String strDate) {
		int iCurMonth = 0;
		int iCurYear = 0;

		try {
			SimpleDateFormat oDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date dDate = oDateFormat.parse(strDate);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dDate);
			iCurMonth = calendar.get(Calendar.MONTH);
			// Calendar months count from 0, so add one to match the 1-to-12 checks below.
			iCurMonth++;
			iCurYear = calendar.get(Calendar.YEAR);

			oDateFormat = null;
			dDate = null;
			calendar = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ((iCurMonth == 1) || (iCurMonth == 3) || (iCurMonth == 5)
				|| (iCurMonth == 7) || (iCurMonth == 8) || (iCurMonth == 10)
				|| (iCurMonth == 12)) {
			return 31;
		} else if ((iCurMonth == 4) || (iCurMonth == 6) || (iCurMonth == 9)
				|| (iCurMonth == 11)) {
			return 30;
		} else if (iCurMonth == 2) {

			if ((iCurYear % 400 == 0)
					|| ((iCurYear % 4 == 0) && (iCurYear % 100 != 0)))
				return 29;
			else
				return 28;
		}

		return -1;
	}

	/**
	 * Serialises a document, starting from its root element, into a single line of tags built by
	 * doDoc2String.
	 */
	public static String getStringFromDocument(Document doc) {
		StringBuffer sb = new StringBuffer("");
		Element root = doc.getDocumentElement();
		Tools.doDoc2String(root, sb, "");
		root = null;

		return sb.toString();
	}

	/**
	 * Writes ele as an opening tag with its attributes, then its element children recursively,
	 * then a closing tag. The index prefix is passed down unchanged, so every tag gets the same
	 * prefix. Attribute names and values are trimmed but not escaped.
	 */
	private static void doDoc2String(Element ele, StringBuffer sb, String index) {
		if (ele == null) {
			return;
		}

		String num = index;
		num = num + "";

		String strEleName = "";
		String strEleValue = "";
		NamedNodeMap map = null;

		strEleName = ele.getNodeName();
		strEleName = strEleName == null ? "" : strEleName;

		// For an Element, DOM returns null here, so strEleValue starts as "".
		strEleValue = ele.getNodeValue();
		strEleValue = strEleValue == null ? "" : strEleValue;

		// get node attribute
		map = ele.getAttributes();
		if (map.getLength() > 0) {
			sb.append(num + "<" + strEleName);

			for (int i = 0; i < map.getLength(); i++) {
				Node node = map.item(i);

				String strName = node.getNodeName();
				strName = strName == null ? "" : strName.trim();

				String strValue = node.getNodeValue();
				strValue = strValue == null ? "" : strValue.trim();

				sb.append("  " + strName + "=\"" + strValue + "\"");
			}

			sb.append(">");
		} else {
			sb.append(num + "<" + strEleName + ">");
		}

		NodeList list = ele.getChildNodes();
		for (int n = 0; n < list.getLength(); n++) {
			Node child = list.item(n);
			if (child instanceof Element) {
				sb.append("");
				doDoc2String((Element) child, sb, num);
			} else {
				String strTextValue = child.getNodeValue();
				// Each non-element child overwrites the value, so only the trimmed text of the
				// last one remains. Trailing whitespace text therefore leaves "".
				strEleValue = strTextValue == null ? "" : strTextValue.trim();
			}
		}

		// A non-empty text value is wrapped in CDATA and closed without the prefix. An empty value
		// gets a plain prefixed closing tag.
		if (strEleValue.equals("")) {
			sb.append(strEleValue);
			sb.append(num + "</" + strEleName + ">");
		} else {
			sb.append("<![CDATA[");
			sb.append(strEleValue);
			sb.append("]]>");
			sb.append("</" + strEleName + ">");
		}

		list = null;
		map = null;
	}

	/**
	 * Lowercase 32-character hex MD5 of the string. Each char is cut to its low 8 bits before
	 * hashing, so characters above 255 collide with others sharing those bits. If the digest
	 * cannot be created, it returns "".
	 */
	public static String MD5(String inStr) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			char[] charArray = inStr.toCharArray();
			byte[] byteArray = new byte[charArray.length];

			for (int i = 0; i < charArray.length; i++)
				byteArray[i] = (byte) charArray[i];

			byte[] md5Bytes = md5.digest(byteArray);

			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				int val = ((int) md5Bytes[i]) & 0xff;
				// Pads single-digit bytes, for example 0x0a gives "0a", so every byte takes
				// exactly two hex digits.
				if (val < 16)
					hexValue.append("0");
				hexValue.append(Integer.toHexString(val));
			}

			return hexValue.toString();
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return "";
		}
	}

	public static void PrintDebug(String strDebug) {
		if (iPrintDebug == 1) {
			System.out.println(strDebug);
		}
	}

	/**
	 * Works on comma-wrapped lists. Example: compose1 ",2,3,", compose2 ",1,2,", delete ",1,".
	 * Removing compose1 items from compose2 gives ",1,"; appending compose1 minus its first comma
	 * gives ",1,2,3,"; removing delete items gives ",2,3,". The items go into replaceAll, so they
	 * are read as regular expressions.
	 */
	public static String ComposeString(String strCompose1, String strCompose2,
			String strDelete) {

		String[] arrstrCompose1 = strCompose1.split(",");
		String[] arrstrDelete = strDelete.split(",");

		String retStr = strCompose2;
		for (int i = 0; i < arrstrCompose1.length; i++) {
			// A leading comma yields an empty first split entry, which is skipped.
			if (!arrstrCompose1[i].equals("")) {
				retStr = retStr.replaceAll("," + arrstrCompose1[i] + ",", ",");
			}
		}

		// Drops the leading comma because retStr already ends with one.
		retStr += strCompose1.substring(1);

		for (int i = 0; i < arrstrDelete.length; i++) {
			if (!arrstrDelete[i].equals("")) {
				retStr = retStr.replaceAll("," + arrstrDelete[i] + ",", ",");
			}
		}

		return retStr;
	}

	/**
	 * Walks "label##value" pairs and emits one OPTION per pair. Example: with cm_ALLMINUTE and
	 * "15" selected, the second pair yields an OPTION with VALUE=15, SELECTED and the minute label
	 * as text. The value is not quoted, and a trailing unpaired label is ignored.
	 */
	public static String GetSelector(String strSelector, String strSelectValue) {
		String[] strarrValues = strSelector.split("##");
		int iTotalIdx = strarrValues.length;
		int iNowIdx = 0;
		StringBuffer strbufReturn = new StringBuffer("");
		while ((iNowIdx + 1) < iTotalIdx) {
			strbufReturn.append("<OPTION VALUE=");
			strbufReturn.append(strarrValues[iNowIdx + 1]);
			if (strSelectValue.equals(strarrValues[iNowIdx + 1])) {
				strbufReturn.append(" SELECTED ");
			}
			strbufReturn.append(">");
			strbufReturn.append(strarrValues[iNowIdx]);
			strbufReturn.append("</OPTION>");
			iNowIdx += 2;
		}
		return strbufReturn.toString();
	}

	/**
	 * Each row holds the name at index 0 and the description at index 1; the first matching row
	 * wins. With a null vector, a fixed set of five names maps to built-in descriptions. Any
	 * unmatched name returns "".
	 */
	public static String GetMMDescByName(Vector<String[]> vInput,
			String strMMName) {
		String strReturn = "";
		if (vInput != null) {
			for (int i = 0; i < vInput.size(); i++) {
				if (vInput.get(i)[0].equals(strMMName)) {
					strReturn = vInput.get(i)[1];
					break;
				}
			}
		} else {
			if (strMMName.equals("projects")) {
				strReturn = "项目任务";
			} else if (strMMName.equals("accounts")) {
				strReturn = "客户单位";
			} else if (strMMName.equals("contacts")) {
				strReturn = "联系人";
			} else if (strMMName.equals("scheduls")) {
				strReturn = "日程安排";
			} else if (strMMName.equals("messages")) {
				strReturn = "内部消息";
			}
		}
		return strReturn;
	}

	/**
	 * Column 1, 2 or 3 of the first row whose name matches, chosen by strType. An unknown type, a
	 * missing name or a null vector all give "". Rows shorter than the chosen column throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String GetMMInfoByName(Vector<String[]> vInput,
			String strMMName, String strType) {
		String strReturn = "";
		if (vInput != null) {
			for (int i = 0; i < vInput.size(); i++) {
				if (vInput.get(i)[0].equals(strMMName)) {
					if (strType.equals("description")) {
						strReturn = vInput.get(i)[1];
						break;
					} else if (strType.equals("index")) {
						strReturn = vInput.get(i)[2];
						break;
					} else if (strType.equals("visiable")) {
						strReturn = vInput.get(i)[3];
						break;
					}
					strReturn = "";
					break;
				}
			}

		} else {
			strReturn = "";
		}
		return strReturn;
	}

	/**
	 * Like GetMMInfoByName, but adds "edittype", which reads column 4 of the matching row.
	 */
	public static String GetRMInfoByName(Vector<String[]> vInput,
			String strRMName, String strType) {
		String strReturn = "";
		if (vInput != null) {
			for (int i = 0; i < vInput.size(); i++) {
				if (vInput.get(i)[0].equals(strRMName)) {
					if (strType.equals("description")) {
						strReturn = vInput.get(i)[1];
						break;
					} else if (strType.equals("index")) {
						strReturn = vInput.get(i)[2];
						break;
					} else if (strType.equals("visiable")) {
						strReturn = vInput.get(i)[3];
						break;
					} else if (strType.equals("edittype")) {
						strReturn = vInput.get(i)[4];
						break;
					}
					strReturn = "";
					break;
				}
			}

		} else {
			strReturn = "";
		}
		return strReturn;
	}

    // 计算两个时间之间的天数
    public static long getQuot(String time1, String time2)
    {
        long quot = 0;
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd"); 
        try { 
            Date date1 = ft.parse(time1); 
            Date date2 = ft.parse(time2); 
            quot = date1.getTime() - date2.getTime(); 
            quot = quot/1000/60/60/24; 
        } 
        catch(Exception e) 
            { 
        	e.printStackTrace();
            } 
        return quot; 
     } 
   
    //日期加几天
    public static String DayAdd(int days) 
    {
       SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
       Calendar calendar= Calendar.getInstance(); 
       int day=calendar.get(Calendar.DAY_OF_YEAR); 
       calendar.set(Calendar.DAY_OF_YEAR,day+days); 
       Date cc=calendar.getTime(); 
       return form.format(cc);
     }

    //月份加几月
    public static String MonthAdd(int days) 
    {
       SimpleDateFormat form = new SimpleDateFormat("yyyy-MM");
       Calendar calendar= Calendar.getInstance(); 
       int day=calendar.get(Calendar.MONTH); 
       // Pinning the day to 1 before moving the month stops a 31st from spilling into the
       // following month, as moving from the 31st into a 30-day month otherwise would.
       calendar.set(Calendar.DAY_OF_MONTH,1); 
       calendar.set(Calendar.MONTH,day+days); 
       Date cc=calendar.getTime(); 
       return form.format(cc);
     }

    //提供ResultSet转换为List的支持方法
    public static List ResultSetToList(ResultSet rs) throws SQLException 
    {
       if (rs == null) 
      return Collections.EMPTY_LIST;
       ResultSetMetaData mt = rs.getMetaData();
       int columnCount = mt.getColumnCount();
       String value=null;
       Map map;
       List list=new ArrayList();
       try {
      while (rs.next()) 
     {
      map = new HashMap(columnCount);
      for (int i = 1; i <= columnCount; i++) {
     value=rs.getString(i);
     if(value==null){value="";}
                        map.put(mt.getColumnName(i).toLowerCase(), value);
      }
      list.add(map);  
     }  
      return list;
       } catch (SQLException ex) {
          System.out.println("Cann't   convert!");
       }
       return list;
    }	
    
	/**
	 * Maps 0, 1 and 2 to the three schedule-class labels; any other value gives "".
	 */
	public static String getSchClassDesc(int iClass) {
		switch (iClass) {
		case 0:
			return cm_SCHCLASS_OPTION_0;
		case 1:
			return cm_SCHCLASS_OPTION_1;
		case 2:
			return cm_SCHCLASS_OPTION_2;
		default:
			return "";
		}
	}

	/**
	 * Reads the Reader to its end in 4096-char chunks and does not close it. read returns -1 at
	 * the end, which ends the loop. On IOException, the text read so far is returned.
	 */
	public static String chs2string(Reader r) {
		StringBuffer sb = new StringBuffer();
		try {
			char[] charbuf = new char[4096];
			for (int i = r.read(charbuf);
			i > 0;
			i = r.read(charbuf))
			{
				sb.append(charbuf, 0, i);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return sb.toString();
	}
	
	public static void main(String[] argv) {
		// Prints false because 'c' is neither a digit nor a dot.
		System.out.println(Tools.IsNumeric("163.com"));
	}

}
