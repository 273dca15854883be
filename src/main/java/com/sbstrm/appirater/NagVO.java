package com.sbstrm.appirater;

/**
 * The rating prompt's remote config, mapped by Gson from the JSON keys of the same names.
 */
public class NagVO {

	/**
	 * Gson fills only the keys it finds, so a missing key leaves active false, bootup 0 and the
	 * texts null.
	 */
	private boolean active;
	private int bootup;
	private String title;
	private String message;
	private String nowbtntext;
	private String laterbtntext;

	public boolean isActive() {
		return active;
	}

	public int getBootup() {
		return bootup;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getNowbtntext() {
		return nowbtntext;
	}

	public String getLaterbtntext() {
		return laterbtntext;
	}

}
