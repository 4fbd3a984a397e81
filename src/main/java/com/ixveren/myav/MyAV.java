package com.ixveren.myav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.hardware.ConsumerIrManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.ixveren.myav.DeviceDiscovery.DeviceDiscoveryPanel;
import com.ixveren.myav.DeviceDiscovery.MdnsDiscovery.MdnsListener;
import com.ixveren.myav.DeviceDiscovery.SsdpSearcher;
import com.ixveren.myav.DeviceDiscovery.UpnpListener;
import com.ixveren.myav.grid.NetAudioController;
import com.ixveren.myav.grid.NetAudioState;
import com.ixveren.myav.billing.BillingManager;
import com.ixveren.myav.billing.PublicKeyProvider;
import com.ixveren.myav.billing.TrialDialog;
import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.data.ColumnLister;
import com.ixveren.myav.data.DialogStore;
import com.ixveren.myav.data.ProductSaver;
import com.ixveren.myav.dialog.DeviceList;
import com.ixveren.myav.dialog.DeviceSwitcher;
import com.ixveren.myav.dialog.ScreenLayout;
import com.ixveren.myav.pairing.DeviceListBuilder;
import com.ixveren.myav.pairing.SettingsMenu;
import com.ixveren.myav.buttonmenu.devicepick.DeviceScreenBuilder;
import com.ixveren.myav.buttonmenu.devicepick.MenuScreen;
import com.ixveren.myav.ui.threading.ViewUpdateHandler;
import com.ixveren.myav.dlna.DlnaBrowseStarter;
import com.ixveren.myav.dlna.GridController;
import com.ixveren.myav.dlna.HtcIrDevice;
import com.ixveren.myav.dlna.PlayerViewBuilder;
import com.ixveren.myav.query.ChannelRowFinder;
import com.ixveren.myav.lightsettings.SettingsSync;
import com.ixveren.myav.remote.CommandDispatcher3;
import com.ixveren.myav.remote.RemoteCommand;
import com.ixveren.myav.remote.WolHelper;
import com.ixveren.myav.socket.SocketManager;
import com.ixveren.myav.settings.UserInfoReader;
import com.ixveren.myav.status.QuestionAsker;
import com.ixveren.myav_pana_trial.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

@SuppressLint("HandlerLeak") 
public class MyAV extends Activity {

	public static List<String> cachedNames;
	public static List<String> productProfiles;
	public static long lastUpdateTime;
	public static Typeface dotMatrixFont;
	public static String displayMode;
	public static List<String> cachedValues;
	public static List<String> productTimes;
	public static Typeface mainFont;
	public static String versionName;
	public static List<String> productStates;
	public static List<String> productNumbers;
	public static List<String> probedFlags;
	public static List<String> profileConnectPorts;
	public static List<String> resolvedNames;
	public static List<String> roomNames;
	public static long lastBackPressTime;
	public static HtcIrDevice sectionHeaderUpdater;
	public static boolean wasActivityRecreated;
	public static long lastKeyTime;
	public static int logLevel;
	public static WifiManager.WifiLock wifiLock;
	public static String netAudioResponse;
	public static WifiManager.MulticastLock mcLock;
	public static String lastRequest;
	public static DatagramSocket onkyoSocket;
	public static DatagramSocket oppoSocket;
	public static boolean wifiWasOn;
	public static String[][] commandTable;
	public static MulticastSocket gbcacheSocket;
	private static LruCache<String, Bitmap> thumbnailCache;
	public static String[][] deviceTiles;
	public static String[][] defaultDeviceTiles;
	public static String deviceId;
	public static String lastError;
	public static String packageName;
	public static String lastUrl;
	public static int fontSizePx;
	public static ProgressDialog progressDialog;
	public static int sdkVersion;
	public static int screenHeight;
	public static int screenWidth;
	public static HtcIrDevice htcDevice;
	public static int screenHeightMm;
	public static int screenWidthMm;
	public static List<String> serials;
	public static String localIp;
	public static String deviceMac;
	@SuppressLint("NewApi")
	public static Vibrator vibrator;
	public static int startupCount;
	public static List<String> deviceMacs;
	public static String deviceName;
	public static int retryCount;
	public static List<String> deviceIps;
	public static String deviceManufacturer;
	public static int resizeLogos = 1;
	public static List<String> xmlUrls;
	public static float screenDensity;
	public static String deviceBrand;
	public static String pendingUrl;
	public static int resizeChanLogos = 1;
	public static List<String> modelNames;
	public static double screenScale;
	public static String subnetPrefix;
	public static String defaultPort = "65534";
	public static List<String> deviceTypes;
	public static double leftColumnWidth;
	public static String lastHost;
	public static int currentProfile;
	public static List<String> iconUrls;
	public static double rightColumnWidth;
	public static String deviceSerial;
	public static int selectedIndex;
	public static List<String> deviceMakes;
	public static String androidRelease;
	public static String deviceUuid;
	public static int trialVersion = 998;
	public static List<String> productImages;
	public static int rotateMode;
	public static List<String> modelNumbers;
	public static double artAspect;
	public static List<String> friendlyNames;
	public static boolean irAvailable;
	public static List<String> upnpTransports;
	public static boolean hasWolCommands;
	public static List<String> upnpServers;
	public static String lastCommandText;
	public static int loopCount;
	public static List<String> foundMakes;
	public static PopupWindow popupWindow;
	public static String lastMessage;
	public static ArrayList<List<String>> currentPlaylist;
	public static List<String> foundModels;
	public static String[] labels;
	public static String countryCode;
	public static ArrayList<ArrayList<List<String>>> browseCache;
	public static List<String> productSerials;
	public static long lastPollTime;
	public static List<String> devicePositions;
	public static String lastFolder;
	public static List<String> updateTimes;
	public static List<String> fixedFlags;
	public static int listTextSize;
	public static List<String> irPowerOns;
	public static int rowHeight;
	public static List<String> wolCommands;
	public static String[] commandNames;
	public static List<String> powerOnDevices;
	public static long lastStatusTime;
	public static List<String> controlUrls;
	public static String currentTitle;
	public static List<String> productNotes;
	public static String currentArtist;
	public static List<String> usernames;
	public static String currentAlbum;
	public static List<String> passwords;
	public static int currentTrack;
	public static String audioInfo = "";
	public static double audioChannels;
	public static String discType;
	public static String discStatus;
	public static String discLabel;
	public static String dspMode;
	public static String dspLabel;
	public static String displayLabel;
	public static String formatPrefix = "";
	public static String inputCommand;
	public static String inputLabel;
	public static int a5CodeGiven = 0;
	public static boolean dirty;
	public static String guiLayer;
	public static boolean confirmDisabled;
	public static List<String> productGroups;
	public static List<String> deviceConnected;
	public static List<String> deviceDetails;
	public static List<String> deviceExtraA;
	public static List<String> deviceExtraB;
	public static List<String> deviceTags;
	public static List<String> hostNames;
	public static List<String> applicationUrls;
	public static String[][] inputTable;
	public static Boolean busy = false;
	public static int debugMode = 0;
	public static String lastCommand = "";
	public static String lastReply = "";
	public static String authCid;
	public static boolean authenticated;
	public static int handlerMode;
	public static boolean delayBeforeSend;
	public static int activePingCount = 0;
	public static boolean htcHack = false;
	public static boolean isScrolling = false;
	public static String[][] devices = new String[20][99];
	public static String[] statusLines = new String[3];
	public static String[] statusValues = new String[3];
	public static String[] volumes = new String[3];
	public static String[] lastSelection = new String[3];
	public static String[] lines = new String[10];
	public static String[] slotLabels = new String[999];
	public static List<String> macList = new ArrayList<String>();
	public static List<String> ipList = new ArrayList<String>();
	public static List<String> nameList = new ArrayList<String>();
	public static List<String> queryResults;
	public static boolean hasBluetoothLe = false;
	public static int fontScale = 0;
	public static int maxDevices = 99;
	public static int selectedPage = 0;
	public static int currentVersion = 0;
	public static int lastVersion = 0;
	public static int commandDelay = 500;
	public static int lastKey = 0;
	public static int[] colours = new int[3];
	public static int[] touchPoint = new int[2];
	public static int[] powerIds = new int[2];
	public static int[] muteButton = new int[2];
	public static long launchTime = new Date().getTime();
	public static long lastLicenceCheck = 0L;
	public static int currentLayer = 0;
	public static int mainDevice = 999;
	public static int tvDevice = 999;
	public static int pendingDevice = 999;
	public static int projectorDevice = 999;
	public static int secondPanelIndex = 999;
	public static int firstPanelIndex = 999;
	public static int lastRunIndex = 999;
	public static int modeSelected = 99;
	public static int mainVolumeIndex;
	public static String themeAccent;
	public static String themeBackground;
	public static int lastViewId = 200000;
	public static int questionCount = 0;
	public static int sleepTimeout = 1800;
	public static int lastX = 0;
	public static List<String> productsFound = new ArrayList<String>();
	public static String[][] settingsTable = new String[30][3];
	public static String[][] deviceHistory = new String[30][3];
	public static DatagramSocket[] deviceUdpSockets = new DatagramSocket[20];
	public static DatagramSocket[] discoverySockets = new DatagramSocket[20];
	public static DatagramSocket[] auxUdpSockets = new DatagramSocket[3];
	public static String keyboardHint = "";
	public static String keyboardPrefix = "";
	public static String currentText = "";
	public static int lastLayout = 999;
	public static int orientationMode = 0;
	public static int busyState = 0;
	public static long lastScrollTime = 0L;
	public static int scrollOffset = 0;
	public static int scrollPosition = 0;
	public static int backMode = 0;
	public static int discoveryState = 1;
	public static int irMode = 0;
	public static boolean showVolume = false;
	public static boolean showInputs = false;
	public static boolean showPresets = false;
	public static boolean showMacros = false;
	public static String[][][] buttons = new String[20][20][400];
	public static String[][][] entries = new String[20][200][20];
	public static String[][] channelRows = new String[999][20];
	public static List<String> genres = new ArrayList<String>();
	public static List<String> languages = new ArrayList<String>();
	public static int channelsEnabled = 0;
	public static int channelRefreshEnabled;
	public static int channelsReloaded;
	public static int chanLogoState;
	public static String channelLogoTarget;
	public static int appCounter = 0;
	public static int importedChannelsDevice;
	public static String[][] soundModes = new String[10][7];
	public static int[] rowIds = new int[300];
	public static int[] flags = new int[300];
	public static int rowCount = 0;
	public static boolean listening = true;
	public static List<String> discoveryQueue = Collections.synchronizedList(new ArrayList<String>());
	public static Socket[] tcpSockets = new Socket[40];
	public static DatagramSocket[] udpSockets = new DatagramSocket[100];
	public static MulticastSocket[] multicastSockets = new MulticastSocket[100];
	public static InputStream[] tcpInputStreams = new InputStream[20];
	public static int chanDbFound = 0;
	public static int wifiRssi = 0;
	public static int wifiLinkSpeed = 0;
	public static boolean paused = false;
	public static int hapticStrength = 0;
	public static int forceWifi = 0;
	public static int beaconMode = 0;
	public static int lastVolume = 0;
	public static int maxVolume = 0;
	public static int minVolume = 0;
	public static int streamReading = 0;
	public static int previousLayout = 999;
	public static int hapticFeedback = 0;
	public static int currentLayout = 999;
	public static int buttonCount = 0;
	public static int activePlayer = 999;
	public static int alertMode;
	public static int alertShow = 0;
	public static int alertShown = 0;
	public static int dialogOpen = 0;
	public static boolean dialogEnabled = true;
	public static int deviceRowCount = 0;
	public static int dragItemViewId;
	public static boolean holdHandled;
	public static boolean homeRequested;
	public static int aspectPercent;
	public static int keyboardFlag;
	public static int databaseMode;
	public static int diffCounter;
	public static String diffBuffer;
	public static String connectStatus;
	public static boolean countryPromptEnabled;
	public static boolean deviceAddFlag;
	public static boolean irHintShown;
	public static boolean largeLogoInAssets;
	public static int forceUpdate = 0;
	public static String[] deviceNameSlots;
	public static int searchCount = 0;
	public static int initialXmlCheck = 0;
	public static String nonUpnpMacs = "";
	public static String lastSearch = "";
	public static String lastVolumeText = "0";
	public static String SUBSAVETYPE = "\u0005\u0006";
	public static long lastDiscoveryTime = 0L;
	public static long startupTime = 0L;
	public static long installTime = 0L;
	public static String resourcePath = "";
	public static String discoveryLog = "";
	public static String upnpLog = "";
	public static String mdnsLog = "";
	public static String beaconLog = "";
	public static String dlnaTitle = null;
	public static String dlnaArtist = null;
	public static String dlnaAlbum = null;
	public static String dlnaArtUrl = null;
	public static String dlnaDuration = null;
	public static String dlnaPosition = null;
	public static String dlnaState = "";
	public static boolean hasIrda = false;
	public static boolean firstInAll = false;
	public static boolean activityActive = false;
	public static int startupStage = 0;
	public static int searchTimeout = 0;
	public static int scanTimeout = 0;
	public static boolean hasIrEmitter = false;
	public static boolean forceTrial = false;
	public static boolean dlnaPlaying = false;
	public static String lastDeviceMac = null;
	public static boolean dlnaMuted = false;
	public static double zoomFactor = 25.0;
	public static List<String> blankRows = new ArrayList<String>();
	public static List<String> profileNames = new ArrayList<String>();
	public static ToastHelper popupMessage = new ToastHelper();
	private static ViewUpdateHandler messageHandler = new ViewUpdateHandler();
	public static String eulaOK = null;
	public static String installTimeString = null;
	public static boolean restartPending = false;
	public static boolean activityRecreating = false;
	public static String cryptKey = null;
	public static String dlnaServerUrl = null;
	public static String dlnaServerName = null;
	public static int dlnaFolderIndex = 0;
	public static String currentFolder = "0";
	public static String[] DlnTrLst = new String[99];
	public static int folderCount = 0;
	public static boolean dlnaRefresh = true;
	public static boolean dlnaBrowsing = false;
	public static int browseState = 0;
	public static int busyCount = 0;
	public static int guiActive;
	public static int guiState;
	public static String expandedObjectId;
	public static String currentServerIndex;
	public static String deviceList = "";
	public static String transportState = "STOPPED";
	public static String playState = "STOPPED";
	public static ArrayList<List<String>> playlist = new ArrayList<List<String>>();
	public static String transportControlUrl;
	public static long lastPlayTime;
	public static boolean monitorRunning = false;
	public static boolean monitorStopRequested = false;
	public static int selectedServerIndex = 999;
	public static String pendingItem;
	public static boolean onkyoMode = false;
	public static boolean listLoading = false;
	public static boolean playlistLoading = false;
	public static int[] folderPositions = new int[99];
	public static int trackIndex = 0;
	public static int pollInterval = 750;
	public static int[] folderOffsets = new int[99];
	public static boolean shuffle = false;
	public static Double volumeScale = 1.0;
	public static boolean repeat = false;
	public static int selectedTrack = 999;
	public static String panelColour = "#82866E";
	public static String currentVolume = "0";
	public static int selectedInput = 999;
	public static int highlightedInput = 99;
	public static String keyboardInput;
	public static int historyIndex;
	public static String[] cursorItems;
	public static int cursorIndex;
	public static int selectedDevice = 999;
	public static String selectedInputName = null;
	public static int selectedZone = 999;
	public static int zoneCount = 0;
	public static String zoneNames = "";
	public static List<Integer> selectedDeviceIds = new ArrayList<Integer>();
	public static String selectedCommand = null;
	public static String nsvCode;
	public static String netUpdate;
	public static String powerCommand;
	public static String pendingDisplay;
	public static long pendingDisplayTime;
	public static String tunerText;
	public static String selectedText;
	public static String testInput;
	public static String lastInputCommand;
	public static int modeChanged;
	public static int slotCount;
	public static int threadState;
	public static long lastTime;
	public static int pinState;
	public static String pin;
	public static int pinAttempts;
	public static int removeBoxCount;
	public static boolean verifyEnabled = false;
	public static int loadState;
	public static boolean loadingActive = false;
	public static String pendingResult;
	public static int loadProgress;
	public static boolean smallScreen = false;
	public static int refreshCount;
	public static String touchedTag;
	public static String touchedDescription;
	public static String selectedValue;
	public static String selectedOption;
	public static long touchDownTime;
	public static boolean pauseRefresh = false;
	public static String secondaryTag;
	public static long secondaryTagTime;
	public static int layoutTrigger;
	public static boolean layoutRunning = false;
	public static boolean layoutReset = false;
	public static int layoutStep;
	public static int scriptState;
	public static int switchState;
	public static int receivePause;
	public static int refreshState;
	public static boolean scanEnabled = false;
	public static int scanDelay = 1000;
	public static long scanUntil;
	public static boolean popupAllowed = true;
	public static int popupDeviceCount;
	public static String popupDeviceType = "";
	public static int popupCount;
	public static int popupState;
	public static String setupState = "";
	public static boolean manualDiscovery = false;
	public static boolean queueRunning = false;
	public static String reachableIps;
	public static boolean portraitHintShown = false;
	public static boolean pendingDeviceMatched = false;
	public static boolean useIoBridge = false;
	public static String pendingStatus = "";
	public static int pendingChannelRefresh;
	public static long logoResizeTime;
	public static int logoVersion;
	public static int resizedChannelIndex;
	public static int screenId;
	public static int screenMode;
	public static int screenType;
	public static int modelMode;
	public static String selectedMake;
	public static String selectedType;
	public static String selectedDeviceType;
	public static int setAsDefault;
	public static int menuState;
	public static int pickState;
	public static int pickingDlnaServer;
	public static int netBrowseMode;
	public static String styleCache = "";
	public static int styleChanged;
	public static boolean listMode = false;
	public static int mainWidth;
	public static boolean showDeviceAlert = false;
	public static boolean selectFirstLight = false;
	public static int profileLoadMode;
	public static String lastInput = "";
	public static int listSize;
	public static int taskCount;
	public static String selectedItem;
	public static String statusText = "";
	public static String titleText = "";
	public static String infoText = "";
	public static String detailText = "";
	public static String footerText = "";
	public static boolean drawingPaused;
	public static List<String> indexList = new ArrayList<String>();
	protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private Activity ownerActivity;
	public SeekBar seekBar;
	public TextView totalTimeView;
	public TextView elapsedView;
	public boolean isMultiWindow = false;
	Handler statusHandler = new StatusHandler(this);
	Handler layoutHandler = new ArtHandler(this);
	Handler progressHandler = new ProgressHandler(this);
	Handler refreshHandler = new SeekHandler(this);
	public final Activity thisActivity = this;
	public final Context thisContext = this;
	public int repeatDelay = 0;
	public boolean holding = false;
	private View.OnTouchListener touchListener = new ButtonTouchListener(this);
	public View.OnClickListener clickListener = new ChannelClickListener(this);
	public DialogInterface.OnClickListener eulaClickListener = new EulaClickListener(this);
	Handler mainHandler = new MainHandler(this, Looper.getMainLooper());

	// Where discovery, wake-on-LAN and the named internet servers are sent: the address the code names, or the
	// host that the setting myav.host (a system property) gives, which a run on one machine sets to 127.0.0.1
	public static String hostFor(String address) {
		return System.getProperty("myav.host", address);
	}

	// Returns the last match for patterns ending in "--bwd", otherwise the first match
	public static String extractMatch(String regex, String text) {
		String found = null;
		if (regex != null && regex.endsWith("--bwd")) {
			Pattern pattern = Pattern.compile(regex.replace("--bwd", ""), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			if (pattern != null) {
				Matcher matcher = pattern.matcher(text);
				if (matcher != null) {
					while (matcher.find()) {
						found = matcher.group(0);
					}
				}
			}
			return found;
		}
		try {
			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			if (pattern != null) {
				Matcher matcher = pattern.matcher(text);
				if (matcher != null && matcher.find()) {
					return matcher.group(0);
				}
			}
			return null;
		} catch (PatternSyntaxException e) {
			System.out.println("REGEX===ERROR=" + e);
		}
		return found;
	}

	public static boolean isFloat(String value) {
		try {
			Float.parseFloat(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// Converts a Pronto hex code into "frequency,duration,duration,..."
	protected static String convertPronto(String pronto) {
		List<String> list = new ArrayList<String>(Arrays.asList(pronto.split(" ")));
		list.remove(0);
		int frequencyCode = Integer.parseInt(list.remove(0), 16);
		list.remove(0);
		list.remove(0);
		for (int i = 0; i < list.size(); i++) {
			list.set(i, Integer.toString(Integer.parseInt(list.get(i), 16)));
		}
		double frequencyValue = frequencyCode;
		list.add(0, Integer.toString((int) (1E06 / (frequencyValue * 0.241246))));
		Iterator<String> iterator = list.iterator();
		String result = "";
		while (iterator.hasNext()) {
			result = result + iterator.next() + ",";
		}
		return result.substring(0, result.length() - 1);
	}

	public static byte[] hexListToBytes(String hexList) {
		String[] parts = hexList.replace("Hx", "").split(",");
		int length = parts.length;
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		return bytes;
	}

	final void runInBackground(String data) {
		new Thread(new DeviceReportSender(this, data)).start();
	}

	protected void startListenersThread() {
		new Thread(new DiscoveryQueueRunnable(this)).start();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		screenHeightMm = (int) ((screenHeight / metrics.densityDpi) * 25.4);
		screenWidthMm = (int) ((screenWidth / metrics.densityDpi) * 25.4);

		if (screenHeightMm > screenWidthMm) {
			int temp = screenHeightMm;
			screenHeightMm = screenWidthMm;
			screenWidthMm = temp;
		}

		screenScale = (double) screenWidth/(double)screenHeight;
		leftColumnWidth = 0.17 *(double)screenWidth;
		rightColumnWidth = 0.2 *(double)screenWidth;
		if(screenScale < 1){
			leftColumnWidth = 0.35 *(double)screenWidth;
			rightColumnWidth = 0.35 *(double)screenWidth;
		}
		
		if(configuration.orientation ==2){
			System.out.println("APPSTATE==LANDSCAPE  screenheight=="+ screenHeight  +" ort="+orientationMode+" activityRecreatin="+activityRecreating);
		}
		if(configuration.orientation ==1){
			System.out.println("APPSTATE==PORTRAIT screenheight=="+ screenHeight  +" ort="+orientationMode+" activityRecreatin="+activityRecreating);
		}
		
		if(currentLayout == 999){
				RelativeLayout mainRLayout = (RelativeLayout) thisActivity.findViewById(R.id.main);
				if(mainRLayout !=null){
					mainRLayout.removeAllViewsInLayout();
					mainRLayout.removeAllViews();
				}
				GlobalState.counter = 11;
				new DeviceListBuilder().addDevicePanel(thisActivity, thisContext,  mainRLayout,  currentProfile	);
		}else{ 
			new ScreenLayout().resizeLayout(thisActivity, thisContext, currentLayout, 0);
			GlobalState.counter = 11;
			System.out.println("APPSTATE==productsPICKED[layout][17]=="+ devices[currentLayout][17]);
			if(currentLayout ==999 || devices[currentLayout][17] == null
					|| devices[currentLayout][17].contains("DLNA")==false
					&& 
					(devices[currentLayout][17].equals("AVR-NET")==false || (devices[currentLayout][17].equals("AVR-NET")
							&& (devices[currentLayout][33] == null
							|| devices[currentLayout][33].contains("$GUI") ==false)))){
				new ScreenLayout().resizeLayout(thisActivity, thisContext, currentLayout, 0);
				activityRecreating = false;
				return; 
			} 
			
			// restart the previous or default DLNA module
			if(devices[currentLayout][17].contains("DLNA")){
				dlnaRefresh = true;
	        	if(popupWindow !=null  && popupWindow.isShowing()){
	        		 popupWindow.dismiss();
	        		 System.out.println("DIMISS==807");
	        	} 
	        	String lastdlnaserver = new UserInfoReader().extractValue(thisActivity, "DLNASERVER", "DEFAULT");
	        	String folderID = null;
				
				if(lastdlnaserver !=null){
					loop:for(int i=0;i<productsFound.size();i++){
						if(upnpServers.get(i) == null){
							continue loop;
						}
						String friendlyname = friendlyNames.get(i);
						String mac = deviceMacs.get(i);
						if(friendlyname !=null  && mac !=null && lastdlnaserver.equals(friendlyname+mac)){
							dlnaServerUrl = "http://" + deviceIps.get(i) + upnpServers.get(i);
							folderID = new UserInfoReader().extractValue(thisActivity,  "DEFDLNAFOLDER", friendlyname+mac);
							if(folderID !=null && folderID.equals("NONE")){
								folderID = "0";
							}
							dlnaFolderIndex = 0;
							dlnaRefresh = true;
							break loop;
						}
					} 
				}

				if(dlnaServerUrl == null) {
		        	 if(popupWindow !=null  && popupWindow.isShowing()){
		        		 popupWindow.dismiss();
		        		 System.out.println("DIMISS==823");
		        	 }
		             new DeviceList()
		                    .showDeviceList(
		                              thisActivity,
		                              thisContext,
		                              999
		                              );
				}
					
				GlobalState.counter = 10;
				new PlayerViewBuilder().buildPlayerLayout(	thisActivity, thisContext, 0, currentLayout);
				GlobalState.counter = 11;
				if(folderID ==null){ folderID = "0";}
	       	    new DlnaBrowseStarter().startBrowse(
		        		thisActivity,
		        		thisContext,
		        		currentLayout,
		        		devices[currentLayout][17],
		        		folderID
		        		);
				
	       	    GlobalState.counter = 11;
			} 

			// restart the previous or default AVR module
			if(devices[currentLayout][17].equals("AVR-NET")){
				devices[currentLayout][17] = devices[currentLayout][2] + "-NET";
				dlnaRefresh = true;
				
	        	if(popupWindow !=null  && popupWindow.isShowing()){
	        		 popupWindow.dismiss();
	        		 System.out.println("DIMISS==849");
	        	}
	        	selectedPage = 1; 

				GlobalState.counter = 10;
		        int rowHt = screenHeight;
				listTextSize = (int) (((double)rowHt)* 0.023);  
				rowHeight = (int) (((double)rowHt)*0.018); 
				if(screenScale < 1d){
					rowHeight = (int) (((double)rowHt)*0.015); 
				}

		        int sizeStep=0;
		    	if(screenScale < 1d){ 
		    		sizeStep=-1;
		    	}
		    	if(screenScale == 1d){  
		    		sizeStep=0;
		    	}
		    	if(screenScale > 1d){ 
		    		sizeStep=1;
		    	}
				
				new PlayerViewBuilder().buildPlayerLayout(	thisActivity, thisContext, 1, currentLayout);
				GlobalState.counter = 11; 
				loop:for (int i = 0; i < 200; i++) { 
					if(entries[currentLayout][i][0] ==null){break loop;}
					entries[currentLayout][i][13] = "";
					entries[currentLayout][i][15] = null;
				} 
				dlnaFolderIndex = 0;
			}
		} 
		activityRecreating = false; 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Boolean checkBilling = false;
		activityRecreating = false;
		ownerActivity = thisActivity;
		System.out.println("APPSTATE==ON CREATE ");
		
		if(mcLock !=null){ System.out.println("mclock====="+  mcLock.isHeld()); } else { System.out.println("mclock====="+  mcLock); }
		
		if(vibrator==null){   
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		messageHandler.setContext(thisContext);
		messageHandler.setActivity(thisActivity);
		System.out.println("APPSTATE==ON CREATE2");
		if(entries !=null && currentLayout <=20){
			for (int i = 0; i < 200; i++) { 
				if(entries[currentLayout][i][0] ==null){   break; } 
				entries[currentLayout][i][5] = "0";
				entries[currentLayout][i][12] = i*250 +"";
				entries[currentLayout][i][13] = "";
				entries[currentLayout][i][15] = null;
			}
		}
		// thumbnail cache uses an eighth of the app's memory class
		final int memClass = ((ActivityManager) getSystemService(
				Context.ACTIVITY_SERVICE)).getMemoryClass();
		final int cacheSize = memClass * 1024 * 1024 / 8;
		if (thumbnailCache == null)	thumbnailCache = new MemoryCache(this, cacheSize);
		SharedPreferences appInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		lastVersion = appInfo.getInt("LASTVERSION", 0);
		rotateMode = appInfo.getInt("ROTATE", 2);

		if(Build.VERSION.SDK_INT >= 24) { isMultiWindow = isInMultiWindowMode() ;}
		if(isMultiWindow){rotateMode = 0;}
		if(forceWifi ==0){ forceWifi = appInfo.getInt("FORCEWIFION", 1);}
		if(beaconMode ==0){ beaconMode = appInfo.getInt("BEACONDISCOVERY", 10);}
		if(searchTimeout ==0){ searchTimeout = appInfo.getInt("UPNPAUTODISCOVERY", 1);}
		if(scanTimeout ==0){ scanTimeout = appInfo.getInt("MDNSAUTODISCOVERY", 10);}
		if(currentProfile ==0){ currentProfile = appInfo.getInt("CURRENTPROFILE", 1); }
		if(hapticFeedback ==0){hapticFeedback =  appInfo.getInt("HAPTICON", 1); }
			
		if(trialVersion ==998){ trialVersion = appInfo.getInt("TRIALVERSION", 100); }
		if(lastLicenceCheck ==0){ lastLicenceCheck =  appInfo.getLong("LASTLICENCECHECK", 0);}
		if(deviceUuid ==null){
			deviceUuid = appInfo.getString("DEVICEUUID", null);
		}
		if(deviceUuid ==null){ deviceUuid = UUID.randomUUID().toString();appInfo.edit().putString("DEVICEUUID", ""+deviceUuid).commit();}
		
		sdkVersion = Build.VERSION.SDK_INT;
		deviceBrand = Build.BRAND;
		deviceManufacturer = Build.MANUFACTURER;
		androidRelease = Build.VERSION.RELEASE;
		
		if(lastDeviceMac ==null){
			lastDeviceMac =  new UserInfoReader().extractValue(thisActivity,  "LASTDEVICE"+currentProfile, "DEVICEMAC");
		}

		if (getSystemService("irda") != null) {
			hasIrda = true;
			System.out.println("IRDA ONBOARD");
			irMode = 2;
		}
		
		if (Build.VERSION.SDK_INT >= 19) {
			final ConsumerIrManager manager = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
			if (manager != null) {
				hasIrEmitter = manager.hasIrEmitter();
			}
			if (hasIrEmitter) {
				irMode = 2;
				if((deviceBrand !=null && deviceBrand.equalsIgnoreCase("samsung")
						||	deviceManufacturer!=null &&deviceManufacturer.equalsIgnoreCase("samsung"))){
					if(	 androidRelease !=null && !androidRelease.equals("4.4.4")){
						if(sdkVersion < 21 ){ zoomFactor = 1d; }
					}
				}
				
				if(deviceBrand !=null &&deviceBrand.equalsIgnoreCase("huawei")
					||	deviceManufacturer!=null &&deviceManufacturer.equalsIgnoreCase("huawei")
					 ){
				}

				boolean extraHtcHacks = ( sdkVersion > 20 &   sdkVersion < 23);

				if ( extraHtcHacks &
						(
								deviceBrand !=null &&deviceBrand.equalsIgnoreCase("htc")
								||	deviceManufacturer !=null &&deviceManufacturer.equalsIgnoreCase("htc"))
								)
						{
						htcHack = true;
						sectionHeaderUpdater = HtcIrDevice.getInstance(getApplicationContext());
						sectionHeaderUpdater.start();
						zoomFactor = 1d;  
						GlobalState.paused = true;
						
						htcDevice = new HtcIrDevice(this);
						}
			}
		}

		System.out.println("ON CREATE3");
		if(irMode ==0){ irMode = appInfo.getInt("IRFOUND", 1); }
		if (lastVersion == 0) {
			rotateMode=2;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		int orientationCurrent = getResources().getConfiguration().orientation;
		screenHeightMm = (int) ((screenHeight / metrics.densityDpi) * 25.4);
		screenWidthMm = (int) ((screenWidth / metrics.densityDpi) * 25.4);

		if (screenHeightMm > screenWidthMm) {
			int temp = screenHeightMm;
			screenHeightMm = screenWidthMm;
			screenWidthMm = temp;
		}
		
		screenScale = (double) screenWidth/(double)screenHeight;

		if(screenScale < 1 && screenScale > 0.98d){
			screenScale = 1.01;
		}
		System.out.println(" screenratio screenratio screenratio screenratio==="+screenScale+" multiWindow="+isMultiWindow);
		leftColumnWidth = 0.17 *(double)screenWidth;
		rightColumnWidth = 0.2 *(double)screenWidth;
		if(screenScale < 1){
			leftColumnWidth = 0.35 *(double)screenWidth;
			rightColumnWidth = 0.35 *(double)screenWidth;
		}
		
		deviceId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			hasBluetoothLe = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE);
			currentVersion = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			packageName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		resourcePath = getFilesDir().getPath().replace("files", "");
		
		if(DialogStore.tags ==null){
			new DialogStore().loadDialogs(thisActivity, thisContext);
		}
		
		if (lastVersion == 0) {
			rotateMode=2;
			if(screenHeightMm <70){
				rotateMode=1;
			}
			SharedPreferences.Editor editor = appInfo.edit();
			editor.putInt("ROTATE",rotateMode); 
			editor.commit(); 
		}
		
		System.out.println("ON CREATE4");
		int ort = getRequestedOrientation();
		int currentort = orientationCurrent;
		
		System.out.println("AKK currort=="+ currentort +" screenratio"+screenScale+" ort="+orientationMode  
			 +"ortset=="+rotateMode +"  requestedOrt"+ort );
		boolean doRecreate = false;
		
	    activityRecreating=true;
		if(ort== -1 || ort== 2){ort = 0;}
		if(ort== 7 || ort== 9){ort = 1;}
		if(ort== 6 || ort== 8){ort = 2;}
		if(ort != rotateMode  && rotateMode == 0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
		if(ort != rotateMode  && rotateMode == 1){
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		    System.out.println("AKK CHANGING to PORTRAIT AT START PAUSE=="+	paused);
			if(currentort!=rotateMode){doRecreate   = true;}	
		}
		if(ort != rotateMode   && rotateMode == 2){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			if(currentort!=rotateMode){doRecreate   = true;	} 
		System.out.println("AKK CHANGING to LANDSCAPE AT START PAUSE=="+	paused); 
		}
		
		System.out.println("AKK ANDROIDv=="+	Build.VERSION.CODENAME +" android version="+sdkVersion+" roast="+doRecreate+" activityRecreating="+activityRecreating); 
		if(doRecreate){
			   	activityRecreating=true;
			   	System.out.println("AKK recreate 502");
		}else{ 
		 	activityRecreating=false;
		}
		
		activityActive = false;      
		System.out.println("AKK recreate 503");
	    GlobalState.counter = 2;
	    busyState = 0;
		
	    if(popupWindow !=null  && popupWindow.isShowing()){
       	 popupWindow.dismiss(); 
       	 System.out.println("DIMISS==508");
	    }
	    
		setContentView(R.layout.main);  
		
		WifiManager wifiMan = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiMan != null) {
			wifiLock = wifiMan.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,
					"mywlock");
			if (!wifiLock.isHeld()){
				wifiLock.acquire();
				wifiWasOn = wifiMan.isWifiEnabled();
			} 
			mcLock = wifiMan.createMulticastLock("mylock");
			if(!mcLock.isHeld()) {
				mcLock.acquire();
			}
		}

		if(eulaOK ==null){
			eulaOK =  new UserInfoReader().extractValue(thisActivity,  "EULA", "NOMODEL");
			if(eulaOK ==null){
				resizeLogos = 1;
				lastVersion = 0;
				firstInAll = true;
			}
		}
		
		System.out.println("EULAOK="+eulaOK);
		
		if(currentVersion > lastVersion & lastVersion !=0){
			DatabaseHelper nwpf = new DatabaseHelper(
					getBaseContext(), "products_found", null, 1);

			List<String> columnsPF = new ColumnLister().getColumnNames(	thisActivity, thisContext, "productsfound", nwpf);
			
			if(columnsPF !=null){
				if(columnsPF.contains("serials")==false){
					 nwpf.getWritableDatabase().execSQL( "ALTER TABLE \"main\".\"productsfound\" ADD COLUMN \"serials\" TEXT"); 
				}
				if(columnsPF.contains("controlurls")==false){
					 nwpf.getWritableDatabase().execSQL( "ALTER TABLE \"main\".\"productsfound\" ADD COLUMN \"controlurls\" TEXT"); 
				}
				if(columnsPF.contains("username")==false){
					 nwpf.getWritableDatabase().execSQL( "ALTER TABLE \"main\".\"productsfound\" ADD COLUMN \"username\" TEXT"); 
				}
				if(columnsPF.contains("password")==false){
					 nwpf.getWritableDatabase().execSQL( "ALTER TABLE \"main\".\"productsfound\" ADD COLUMN \"password\" TEXT"); 
				}
				nwpf.getWritableDatabase().execSQL( "DELETE from \"main\".\"productsfound\" WHERE type=\"NOTFOUND\"");
				nwpf = new DatabaseHelper(thisContext, "settings", null, 1);
				nwpf.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS avrinputs ('avrmodel' TEXT,'command' TEXT,'defaultlabel' TEXT,'userlabel' TEXT,'assignedto' TEXT,'sendpoweron' TEXT,'macro' TEXT,'prodorder' INTEGER,'bgcolour' TEXT,'selectedcolour' TEXT);"); 
			}
			nwpf.close();
		} 
		System.out.println("ON CREATE5"); 
		System.out.println("BILLINGNEW==590+TRIALVERSION=="+ trialVersion);
			if(installTimeString ==null){
				installTimeString = appInfo.getString("INSTALLTIME", null);
				System.out.println("installti=="+installTimeString);
				if(installTimeString !=null){ 
					 installTime = Long.parseLong(installTimeString);
				}else{
					installTime = new Date().getTime();
					firstInAll = true;
				} 
			}
			 
			System.out.println("ON CREATE5.5+ BILLINGNEW== trial="+trialVersion);
			Boolean startBill;
			if (!packageName.contains("trial") && trialVersion !=0){
				startBill = true;
				trialVersion = 0;
				SharedPreferences.Editor editor = appInfo.edit();
				editor.putInt("TRIALVERSION",  trialVersion); 
				editor.commit(); 
			}else{
				startBill = checkBilling;
			}
			if(forceTrial){
				trialVersion = 999;
			}
			if(trialVersion > 99  ){   
				// trial period measured from the install time
				long trialLimit = installTime + 602399994L;
			if(packageName.contains("test")){
					trialLimit = installTime + 172800000L;
			}
			long now = new Date().getTime();
			if (now > (  trialLimit  )  || now < 1376980508728L || now <  (installTime  - 602399994L)) {
						trialVersion = 999; 
						SharedPreferences.Editor editor = appInfo.edit();
						editor.putInt("TRIALVERSION",  trialVersion); 
						editor.commit(); 
				} 
			
			System.out.println("ON CREATE6 BLANK ARRAY=="+ blankRows.size());
				if(	 (new Date().getTime() > (  trialLimit  ))||(
							trialVersion  ==  999  	)){
					checkBilling = true;
				}
			}
			
			System.out.println("BILLING==lastLicenceCheck="+lastLicenceCheck);
			if(startBill ==false && checkBilling ==false && trialVersion ==0 && lastLicenceCheck !=0){
				long now = new Date().getTime();
				int days = (int) ((now-lastLicenceCheck) / 86057142);
				if(days >7){
					checkBilling = true;
				}
				System.out.println("BILLING==days since last check="+days);
			}
			System.out.println("BILLING==checkBilling="+checkBilling);
			if(checkBilling){
				System.out.println("ON CREATE7==BILLING==+TRIAL exp checking billing");
				new BillingManager(this, this, false);
			}

		
		if(packageName.equals("com.ixveren.myav")){
			// replace with the app's own licensing salt
			byte SALT[] =  new byte[]{
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			  String BASE64_PUBLIC_KEY = new PublicKeyProvider().getPublicKey(thisActivity);
			  LicenseChecker mChecker = 
					  new LicenseChecker(this,  new com.google.android.vending.licensing.n(
							  this, new AESObfuscator(
									  SALT , getPackageName(), deviceId)),
									  BASE64_PUBLIC_KEY);
			new Thread(new LicenseCheckRunnable(this,mChecker)).start();
		}
		

		System.out.println("STARTUP==blankarray size==="+blankRows.size()+ " EULAOK=="+eulaOK);
		if(blankRows.size() >=250 && eulaOK !=null){
			RelativeLayout mainRLayout = (RelativeLayout) thisActivity.findViewById(R.id.main);
			if(mainRLayout !=null){
				mainRLayout.removeAllViewsInLayout();
				mainRLayout.removeAllViews();
			}
			GlobalState.counter = 11;
			if(  currentLayout !=999	){
				new ScreenLayout().resizeLayout(thisActivity, thisContext, currentLayout, 0);
			}else{ 
				new DeviceListBuilder().addDevicePanel(thisActivity, thisContext,  mainRLayout,  currentProfile	);
			} 
		}else{
		
		for(int i=0; i < 300;i++){
			blankRows.add(null);
		}

		deviceIps = Collections.synchronizedList( new ArrayList<String>(blankRows));
		ipList = deviceIps; // the manual add looks up the device addresses as ipList
		deviceMacs = Collections.synchronizedList( new ArrayList<String>(blankRows));
		xmlUrls = Collections.synchronizedList( new ArrayList<String>(blankRows));
		modelNames = Collections.synchronizedList( new ArrayList<String>(blankRows));
		deviceTypes = Collections.synchronizedList( new ArrayList<String>(blankRows));
		iconUrls = Collections.synchronizedList( new ArrayList<String>(blankRows));
		deviceMakes = Collections.synchronizedList( new ArrayList<String>(blankRows));
		productImages = Collections.synchronizedList( new ArrayList<String>(blankRows));
		modelNumbers = Collections.synchronizedList( new ArrayList<String>(blankRows));
		friendlyNames = Collections.synchronizedList( new ArrayList<String>(blankRows));
		upnpTransports = Collections.synchronizedList( new ArrayList<String>(blankRows));
		upnpServers = Collections.synchronizedList( new ArrayList<String>(blankRows));
		foundMakes = Collections.synchronizedList( new ArrayList<String>(blankRows));
		devicePositions = Collections.synchronizedList( new ArrayList<String>(blankRows));
		updateTimes = Collections.synchronizedList( new ArrayList<String>(blankRows));
		foundModels = Collections.synchronizedList( new ArrayList<String>(blankRows));
		fixedFlags = new ArrayList<String>(blankRows); 
		productSerials = new ArrayList<String>(blankRows);
		irPowerOns = new ArrayList<String>(blankRows);
		wolCommands = new ArrayList<String>(blankRows);
		powerOnDevices = Collections.synchronizedList( new ArrayList<String>(blankRows)); 
		controlUrls = Collections.synchronizedList( new ArrayList<String>(blankRows)); 
		productNotes = Collections.synchronizedList( new ArrayList<String>(blankRows)); 
		usernames = Collections.synchronizedList( new ArrayList<String>(blankRows)); 
		passwords = Collections.synchronizedList( new ArrayList<String>(blankRows)); 
		serials = Collections.synchronizedList( new ArrayList<String>(blankRows)); 
		productGroups = Collections.synchronizedList( new ArrayList<String>(blankRows)); 
		productProfiles = Collections.synchronizedList( new ArrayList<String>(blankRows)); 
		productTimes = Collections.synchronizedList( new ArrayList<String>(blankRows)); 
		productStates = Collections.synchronizedList( new ArrayList<String>(blankRows)); 
		deviceConnected = Collections.synchronizedList( new ArrayList<String>(blankRows));
		deviceDetails = Collections.synchronizedList( new ArrayList<String>(blankRows));
		deviceExtraA = Collections.synchronizedList( new ArrayList<String>(blankRows));
		deviceExtraB = Collections.synchronizedList( new ArrayList<String>(blankRows));
		deviceTags = Collections.synchronizedList( new ArrayList<String>(blankRows));
		hostNames = Collections.synchronizedList( new ArrayList<String>(blankRows));
		applicationUrls = Collections.synchronizedList( new ArrayList<String>(blankRows));
		productNumbers = Collections.synchronizedList( new ArrayList<String>(blankRows));
		probedFlags = Collections.synchronizedList( new ArrayList<String>(blankRows));
		profileConnectPorts = Collections.synchronizedList( new ArrayList<String>(blankRows));
		resolvedNames = Collections.synchronizedList( new ArrayList<String>(blankRows));
		roomNames = Collections.synchronizedList( new ArrayList<String>(blankRows));
		System.out.println("STARTUP==PFmacs size==="+deviceMacs.size()+ " EULAOK=="+eulaOK);
		SharedPreferences userInfo = getSharedPreferences("UserInfo", 0);
		nonUpnpMacs = userInfo.getString("NONUPNPMACS", "");
		resizeLogos = userInfo.getInt("RESIZELOGOS",1);
		resizeChanLogos = userInfo.getInt("RESIZECHANLOGOS",1);
		chanDbFound = userInfo.getInt("CHANDBFOUND",0);
		countryCode = userInfo.getString("COUNTRYCODE","");
		String maxProfiles = userInfo.getString("PROFILELIST", null);
		if(maxProfiles ==null){
				maxProfiles = "";
				profileNames.add("UNUSED");
				profileNames.add("Room1");
				profileNames.add("Room2");
				profileNames.add("Room3");
				profileNames.add("Room4");
				profileNames.add("Room5");
				profileNames.add("Room6");
				profileNames.add("Room7");
				profileNames.add("Room8");
				profileNames.add("Room9");
				int size = profileNames.size();
				for(int i=0;i<size;i++){
					maxProfiles +=  profileNames.get(i);
					if(i ==size){break;}
					maxProfiles +=  "----";
				} 

				SharedPreferences.Editor editor = userInfo.edit();
				editor.putString("PROFILELIST",  maxProfiles); 
				editor.commit();
			}else{
				String[]arr= maxProfiles.split("----");
				for(int i=0;i<arr.length;i++){
					profileNames.add(arr[i]);
				}
			}
		

		SharedPreferences.Editor editor = userInfo.edit();
		editor.putInt("LASTVERSION",  currentVersion); 
		editor.commit();

		
		if(dotMatrixFont == null){
		dotMatrixFont = Typeface.createFromAsset(getAssets(),
				"dotmatrix3.ttf");

		mainFont = Typeface.createFromAsset(getAssets(),
				"smart.ttf");
		}
		
		screenDensity = metrics.density;
		fontSizePx = (int) (  ((double)screenHeight) * 0.1d);

			WifiManager mWifiManager = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (mWifiManager != null) {
				WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
				wifiRssi = connectionInfo.getRssi();
				wifiLinkSpeed = connectionInfo.getLinkSpeed();
				deviceMac = connectionInfo.getMacAddress();
				System.out.println("macaddy=" + deviceMac);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Enumeration<NetworkInterface> networkInterfaces = null;
					try {
						networkInterfaces = NetworkInterface
								.getNetworkInterfaces();
					} catch (SocketException e2) {
						e2.printStackTrace();
					}
					while (networkInterfaces.hasMoreElements()) {
						NetworkInterface networkInterface = networkInterfaces
								.nextElement();
						if (networkInterface.getName().equalsIgnoreCase(
								"wlan0")) {
							try {
								byte[] hardwareAddress = networkInterface
										.getHardwareAddress();
								if (hardwareAddress != null) {
									String[] hexadecimal = new String[hardwareAddress.length];
									for (int i = 0; i < hardwareAddress.length; i++) {
										hexadecimal[i] = String
												.format("%02x",
														hardwareAddress[i]);
									}
									StringBuilder woo2 = new StringBuilder(18);
									for (String s : hexadecimal) {
										if (woo2.length() > 0)
											woo2.append(':');

										woo2.append(s);
									}
									System.out.println("macaddy=" + woo2.toString());
									deviceMac = woo2.toString();
								}
							} catch (SocketException e) {
								e.printStackTrace();
							}

						}
					}
				}

				localIp = getLocalIpAddress();
				int i = localIp.lastIndexOf(".");
				String subn = localIp.substring(0, i + 1);
				subnetPrefix = subn;
				deviceName = Build.MODEL;
				deviceSerial = Build.SERIAL;
				
				System.out.println("filepath="+resourcePath+" Android Version="+sdkVersion+" Screen heightmm:"+screenHeightMm+" Screen widthmm:"+screenWidthMm+" Screen ratio:"+screenScale+" Cver=:"+currentVersion +" Lstver=:"+lastVersion+" pname="+packageName+" devicemac="+deviceMac +"wifion="+wifiWasOn+ " devicevendor="+deviceBrand +" devicemake="+deviceManufacturer+"deviceserial="+deviceSerial);

			}
			System.out.println("ON CREATE8");
		  
		if(eulaOK ==null){
			busyState = 1;  
			resizeLogos = 1;
			lastVersion = 0;
			firstInAll = true;
			runOnUiThread(new EulaDialogRunnable(this));
		}

		startupTime = new Date().getTime();
		startupStage = 1; 
		initialXmlCheck = 0;
		GlobalState.counter = 10;
		System.out.println("STARTUP== PRE THREAD");  
		new StartupThread(this).start(); 
		}

		System.out.println("STARTUP==ON CREATE END"); 
		activityActive = true;
		
		}

	@Override
	protected void onDestroy() { 
		super.onDestroy();
		
		if(TrialDialog.popup !=null){
			TrialDialog.popup.dismiss();
			TrialDialog.popup = null;
		}
		
		if(Build.VERSION.SDK_INT >= 24) {
			isMultiWindow = isInMultiWindowMode() ;
			if(isMultiWindow){
				activityRecreating = true; 
				}
			System.out.println("APPSTATE==ON DESTROY multiWindow=="+ isMultiWindow);
		}
			
		System.out.println("APPSTATE==ON DESTROY recreating=="+ activityRecreating);
		if(activityRecreating){
			RelativeLayout mainRLayout = (RelativeLayout) thisActivity.findViewById(R.id.main);
			if(mainRLayout !=null){
				mainRLayout.removeAllViews();
				mainRLayout.removeAllViewsInLayout(); 
			}
			wasActivityRecreated = true;
		}
		if(activityRecreating ==false){
			 endEverything(thisActivity, thisContext);
		 }else{
			 wasActivityRecreated = true;
		 }
		}

	@Override
    public boolean onKeyDown(int keyCode,    KeyEvent event) {
		System.out.println("KEY="+event.getKeyCode()+" char "+event.getUnicodeChar()+" layout="+currentLayout+" ACTION="+event.getNumber());
		if(event ==null ||  event.getKeyCode() ==59){
			return true;
		}
		int codey = event.getUnicodeChar();
		
		long now = new Date().getTime();
		int keyPress = event.getKeyCode();
		if(keyPress ==4  ){ //BACK PRESSED
			RelativeLayout mainRLayout = (RelativeLayout) findViewById(R.id.main);
			boolean close0 = false;
			if(mainRLayout !=null){
				if(mainRLayout.findViewById(199998) !=null){
					mainRLayout.removeView(findViewById(199998));
					mainRLayout.removeView(findViewById(199999));
					close0 = true;
				}else{
					mainRLayout.removeView(findViewById(50005));
				}
			}
			if((popupWindow !=null  && popupWindow.isShowing()) || close0 ==true) {
				if(popupWindow !=null){
					popupWindow.dismiss();
					System.out.println("DIMISS==5924");
				}
			}else{
				System.out.println("CURRLAYER="+ currentLayer);
				if( currentLayer <=0){
				if(now - lastBackPressTime < 2000)
				{
					discoveryState = 1;
					GlobalState.counter =1;
					SharedPreferences.Editor editor = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
					editor.putString("LASTTIME", (new Date().getTime())+"");
					if(irMode ==2){
						editor.putInt("IRFOUND", 2);
					}
					editor.commit();
					endEverything(thisActivity, thisContext);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					finish();
					System.exit(0);
				}
				lastBackPressTime = now;
				busyState=0;
				Toast.makeText(getApplicationContext(), "Press back again to exit", Toast.LENGTH_SHORT).show();
				dlnaRefresh = true;
			}
				System.out.println("CFOLDEP="+dlnaFolderIndex);
				if( currentLayer >=1  && dlnaFolderIndex <=0){
				backMode = 3;	
				RelativeLayout menuLayout = (RelativeLayout) findViewById(R.id.main);
				boolean bomb = false;
				if(menuLayout !=null){
					int topID=0;
					int childcount = menuLayout.getChildCount();
					if(childcount > 0){
						topID = menuLayout.getChildAt(0).getId(); 
					}
					System.out.println("firstChildID"+topID);
					int dev = currentLayout;
					if (currentLayout>= 20){
						dev = 999;
					} 
					if(topID ==50051 ){
						currentLayer=currentLayer-2;
						new SettingsMenu().show(	thisActivity,thisContext,dev,selectedCommand);
						bomb = false;
					}else{
						bomb = true;
					}
					if(topID ==50058 ){
						currentLayer=currentLayer-2;
						deviceTiles = null;
						 new DeviceScreenBuilder().buildScreen(	thisActivity, thisContext, selectedDevice);
						bomb = false;
					}
					if(topID ==50052 ){
						currentLayer=currentLayer-2;
						 new DeviceScreenBuilder().buildScreen(	thisActivity, thisContext, selectedDevice);
						bomb = false;
					}
					if(topID ==50054 || topID ==50056){
						if(GlobalState.connected) {
							currentLayer--;
							new DeviceScreenBuilder().buildScreen(thisActivity, thisContext, selectedDevice);
						} else {
							currentLayer = currentLayer-2;
							new MenuScreen().showMenu(thisActivity, thisContext, null);
						}
						bomb = false;
					}
				}else{
					bomb = true;
				}
				// otherwise go back to the device list
				if(bomb ==true){
						new DeviceSwitcher().switchDevice(thisActivity,  thisContext, 0);
				}
			} else 
			if( currentLayer >=1 && dlnaFolderIndex >0){
				dlnaFolderIndex--;
				currentFolder = DlnTrLst[dlnaFolderIndex];
					
				if(devices[currentLayout][17].contains("DLNA")){
					ArrayList<List<String>> currentRows = new  ChannelRowFinder().findRows("["+	 currentFolder+"]");
					if(screenScale < 1){ 
						android.support.v4.view.ViewPager fill = (android.support.v4.view.ViewPager) thisActivity.findViewById(50109);
						if(fill !=null && fill.getChildCount() >1 ){
							fill.setCurrentItem(0);
						}
					}
		    		new GridController().loadItems(thisActivity, thisContext, dlnaFolderIndex, currentRows);
				}else{
				String num = dlnaFolderIndex+""; 
				if(num.length() ==1){ num = "0" + num; }
				selectedPage = 1;
				
				GridLayout mainLinearLayout = (GridLayout) findViewById(50100);
				if(mainLinearLayout !=null){
					mainLinearLayout.removeAllViewsInLayout(); 
					}
				if(screenScale < 1){ 
					android.support.v4.view.ViewPager fill = (android.support.v4.view.ViewPager) findViewById(50109);
					if(fill !=null){
						fill.setCurrentItem(0);
					}
				}
				
				int modelNo = 9999; 
				if(devices[currentLayout][7] !=null ){
					modelNo = Integer.parseInt(devices[currentLayout][7]);
				}
				if(devices[currentLayout][0].equals("ONKYO") 
						|| devices[currentLayout][0].equals("INTEGRA")
						|| devices[currentLayout][0].equals("PIONEER") && modelNo >= 2016 
						){
					if(lastCommandText.substring(2, 3).equals("2")){
			    		CommandDispatcher3.dispatch(thisActivity, 
								this, 
			    				devices[currentLayout][5]	+ "NTCRETURN"+ devices[currentLayout][6], 
			    				currentLayout, 
			    				"NTCRETURN", 9999, null, null);
						try {
							Thread.sleep(850);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
			    	}
		    		CommandDispatcher3.dispatch(thisActivity,
		    				this, 
		    				devices[currentLayout][5]	+ "NTCRETURN"+ devices[currentLayout][6], 
		    				currentLayout, 
		    				"NTCRETURN", 9999, null, null);
				}
				if(devices[currentLayout][0].equals("DENON") 
						|| devices[currentLayout][0].equals("MARANTZ")){
					selectedPage=2;
					NetAudioState nat = new NetAudioState();
					nat.startPoll(thisActivity, thisContext, currentLayout, 0, "MOVEBACK", "");
					new HttpRequestTask().execute(
							new String[]{"http://"+devices[currentLayout][3]
							+"/goform/formiPhoneAppNetAudioCommand.xml?CurLeft","",""});
					selectedPage=2;
					ScrollView mainScrollView = (ScrollView) findViewById(50103);
					if(mainScrollView !=null){
						 mainScrollView.removeAllViews();
					}
					GridLayout mainLinearLayout2 = new GridLayout(this);
					mainLinearLayout2.setId(50100);
					mainLinearLayout2.setOrientation(GridLayout.VERTICAL);
					TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
					mainLinearLayout2.setLayoutParams(params);
					mainScrollView.addView(mainLinearLayout2);
			        selectedPage=1;
					new NetAudioController().startCommand(thisActivity, thisContext,currentLayout, devices[currentLayout][17], "0");
				}
				}
			}
		  }
		}else{
			
			if(keyPress ==24 || keyPress ==25){
			String command = "";
				if(keyPress == 24){
					command = "VOLUP";
				}
				if(keyPress == 25){
					command = "VOLDOWN";
				}
				int dev = mainDevice;
				if(mainDevice ==999){
					dev = tvDevice;
				}
				
				if(dev !=999){
					loop:for(int i=0; i < 400;i++){
						String cmdnames = buttons[dev][2][i];
						if(cmdnames  ==null){break loop;}
						else if(cmdnames.equals(command)){
							String command2 = buttons[dev][0][i];
							String crespDk = buttons[dev][1][i];
							String bleCode = buttons[dev][7][i];
							if(command2 !=null && command2.length() >0 ){
								if(devices[dev][55] !=null){
									new RemoteCommand().send(thisActivity, thisContext, dev, i, command2, null);
								}else{
									CommandDispatcher3.dispatch(thisActivity, this, devices[dev][5]+command2+devices[dev][6], dev, command2, i, null, null);
								}
							 lastKeyTime =now;
							}
							break loop;
						}
					}
				}			
			}else{//NORMAL KEY PRESS
			System.out.println("codey==KEYPRESS="+codey);

			loop:for(int i=0; i < 400;i++){
				if(currentLayout ==999){return true;}
				if(buttons[currentLayout][2][i]  ==null){break loop;}
				if(	(codey == 10 && buttons[currentLayout][2][i].equals("KEYBOARDENTER")  )
					||(codey == 0  && buttons[currentLayout][2][i].equals("KEYBOARDDELETE")  )
						){
					String command = buttons[currentLayout][0][i];
					// Backspace drops the last typed character. A TV whose input takes the whole
					// text (Samsung's SendInputString) gets what is left as <currentkeyboardtext>.
					if(keyPress == 67 && currentText != null && currentText.length() > 0){
						currentText = currentText.substring(0, currentText.length() - 1);
					}
					command = command.replace("<currentkeyboardtext>", currentText == null ? "" : currentText);
					String crespDk = buttons[currentLayout][1][i];
					String bleCode = buttons[currentLayout][7][i];
					if(devices[currentLayout][55] !=null){
						new RemoteCommand().send(thisActivity, thisContext, currentLayout, i, command, null);
					} else {
						CommandDispatcher3.dispatch(thisActivity, this, devices[currentLayout][5] + command + devices[currentLayout][6], currentLayout, command, i, null, null);
					}
				return true;
				}else
				if(buttons[currentLayout][2][i].equals("$ATOZ")
  						&& now - lastKeyTime > 150 ){//debounce keyboard
					int charNum = codey;
					if(keyPress ==67){
						charNum = 8; // backspace
					}
					String keyChar = ""+ (char) charNum;
  		
  					String command = buttons[currentLayout][0][i];
  					String crespDk = buttons[currentLayout][1][i];
  					String bleCode = buttons[currentLayout][7][i];
  					
  					if(crespDk !=null){
	  					if(crespDk.contains("CAPS") ){
	  						keyChar = keyChar.toUpperCase(Locale.US);
	  					}
  					}
 				 	if(crespDk !=null){
	  					if(crespDk.contains("TOHEX") ){
	  						keyChar = Integer.toHexString(codey);
	  					}
  					}
  					if(bleCode !=null){
	  					if(bleCode.contains("REPALL")){
	  						String[] sections = (bleCode.split("!"));
	  						for(int ik=0;ik<sections.length;ik++){
	  	  						if(sections[ik].contains("REPALL")){
	  	  							sections[ik] = sections[ik].replace("REPALL", "");
	  	  							String[] ranges = sections[ik].split("%@");
										  if(keyChar.equals(ranges[0])){  	
											  command = ranges[1];
										  }
										}
								}
	  					}
  					}
 					if(bleCode !=null){
	  					if(bleCode.contains("REPLACE")){
	  						String[] sections = (bleCode.split("!"));
	  						for(int ik=0;ik<sections.length;ik++){
	  	  						if(sections[ik].contains("REPLACE")){
	  	  							sections[ik] = sections[ik].replace("REPLACE", "");
	  	  							String[] ranges = sections[ik].split("%@");
										  keyChar = keyChar.replace(ranges[0],ranges[1]);
										}
								}
	  					}
  					}
    					   
	  					System.out.println("codey=="+	command +" reply"+crespDk+" KEYPRESS="+codey+" KEEY="+ charNum+" KEYCHAR" +keyChar);
  	
  				 command= command.replace("<atoz>", keyChar);
  				 command= command.replace("<tocharnum>", charNum + "");
  				 command= command.replace("<currentkeyboardtext>", currentText + "");
  
  				 currentText = currentText + keyChar;
						if(		command !=null 
								&& command.length() >0  ){ 
							if(devices[currentLayout][55] !=null){
								new RemoteCommand().send(thisActivity, thisContext, currentLayout, i, command, null);
								}else{
									CommandDispatcher3.dispatch(thisActivity, this, devices[currentLayout][5]+command+devices[currentLayout][6], currentLayout, command, i, null, null);
	  				}
	  				 lastKeyTime =now;
	  				}
  					
  					return true;
  				}
				}
			}
		}
		return true;
	}

	@Override
	protected  void onPause() {
		if(popupWindow !=null  && popupWindow.isShowing()) {
			popupWindow.dismiss();
			System.out.println("DIMISS==9244");
		}
		super.onPause();
		System.out.println("APPSTATE==ON PAUSE");
		activityActive = false;
		paused = true;
		streamReading = 0;
		discoveryState = 1;
		listening = false;
		QuestionAsker.enabled = false;

		loop:for (int i = 0; i < 20; i++) {
			if(devices[i][1] ==null){break;}
			loop2:for (int j = 0; j < 400; j++) {
				if(buttons[i][2][j] ==null){break loop2;}
				else if(buttons[i][2][j].equals("ONPAUSE")){
					new RemoteCommand().send(thisActivity, thisContext, i, j, null, null);
					System.out.println("UDP==ONPAUSE");
					if(buttons[i][1][j] !=null && buttons[i][1][j].contains("CLEARQUESTIONS")){
						GlobalState.responseBuffers[i] = null;
						devices[i][54] = null;
						devices[i][53] = null;
						for(int t=61;t<70;t++){
						 devices[i][t] = null;
						}
						if(deviceUdpSockets[i] !=null){
						 deviceUdpSockets[i].close();
						 deviceUdpSockets[i] = null;
						}
						if(udpSockets[i] !=null){udpSockets[i].close(); }
						if(udpSockets[i+20] !=null){udpSockets[i+20].close(); }
						if(udpSockets[i+40] !=null){udpSockets[i+40].close(); }
						udpSockets[i] = null;
						udpSockets[i+20] = null;
						udpSockets[i+40] = null;
						
						loop3:for (int c = 0; c <20; c++) {
							if(	entries[i][c][7] !=null){
								System.out.println("UDP==ONPAUSE CLEARING q7="+ entries[i][c][7]+" 2="+entries[i][c][2] +" 12="+entries[i][c][12]);
								entries[i][c][6] = null;
								entries[i][c][5] = "0";
								entries[i][c][13] = "";
								entries[i][c][12] = entries[i][c][16];
							}else{break loop3;}
						}
					}
				}
				
			} 
		}

		MyAVrunninglistener.onActivityPaused();
	}

	@Override
	protected  void onResume() {
		super.onResume();

		System.out.println("ON Resume "+ searchTimeout);
		
		paused = false;
		MyAVrunninglistener.onActivityResumed();
		activityActive = true;
		busyState = 0;
		listening = true;
		
		QuestionAsker.enabled = true;
		TransInfo.transportPolling = true; // back in front: the app's own transport monitor runs the queue
		if(GlobalState.counter !=1 && QuestionAsker.running ==false){
			new QuestionAsker().ask(thisActivity,thisContext);
		}
		
		if(GlobalState.counter !=1 && SsdpSearcher.searching ==false ){
			new SsdpSearcher().startSearch(thisActivity, thisContext);
		}
	}

	@Override
	protected void onStart() {
		super.onStart(); 
		
		System.out.println("APPSTATE==ON START==ort="+orientationMode+" acRecr="+activityRecreating+" wasActRecreating="+wasActivityRecreated);
		paused = false;
		startupTime = new Date().getTime();
		discoveryState = 0;
		listening = true;
		QuestionAsker.enabled = true;
		if(scanTimeout !=999 && activityRecreating ==false && wasActivityRecreated ==false){
			if (Build.VERSION.SDK_INT >= 26) {
				thisContext.startForegroundService(new Intent(thisContext,  MdnsListener.class));
			} else {
				thisContext.startService(new Intent(thisContext,  MdnsListener.class));
			}
		}
		
		if(wasActivityRecreated){
			wasActivityRecreated = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("APPSTATE==ON STOP"); 
		activityActive = false;
		if(popupWindow !=null  && popupWindow.isShowing()) {
			popupWindow.dismiss();
			System.out.println("DIMISS==9257");
		}
		MyAVrunninglistener.onActivityPaused();
		if (playState.equals("PLAYING") && !playlist.isEmpty()) { // the renderer plays the queue on: TransInfo moves it on
			TransInfo.transportPolling = false;
			Intent queue = new Intent(thisContext, TransInfo.class).putExtra("nowplaying", playlist).putExtra("nowplayingint", currentTrack)
					.putExtra("mediaRendererIP", transportControlUrl).putExtra("expectedtransportstate", playState);
			if (Build.VERSION.SDK_INT >= 26) thisContext.startForegroundService(queue); else thisContext.startService(queue);
		}
		System.out.println("ON STOP post update"); 
	}

	public void loadProductsFound() {
		SQLiteOpenHelper helper = new DatabaseHelper(getBaseContext(), "products_found", null, 1);
		Cursor cursor = helper.getReadableDatabase()
				.rawQuery("SELECT _id,uuid,ip,xmlurl,type,modelname,make,friendlyname,modelnumber,iconurl,mac,upnptransport,upnpserver,foundmake,foundmodel,profilenumber,updatetime,isfixed,irpoweron,wol,powerondevice,serials,controlurls,username,password FROM productsfound",
						null);
		int count = cursor.getCount();
		System.out.println("UPDATEPF==load product found dk==" + count);
		if (count > 0 && cursor != null) {
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				String uuid = cursor.getString(1);
				productsFound.add(uuid);
				String ip = cursor.getString(2);
				String type = cursor.getString(4);
				String modelName = cursor.getString(5);
				String isFixed = cursor.getString(17);
				fixedFlags.set(i, isFixed);
				if (isFixed != null) {
					deviceIps.set(i, ip);
				} else {
					deviceIps.set(i, null);
				}
				xmlUrls.set(i, cursor.getString(3));
				deviceTypes.set(i, type);
				modelNames.set(i, modelName);
				deviceMakes.set(i, cursor.getString(6));
				friendlyNames.set(i, cursor.getString(7));
				modelNumbers.set(i, cursor.getString(8));
				iconUrls.set(i, cursor.getString(9));
				deviceMacs.set(i, cursor.getString(10));
				upnpTransports.set(i, cursor.getString(11));
				String upnpServer = cursor.getString(12);
				upnpServers.set(i, upnpServer);
				foundMakes.set(i, cursor.getString(13));
				foundModels.set(i, cursor.getString(14));
				devicePositions.set(i, cursor.getString(15));
				updateTimes.set(i, cursor.getString(16));
				irPowerOns.set(i, cursor.getString(18));
				String wol = cursor.getString(19);
				powerOnDevices.set(i, cursor.getString(20));
				serials.set(i, cursor.getString(21));
				controlUrls.set(i, cursor.getString(22));
				usernames.set(i, cursor.getString(23));
				passwords.set(i, cursor.getString(24));
				if (wol != null && wol.startsWith("START")) {
					new WolHelper();
					WolHelper.wakeOnLan(thisActivity, thisContext, wol, 7, null, i);
				}
				wolCommands.set(i, wol);
			}
		}
		cursor.close();
		helper.close();
		int nullFixed = Collections.frequency(irPowerOns, null);
		if (irPowerOns.size() - nullFixed > 0) {
			irAvailable = true;
		}
		int nullWol = Collections.frequency(wolCommands, null);
		if (wolCommands.size() - nullWol > 0) {
			hasWolCommands = true;
		}
	}

	public static boolean isInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static void showToast(Activity activity, Context context, String message, Boolean flag) {
		if (activity != null) {
			new ToastHelper().showToast(activity, context, message, flag);
		}
	}

	public static void showStatus(String text, String colour, int viewId, float alpha, boolean blinker, int beep) {
		Bundle bundle = new Bundle();
		bundle.putString("text", text);
		bundle.putString("colour", colour);
		bundle.putInt("viewID", viewId);
		bundle.putFloat("alpha", alpha);
		bundle.putBoolean("blinker", blinker);
		bundle.putInt("beep", beep);
		Message message = new Message();
		message.setData(bundle);
		messageHandler.sendMessage(message);
	}

	public static void startMulticastReader(int currentLayout){
		if(devices[currentLayout][2] !=null){
			new UdpSocketReader(currentLayout).start();
		}
	}

	public static void startUdpReader(int currentLayout, int port, int listenType){
			new UdpBufferReceiver(currentLayout, port, listenType).start();
	}

	public static void startTcpReader(int currentLayout){
		if(devices[currentLayout][2] !=null){
			new SocketStreamReader(currentLayout).start();
		}
	}

	public static void sendHttp(String url, String data, String headers, int currentLayout, int timeout, List<NameValuePair> nvPairs) {  
		String remainingHeaders = headers;
		if (url != null && !url.startsWith("http://NOCODE")) {
			url = url.replace(":80/", "/");
			try {

				HttpClient httpClient;
				if (timeout == 0) {
					httpClient = new DefaultHttpClient();
				} else {
					BasicHttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setSoTimeout(httpParameters, timeout);
					httpClient = new DefaultHttpClient(httpParameters);
				}

				HttpPost httpUrlRequestPost = new HttpPost(url);

				String SEPARATORd = ",@";
				boolean saveHeaders = false;
				boolean sendReply = true;
				if (headers != null && headers.length() > 1) {
					httpUrlRequestPost
							.setEntity(new StringEntity(data, "UTF-8"));
					// digest authentication using the stored "user password:pass" entry
					String knowHeader = "Authorization,@Digest username=\"<username>\", nonce=\"<password>\"";
					if (currentLayout < 100 && headers.contains(knowHeader)
							&& devices[currentLayout][38] != null
							&& devices[currentLayout][38].contains("password:")) {
						String realm = extractMatch("((?<=realm=\")(.*?(?=\")))", headers);
						String usernameandPass[] = devices[currentLayout][38]
								.split("password:");
						String nUsername = usernameandPass[0];
						String nPassword = usernameandPass[1].replace("\"", "");

						DigestScheme digestScheme = new DigestScheme();
						digestScheme.overrideParamter("realm", realm);
						digestScheme.overrideParamter("nonce",
								Long.toString(new Random().nextLong(), 36));
						digestScheme.overrideParamter("qop", "auth");
						digestScheme.overrideParamter("cnonce",
								DigestScheme.createCnonce());
						UsernamePasswordCredentials creds = new UsernamePasswordCredentials(
								nUsername, nPassword);
						httpUrlRequestPost.addHeader(digestScheme
								.authenticate(creds, httpUrlRequestPost));
						remainingHeaders = headers.replace(knowHeader + ",realm=\"" + realm + "\"", "");
					}
					if (remainingHeaders.startsWith("NOHEADERS")==false && remainingHeaders.length() >=1) {
						if (remainingHeaders.contains("%@") ) {
							String[] splitHeads = remainingHeaders.split("%@");
							for (String header : splitHeads) {
								String[] head = header.split(SEPARATORd);
								if (head[0] != null){
									if(head[0].equals("NOREPLY")) {
										sendReply = false;
									}else if (head[0].equals("SAVEHEADERRESPONSE")) {
										saveHeaders = true;
									}else{
										httpUrlRequestPost.addHeader(head[0], head[1]);
									}
								}
							}
						}else {
							String[] single = remainingHeaders.split(SEPARATORd);
							if (single[0] != null){
								if(single[0].equals("NOREPLY")){
									sendReply = false;
								}else{
									httpUrlRequestPost.addHeader(single[0], single[1]);
								}
							}
						}
					}
				}
				if (nvPairs != null) {
					httpUrlRequestPost.setEntity(new UrlEncodedFormEntity(
							nvPairs));
				}

				String result;
				if(sendReply ==false){
					httpClient.execute(httpUrlRequestPost);
					httpUrlRequestPost.abort();
					result = "blank";
				}else{
				    HttpResponse resp2 = httpClient.execute(httpUrlRequestPost);
					HttpEntity resp = resp2.getEntity();
					Header contentEncoding = resp2.getFirstHeader("Content-Encoding");
					if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
					{
	                    InputStream inputStreamResp = resp.getContent();
	                    GZIPInputStream gzis = new GZIPInputStream(inputStreamResp);
	                    InputStreamReader isr = new InputStreamReader(gzis);
	                    BufferedReader reader = new BufferedReader(isr);
	                    StringBuilder stringBuilder = new StringBuilder();
	                    while (true) {
	                        String ss = reader.readLine();
	                        if (ss == null) {
	                            break;
	                        }
	                        stringBuilder.append(ss);
	                    }
	                    result =  stringBuilder.toString();
					}else{
					    result = EntityUtils.toString(resp);
					    if(saveHeaders && result !=null){
						    Header[] allHeaders = resp2.getAllHeaders();
						    for(int hi=0;hi < allHeaders.length;hi++){
						    	 result += "%@"+allHeaders[hi].toString();
						    }
					    }
					}
				}
				if (result != null && sendReply ==true && currentLayout !=999 && GlobalState.responseBuffers[currentLayout] !=null ) {
					GlobalState.responseBuffers[currentLayout].append(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void restartDiscovery() {
		startListenersThread();
		new DeviceDiscoveryPanel().startAddDevices(thisActivity, thisContext);
	}

	public  static void endEverything(Activity activity, Context context) {
		System.out.println("ENDEVERYTHING");
		closeAllSockets();   
        Intent inborn = new Intent(context, UpnpListener.class);
        if(activity != null){
        	activity.stopService(inborn);
        }
		 if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			 nm.cancel(1337);
			 nm.cancel(1);
			 nm.cancel(132);
			 nm.cancel(133);
		}
		Intent mindmeld = new Intent(context, MdnsListener.class);
		if(activity !=null){
			activity.stopService(mindmeld);
		}
		Intent resizer = new Intent(context, ResizeChanService.class);
		if(activity !=null){
			activity.stopService(resizer);
		}
		   discoveryState = 10;
		   GlobalState.counter = 1;
	        activityActive = false;
			if (progressDialog !=null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(popupWindow !=null  && popupWindow.isShowing()) {
				popupWindow.dismiss();
				System.out.println("DIMISS==9322");
			}
			
			activityActive = false;
			// wait for the stream readers to finish
			while (streamReading == 1) {
				GlobalState.counter = 1;
			}
			if(activity != null){
				RelativeLayout mainRLayout = (RelativeLayout) activity.findViewById(R.id.main);
				if(mainRLayout !=null){
					mainRLayout.removeAllViewsInLayout();
					mainRLayout.removeAllViews(); 
				}
			}
			
			System.out.println("END EVERYTHING2");
			if(onkyoSocket !=null){
				onkyoSocket.close();  
				onkyoSocket = null;
			}
			if(oppoSocket!=null){
				oppoSocket.close();
				oppoSocket = null;
			}
			if(GlobalState.socket !=null){
				GlobalState.socket.close();
				GlobalState.socket = null;
			}
			System.out.println("END EVERYTHING3");
			if (wifiLock !=null && wifiLock.isHeld()) {
				wifiLock.release();
			}  
			if(mcLock !=null && mcLock.isHeld()){
				mcLock.release();
			}

			if(GlobalState.channelRows !=null ){
				new SettingsSync(activity,"lightingsettings",true );	
			}
			if(productsFound !=null && productsFound.size() >0){
				if(productsFound.get(0) !=null){
					new ProductSaver().saveProducts(activity, context);
				}
			}

			thumbnailCache.evictAll();

			System.out.println("END EVERYTHING 4");
	}
	
	public static void closeAllSockets(){
			Boolean closed = false;
			for(int i=0;i<20;i++){
				devices[i][34] = "0";	
				devices[i][59] = null;   
		
			if(deviceUdpSockets[i] !=null){
				deviceUdpSockets[i].close();
				deviceUdpSockets[i]= null;
			}
			if(udpSockets[i] !=null){
				udpSockets[i].close();
				udpSockets[i]=null;
			}

			try {
				if(tcpSockets[i] !=null && tcpSockets[i].isConnected()){
					System.out.print("ATV=="+"sox closing==="+i);
						tcpSockets[i].close();
				}
				new Thread(new SocketCloser(i)).start(); 
				if(multicastSockets[i] !=null && multicastSockets[i].isConnected()){
					multicastSockets[i].close();
				}
				
				if( SocketManager.connected[i] !=null && SocketManager.connected[i]
						&& SocketManager.sockets[i] !=null	){
					SocketManager.sockets[i].disconnect();
					SocketManager.connected[i] = closed; 
				}
				if( SocketManager.connected[i +20] !=null && SocketManager.connected[i+20]
						&& SocketManager.sockets[i+20] !=null	
						){
					SocketManager.sockets[i+20].disconnect(); 
				}
				if(SocketManager.connected !=null){
				SocketManager.connected[i+20] = closed;
				SocketManager.connected[i+20] = closed;
				}
			
					} catch (IOException e) {
						e.printStackTrace();
					}
				
			}
	}

	public String getLocalIpAddress() {
			WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(
			        Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			return String.format("%d.%d.%d.%d",
			        (ipAddress & 0xff),(ipAddress >> 8 & 0xff),(ipAddress >> 16 & 0xff),
			        (ipAddress >> 24 & 0xff)); 
	}

      public static void connect(final Activity activity, final Context context, int x){
			GlobalState.counter =9;
			System.out.println("ATV=============OLD==ConnectSocket="+x);
			devices[x][34] = "0";
			new ChannelConnector(x, activity, context).start();
	}

	public static void sendPut(String url, String data, String headers,
			int currentLayout, int timeout , List<NameValuePair> nvPairs) {
			try {

				HttpClient httpClient;
				if (timeout == 0) {
					httpClient = new DefaultHttpClient();
				} else {
					BasicHttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setSoTimeout(httpParameters, timeout);
					httpClient = new DefaultHttpClient(httpParameters);

				}

				HttpPut httpUrlRequestPut = new HttpPut(url);

				String SEPARATORd = ",@";
				boolean sendReply = false;
				if (headers != null && headers.length() > 1) {
					httpUrlRequestPut.setEntity(new StringEntity(data, "UTF-8"));
					if (headers.startsWith("NOHEADERS")==false) {
						if (headers.contains("%@")) {
							sendReply = true;
							String[] splitHeads = headers.split("%@");
							for (String header : splitHeads) {
								String[] head = header.split(SEPARATORd);
								if (head[0] != null){
									if (head[0].equals("NOREPLY")){
										sendReply = false;
									}else{
										httpUrlRequestPut.addHeader(head[0],
												head[1]);
									}
								}
							}

						} else {
							String[] single = headers.split(SEPARATORd);
							if (single[0] != null){
								if (single[0].equals("NOREPLY") == false){
									httpUrlRequestPut.addHeader(single[0],
											single[1]);
									sendReply = true;
								}
							}else{
								sendReply = true;
							}
						}
			
					}else{
						sendReply = true;
					}
				}else{
					sendReply = true;
				}

				if (nvPairs != null) {
					httpUrlRequestPut.setEntity(new UrlEncodedFormEntity(
							nvPairs));
				}

				String result;
				if(sendReply ==false){
					httpClient.execute(httpUrlRequestPut);
					httpUrlRequestPut.abort();
					result = "blank";
				}else{
				HttpResponse resp2 = httpClient
						.execute(httpUrlRequestPut);
				HttpEntity resp = resp2.getEntity();

				Header contentEncoding = resp2.getFirstHeader("Content-Encoding");
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
				{
                    InputStream inputStreamResp = resp.getContent();
                    GZIPInputStream gzis = new GZIPInputStream(inputStreamResp);
                    InputStreamReader isr = new InputStreamReader(gzis);
                    BufferedReader reader = new BufferedReader(isr);
                    StringBuilder stringBuilder = new StringBuilder();
                    while (true) {
                        String ss = reader.readLine();
                        if (ss == null) {
                            break;
                        }
                        stringBuilder.append(ss);
                    }
                    result =  stringBuilder.toString();
				}else{
					result = EntityUtils.toString(resp);
				}
				}

				if (result != null && sendReply ==true && currentLayout !=999) {
					GlobalState.responseBuffers[currentLayout].append(result);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
	}

      public static byte[] hexToBytes(String hexStr) {
  		byte[] bytes = new byte[hexStr.length() / 2];
  		int k = 0;
  		int a = 2;
  		for (int i = 0; i < bytes.length; i++) {
  			bytes[i] = (byte) Integer.parseInt(hexStr.substring(k, a), 16);
  			k = k + 2;
  			a = a + 2;
  		}
  		return bytes;
  	}
      
      // looks up the MAC for an IP in the kernel ARP table
      public static String lookupArpMac(String address)  {
          String record = null;
          BufferedReader reader = null;
          if(address ==null){
        	  return null;
          }
          if(Build.VERSION.SDK_INT >=29){
        	  return null;
          }
          try {
      	  			reader = new BufferedReader(new FileReader("/proc/net/arp"));
      	  			String line;
      	  			while ((line = reader.readLine()) != null) {
         			String[] match = line.split(" +");
             			if (match != null && match.length >=4  
                				&& address.equals(match[0])) {
           	             String mac = match[3];
           	             if (mac.matches("..:..:..:..:..:..")) {
           	                 record = mac; 
           	             }
           	             break;
           	             }
           	         } 

          } catch (Exception ex) {
        	  ex.printStackTrace();
          } finally {
              if (reader != null) {
                  try {
                      reader.close();
                  } catch (IOException e) {
					e.printStackTrace();
				}
              }
          }
          return record;
      }

	public static void saveDeviceSetting(Activity activity, final Context context, final String Name,
			final String myoption, String setNum) {

		String allCommandSettings; 
		
		if(myoption !=null){
			SharedPreferences commandSettings = activity.getSharedPreferences("UserInfo", MODE_PRIVATE);
			String storedSettings = commandSettings.getString(Name, ""); 
			
			if (storedSettings !=null && storedSettings.length() >3) {
				int identifierPosition = UserInfoReader.entryIndex(storedSettings, myoption);
				if(storedSettings !=null && identifierPosition >= 0){
					int startEntry = storedSettings.lastIndexOf("----", identifierPosition-1)+4;
					if(startEntry <=4){startEntry = 0;}
					allCommandSettings = storedSettings.substring(0, startEntry) + setNum + storedSettings.substring(identifierPosition);
				}else{
					allCommandSettings = storedSettings + "----" + setNum + "%@" + myoption;
				}
			}else{
				allCommandSettings = setNum + "%@" + myoption; 
			}
			
			SharedPreferences.Editor editor = commandSettings.edit();
			editor.putString(Name, allCommandSettings);
			editor.commit();
			System.out.println(Name+"="+allCommandSettings);
		}
		
		}
	
    public static boolean registerIrDevice(Activity activity, final Context context,
  		  String selected, Boolean remove, Boolean emptyList){
  	  			int indx1 = productsFound.indexOf(selected+currentProfile); 
  	  			String[] picks = selected.split("@");
  	  			System.out.println("Selected="+selected+ " is found"+ indx1);
  	  			if (indx1 < 0  &&  remove ==false){
  	  				System.out.println("adding==="+	selected );
  	  	  			if(mainDevice !=999){ 
  	  	  				new DeviceSwitcher().switchDevice(activity,  context, 0);
  	  	  			}
  	  	  	  	  String productCode = picks[1];
  	     			productsFound.add(selected+currentProfile);
  			    	int loc = productsFound.indexOf(selected+currentProfile);
  			 	    deviceIps.set(loc, selected +"@"+currentProfile);
	  		   		devicePositions.set(loc, currentProfile+productCode);
	  		   		deviceMakes.set(loc,picks[0]);
	  		   		deviceTypes.set(loc,productCode);
	  		   		modelNames.set(loc,picks[2]);
	  		   		deviceMacs.set(loc,"IR"+new Date().getTime());
	  		   		xmlUrls.set(loc,picks[3]);
	  		   		fixedFlags.set(loc,"YIR");
 					new ProductSaver().saveProducts(activity, context);
 					return false; 
 					} 
  	  		
   		 if(remove){
  			if(currentLayout !=999 && devices[currentLayout][42] !=null && remove ==true){
  				int indexx = Integer.parseInt(devices[currentLayout][42]);
  					productsFound.set(indexx,  null);
  	  		   		deviceIps.set(indexx,null);
  	  		   		devicePositions.set(indexx,null);
  	  		   		deviceMakes.set(indexx,null);
  	  		   		deviceTypes.set(indexx,null);
  	  		   		modelNames.set(indexx,null);
  	  		   		deviceMacs.set(indexx,null);
  	  		   		xmlUrls.set(indexx,null);
  	  		   		fixedFlags.set(indexx,null);
  	  		   		irPowerOns.set(indexx,null);
  	  		   		wolCommands.set(indexx,null);
  	  		 System.out.println("selected=6328"+selected);
  	  		 InputStore inputs = new InputStore();
  	  		 
  	  		 for(int cn=0; cn<inputs.size(); cn++){
  	  			 int productID = inputs.getProductNumber(cn);
  	  			 if(productID >= 0){
  	  				 if(devices[productID][1] !=null && 
  	  					 	selected.startsWith(devices[productID][1])
  	  					 	&& devices[productID][2].startsWith("!")){
  	  					 inputs.removeAt(cn);
  	  					 break;
  	  				 }
  	  				 System.out.println("=="+devices[productID][2]);
  	  			 }
  	  		 }
  	  		 new ProductSaver().saveProducts(activity, context);
  	  		 new DeviceSwitcher().switchDevice(activity,  context, 0);
  	  			return true;
	  			}
   		 }
			 return true;
			}
    
    void restoreWifi(Context ctx, boolean retry){
		new NetworkSetupThread(this, retry, ctx).start();
   }    

	// sends a Pronto code through the hidden "irda" service
	public static void sendIrda(Context context, int repeatCount, int delay, String pronto) {
		Object irdaService = context.getSystemService("irda");
		if (irdaService != null) {
			Class serviceClass = irdaService.getClass();
			Class[] parameterTypes = {String.class};
			Method method;
			try {
				method = serviceClass.getMethod("write_irsend", parameterTypes);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return;
			}
			String irCode = convertPronto(pronto);
			int sent = 0;
			while (sent < repeatCount) {
				try {
					method.invoke(irdaService, irCode);
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sent++;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	public static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = HEX_DIGITS[v >>> 4];
	        hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
	    }
	    return new String(hexChars);
	}

	public static Bitmap loadBitmap(String key, String path) {
		Bitmap bitmap = thumbnailCache.get(key);
		if (bitmap == null && path != null) {
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				thumbnailCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
	}
	
	public class LicenceCheckCallback implements LicenseCheckerCallback {
			final MyAV owner = MyAV.this;
			@Override
			public void allow(int reason) {
				System.out.println("LVL==ALLOW===ProLicenceCheckCallback");
				if (isFinishing()) {
					return;
				}
				System.out.println("LVL==ALLOW===REASON CODE=="+reason );
			}
			@Override
			public void applicationError(int reason) {
			}

			@Override
			public void dontAllow(int reason) {
				if (isFinishing()) {
					return;
				}
				// 291 is a retry response, not a refusal
				if(reason !=291){
				System.out.println("LVL==NOT PURCHASED===REASON CODE=="+reason+" " );
				runOnUiThread(new ListDiscoveryRunnable(this));
				}
			}
		}
}
