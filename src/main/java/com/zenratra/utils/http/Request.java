/*
 * Immutable holder of a GET request's URL, read back through getUrl.
 */
package com.zenratra.utils.http;

/**
 * 一个GET请求
 */
public class Request {
	private final String url;

	public Request(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
