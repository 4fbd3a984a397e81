/*
 * Handles clicks on device-setup tiles. The tapped view's tag names a device type, or a comma list
 * of types. Its content description, when present, carries a %%-separated command that picks the
 * next step. A comma list on screen type 1 fills the static MyAV.deviceTiles table for
 * DeviceScreenBuilder. Otherwise a connected state draws a make/model entry form, and the
 * description picks a code-set or model picker, an IP-entry or login step, a connect attempt from
 * four octet fields, or MenuScreen. Each screen replaces the contents of R.id.main, later steps
 * find views again by fixed ids, and click-to-click state lives in static MyAV fields.
 */
package com.ixveren.myav.buttonmenu.devicepick;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.DeviceDiscovery.ComcastLoginStarter;
import com.ixveren.myav.DeviceDiscovery.DeviceDiscoverer;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductByModel;
import com.ixveren.myav.data.QueryMerger;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.ui.TileBuilder;
import com.ixveren.myav_pana_trial.R;

import java.lang.reflect.Array;
import java.util.List;

/**
 * One instance can serve many tiles, because onClick reads everything it needs from the clicked
 * view. The instance passes itself to IrTestItemSelectedListener and CodesetTextWatcher, so those
 * helpers keep a reference to it.
 */
public class DeviceSetupClickListener implements OnClickListener {
	/**
	 * Hosting activity found for the latest click and reassigned on every click. The branches use
	 * it for findViewById on screen ids and pass it to each helper screen.
	 */
	Activity activity;
	/**
	 * After the lookup loop, this is either the Activity itself or the innermost context that is
	 * not a ContextWrapper.
	 */
	Context context;
	/**
	 * Dispatches one click. A null tag does nothing. An AVR or AMP tag is refused with a toast
	 * when MyAV.mainDevice is not 999. A comma list on screen type 1 builds a grouped tile table.
	 * With GlobalState.connected and no "--" in the tag, a manual make/model form is shown. All
	 * other cases are routed by the prefix of the content description.
	 */
	@Override
	public void onClick(View v) {

		// The view's context is taken as the activity only when it is one. Otherwise the loop
		// below finds the Activity by unwrapping ContextWrappers.
		activity = v.getContext() instanceof Activity ? (Activity) v.getContext() : null;
		context = v.getContext();

		// unwrap the context until the hosting activity is found
		while (context instanceof ContextWrapper) {
			// The loop stops at the first Activity, or when the context is no longer a wrapper. If
			// no Activity turns up, activity stays null.
			if (context instanceof Activity) {
				activity = (Activity) context;
				break;
			} else {
				context = ((ContextWrapper) context).getBaseContext();
			}
		}

		// Next free device column in MyAV.deviceTiles. Each matched type writes its column and
		// then advances this by one.
		int intentPoint = 0;
		String segment = (String) v.getTag();
		String columnName = "type";
		int queryType = v.getId();
		int menuType = v.getId();
		String htmlCellDescri = (String) v.getContentDescription();

		if (segment != null) {
			String splitPieces[] = segment.split(",");
			String cleanType = splitPieces[0];
			if (splitPieces.length > 1) {
				for (int i = 1; i < splitPieces.length; i++) {
					cleanType = cleanType + "' OR " + columnName + "='"
							+ splitPieces[i];
				}
			}
			cleanType = cleanType + "'";
			// A description such as "TYPE%%1" sets MyAV.screenType to 1 before the branches below
			// read it. A part that is not an integer throws NumberFormatException.
			if (htmlCellDescri != null) {
				if (htmlCellDescri.startsWith("TYPE%%")) {
					String[] splitter = htmlCellDescri.split("%%");
					MyAV.screenType = Integer.parseInt(splitter[1]);
				}
			}
			// The type must equal "AVR" or "AMP" exactly, so a comma list that includes AVR does
			// not reach this toast.
			if ((MyAV.mainDevice != 999)
					&& ((segment.equals("AVR")) || (segment.equals("AMP")))) {
				String message = "Cannot add another AVR/AMP to this room profile.\n Please change to a different room profile first";
				MyAV.showToast(activity, context, message, true);
			} else {
				// Only a tag containing a comma reaches this branch, and only when screenType is
				// 1, including a value just set from a "TYPE%%" description on this same click.
				if (MyAV.screenType == 1 && (segment.contains(","))) {
					// deviceTable is indexed [field][device]. The five fields are code, label,
					// category, colour and icon. There are nine device columns, one for each
					// type matched below. Columns with no matching type stay null.
					int DeviceArrayLength = 5;
					// Array.newInstance with dimensions {5, 9} gives a fresh String[5][9] filled
					// with nulls. Every grouped click therefore replaces the whole table rather
					// than adding to it.
					int DeviceArrayLength2 = 9;
					int[] ArraysAre = new int[] { DeviceArrayLength,
							DeviceArrayLength2 };
					MyAV.deviceTiles = (String[][]) Array.newInstance(
							String.class, ArraysAre);
					// Types are matched with contains, so column order follows the fixed order of
					// these checks, not the order in the tag. For example, "SAT,CABLE" misses the
					// first six checks. CABLE then takes column 0, intentPoint becomes 1, and SAT
					// takes column 1. There are nine checks and nine columns, so the index cannot
					// pass the last column.
					if (segment.contains("BDP")) {
						// Column 0 is written directly because this is the first check and
						// intentPoint is still 0 here.
						MyAV.deviceTiles[0][0] = "BDP";
						MyAV.deviceTiles[1][0] = "Blu-Ray Player";
						MyAV.deviceTiles[2][0] = "BDP";
						MyAV.deviceTiles[3][0] = "#4980FB";
						MyAV.deviceTiles[4][0] = "device_bdp";
						intentPoint = 1;
					}
					if (segment.contains("DVD")) {
						MyAV.deviceTiles[0][intentPoint] = "DVD";
						MyAV.deviceTiles[1][intentPoint] = "DVD Player";
						MyAV.deviceTiles[2][intentPoint] = "DVD";
						MyAV.deviceTiles[3][intentPoint] = "#4980FB";
						MyAV.deviceTiles[4][intentPoint] = "device_bdp";
						intentPoint = intentPoint + 1;
					}
					if (segment.contains("LD")) {
						MyAV.deviceTiles[0][intentPoint] = "LD";
						MyAV.deviceTiles[1][intentPoint] = "Laserdisc Player";
						MyAV.deviceTiles[2][intentPoint] = "LD";
						MyAV.deviceTiles[3][intentPoint] = "#4980FB";
						MyAV.deviceTiles[4][intentPoint] = "device_bdp";
						intentPoint = intentPoint + 1;
					}
					if (segment.contains("MD")) {
						MyAV.deviceTiles[0][intentPoint] = "MD";
						MyAV.deviceTiles[1][intentPoint] = "Minidisc Player";
						MyAV.deviceTiles[2][intentPoint] = "MD";
						MyAV.deviceTiles[3][intentPoint] = "#4980FB";
						MyAV.deviceTiles[4][intentPoint] = "device_bdp";
						intentPoint = intentPoint + 1;
					}
					if (segment.contains("CD")) {
						MyAV.deviceTiles[0][intentPoint] = "CD";
						MyAV.deviceTiles[1][intentPoint] = "CD Player";
						MyAV.deviceTiles[2][intentPoint] = "CD";
						MyAV.deviceTiles[3][intentPoint] = "#4980FB";
						MyAV.deviceTiles[4][intentPoint] = "device_bdp";
						intentPoint = intentPoint + 1;
					}
					// HDR tiles keep "HDR" as their code but use "STB" as their category. In every
					// other entry the code and the category are the same.
					if (segment.contains("HDR")) {
						MyAV.deviceTiles[0][intentPoint] = "HDR";
						MyAV.deviceTiles[1][intentPoint] = "HDR/STB";
						MyAV.deviceTiles[2][intentPoint] = "STB";
						MyAV.deviceTiles[3][intentPoint] = "#000000";
						MyAV.deviceTiles[4][intentPoint] = "device_set-top-box";
						intentPoint = intentPoint + 1;
					}
					if (segment.contains("CABLE")) {
						MyAV.deviceTiles[0][intentPoint] = "CABLE";
						MyAV.deviceTiles[1][intentPoint] = "Cable Box";
						MyAV.deviceTiles[2][intentPoint] = "CABLE";
						MyAV.deviceTiles[3][intentPoint] = "#000000";
						MyAV.deviceTiles[4][intentPoint] = "device_set-top-box";
						intentPoint = intentPoint + 1;
					}
					if (segment.contains("SAT")) {
						MyAV.deviceTiles[0][intentPoint] = "SAT";
						MyAV.deviceTiles[1][intentPoint] = "Satellite Receiver";
						MyAV.deviceTiles[2][intentPoint] = "SAT";
						MyAV.deviceTiles[3][intentPoint] = "#000000";
						MyAV.deviceTiles[4][intentPoint] = "device_set-top-box";
						intentPoint = intentPoint + 1;
					}
					if (segment.contains("IPTV")) {
						MyAV.deviceTiles[0][intentPoint] = "IPTV";
						MyAV.deviceTiles[1][intentPoint] = "IPTV STB";
						MyAV.deviceTiles[2][intentPoint] = "IPTV";
						MyAV.deviceTiles[3][intentPoint] = "#000000";
						MyAV.deviceTiles[4][intentPoint] = "device_set-top-box";
					}

					// No table is passed to buildScreen. The tile data is left in MyAV.deviceTiles
					// before the call, with screen mode 1.
					DeviceScreenBuilder aOutBrain;
					aOutBrain = new DeviceScreenBuilder();
					aOutBrain.buildScreen(activity, context, 1);

				} else {
					// A tag containing "--" skips the manual entry form even when connected, and
					// falls through to the description dispatch below.
					if (GlobalState.connected
							&& (segment.contains("--") == false)) {

						RelativeLayout rl = (RelativeLayout) activity
								.findViewById(R.id.main);
						// The previous screen is cleared first, so the form below becomes the only
						// content of R.id.main.
						rl.removeAllViewsInLayout();

						final LinearLayout layoutConnectRoot = new LinearLayout(
								context);
						// The root spans the full screen size taken from MyAV, grey background,
						// with the form column centred horizontally inside it.
						layoutConnectRoot.setId(50056);
						TableRow.LayoutParams lpDevice = null;
						lpDevice = new TableRow.LayoutParams(MyAV.screenWidth,
								MyAV.screenHeight);
						layoutConnectRoot.setLayoutParams(lpDevice);
						layoutConnectRoot.setBackgroundColor(0xFF727272);
						layoutConnectRoot.setGravity(Gravity.CENTER_HORIZONTAL);

						final LinearLayout layoutConnect = new LinearLayout(
								context);
						layoutConnect.setId(50057);
						layoutConnect.setOrientation(LinearLayout.VERTICAL);

						layoutConnect.setGravity(Gravity.CENTER_HORIZONTAL);

						TextView textConnectMake = null;
						final EditText editConnectMake;
						// With screenWidth 1080, each edit field is 540 px wide.
						int textConnectEditWidth = (int) (MyAV.screenWidth * 0.5); // fraction
																					// of
																					// layoutConnectRoot

						TextView textConnectModel = null;
						final EditText editConnectModel;

						// With screenHeight 1920, the spacer row between Make and Model is 34 px
						// high.
						int emptySpaceHeight = (int) (MyAV.screenHeight * 0.018); // fraction
																					// of
																					// Root

						final int imageHeightModelConnect = (int) (MyAV.screenHeight * 0.19); 
																							

						LinearLayout iRowConnectModel = null;

						textConnectMake = new TextView(context);
						textConnectMake.setText("Make:");

						textConnectMake.setTextColor(Color.WHITE);
						textConnectMake.setTypeface(MyAV.mainFont, Typeface.NORMAL); 
						// The product is cast to int before being stored as a float. With
						// screenHeight 1920, 67.2 becomes 67 px, and the size is applied in raw
						// pixels.
						float calculatedTextFontSizeModel = (int) (MyAV.screenHeight * 0.035);
						textConnectMake.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								calculatedTextFontSizeModel);

						textConnectMake.setGravity(Gravity.CENTER_HORIZONTAL);
						layoutConnect.addView(textConnectMake);

						editConnectMake = new EditText(context);

						editConnectMake.setWidth(textConnectEditWidth);
						editConnectMake.setFocusable(true);
						// Id 60001 is the same id the CONNECT branch reads as the first octet
						// field, so changing it changes that lookup too.
						editConnectMake.setId(60001);
						editConnectMake.setNextFocusDownId(60002);
						layoutConnect.addView(editConnectMake);

						// Empty row used only as vertical space of emptySpaceHeight between the
						// two fields.
						iRowConnectModel = new LinearLayout(context);
						LayoutParams lpSearch2 = null;
						lpSearch2 = new TableRow.LayoutParams(
								LayoutParams.FILL_PARENT, emptySpaceHeight);
						iRowConnectModel.setLayoutParams(lpSearch2);
						layoutConnect.addView(iRowConnectModel);

						textConnectModel = new TextView(context);
						textConnectModel.setText("Model:");
						textConnectModel.setTextColor(Color.WHITE);
						textConnectModel.setTypeface(MyAV.mainFont, Typeface.NORMAL);
						textConnectModel.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								calculatedTextFontSizeModel);
						textConnectModel.setGravity(Gravity.CENTER_HORIZONTAL);
						layoutConnect.addView(textConnectModel);

						editConnectModel = new EditText(context);
						editConnectModel.setWidth(textConnectEditWidth);
						editConnectModel.setFocusable(true);
						editConnectModel.setId(60002);
						editConnectModel.setNextFocusDownId(60002);
						layoutConnect.addView(editConnectModel);

						final LinearLayout iRowConnectImage = new LinearLayout(
								context);
						iRowConnectImage.setOrientation(LinearLayout.VERTICAL);

						// The Add tile gets the shared ClickState listener and the string
						// "IRLEARNMAKE-" plus the tag, so its click is handled by that listener
						// rather than here.
						new TileBuilder().addTile(context,
								new ClickState().clickListener, iRowConnectImage, imageHeightModelConnect, null,
								"Add", "IRLEARNMAKE-" + segment, "999",
								Color.BLACK, 0xFFB4ACAC, Color.WHITE, 255,
								(int) (imageHeightModelConnect * 0.45), 
								(int) (MyAV.screenHeight * 0.015), null, 0.55);

						iRowConnectImage.setGravity(Gravity.CENTER_HORIZONTAL);
						layoutConnect.addView(iRowConnectImage);

						layoutConnectRoot.addView(layoutConnect);
						// The form is attached to R.id.main only after all its children are added,
						// so it appears in one step.
						rl.addView(layoutConnectRoot);
					} else {
						if (htmlCellDescri != null) {
							if (htmlCellDescri.startsWith("MAKESELECTED%%")) {
								String[] splitter = htmlCellDescri.split("%%");
								// "MAKESELECTED%%X" gives make "X". A description with nothing
								// after the prefix throws ArrayIndexOutOfBoundsException.
								String makeSelected = splitter[1];
								// Stored statically, because a later MODELSELECTED click on a
								// separate tile reads MyAV.selectedMake again.
								MyAV.selectedMake = makeSelected;

								// Screen type 1 shows a code-set picker. Other types show a model
								// list with a search box.
								if (MyAV.screenType == 1) {
									// currentLayer counts how many screens deep the menu is. It
									// goes up once per picker screen opened here.
									MyAV.currentLayer = MyAV.currentLayer + 1;
									RelativeLayout rl = (RelativeLayout) activity
											.findViewById(R.id.main);
									rl.removeAllViewsInLayout();

									ScrollView devScrollView = new ScrollView(
											context);
									TableRow.LayoutParams lpDevScroll = null;
									lpDevScroll = new TableRow.LayoutParams(
											(int) (MyAV.screenWidth * 0.8),
											(int) (MyAV.screenHeight * 0.8));
									devScrollView.setLayoutParams(lpDevScroll);

									final LinearLayout layoutDeviceProductsMode = new LinearLayout(
											context);

									layoutDeviceProductsMode
											.setOrientation(LinearLayout.VERTICAL);
									TableRow.LayoutParams lpDevicePanelMode = null;
									lpDevicePanelMode = new TableRow.LayoutParams(
											MyAV.screenWidth,
											MyAV.screenHeight);
									layoutDeviceProductsMode
											.setLayoutParams(lpDevicePanelMode);

									layoutDeviceProductsMode
											.setGravity(Gravity.CENTER_HORIZONTAL);

									layoutDeviceProductsMode
											.setBackgroundColor(0xFF727272);
									layoutDeviceProductsMode.setId(50054);

									final QueryMerger oumMode = new QueryMerger();
									String[] databasesMode = new String[2];
									databasesMode[0] = "myIRDB";
									databasesMode[1] = "myuserIRDB";

									// Asks both databases for the distinct set numbers of this
									// type and make, highest first, so the newest set is the first
									// spinner entry.
									String queryString = "SELECT setnumber FROM products"
											+ " WHERE type='"
											+ segment
											+ "'"
											+ " AND make='"
											+ makeSelected
											+ "' GROUP by setnumber ORDER BY setnumber DESC";

									List<String> ListOptionsMode = oumMode
											.queryAll(activity, context, databasesMode,
													queryString);

									LinearLayout titleCrumbLayout = new LinearLayout(
											context);
									titleCrumbLayout
											.setOrientation(LinearLayout.HORIZONTAL);
									LayoutParams backParamsMode = null;
									// With screenHeight 1920, the back row is 153 px high, or 115
									// px when screenScale is below 1.
									int heightCellLearn = (int) (MyAV.screenHeight * 0.08);
									if (MyAV.screenScale < 1)
										heightCellLearn = (int) (MyAV.screenHeight * 0.06);

									backParamsMode = new TableRow.LayoutParams(
											LayoutParams.FILL_PARENT,
											heightCellLearn);

									titleCrumbLayout
											.setLayoutParams(backParamsMode);

									LinearLayout backLayoutMode = new LinearLayout(
											context);
									backLayoutMode = new LinearLayout(
											context);
									backLayoutMode.setOrientation(LinearLayout.VERTICAL);

									new TileBuilder().addTile(context,
											new ClickState().clickListener, backLayoutMode,
											heightCellLearn, "back", null,
											"MENUBACK", "999", Color.BLACK,
											0xFFB4ACAC, Color.BLACK, 255,
											(int) (heightCellLearn * 0.45),
											(int) (MyAV.screenHeight * 0.005),
											"", 0.55);

									titleCrumbLayout.addView(backLayoutMode);

									layoutDeviceProductsMode
											.addView(titleCrumbLayout);

									float calculatedTextFontSizeModelTitle = (int) (MyAV.screenHeight * 0.035);

									final TextView textDeviceModel = new TextView(
											context);

									String textToSet = "";
									// Exactly one code set gives a "Test buttons" title. Any other
									// count, including zero, gives "Select a code set".
									if (ListOptionsMode.size() == 1) {
										textToSet = "Test buttons for \n"
												+ makeSelected + " " + segment;
									} else {
										textToSet = "Select a code set for \n"
												+ makeSelected + " " + segment;
									}

									textDeviceModel.setText(textToSet);
									textDeviceModel.setTextColor(Color.WHITE);
									textDeviceModel.setTypeface(MyAV.mainFont,
											Typeface.NORMAL);
									textDeviceModel.setTextSize(
											TypedValue.COMPLEX_UNIT_PX,
											calculatedTextFontSizeModelTitle);
									textDeviceModel
											.setGravity(Gravity.CENTER_HORIZONTAL);

									layoutDeviceProductsMode
											.addView(textDeviceModel);

									LinearLayout InstructionLayout = new LinearLayout(
											context);

									final TextView textSetNumber = new TextView(
											context);

									textSetNumber
											.setText("(Usually the highest number is the newest code set)");
									textSetNumber.setTextColor(Color.WHITE);
									float FontSize = (int) (MyAV.screenHeight * 0.022);
									textSetNumber.setTextSize(
											TypedValue.COMPLEX_UNIT_PX,
											FontSize);

									textSetNumber.setGravity(Gravity.CENTER);

									InstructionLayout.addView(textSetNumber);
									InstructionLayout.setGravity(Gravity.CENTER);

									// The hint about the highest number is shown only when at
									// least one code set was found.
									if (ListOptionsMode.size() != 0) {
										layoutDeviceProductsMode
												.addView(InstructionLayout);
									}

									LinearLayout drodownLayout = new LinearLayout(
											context);

									Spinner spinnerCodesets = new Spinner(
											context);
									// The spinner is fetched again by this id further down. That
									// lookup works only after the panel is attached to R.id.main.
									spinnerCodesets.setId(60017);
									spinnerCodesets.setGravity(Gravity.CENTER);

									drodownLayout.setGravity(Gravity.CENTER);
									drodownLayout.addView(spinnerCodesets);
									layoutDeviceProductsMode
											.addView(drodownLayout);

									LinearLayout layoutModels = new LinearLayout(
											context);

									layoutModels
											.setOrientation(LinearLayout.VERTICAL);

									layoutModels.setId(50055);

									layoutModels
											.setGravity(Gravity.CENTER_HORIZONTAL);

									TableRow.LayoutParams lpLayoutModels = null;
									lpLayoutModels = new TableRow.LayoutParams(
											(int) (MyAV.screenWidth * 0.8),
											LayoutParams.WRAP_CONTENT);
									layoutModels.setLayoutParams(lpLayoutModels);
									// layoutModels starts empty inside the scroll area, which is
									// capped at 80% of the screen in each direction.
									devScrollView.addView(layoutModels);

									layoutDeviceProductsMode
											.addView(devScrollView);
									// This attach must come before findViewById(60017), because
									// activity lookups only see views inside its view tree.
									rl.addView(layoutDeviceProductsMode);

									// With screenHeight 1920, LargerFontSize is 28 and
									// SmallerFontSize is 61, or 42 when screenScale is below 1.
									// Both values go to the selection listener as given.
									int LargerFontSize = (int) (MyAV.screenHeight * 0.015);
									int FontSizeMode = 0;
									if (MyAV.screenScale < 1)
										FontSizeMode = (int) (MyAV.screenHeight * 0.022);
									else
										FontSizeMode = (int) (MyAV.screenHeight * 0.032);
									int SmallerFontSize = FontSizeMode;

									final Spinner spinner = (Spinner) activity
											.findViewById(60017);
									ArrayAdapter<String> spinnerArrayAdapterMode = new ArrayAdapter<String>(
											context, R.layout.spinner_layout,
											ListOptionsMode);
									// The spinner lists exactly the set numbers returned by the
									// query. With an empty list it shows nothing.
									spinner.setAdapter(spinnerArrayAdapterMode);

									// Picking a code set is handed to IrTestItemSelectedListener
									// with this listener, the font sizes, the type (passed twice)
									// and the make.
									OnItemSelectedListener mySelectedListenerMode = new IrTestItemSelectedListener(
											this,
											SmallerFontSize,
											segment,
											makeSelected,
											segment,
											LargerFontSize);
									spinner.setOnItemSelectedListener(mySelectedListenerMode);

								} else {
									// On small-scale screens the model panel (id 50054) and its
									// scroll area are built here. On larger scales this branch
									// adds no panel.
									if (MyAV.screenScale < 1) {
										MyAV.currentLayer = MyAV.currentLayer + 1;
										RelativeLayout rl = (RelativeLayout) activity
												.findViewById(R.id.main);
										rl.removeAllViewsInLayout();

										ScrollView devScrollView = new ScrollView(
												context);
										TableRow.LayoutParams lpDevScroll = null;
										lpDevScroll = new TableRow.LayoutParams(
												(int) (MyAV.screenWidth * 0.8),
												(int) (MyAV.screenHeight * 0.8));
										devScrollView
												.setLayoutParams(lpDevScroll);

										final LinearLayout layoutDeviceProductsMode = new LinearLayout(
												context);

										layoutDeviceProductsMode
												.setOrientation(LinearLayout.VERTICAL);
										TableRow.LayoutParams lpDevicePanelMode = null;
										lpDevicePanelMode = new TableRow.LayoutParams(
												MyAV.screenWidth,
												MyAV.screenHeight);
										layoutDeviceProductsMode
												.setLayoutParams(lpDevicePanelMode);

										layoutDeviceProductsMode
												.setGravity(Gravity.CENTER_HORIZONTAL);

										layoutDeviceProductsMode
												.setBackgroundColor(0xFF727272);
										layoutDeviceProductsMode.setId(50054);

										float calculatedTextFontSizeModelTitle = (int) (MyAV.screenHeight * 0.035);

										final TextView textDeviceModel = new TextView(
												context);

										textDeviceModel
												.setText("Please select the model number");
										textDeviceModel
												.setTextColor(Color.BLACK);
										textDeviceModel.setTypeface(MyAV.mainFont,
												Typeface.NORMAL);
										textDeviceModel
												.setTextSize(
														TypedValue.COMPLEX_UNIT_PX,
														calculatedTextFontSizeModelTitle);
										textDeviceModel
												.setGravity(Gravity.CENTER_HORIZONTAL);

										layoutDeviceProductsMode
												.addView(textDeviceModel);

										LinearLayout layoutModels = new LinearLayout(
												context);

										layoutModels.setId(50055);

										layoutModels.setGravity(Gravity.CENTER_HORIZONTAL);

										TableRow.LayoutParams lpLayoutModels = null;
										lpLayoutModels = new TableRow.LayoutParams(
												(int) (MyAV.screenWidth * 0.8),
												LayoutParams.WRAP_CONTENT);
										layoutModels
												.setLayoutParams(lpLayoutModels);
										devScrollView.addView(layoutModels);
										layoutDeviceProductsMode
												.addView(devScrollView);
										rl.addView(layoutDeviceProductsMode);

									}

									// loadModels runs on both scales after any panel above exists,
									// with the type and the chosen make.
									new ModelPanel().loadModels(activity, context,
											segment, makeSelected, null);

									LinearLayout modelPanel = (LinearLayout) activity
											.findViewById(50054);

									EditText modelSearchbox = (EditText) activity
											.findViewById(60007);
									// The search row is added only when a panel with id 50054 is
									// on screen and no search box (60007) exists yet. This keeps
									// repeated clicks from stacking search boxes.
									if ((modelPanel != null)
											&& (modelSearchbox == null)) {

										LinearLayout iRowImageModelSearch = new LinearLayout(
												context);
										iRowImageModelSearch
												.setOrientation(LinearLayout.HORIZONTAL);
										LayoutParams lpImageModelSearch = null;
										// Small-scale screens give the search row the full screen
										// width, and larger ones 70% of it. The edit field is 70%
										// or 50% wide to match.
										if (MyAV.screenScale < 1)
											lpImageModelSearch = new TableRow.LayoutParams(
													MyAV.screenWidth,
													(int) (MyAV.screenHeight * 0.1));
										else
											lpImageModelSearch = new TableRow.LayoutParams(
													(int) (MyAV.screenWidth * 0.7),
													(int) (MyAV.screenHeight * 0.1));

										iRowImageModelSearch
												.setLayoutParams(lpImageModelSearch);
										float calculatedTextFontSizeModel;
										calculatedTextFontSizeModel = (int) (MyAV.screenHeight * 0.035);
										TextView textModelSearch = new TextView(
												context);

										textModelSearch.setText("Search:");
										textModelSearch.setTextColor(Color.WHITE);
										textModelSearch.setTypeface(MyAV.mainFont,
												Typeface.NORMAL);
										textModelSearch
												.setTextSize(
														TypedValue.COMPLEX_UNIT_PX,
														calculatedTextFontSizeModel);
										textModelSearch
												.setGravity(Gravity.CENTER_HORIZONTAL);
										iRowImageModelSearch
												.addView(textModelSearch);

										EditText editModelSearch = new EditText(
												context);
										if (MyAV.screenScale < 1)
											editModelSearch
													.setWidth((int) (MyAV.screenWidth * 0.7));
										else
											editModelSearch
													.setWidth((int) (MyAV.screenWidth * 0.5));

										// Input is set to capital letters both by input type and
										// by setAllCaps. The watcher is given this listener, the
										// type and the make, and reacts to each text change.
										editModelSearch
												.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
										editModelSearch
												.setAllCaps((true));
										editModelSearch.setFocusable(true);
										editModelSearch.setId(60007);
										CodesetTextWatcher modelSearchWatcher = new CodesetTextWatcher(
												this, segment, makeSelected);
										editModelSearch
												.addTextChangedListener(modelSearchWatcher);

										// The "MODEL" tag and id 60007 let the box be recognised
										// later. The 60007 check above depends on this id.
										editModelSearch.setTag("MODEL");

										iRowImageModelSearch
												.addView(editModelSearch);

										modelPanel.addView(iRowImageModelSearch);
									}

								}
							} else if (htmlCellDescri.startsWith("MODELSELECTED%%")) {
								String[] splitter = htmlCellDescri.split("%%");
								String modelSelected = splitter[1];
								Boolean nonServer = false;

								String[] queryResultsAjax = new ProductByModel()
										.queryProductByModel(activity, context, modelSelected);

								// Only a non-null row whose fifth entry starts with "http" sets
								// nonServer. A missing row or a null entry leads to IP entry.
								if (queryResultsAjax != null) {
									if (queryResultsAjax[4] != null) {
										if (queryResultsAjax[4].startsWith("http")) {
											nonServer = true;
										}
									}
								}

								if (!nonServer) {
									IpEntryScreen ipScreen = new IpEntryScreen();
									ipScreen.showIpEntry(activity, context, modelSelected, MyAV.selectedMake);
								} else {
									// On the nonServer path, a login starts only when the make
									// saved from the earlier MAKESELECTED click equals the literal
									// checked here. Any other make, or a null make, ends the click
									// with no action.
									if (MyAV.selectedMake != null){
										if(MyAV.selectedMake.equals("COMCAST")){

											ComcastLoginStarter comcastLogin = new ComcastLoginStarter();
											comcastLogin.startLogin(activity, context, modelSelected, true, true);
										}
									}
								}
							} else if (htmlCellDescri
									.startsWith("CONNECT%%")) {

								// "CONNECT%%M%%X100" gives make "M" and model "X100". The model is
								// built by concatenation, so it is always a String object.
								String[] splitter = htmlCellDescri.split("%%");
								String modelSelected = "" + splitter[2];
								String makeSelected = splitter[1];

								EditText editConnectMake = (EditText) activity
										.findViewById(60001);

								// If field 60001 is not on screen, the CONNECT click does nothing.
								if (editConnectMake != null) {

									String intoOne = "" + editConnectMake.getText();
									EditText editOctet2 = (EditText) activity
											.findViewById(60002);
									String intoTwo = "" + editOctet2.getText();

									EditText editOctet3 = (EditText) activity
											.findViewById(60003);
									String intoThree = "" + editOctet3.getText();

									EditText editOctet4 = (EditText) activity
											.findViewById(60004);
									String intoFour = "" + editOctet4.getText();

									// All four octet fields must be non-empty before anything is
									// queried. The text is taken as typed, with no numeric check
									// here.
									if ((intoOne != null)
											&& (intoOne.length() > 0)) {
										if ((intoTwo != null)
												&& (intoTwo.length() > 0)) {
											if ((intoThree != null)
													&& (intoThree.length() > 0)) {
												if ((intoFour != null)
														&& (intoFour.length() > 0)) {
													System.out.println("modelSelected=" + modelSelected + " make="
															+ makeSelected + intoOne + "." + intoTwo
															+ "." + intoThree + "." + intoFour);
													String pre_post_url = null;

													String[] queryResultsAjax = new ProductByModel()
															.queryProductByModel(
																	activity,
																	context,
																	modelSelected);
													// A null product row for the model ends the click
													// with no probe and no connect.
													if (queryResultsAjax != null) {

														pre_post_url = queryResultsAjax[3];

														String ip_address = intoOne + "." + intoTwo
																+ "." + intoThree + "." + intoFour;
														if (pre_post_url != null) {
															// A leading '#' is removed, so "#/desc.xml" becomes
															// "/desc.xml" before it is joined to the address.
															if (pre_post_url
																	.startsWith("#"))

																pre_post_url = pre_post_url.substring(1);

															System.out.println(" pre url" + "==LOCATION:http://"
																	+ editOctet4 + pre_post_url + "\n");

															String mockUrlResponse = "LOCATION: http://"
																	+ ip_address + pre_post_url
																	+ "\n\r";

															// The probe starts only when the product row has a
															// URL path. It uses 5000 and the "MANIP" mode
															// string.
															DeviceDiscoverer aDiscoverer = new DeviceDiscoverer();
															aDiscoverer
																	.startProbe(
																			context,
																			5000,
																			mockUrlResponse,
																			ip_address,
																			"MANIP");
														}
														// The connect runs whether or not a probe was
														// started, with the path (possibly null) and the
														// row's fifth and third entries.
														ConnectController aConnect = new ConnectController();
														aConnect.startConnect(activity, context, makeSelected,
																modelSelected, ip_address, pre_post_url,
																queryResultsAjax[4], queryResultsAjax[2]);
													}
												}
											}
										}
									}
								}

							} else {

								// Any other description falls back to the menu for this tag.
								MenuScreen aMain = new MenuScreen();
								aMain.showMenu(activity, context, segment);
							}
						} else {
							
							// A null description also opens the menu for the tag, the same as an
							// unrecognised one.
							MenuScreen aMain = new MenuScreen();
							aMain.showMenu(activity, context, segment);
						} // end if htmlCellDescri is null

					} // connect
				} // not AVR_SLOT

			}

		} // end if segment != null

	}

}
