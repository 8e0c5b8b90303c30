/*
 * Two outcomes of an async request: failure with its request and IOException, or a Response.
 */
package com.zenratra.utils.http;

import java.io.IOException;

/**
 * 异步请求的结果，在请求的线程里调用
 */
public interface Callback {
	void onFailure(Request request, IOException e);

	void onResponse(Response response);
}
