package com.obdarel.eazytype.util;

import android.graphics.Color;

/**
 * Utility to convert colors from integer to hex value and invert color
 *
 */
public class ColorUtils
{
	
	/**
	 * Changes the input color to its inverse
	 * @param color
	 * @return
	 */
	public static int invertColor(int color)
	{
		
		// Alpha is kept and each colour channel becomes 255 minus itself, so 0xFF336699 becomes
		// 0xFFCC9966.
		int a, r, g, b;
		a = Color.alpha(color);
		r = Color.red(color);
		g = Color.green(color);
		b = Color.blue(color);
		{
			r = 255 - (r);
			g = 255 - (g);
			b = 255 - (b);
		}

		return Color.argb(a, r, g, b);
	}
	
	
	/**
	 * Returns Hexvalue for color
	 * @param color
	 * @return
	 */
	public static String toHexColor(int color)
	{

		// Builds #AARRGGBB with alpha first, so opaque red is "#FFFF0000".
		String result = "#";
		result += toHexByte(Color.alpha(color));
		result += toHexByte(Color.red(color));
		result += toHexByte(Color.green(color));
		result += toHexByte(Color.blue(color));

		return result;
	}


	/**
	 * Returns the two-digit hex string for the value clamped to 0-255
	 * @param value
	 * @return
	 */
	private static String toHexByte(int value)
	{

		String result = "";
		String hexstr = "0123456789ABCDEF";
		// Clamping keeps both charAt indexes within 0–15.
		value = Math.max(0, value);
		value = Math.min(value, 255);
		int remainder = 0;
		int quotient = 0;
		remainder = value % 16;
		// For 200 the remainder is 8 and the quotient 12, giving "C8".
		quotient = (value - remainder) / 16;
		result += "" + hexstr.charAt(quotient) + hexstr.charAt(remainder);
		return result;
	}
}
