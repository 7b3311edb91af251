/*
 * Declares the reader commands an implementation provides: reset and reader info, tag inventory,
 * tag memory access, registry, region, frequency hopping, beep, select and query parameters,
 * output power, and test commands. Each method takes the RcpPacket it works on as its first
 * argument and returns a boolean. Parameter objects such as RcpTypeCTag, RcpTypeCSelect and
 * RcpFhLbtParam carry the per-command details. The interface declares no reply values beyond the
 * boolean; received frames are dispatched separately by RcpResponse to iRcpEvent callbacks.
 */
package com.talvivan.rcp;

public interface iRcp
{	
	/**
	 * Takes a caller-supplied frame buffer alongside the packet.
	 */
	public abstract boolean nativeRcp(RcpPacket packet, byte[] frame_byffer);
	public abstract boolean loopBackTest(RcpPacket packet);
	public abstract boolean resetReader(RcpPacket packet);
	public abstract boolean getReaderInfo(RcpPacket packet, int infoType);
	
	/**
	 * Both inventory starts take the same arguments: antenna port, period and read count.
	 */
	public abstract boolean startReadTags(RcpPacket packet, int antennaPort, int period, int readCount);
	public abstract boolean startReadTagsWithRssi(RcpPacket packet, int antennaPort, int period, int readCount);

	public abstract boolean stopReadTags(RcpPacket packet);
	public abstract boolean genericTransport(RcpPacket packet, RcpTypeCTag rcpTag);
	public abstract boolean scanRssi(RcpPacket packet);
	public abstract boolean setReaderPowerManagement(RcpPacket packet, int enable);
	/**
	 * These tag-memory commands take their target and data from one RcpTypeCTag.
	 */
	public abstract boolean readFromTagMemory(RcpPacket packet, RcpTypeCTag rcpTag);
	public abstract boolean writeToTagMemory(RcpPacket packet, RcpTypeCTag rcpTag);
	public abstract boolean lockTagMemory(RcpPacket packet, RcpTypeCTag rcpTag);
	public abstract boolean blockeraseTagMemory(RcpPacket packet, RcpTypeCTag rcpTag);
	public abstract boolean blockwriteToTagMemory(RcpPacket packet, RcpTypeCTag rcpTag);
	public abstract boolean killTag(RcpPacket packet, RcpTypeCTag rcpTag);
	public abstract boolean authentication(RcpPacket packet, byte[] challenge, byte[] secret);	
	
	/**
	 * Registry operations are addressed by an int registry id.
	 */
	public abstract boolean getRegistry(RcpPacket packet, int registryId);
	public abstract boolean updateRegistry(RcpPacket packet, int registryId);
	public abstract boolean eraseRegistry(RcpPacket packet, int registryId);
	
	public abstract boolean getRegion(RcpPacket packet);
	public abstract boolean setRegion(RcpPacket packet, int region);
	
	public abstract boolean getFreqHoppingTable(RcpPacket packet);
	public abstract boolean getFhLbtParam(RcpPacket packet);
	public abstract boolean setFhLbtParam(RcpPacket packet, RcpFhLbtParam fhLbtParams);
	
	public abstract boolean getCurrChannel(RcpPacket packet);
	public abstract boolean setCurrChannel(RcpPacket packet, RcpChannelInfo channelInfo);
	
	public abstract boolean setBeep(RcpPacket packet, boolean beepState);
	public abstract boolean getBeep(RcpPacket packet);
	
	public abstract boolean getTypeCSelectParam(RcpPacket packet);
	public abstract boolean setTypeCSelectParam(RcpPacket packet, RcpTypeCSelect selectParam);
	public abstract boolean getTypeCQueryParam(RcpPacket packet);
	public abstract boolean setTypeCQueryParam(RcpPacket packet, RcpTypeCQuery queryParam);
	
	public abstract boolean getOutputPowerLevel(RcpPacket packet);
	/**
	 * Unlike most setters here, the power level is passed as a single byte.
	 */
	public abstract boolean setOutputPowerLevel(RcpPacket packet, byte PowerLevel);
	public abstract boolean getOutputPowerTable(RcpPacket packet);
	public abstract boolean setRfCw(RcpPacket packet, int enable);
	
	public abstract boolean getRssi(RcpPacket packet);
	public abstract boolean getTemperature(RcpPacket packet);
	
	public abstract boolean waveTest(RcpPacket packet, int enable);
	public abstract boolean FERtest(RcpPacket packet);
	
	/**
	 * The long and user-data reads also take their details from an RcpTypeCTag.
	 */
	public abstract boolean readLongTag(RcpPacket packet, RcpTypeCTag rcpTag);
	public abstract boolean ReadTypeCUserData(RcpPacket packet, RcpTypeCTag rcpTag);
}
