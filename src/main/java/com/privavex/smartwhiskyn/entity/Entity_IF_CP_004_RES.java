/*
 * Mutable holder of sixteen string fields plus the boolean CERT_CHECK and the int STATE, with
 * plain getters and setters and no logic. The fields are package-private, so classes in this
 * package can read or write them directly without going through the accessors. Until they are set,
 * the strings are null, CERT_CHECK is false and STATE is 0.
 */
package com.privavex.smartwhiskyn.entity;

public class Entity_IF_CP_004_RES {
	String TI, TC, TM, ML;
	String PW, GN, GQ, US, VU, PO, MD, MC, DC, RI, RO, DN;
	boolean CERT_CHECK;
	/**
	 * Defaults to 0, so a STATE of 0 cannot be told apart from one that was never set.
	 */
	int STATE;

	public String getTI() {
		return TI;
	}

	public void setTI(String tI) {
		TI = tI;
	}

	public String getTC() {
		return TC;
	}

	public void setTC(String tC) {
		TC = tC;
	}

	public String getTM() {
		return TM;
	}

	public void setTM(String tM) {
		TM = tM;
	}

	public String getML() {
		return ML;
	}

	public void setML(String mL) {
		ML = mL;
	}

	public String getPW() {
		return PW;
	}

	public void setPW(String pW) {
		PW = pW;
	}

	public String getGN() {
		return GN;
	}

	public void setGN(String gN) {
		GN = gN;
	}

	public String getGQ() {
		return GQ;
	}

	public void setGQ(String gQ) {
		GQ = gQ;
	}

	public String getUS() {
		return US;
	}

	public void setUS(String uS) {
		US = uS;
	}

	public String getVU() {
		return VU;
	}

	public void setVU(String vU) {
		VU = vU;
	}

	public String getPO() {
		return PO;
	}

	public void setPO(String pO) {
		PO = pO;
	}

	public String getMD() {
		return MD;
	}

	public void setMD(String mD) {
		MD = mD;
	}

	public String getMC() {
		return MC;
	}

	public void setMC(String mC) {
		MC = mC;
	}

	public String getDC() {
		return DC;
	}

	public void setDC(String dC) {
		DC = dC;
	}

	public String getRI() {
		return RI;
	}

	public void setRI(String rI) {
		RI = rI;
	}

	public String getRO() {
		return RO;
	}

	public void setRO(String rO) {
		RO = rO;
	}

	public String getDN() {
		return DN;
	}

	public void setDN(String dN) {
		DN = dN;
	}

	public boolean isCERT_CHECK() {
		return CERT_CHECK;
	}

	public void setCERT_CHECK(boolean cERT_CHECK) {
		CERT_CHECK = cERT_CHECK;
	}

	public int getSTATE() {
		return STATE;
	}

	public void setSTATE(int sTATE) {
		STATE = sTATE;
	}
}
