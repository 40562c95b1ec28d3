/*
 * Holds two process-wide ids as mutable static strings, which stay empty until assigned.
 */
package com.fentalio.bean;

public class AppData {
	
	public static String custId = "";
	public static String compId = "";
	
}
