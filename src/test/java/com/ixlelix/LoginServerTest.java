/*
 * Drives LoginServer.asyncTaskUrlGet with a handler that records each answer it receives. An error
 * answer or a missing network must end in a toast and record nothing. A failing host must give way
 * to the next one in URLConstants' list, and a redirect must be followed to the real answer.
 */
package com.ixlelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.ixlelix.canstans.URLConstants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** LoginServer's answers, failures and redirects, called as the screens call it. */
public class LoginServerTest extends GameTestBase {
	private final List<String> answers = new ArrayList<>();

	private void get(String url) {
		LoginServer.asyncTaskUrlGet(url, true, answers::add);
	}

	@Test
	public void anErrorAnswerOrNoNetworkShowsItsToast() throws Exception {
		startGame();
		get(URLConstants.game2usURL + "Login/loginForUser?account=nobody&password=pass123");
		waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		get(URLConstants.game2usURL + "Login/checkPopup");
		// Asserted without waiting: the offline check shows its toast before any request starts.
		assertEquals(game.getString(R.string.offline), ShadowToast.getTextOfLatestToast());
		assertEquals("[]", answers.toString());
	}

	@Test
	public void aFailingHostGivesWayToTheNextAndARedirectIsFollowed() throws Exception {
		startGame();
		// Opening a socket and closing it at once leaves a port with nothing listening, so the
		// first host refuses connections.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		URLConstants.setIPList(Arrays.asList("http://127.0.0.1:" + closed.getLocalPort(), server.host()));
		// Points game2usURL at the dead host, and the next request is built from that URL.
		URLConstants.resetHost();
		get(URLConstants.game2usURL + "Register/sendVerificationCode?account=hop1");
		waitFor(() -> answers.size() == 1);
		// After the failure, URLConstants moved on to the second host, and the retry reached it.
		assertEquals(server.host() + "/V2/", URLConstants.game2usURL);
		HttpServer redirect = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		redirect.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Location", server.host() + "/V2/Register/sendVerificationCode?account=hop2");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		redirect.start();
		get("http://127.0.0.1:" + redirect.getAddress().getPort() + "/moved");
		waitFor(() -> answers.size() == 2);
		redirect.stop(0);
		String ok = "{\"error_code\":0,\"error_msg\":\"ok\"}";
		assertEquals(Arrays.asList(ok, ok), answers);
	}
}
