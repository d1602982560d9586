package com.zenmemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiutia.bean.Info;
import com.zenmemex.phonebus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标、名称、右侧文字的列表
 */
public class PersonTypeListAdapter extends BaseAdapter {
	private Context context;
	private List<Info> ts = new ArrayList<Info>();

	public PersonTypeListAdapter(Context context) {
		this.context = context;
	}

	public void setTs(List<Info> ts) {
		this.ts = ts;
	}

	@Override
	public int getCount() {
		return ts.size();
	}

	@Override
	public Object getItem(int position) {
		return ts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_info, null);
		Info info = ts.get(position);
		((ImageView) convertView.findViewById(R.id.img)).setImageResource(info.img);
		((TextView) convertView.findViewById(R.id.text)).setText(info.name);
		((TextView) convertView.findViewById(R.id.value)).setText(info.value);
		convertView.setSelected(info.check);
		return convertView;
	}
}
