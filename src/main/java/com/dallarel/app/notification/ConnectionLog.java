/*
 * Owns a buffered writer in append mode on "push_connection.log" in the app's files directory; the
 * constructor opens it and close releases it.
 */
package com.dallarel.app.notification;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Log file of the push connection ("push_connection.log" in the app's files folder), appended to
 * while PushNotificationService runs and closed when it stops.
 */
public class ConnectionLog {

	private BufferedWriter mWriter;

	public ConnectionLog(Context context) throws IOException {
		// With append set to true, earlier content is kept and a missing file is created; if
		// opening fails, the IOException means no ConnectionLog is built.
		mWriter = new BufferedWriter(new FileWriter(new File(context.getFilesDir(), "push_connection.log"), true));
	}

	public void close() throws IOException {
		// Buffered text is flushed to the file on close, and after that the writer cannot be used.
		mWriter.close();
	}
}
