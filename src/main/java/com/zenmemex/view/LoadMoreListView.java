/*
 * ListView that asks its OnLoadMore listener for more rows when scrolling stops at the bottom, and
 * shows a footer while loading. The loading flag blocks further requests until the owner calls
 * onLoadComplete. Every load must therefore end with that call, whether it succeeds or fails.
 */
package com.zenmemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenmemex.phonebus.R;

/**
 * 滚动到底部时加载更多的 ListView
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private View footer;
	private OnLoadMore loadMore;
	private boolean loading;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = View.inflate(context, R.layout.foot, null);
		// The footer is not selectable and always occupies the last list position.
		addFooterView(footer, null, false);
		footer.setVisibility(View.GONE);
		setOnScrollListener(this);
	}

	public void setLoadMoreListen(OnLoadMore loadMore) {
		this.loadMore = loadMore;
	}

	/** 加载结束，隐藏底部 */
	public void onLoadComplete() {
		loading = false;
		footer.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !loading && loadMore != null
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			footer.setVisibility(View.VISIBLE);
			loadMore.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	public interface OnLoadMore {
		void loadMore();
	}
}
