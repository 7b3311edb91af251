/*
 * Mutable holder for the six strings CODE, DATA, CONN1, CONN2, CONN3 and DESCR, the same names
 * Entity_Variable uses. Unlike Entity_IF_DW_002_OL, its getters return null unchanged.
 */
package com.privavex.smartwhiskyn.entity;

public class Entity_UserOption {
	
	private String CODE;
	private String DATA;
	private String CONN1;
	private String CONN2;
	private String CONN3;
	private String DESCR;
	
	public Entity_UserOption() {
		
	}
	
	/**
	 * DESCR is the last argument here but the third in Entity_Variable's constructor. Because all
	 * six are strings, passing them in the wrong order still compiles and silently swaps the
	 * values.
	 */
	public Entity_UserOption(String strCODE, String strDATA, String strCONN1, String strCONN2, String strCONN3, String strDESCR ) {
		this.CODE = strCODE;
		this.DATA = strDATA;
		this.CONN1 = strCONN1;
		this.CONN2 = strCONN2;
		this.CONN3 = strCONN3;
		this.DESCR = strDESCR;
	}
	
	public String getCODE() {
		return CODE;
	}
	public void setCODE(String strCODE) {
		this.CODE = strCODE;
	}
	
	public String getDATA() {
		return DATA;
	}
	public void setDATA(String strDATA) {
		this.DATA = strDATA;
	}
	
	public String getCONN1() {
		return CONN1;
	}
	public void setCONN1(String strCONN1) {
		this.CONN1 = strCONN1;
	}
	
	public String getCONN2() {
		return CONN2;
	}
	public void setCONN2(String strCONN2) {
		this.CONN2 = strCONN2;
	}
	
	public String getCONN3() {
		return CONN3;
	}
	public void setCONN3(String strCONN3) {
		this.CONN3 = strCONN3;
	}
	
	public String getDESCR() {
		return DESCR;
	}
	public void setDESCR(String strDESCR) {
		this.DESCR = strDESCR;
	}
}
