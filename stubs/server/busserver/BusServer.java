// Stand-in for the bus server, which cannot be had here. It is written from the app's client code only
// and answers from data.json plus the state it keeps while running (users, issued codes, head pictures).
package busserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.DeflaterOutputStream;

public final class BusServer {
	private static final String HOST = "bus-server.example";
	private static final String REFUSED = "1001";
	private static final String UNKNOWN = "9999";

	private final JSONObject data;
	private final JSONArray users;
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<Integer, byte[]> headpics = new ConcurrentHashMap<>();
	private final Random random = new Random();
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "bus-server");
		t.setDaemon(true);
		return t;
	});
	private final ServerSocket busSocket;
	private final HttpServer http;
	private Future<?> accepting;

	private BusServer(int busPort, int httpPort) throws IOException {
		data = JSON.parseObject(new String(loadData(), StandardCharsets.UTF_8));
		users = data.getJSONArray("users");
		busSocket = new ServerSocket();
		busSocket.setReuseAddress(true);
		busSocket.bind(new InetSocketAddress("127.0.0.1", busPort));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", this::serveHttp);
		http.setExecutor(workers);
	}

	public static BusServer start(int busPort, int httpPort) throws IOException {
		BusServer server = new BusServer(busPort, httpPort);
		server.http.start();
		server.accepting = server.workers.submit(server::acceptLoop);
		return server;
	}

	public void stop() {
		try {
			busSocket.close();
			// a blocked accept holds the port open until it returns: wait for it, so later connections are refused
			accepting.get();
		} catch (Exception ignored) {
		}
		http.stop(0);
		workers.shutdownNow();
	}

	public int busPort() {
		return busSocket.getLocalPort();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		BusServer server = start(8100, 8101);
		System.out.println("bus server on " + server.busPort() + ", http on " + server.httpPort());
		Thread.currentThread().join();
	}

	private static byte[] loadData() throws IOException {
		try (InputStream in = BusServer.class.getResourceAsStream("data.json")) {
			if (in != null) {
				return in.readAllBytes();
			}
		}
		return Files.readAllBytes(Path.of("stubs/server/busserver/data.json"));
	}

	// ---- bus protocol ----

	private void acceptLoop() {
		while (!busSocket.isClosed()) {
			try {
				Socket socket = busSocket.accept();
				workers.execute(() -> serveBus(socket));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serveBus(Socket socket) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] request = new byte[in.readInt()];
			in.readFully(request);
			JSONObject frame = JSON.parseObject(new String(request, StandardCharsets.UTF_8).substring(4));
			JSONObject answer = answer(frame);
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			try (DeflaterOutputStream zip = new DeflaterOutputStream(packed)) {
				zip.write(answer.toJSONString().getBytes(Charset.forName("GBK")));
			}
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(packed.size());
			packed.writeTo(out);
			out.flush();
		} catch (IOException e) {
			System.err.println("bus connection failed: " + e);
		}
	}

	private JSONObject answer(JSONObject frame) {
		JSONObject answer = new JSONObject();
		try {
			Object content = handle(frame);
			answer.put("errorcode", "0000");
			answer.put("errorinfo", "成功");
			answer.put("content", content instanceof String text ? text : JSON.toJSONString(content));
		} catch (Refusal refusal) {
			answer.put("errorcode", refusal.code);
			answer.put("errorinfo", refusal.getMessage());
			answer.put("content", "");
		} catch (RuntimeException e) {
			answer.put("errorcode", REFUSED);
			answer.put("errorinfo", "bad request: " + e);
			answer.put("content", "");
		}
		return answer;
	}

	private synchronized Object handle(JSONObject frame) {
		String bussno = frame.getString("bussno");
		String text = frame.getString("content");
		JSONObject p = text == null || text.isBlank() ? new JSONObject() : JSON.parseObject(text);
		int userid = frame.getIntValue("userid");
		switch (String.valueOf(bussno)) {
			case "KCCityInfo_test":
				return data.getJSONArray("cities");
			case "KCAppVersion": {
				JSONObject version = data.getJSONObject("version").clone();
				version.put("path", "http://" + HOST + ":" + httpPort() + version.getString("path"));
				return version;
			}
			case "KCverifycode": {
				String mobile = p.getString("mobile");
				if ("0".equals(p.getString("ishave")) && userByMobile(mobile) != null) {
					throw new Refusal(REFUSED, "该手机号已注册");
				}
				String code = String.valueOf(100000 + random.nextInt(900000));
				codes.put(mobile, code);
				System.out.println("verification code for " + mobile + ": " + code);
				return Map.of("code", code);
			}
			case "KCregister":
				return register(p);
			case "KClogin": {
				JSONObject user = userByMobile(p.getString("mobile"));
				if (user == null || !user.getString("password").equalsIgnoreCase(p.getString("password"))) {
					throw new Refusal(REFUSED, "用户名或密码错误");
				}
				return member(user);
			}
			case "KCMemberbyid":
				return member(userById(userid));
			case "KCUserType":
				return data.getJSONArray("userTypes");
			case "KCMmodifyInfo": {
				JSONObject user = userById(userid);
				if (p.getString("nickname") != null) {
					user.put("nickname", p.getString("nickname"));
				}
				String headpic = p.getString("headpic");
				if (headpic != null && !headpic.isEmpty()) {
					int upload = headpics.size() + 1;
					headpics.put(upload, Base64.getMimeDecoder().decode(headpic));
					user.put("headpic", "http://" + HOST + ":" + httpPort() + "/headpic/" + upload);
				}
				return new JSONObject();
			}
			case "KCMyBalancebyid":
				return userById(userid).getString("balance");
			case "KCBusInfo":
				return busInfo(p.getString("linename"), p.getString("lineud"));
			case "KCDCompany":
				return data.getJSONArray("companies");
			case "KCLineList": {
				JSONArray names = new JSONArray();
				for (Object line : data.getJSONArray("lines")) {
					names.add(Map.of("line_name", ((JSONObject) line).getString("line_name")));
				}
				return names;
			}
			default:
				throw new Refusal(UNKNOWN, "unknown request: " + bussno);
		}
	}

	private Object register(JSONObject p) {
		String mobile = p.getString("mobile");
		String code = codes.get(mobile);
		if (code == null || !code.equals(p.getString("code"))) {
			throw new Refusal(REFUSED, "验证码错误");
		}
		if (userByMobile(mobile) != null) {
			throw new Refusal(REFUSED, "该手机号已注册");
		}
		int id = 1;
		for (Object user : users) {
			id = Math.max(id, ((JSONObject) user).getIntValue("id") + 1);
		}
		JSONObject user = new JSONObject();
		user.put("id", id);
		user.put("mobile", mobile);
		user.put("password", p.getString("password"));
		user.put("nickname", mobile);
		user.put("type", "0");
		user.put("state", "1");
		user.put("aduitstate", "0");
		user.put("headpic", "");
		user.put("balance", "0.00");
		users.add(user);
		codes.remove(mobile);
		return Map.of("id", id);
	}

	private Object busInfo(String lineNo, String lineud) {
		JSONObject line = null;
		for (Object each : data.getJSONArray("lines")) {
			if (((JSONObject) each).getString("line_no").equals(lineNo)) {
				line = (JSONObject) each;
			}
		}
		if (line == null) {
			throw new Refusal(REFUSED, "线路不存在: " + lineNo);
		}
		JSONArray list = new JSONArray();
		for (String key : new String[] {"line0", "line1"}) {
			JSONObject direction = line.getJSONObject(key);
			if (direction != null && direction.getString("lineud").equals(lineud)) {
				list = direction.getJSONArray("buses");
			}
		}
		return Map.of("list", list);
	}

	private JSONObject userByMobile(String mobile) {
		for (Object user : users) {
			if (((JSONObject) user).getString("mobile").equals(mobile)) {
				return (JSONObject) user;
			}
		}
		return null;
	}

	private JSONObject userById(int id) {
		for (Object user : users) {
			if (((JSONObject) user).getIntValue("id") == id) {
				return (JSONObject) user;
			}
		}
		throw new Refusal(REFUSED, "用户不存在: " + id);
	}

	private static JSONObject member(JSONObject user) {
		JSONObject member = new JSONObject(new LinkedHashMap<>());
		for (String key : new String[] {"id", "nickname", "mobile", "headpic", "type", "state", "aduitstate"}) {
			member.put(key, user.get(key));
		}
		return member;
	}

	private static final class Refusal extends RuntimeException {
		final String code;

		Refusal(String code, String info) {
			super(info);
			this.code = code;
		}
	}

	// ---- http ----

	private void serveHttp(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		String type = "application/octet-stream";
		if (path.equals("/place")) {
			body = place(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else if (path.equals("/download/phonebus.apk")) {
			// The apk is filler bytes of the size named in the version entry, not an installable
			// package like a real update download.
			body = new byte[data.getJSONObject("version").getIntValue("size")];
			for (int i = 0; i < body.length; i++) {
				body[i] = (byte) (i * 31);
			}
			type = "application/vnd.android.package-archive";
		} else if (path.startsWith("/headpic/")) {
			body = headpics.get(Integer.valueOf(path.substring("/headpic/".length())));
			type = "image/jpeg";
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/**
	 * Only station names from data.json that contain the query, within the given region, are found
	 * here, and any access key or other parameter is ignored. Baidu's place search covers all
	 * places and checks its key.
	 */
	private String place(Map<String, String> params) {
		String keyword = params.getOrDefault("query", "");
		int page = Integer.parseInt(params.getOrDefault("page_num", "0"));
		int size = Integer.parseInt(params.getOrDefault("page_size", "10"));
		Map<String, JSONObject> found = new LinkedHashMap<>();
		for (Object each : data.getJSONArray("lines")) {
			JSONObject line = (JSONObject) each;
			if (!line.getString("city").equals(params.get("region"))) {
				continue;
			}
			for (String key : new String[] {"line0", "line1"}) {
				for (Object s : line.getJSONObject(key).getJSONArray("stations")) {
					JSONObject station = (JSONObject) s;
					String name = station.getString("station_name");
					if (name.contains(keyword) && !found.containsKey(name)) {
						JSONObject location = new JSONObject(new LinkedHashMap<>());
						location.put("lat", new BigDecimal(station.getString("lat")));
						location.put("lng", new BigDecimal(station.getString("lng")));
						JSONObject result = new JSONObject(new LinkedHashMap<>());
						result.put("name", name);
						result.put("location", location);
						found.put(name, result);
					}
				}
			}
		}
		JSONArray results = new JSONArray();
		found.values().stream().skip((long) page * size).limit(size).forEach(results::add);
		JSONObject answer = new JSONObject(new LinkedHashMap<>());
		answer.put("status", 0);
		answer.put("results", results);
		return answer.toJSONString();
	}
}
