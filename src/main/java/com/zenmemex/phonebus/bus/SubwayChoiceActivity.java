package com.zenmemex.phonebus.bus;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmemex.phonebus.R;
import com.zenmemex.view.PickerView;
import com.swxx.base.BaseActivity;

import java.util.ArrayList;

/**
 * Time picker that returns "time" as hours:minutes, e.g. the morning label with hour index 8 and
 * minute index 5 gives "08:05".
 */
public class SubwayChoiceActivity extends BaseActivity{
    PickerView minute_pv;
    PickerView second_pv;
    PickerView hour_pv;
    private TextView center,right;
    
    private ArrayList<String> data = new ArrayList<String>();
    private ArrayList<String> seconds = new ArrayList<String>();
    private ArrayList<String> hours = new ArrayList<String>();
    /**
     * lin1 indexes the half-day list, lin2 the 00–11 list and lin3 the 00–59 list.
     */
    private int lin1 = 0,lin2 = 0,lin3 = 0;
    @Override
    protected void initComponentBase() {
    	// The lists must be filled before setData below hands them to the pickers.
    	getData();
        setContentView(R.layout.activity_subwaychoice);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        minute_pv = (PickerView) findViewById(R.id.minute_pv);
        second_pv = (PickerView) findViewById(R.id.second_pv);
        hour_pv = (PickerView) findViewById(R.id.hour_pv);
        center=(TextView) findViewById(R.id.center);
		right  = (TextView) findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StringBuffer buffer = new StringBuffer();
				if (lin1==1) {
					buffer.append(lin2+12);
				}else if (lin1==0) {
					buffer.append(hours.get(lin2));
				}else {
					buffer.append("00");
				}
				buffer.append(":").append(seconds.get(lin3));
				
				setResult(RESULT_OK, new Intent().putExtra("time", buffer.toString()));
				finish();
			}
		});
        // hour_pv shows the two half-day labels, minute_pv shows the 00–11 list and second_pv
        // shows the 00–59 list.
        hour_pv.setData(data);
        second_pv.setData(seconds);
        minute_pv.setData(hours);
        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(int pos) {
            	Toast.makeText(SubwayChoiceActivity.this, "选择了 " + pos + " 分", Toast.LENGTH_SHORT).show();
            	// The modulo keeps the index inside the list: position 13 maps to 1.
            	lin2 = pos%hours.size();
            }
        });
        second_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(int pos) {
            	Toast.makeText(SubwayChoiceActivity.this, "选择了 " + pos + " 秒", Toast.LENGTH_SHORT).show();
            	lin3 = pos%seconds.size();
            }
        });
        hour_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(int pos) {
            	Toast.makeText(SubwayChoiceActivity.this, "选择了 " + data.get(pos), Toast.LENGTH_SHORT).show();
            	lin1 = pos%hours.size();
            }
        });
        // Starting at 0 matches the initial lin values, so confirming without scrolling uses the
        // first entries.
        minute_pv.setSelected(0);
        second_pv.setSelected(0);
        hour_pv.setSelected(0);
       
    }

  
    /**
     * Builds zero-padded two-digit lists of 12 and 60 entries: 7 becomes "07", 11 stays "11".
     */
    private void getData() {
        data.add("上午");
        data.add("下午");
        int i = 0;
        for (i = 0; i < 12; i++) {
        	if (i<10) {
        		hours.add("0"+i);
			}else {
				hours.add(""+i);
			}
            
        }
        for (i = 0; i < 60; i++) {
        	if (i<10) {
        		seconds.add("0"+i);
			}else {
				seconds.add(""+i);
			}
        }
        
    }
}
