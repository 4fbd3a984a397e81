/*
 * Shows the PIN entry form used to register the app with a device. It first empties the existing
 * 50001 container or, if there is none, the whole main layout. When what is "PIN", it builds a
 * title, a numeric EditText (id 60001, tag PIN) and an OK button handled by PinSubmitListener. The
 * button carries the selected device number as its content description, and pinState is set to 2.
 * The form goes into the 50001 container if present, otherwise into main.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.listeners.PinSubmitListener;
import com.ixveren.myav.ui.CircleIconView;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav_pana_trial.R;

public class PinDialog {

	public void showPinEntry(Activity activity, Context context, String what, int selectedDeviceNumber) {
		RelativeLayout browser = (RelativeLayout) activity.findViewById(R.id.main);

		// an existing dialog box is reused if present
		RelativeLayout didYouListenRemove = (RelativeLayout) activity.findViewById(50001);
		// Flag that a dialog is open
		MyAV.dialogOpen = 1;
		// dialogOpen is already 1 here, even when there is no main layout to build into.
		if (browser != null) {

			if (didYouListenRemove != null) {
				// Reuse is counted in removeBoxCount; without a container, every child of main is
				// removed, not only earlier dialog views.
				MyAV.removeBoxCount = MyAV.removeBoxCount + 1;
				// first delete it
				didYouListenRemove.removeAllViews();
			} else {
				browser.removeAllViews();
			}
			int ROOMHEIGHT = MyAV.screenHeight;

			// CREATE DIALOG Browser
			LinearLayout layout = new LinearLayout(context);
			layout.setId(50010);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout pinRoot = new LinearLayout(context);
			pinRoot.setOrientation(LinearLayout.HORIZONTAL);
			// Any value of what other than "PIN" leaves the cleared layout empty.
			if (what.equals("PIN")) {
				MyAV.pinState = 2;
				LinearLayout LicensetitleLL = new LinearLayout(context);
				LicensetitleLL.setBackgroundColor(0xFF000000);
				TextView tv_title = new TextView(context);
				String productName="device";
				// Column 1 of the devices table gives the product name only for device numbers
				// below 21; for example, 25 falls back to "device".
				if(selectedDeviceNumber<21){
					productName =  MyAV.devices[selectedDeviceNumber][1];
				}
				tv_title.setText("MyAV needs to register with your " + productName + " to connect.\n Please enter the code shown on your TV.");
				tv_title.setTextColor(0xFFFFFFFF);
				// The title is 3.6% of the screen height, or 2.6% when the scale is below 1; for
				// example, 800 px gives 28 px or 20 px.
				int licencefontSize = (int) (MyAV.screenHeight * 0.036);
				if (MyAV.screenScale < 1) {
					licencefontSize = (int) (MyAV.screenHeight * 0.026);

				}
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, licencefontSize);
				// 17 is Gravity.CENTER, which is CENTER_HORIZONTAL (1) plus CENTER_VERTICAL (16).
				tv_title.setGravity(17);
				LicensetitleLL.addView(tv_title);
				layout.addView(LicensetitleLL);
				LinearLayout pinRL = new LinearLayout(context);
				EditText pinET = new EditText(context);
				int pinWidth = (int) (MyAV.screenWidth * 0.3);
				pinET.setWidth(pinWidth);
				pinET.setFocusable(true);
				pinET.setId(60001);
				// Number input shows a numeric keyboard for the code.
				pinET.setInputType(InputType.TYPE_CLASS_NUMBER);
				pinET.setTag("PIN");
				pinRL.addView(pinET);
				pinRoot.addView(pinRL);
				//Add the submit button
				LinearLayout pinbuttonLayout = new LinearLayout(context);

				RelativeLayout pinControlBut;

				int ICONWIDTH = (int) (MyAV.screenHeight * 0.1);
				pinControlBut = new RelativeLayout(context);
				pinControlBut.setLayoutParams(new TableRow.LayoutParams(ICONWIDTH, ICONWIDTH));
				pinControlBut.addView(new CircleIconView(context, ICONWIDTH / 2, 0x00FF, 0xFFFFFFFF, 0xFF000000, (int) (ICONWIDTH * 0.45), (int) (MyAV.screenHeight * 0.007), "OK", 0xFFFFFFFF, MyAV.mainFont, null, null, 0));
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				pinControlBut.setOnTouchListener(new HighlightHolder().listener);
				pinControlBut.setTag("PIN");
				// The device number travels with the button, so the submit handler can tell which
				// device the code belongs to.
				pinControlBut.setContentDescription("" + selectedDeviceNumber);
				pinControlBut.setLayoutParams(new TableRow.LayoutParams(ICONWIDTH, ICONWIDTH));
				pinControlBut.setOnClickListener(new PinSubmitListener());
				pinbuttonLayout.addView(pinControlBut);

				pinRoot.addView(pinbuttonLayout);
				pinRoot.setGravity(Gravity.CENTER);
				layout.addView(pinRoot);
				layout.setGravity(Gravity.CENTER);
				// The form is added into the 50001 container when present, otherwise into main.
				RelativeLayout pinDialog = (RelativeLayout) activity.findViewById(50001);
				if (pinDialog != null) {

					pinDialog.setGravity(Gravity.CENTER);

					pinDialog.addView(layout);


				} else {
					browser.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		}
	}
}
