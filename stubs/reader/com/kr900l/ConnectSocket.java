package com.kr900l;

import android.bluetooth.BluetoothDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Stand-in for the KR900L Bluetooth RFID reader's SDK (a device; its SDK is served nowhere).
 * It simulates a reader whose field holds the tags listed in the text file named by the system
 * property kr900l.field (default stubs/reader/field.txt): one tag a line, its PC+EPC hex
 * (28 digits) and its access password (8 hex digits); an optional line "battery N"; lines
 * starting with # are comments. The file is read again at each read, so the field can change.
 * Only the members Activity_Main calls.
 */
public class ConnectSocket {
	private final ArrayList<String> tagList = new ArrayList<String>();
	private boolean reading;
	private int battery = 4;

	/** False when the field file does not exist: the reader is off. */
	public synchronized boolean ConnectReader(BluetoothDevice device) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		if (!fieldFile().exists()) {
			return false;
		}
		readField();
		return true;
	}

	public synchronized void DisconnectReader() {
		reading = false;
		tagList.clear();
	}

	/** An inventory starts from an empty list: only the tags in the field now. */
	public synchronized void BeginRead() {
		reading = true;
		tagList.clear();
		readTags();
	}

	public synchronized void FinishRead() {
		reading = false;
	}

	public synchronized ArrayList<String> GetTagList() {
		return new ArrayList<String>(tagList);
	}

	public synchronized int GetTagListSize() {
		return tagList.size();
	}

	public synchronized String GetTagByIndex(int index) {
		return tagList.get(index);
	}

	/** While reading, the tags in the field are read again right after the clear. */
	public synchronized void ClearTagList() {
		tagList.clear();
		if (reading) {
			readTags();
		}
	}

	public synchronized void SetMemoryBank(int bank) {
	}

	/**
	 * Reads the first tag in the field with the access password: 1 when it matches the tag's,
	 * 2 when it does not, 0 with no tag in the field.
	 */
	public synchronized byte ReadTagMemoryWithPassword(int offset, int length, byte[] buffer, int password) {
		ArrayList<String[]> field = readField();
		if (field.isEmpty()) {
			return 0;
		}
		return (byte) ((int) Long.parseLong(field.get(0)[1], 16) == password ? 1 : 2);
	}

	public synchronized int getBatteryStatus() {
		return battery;
	}

	private void readTags() {
		for (String[] tag : readField()) {
			tagList.add(tag[0]);
		}
	}

	/** The tags in the field as {PC+EPC, password}; sets the battery level when listed. */
	private ArrayList<String[]> readField() {
		ArrayList<String[]> field = new ArrayList<String[]>();
		try (BufferedReader reader = new BufferedReader(new FileReader(fieldFile()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				if (parts.length < 2 || parts[0].startsWith("#")) {
					continue;
				}
				if (parts[0].equals("battery")) {
					battery = Integer.parseInt(parts[1]);
				} else {
					field.add(parts);
				}
			}
		} catch (IOException e) {
			// no field file: nothing in the field
		}
		return field;
	}

	private static File fieldFile() {
		return new File(System.getProperty("kr900l.field", "stubs/reader/field.txt"));
	}
}
