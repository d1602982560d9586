/*
 * Lets the user pick a bus station, either from the stored search history for the current city or
 * from a paged keyword search run over the network. Typing in the text box starts a new search,
 * and clearing it shows the history again. Each page of results arrives through ResultTask and is
 * appended to list. Scrolling to the bottom asks for the next page, and the isfresh flag holds
 * back a new request while one is running. Picking a row saves it to the history and returns the
 * station name and coordinates to the caller with result code 22.
 */
package com.zenmemex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.QueryAdapter1;
import com.adapter.ZDHistoryAdapter;
import com.bean.config.AppConfig;
import com.bean.config.CXXX;
import com.bean.config.CXXX.Location;
import com.bean.config.MainCXXX;
import com.db.DB111;
import com.google.gson.Gson;
import com.zenmemex.phonebus.R;
import com.zenmemex.util.HttpConnection;

import java.util.ArrayList;
import java.util.List;

public class StationQuery extends Activity {

	/**
	 * Set to the chosen station's name just before the activity finishes with result 22.
	 */
	public static String station = ""; // 站点名称
	ListView hcstationlist = null;
	DB111 db111 = new DB111(this);
	EditText text;
	TextView tvqx;
	ImageView ivcx;
	QueryAdapter1 dataAdapter;
	List<String> data, linesdata = new ArrayList<String>();
	SharedPreferences userInfo;
	Intent it;
	ResultTask rt;
	/**
	 * Next page number to request; each request uses the current value and then increments it.
	 */
	int pageindex = 0;
	LinearLayout more;
	List<CXXX> list;
	/**
	 * True from onPreExecute until onPostExecute, so reaching the bottom again does not start a
	 * second page load.
	 */
	boolean isfresh = false;
	/**
	 * index and top hold the first visible row and its pixel offset, saved when scrolling stops
	 * and restored after each page is loaded.
	 */
	int index;
	int top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hcstationquery1);
		data = new ArrayList<String>();
		it = getIntent();
		Bundle bd = it.getExtras();

		userInfo = AppConfig.getSharedPreferences();

		text = (EditText) findViewById(R.id.text);
		hcstationlist = (ListView) findViewById(R.id.hcstationlist);
		tvqx = (TextView) findViewById(R.id.tvqx);
		ivcx = (ImageView) findViewById(R.id.ivcx);
		// Footer row shown at the bottom of the list while the next page is loading.
		more = (LinearLayout) LayoutInflater.from(StationQuery.this).inflate(
				R.layout.foot, null);
		tvqx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Leaving through this button returns RESULT_OK, with the original intent.
				setResult(RESULT_OK, it);
				StationQuery.this.finish();
			}
		});
		hcstationlist = (ListView) findViewById(R.id.hcstationlist);
		hcstationlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Rows are looked up in list by position, so list must stay in the same order as
				// the adapter's rows. Rows without a location are rejected here.
				if (list.get(position).getLocation() != null) {
					if (list.get(position).getName().equals("清空搜索历史")) {
						new AlertDialog.Builder(StationQuery.this)
								.setTitle("手机公交提醒您").setCancelable(false)
								.setMessage("要清空记录吗？")
								.setPositiveButton("清空", new OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {

										// Deletes the history only for the city stored under
										// cityinfo, which defaults to 怀化 when unset, and then
										// rebuilds the list from the database.
										if (db111
												.deleteallzds(AppConfig.getSharedPreferences().getString("cityinfo",
														"怀化"))) {
											Toast.makeText(StationQuery.this,
													"删除成功", Toast.LENGTH_SHORT)
													.show();
										}
										getzdlist();
									}
								})
								.setNegativeButton("取消", new OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								}).show();
					} else {
						station = list.get(position).getName();
						// The pick is recorded in the history with its coordinates as strings, so
						// it shows up in getzdlist next time.
						db111.inserZds(station,
								AppConfig.getSharedPreferences().getString("cityinfo", "怀化"),
								list.get(position).getLocation().lat + "",
								list.get(position).getLocation().lng + "");

						Bundle bundle = new Bundle();
						bundle.putString("value", station);
						double lat = list.get(position).getLocation().lat;
						double lng = list.get(position).getLocation().lng;
						bundle.putString("lat", lat + "");
						bundle.putString("lng", lng + "");
						Log.i("MainActivity", "lat" + lat + "::::lon" + lng);
						it.putExtras(bundle);
						// Result code 22 with value, lat and lng extras marks a real selection, as
						// opposed to RESULT_OK from the cancel button.
						setResult(22, it);
						StationQuery.this.finish();
					}

				} else {
					Toast.makeText(StationQuery.this.getApplicationContext(),
							"输入的地址不合法", Toast.LENGTH_SHORT).show();
				}

			}
		});
		hcstationlist.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						// 滚动停止时记录位置
						index = hcstationlist.getFirstVisiblePosition();
						View v = hcstationlist.getChildAt(0);
						top = (v == null) ? 0 : v.getTop();

						// Fires only when the last row is visible, so the next page is fetched
						// with the keyword currently in the box.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							// 如果滚动到最底下
							if (!isfresh) {
								hcstationlist.addFooterView(more);

								linelist(text.getText().toString(), pageindex++);
							}
						}
						break;
					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						// 手指触屏滚动时隐藏输入法
						InputMethodManager imm = (InputMethodManager) getApplicationContext()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								StationQuery.this.text.getWindowToken(), 0);

						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
		text.addTextChangedListener(watcher);
		if (bd != null) {
			// Setting the text fires the watcher, which searches for the passed line name; with no
			// extras the history is shown instead.
			text.setText(bd.getString("linename"));
		} else {
			getzdlist();
		}

	}

	/**
	 * Serializes any object to a JSON string with a fresh Gson instance.
	 */
	public static String tojson(Object object) {

		return new Gson().toJson(object);
	}

	private TextWatcher watcher = new TextWatcher() { // 输入框监听功能

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

			String str = text.getText().toString().trim();
			// A search still running for the old text is dropped, so its results are not added.
			if (rt != null)
				rt.cancel(true);
			if (str.equals("")) {
				getzdlist();
			} else {
				// A new keyword starts a fresh result list from page 0, and the scroll handler
				// will then ask for page 1.
				list = new ArrayList<CXXX>();
				pageindex=0;
				linelist(str, pageindex++);
			}
		}
	};

	void getzdlist() {
		Cursor cur = db111.getzdlist(AppConfig.getSharedPreferences().getString("cityinfo", "怀化"));
		list = new ArrayList<CXXX>();
		List<CXXX> list1 = new ArrayList<CXXX>();
		data = new ArrayList<String>();
		linesdata = new ArrayList<String>();
		// The lat and lng columns are stored as text and parsed back to doubles here.
		while (cur.moveToNext()) {
			CXXX cxxx = new CXXX();
			CXXX.Location location = new CXXX.Location();
			location.lat = Double.parseDouble(cur.getString(cur
					.getColumnIndex("lat")));
			location.lng = Double.parseDouble(cur.getString(cur
					.getColumnIndex("lng")));
			linesdata.add(cur.getString(cur.getColumnIndex("zdname")));
			cxxx.setName(cur.getString(cur.getColumnIndex("zdname")));
			cxxx.setLocation(location);
			list1.add(cxxx);
		}
		cur.close();
		// Copies the rows in reverse cursor order, so rows A, B, C are shown as C, B, A. data and
		// list stay parallel.
		for (int i = 0; i < linesdata.size(); i++) {
			data.add(linesdata.get(linesdata.size() - i - 1));
			list.add(list1.get(list1.size() - i - 1));
		}
		if (data.size() > 0) {
			String str = "清空搜索历史";
			data.add(str);
			// The clear-history row gets a non-null location of 0,0 so that the click handler's
			// location check lets it through to the name check.
			CXXX cxxx = new CXXX();
			Location location = new Location();
			location.lat=0;
			location.lng=0;
			cxxx.setName(str);
			cxxx.setLocation(location);
			list.add(cxxx);
		}

		ZDHistoryAdapter za = new ZDHistoryAdapter(this, data, false);
		hcstationlist.setAdapter(za);

	}

	void linelist(String gjzs, int index) {// 根据关键字分页查询站点

		// Each call makes a new task, because an AsyncTask can run only once. rt keeps the latest
		// task so the watcher can cancel it.
		rt = new ResultTask();
		rt.execute(new String[]{gjzs, index + ""});
	}

	class ResultTask extends AsyncTask<String, String, String> {
		int pageindex;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Any failure in parsing or posting is swallowed, leaving result null, which
				// onPostExecute treats as a network error.
				pageindex = Integer.parseInt(params[1]);
				result = HttpConnection.post(params[0], userInfo, pageindex);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) { // doInBackground之后执行
			try {
				// Clearing the flag first lets the next scroll-to-bottom load another page,
				// whether this one succeeded or not.
				isfresh = false;
				try {
					hcstationlist.removeFooterView(more);
				} catch (Exception e1) {
				}
				// A null result means the request failed or threw in doInBackground, and the list
				// is then hidden with a message.
				if (result != null) {// 获取列表成功执行操作
					hcstationlist.setVisibility(View.VISIBLE);
					Gson gson = new Gson();
					MainCXXX maincxxx = gson
							.fromJson(result, MainCXXX.class);

					// New results are appended, so page 0 followed by page 1 gives one list
					// holding both pages.
					for (int i = 0; i < maincxxx.getResults().size(); i++) {
						data.add(maincxxx.getResults().get(i).getName());
						list.add(maincxxx.getResults().get(i));
					}

					// The adapter is rebuilt over the whole list, and the saved position below
					// keeps the view from jumping back to the top.
					dataAdapter = new QueryAdapter1(StationQuery.this,
							list);
					hcstationlist.setAdapter(dataAdapter);

					hcstationlist.setVisibility(View.VISIBLE);
					hcstationlist.setSelectionFromTop(index, top); // 移動到某一位置

				} else {
					hcstationlist.setVisibility(View.GONE);
					Toast.makeText(StationQuery.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A response that Gson cannot parse, or one with no results list, ends here with a
				// data error message.
				Toast.makeText(StationQuery.this, R.string.data_error2, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onPreExecute() {// doInBackground之前执行
			try {
				isfresh = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
