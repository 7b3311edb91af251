/*
 * Static facade that drives a reader over one of three transports. init picks a response parser, a
 * command builder and a byte transport for the chosen ioType, then routes the transport's incoming
 * bytes into the parser. Each command method has the builder fill the shared RcpPacket and, if
 * that works, sends its bytes through readerIo. Replies are never returned directly; they reach
 * the iRcpEvent listener through the parser. The class is also a BroadcastReceiver that turns
 * headset-plug and Bluetooth discovery, bond and disconnect broadcasts into iAudioEvent and
 * iBluetoothEvent callbacks. Set the audio listener before open and the Bluetooth listener after
 * it, since init only passes on the first.
 */
package com.talvivan.rcp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvivan.common.ReaderIo;

public class RcpApi extends BroadcastReceiver {

	/**
	 * Compile-time switch for the System.out traces in onReceive; when false, those lines drop
	 * out.
	 */
	private static final boolean D = true;
	/**
	 * Parser for incoming bytes. It is replaced on every init, and its listener is set from
	 * mRcpEvent at that moment.
	 */
	private static RcpResponse m_RcpRespose = null;

	/**
	 * Listeners are kept in static fields so they survive the re-init that every open performs;
	 * only mRcpEvent and mAudioEvent are handed on by init.
	 */
	private static iRcpEvent					mRcpEvent = null;
	private static iAudioEvent				mAudioEvent = null;
	private static iBluetoothEvent		mBluetoothEvent = null;
	
	/**
	 * Transport chosen by the last init. It defaults to AUDIO, so open() with no argument uses
	 * audio when no type was ever given.
	 */
	private static ioType				mIoType = ioType.AUDIO;
	
	/**
	 * Command builder matching the parser's target type: Rcp9200 for AUDIO and SD, Rcp9000 for
	 * BLUETOOTH. It stays null until init runs, so any command before open throws a
	 * NullPointerException.
	 */
	private static iRcp 					mIRcp = null;
	
	/**
	 * Counts discovery restarts made because a finished scan had no target address; it is reset to
	 * 0 on success and when the attempt is abandoned.
	 */
	private static int mDiscoveryCount = 0;

	/**
	 * Becomes true only after readerIo.open returns without throwing, and false only after
	 * readerIo.close returns without throwing.
	 */
	public static boolean isOpen = false;

	/**
	 * Current transport, replaced by each init. Commands and close dereference it without a null
	 * check, so it must come from an earlier init or open.
	 */
	public static ReaderIo readerIo = null;

	/**
	 * Eager single instance; the private constructor keeps other code from creating more receivers
	 * that share the same static state.
	 */
	private static final RcpApi mInstance = new RcpApi();

	private RcpApi(){
	}

	public static RcpApi getInstance() {
		return mInstance;
	}

	/**
	 * Builds a new parser, builder and transport for io on every call, so state held by the
	 * previous objects is dropped. The parser gets the current mRcpEvent, and AudioIo gets
	 * mAudioEvent in its constructor. A later setAudioEvent therefore reaches the transport only
	 * after the next init. The transport's bytes-available listener must be connected here, or
	 * replies would never reach the parser.
	 */
	public static void init(ioType io) {
		
		mIoType = io;
		
		if(mIoType == ioType.AUDIO) {
			
			// AUDIO and SD share the same target type and builder and differ only in transport.
			m_RcpRespose = new RcpResponse(RcpResponse.targetType.PR9200);
			m_RcpRespose.setRcpEvent(mRcpEvent);
			mIRcp = new Rcp9200();
			
			readerIo = new AudioIo(mAudioEvent);
			readerIo.setOnBytesAvailableListener(m_RcpRespose.getOnBytesAvailableListener());
		}
		else if(mIoType == ioType.SD) {
			
			m_RcpRespose = new RcpResponse(RcpResponse.targetType.PR9200);
			m_RcpRespose.setRcpEvent(mRcpEvent);
			mIRcp = new Rcp9200();
			
			readerIo = new SdIo();
			readerIo.setOnBytesAvailableListener(m_RcpRespose.getOnBytesAvailableListener());
		}
		else if(mIoType == ioType.BLUETOOTH) {
			
			// BLUETOOTH uses the other target type and builder. The new BluetoothIo gets no
			// Bluetooth listener here.
			m_RcpRespose = new RcpResponse(RcpResponse.targetType.PR9000);
			m_RcpRespose.setRcpEvent(mRcpEvent);
			mIRcp = new Rcp9000();
			
			readerIo = new BluetoothIo();
			readerIo.setOnBytesAvailableListener(m_RcpRespose.getOnBytesAvailableListener());
		}
	}
	
	/**
	 * Stores the listener for later inits and also pushes it into the live parser, so it works
	 * before or after open.
	 */
	public static void setRcpEvent(iRcpEvent rcpEvent) {
		
		mRcpEvent = rcpEvent;
		
		if(m_RcpRespose != null)
			m_RcpRespose.setRcpEvent(rcpEvent);
	}
	
	/**
	 * Only stored. An AudioIo that already exists keeps the listener it was built with until the
	 * next init.
	 */
	public static void setAudioEvent(iAudioEvent audioEvent) {
		
		mAudioEvent = audioEvent;
	}
	
	/**
	 * Forwards to the transport only when the type is BLUETOOTH. readerIo must then already be a
	 * BluetoothIo from init or open, or this throws. Call it again after each open, because init
	 * builds a new BluetoothIo without the listener.
	 */
	public static void setBluetoothEvent(iBluetoothEvent bluetoothEvent) {
		
		mBluetoothEvent = bluetoothEvent;
		
		if(mIoType == ioType.BLUETOOTH)
			((BluetoothIo)readerIo).setBluetoothEvent(mBluetoothEvent);
	}

	/**
	 * Passes logfile straight to ReaderIo's static logging; the catch only rethrows, so callers
	 * see the original exception.
	 */
	public static void startLog(String logfile) throws Exception{
		try {
			ReaderIo.log_start(logfile);
		} catch (Exception e) {
			throw e;
		}
	}

	public static void stopLog() throws Exception{
		try {
			ReaderIo.log_stop();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Every open runs init again, so it replaces the parser, builder and transport. The previous
	 * readerIo is closed first.
	 */
	public static void open(ioType io) throws Exception {
		
		// The old transport is closed before init replaces readerIo; otherwise the reference would
		// be lost while the old one stayed open.
		if (readerIo != null)
			readerIo.close();
		// open(io) also changes mIoType, so a later open() without an argument reuses io.
		init(io);
		try {
			readerIo.open();
			// If readerIo.open throws, the exception is rethrown and isOpen is not set here.
			isOpen = true;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Same as open(io) but with the last-used type, which is AUDIO when none was ever set.
	 */
	public static void open() throws Exception {
		
		if (readerIo != null)
			readerIo.close();
		init(mIoType);
		try {
			readerIo.open();
			isOpen = true;
		} catch (Exception e) {
			throw e;
		}
	}

	public static void close() throws Exception {
		try {
			// Throws a NullPointerException if no init or open has run, because readerIo is still
			// null.
			readerIo.close();
			isOpen = false;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Template shared by every command below. The builder writes into the process-wide RcpPacket
	 * singleton, then packet[0..packet_len) is sent. A false return means the builder refused the
	 * arguments and nothing was sent. A true return means only that the bytes went out; the
	 * reader's reply arrives later through iRcpEvent. Because the packet object is shared, two
	 * commands issued at the same time from different threads can overwrite each other's bytes
	 * before sending.
	 */
	public static boolean setReaderPowerManagement(int sleepmode) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.setReaderPowerManagement(rcp_packet_p, sleepmode);
		if (ret == false)
			return false;

		// Transport failures surface as RcpException to the caller; the catch only rethrows.
		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * The meaning of type is decided by the builder mIRcp; this method only forwards it.
	 */
	public static boolean getReaderInfo(int type) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.getReaderInfo(rcp_packet_p, type);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * Sends the query only; the region value comes back asynchronously through the parser.
	 */
	public static boolean getRegion() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.getRegion(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * The builder may reject region by returning false, in which case no bytes are sent.
	 */
	public static boolean setRegion(int region) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();
		
		ret = mIRcp.setRegion(rcp_packet_p, region);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * After this packet is sent the call returns at once; it does not wait for the reader to
	 * restart.
	 */
	public static boolean resetReader() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.resetReader(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	public static boolean getTypeCSelectParam() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.getTypeCSelectParam(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * The select settings are encoded by the builder from rcpTypeCSelect; getTypeCSelectParam
	 * reads them back through the event listener.
	 */
	public static boolean setTypeCSelectParam(RcpTypeCSelect rcpTypeCSelect) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();
		
		ret = mIRcp.setTypeCSelectParam(rcp_packet_p, rcpTypeCSelect);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	public static boolean getTypeCQueryParam() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.getTypeCQueryParam(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * Encodes rcpTypeCQuery through the builder, which may reject it by returning false.
	 */
	public static boolean setTypeCQueryParam(RcpTypeCQuery rcpTypeCQuery) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.setTypeCQueryParam(rcp_packet_p, rcpTypeCQuery);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	public static boolean getCurrChannel() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.getCurrChannel(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * rcpChannelInfo is encoded by the builder; true only means the request was sent.
	 */
	public static boolean setCurrChannel(RcpChannelInfo rcpChannelInfo) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.setCurrChannel(rcp_packet_p, rcpChannelInfo);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	public static boolean getFhLbtParam() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.getFhLbtParam(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * Encodes rcpFhLbtParam through the builder; the result is reported through iRcpEvent.
	 */
	public static boolean setFhLbtParam(RcpFhLbtParam rcpFhLbtParam) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.setFhLbtParam(rcp_packet_p, rcpFhLbtParam);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	public static boolean getOutputPowerLevel() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.getOutputPowerLevel(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * power_level is passed to the builder as a raw byte; which values are valid is decided there.
	 */
	public static boolean setOutputPowerLevel(byte power_level) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();
		
		ret = mIRcp.setOutputPowerLevel(rcp_packet_p, power_level);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * control is forwarded unchanged to the builder, which turns it into the packet.
	 */
	public static boolean setRfCw(int control) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();
		
		ret = mIRcp.setRfCw(rcp_packet_p, control);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * The tag argument supplies what the builder encodes; the data read arrives through the
	 * listener, not in the return value.
	 */
	public static boolean ReadTypeCUserData(RcpTypeCTag rcpTypeCTag) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.ReadTypeCUserData(rcp_packet_p, rcpTypeCTag);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * Same build-and-send sequence as readTypeCUserData with the builder's readFromTagMemory
	 * encoding.
	 */
	public static boolean readFromTagMemory(RcpTypeCTag rpcTypeCTag) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.readFromTagMemory(rcp_packet_p, rpcTypeCTag);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	public static boolean getFreqHoppingTable() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.getFreqHoppingTable(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * Starts reading on the reader and returns once the start packet is sent; tag reports then
	 * arrive through the listener until the reader stops or stopReadTags is sent.
	 */
	public static boolean startReadTags(int max_tags, int max_time, int repeat_cycle) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.startReadTags(rcp_packet_p, max_tags, max_time, repeat_cycle);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * Same as startReadTags with the builder's RSSI variant; the three limits are passed through
	 * unchanged.
	 */
	public static boolean startReadTagsWithRssi(int max_tags, int max_time, int repeat_cycle) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.startReadTagsWithRssi(rcp_packet_p, max_tags, max_time, repeat_cycle);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * Sent like any other command, so it can be issued while tag reports are still arriving.
	 */
	public static boolean stopReadTags() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();
		
		ret = mIRcp.stopReadTags(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;		
	}

	/**
	 * The data and address come from rpcTypeCTag and are encoded by the builder; the write result
	 * comes back as an event.
	 */
	public static boolean writeToTagMemory(RcpTypeCTag rpcTypeCTag) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.writeToTagMemory(rcp_packet_p, rpcTypeCTag);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * Block variant of writeToTagMemory; only the builder call differs.
	 */
	public static boolean blockwriteToTagMemory(RcpTypeCTag rpcTypeCTag) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.blockwriteToTagMemory(rcp_packet_p, rpcTypeCTag);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * The erase range comes from rpcTypeCTag and is encoded by the builder.
	 */
	public static boolean blockeraseTagMemory(RcpTypeCTag rpcTypeCTag) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.blockeraseTagMemory(rcp_packet_p, rpcTypeCTag);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * Whatever the builder needs for this command is taken from rpcTypeCTag; a false return means
	 * no packet was built or sent.
	 */
	public static boolean killTag(RcpTypeCTag rpcTypeCTag) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.killTag(rcp_packet_p, rpcTypeCTag);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * The lock request is built from rpcTypeCTag; completion is reported asynchronously.
	 */
	public static boolean lockTagMemory(RcpTypeCTag rpcTypeCTag) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.lockTagMemory(rcp_packet_p, rpcTypeCTag);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * Sends the query only; the reading arrives later through iRcpEvent.
	 */
	public static boolean getTemperature() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.getTemperature(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	public static boolean getRssi() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.getRssi(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * Sends the request only; results arrive through the parser's listener.
	 */
	public static boolean scanRssi() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.scanRssi(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * action is passed through unchanged; the builder decides which values it accepts.
	 */
	public static boolean updateRegistry(int action) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.updateRegistry(rcp_packet_p, action);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;

	}

	public static boolean eraseRegistry(int action) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.eraseRegistry(rcp_packet_p, action);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * item selects the entry to read and is encoded by the builder.
	 */
	public static boolean getRegistry(int item) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.getRegistry(rcp_packet_p, item);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	public static boolean getOutputPowerTable() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.getOutputPowerTable(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * The payload comes from rpcTypeCTag and is framed by the builder before sending.
	 */
	public static boolean genericTransport(RcpTypeCTag rpcTypeCTag) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.genericTransport(rcp_packet_p, rpcTypeCTag);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * The caller's bytes go through mIRcp.nativeRcp, which fills the shared packet; what is sent
	 * is the packet it builds, not rcp_native_packet directly.
	 */
	public static boolean nativeRcp(byte[] rcp_native_packet) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.nativeRcp(rcp_packet_p, rcp_native_packet);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * msgin and digest are both handed to the builder, which lays them into one packet.
	 */
	public static boolean authentication(byte[] msgin, byte[] digest) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.authentication(rcp_packet_p, msgin, digest);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}
	
	public static boolean getBeep() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.getBeep(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}
	
	/**
	 * en is passed to the builder, which encodes it into the packet.
	 */
	public static boolean setBeep(boolean en) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.setBeep(rcp_packet_p, en);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}
	
	public static boolean FERtest() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.FERtest(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}
	
	public static boolean loopBackTest() throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.loopBackTest(rcp_packet_p);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * data is forwarded unchanged to the builder's waveTest encoding.
	 */
	public static boolean waveTest(int data) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();
		
		ret = mIRcp.waveTest(rcp_packet_p, data);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}
	
	/**
	 * Same sequence as readFromTagMemory but with the builder's readLongTag encoding; the returned
	 * data comes through the listener.
	 */
	public static boolean readLongTag(RcpTypeCTag rpcTypeCTag) throws RcpException {
		boolean ret = true;
		RcpPacket rcp_packet_p = RcpPacket.getInstance();

		ret = mIRcp.readLongTag(rcp_packet_p, rpcTypeCTag);
		if (ret == false)
			return false;

		try {
			readerIo.TransmitData(rcp_packet_p.packet, rcp_packet_p.packet_len);
		} catch (RcpException e) {
			throw e;
		}
		return true;
	}

	/**
	 * Sends each broadcast to the handler for the current mIoType; for SD every broadcast is
	 * ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (D) System.out.println(intent.toString());
		
		String action = intent.getAction();
		
		if(mIoType == ioType.AUDIO) {
					
			// Headset-plug broadcasts are acted on only in audio mode, where the reader sits on
			// the headset jack.
			if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
					
					actionHeadsetPlug(context, intent);
			}
			
		}
		else if(mIoType == ioType.BLUETOOTH) {
			
			// Safe cast, because init creates a BluetoothIo whenever mIoType is BLUETOOTH.
			BluetoothIo bluetoothIo = (BluetoothIo) readerIo;
			
			// Without the Bluetooth API object there is no target address to read and nothing to
			// connect or restart, so every broadcast is dropped.
			if(bluetoothIo.getBluetoothApi() == null)
				return;
			
			if(action.equalsIgnoreCase(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
				
				if(mBluetoothEvent != null)
					mBluetoothEvent.onDiscovering();
			}
			else if(action.equalsIgnoreCase(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				
				// The address is set by the ACTION_FOUND branch below when a match is seen, so a
				// non-null value here means the scan found the device.
				String deviceAddress = bluetoothIo.getBluetoothApi().getTargetAddress();
				
				if(deviceAddress != null) {
					
					mDiscoveryCount = 0;
					if(mBluetoothEvent != null)
						mBluetoothEvent.onDiscoveredAndConnecting();
					
					bluetoothIo.getBluetoothApi().connect(deviceAddress);
				}
				else {
					// retry discovery a few times before reporting the target as not found
					if(mDiscoveryCount < 3) {
						// With no target, discovery restarts while the count is below 3. Trace:
						// finishes with count 0, 1 and 2 restart the scan and raise it to 3; the
						// next empty finish resets it and reports not found.
						bluetoothIo.getBluetoothApi().startDiscovery();
						mDiscoveryCount++;
					}
					else {
						mDiscoveryCount = 0;
						
						if(mBluetoothEvent != null)
							mBluetoothEvent.onDiscoveredAndNotFound();
					}
				}
			}
			else if(action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_CONNECTED)) {
			}
			else if(action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				if(mBluetoothEvent != null)
					mBluetoothEvent.onDisconnected();
			}			
			else if(action.equalsIgnoreCase(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
				
				// -1 is returned when the extra is missing; it matches no case below and so fires
				// no callback.
				int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
				if (D) System.out.println("EXTRA_BOND_STATE : "+ bondState);
				
				switch (bondState) {
				
					case BluetoothDevice.BOND_NONE: {
						// not bonded
						if(mBluetoothEvent != null)
							mBluetoothEvent.onNotFaired();
						break;
					}
					
					case BluetoothDevice.BOND_BONDING: {
						// bonding event
						if(mBluetoothEvent != null)
							mBluetoothEvent.onFairing();
						break;
					}
					
					// Bonded needs no callback here; the connection step is driven by the
					// discovery-finished branch.
					case BluetoothDevice.BOND_BONDED: {
						break;
					}
				}
				
			}
			else if(action.equalsIgnoreCase(BluetoothDevice.ACTION_FOUND)) {
				// getDiscoveredAddress returns null for devices that are not wanted. For a wanted
				// one, discovery stops and the address is stored so the finished branch connects
				// to it.
				String deviceAddress = bluetoothIo.getBluetoothApi().getDiscoveredAddress(intent);
				if(deviceAddress != null) {
					bluetoothIo.getBluetoothApi().stopDiscovery();
					bluetoothIo.getBluetoothApi().setTargetAddress(deviceAddress);
				}
			}			
			else if(action.equalsIgnoreCase(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED)) {
				
			}
			else if(action.equalsIgnoreCase(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)) {
				
			}
			else if(action.equalsIgnoreCase(BluetoothAdapter.ACTION_REQUEST_ENABLE)) {
				
			}
			else if(action.equalsIgnoreCase(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
				
			}
			else if(action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				
			}
			else if(action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
				
			}
			else if(action.equalsIgnoreCase(BluetoothDevice.ACTION_CLASS_CHANGED)) {
				
			}
			else if(action.equalsIgnoreCase(BluetoothDevice.ACTION_NAME_CHANGED)) {
				
			}			
		}
	}
			
	/**
	 * Reports only state 0 as unplugged and 1 as plugged. Other values and broadcasts without the
	 * "state" extra are ignored, and the getIntExtra default of 0 is reached only when the extra
	 * exists.
	 */
	public void actionHeadsetPlug(Context context, Intent intent) {
		if (intent.hasExtra("state")){
			
			if(intent.getIntExtra("state", 0) == 0){
				if(mAudioEvent != null)
					mAudioEvent.onPlugged(false);
			}
				
			else if(intent.getIntExtra("state", 0) == 1){
				if(mAudioEvent != null)
					mAudioEvent.onPlugged(true);
			}
		}
	}
	
	/**
	 * Transport choices for init; each one fixes the transport class and the builder and parser
	 * target type used.
	 */
	public enum ioType {
		AUDIO,
		SD,
		BLUETOOTH,
	}
}
