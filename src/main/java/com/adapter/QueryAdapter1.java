/*
 * List adapter for place-search results: each row reuses or inflates the station item layout and
 * shows only the place's name from the backing CXXX list.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bean.config.CXXX;
import com.zenmemex.adapter.TsAdapter;
import com.zenmemex.phonebus.R;

import java.util.List;

/**
 * 地点检索结果
 */
public class QueryAdapter1 extends TsAdapter<CXXX> {

	public QueryAdapter1(Context context, List<CXXX> list) {
		super(context);
		// The caller's list itself is kept, so later edits to it appear after
		// notifyDataSetChanged.
		setTs(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_station, null);
		((TextView) convertView.findViewById(R.id.text)).setText(Ts.get(position).getName());
		return convertView;
	}
}
