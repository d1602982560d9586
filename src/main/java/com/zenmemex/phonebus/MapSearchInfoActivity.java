/*
 * Draws the transit route held in AppConfig.line on a Baidu map through MyTransitRouteOverly and
 * centers at zoom 15 on the route's starting location. With no route stored, the map is shown
 * empty.
 */
package com.zenmemex.phonebus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.MyTransitRouteOverly;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bean.config.AppConfig;
import com.zenmemex.util.MapUtil;
import com.swxx.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class MapSearchInfoActivity extends BaseActivity {
	@ViewInject(click = "back", id = R.id.title_right)
	private ImageView title_right;
	@ViewInject(click = "back", id = R.id.title_left)
	private ImageView title_left;
	@ViewInject(id = R.id.title_mid)
	private TextView title;
	@ViewInject(id = R.id.bmapView)
	private MapView mMapView;

	private BaiduMap mBaiduMap;
	
	public void back(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		}
	}

	@Override
	protected void initComponentBase() {
		setContentView(R.layout.activity_map_searchinfo);

		initView();
	}

	private void initView() {
		title.setText(R.string.mapsearchInfo);
		mBaiduMap = mMapView.getMap();
		// The route is read from shared AppConfig, not from the intent, so it has to be set before
		// this screen starts.
		if (AppConfig.line != null) {
			MyTransitRouteOverly overlay = new MyTransitRouteOverly(mBaiduMap);
			overlay.setData(AppConfig.line);
			overlay.addToMap();
			// Centers on the start node's location at a fixed zoom of 15 rather than fitting the
			// whole route.
			MapUtil.setUserMapCenter(mBaiduMap,new LatLng(AppConfig.line
					.getStarting().getLocation().latitude,AppConfig.line
					.getStarting().getLocation().longitude),15);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
