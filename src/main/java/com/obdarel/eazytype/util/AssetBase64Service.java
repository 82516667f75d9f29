/*
 * Loads a theme's image from the app assets, Base64-encodes the bytes and stores the text on the
 * theme parcel read from the intent, on the IntentService worker thread. readStreamFully is the
 * shared helper that drains a stream into memory; KeyboardThemeHelper.applyTheme uses it too.
 */
package com.obdarel.eazytype.util;

import android.app.IntentService;
import android.content.Intent;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetBase64Service extends IntentService {
	public AssetBase64Service() {
		super(null);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		ThemeModel themeItem = intent.getParcelableExtra("themeObject");
		int currentIndex = intent.getIntExtra("curretntIndex", -1);
		int totalCount = intent.getIntExtra("totalCount", -1);
		String imagepath = "";
		// Only themes whose font name starts with "img" are processed; any other theme is left as
		// received.
		boolean isImage = themeItem.getFontName().startsWith("img");
		try {
			if (isImage) {
				// Shape 0 takes the asset path from the font name, any other shape from the font
				// path.
				if (themeItem.getShape() == 0)
					imagepath = themeItem.getFontName();
				else
					imagepath = themeItem.getFontPath();
				InputStream inputStream = getAssets().open(imagepath);
				ByteArrayOutputStream outStream = readStreamFully(inputStream);
				themeItem.setBackgroundImage(Base64.encodeToString(
						outStream.toByteArray(), Base64.DEFAULT));

				themeItem.setRowWidth(0);
				themeItem.setFontStyle(1);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the whole stream into a byte buffer in 4096-byte chunks. It stops when read returns 0
	 * or -1, and always closes the stream.
	 */
	public static ByteArrayOutputStream readStreamFully(InputStream in)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			if (in != null) {
				byte[] buffer = new byte[4096];
				int read = 0;
				while ((read = in.read(buffer)) > 0) {
					baos.write(buffer, 0, read);
				}
			} else {
				// Caught by the catch below, so a null stream gives an empty buffer instead of an
				// exception.
				throw new NullPointerException("InputStream is Null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Read errors are swallowed and the bytes read so far are returned; only a failing
			// close can escape as IOException.
			if (in != null)
				in.close();
		}
		return baos;
	}
}
