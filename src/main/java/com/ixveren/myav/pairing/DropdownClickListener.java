/*
 * Opens a dropdown's item list as views layered over the activity's R.id.main layout. A
 * transparent full-screen layer (id 199998) closes the list when tapped; above it sits a titled
 * panel (id 199999) with one tappable box per item, placed at the tapped view's screen position.
 * When the menu has a positive waitMillis, a PopupWaitThread is also started to remove both views
 * if they remain when time runs out. All state comes from the DropdownMenu passed in. The two ids
 * are how the dismiss listener, wait thread and cleanup task find the views again.
 */
package com.ixveren.myav.pairing;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav_pana_trial.R;

class DropdownClickListener  implements View.OnClickListener {
    final DropdownMenu dropdown;

    DropdownClickListener(DropdownMenu dropdownMenu) {
        dropdown = dropdownMenu;
    }

    public void onClick(View view) {
        // Only menus built with a positive waitMillis close themselves after a timeout.
        if (dropdown.waitMillis > 0) {
            Thread waitThread = new PopupWaitThread(this);
            waitThread.start();
        }
        // The padding unit is 0.5% of screen height, for example 9 px on a 1920 px screen.
        int miniVal = ((int) (0.0050000000000000001D * MyAV.screenHeight));
        LinearLayout linearLayout = dropdown.container;
        LinearLayout container = null;
        if (linearLayout != null) {
            // titleOffset is three quarters of the dropdown row's height and is used below to lift
            // the panel; a 100 px row gives 75.
            dropdown.titleOffset = (int) ((0.75D * (double) linearLayout.getHeight()));
        }
        int[] position = new int[2];
        // position receives the tapped view's on-screen x in [0] and y in [1].
        view.getLocationOnScreen(position);
        RelativeLayout relativeLayout = (RelativeLayout) dropdown.activity.findViewById(R.id.main);
        // Nothing is shown if the activity has no R.id.main view.
        if (relativeLayout != null) {
            // Transparent full-screen layer; tapping it closes the menu
            container = new LinearLayout(dropdown.context);
            container.setId(199998);
            container.setBackgroundColor(0);
            container.setLayoutParams(new android.widget.LinearLayout.LayoutParams(MyAV.screenWidth, MyAV.screenHeight));
            System.out.println("DROPDOWN==isTouchInsideMenu==147" + dropdown.touchInsideMenu);
            container.setOnClickListener(new DropdownDismissListener(this));
            relativeLayout.addView(container);
            LinearLayout menuLayout = new LinearLayout(dropdown.context);
            TextView textView = new TextView(dropdown.context);
            textView.setTypeface(MyAV.mainFont, 0);
            textView.setTextColor(0xff000000);
            textView.setText(dropdown.title);
            textView.setGravity(17);
            menuLayout.addView(textView);
            menuLayout.setId(199999);
            GradientDrawable titleGradient = new GradientDrawable();
            int cornerPX = (int) (0.0050000000000000001D * (double) MyAV.screenHeight);
            int strokePX = (int) (0.0050000000000000001D * (double) MyAV.screenHeight);
            float cornerRadius = cornerPX;
            titleGradient.setCornerRadius(cornerRadius);
            titleGradient.setColor(0xffcccccc);
            menuLayout.setPadding(miniVal, miniVal, miniVal, miniVal);
            menuLayout.setOrientation(1);
            menuLayout.setBackground(titleGradient);
            GradientDrawable gradient = new GradientDrawable();
            gradient.setCornerRadius(cornerRadius);
            gradient.setStroke(strokePX, -1);
            gradient.setColor(-16777216);
            GradientDrawable selectedGradient = new GradientDrawable();
            selectedGradient.setCornerRadius(cornerRadius);
            selectedGradient.setStroke(strokePX, -12303292);
            selectedGradient.setColor(0xffcccccc);
            // longestString is the character count of the longest item, and SKIP entries are
            // counted too.
            int longestString = 0;
            for (int index = 0; index < dropdown.items.size(); index++) {
                int itemlength = ((String) dropdown.items.get(index)).length();
                if (itemlength > longestString) {
                    longestString = itemlength;
                }
            }

            // Item boxes get 2.8% of screen height per character of the longest item, so 10
            // characters on a 1920 px screen give 537 px.
            int width = (int) ((0.028D * (double)MyAV.screenHeight) * (double)(longestString));
            for (int loc = 0; loc < dropdown.items.size(); loc++) {
                String item = dropdown.items.get(loc);
                // Items equal to SKIP get no row. loc keeps counting, so tags, descriptions and
                // the selected index still line up with the original list.
                if (!item.equals("SKIP")) {
                    LinearLayout itemLayout = new LinearLayout(dropdown.context);
                    itemLayout.setPadding(miniVal, miniVal, miniVal, miniVal);
                    itemLayout.setOrientation(0);
                    LinearLayout linpress = new LinearLayout(dropdown.context);
                    // The selected item gets a grey fill with a dark grey stroke; the others get
                    // black with a white stroke.
                    if (dropdown.selectedIndex == loc) {
                        linpress.setBackground(selectedGradient);
                    } else {
                        linpress.setBackground(gradient);
                    }
                    linpress.setPadding(miniVal, miniVal, miniVal, miniVal);
                    linpress.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width, -2));
                    TextView itemText = new TextView(dropdown.context);
                    itemText.setTextSize(0, (int) (0.038D * (double) MyAV.screenHeight));
                    itemText.setTypeface(MyAV.mainFont, 0);
                    itemText.setTextColor(-1);
                    itemText.setText(item);
                    linpress.addView(itemText);
                    // The tag and content description tell the shared itemClickListener which item
                    // was chosen. itemTags and itemDescriptions must be at least as long as items.
                    linpress.setTag((String) dropdown.itemTags.get(loc));
                    linpress.setContentDescription(dropdown.itemDescriptions.get(loc));
                    linpress.setOnClickListener(dropdown.itemClickListener);
                    linpress.setGravity(17);
                    itemLayout.addView(linpress);
                    menuLayout.addView(itemLayout);
                }
            }
            System.out.println("DROPDOWN==longestText-settingName.length())=" + ((longestString + 2) - dropdown.title.length()));
            textView.setTextSize(0, (int) (0.028D * (double) MyAV.screenHeight));
            menuLayout.setGravity(17);
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(dropdown.title);
            textView.setText(stringBuilder.toString());
            // The panel is 2% of screen height wider than the item boxes, which leaves room for
            // its padding.
            menuLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width + (int)  (0.020D * (double)MyAV.screenHeight), -2));
            // The vertical position is the tapped view's top minus titleOffset, clamped to 0. For
            // example, a y of 50 with an offset of 75 becomes 0.
            int width1 =  position[1] - dropdown.titleOffset;
            int width2 = position[0];
            if (width1 < 0) {
                width1 = 0;
            }
            menuLayout.setX(width2);
            menuLayout.setY(width1);
            // The panel is added after the full-screen layer, so it is drawn on top and receives
            // taps first.
            relativeLayout.addView(menuLayout);
        }
    }
}
