/*
 * Wheel picker that draws five rows of a wrapping list around the selected item. Dragging moves
 * the rows by offset and steps selected each time half a row is crossed. On release the offset
 * resets and the listener receives the index.
 */
package com.zenmemex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动选择的滚轮，选中项居中显示
 */
public class PickerView extends View {
	private List<String> data = new ArrayList<String>();
	private int selected;
	private float lastY;
	private float offset;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener listener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		this.data = data;
		invalidate();
	}

	public void setSelected(int selected) {
		this.selected = selected;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	private float itemHeight() {
		// Each row is one fifth of the view height. The floor of 1 keeps the drag loops from
		// spinning while the view has no height yet.
		return Math.max(getHeight() / 5f, 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = itemHeight();
		paint.setTextSize(h * 0.6f);
		for (int i = -2; i <= 2; i++) {
			if (data.isEmpty())
				break;
			// Wraps in both directions. Example: with 3 items, selected 0 and i = -2, ((-2 % 3) +
			// 3) % 3 = 1.
			int index = ((selected + i) % data.size() + data.size()) % data.size();
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Row i is drawn i row heights from the center plus the drag offset; the 0.2h shift
			// lowers the baseline so text of size 0.6h sits roughly centered.
			canvas.drawText(data.get(index), getWidth() / 2f,
					getHeight() / 2f + i * h + offset + h * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 每拖过一行换一个选中项，向下拖选中上一项
			while (offset > itemHeight() / 2 && !data.isEmpty()) {
				offset -= itemHeight();
				selected = (selected - 1 + data.size()) % data.size();
			}
			while (offset < -itemHeight() / 2 && !data.isEmpty()) {
				offset += itemHeight();
				selected = (selected + 1) % data.size();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			offset = 0;
			invalidate();
			if (listener != null)
				listener.onSelect(selected);
			break;
		}
		// Consuming every event keeps the MOVE and UP events coming to this view.
		return true;
	}

	public interface onSelectListener {
		void onSelect(int index);
	}
}
