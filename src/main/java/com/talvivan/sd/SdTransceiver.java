package com.talvivan.sd;

import com.talvivan.common.OnBytesAvailableListener;
import com.talvivan.rcp.RcpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Talks to the microSD reader card through two files in its folder: each command frame is written
 * to RCP_CMD, and each reply the card writes to RCP_RSP is read whole, removed and handed on.
 */
public class SdTransceiver {

	private static final String CMD_FILE = "RCP_CMD";
	private static final String RSP_FILE = "RCP_RSP";
	private static final int POLL_MS = 10;

	private File mFolder = null;
	private volatile boolean mPolling = false;
	private Thread mPollThread = null;
	private volatile OnBytesAvailableListener mListener = null;

	public void registerBytesAvailableListener(OnBytesAvailableListener listener) {
		mListener = listener;
	}

	/**
	 * True, and polling for replies, when path is a writable folder.
	 */
	public boolean onStartRFID(String path) {
		File folder = new File(path);
		if (!folder.isDirectory() || !folder.canWrite())
			return false;
		onStop();
		mFolder = folder;
		mPolling = true;
		mPollThread = new Thread(new Runnable() {
			public void run() {
				while (mPolling) {
					poll();
					try {
						Thread.sleep(POLL_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		mPollThread.start();
		return true;
	}

	public void Send(byte[] data, int length) throws RcpException {
		if (mFolder == null)
			throw new RcpException("Fail: SD not started", (byte) -14);
		try (FileOutputStream out = new FileOutputStream(new File(mFolder, CMD_FILE))) {
			out.write(data, 0, length);
		} catch (IOException e) {
			throw new RcpException("Fail: SD write: " + e.getMessage(), (byte) -14);
		}
	}

	private void poll() {
		File rsp = new File(mFolder, RSP_FILE);
		if (!rsp.isFile() || rsp.length() == 0)
			return;
		byte[] rxData;
		try {
			rxData = Files.readAllBytes(rsp.toPath());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		rsp.delete();
		OnBytesAvailableListener listener = mListener;
		if (listener != null)
			listener.onBytesAvailable(rxData);
	}

	public void onStop() {
		mPolling = false;
		if (mPollThread == null)
			return;
		mPollThread.interrupt();
		try {
			mPollThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mPollThread = null;
	}
}
