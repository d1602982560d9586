/*
 * Adapter for Info rows: each view gets the row's icon, name and right-side value, and its
 * activated state mirrors check.
 */
package com.zenmemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiutia.bean.Info;
import com.zenmemex.phonebus.R;

/**
 * 图标、名称、右侧文字的列表
 */
public class PersonTypeListAdapter extends TsAdapter<Info> {

	public PersonTypeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_info, null);
		Info info = Ts.get(position);
		((ImageView) convertView.findViewById(R.id.img)).setImageResource(info.img);
		((TextView) convertView.findViewById(R.id.text)).setText(info.name);
		((TextView) convertView.findViewById(R.id.value)).setText(info.value);
		// Set on every bind, so a recycled view never keeps another row's activated state.
		convertView.setActivated(info.check);
		return convertView;
	}
}
