/*
 * Tests WebNetTool's getData, getData1 and getDataBase against the local test server and against
 * scripted raw answers. Each request goes through call, which hands a Rec to the request and waits
 * until back or error has fired. Rec also records whether back ran on the main looper. Tests that
 * stop the shared server restart it on ports 8100 and 8101 in finally, so later tests still have
 * it. play briefly takes port 8100 itself and answers one request with a chosen body.
 */
package com.zenmemex.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bean.config.AppConfig;
import com.zenmemex.phonebus.BusTestBase;
import com.zenmemex.service.FXService1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.*;
import java.net.*;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.DeflaterOutputStream;

import busserver.BusServer;

public class WebNetToolTest extends BusTestBase {
	static class Rec implements WebNetTool.INetBack {
		MessageRespBean resp;
		String error;
		boolean main;

		/**
		 * main records which thread delivered the result, so tests can check that results reach
		 * callers on the main thread.
		 */
		public void back(MessageRespBean r) {
			resp = r;
			main = Looper.myLooper() == Looper.getMainLooper();
		}

		public void error(String e) {
			error = e;
		}

		boolean done() {
			return resp != null || error != null;
		}
	}

	/**
	 * Returns only after the request has answered through back or error.
	 */
	static Rec call(Consumer<Rec> c) throws Exception {
		Rec r = new Rec();
		c.accept(r);
		waitUntil(r::done);
		return r;
	}

	@Test
	public void getDataAnswersOnMainThread() throws Exception {
		Rec r = call(b -> WebNetTool.getData("KCCityInfo_test", new HashMap<>(), b));
		assertTrue(r.main);
		assertEquals("0000", r.resp.getErrorcode());
		assertTrue(r.resp.getContent().contains("\"cityno\":\"0745\""));
	}

	@Test
	public void getData1DeliversRefusal() throws Exception {
		Map<String, Object> p = new HashMap<>();
		p.put("mobile", "13800000001");
		p.put("password", "bad");
		Rec r = call(b -> WebNetTool.getData1("KClogin", p, b));
		assertTrue(r.main);
		assertEquals("1001", r.resp.getErrorcode());
		assertEquals("用户名或密码错误", r.resp.getErrorinfo());
	}

	@Test
	public void getDataBaseAnswersForSignedInUser() throws Exception {
		// getDataBase runs with a signed-in user here, and the balance comes back as the content
		// string.
		signIn("1");
		Rec r = call(b -> WebNetTool.getDataBase("KCMyBalancebyid", new HashMap<>(), b));
		assertTrue(r.main);
		assertEquals("0000", r.resp.getErrorcode());
		assertEquals("12.50", r.resp.getContent());
	}

	@Test
	public void noNetworkOrNoServerGiveErrors() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) AppConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, getData1 reports the no-network message; the saved network info
		// is restored afterward.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("网络不可用，请检查网络", call(b -> WebNetTool.getData1("KCUserType", null, b)).error);
		shadowOf(cm).setActiveNetworkInfo(net);
		// With the server stopped, both getData and getDataBase report the connection-failure
		// message.
		server.stop();
		try {
			assertEquals("网络连接失败", call(b -> WebNetTool.getData("KCUserType", null, b)).error);
			assertEquals("网络连接失败", call(b -> WebNetTool.getDataBase("KCUserType", null, b)).error);
		} finally {
			server = BusServer.start(8100, 8101);
		}
	}

	@Test
	public void badAnswerOrCode9998() throws Exception {
		server.stop();
		try {
			// A body that is not JSON gives the parse-failure message.
			play("<html>");
			assertEquals("数据解析失败", call(b -> WebNetTool.getData1("KCUserType", null, b)).error);
			// Errorcode 9998 starts FXService1, and after 100 ms have passed neither back nor
			// error has been called.
			play("{\"errorcode\":\"9998\"}");
			Rec r = new Rec();
			WebNetTool.getDataBase("KCUserType", null, r);
			ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			waitUntil(() -> app.peekNextStartedService() != null);
			assertEquals(FXService1.class.getName(), app.getNextStartedService().getComponent().getClassName());
			idle(100);
			assertFalse(r.done());
		} finally {
			server = BusServer.start(8100, 8101);
		}
	}

	/** Plays the server for one answer: 4-byte header, then zlib-compressed GBK text. */
	static void play(String answer) throws IOException {
		// Binds only to the loopback address with a backlog of 1, serving a single connection on a
		// background thread.
		ServerSocket ss = new ServerSocket(8100, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try (ss; Socket s = ss.accept()) {
				ss.close(); // frees the port before the client sees the answer end
				DataInputStream in = new DataInputStream(s.getInputStream());
				// Reads the request's 4-byte length and then that many bytes, so the client has
				// finished sending before the answer is written.
				in.readFully(new byte[in.readInt()]);
				ByteArrayOutputStream z = new ByteArrayOutputStream();
				try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
					d.write(answer.getBytes("GBK"));
				}
				// Four zero bytes fill the header slot, then the deflated body follows and the
				// socket closes.
				s.getOutputStream().write(new byte[4]);
				z.writeTo(s.getOutputStream());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}).start();
	}
}
