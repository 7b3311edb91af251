package com.talvivan.rcp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import com.talvivan.common.OnBytesAvailableListener;
import com.talvivan.common.ReaderIo;

/**
 * The PR9000 reader over Bluetooth SPP. open starts discovery; RcpApi.onReceive then drives the
 * BluetoothApi through finding the reader and connecting to it.
 */
public class BluetoothIo extends ReaderIo
{
	private iBluetoothEvent mBluetoothEvent = null;
	private OnBytesAvailableListener mListener = null;
	private BluetoothApi mBluetoothApi = null;

	public void setBluetoothEvent(iBluetoothEvent bluetoothEvent)
	{
		mBluetoothEvent = bluetoothEvent;
	}

	/**
	 * Null until open makes it.
	 */
	public BluetoothApi getBluetoothApi()
	{
		return mBluetoothApi;
	}

	@Override
	public void setOnBytesAvailableListener(OnBytesAvailableListener listener)
	{
		mListener = listener;
	}

	@Override
	public void open() throws RcpException
	{
		mBluetoothApi = new BluetoothApi();
		mBluetoothApi.startDiscovery();
	}

	@Override
	public void TransmitData(byte[] data, int length) throws RcpException
	{
		BluetoothSocket socket = mBluetoothApi == null ? null : mBluetoothApi.mSocket;
		if (socket == null)
			throw new RcpException("fail: not connected", (byte) -14);
		try {
			socket.getOutputStream().write(data, 0, length);
		} catch (IOException e) {
			throw new RcpException("fail: " + e.getMessage(), (byte) -14);
		}
	}

	@Override
	public void close() throws RcpException
	{
		if (mBluetoothApi != null)
			mBluetoothApi.close();
	}

	/**
	 * Discovery of a reader on the default adapter and its RFCOMM link.
	 */
	public class BluetoothApi
	{
		private static final String READER_NAME = "RFID";
		private final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

		private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
		private String mTargetAddress = null;
		private volatile BluetoothSocket mSocket = null;

		public String getTargetAddress()
		{
			return mTargetAddress;
		}

		public void setTargetAddress(String address)
		{
			mTargetAddress = address;
		}

		public void startDiscovery()
		{
			mAdapter.startDiscovery();
		}

		public void stopDiscovery()
		{
			mAdapter.cancelDiscovery();
		}

		/**
		 * The found device's address when its name marks it as a reader, else null.
		 */
		public String getDiscoveredAddress(Intent intent)
		{
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device == null || device.getName() == null || !device.getName().contains(READER_NAME))
				return null;
			return device.getAddress();
		}

		/**
		 * Opens the socket here and connects it on a thread that then hands on each frame read.
		 */
		public void connect(String address)
		{
			close();
			try {
				mSocket = mAdapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			final BluetoothSocket socket = mSocket;
			new Thread(new Runnable() {
				public void run() {
					try {
						socket.connect();
						readFrames(socket, socket.getInputStream());
					} catch (IOException e) {
						// closed or lost: the ACL broadcast reports the disconnect
					}
				}
			}).start();
		}

		/**
		 * A frame runs from the preamble 0xBB through the end mark after its payload; bytes
		 * before a preamble are dropped. Reading ends once close has replaced the socket.
		 */
		private void readFrames(BluetoothSocket socket, InputStream in) throws IOException
		{
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1 && mSocket == socket) {
				if (frame.size() == 0 && b != 0xBB)
					continue;
				frame.write(b);
				byte[] f = frame.toByteArray();
				if (f.length >= 5 && f.length == 6 + (((f[3] & 0xff) << 8) | (f[4] & 0xff))) {
					frame.reset();
					OnBytesAvailableListener listener = mListener;
					if (listener != null)
						listener.onBytesAvailable(f);
				}
			}
		}

		private void close()
		{
			BluetoothSocket socket = mSocket;
			mSocket = null;
			if (socket == null)
				return;
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
