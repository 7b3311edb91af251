package com.talvivan.utility;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A text file under external storage that audioReceiver's wave capture writes its samples to.
 * Failures are printed, and writes then do nothing.
 */
public class Logger {

	private FileWriter mWriter = null;

	/**
	 * Opens <external storage>/folder/file, creating the folder, and replaces any earlier contents.
	 */
	public void initFile(String folder, String file) {
		releaseFile();
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		try {
			mWriter = new FileWriter(new File(dir, file));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void write(String text) {
		FileWriter writer = mWriter;
		if (writer == null)
			return;
		try {
			writer.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void releaseFile() {
		if (mWriter == null)
			return;
		try {
			mWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mWriter = null;
	}
}
