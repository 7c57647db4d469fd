/*
 * Checks a registration code against stored registration values and this machine's serial, and
 * uses the result to pick the index text. The code goes through three DesCipher rounds, keyed with
 * fixed parts around the stored num, then email, then serial. The result is split on "##", and its
 * four fields must equal serial, account, email and num. The index getters call checkRegCode on
 * the stored regcode, and verifyRegCodeStatus repeats the check but returns a numeric status.
 */
package com.torralio.logs;

import com.torralio.logs.face.Tools;

import java.sql.SQLException;

public class RegistrationChecker {

	/**
	 * Source of the stored email, num, account, regcode and index values read by every method.
	 */
	RegInfo prop = new RegInfo();
	
	public RegistrationChecker() throws Exception, ClassNotFoundException, SQLException
	{
	}
	
	/** 
	 * @Description: 返回注册码是否有效, 0 表示正确, -1表示失败
	 * @param strRegCode 注册码
	 * @return 
	 */
	public int checkRegCode(String strRegCode)
	{

		// Returns 0 only when all four fields match; any exception, such as a result with fewer
		// than four "##" fields, gives -1.
		String strDesRegCode = null;
		int iRet = 0;
		try 
		{
			DesCipher 	des = new DesCipher();
			
			String strEmail = prop.getRegInfo("email","");
			
			String strNum = prop.getRegInfo("num","");
			
			String strAccount = prop.getRegInfo("account","");
			
			//获取机器码
			String strSerial = SerialCode.getSerialCode();

			char key1[] = "REGCODE_KEY_LAYER3_PLACEHOLDER".toCharArray();
			char key2[] = "REGCODE_KEY_LAYER2_PLACEHOLDER".toCharArray();
			char key3[] = "REGCODE_KEY_LAYER1_PLACEHOLDER".toCharArray();
			
			char key4[] = "REGCODE_SUFFIX3_PLACEHOLDER".toCharArray();
			char key5[] = "REGCODE_SUFFIX2_PLACEHOLDER".toCharArray();
			char key6[] = "REGCODE_SUFFIX1_PLACEHOLDER".toCharArray();

			//设置密钥.
			des.setKey(String.valueOf(key1)+strNum+String.valueOf(key4));				
			strDesRegCode = des.getDesString(strRegCode);

			des.setKey(String.valueOf(key2)+strEmail+String.valueOf(key5));				
			strDesRegCode = des.getDesString(strDesRegCode);

			// The serial feeds the last key, so the same code gives a different result on a
			// machine with another serial.
			des.setKey(String.valueOf(key3)+strSerial+String.valueOf(key6));				
			strDesRegCode = des.getDesString(strDesRegCode);
			
			// Example: "S##A##E##5" splits into [S, A, E, 5] and passes when serial, account,
			// email and num are S, A, E and 5; extra fields are ignored.
			String[] arrstrRegCode = strDesRegCode.split("##");

			if(arrstrRegCode[0].equals(strSerial) && arrstrRegCode[1].equals(strAccount) && 
					arrstrRegCode[2].equals(strEmail) && arrstrRegCode[3].equals(strNum))
				iRet = 0;
			else
				iRet = -1;
			
			des = null;

		}
		catch (Exception e) 
		{
			iRet = -1;
		}

		return iRet;

	}

	/** 
	 * @Description: 从配置文件中获取title信息.
	 * @return 
	 */
	public String getIndexTitle()
	{
		// A non-zero check gives the stored "index" value passed through DesCipher with a fixed
		// key; a valid code gives the stored account instead.
		if( checkRegCode(prop.getRegInfo("regcode","memo")) != 0)
		{
			DesCipher 	des = new DesCipher();
			char key1[] = "INDEX_TITLE_KEY_PLACEHOLDER".toCharArray();
			//设置密钥.
			des.setKey(String.valueOf(key1));				
			return des.getDesString(prop.getRegInfo("index",""));
		}
		else
			return prop.getRegInfo("account","");
		
	}
	
	/** 
	 * @Description: 从配置文件中获取description信息.
	 * @return 
	 */
	public String getIndexDescription()
	{
		if( checkRegCode(prop.getRegInfo("regcode","memo")) != 0)
		{
			DesCipher 	des = new DesCipher();
			char key1[] = "INDEX_DESCRIPTION_KEY_PLACEHOLDER".toCharArray();
			//设置密钥.
			des.setKey(String.valueOf(key1));				
			// Every newline is removed from the stored value before the transform.
			return des.getDesString(prop.getRegInfo("index","memo").replaceAll("\n", ""));
		}
		else
			return prop.getRegInfo("account","memo");

	}
	
	/** 
	 * @Description: 验证注册码状态，校验通过时返回注册码中的数值，校验不符返回3，出错时返回按执行进度计算的值
	 * @return 
	 */
	public int verifyRegCodeStatus()
	{
        String strDesRegCode = null;
        int i = 0, j = 3, k = 5, iRet = 0;

        try
        {
            DesCipher   des = new DesCipher();

            // i counts completed steps; it is returned as 3 on a mismatch and drives the exception
            // status.
            i++;
            String strEmail = prop.getRegInfo("email","");
            String strNum = prop.getRegInfo("num","");

            String strAccount = prop.getRegInfo("account","");

            //获取机器码
            String strSerial = SerialCode.getSerialCode();
            i++;

            char key1[] = "REGCODE_KEY_LAYER3_PLACEHOLDER".toCharArray();
            char key2[] = "REGCODE_KEY_LAYER2_PLACEHOLDER".toCharArray();
            char key3[] = "REGCODE_KEY_LAYER1_PLACEHOLDER".toCharArray();

            char key4[] = "REGCODE_SUFFIX3_PLACEHOLDER".toCharArray();
            char key5[] = "REGCODE_SUFFIX2_PLACEHOLDER".toCharArray();
            char key6[] = "REGCODE_SUFFIX1_PLACEHOLDER".toCharArray();
            i++;
            //设置密钥.
            des.setKey(String.valueOf(key1)+strNum+String.valueOf(key4));
            strDesRegCode = des.getDesString(prop.getRegInfo("regcode","memo"));

            des.setKey(String.valueOf(key2)+strEmail+String.valueOf(key5));
            strDesRegCode = des.getDesString(strDesRegCode);

            des.setKey(String.valueOf(key3)+strSerial+String.valueOf(key6));
            strDesRegCode = des.getDesString(strDesRegCode);

            String[] arrstrRegCode = strDesRegCode.split("##");

            if(arrstrRegCode[0].equals(strSerial) && arrstrRegCode[1].equals(strAccount) &&
                    arrstrRegCode[2].equals(strEmail) && arrstrRegCode[3].equals(strNum))
                iRet = Integer.parseInt(arrstrRegCode[3]);
            else
                iRet = i;

            des = null;

        }
        catch (Exception e)
        {
            // Equals 4 - i: 4 if DesCipher construction fails, 3 or 2 after one or two steps, 1
            // from key setup onward.
            iRet = i + (k - i - j) * 2;
            e.printStackTrace();
            Tools.PrintDebug("ll1l11ll1l1l11111l11111.ll1l11ll1l1l1ll11ll11ll11l1l11l1l111l1l111l1l1l失败，出错信息是" + e.getMessage());
        }

        return iRet;
	}


}
