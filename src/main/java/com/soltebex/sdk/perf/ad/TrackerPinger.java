/*
 * Sends one request to a tracker URL on a pool thread. Opening the input stream triggers the
 * request, the body is never read, any failure is ignored, and the connection is disconnected
 * whenever one was opened.
 */
package com.soltebex.sdk.perf.ad;

import com.soltebex.sdk.perf.util.SecureHttpConnection;

import java.net.HttpURLConnection;

class TrackerPinger implements Runnable {
	
	final String url;
	
	TrackerPinger(TrackerDispatcher dispatcher, String url) {
		this.url = url;
	}
	
	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = SecureHttpConnection.openConnection(url);
			connection.getInputStream();
			
		} catch (Exception e) {
			
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
