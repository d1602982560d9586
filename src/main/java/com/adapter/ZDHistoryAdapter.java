/*
 * Adapter for search-history strings that draws every row with the station layout. The row icon is
 * chosen from the isLine flag, which is fixed at construction, so one instance shows either lines
 * or stations, never a mix.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.adapter.TsAdapter;
import com.zenmemex.phonebus.R;

import java.util.List;

/**
 * 搜索历史：isLine 为 true 时是线路，否则是站点
 */
public class ZDHistoryAdapter extends TsAdapter<String> {
	private boolean isLine;

	public ZDHistoryAdapter(Context context, List<String> data, boolean isLine) {
		super(context);
		setTs(data);
		this.isLine = isLine;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, because the icon and text are both set again below.
		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_station, null);
		((ImageView) convertView.findViewById(R.id.img))
				.setImageResource(isLine ? R.drawable.car0 : R.drawable.station);
		((TextView) convertView.findViewById(R.id.text)).setText(Ts.get(position));
		return convertView;
	}
}
