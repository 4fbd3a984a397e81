/*
 * This Runnable rebuilds the "Not paired" screen for one device. Because it touches views, it must
 * run on the UI thread. It empties the main container or, when that is null, the fallback one. It
 * then stacks a message, the shared title view and a row of input controls. For the PIN, HEX, TEXT
 * and USERPASS labels that row holds an entry field, an OK button and sometimes a Refresh button,
 * and the result is attached to the view with id 50001. The OK and Refresh buttons use the menu's
 * shared click listener, identified by tag and by the device index in the content description.
 */
package com.ixveren.myav.pairing;

import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ui.CircleIconView;

class PairingViewUpdater implements Runnable {

	PairingMenu state;
	RelativeLayout container, fallbackContainer;
	int index;

	PairingViewUpdater(PairingMenu state, RelativeLayout container, RelativeLayout fallbackContainer, int index) {
		this.state = state;
		this.container = container;
		this.fallbackContainer = fallbackContainer;
		this.index = index;
	}

	@Override
	public void run() {
		// Only the main-container path bumps `MyAV.currentLayer`; when `container` is null,
		// `fallbackContainer` must be non-null.
		if (container != null) {
			MyAV.currentLayer++;
			container.removeAllViews();
		} else {
			fallbackContainer.removeAllViews();
		}

		int Wa = MyAV.screenWidth;
		int Va = MyAV.screenHeight;

		int fillWa = LinearLayout.LayoutParams.FILL_PARENT;

		int colB = -16777216;

		LinearLayout Lmain = new LinearLayout(state.context);
		Lmain.setId(50010);
		Lmain.setOrientation(LinearLayout.VERTICAL);

		LinearLayout Ltop = new LinearLayout(state.context);
		Ltop.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout Lt = new LinearLayout(state.context);
		Lt.setBackgroundColor((colB));

		TextView t1 = new TextView(state.context);
		// The text joins the device name from `devices[index][1]` with the menu's message.
		t1.setText("MyAV needs to register with your " + MyAV.devices[index][1] + " to connect.\n " + state.message);
		t1.setTextColor(Color.WHITE);
		t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) Va) * 0.036)));
		if (MyAV.screenDensity < 1.0)
			t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) Va) * 0.026)));
		t1.setGravity(Gravity.CENTER);
		Lt.addView(t1);

		Lmain.addView(Lt);

		// For example, `Va`=1080 gives `Bsize`=108, and each button is then a 108 px square with a
		// 54 px circle and a 48 px font.
		int Bsize = (int) ((double) Va * 0.10);

		// Input controls appear only for these four labels; any other label shows only the message
		// and the title.
		if (state.label.equals("PIN") || state.label.equals("HEX") || state.label.equals("TEXT") || state.label.equals("USERPASS")) {
			LinearLayout L2 = new LinearLayout(state.context);
			L2.setOrientation(LinearLayout.VERTICAL);

			EditText et_PIN = new EditText(state.context);
			et_PIN.setWidth((int) ((double) Wa * 0.3));
			et_PIN.setFocusable(true);
			et_PIN.setFocusableInTouchMode(true);
			et_PIN.setId(60001);
			// This field is 30% of the screen width, is prefilled with the menu's suffix when one
			// exists, and uses a numeric keyboard only for PIN.
			et_PIN.requestFocus();

			if (state.suffix != null)
				et_PIN.setText("" + state.suffix);
			if (state.label.equals("PIN")) {
				et_PIN.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			if (state.label.equals("HEX")) {
			}

			et_PIN.setTag(state.label);
			et_PIN.setContentDescription("" + index);
			L2.addView(et_PIN);

			EditText et_PIN2 = new EditText(state.context);
			et_PIN2.setWidth((int) ((double) Wa * 0.3));
			et_PIN2.setFocusable(true);
			// Only USERPASS adds a second field. It carries the fixed id 60002, beside 60001 for
			// the first field, and the same tag and device index.
			if (state.label.equals("USERPASS")) {
				et_PIN2.setId(60002);
				et_PIN2.setTag(state.label);
				et_PIN2.setContentDescription("" + index);
				L2.addView(et_PIN2);

				EditText et_PIN3 = new EditText(state.context);
				et_PIN3.setWidth((int) ((double) Wa * 0.3));
				et_PIN3.setFocusable(true);
			}

			Ltop.addView(L2);

			LinearLayout L3 = new LinearLayout(state.context);

			RelativeLayout buttonOK = new RelativeLayout(state.context);
			buttonOK.setLayoutParams(new TableRow.LayoutParams(Bsize, Bsize));
			CircleIconView buttonCK = new CircleIconView(state.activity, Bsize / 2, 255, Color.WHITE, Color.BLACK, (int) ((double) Bsize * 0.45), (int) ((double) Va * 0.007), "OK", Color.WHITE, MyAV.mainFont, null, null, 0.0);
			buttonOK.addView(buttonCK);
			new RelativeLayout.LayoutParams(fillWa, fillWa).addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The OK button is tagged "PIN" for every one of the four labels, with the device
			// index as its content description.
			buttonOK.setTag("PIN");
			buttonOK.setContentDescription("" + index);
			buttonOK.setLayoutParams(new TableRow.LayoutParams(Bsize, Bsize));
			buttonOK.setOnClickListener(state.clickListener);
			L3.addView(buttonOK);

			Ltop.addView(L3);

			System.out.println("VIZ======pairingRefresh==" + state.refreshIndex + " pairingSendPin=" + state.sendPinIndex);
			// Refresh is offered only when a send-PIN command exists together with either a stop
			// command or a refresh command, where 999 means absent. `L4` is a square spacer 5% of
			// the screen width.
			if ((state.stopIndex != 999 && state.sendPinIndex != 999) || (state.refreshIndex != 999 && state.sendPinIndex != 999)) {

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) ((double) Wa * 0.05), (int) ((double) Wa * 0.05));
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);

				LinearLayout L4 = new LinearLayout(state.context);
				L4.setLayoutParams(lp);
				Ltop.addView(L4);

				LinearLayout L5 = new LinearLayout(state.context);

				RelativeLayout buttonRF = new RelativeLayout(state.context);
				buttonRF.setLayoutParams(new TableRow.LayoutParams(Bsize, Bsize));
				CircleIconView buttonCR = new CircleIconView(state.activity, Bsize / 2, 255, Color.WHITE, Color.BLACK, (int) ((double) Bsize * 0.45), (int) ((double) Va * 0.007), "Refresh", Color.WHITE, MyAV.mainFont, null, null,
						0.0);
				buttonRF.addView(buttonCR);
				new RelativeLayout.LayoutParams(fillWa, fillWa).addRule(RelativeLayout.ALIGN_PARENT_TOP);
				buttonRF.setTag("REFRESH");
				buttonRF.setContentDescription("" + index);
				buttonRF.setLayoutParams(new TableRow.LayoutParams(Bsize, Bsize));
				buttonRF.setOnClickListener(state.clickListener);
				L5.addView(buttonRF);
				Ltop.addView(L5);
			}

			Ltop.setGravity(Gravity.CENTER);
		}

		// This is the same title view the poller's notifiers later update. It is reset here to
		// large red text, smaller below density 1.0.
		state.titleView.setText("Not paired");
		state.titleView.setTextColor(Color.RED);
		state.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) Va) * 0.036)));
		if (MyAV.screenDensity < 1.0)
			state.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) Va) * 0.026)));
		state.titleView.setGravity(Gravity.CENTER);
		Lmain.addView(state.titleView);

		Lmain.addView(Ltop);
		Lmain.setGravity(Gravity.CENTER);
		// The built layout is attached only if a view with id 50001 exists in the activity;
		// otherwise nothing new is shown.
		RelativeLayout rl = (RelativeLayout) state.activity.findViewById(50001);
		if (rl != null) {
			rl.setGravity(Gravity.CENTER);
			rl.addView(Lmain);
		}

	}
}
