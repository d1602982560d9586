/*
 * Fetches the bus line list from the "KCLineList" service, shows one line name per row, and
 * returns the tapped row's name as the "str" extra when the confirm button is pressed. Loading
 * happens on creation and on each pull-to-refresh, and load-more completes immediately without a
 * request. infos holds the parsed lines and list their names at matching indexes. The empty-state
 * view is refreshed from infos after every response and every error.
 */
package com.zenmemex.phonebus.bus;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenmemex.adapter.TextAdapter1;
import com.zenmemex.net.MessageRespBean;
import com.zenmemex.net.WebNetTool;
import com.zenmemex.phonebus.R;
import com.zenmemex.view.LoadMoreListView;
import com.swxx.base.BaseActivity;
import com.swxx.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class LineChoiceActivity extends BaseActivity implements
		LoadMoreListView.OnLoadMore, SwipeRefreshLayout.OnRefreshListener {
	@ViewInject(id = R.id.title_mid)
	private TextView title;
	@ViewInject(id = R.id.title_left, click = "back")
	private ImageView title_left;
	@ViewInject(id = R.id.title_right1, click = "back")
	private TextView title_right1;
	@ViewInject(id = R.id.emptyLine)
	private View emptyLine;
	/**
	 * Line names shown by the adapter, kept index-aligned with infos; the same list object is
	 * passed to the adapter on each load.
	 */
	private List<String> list = new ArrayList<String>();
	private List<LineInfo> infos = new ArrayList<LineInfo>();
	private SwipeRefreshLayout refreshLayout;
	private LoadMoreListView listView;
	private TextAdapter1 adapter;

	public void back(View v) {

		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		// Returns the adapter entry at the selected index; with no entry there (nothing loaded, or
		// a shorter list after a refresh) the screen closes without a choice.
		case R.id.title_right1:
			if (adapter.getSelectItem() < adapter.Ts.size())
				setResult(RESULT_OK,
						new Intent().putExtra("str",
								adapter.Ts.get(adapter.getSelectItem())));
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	protected void initComponentBase() {
		setContentView(R.layout.activity_linechoice);
		refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swip_index));
		listView = (LoadMoreListView) findViewById(R.id.listView1);
		initView();
		getLineList();
	}

	private void initView() {
		title_right1.setVisibility(View.VISIBLE);
		title_right1.setText(R.string.ok);

		title.setText(R.string.linechoice);
		adapter = new TextAdapter1(this);
		listView.setAdapter(adapter);
		listView.setLoadMoreListen(this);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only highlights the row; the result is set when the confirm button is pressed.
				adapter.setSelectItem(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onRefresh() {
		getLineList();
	}

	@Override
	public void loadMore() {
		listView.onLoadComplete();
	}

	private void getLineList() {

		// No parameters are sent with this request.
		Map<String, String> map = new HashMap<String, String>();

		dialog.show();
		WebNetTool.getData("KCLineList", map, new WebNetTool.INetBack() {

			@Override
			public void error(String error) {

				// Errors leave earlier rows untouched, so the empty view shows only when infos is
				// still empty.
				dialog.dismiss();
				refreshLayout.setRefreshing(false);
				DialogUtil.toast(LineChoiceActivity.this, error);
				if (infos.size() == 0) {
					emptyLine.setVisibility(View.VISIBLE);
				} else {
					emptyLine.setVisibility(View.GONE);
				}

			}

			@Override
			public void back(MessageRespBean data) {

				dialog.dismiss();
				refreshLayout.setRefreshing(false);
				if (data == null) {
					toastShow(R.string.data_error);
				} else {

					if ("0000".equals(data.getErrorcode())) {

						toastShow(R.string.load_ok);
						// Clearing both lists first makes a refresh replace the rows, e.g. 8 lines
						// followed by a refresh returning 2 leaves 2 rows.
						infos.clear();
						list.clear();
						infos.addAll(JSON.parseArray(data.getContent(),
								LineInfo.class));
                       for (LineInfo l : infos) {
						list.add(l.line_name);
				        }
                       adapter.setTs(list);
                       adapter.notifyDataSetChanged();
					} else {
						toastShow(data.getErrorinfo());
					}
				}
				// Runs after every response, so a null response or an error code keeps the old
				// rows and the empty view as it was.
				if (infos.size() == 0) {
					emptyLine.setVisibility(View.VISIBLE);
				} else {
					emptyLine.setVisibility(View.GONE);
				}
			}
		});
	}
}
