/*
 * Sends one request to the bus server over a new TCP socket and returns the reply as text. getcon,
 * getconBase and getsubwayUpdate each wrap the business code and JSON content in a MessageReqBean
 * with platform 2, the app version, city and user ID read from shared preferences, then pass its
 * JSON to sendMsg. sendMsg frames the request with a length header, reads the reply until the
 * server closes the connection, and unpacks it. The three builders differ in host choice, extra
 * fields and whether an IOException reaches the caller.
 */
package com.zenmemex.net;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bean.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ZzBusClient {
	/**
	 * Default host; getconBase and getsubwayUpdate always use it with PORT, getcon only when no
	 * "ip" preference is stored.
	 */
	static String ip = "bus-server.example";

	static SharedPreferences userInfo;
	public static final int PORT = 8100;
	/**
	 * Empty means not yet resolved; getVersionCode fills it once and returns the cached value
	 * afterwards.
	 */
	private static String versioncode = "";// 版本号

	public static String sendMsg(String ip, int port, String str)
			throws Exception {
		Log.i("PORT", "IP:" + ip + ":" + port);
		Socket s = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			s = new Socket();
			s.setSendBufferSize(32 * 1024);
			s.setReceiveBufferSize(32 * 1024);
			s.setTcpNoDelay(true);

			// Connecting gives up after five seconds with an IOException; no read timeout is set,
			// so reading waits for the server to close.
			s.connect(new InetSocketAddress(ip, port), 5 * 1000);
			if (s.isConnected()) {
				out = s.getOutputStream();
				in = s.getInputStream();

				// 4 random digits + payload, prefixed with a 4-byte big-endian length
				String msg = getFixLenthString(4) + str;
				// The length counts UTF-8 bytes of the random prefix plus payload, e.g. a 10-byte
				// ASCII payload gives a 14-byte body and header 00 00 00 0E.
				byte[] reqhead = intToByteArray(msg.getBytes("UTF-8").length);
				byte[] reqbody = msg.getBytes("UTF-8");

				byte[] req = new byte[reqhead.length + reqbody.length];
				System.arraycopy(reqhead, 0, req, 0, reqhead.length);
				System.arraycopy(reqbody, 0, req, reqhead.length,
						reqbody.length);
				out.write(req);
				out.flush();

				// response: 4-byte header followed by zlib-compressed GBK text
				byte[] reb = input2byte(in);
				// The first four reply bytes are dropped before decompressing; a reply shorter
				// than that throws a non-IO exception, which the builders turn into a null result.
				reb = Arrays.copyOfRange(reb, 4, reb.length);
				return new String(ZLibUtil.decompress(reb), "GBK");
			}
			return null;
		} finally {
			// Each close has its own try so failing to close one resource still closes the others.
			if (out != null)
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (s != null)
				try {
					s.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * 获取定长的随机数字串
	 * 
	 * @param length
	 * @return
	 */
	private static String getFixLenthString(int length) {
		String dd = "";
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			// Each pass appends one digit 0 to 9, so the result has exactly length characters,
			// e.g. "4071" for 4.
			dd += random.nextInt(10);
		}
		return dd;
	}

	/**
	 * Big-endian: 300 becomes 00 00 01 2C.
	 */
	public static byte[] intToByteArray(int value) {
		byte[] result = new byte[4];
		result[0] = ((byte) (value >> 24 & 0xFF));
		result[1] = ((byte) (value >> 16 & 0xFF));
		result[2] = ((byte) (value >> 8 & 0xFF));
		result[3] = ((byte) (value & 0xFF));
		return result;
	}

	public String getconBase(String bussno, String content) throws IOException {
		String recData = null;
		try {
			userInfo = AppConfig.getSharedPreferences();
			MessageReqBean msgreq = new MessageReqBean();
			msgreq.setBussno(bussno);
			msgreq.setPlat(2);
			msgreq.setContent(content);
			msgreq.setVersion(getVersionCode());// 版本号
			// getconBase sends the user type but never a device ID or verify value.
			msgreq.setType(userInfo.getString("type", "0"));
			String cityCode = userInfo.getString("cityno", "0371");
			msgreq.setCityid(cityCode);
			// An empty userid counts as 0; a non-numeric or out-of-int-range value throws
			// NumberFormatException, caught below so the method returns null.
			long id = Integer.parseInt(userInfo.getString("userid", "0")
					.equals("") ? "0" : userInfo.getString("userid", "0"));
			msgreq.setUserid(id);
			recData = sendMsg(ip, PORT, JSON.toJSONString(msgreq));
			// A reply starting with the four characters xxxx loses them; a null from sendMsg
			// throws here and also ends in a null result.
			recData = recData.startsWith("xxxx") ? recData.substring(4)
					: recData;
		} catch (IOException e) {
			// IOException is rethrown so WebNetTool reports a network error, while other
			// exceptions are printed and yield null.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recData;
	}

	// 获取版本号
	@SuppressLint("SdCardPath")
	public static String getVersionCode() {
		if (versioncode.equals("")) {
			try {
				// The lookup runs only if the app's data directory exists; if not, or the package
				// isn't found, versioncode stays empty and the next call tries again.
				File bus_file = new File("/data/data/com.zenmemex.phonebus");
				if (bus_file.exists()) {
					PackageManager pkm = AppConfig.context
							.getPackageManager();
					List<PackageInfo> packs = pkm.getInstalledPackages(0);

					for (int i = 0; i < packs.size(); i++) {
						PackageInfo p = packs.get(i);
						if ("com.zenmemex.phonebus".equals(p.packageName)) {
							versioncode = p.versionName;
							break;
						}
					}
					return versioncode;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return versioncode;
	}

	public String getcon(String bussno, String content) throws IOException {
		String recData = null;
		try {
			userInfo = AppConfig.getSharedPreferences();
			MessageReqBean msgreq = new MessageReqBean();
			msgreq.setBussno(bussno);

			msgreq.setContent(content);
			msgreq.setVersion(getVersionCode());
			String cityCode = userInfo.getString("cityno", "0371");
			msgreq.setCityid(cityCode);
			msgreq.setPlat(2);
			long id = Integer.parseInt(userInfo.getString("userid", "0")
					.equals("") ? "0" : userInfo.getString("userid", "0"));

			// The device ID goes with Memberbyid only for a user with a nonzero ID, and with
			// KClogin always.
			if (0 != id && NetAddress.Memberbyid.equals(bussno)) {
				msgreq.setDeviceId(AppConfig.getIMEI());
			}

			if (NetAddress.KClogin.equals(bussno)) {
				msgreq.setDeviceId(AppConfig.getIMEI());

			}
			msgreq.setUserid(id);
			msgreq.setVerify(getVersionCode());
			// Host and port come from the "ip" and "port" preferences when stored, else from ip
			// and PORT.
			recData = sendMsg(
					userInfo.getString("ip", ZzBusClient.ip),
					userInfo.getInt("port", ZzBusClient.PORT),
					JSON.toJSONString(msgreq));
			recData = recData.startsWith("xxxx") ? recData.substring(4)
					: recData;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return recData;
	}

	/**
	 * 将InputStream转换成byte数组
	 * 
	 * @param inStream
	 *            InputStream
	 * @return byte[]
	 * @throws IOException
	 */
	public static final byte[] input2byte(InputStream inStream)
			throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int rc = 0;
		// Reads at most 100 bytes per call into the 1024-byte buffer and stops at end of stream.
		while ((rc = inStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		return swapStream.toByteArray();
	}

	public String getsubwayUpdate(String bussno, String content)
			throws IOException {
		String recData = null;
		try {
			userInfo = AppConfig.getSharedPreferences();
			MessageReqBean msgreq = new MessageReqBean();
			msgreq.setBussno(bussno);
			msgreq.setPlat(2);
			msgreq.setContent(content);
			msgreq.setVersion(getVersionCode());// 版本号
			msgreq.setType(userInfo.getString("type", "0"));
			String cityCode = userInfo.getString("cityno", "0371");
			msgreq.setCityid(cityCode);
			long id = Integer.parseInt(userInfo.getString("userid", "0")
					.equals("") ? "0" : userInfo.getString("userid", "0"));
			msgreq.setUserid(id);
			if (0 != id && NetAddress.Memberbyid.equals(bussno)) {
				msgreq.setDeviceId(AppConfig.getIMEI());
			}

			if (NetAddress.KClogin.equals(bussno)) {
				msgreq.setDeviceId(AppConfig.getIMEI());

			}

			recData = sendMsg(ip, PORT, JSON.toJSONString(msgreq));

			recData = recData.startsWith("xxxx") ? recData.substring(4)
					: recData;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return recData;
	}

}
