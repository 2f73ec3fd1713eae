/*
 * Encrypts a byte array with AES in CBC mode and ISO 10126 padding, using a key and IV fixed in
 * the code. Any failure during setup or encryption is printed and turns into a null result.
 */
package com.melbetec.waves.apps.gunv.utils;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher 
{
	private static final String ALGO =  "AES";
	private static final String CIPHER =  "AES/CBC/ISO10126Padding";
	
	public static byte[] cipher( byte[] data )
	{
		try{
			// placeholder 128-bit key
			final byte[] KEY = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
			SecretKeySpec key = new SecretKeySpec(KEY, ALGO );
			
			// The IV must be 16 bytes, the AES block size that CBC requires. Any other length
			// makes init throw, and that ends in the null return.
			final byte[] IV = new byte[] {0x61, (byte) 0xe0, 0x6f, (byte) 0x80, 0x00, 0x0b, 0x56, (byte) 0xd3, 0x7f, (byte) 0xff, 0x31, (byte) 0xbe, 0x09, (byte) 0xfe, 0x76, (byte) 0xc7 };
			AlgorithmParameterSpec ivSpec =  new IvParameterSpec( IV );
			Cipher cipher = Cipher.getInstance( CIPHER );
			cipher.init( Cipher.ENCRYPT_MODE, key, ivSpec );
			return cipher.doFinal( data );
		}
		catch( Exception ex )
		{ ex.printStackTrace(); 
		}
		return null;
	}
}
