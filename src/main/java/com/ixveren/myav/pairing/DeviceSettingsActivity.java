/*
 * Builds and shows a settings popup for one channel row, using values read from
 * `GlobalState.channelRows`. The popup offers a row of group radio buttons and, when there is more
 * than one profile name, a row of profile radio buttons. It also offers a shortcut checkbox and a
 * close button. Each control carries a tag plus the row number as its content description, and is
 * wired to listener objects created once per instance. `showSettings` stores the context and
 * activity in fields, and `addOptionButton` and the popup code then read those fields.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.ui.CircleIconView;
import com.ixveren.myav_pana_trial.R;

import java.util.List;

public class DeviceSettingsActivity extends Activity {

	/**
	 * Set by `showSettings`, so `addOptionButton` needs `showSettings` to have run first;
	 * `addOptionButton` builds its views from this context.
	 */
	Context context;
	public Activity activity;

	int noValue = 999;

	/**
	 * A new window is created on every `showSettings` call; the dismiss listener is attached only
	 * after the window is shown.
	 */
	public PopupWindow popup;
	public PopupWindow.OnDismissListener dismissListener = new SettingsDismissListener(this);
	public View.OnClickListener clickListener = new TagClickListener(this);
	public View.OnTouchListener touchListener = new PressFeedbackListener(this);

	/**
	 * Fields 4 and 3 of the row become the two title lines. Field 13 preselects a profile button,
	 * field 14 preselects a group button, and field 15 sets the shortcut box. Fields 13 and 14
	 * must parse as integers or `parseInt` throws, and 999 in either leaves every button
	 * unchecked.
	 */
	@SuppressWarnings("deprecation")
	public void showSettings(Activity act, int pop, Context ctx, int row) {

		List<String> rowData = GlobalState.channelRows.get(row);

		String slot1 = rowData.get(4);
		String slot2 = rowData.get(3);
		int slot3 = Integer.parseInt(rowData.get(13));
		int slot4 = Integer.parseInt(rowData.get(14));
		boolean slot5 = Boolean.parseBoolean(rowData.get(15));

		context = ctx;
		activity = act;
		int Va = MyAV.screenHeight;
		int Wa = MyAV.screenWidth;

		int col = -2171684;
		int colB = -16777216;

		// Scaled height, used for the larger captions on low density screens
		int scaledVa = Va;
		// The second check runs after the first, so below density 1.0 the factor is 0.50 rather
		// than 0.80. For example, `Va`=800 gives 640 at density 1.25 but 400 at density 0.75.
		if (MyAV.screenDensity < 1.5)
			scaledVa = (int) ((double) Va * 0.80);
		if (MyAV.screenDensity < 1.0)
			scaledVa = (int) ((double) Va * 0.50);

		int fill = LinearLayout.LayoutParams.FILL_PARENT;

		LinearLayout Lmain = new LinearLayout(ctx);
		Lmain.setOrientation(LinearLayout.VERTICAL);
		Lmain.setBackgroundColor(col);
		Lmain.setId(50051);
		Lmain.setLayoutParams(new ViewGroup.LayoutParams(fill, fill));
		Lmain.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		LinearLayout L1 = new LinearLayout(ctx);
		L1.setGravity(Gravity.CENTER);
		L1.setOrientation(LinearLayout.VERTICAL);

		Lmain.setOrientation(LinearLayout.VERTICAL);
		LinearLayout LTC = new LinearLayout(ctx);
		LTC.setOrientation(LinearLayout.HORIZONTAL);

		// `CR` is the close button's box size and circle diameter; `CD` goes in as `FontSize` and
		// `CT` as `FontUp`. For example, `Va`=1000 at density 1.0 or above gives `CR`=80, `CD`=36
		// and `CT`=5.
		int CR = (int) ((double) Va * 0.08);
		if (MyAV.screenDensity < 1.0)
			CR = (int) ((double) Va * 0.06);

		int CT = (int) ((double) Va * 0.005);
		int CD = (int) ((double) CR * 0.45);

		LinearLayout L0C = new LinearLayout(ctx);

		TextView BT1 = new TextView(ctx);
		BT1.setText("Settings for " + slot1 + "\n" + slot2);
		BT1.setTextColor(colB);
		BT1.setTypeface(MyAV.mainFont, Typeface.NORMAL);
		BT1.setGravity(Gravity.CENTER_HORIZONTAL);
		if (MyAV.screenDensity < 1.0)
			BT1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) Va) * 0.019)));
		else
			BT1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) Va) * 0.029)));

		L0C.setGravity(Gravity.CENTER_HORIZONTAL);
		L0C.addView(BT1);

		LTC.addView(L0C);

		LinearLayout L0 = new LinearLayout(ctx);
		L0.setOrientation(LinearLayout.VERTICAL);
		// The close button carries tag "AVHOME" and content "999", which the shared click listener
		// receives. It is drawn with a white fill, black text, full alpha 255 and an empty
		// auxiliary image.
		addOptionButton(clickListener, L0, CR, null, "X", "AVHOME", "999", Color.WHITE, -4936532, colB, 255, CD, CT, "", 0.55);
		L0.setGravity(Gravity.RIGHT);
		LTC.addView(L0);

		LTC.setGravity(Gravity.CENTER_HORIZONTAL);
		L1.addView(LTC);

		// GROUPS

		int gRows = 6;

		HorizontalScrollView HSV1 = new HorizontalScrollView(ctx);
		RadioGroup groups = new RadioGroup(ctx);
		groups.setOrientation(RadioGroup.HORIZONTAL);

		TextView cp = new TextView(ctx);
		cp.setText("Group ");
		cp.setTypeface(MyAV.mainFont, Typeface.NORMAL);
		cp.setTextColor(Color.BLACK);
		cp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) scaledVa) * 0.033)));
		// The caption is the group's first child, so the radio buttons follow it on the same
		// horizontal line.
		groups.addView(cp);

		RadioButton rb = new RadioButton(ctx);

		// The loop builds six buttons, r = 0 to 5, and r 0 is labelled "None". Each button is
		// tagged "GROUP-r" and carries the row, so one listener sees both the choice and the row.
		// For example, slot4 = 3 checks the button labelled "3".
		for (int r = 0; r < gRows; r++) {
			rb = new RadioButton(ctx);
			if (r == 0)
				rb.setText("None");
			else
				rb.setText("" + r);

			rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) Va) * 0.028)));
			rb.setTag("GROUP-" + r);
			rb.setContentDescription("" + row);
			rb.setOnClickListener(clickListener);
			rb.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			rb.setTextColor(Color.BLACK);
			groups.addView(rb);
			if (r == slot4 && slot4 != 999)
				rb.setChecked(true);
			else
				rb.setChecked(false);
		}

		HSV1.addView(groups);
		L1.addView(HSV1);

		TextView t12 = new TextView(ctx);
		t12.setText("Group lights together (within this profile)");
		t12.setTextColor(Color.BLACK);
		t12.setTypeface(MyAV.mainFont, Typeface.ITALIC);
		t12.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) Va) * 0.02)));
		t12.setGravity(Gravity.CENTER_HORIZONTAL);
		L1.addView(t12);

		// PROFILES

		int profs = MyAV.profileNames.size();
		String name = "-";

		// This section is shown only when there are at least two profile names. The loop starts at
		// 1, so name 0 is never offered, and each button reads "name(r)" with tag "PROFILE-r".
		if (profs > 1) {
			HorizontalScrollView HSV2 = new HorizontalScrollView(ctx);
			RadioGroup groups2 = new RadioGroup(ctx);
			groups2.setOrientation(RadioGroup.HORIZONTAL);

			TextView cp2 = new TextView(ctx);
			cp2.setText("Profile ");
			cp2.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			cp2.setTextColor(Color.BLACK);
			cp2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) scaledVa) * 0.033)));
			groups2.addView(cp2);

			RadioButton rb2 = new RadioButton(ctx);

			for (int r = 1; r < profs; r++) {

				rb2 = new RadioButton(ctx);
				name = (String) MyAV.profileNames.get(r);
				rb2.setText(name + "(" + r + ")");
				rb2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) Va) * 0.028)));
				rb2.setTag("PROFILE-" + r);
				rb2.setContentDescription("" + row);
				rb2.setOnClickListener(clickListener);
				rb2.setTypeface(MyAV.mainFont, Typeface.NORMAL);
				rb2.setTextColor(Color.BLACK);
				groups2.addView(rb2);
				// This follows the same preselect rule as groups, using field 13, where 999 means
				// none.
				if (r == slot3 && slot3 != 999)
					rb2.setChecked(true);
				else
					rb2.setChecked(false);
			}

			HSV2.addView(groups2);
			L1.addView(HSV2);

			TextView t22 = new TextView(ctx);
			t22.setText("Assign this light to a specfic profile, it will no longer appear in this profile");
			t22.setTextColor(Color.BLACK);
			t22.setTypeface(MyAV.mainFont, Typeface.ITALIC);
			t22.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) Va) * 0.02)));
			t22.setGravity(Gravity.CENTER_HORIZONTAL);
			L1.addView(t22);
		}

		// SHORTCUT TAG

		CheckBox shortcut = new CheckBox(ctx);

		// The checked state is set before the listener is attached, so setting the initial value
		// does not fire `FlagToggleListener`.
		if (slot5 == true) {
			shortcut.setChecked(true);

		} else {
			shortcut.setChecked(false);

		}

		shortcut.setOnCheckedChangeListener(new FlagToggleListener(this, row));
		shortcut.setText("Add to shortcut bar");
		shortcut.setTextColor(Color.BLACK);
		shortcut.setTypeface(MyAV.mainFont, Typeface.NORMAL);
		shortcut.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) scaledVa) * 0.025)));

		TextView SC1 = new TextView(ctx);
		SC1.setText("Adds on/off button to the shortcut bar, long click on bulb to dim");
		SC1.setTextColor(Color.BLACK);
		SC1.setTypeface(MyAV.mainFont, Typeface.ITALIC);
		SC1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((Double.valueOf((double) Va) * 0.02)));
		SC1.setGravity(Gravity.CENTER_HORIZONTAL);

		L1.addView(shortcut);
		L1.addView(SC1);

		Lmain.addView(L1);

		// Below density 1.0 the popup takes 90% of the width and 70% of the height; otherwise it
		// takes 30% of the width and 60% of the height. For example, 1920×1080 gives 576×648.
		popup = new PopupWindow(activity);
		popup.setOutsideTouchable(true);
		popup.setTouchable(true);
		if (MyAV.screenDensity < 1.0) {
			popup.setWidth((int) (0.9 * (double) Wa));
			popup.setHeight((int) (0.7 * (double) Va));
		} else {
			popup.setHeight((int) (0.6 * (double) Va));
			popup.setWidth((int) (0.3 * (double) Wa));
		}
		popup.setContentView(Lmain);
		Lmain.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// The window is centred over the activity's `R.id.main` view, which must exist in the
		// current layout.
		popup.showAtLocation((View) activity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
		popup.setOnDismissListener(dismissListener);

	}

	// ADD IMAGE BUTTONS

	@SuppressWarnings("deprecation")
	public void addOptionButton(View.OnClickListener mOnClickListener, LinearLayout scRow, int QR, String ImageSrc, String ButtonText, String Tag, String ContentText, int Fill, int Stroke, int Text, int Alpha, int FontSize,
			int FontUp, String AuxImgSrc, double AuxImgFactor) {

		int fill = LinearLayout.LayoutParams.FILL_PARENT;

		// The button is a square `QR`×`QR` box holding a `CircleIconView` of radius `QR`/2. The
		// `Tag` and `ContentText` arguments go on the box, and the box is what gets clicked.
		RelativeLayout buttonOuterBox = new RelativeLayout(context);

		Bitmap imageID = null;
		// A bitmap is loaded only when `ImageSrc` is non-null, from `resourcePath` +
		// "images/<name>.png"; a null `ImageSrc` gives a text-only circle.
		if (ImageSrc != null)
			imageID = MyAV.loadBitmap(ImageSrc, MyAV.resourcePath + "images/" + ImageSrc + ".png");

		CircleIconView buttonRound = new CircleIconView(context, QR / 2, Alpha, Stroke, Fill, FontSize, FontUp, ButtonText, Text, MyAV.mainFont, imageID, AuxImgSrc, AuxImgFactor);
		buttonOuterBox.setLayoutParams(new TableRow.LayoutParams(QR, QR));
		buttonOuterBox.addView(buttonRound);
		new RelativeLayout.LayoutParams(fill, fill).addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonOuterBox.setTag(Tag);
		buttonOuterBox.setContentDescription(ContentText);
		buttonOuterBox.setLayoutParams(new TableRow.LayoutParams(QR, QR));
		// Only buttons with a click listener get the press-feedback touch listener; a button
		// without one is set fully opaque instead.
		if (mOnClickListener != null) {
			buttonOuterBox.setOnClickListener(mOnClickListener);
			buttonOuterBox.setOnTouchListener(touchListener);
		}

		else
			buttonOuterBox.setAlpha(1.0F);
		buttonOuterBox.setGravity(Gravity.CENTER_HORIZONTAL);
		scRow.addView(buttonOuterBox);

	}

}
