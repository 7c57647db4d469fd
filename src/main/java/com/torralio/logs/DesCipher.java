/*
 * Encrypts text to lowercase hex and decrypts such hex back to text with DES in ECB mode and PKCS5
 * padding. Call setKey first; each call rebuilds the cipher from the key, and any failure returns
 * an empty string.
 */
package com.torralio.logs;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密、解密：密文为十六进制字符串，密钥取给定字符串的前8个字节
 */
public class DesCipher {

	private String strKey = "";

	public void setKey(String strKey) {
		this.strKey = strKey;
	}

	private Cipher getCipher(int iMode) throws Exception {
		// DESKeySpec needs 8 bytes, so the key's first 8 UTF-8 bytes are used and shorter keys are
		// padded with zero bytes.
		byte[] arrKey = java.util.Arrays.copyOf(strKey.getBytes("UTF-8"), 8);
		Cipher oCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		oCipher.init(iMode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(arrKey)));
		return oCipher;
	}

	public String getDesString(String strHex) {
		try {
			// Each two hex digits make one byte, e.g. "0a1f" gives 10 and 31; an odd last digit is
			// dropped.
			byte[] arrData = new byte[strHex.length() / 2];
			for (int i = 0; i < arrData.length; i++)
				arrData[i] = (byte) Integer.parseInt(strHex.substring(i * 2, i * 2 + 2), 16);
			return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(arrData), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public String getEncString(String strText) {
		try {
			StringBuffer strbufHex = new StringBuffer();
			// Ciphertext comes in 8-byte blocks, so "abc" gives 8 bytes and 16 hex digits.
			for (byte b : getCipher(Cipher.ENCRYPT_MODE).doFinal(strText.getBytes("UTF-8")))
				strbufHex.append(String.format("%02x", b));
			return strbufHex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
