/*
 * Closes each connected socket at indexes i, i + 20 and i + 40 of TcpSslConnector.sockets for
 * device slot i, on whatever thread runs it. An IOException from one close skips the rest.
 */
package com.ixveren.myav;

import com.ixveren.myav.cert.TcpSslConnector;

import java.io.IOException;

final class SocketCloser implements Runnable {

	final int i;

	SocketCloser(int i) {
		this.i = i;
	}

	@Override
	public void run() {
		try {
			if (TcpSslConnector.sockets[i] != null && TcpSslConnector.sockets[i].isConnected()) {
				System.out.print("ATV==sslsox closing===" + i);
				TcpSslConnector.sockets[i].close();
			}
			if (TcpSslConnector.sockets[i + 20] != null && TcpSslConnector.sockets[i + 20].isConnected()) {
				TcpSslConnector.sockets[i + 20].close();
			}
			if (TcpSslConnector.sockets[i + 40] != null && TcpSslConnector.sockets[i + 40].isConnected()) {
				TcpSslConnector.sockets[i + 40].close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
