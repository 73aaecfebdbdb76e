/*
 * Checks Trans's payment codes against values worked out beforehand, and checks its node store:
 * names are upper-cased, return_url is mirrored into LibraryActivity._RETURNURL, and the send data
 * rebuilds an equal Trans.
 */
package com.belviren.appjar;

import static org.junit.Assert.*;

import com.ixlelix.GameTestBase;

import org.junit.Test;

/** Gash payment data as the payment screens use it; codes computed with openssl. */
public class TransTest extends GameTestBase {
	private static Trans trans(String amount) {
		Trans t = new Trans();
		t.setPassword("pw");
		t.setKey("ASNFZ4mrze/+3LqYdlQyEImrze8BI0Vn");
		t.setIV("EjRWeJCrze8=");
		// Flat name/value pairs, read two at a time below. AMOUNT is the only field that differs
		// between calls.
		String[] kv = {"CID", "C001", "COID", "ORDER1", "CUID", "TWD", "AMOUNT", amount,
				"USER_ACCTID", "user1", "RRN", "RRN9", "RCODE", "0000"};
		for (int i = 0; i < kv.length; i += 2)
			t.putNode(kv[i], kv[i + 1]);
		return t;
	}

	@Test
	public void codesAreTripleDesThenSha1OfTheFieldsInOrder() {
		Trans t = trans("150.5");
		assertEquals("Pt5VSVzJJZYhBgyEqKKhI2vy5P4=", t.GetERQC());
		assertEquals("UXCCKBVbnagI2x5VBN7GW3prIFM=", t.GetERQCII());
		assertEquals("YtjMqAksCYp98/bNX9bzOQuKRhY=", t.GetERPC());
		// Changing only the amount changes ERQC, so AMOUNT is part of what is coded.
		assertEquals("l3q4GbVCW1gWhXg/ua0m8u2y5eI=", trans("30").GetERQC());
		t.putNode("ERQC", "wrong");
		t.putNode("ERPC", "wrong");
		// Each Verify compares the stored node with a freshly computed code, so a planted value
		// fails and the computed one passes.
		assertFalse(t.VerifyERQC() || t.VerifyERPC());
		t.putNode("ERQC", t.GetERQC());
		t.putNode("ERPC", t.GetERPC());
		assertTrue(t.VerifyERQC() && t.VerifyERPC());
	}

	@Test
	public void sendDataRoundTripsAndNodesListUpperCased() {
		Trans t = new Trans();
		t.putNode("cid", "C1");
		t.putNode("return_url", "http://127.0.0.1/back?a=1");
		// Putting return_url also sets LibraryActivity._RETURNURL, and removing the node blanks it
		// again.
		assertEquals("http://127.0.0.1/back?a=1", LibraryActivity._RETURNURL);
		Trans back = new Trans(t.GetSendData());
		assertEquals("C1", back.getNode("CID"));
		assertEquals("http://127.0.0.1/back?a=1", back.getNode("RETURN_URL"));
		assertTrue(back.getNodesJson().contains("\"CID\":\"C1\""));
		String xml = t.getNodesXML();
		assertTrue(xml, xml.contains("<TRANS>") && xml.contains("<CID>C1</CID>")
				&& xml.contains("<RETURN_URL>http://127.0.0.1/back?a=1</RETURN_URL>"));
		back.removeNode("RETURN_URL");
		assertEquals("", LibraryActivity._RETURNURL);
		assertNull(back.getNode("RETURN_URL"));
	}
}
