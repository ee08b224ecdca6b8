/*
 * Logs exceptions, with their stack traces, under the tag ErrorLogger; a null message is logged as
 * "null".
 */
package com.wellaren.util;

import android.util.Log;

/**
 * Logs caught exceptions.
 */
public final class ErrorLogger {
	private ErrorLogger() {
	}

	public static void log(Exception ex) {
		Log.e("ErrorLogger", String.valueOf(ex.getMessage()), ex);
	}
}
