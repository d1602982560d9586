package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.phonebus.R;

import java.util.List;

/**
 * 搜索历史：isLine 为 true 时是线路，否则是站点
 */
public class ZDHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;
	private boolean isLine;

	public ZDHistoryAdapter(Context context, List<String> data, boolean isLine) {
		this.context = context;
		this.data = data;
		this.isLine = isLine;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_station, null);
		((ImageView) convertView.findViewById(R.id.img))
				.setImageResource(isLine ? R.drawable.car0 : R.drawable.station);
		((TextView) convertView.findViewById(R.id.text)).setText(data.get(position));
		return convertView;
	}
}
