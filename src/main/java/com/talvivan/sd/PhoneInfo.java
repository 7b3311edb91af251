package com.talvivan.sd;

import android.os.Environment;

/**
 * Where the microSD reader card is found on this phone.
 */
public class PhoneInfo {

	/**
	 * The mounted external storage's path, or null when none is mounted.
	 */
	public String getuSDPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		return Environment.getExternalStorageDirectory().getPath();
	}
}
