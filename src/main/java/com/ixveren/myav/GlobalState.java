/*
 * Holds process-wide static fields shared across the app: sockets, twenty indexed response slots,
 * connection and playback flags, and server credentials. HttpRequestTask appends a reply to
 * responseBuffers only where the slot already holds a StringBuilder, so a slot must be created
 * before its index is used.
 */
package com.ixveren.myav;

import java.net.DatagramSocket;
import java.net.MulticastSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GlobalState {

	public static DatagramSocket socket;
	public static MulticastSocket multicastSocket;
	public static DatagramSocket replySocket;


	// ===== HTTP request storage =====
	public static StringBuilder[] responseBuffers = new StringBuilder[20];
	public static ByteBuffer[] byteBuffers = new ByteBuffer[20];
	public static String[] slotNames = new String[20];
	public static int counter = 0;

	public static String pendingUrl = null;


	public static boolean running = false;
	public static ArrayList<List<String>> channelRows = null;
	public static boolean paused = false;
	public static boolean connected = false;
	public static String currentChannel = null;
	/**
	 * Cleared by ChannelLogoDownloader when its run ends.
	 */
	public static boolean logoDownloadActive = false;
	public static long timestamp = 0;


	public static String serverAddress;
	public static String userName;
	public static String password;
}
