/*
 * Lets the user reorder input tiles by dragging and keeps the stored rows in the same order. A
 * long click starts a plain-text drag of the tile, shows the panels found by id, and stores the
 * tile's id in MyAV.dragItemViewId. onDrag runs for each drag event a listening view receives. It
 * scrolls the input scroller near the screen edges and hides the panels when the drag ends. On a
 * drop it moves the tile into the slot under the target and calls InputRearranger to reorder and
 * save the rows.
 */
package com.ixveren.myav.commands;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixveren.myav.MyAV;

public class InputDragListener implements View.OnLongClickListener, View.OnTouchListener, View.OnDragListener {

	/**
	 * Cached by onLongClick; onDrag looks the same panels up again into locals of the same names.
	 */
	LinearLayout topLayout;
	Context context;

	LinearLayout middleLayout;

	LinearLayout bottomLayout;

	Activity activity;

	public int dragX;

	String tag;
	public int rawX;

	@Override
	public boolean onDrag(View layoutview, DragEvent dragevent) {

		// The view's context may be a ContextWrapper around the Activity, so getBaseContext is
		// followed until an Activity turns up; the loop ends on the Activity or on the first
		// context that is not a wrapper.
		activity = layoutview.getContext() instanceof Activity ? (Activity) layoutview.getContext() : null;
		context = layoutview.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				activity = (Activity) context;
				break;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}

		int location[] = new int[2];
		layoutview.getLocationOnScreen(location);

		// This runs for every drag event, before the switch. Above scale 1 the horizontal scroller
		// moves 35 px right once the view's screen X passes 60% of the width, and left below 30%;
		// with a width of 1000 that is past 600 or under 300. Otherwise the vertical scroller
		// tests the view's Y against 98% and 79% of the height.
		if (MyAV.screenScale > 1) {
			final HorizontalScrollView inputscroller = (HorizontalScrollView) activity.findViewById(50022);

			if (location[0] > (MyAV.screenWidth - (MyAV.screenWidth * 0.4))) {
				inputscroller.smoothScrollBy(35, 0);
			}
			if (location[0] < (MyAV.screenWidth * 0.3)) {
				inputscroller.smoothScrollBy(-35, 0);
			}
		} else {
			ScrollView inputscroller = (ScrollView) activity.findViewById(50049);
			if (location[1] > (MyAV.screenHeight * 0.98)) {
				inputscroller.smoothScrollBy(0, 35);
			}
			if (location[1] < (MyAV.screenHeight * 0.79)) {
				inputscroller.smoothScrollBy(0, -35);
			}
		}

		final LinearLayout inputslayout = (LinearLayout) activity.findViewById(50042);
		int action = dragevent.getAction();

		switch (action) {

		case DragEvent.ACTION_DRAG_STARTED:

			dragX = (int) dragevent.getX();

			ClipDescription clipDescription = dragevent.getClipDescription();
			// onLongClick builds its ClipData with newPlainText, so the drags it starts pass here
			// and keep the panels shown.
			if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				break;
			}
			// any other content hides the drag targets straight away
		case DragEvent.ACTION_DRAG_ENDED:

			LinearLayout topLayout = (LinearLayout) activity.findViewById(50040);
			LinearLayout middleLayout = (LinearLayout) activity.findViewById(50041);
			LinearLayout bottomLayout = (LinearLayout) activity.findViewById(50043);

			if (topLayout != null) {
				topLayout.setVisibility(View.INVISIBLE);
				middleLayout.setVisibility(View.INVISIBLE);
				bottomLayout.setVisibility(View.INVISIBLE);
			}

			break;

		case DragEvent.ACTION_DRAG_EXITED:
			break;
		case DragEvent.ACTION_DRAG_LOCATION:

			break;

		case DragEvent.ACTION_DROP:

			LinearLayout dropLayout = (LinearLayout) activity.findViewById(50042);

			final LinearLayout insectLayout = (LinearLayout) activity.findViewById(50042);

			int count = dropLayout.getChildCount();

			// The drop point is the receiving view's left edge in its parent's coordinates,
			// matched against each slot's left and right.
			int droposition = layoutview.getLeft();

			RelativeLayout child = (RelativeLayout) activity.findViewById(MyAV.dragItemViewId);

			if (child != null) {

				tag = child.getTag().toString();

				System.out.println("PJDEVICE== tag" + tag);

				if (tag == null)
					break;

				// Tiles tagged NOAVR… or AVHOME stay in place and only produce a toast.
				if (tag.startsWith("NOAVR") || tag.equals("AVHOME")) {
					MyAV.showToast(activity, context, "Cannot move this type of input", true);
					break;
				}

				for (int i = 0; i < count; i++) {

					RelativeLayout slot = (RelativeLayout) dropLayout.getChildAt(i);

					final int actualChildLeft = slot.getLeft();
					final int actualChildRight = slot.getRight();

					// Both bounds are inclusive and the loop stops at the first match, so a left
					// edge of 100 between slots spanning 0–100 and 100–200 goes to the earlier
					// slot.
					if (actualChildLeft <= droposition && droposition <= actualChildRight) {

						// The tile is removed before being reinserted, so i counts among the
						// remaining tiles; a tile at 0 dropped on slot 2 ends up at index 2.
						insectLayout.removeView(child);

						insectLayout.addView(child, i);
						insectLayout.refreshDrawableState();

						// Brings the InputStore rows into the new tile order and saves them.
						new InputRearranger().rearrange(activity, context, true);

						break;

					}
				}
			}

			break;

		}

		// Returning true, including for ACTION_DRAG_STARTED, keeps this view receiving the rest of
		// the drag's events.
		return true;
	}

	@Override
	public boolean onLongClick(View layoutview) {
		activity = layoutview.getContext() instanceof Activity ? (Activity) layoutview.getContext() : null;

		context = layoutview.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				activity = (Activity) context;
				break;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}

		topLayout = (LinearLayout) activity.findViewById(50040);
		middleLayout = (LinearLayout) activity.findViewById(50041);
		bottomLayout = (LinearLayout) activity.findViewById(50043);

		tag = (String) layoutview.getTag();

		System.out.println("TAG==" + tag);
		ClipData data = ClipData.newPlainText("", "");
		View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(layoutview);
		layoutview.startDrag(data, shadowBuilder, layoutview, 0);

		if (topLayout != null) {
			topLayout.setVisibility(View.VISIBLE);

			InputStore inputStore = new InputStore();

			bottomLayout.setVisibility(View.VISIBLE);
			final TextView jumpToTextview = (TextView) bottomLayout.getChildAt(1);
			jumpToTextview.setText("Jump to:" + tag);
			// onDrag finds the dragged tile through this id when the drop arrives.
			MyAV.dragItemViewId = layoutview.getId();

			RelativeLayout child = (RelativeLayout) layoutview;

			// Compares exact class names, so a subclass of LinearLayout or TextView does not
			// reveal the middle panel.
			String childGroupClass = child.getChildAt(1).getClass().toString();

			if (childGroupClass.equals("class android.widget.LinearLayout")) {
				String childClass = ((LinearLayout) child.getChildAt(1)).getChildAt(0).getClass().toString();

				if (childClass.equals("class android.widget.TextView")) {
					middleLayout.setVisibility(View.VISIBLE);
				}
			}

		}

		return true;
	}

	@Override
	public boolean onTouch(View layoutview, MotionEvent motionevent) {
		activity = layoutview.getContext() instanceof Activity ? (Activity) layoutview.getContext() : null;

		context = layoutview.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				activity = (Activity) context;
				break;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		rawX = (int) motionevent.getRawX();
		// Returning false leaves the touch unconsumed, so the view's own handling, including
		// long-click detection, still runs.
		return false;
	}

}
