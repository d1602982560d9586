/*
 * Single-choice text list: selectItem starts at the first row, and the matching row is marked
 * activated while binding.
 */
package com.zenmemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmemex.phonebus.R;

/**
 * 单选文字列表，选中行显示为选中状态
 */
public class TextAdapter1 extends TsAdapter<String> {
	private int selectItem = 0;

	public TextAdapter1(Context context) {
		super(context);
	}

	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		// Only stores the index; the caller calls notifyDataSetChanged so rows already on screen
		// update.
		this.selectItem = selectItem;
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
