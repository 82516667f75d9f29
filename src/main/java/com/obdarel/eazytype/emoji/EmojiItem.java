/*
 * Holds one emoji entry as public fields, starting as an empty string and zeros.
 */
package com.obdarel.eazytype.emoji;

public class EmojiItem {

		public String text="";
		public int id=0;
		public Integer index=0;
}
