/*
 * Runs a server request on a shared pool of background threads and delivers the parsed reply on
 * the calling thread through a Handler. Each entry point builds a Handler, checks connectivity,
 * then submits a task that calls ZzBusClient and posts what 0 with the reply text, or what -1 on
 * an IOException. The Handler parses the text as a MessageRespBean and calls INetBack.back, or
 * INetBack.error with a resource message for no network, empty reply, unparsable reply or network
 * failure. The three methods differ in parameter map type, error prefix and which ZzBusClient
 * method sends.
 */
package com.zenmemex.net;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bean.config.AppConfig;
import com.zenmemex.phonebus.R;
import com.zenmemex.service.FXService1;
import com.swxx.util.NetUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebNetTool {
	/**
	 * Shared by all three methods, so at most three requests run at once and the rest queue.
	 */
	private static final ExecutorService executorService = Executors
			.newFixedThreadPool(3);

	public static void getData1(final String mothod,
			final Map<String, Object> params, final INetBack back) {
		// The no-argument Handler binds to the Looper of the calling thread, so the method must be
		// called from a thread that has one, and every callback runs on that thread.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (back != null) {
						// A null reply arrives here when getcon or getconBase caught a non-IO
						// exception, for example a userid preference that is not a number.
						if (msg.obj == null || "".equals(msg.obj)) {
							back.error(AppConfig.context
									.getString(R.string.data_error1));
						} else {
							Log.i("MainActivity", mothod + "：：："
									+ msg.obj.toString());
							try {
								final MessageRespBean resp = JSON
										.parseObject(msg.obj.toString(),
												MessageRespBean.class);
								// 9998: start FXService1 instead of delivering the response
								if ("9998".equals(resp.getErrorcode())) {
									// For errorcode 9998 neither back nor error is called, so the
									// caller gets no callback for this request.
									AppConfig.context
											.startService(new Intent(
													AppConfig.context,
													FXService1.class));
								} else {
									back.back(resp);
								}
							} catch (Exception e) {
								e.printStackTrace();
								back.error(AppConfig.context
										.getString(R.string.data_error2));
							}
						}
					}
					break;
				case -1:
					if (back != null) {
						back.error(AppConfig.context
								.getString(R.string.net_error));
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Without a connection the error callback fires at once on the calling thread and no task
		// is queued.
		if (NetUtil.hasInternet(AppConfig.context)) {
			executorService.execute(new Runnable() {
				public void run() {
					try {
						// params is serialized to a JSON string that becomes the content field of
						// the request envelope.
						mHandler.obtainMessage(0,
								new ZzBusClient().getcon(mothod,
										JSON.toJSONString(params)))
								.sendToTarget();
					} catch (IOException e) {
						e.printStackTrace();
						// obj is an empty string rather than null; case -1 never reads it.
						mHandler.obtainMessage(-1, "").sendToTarget();
					}
				}
			});
		} else {
			if (back != null) {
				back.error(AppConfig.context.getString(R.string.nonet));
			}
		}
	}

	/**
	 * Same flow as getData1 but with string-valued parameters, and both data error messages are
	 * prefixed with the business code, e.g. "KCLineInfo:" then the resource text; the network and
	 * no-network messages carry no prefix.
	 */
	public static void getData(final String mothod,
			final Map<String, String> params, final INetBack back) {
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (back != null) {
						if (msg.obj == null || "".equals(msg.obj)) {
							back.error(mothod
									+ ":"
									+ AppConfig.context
											.getString(R.string.data_error1));
						} else {
							Log.i("MainActivity", mothod + "：：："
									+ msg.obj.toString());
							try {
								final MessageRespBean resp = JSON
										.parseObject(msg.obj.toString(),
												MessageRespBean.class);
								// 9998: start FXService1 instead of delivering the response
								if ("9998".equals(resp.getErrorcode())) {
									AppConfig.context
											.startService(new Intent(
													AppConfig.context,
													FXService1.class));
								} else {
									back.back(resp);
								}
							} catch (Exception e) {
								e.printStackTrace();
								back.error(mothod
										+ ":"
										+ AppConfig.context
												.getString(R.string.data_error2));
							}
						}
					}
					break;
				case -1:
					if (back != null) {
						back.error(AppConfig.context
								.getString(R.string.net_error));
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		if (NetUtil.hasInternet(AppConfig.context)) {
			executorService.execute(new Runnable() {
				public void run() {
					try {
						mHandler.obtainMessage(0,
								new ZzBusClient().getcon(mothod,
										JSON.toJSONString(params)))
								.sendToTarget();
					} catch (IOException e) {
						e.printStackTrace();
						mHandler.obtainMessage(-1, "").sendToTarget();
					}
				}
			});
		} else {
			if (back != null) {
				back.error(AppConfig.context.getString(R.string.nonet));
			}
		}
	}

	/**
	 * Same flow and messages as getData1, but sends through ZzBusClient.getconBase, which uses the
	 * built-in host and port and adds the user type instead of a device ID.
	 */
	public static void getDataBase(final String mothod,
			final Map<String, String> params, final INetBack back) {
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (back != null) {
						if (msg.obj == null || "".equals(msg.obj)) {
							back.error(AppConfig.context
									.getString(R.string.data_error1));
						} else {
							Log.i("MainActivity", mothod + "：：："
									+ msg.obj.toString());
							try {
								final MessageRespBean resp = JSON
										.parseObject(msg.obj.toString(),
												MessageRespBean.class);
								// 9998: start FXService1 instead of delivering the response
								if ("9998".equals(resp.getErrorcode())) {
									AppConfig.context
											.startService(new Intent(
													AppConfig.context,
													FXService1.class));
								} else {
									back.back(resp);
								}
							} catch (Exception e) {
								e.printStackTrace();
								back.error(AppConfig.context
										.getString(R.string.data_error2));
							}
						}
					}
					break;
				case -1:
					if (back != null) {
						back.error(AppConfig.context
								.getString(R.string.net_error));
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		if (NetUtil.hasInternet(AppConfig.context)) {
			executorService.execute(new Runnable() {
				public void run() {
					try {
						mHandler.obtainMessage(0,
								new ZzBusClient().getconBase(mothod,
										JSON.toJSONString(params)))
								.sendToTarget();
					} catch (IOException e) {
						e.printStackTrace();
						mHandler.obtainMessage(-1, "").sendToTarget();
					}
				}
			});
		} else {
			if (back != null) {
				back.error(AppConfig.context.getString(R.string.nonet));
			}
		}
	}

	/**
	 * back gets every parsed reply whose errorcode is not 9998, whatever that errorcode is, so
	 * implementations must check it themselves; error gets a readable message string.
	 */
	public interface INetBack {
		public void back(MessageRespBean resp);

		public void error(String resp);
	}
}
