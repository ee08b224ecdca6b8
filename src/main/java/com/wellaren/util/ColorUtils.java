package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	private ColorUtils() {
	}

	/**
	 * White for a dark color, black for a light one, by perceived luminance.
	 */
	public static int getContrastColor(int color) {
		double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
		return luminance > 0.5 ? Color.BLACK : Color.WHITE;
	}
}
