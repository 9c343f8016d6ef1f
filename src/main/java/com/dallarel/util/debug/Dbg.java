/*
 * Sends debug messages to the Android log under one tag, but only when the message's SCOPE is in
 * debugScopes, and can also append timestamped copies to a file. debugScopes starts empty, so
 * nothing prints until scopes are added, for example by addAllScopes. File output works only after
 * init_debugLog has opened the shared FileWriter; until then inner_file drops text silently.
 */
package com.dallarel.util.debug;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

/**
 * 
 * 建议针对每个模块各自定制SCOPE,不要一个模块占用同一个SCOPE
 * 同一个模块的Log的SCOPE一致.
 * 如果Log在同一个Debug模块下,那么改进目前的设计,让WriteFile可以打印所有Debug信息,而就Log结构化显示,方便看.
 *
 */
public final class Dbg {
	
	static final String LOGTAG = "ROADON";
	public final static boolean debugMode = false;  
	static final String FOUT_PATH = "/sdcard/OnTheRoad/dallarel_debug.txt";	
	private static SimpleDateFormat logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");//设置日期格式
	private static Date curretTime;

	/* Lang */
	static void inner_println(String m) {
		Log.d(LOGTAG, m);
	}
	static void inner_print_err(String m) {
		Log.e(LOGTAG, m);
	}
	static void inner_print_warn(String m) {
		Log.w(LOGTAG, m);
	}
	static void inner_print(String m) {
		Log.d(LOGTAG, m);
	}
	/**
	 * Always logs at debug level. When local is true, it also prefixes the current time in the
	 * logTime pattern plus " --- " and appends the line to the file.
	 */
	static void inner_print(String m, boolean local) {
		Log.d(LOGTAG, m);
		if(local)
		{
			curretTime = new Date(System.currentTimeMillis());
			String log = logTime.format(curretTime);
			log = log + " --- " + m;
			inner_file(log);
		}
	}
	/**
	 * Each line ends with CRLF and is flushed at once, so text is kept if the process dies. Write
	 * errors are only printed, never rethrown.
	 */
	public static void inner_file(String m) {
		if (fw != null) {
			try {
				fw.write(m + "\r\n");
				fw.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	static FileWriter fw = null;
	/**
	 * Opens the file in append mode, so text from earlier runs stays and each session begins with
	 * a START LOG banner. If opening fails, fw is not replaced.
	 */
	public static void init_debugLog() {
		try {
			fw = new FileWriter(FOUT_PATH, true);
			fw.write("\r\n\r\n\r\n=============   START LOG   =============\r\n");
		} catch (Exception e) {
			Log.d(LOGTAG, "error in create log file " + FOUT_PATH);
			e.printStackTrace();
		}
	}
	
	/* enums */
	public enum SCOPE {
		ALL, NETWORK, JSON, API, DATA, UI, NOTIFICATION, TEST, SHARE, ERROR, TIME, TEST_API, MEMORY_DEBUG, 
		RECEIVER, DEVICE, PROXY, SVN, SUBMITSERVICE, STICKER, DB, REQUEST_THREAD, UPLOAD, LOCALDATA, LOCATION, FULLPIC, LOGOUT, IMAGELOADER, HTTPGET, OFFLINETOUR;
	}
	
	/* Configurable area */
	public static Set<SCOPE> debugScopes = new TreeSet<SCOPE>();
	/**
	 * TreeSet ignores duplicates, so calling this more than once is harmless.
	 */
	static void addAllScopes() {
		for (SCOPE s : SCOPE.values()) debugScopes.add(s);
	}

	/* Logging methods */
	public static void logLocal(Class cls, String funcName, String desc) {
	}
	public static void system(String msg) {
	}
	public static void writeDebugToFile(String msg) {
	}
	public static void log(SCOPE scope, String msg) {
		if (debugScopes.contains(scope)) {
			inner_print(scope + " :: " + msg);
		}
	}
	
	public static void log(SCOPE scope, String msg, boolean local) {
		if (debugScopes.contains(scope)) {
			inner_print(scope + " :: " + msg, local);
		}
	}
	
	public static void err(SCOPE scope, String msg) {
		if (debugScopes.contains(scope)) {
			inner_print_err(scope + " :: " + msg);
		}
	}
	
	public static void warn(SCOPE scope, String msg) {
		if (debugScopes.contains(scope)) {
			inner_print_warn(scope + " :: " + msg);
		}
	}
	
	/**
	 * Unlike log, prints msg without the scope prefix.
	 */
	public static void print(SCOPE scope, String msg) {
		if (debugScopes.contains(scope)) {
			inner_print(msg);
		}
	}
	public final static void printlnTEST(String msg) {
		log(Dbg.SCOPE.ALL, msg);
	}	
		
	/**
	 * Appends END. with no separator, so "done" becomes "doneEND.".
	 */
	public final static void printlnWithEnd(SCOPE scope, String msg) {
		log(scope, msg +"END.");
	}	
	
	/**
	 * Prints the bytes as two-digit lowercase hex, each followed by ", ", 16 per line. For
	 * example, 20 bytes give one line of 16 values and one of 4. An empty array prints only the
	 * header and END line.
	 */
	public final static void printHexByte(SCOPE scope, String tag, byte[] din) {
		if (debugScopes.contains(scope)) {
			inner_println(scope + " :: BYTE STREAM of " + tag);
			String tmp = "";
			int j, i = 0;
			while (i < din.length) {
				tmp = "\t\t";
				j = 0;
				while (j < 16 && i < din.length) {
					tmp += String.format("%02x, ", din[i++]);
					j++;
				}
				inner_println(tmp);
			}
			inner_println("END BYTE STREAM.");
		}
	}
}
