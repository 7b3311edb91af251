/*
 * Holds app-wide constants: logging switches, the local database location, network timeouts,
 * server hosts, a Bluetooth discovery timing value and integer codes grouped as handler responses.
 * All fields are static finals, so they are read directly without creating an instance.
 */
package com.privavex.smartwhiskyn;

public class Config {
	public static final boolean LOG_OUT = true;
	public static final String LOG_TAG = "NTS INSPECTOR";
	
	
	/**
	 * Absolute path inside the data directory named after the same package id as
	 * BuildConfig.APPLICATION_ID.
	 */
	public static final String folderPath = "/data/data/com.privavex.smartwhiskyn/";
	public static final String dbName = "LocalDB.db";
	
	// Network 
	public static final int httpReadTimeOut = 60000; // 60초 
	public static final int httpRequestTimeOut = 60000; // 60초 
	
	/**
	 * Both hosts are read from JVM system properties once, when the class initializes, and fall
	 * back to the literal default if the property is unset.
	 */
	public static final String rfidUrl = System.getProperty("rfidUrl", "rfid.nts.go.kr");
	public static final String imgUrl = System.getProperty("imgUrl", "http://203.0.113.10/img/");
	public static final int btDiscoveryTiming = 20000;
	
	
	// Handler response code
	public static final int HANDLER_SHOW_TOAST = 317;
	public static final int HANDLER_SHOW_PROGRESS = 301;
	public static final int HANDLER_UPDATE_PROGRESS = 302;
	public static final int HANDLER_HIDE_PROGRESS = 303;
	public static final int HANDLER_UNKNOWN_ERROR = 304;
	public static final int HANDLER_RESPONSE_NULL = -305;
	public static final int HANDLER_RESPONSE_UNKNOWN_ERROR = -306;
	
	public static final int HANDLER_ARRAYLIST_ORDERED = 307;
	
	public final static int HANDLER_GET_PUSH1 = 308;
	public final static int HANDLER_GET_PUSH2 = 309;
	public static final int HANDLER_CHECK_USER_OPTION_FIN = 310;
	public static final int HANDLER_CHECK_LOCAL_DB_FIN = 311;
	
	/**
	 * These negative codes share magnitudes with positive codes above (-310 with 310, -311 with
	 * 311), so only the sign tells them apart.
	 */
	public static final int HANDLER_PARSER_EXCEPTION = -310;
	public static final int HANDLER_SAX_EXCEPTION = -311;
	public static final int HANDLER_IO_EXCEPTION = -312;
	
	public static final int HANDLER_OUT_OF_MEMORY = -313;
	public static final int HANDLER_UNSUPPORTED_ENCODING_EXCEPTION = -314;
	public static final int HANDLER_TIMEOUT_EXCEPTION = -315;
	public static final int HANDLER_ALTER_DB_ERROR = -316;
	public static final int HANDLER_SHOW_THREAD_ALERT = 318;

	public static final int CURRENT_GOODS_VERSION = 12;
}
