/*
 * Holds a transaction as a map of named string fields, filled one at a time or by decoding a
 * Base64 JSON string that may also be URL-encoded, and writes it back out as Base64 JSON or as XML
 * with upper-cased keys. Check codes are built by joining chosen fields with the amount
 * reformatted to 14 digits, encrypting that with Des3 under the key and IV set through the
 * setters, and hashing the result with SHA-1. The Verify methods recompute a code and compare it
 * with the one stored in the map, so key, IV and (for ERQC) password must be set first. Putting or
 * removing RETURN_URL also updates a static on LibraryActivity.
 */
package com.belviren.appjar;

import com.belviren.appjar.cryptography.Base64;
import com.belviren.appjar.cryptography.Des3;
import com.belviren.appjar.cryptography.SHA;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Trans {
	/**
	 * Keys are stored with their given case but upper-cased on output, so "cid" and "CID" are kept
	 * apart here yet both come out as "CID".
	 */
	private HashMap<String, String> mNodes = new HashMap<String, String>();
	private String mP;
	private String mK;
	private String mV;
	
	/** Constructors */
	public Trans() {
		// Nothing
	}
	
	/**
	 * URL-decoding runs only when a percent sign is present, so plain Base64 input passes straight
	 * through; encoding or JSON errors are printed and leave the map holding whatever was read
	 * before the failure.
	 */
	public Trans(String in_data) {
		try {
			if(in_data.indexOf("%")!= -1) {
				in_data = URLDecoder.decode(in_data, "utf-8");
			}
			byte[] decodedBytes = Base64.decode(in_data);
			String dataJson = new String(decodedBytes,"UTF-8");

			JSONObject JsonObj = new JSONObject(dataJson);
			
			//listing the keys
			Iterator<String> iter = JsonObj.keys(); 
			
			//while more keys keep getting values
			while(iter.hasNext()){
				String key = iter.next();
				Object value = JsonObj.get(key);
				
				// Non-string JSON values are stored by their text form, so a number 12.5 becomes
				// "12.5".
				putNode(key, value.toString());
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** Methods */
	public void setPassword(String value){
		// A null argument is ignored and the earlier value stays, which also applies to the key
		// and IV setters below.
		if(value!=null)
			mP = value;
	}
	
	public void setKey(String value) {
		if(value!=null)
			mK = value;
	}

	public void setIV(String value) {
		if(value!=null)
			mV = value;
	}
	
	public String getPassword() {
		return mP;
	}

	public String getKey() {
		return mK;
	}
	
	public String getIV() {
		return mV;
	}
	
	public void putNode(String key, String value) {
		// The match is case-insensitive, so any casing of RETURN_URL updates the static return
		// URL.
		if(key.equalsIgnoreCase("RETURN_URL"))
			LibraryActivity._RETURNURL = value;
		
		mNodes.put(key, value);
	}
	
	public String getNode(String key) {
		return mNodes.get(key);
	}
	
	public void removeNode(String key) {
		if(key.equalsIgnoreCase("RETURN_URL"))
			LibraryActivity._RETURNURL = "";
		
		mNodes.remove(key);
	}
	
	/**
	 * Joins CID, COID, CUID, the 14-digit amount and the password; a missing field joins as the
	 * text "null", while AMOUNT must be present because amountParse splits it. Des3 or hashing
	 * failures are printed and give null.
	 */
	public String GetERQC() {
		String ret = null;
		
		String CID = mNodes.get("CID");
		String COID = mNodes.get("COID");
		String CUID = mNodes.get("CUID");
		String AMOUNT = mNodes.get("AMOUNT");
		String AMOUNT_LR = amountParse(AMOUNT);
		String encrypt_data = CID+COID+CUID+AMOUNT_LR+this.mP;
		try {
			ret = SHA.Sha1(Des3.encode(encrypt_data, this.mK, this.mV));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Same as GetERQC, with USER_ACCTID placed between the amount and the password.
	 */
	public String GetERQCII() {
		String ret = null;
		
		String CID = mNodes.get("CID");
		String COID = mNodes.get("COID");
		String CUID = mNodes.get("CUID");
		String AMOUNT = mNodes.get("AMOUNT");
		String USER_ACCTID = mNodes.get("USER_ACCTID");
		String AMOUNT_LR = amountParse(AMOUNT);
		String encrypt_data = CID+COID+CUID+AMOUNT_LR+USER_ACCTID+this.mP;
		try {
			ret = SHA.Sha1(Des3.encode(encrypt_data, this.mK, this.mV));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean VerifyERQC() {
		boolean ret = false;
		String GetERQC = GetERQC();
		String ERQC = mNodes.get("ERQC");
		
		// Returns false when the map has no ERQC or when the computed code is null.
		if((ERQC!=null)&&ERQC.equalsIgnoreCase(GetERQC))
			ret = true;
		
		return ret;
	}

	/**
	 * Unlike GetERQC, RRN follows COID, RCODE comes last and the password is not used.
	 */
	public String GetERPC() {
		String ret = null;
		
		String CID = mNodes.get("CID");
		String COID = mNodes.get("COID");
		String RRN = mNodes.get("RRN");
		String CUID = mNodes.get("CUID");
		String AMOUNT = mNodes.get("AMOUNT");
		String RCODE = mNodes.get("RCODE");
		String AMOUNT_LR = amountParse(AMOUNT);
		String encrypt_data = CID+COID+RRN+CUID+AMOUNT_LR+RCODE;
		try {
			ret = SHA.Sha1(Des3.encode(encrypt_data, mK, mV));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean VerifyERPC() {
		boolean ret = false;
		String GetERPC = GetERPC();
		String ERPC = mNodes.get("ERPC");
		
		if((ERPC!=null)&&ERPC.equalsIgnoreCase(GetERPC))
			ret = true;
		
		return ret;
	}
	
	// Formats the amount as 12 zero-padded integer digits followed by 2 fraction digits
	private String amountParse(String AMOUNT) {
		// Example: "1234.5" gives "000000001234" plus "50", so "00000000123450"; "250" gives
		// "00000000025000". With three or more dot-separated parts the fraction falls back to
		// "00".
		String[] amountArray = AMOUNT.split("\\.");
	
		String amountArray_L;
		if(amountArray.length>1)
			amountArray_L = amountArray[0];
		else {
			amountArray_L = AMOUNT;
			// Only the no-dot case keeps the last 12 digits; a longer integer part before a dot is
			// passed on whole.
			if(AMOUNT.length()>12)
				amountArray_L = AMOUNT.substring(AMOUNT.length()-12);
		}
		
		String formatAmount_L = "%012d";
		// Padding never shortens, and parseLong throws on any non-digit text.
		String AMOUNT_L = String.format(formatAmount_L, Long.parseLong(amountArray_L));
		
		String amountArray_R = "0";
		if(amountArray.length==2)
			amountArray_R = amountArray[1];
		
		// Extra fraction digits are cut, not rounded: "1.999" gives "99".
		String AMOUNT_R = (amountArray_R+"00").substring(0,2);
		return (AMOUNT_L+AMOUNT_R);
	}
	
	public String GetSendData() {
		String ret = "";
		
		try {
			// Reverses the one-argument constructor, so its output can be passed back in.
			ret = URLEncoder.encode(Base64.encode(getNodesJson().getBytes()), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public String getNodesJson() {
		String ret = null;
		try {
			JSONObject trans_json = new JSONObject();
			
			Iterator<Map.Entry<String, String>> iter = mNodes.entrySet().iterator();
			
			while(iter.hasNext()){
				Map.Entry<String,String> entry = iter.next();
				
				// Upper-casing can merge two keys, and the later one in map order overwrites the
				// first.
				String key = entry.getKey().toUpperCase();
				String val = entry.getValue();
				
				trans_json.put(key, val);
			}
			ret = trans_json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public String getNodesXML() {
		String ret = null;
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.newDocument();
			
			Element rootElement = document.createElement("TRANS");
			document.appendChild(rootElement);
			
			Iterator<Map.Entry<String, String>> iter = mNodes.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String,String> entry = iter.next();
				
				String key = entry.getKey().toUpperCase();
				String val = entry.getValue();
				
				// Each key becomes an element name, so it must be a valid XML name.
				Element em = document.createElement(key);
				em.appendChild(document.createTextNode(val));
				rootElement.appendChild(em);
			}
			
			DOMSource source = new DOMSource(document);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.transform(source, result);
			ret = writer.toString();

		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
