/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns the digest as unwrapped Base64 text, or
 * null when hashing fails.
 */
package com.belviren.appjar.cryptography;

import java.security.MessageDigest;

public class SHA { 	 
	public static String Sha1(String _str) { 
		String s= null; 

		try { 
			MessageDigest sha = MessageDigest.getInstance("SHA-1");

			sha.reset(); 

			s= android.util.Base64.encodeToString(sha.digest(_str.getBytes("UTF-8")), android.util.Base64.NO_WRAP);
		} 
		catch(Exception e) { 
			e.printStackTrace(); 
		} 
		return s; 
	} 
}
