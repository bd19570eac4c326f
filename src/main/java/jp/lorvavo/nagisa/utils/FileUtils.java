/*
 * Loads a Bitmap from the app's assets and closes the stream whatever the decode does.
 */
package jp.lorvavo.nagisa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * Decodes an image from the app's assets; null when the asset is missing or does not decode.
	 */
	public static Bitmap createBitmapFromAssets(Context context, String fileName) {
		try {
			InputStream stream = context.getAssets().open(fileName);
			try {
				// decodeStream returns null instead of throwing when the bytes are not an image.
				return BitmapFactory.decodeStream(stream);
			} finally {
				// Runs even when decodeStream throws; an IOException from close also ends in null.
				stream.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private FileUtils() {}
}
