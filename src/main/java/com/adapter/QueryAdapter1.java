package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.config.CXXX;
import com.zenmemex.phonebus.R;

import java.util.List;

/**
 * 地点检索结果
 */
public class QueryAdapter1 extends BaseAdapter {
	private Context context;
	private List<CXXX> list;

	public QueryAdapter1(Context context, List<CXXX> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_station, null);
		((TextView) convertView.findViewById(R.id.text)).setText(list.get(position).getName());
		return convertView;
	}
}
