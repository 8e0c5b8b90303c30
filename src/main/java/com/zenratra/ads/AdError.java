/*
 * Immutable ad error value: a numeric code with a message. It has three shared constants, for no
 * fill, playback failure and an unanswering server, and a toString such as "AdError 1001: no ad to
 * show".
 */
package com.zenratra.ads;

/**
 * 广告错误：错误码和说明
 */
public class AdError {
	public static final AdError NO_FILL = new AdError(1001, "no ad to show");
	public static final AdError INTERNAL_ERROR = new AdError(1002, "the video could not be played");
	public static final AdError SERVER_ERROR = new AdError(1003, "the ad server did not answer");

	private final int code;
	private final String message;

	public AdError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "AdError " + code + ": " + message;
	}
}
