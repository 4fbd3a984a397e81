/*
 * Builds one horizontally scrollable strip of input buttons and appends it to the given parent
 * layout. A title label comes first, then one button per qualifying InputStore entry, drawn
 * through LayoutBuilder with a key that encodes the entry's store position; the caller's padding
 * goes above and below the strip.
 */
package com.ixveren.myav.commands;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.dialog.LayoutBuilder;

import java.util.List;

public class InputBar {
	public void addInputButtons(Activity activity, Context context, String buttonType, int padding, LinearLayout parent, String buttonLabel, String keyPrefix) {
		HorizontalScrollView scrollView = new HorizontalScrollView(context);
        LinearLayout row1 = new LinearLayout(context);
		row1.setOrientation(LinearLayout.HORIZONTAL);
		
		
			LinearLayout button23 = new LinearLayout(context);
			    
			// The title cell is 7% of the screen height tall and its text is 2.8% of the screen
			// height in pixels, so the strip scales with the display.
			button23.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, (int)(0.07 * MyAV.screenHeight)));
		
			TextView title = new TextView(context);
			title.setText(buttonType);
			title.setTypeface(MyAV.mainFont,0);
			title.setTextColor(Color.WHITE);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(MyAV.screenHeight*0.028));
			button23.setGravity(Gravity.CENTER_VERTICAL);
			button23.addView(title);
			row1.addView(button23);

		
		
		InputStore inputs = new InputStore();
		int inputCount = inputs.size();
	
			

			for (int i=0 ; i < inputCount; i++) {
				List<String> inputdetails = inputs.getDetails(i);
				String command = inputdetails.get(11);
				String alt3 = inputdetails.get(2);
				String defaultlabel = inputdetails.get(0);
				// Leaves out the AVHOME entry, any command containing '[', and any entry whose
				// field 2 is non-empty.
				if (!command.equals("AVHOME") && !command.contains("[") && alt3.length()==0) {
					String txt = "TEXT:" + defaultlabel + ":#000000:0.5";
					LayoutBuilder layoutBuilder = new LayoutBuilder();
					// The key uses store index i, not a running count, so skipped entries leave
					// gaps: keyPrefix "IN", i 3 and buttonLabel "Z2" give "IN3-Z2". Each button is
					// 12% of the screen width.
					layoutBuilder.buildButton(activity, context, 0, MyAV.mainDevice, row1, "btn_inputnew", txt, keyPrefix + i + "-" + buttonLabel, 0.05, 0.12*MyAV.screenWidth,0.5,0,0,0);
				}
			}		
		
		
		
		scrollView.addView(row1);
		scrollView.setPadding(0, padding, 0, padding);
		parent.addView(scrollView);
	}
}
