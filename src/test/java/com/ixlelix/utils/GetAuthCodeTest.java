/*
 * Tests GetAuthCode against a local JDK HttpServer on a free port. The handler stores each posted
 * body in forms and replies with whatever JSON answer holds at that moment. A reply with
 * ReturnCode 1 is expected to start MyCardPayActivity for result from Game2usActivity.app with its
 * AuthCode. A reply with -1 must still post the form but start nothing.
 */
package com.ixlelix.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixlelix.Game2usActivity;
import com.ixlelix.GameTestBase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import tw.com.mycard.paymentsdk.MyCardPayActivity;

/** MyCard auth: the form goes to the auth server, its AuthCode opens the MyCard screen. */
public class GetAuthCodeTest extends GameTestBase {
	/**
	 * The server thread writes forms and reads answer. The test reads forms only after the task
	 * has finished, and sets answer only before starting it.
	 */
	private final List<String> forms = new ArrayList<>();
	private String answer;

	private void auth(String url) throws Exception {
		ContentValues form = new ContentValues();
		form.put("FacServiceId", "game");
		form.put("TradeSeq", "T 1");
		GetAuthCode task = new GetAuthCode(true, form);
		// The URL is overridden to point at the local server. Waiting for FINISHED means AsyncTask
		// has already run onPostExecute.
		task.Url = url;
		task.execute();
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}

	@Test
	public void returnCodeOneOpensMyCardWithTheAuthCodeOthersNothing() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/auth", ex -> {
			forms.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] b = answer.getBytes("UTF-8");
			// The content length is the exact byte count of the UTF-8 answer.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		http.start();
		try {
			openLoginScreen();
			while (shadowOf(Game2usActivity.app).getNextStartedActivityForResult() != null) ;
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/auth";
			answer = "{\"ReturnCode\":\"1\",\"AuthCode\":\"AC42\"}";
			auth(url);
			assertEquals(1, forms.size());
			// The form is URL-encoded, so the space in "T 1" arrives as "+".
			assertTrue(forms.get(0), forms.get(0).contains("FacServiceId=game")
					&& forms.get(0).contains("TradeSeq=T+1"));
			IntentForResult started = shadowOf(Game2usActivity.app).getNextStartedActivityForResult();
			assertEquals(MyCardPayActivity.REQUEST_CODE, started.requestCode);
			Intent i = started.intent;
			assertEquals(MyCardPayActivity.class.getName(), i.getComponent().getClassName());
			assertEquals("AC42", i.getStringExtra(MyCardPayActivity.EXTRA_AUTH_CODE));
			answer = "{\"ReturnCode\":\"-1\",\"AuthCode\":\"AC43\"}";
			auth(url);
			assertEquals(2, forms.size());
			// The second request reached the server, but no activity was started for it.
			assertNull(shadowOf(Game2usActivity.app).getNextStartedActivityForResult());
		} finally {
			// Stopping with no delay in finally keeps a failed assertion from leaving the server
			// running.
			http.stop(0);
		}
	}
}
