package com.ixveren.myav.pairing2;

import java.io.UnsupportedEncodingException;

/**
 * STAND-IN. Samsung's "SPC" PIN pairing (2014-15 TVs) wraps the handshake messages and the
 * socket.io session in AES with the vendor's secret key material, which no served package
 * provides. This class keeps the pairing flow of TvPairing, TemplateResolver, CommandFormatter
 * and MessageTask running without it: messages go out as plain hex, the session key is the
 * client hello as received, and session payloads pass through unchanged. A real TV will not
 * accept this pairing.
 */
public class SessionState {

	/**
	 * Key of the running session, set from the TV's client hello.
	 */
	public static String sessionKey;

	/**
	 * Stays true unless verifyClientAck fails; TvPairing then reports a wrong PIN and sets it back.
	 */
	public static boolean pinAccepted = true;

	/**
	 * The session state that processed the last client hello; cleared at startup.
	 */
	public static SessionState current;

	/**
	 * The raw client hello of the running session; cleared on reset.
	 */
	public static byte[] sessionData;

	/**
	 * Server hello (from the PIN) or server acknowledgement (from the session key), as hex.
	 */
	public String buildMessage(String pinOrKey) {
		return toHex(pinOrKey);
	}

	public void processClientHello(String clientHello) {
		if (clientHello == null || clientHello.length() == 0) {
			sessionKey = null;
			return;
		}
		sessionData = clientHello.getBytes();
		sessionKey = clientHello;
		current = this;
	}

	/**
	 * Returns true when the acknowledgement fails, and sets pinAccepted to the opposite.
	 */
	public Boolean verifyClientAck(String clientAck, String key) {
		pinAccepted = clientAck != null && clientAck.length() > 0 && key != null;
		return !pinAccepted;
	}

	/**
	 * A "receiveCommon" payload of the session, returned as it came.
	 */
	public String decode(String payload) {
		return payload;
	}

	/**
	 * The value of a %samencrypt% span, returned as it came. Never null, since the callers loop
	 * until the span is replaced.
	 */
	public String encrypt(String value) {
		return value == null ? "" : value;
	}

	static String toHex(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : text.getBytes("UTF-8")) {
				sb.append(String.format("%02x", b & 0xFF));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
