/*
 * Base list adapter over the public Ts list: the count and items come from it, and each item's id
 * is its position. Subclasses supply getView.
 */
package com.zenmemex.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 Ts 为数据的列表适配器
 */
public abstract class TsAdapter<T> extends BaseAdapter {
	protected Context context;
	public List<T> Ts = new ArrayList<T>();

	public TsAdapter(Context context) {
		this.context = context;
	}

	public void setTs(List<T> ts) {
		// Keeps the caller's list itself, not a copy.
		Ts = ts;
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
}
