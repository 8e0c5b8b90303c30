/*
 * Immutable answer that keeps the Request it answers beside the HTTP status code and body text, as
 * passed to Callback.onResponse.
 */
package com.zenratra.utils.http;

/**
 * 请求的回答：状态码和内容
 */
public class Response {
	private final Request request;
	private final int code;
	private final String body;

	public Response(Request request, int code, String body) {
		this.request = request;
		this.code = code;
		this.body = body;
	}

	public Request getRequest() {
		return request;
	}

	public int getCode() {
		return code;
	}

	public String getBody() {
		return body;
	}
}
