/*
 * AES encryption of backend messages with one built-in key. encryptString prefixes the text with
 * its length and a '|', pads it with NUL characters to a multiple of 16 bytes, encrypts it, and
 * can Base64-encode the result; decryptString reverses these steps and uses the length prefix to
 * cut off the padding. Both sides must use the same key and the same encode flag.
 */
package com.syvivan.hubitdata.network;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.iharder.Base64;

public class Crypto {

	/**
	 * The bytes of this string are used directly as the AES key, so it must encode to 16, 24 or 32
	 * bytes.
	 */
	static final String AES_V1_KEY="PLACEHOLDER_KEY!";
	
	// Pad with null characters up to a multiple of the AES block size, counted in bytes
	static String nullPadString(String original)
	{
		String output = original;
		// Example: a 21-byte input leaves remainder 5, so 11 NULs are added to reach 32; an input
		// already 32 bytes long gets none.
		int remain = (original.getBytes().length%16);
		if ( remain != 0)
		{
			remain = 16-remain;
			for (int i=0;i<remain;i++)
			{
				output += '\0';
			}
		}
		return output;
	}
	
	public static String encryptString(String RAWDATA, boolean ENCODE) throws Exception
	{
		byte[] encryptedBytes=null;
		byte[] key = AES_V1_KEY.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		try
		{
			// Prefix the data with its length and a '|' delimiter
			String input = Integer.toString(RAWDATA.length());
			// Example: a 15-character RAWDATA gives 15| plus the text, 18 characters, which
			// nullPadString pads to 32.
			input += '|';
			input += RAWDATA;
			// NoPadding is needed because nullPadString has already padded the input; doFinal then
			// gets a length that is a multiple of 16.
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encryptedBytes = cipher.doFinal(nullPadString(input).getBytes());
		}
		catch(Exception e) {}
		String encrypted;
		
		if (ENCODE)
			encrypted = new String(Base64.encodeBytes(encryptedBytes) );
		else
			encrypted = new String(encryptedBytes, "ISO-8859-1");

		return encrypted;
	}

	public static String decryptString(String ENCRYPTEDDATA, boolean DECODE) throws Exception
	{
		byte[] rawBytes=null;
		byte[] encryptedBytes;

		if (DECODE)
			encryptedBytes = Base64.decode(ENCRYPTEDDATA.getBytes());
		else
			encryptedBytes = ENCRYPTEDDATA.getBytes("ISO-8859-1");
		
		byte[] key = AES_V1_KEY.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			rawBytes = cipher.doFinal(encryptedBytes);
		}
		catch(Exception e) {}

		// Strip the length prefix and the null padding
		String raw = new String(rawBytes);
		int delimiter = raw.indexOf('|');
		// Only the first '|' counts, so a '|' inside the payload does no harm; the number before
		// it says how many characters to keep, which drops the NUL padding. Example: 3|abc
		// followed by 11 NULs returns abc.
		int length = Integer.valueOf(raw.substring(0, delimiter));
		
		return raw.substring(delimiter+1,length+delimiter+1);
	}
}
