/*
 * Builds and shows a scrolling popup for editing one stored button: a test button, a label field
 * when the button has a name, a multi-line field holding its code text, Clear, Copy and Paste
 * buttons acting on that field, and a delete button. The button is picked by layoutNumber and
 * tabnumber, which index MyAV.buttons and are passed to each text watcher and to the delete
 * listener, so edits reach the same slot. Sizes and text are derived from MyAV.screenWidth,
 * screenHeight and screenDensity, with larger fractions on low-density screens. The finished
 * PopupWindow is stored in the shared MyAV.popupWindow and anchored to the activity's main view.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.dialog.LayoutBuilder;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.ui.RoundRectLabelView;
import com.ixveren.myav.ui.RoundRectView;
import com.ixveren.myav_pana_trial.R;

/**
 * Holds no state; each show call builds a fresh view tree and assigns a new window to
 * MyAV.popupWindow.
 */
public class IrCodeEditor {
	/**
	 * layoutNumber and tabnumber must be valid indexes into MyAV.buttons, or the array reads throw
	 * before anything is shown, and activity needs a view with id R.id.main to anchor the popup.
	 */
	@SuppressWarnings("deprecation")
	public void show(final Activity activity,final Context context1, String method, int layoutNumber, int tabnumber, View layout) {
				// lodrawnscreen is the height used for text sizes: full height at density 1.5 or
				// more, 0.8 of it from 1.0 up to 1.5, and 0.5 below 1.0, where both ifs apply and
				// the second wins; e.g. height 1000 at density 0.75 gives 500.
				int lodrawnscreen = MyAV.screenHeight;
				GlobalState.connected = false;
				if (MyAV.screenDensity < 1.5){lodrawnscreen=(int) (MyAV.screenHeight * 0.8);}
				if (MyAV.screenDensity < 1.0){lodrawnscreen=(int) (MyAV.screenHeight * 0.5);}

				ScrollView sv = new ScrollView(context1);
				// Stops the scrollbar from fading, so it stays visible while the content is taller
				// than the popup.
				sv.setScrollbarFadingEnabled(false);
				
				// top layout
				final LinearLayout top_Layout = new LinearLayout(
						context1);
				top_Layout.setOrientation(LinearLayout.VERTICAL);

				final int buttoncolor = Color.parseColor("#FFFFFF");


				// Printed to standard output, which Android routes to logcat.
				System.out.println("IRLEARN="+"LAY="+layoutNumber+" tag="+method);
				
				final String btn_skin8 = "btn_rectangle0";
				final String btn_skin9 = "TEXT:TEST1";
				
				
                // The test button is built into top_Layout before anything else, using the same
                // method and layoutNumber that were passed to show.
                LayoutBuilder builder = new LayoutBuilder();

				builder.buildButton(activity, context1 , 0, layoutNumber, top_Layout, btn_skin8, btn_skin9, method, 0.13, MyAV.screenHeight*0.13, 0.5, 0, buttoncolor, Color.parseColor("#000000"));

				TextView textView = new TextView(context1);
				textView.setText("Test Button");
				textView.setTypeface(MyAV.mainFont, Typeface.NORMAL);
				textView.setTextColor(Color.BLACK);
				// Text size is in raw pixels, 3.8% of lodrawnscreen; e.g. 800 gives (int) 30.4 =
				// 30 px.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (lodrawnscreen*0.038));
				textView.setGravity(Gravity.CENTER);
				top_Layout.addView(textView);
				
				// SPACER
				LinearLayout LL = new LinearLayout(context1);
				// Spacer: an empty layout whose size, 0.8% of width by 1.6% of height, sets the
				// gap between rows.
				LL.setLayoutParams(new TableRow.LayoutParams(
						(int) (MyAV.screenWidth * 0.008),
						(int) (MyAV.screenHeight * 0.016)));
				top_Layout.addView(LL);
				
				// Second index 8 gives the text for the label field and index 0 the code text,
				// both at layoutNumber and tabnumber.
				String buttonname = MyAV.buttons[layoutNumber][8][tabnumber];
				String buttoncode = MyAV.buttons[layoutNumber][0][tabnumber];
				// Every occurrence of "IR--1--0--" is removed, so the field shows only the rest,
				// e.g. "IR--1--0--abc" becomes "abc".
				if (buttoncode != null){buttoncode = buttoncode.replace("IR--1--0--", "");}
				// The label field and its caption are added only for a non-empty name; a null or
				// empty name skips both.
				if (buttonname != null && buttonname.length() > 0){
					EditText customer_name3 = new EditText(context1);
					customer_name3.setInputType(InputType.TYPE_CLASS_TEXT);
					customer_name3.setWidth((int) (MyAV.screenWidth * 0.4));
					customer_name3.setSingleLine();
					// Fixed ids 60001 here and 60005 for the code field make each field findable
					// with findViewById.
					customer_name3.setId(60001);
					customer_name3.setText(""+buttonname);
					// The watcher gets layoutNumber and tabnumber so label edits are tied to the
					// same button slot.
					customer_name3.addTextChangedListener(new CodeNameTextWatcher(this, layoutNumber, tabnumber, context1));
					top_Layout.addView(customer_name3);
					
					TextView textView2 = new TextView(context1);
					textView2.setText("Edit Label");
					textView2.setTypeface(MyAV.mainFont, Typeface.NORMAL);
					textView2.setTextColor(Color.BLACK);
					textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (lodrawnscreen*0.038));
					textView2.setGravity(Gravity.CENTER);
					top_Layout.addView(textView2);
				}
				
				// SPACER
				LinearLayout LL2 = new LinearLayout(context1);
				LL2.setLayoutParams(new TableRow.LayoutParams(
						(int) (MyAV.screenWidth * 0.008),
						(int) (MyAV.screenHeight * 0.016)));
				top_Layout.addView(LL2);

				EditText customer_name1 = new EditText(context1);
				customer_name1.setInputType(InputType.TYPE_CLASS_TEXT);
				customer_name1.setWidth((int) (MyAV.screenWidth * 0.5));
				customer_name1.setLines(4);
				customer_name1.setId(60005);
				// If buttoncode was null, the concatenation shows the literal text "null" in the
				// field.
				customer_name1.setText(""+buttoncode);
				customer_name1.addTextChangedListener(new CodeTextWatcher(this, layoutNumber, tabnumber, context1));
				top_Layout.addView(customer_name1);
				
				// Clear, Copy and Paste are 15% of width by 5% of height, or 25% by 4% below
				// density 1.0; e.g. width 1080 gives 162 px, or 270 px.
				int widthBtn = (int) (MyAV.screenWidth * 0.15);
				int heightBtn = (int) (MyAV.screenHeight * 0.05);

				if (MyAV.screenDensity < 1.0){widthBtn = (int) (MyAV.screenWidth * 0.25); heightBtn = (int) (MyAV.screenHeight * 0.04);}
				
				LinearLayout LL3 = new LinearLayout(context1);
				LL3.setOrientation(LinearLayout.HORIZONTAL);
				
				RelativeLayout buttonClearLayout = new RelativeLayout(context1);
				buttonClearLayout.setLayoutParams(new TableRow.LayoutParams(
						widthBtn, heightBtn));

				//FRAME
				RoundRectLabelView buttonClearFrame = new RoundRectLabelView(context1, ((int) (heightBtn * 0.05)), 255, Color.WHITE, Color.BLACK, 35, (int) (widthBtn * 0.95), (int) (heightBtn * 0.95), (int) (MyAV.screenHeight * 0.005), "Clear", Color.WHITE, MyAV.mainFont);
				RelativeLayout.LayoutParams LayoutParamsFrameboxButton = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				LayoutParamsFrameboxButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				buttonClearLayout.addView(buttonClearFrame);
				final HighlightHolder Hbuttonhh = new HighlightHolder();
				// Each button gets its own HighlightHolder, whose listener handles touches on that
				// button.
				buttonClearLayout.setOnTouchListener(Hbuttonhh.listener);
				// Tag names the action and the content description joins both indexes, e.g. layout
				// 3, tab 7 gives "3%-%7".
				buttonClearLayout.setTag("CLEAR");
				buttonClearLayout.setContentDescription(layoutNumber + "%-%" + tabnumber);
				buttonClearLayout.setLayoutParams(new TableRow.LayoutParams(widthBtn, heightBtn));
				// Clear, Copy and Paste all act on the code field customer_name1, not the label
				// field.
				buttonClearLayout.setOnClickListener(new ClearTextClickListener(this, customer_name1));
				LL3.addView(buttonClearLayout);
				
				// SPACER
				LinearLayout LL4 = new LinearLayout(context1);
				LL4.setLayoutParams(new TableRow.LayoutParams(
						(int) (MyAV.screenWidth * 0.008),
						(int) (MyAV.screenHeight * 0.016)));
				LL3.addView(LL4);

				RelativeLayout buttonCopyLayout = new RelativeLayout(context1);
				buttonCopyLayout.setLayoutParams(new TableRow.LayoutParams(
						widthBtn, heightBtn));

				
				
				//FRAME
				RoundRectLabelView buttonCopyFrame = new RoundRectLabelView(context1, ((int) (heightBtn * 0.05)), 255, Color.WHITE, Color.BLACK, 35, (int) (widthBtn * 0.95), (int) (heightBtn * 0.95), (int) (MyAV.screenHeight * 0.005), "Copy", Color.WHITE, MyAV.mainFont);
				RelativeLayout.LayoutParams LayoutParamsFrameboxButton2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				LayoutParamsFrameboxButton2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				buttonCopyLayout.addView(buttonCopyFrame);
				final HighlightHolder Hbuttonhh2 = new HighlightHolder();
				buttonCopyLayout.setOnTouchListener(Hbuttonhh2.listener);
				buttonCopyLayout.setTag("COPY");
				buttonCopyLayout.setContentDescription(layoutNumber + "%-%" + tabnumber);
				buttonCopyLayout.setLayoutParams(new TableRow.LayoutParams(widthBtn, heightBtn));
				// Copy and Paste also receive the activity, which Clear does not.
				buttonCopyLayout.setOnClickListener(new CopyTextClickListener(this, activity, customer_name1));
				LL3.addView(buttonCopyLayout);
				
				// SPACER
				LinearLayout LL5 = new LinearLayout(context1);
				LL5.setLayoutParams(new TableRow.LayoutParams(
						(int) (MyAV.screenWidth * 0.008),
						(int) (MyAV.screenHeight * 0.016)));
				LL3.addView(LL5);

				RelativeLayout buttonPasteLayout = new RelativeLayout(context1);
				buttonPasteLayout.setLayoutParams(new TableRow.LayoutParams(
						widthBtn, heightBtn));

				
				//FRAME
				RoundRectLabelView buttonPasteFrame = new RoundRectLabelView(context1, ((int) (heightBtn * 0.05)), 255, Color.WHITE, Color.BLACK, 35, (int) (widthBtn * 0.95), (int) (heightBtn * 0.95), (int) (MyAV.screenHeight * 0.005), "Paste", Color.WHITE, MyAV.mainFont);
				RelativeLayout.LayoutParams LayoutParamsFrameboxButton3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				LayoutParamsFrameboxButton3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				buttonPasteLayout.addView(buttonPasteFrame);
				final HighlightHolder Hbuttonhh3 = new HighlightHolder();
				buttonPasteLayout.setOnTouchListener(Hbuttonhh3.listener);
				buttonPasteLayout.setTag("PASTE");
				buttonPasteLayout.setContentDescription(layoutNumber + "%-%" + tabnumber);
				buttonPasteLayout.setLayoutParams(new TableRow.LayoutParams(widthBtn, heightBtn));
				buttonPasteLayout.setOnClickListener(new PasteTextClickListener(this, activity, customer_name1));
				LL3.addView(buttonPasteLayout);
				// The three buttons and their two spacers go into top_Layout as one horizontal
				// row.
				top_Layout.addView(LL3);
				
				
				
				
				TextView textView3 = new TextView(context1);
				textView3.setText("Edit Pronto Code"); 
				textView3.setTypeface(MyAV.mainFont, Typeface.NORMAL);
				textView3.setTextColor(Color.BLACK);
				textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (lodrawnscreen*0.038));
				textView3.setGravity(Gravity.CENTER);
				top_Layout.addView(textView3);
				
				// The delete button is larger: 25% of width by 10% of height, or 50% by 8% below
				// density 1.0.
				int widthB = (int) (MyAV.screenWidth * 0.25);
				int heightB = (int) (MyAV.screenHeight * 0.1);

				if (MyAV.screenDensity < 1.0){widthB = (int) (MyAV.screenWidth * 0.5); heightB = (int) (MyAV.screenHeight * 0.08);}
				
				// SPACER
				LinearLayout LL6 = new LinearLayout(context1);
				LL6.setLayoutParams(new TableRow.LayoutParams(
						(int) (MyAV.screenWidth * 0.008),
						(int) (MyAV.screenHeight * 0.016)));
				top_Layout.addView(LL6);
				
				
				RelativeLayout buttonDeleteLayout = new RelativeLayout(context1);
				buttonDeleteLayout.setLayoutParams(new TableRow.LayoutParams(
						widthB, heightB));

				
				
				//FRAME
				RoundRectLabelView buttonDeleteFrame = new RoundRectLabelView(context1, ((int) (heightB * 0.05)), 255, Color.WHITE, Color.BLACK, 35, (int) (widthB * 0.95), (int) (heightB * 0.95), (int) (MyAV.screenHeight * 0.015), "Delete Learned Code", Color.WHITE, MyAV.mainFont);
				RelativeLayout.LayoutParams LayoutParamsFrameboxButton4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				LayoutParamsFrameboxButton4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				buttonDeleteLayout.addView(buttonDeleteFrame);
				final HighlightHolder Hbuttonhh4 = new HighlightHolder();
				buttonDeleteLayout.setOnTouchListener(Hbuttonhh4.listener);
				buttonDeleteLayout.setTag("REMOVEIRCODE");
				buttonDeleteLayout.setContentDescription(layoutNumber + "%-%" + tabnumber);
				buttonDeleteLayout.setLayoutParams(new TableRow.LayoutParams(widthB, heightB));
				// Only this listener receives the caller's layout view, along with context and
				// both indexes.
				buttonDeleteLayout.setOnClickListener(new RemoveCodeClickListener(this, layoutNumber, tabnumber, layout, context1));
				top_Layout.addView(buttonDeleteLayout);

				// Focusable lets the EditText fields take keyboard input; outside-touchable with a
				// background set lets a tap outside close the window.
				MyAV.popupWindow = new PopupWindow(context1);
				MyAV.popupWindow.setOutsideTouchable(true);
				MyAV.popupWindow.setFocusable(true);
				MyAV.popupWindow.setTouchable(true);
				sv.addView(top_Layout);
				MyAV.popupWindow.setBackgroundDrawable(new ColorDrawable(
						Color.TRANSPARENT));
				
				RelativeLayout popuplayout = new RelativeLayout(context1);
				// Popup width is 45% of screen width, or 85% below density 1.0; e.g. 1080 px gives
				// 486 or 918.
				double targetwidth = 0.450;
				if (MyAV.screenDensity < 1.0){ targetwidth = 0.85;}
				popuplayout.setLayoutParams(new TableRow.LayoutParams(
						(int) (MyAV.screenWidth * targetwidth),
						(int) (MyAV.screenHeight * 0.8)));
				// The rounded frame is built from the popup's width and 70% of screen height.
				RoundRectView mbFrame = new RoundRectView(context1, 0, 237, -6382708, (int) (MyAV.screenHeight * 0.045),
						(int) (MyAV.screenHeight * 0.045), (int) (MyAV.screenWidth * targetwidth),
						(int) (MyAV.screenHeight * 0.7), 0);
				popuplayout.addView(mbFrame);
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				tmpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// Added after the frame, so the scroll view is drawn on top of it.
				popuplayout.addView(sv,tmpParams);
				MyAV.popupWindow.setContentView(popuplayout);
				// Window size is set explicitly: 70% of screen height and the same targetwidth
				// fraction used for the layout.
				MyAV.popupWindow.setHeight((int) (MyAV.screenHeight * 0.7));
				// PopupDismissListener receives this editor and is called when the window closes.
				MyAV.popupWindow.setOnDismissListener(new PopupDismissListener(this));
				MyAV.popupWindow.setWidth((int) (MyAV.screenWidth * targetwidth));
				MyAV.popupWindow.setContentView(popuplayout);
				// Centred at the top of the activity's main view, 60 px down; the offset is in raw
				// pixels, not scaled by density.
				MyAV.popupWindow.showAtLocation((View) activity.findViewById(R.id.main),
						Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 60);

	}

	

}
