package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav_pana_trial.R;

import java.io.IOException;
import java.util.Locale;

/**
 * Popup list of the countries that have a channel database ("<cc>_channels.db") in the assets.
 * Each row is tagged "CHANGECOUNTRY-<CC>" with the device row as its content description, so the
 * menu click listener stores the code, copies that channel database and refreshes the logos. The
 * current country is highlighted.
 */
public class CountryPicker implements View.OnClickListener {

	PopupWindow popup;

	final View.OnClickListener menuListener = new ClickState().clickListener;

	public void showPicker(Activity activity, Context context, int deviceRow) {
		String[] assets;
		try {
			assets = activity.getAssets().list("");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		int rowHeight = (int) (MyAV.screenHeight * 0.08);
		int textSize = (int) (MyAV.screenHeight * 0.035);

		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(activity);
		title.setText("Select a country to load channel logos");
		title.setTextColor(Color.WHITE);
		title.setTypeface(MyAV.mainFont, Typeface.ITALIC);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		title.setGravity(Gravity.CENTER);
		list.addView(title);

		for (String file : assets) {
			// blank_channels.db is the fallback for countries without a list, not a country.
			if (!file.endsWith("_channels.db") || file.startsWith("blank")) {
				continue;
			}
			String code = file.replace("_channels.db", "").toUpperCase(Locale.US);
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setBackgroundColor(code.equalsIgnoreCase(MyAV.countryCode) ? 0xFF8080FF : 0xFF000000);
			// The flag drawables are optional, as in ChannelLogoDownloader.
			int flag = context.getResources().getIdentifier("country_" + code.toLowerCase(Locale.US), "drawable",
					context.getPackageName());
			if (flag != 0) {
				ImageView flagView = new ImageView(activity);
				flagView.setImageResource(flag);
				row.addView(flagView, new LinearLayout.LayoutParams(rowHeight, rowHeight));
			}
			TextView name = new TextView(activity);
			name.setText(" " + new Locale("", code).getDisplayCountry() + " (" + code + ")");
			name.setTextColor(Color.WHITE);
			name.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			row.addView(name);
			row.setTag("CHANGECOUNTRY-" + code);
			row.setContentDescription("" + deviceRow);
			row.setOnTouchListener(new HighlightHolder().listener);
			row.setOnClickListener(this);
			list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
		}

		ScrollView sv = new ScrollView(activity);
		sv.addView(list);
		popup = new PopupWindow(activity);
		popup.setContentView(sv);
		popup.setWidth((int) (MyAV.screenWidth * 0.6));
		popup.setHeight((int) (MyAV.screenHeight * 0.8));
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0xFF000000));
		popup.showAtLocation((View) activity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
	}

	/**
	 * Closes the list, then hands the picked row to the menu click listener.
	 */
	@Override
	public void onClick(View v) {
		popup.dismiss();
		menuListener.onClick(v);
	}
}
