/*
 * Holds six strings, CC, PC, PT, GN, UC and UP, set through the six-argument constructor or the
 * setters. Every getter returns "" instead of null, so callers never see null even though the
 * fields themselves may stay null.
 */
package com.privavex.smartwhiskyn.entity;

public class Entity_IF_DW_002_OL {
	
	private String CC;
	private String PC;
	private String PT;
	private String GN;
	private String UC;
	private String UP;
	
	public Entity_IF_DW_002_OL() {
		
	}
	
	public Entity_IF_DW_002_OL(String strCC, String strPC, String strPT, String strGN, String strUC, String strUP) {
		this.CC = strCC; 
		this.PC = strPC;
		this.PT = strPT;
		this.GN = strGN;
		this.UC = strUC;
		this.UP = strUP;
	}
	
	/**
	 * Null is mapped to "" only when read; setCC(null) stores null, and getCC then returns "".
	 */
	public String getCC() {
		return (CC == null) ? "" : CC;
	}
	public void setCC(String strCC) {
		this.CC = strCC;
	}
	
	public String getPC() {
		return (PC == null) ? "" : PC;
	}
	public void setPC(String strPC) {
		this.PC = strPC;
	}
	
	public String getPT() {
		return (PT == null) ? "" : PT;
	}
	public void setPT(String strPT) {
		this.PT = strPT;
	}
	
	public String getGN() {
		return (GN == null) ? "" : GN;
	}
	public void setGN(String strGN) {
		this.GN = strGN;
	}
	
	public String getUC() {
		return (UC == null) ? "" : UC;
	}
	public void setUC(String strUC) {
		this.UC = strUC;
	}
	
	public String getUP() {
		return (UP == null) ? "" : UP;
	}
	public void setUP(String strUP) {
		this.UP = strUP;
	}
}
