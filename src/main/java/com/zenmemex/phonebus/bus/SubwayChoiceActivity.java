/*
 * Lets the user pick a time on three wheels (half day, hour 00–11, minute 00–59) and returns it as
 * a two-digit "hour:minute" string in the "time" extra. getData fills the three label lists before
 * the views exist. Each wheel's listener stores its position as an index into its list, and the
 * confirm tap turns the three indexes into the result.
 */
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

public class SubwayChoiceActivity extends BaseActivity{
    PickerView hourPicker;
    PickerView minutePicker;
    PickerView halfDayPicker;
    private TextView center,right;
    
    private ArrayList<String> halfDays = new ArrayList<String>();
    private ArrayList<String> minutes = new ArrayList<String>();
    private ArrayList<String> hours = new ArrayList<String>();
    /**
     * halfDay indexes the half-day list, hour the 00–11 list and minute the 00–59 list.
     */
    private int halfDay = 0,hour = 0,minute = 0;
    @Override
    protected void initComponentBase() {
    	// The label lists must be filled before setData hands them to the pickers.
    	getData();
        setContentView(R.layout.activity_subwaychoice);
        // Stretches the window to fill the screen in both directions.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hourPicker = (PickerView) findViewById(R.id.minute_pv);
        minutePicker = (PickerView) findViewById(R.id.second_pv);
        halfDayPicker = (PickerView) findViewById(R.id.hour_pv);
        center=(TextView) findViewById(R.id.center);
		right  = (TextView) findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The afternoon value adds 12 to the hour index, e.g. index 3 with minute index 5
				// gives "15:05" and index 0 gives "12:05"; the morning value uses the padded
				// label, e.g. "03:05"; any other half-day value gives hour "00".
				StringBuffer buffer = new StringBuffer();
				if (halfDay==1) {
					buffer.append(hour+12);
				}else if (halfDay==0) {
					buffer.append(hours.get(hour));
				}else {
					buffer.append("00");
				}
				buffer.append(":").append(minutes.get(minute));
				
				setResult(RESULT_OK, new Intent().putExtra("time", buffer.toString()));
				finish();
			}
		});
        // The layout's hour_pv shows the two half-day labels, minute_pv shows the 00–11 list and
        // second_pv shows the 00–59 list.
        halfDayPicker.setData(halfDays);
        minutePicker.setData(minutes);
        hourPicker.setData(hours);
        hourPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(int pos) {
            	Toast.makeText(SubwayChoiceActivity.this, "选择了 " + pos + " 分", Toast.LENGTH_SHORT).show();
            	// The modulo keeps the stored index within 0–11 even if the picker reports a
            	// larger position; the toast shows the raw position.
            	hour = pos%hours.size();
            }
        });
        minutePicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(int pos) {
            	Toast.makeText(SubwayChoiceActivity.this, "选择了 " + pos + " 秒", Toast.LENGTH_SHORT).show();
            	// Reduced modulo 60, so the stored minute index stays within 0–59.
            	minute = pos%minutes.size();
            }
        });
        halfDayPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(int pos) {
            	Toast.makeText(SubwayChoiceActivity.this, "选择了 " + halfDays.get(pos), Toast.LENGTH_SHORT).show();
            	// Reduced modulo the hour list's size, 12, so positions 0 and 1 from the two-entry
            	// list pass through unchanged.
            	halfDay = pos%hours.size();
            }
        });
        // Starting at 0 matches the initial indexes, so confirming without scrolling uses the
        // first entries.
        hourPicker.setSelected(0);
        minutePicker.setSelected(0);
        halfDayPicker.setSelected(0);
       
    }

  
    /**
     * Builds two-digit labels by zero-padding 0–9, e.g. 7 becomes "07" and 11 stays "11"; hours
     * cover 0–11 and minutes 0–59.
     */
    private void getData() {
        halfDays.add("上午");
        halfDays.add("下午");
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
        		minutes.add("0"+i);
			}else {
				minutes.add(""+i);
			}
        }
        
    }
}
