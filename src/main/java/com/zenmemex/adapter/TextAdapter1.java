package com.zenmemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.phonebus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选文字列表，选中行显示为选中状态
 */
public class TextAdapter1 extends BaseAdapter {
	private Context context;
	public List<String> Ts = new ArrayList<String>();
	private int selectItem = 0;

	public TextAdapter1(Context context) {
		this.context = context;
	}

	public void setTs(List<String> ts) {
		Ts = ts;
	}

	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return Ts.size();
	}

	@Override
	public Object getItem(int position) {
		return Ts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_text, null);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(Ts.get(position));
		convertView.setActivated(position == selectItem);
		return convertView;
	}
}
