/*
 * City picker: on creation it shows the loading dialog and requests the city list, and on a
 * success reply fills the names behind the ListView and refreshes it. Tapping a row saves that
 * city's cityname as both cityName and cityinfo, plus its cityno, in the shared preferences, then
 * closes the screen. Row i of names maps to element i of cities.
 */
package com.zenmemex.phonebus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bean.config.AppConfig;
import com.swxx.base.TitleActivity;
import com.zenmemex.net.MessageRespBean;
import com.zenmemex.net.NetAddress;
import com.zenmemex.net.WebNetTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 城市选择：选中的城市存入 cityName、cityno、cityinfo
 */
public class CityChoiceActivity extends TitleActivity {
	@ViewInject(id = R.id.listview)
	private ListView listview;
	private JSONArray cities = new JSONArray();
	private List<String> names = new ArrayList<String>();

	@Override
	protected int getTitleRes() {
		return R.string.citychoice;
	}

	@Override
	protected void initComponentBase() {
		// Replaces TitleActivity's layout with its own, so the title is set again here after
		// injection.
		setContentView(R.layout.activity_citychoice);
		title.setText(getTitleRes());
		listview.setAdapter(new ArrayAdapter<String>(this, R.layout.item_text, R.id.text, names));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = cities.getJSONObject(position).getString("cityname");
				// commit writes synchronously, so the values are stored before finish returns to
				// the previous screen.
				AppConfig.getSharedPreferences().edit().putString("cityName", name)
						.putString("cityno", cities.getJSONObject(position).getString("cityno"))
						.putString("cityinfo", name).commit();
				finish();
			}
		});
		dialog.show();
		WebNetTool.getData(NetAddress.KCCityInfo_test, new HashMap<String, String>(),
				new WebNetTool.INetBack() {

					@Override
					public void error(String error) {
						dialog.dismiss();
						toastShow(error);
					}

					@Override
					public void back(MessageRespBean data) {
						dialog.dismiss();
						if (!"0000".equals(data.getErrorcode())) {
							toastShow(data.getErrorinfo());
							return;
						}
						// The reply replaces cities, and names are appended in the same order,
						// which keeps positions aligned.
						cities = JSON.parseArray(data.getContent());
						for (int i = 0; i < cities.size(); i++) {
							names.add(cities.getJSONObject(i).getString("cityname"));
						}
						((ArrayAdapter<?>) listview.getAdapter()).notifyDataSetChanged();
					}
				});
	}
}
