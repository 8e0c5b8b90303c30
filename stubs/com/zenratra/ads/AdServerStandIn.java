package com.zenratra.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for FineSdk's ad server (Constants.serverUrl), which is outside the project. It listens
 * on 127.0.0.1 and serves what it is given in a folder:
 * - POST /v1/api/ad/ answers the init request with the folder's init.json ({code, bids, result}),
 *   encoded as LocalUtils.decode reads it: XOR with the request's appkey, then Base64.
 *   "{server}" in init.json stands for this server's address, so the ad list can point here;
 * - GET /files/NAME serves the folder's files/NAME (the videos), 404 when there is none;
 * - GET /track/... answers 200 and counts the hit (impression and click links).
 * Run it by hand with: java com.zenratra.ads.AdServerStandIn FOLDER [PORT]
 */
public class AdServerStandIn {
	private final File folder;
	private final HttpServer server;
	private final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();

	public AdServerStandIn(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/v1/api/ad/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String appKey = param(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), "appkey");
				File init = new File(AdServerStandIn.this.folder, "init.json");
				if (!init.exists()) {
					answer(exchange, 200, "fail".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String json = new String(Files.readAllBytes(init.toPath()), StandardCharsets.UTF_8).replace("{server}", getUrl());
				answer(exchange, 200, encode(json, appKey).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(new File(AdServerStandIn.this.folder, "files"), exchange.getRequestURI().getPath().substring("/files/".length()));
				if (file.isFile())
					answer(exchange, 200, Files.readAllBytes(file.toPath()));
				else
					answer(exchange, 404, new byte[0]);
			}
		});
		server.createContext("/track/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				hits.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
				answer(exchange, 200, new byte[0]);
			}
		});
		server.start();
	}

	/** http://127.0.0.1:PORT */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** the address of the init request, for Constants.serverUrl */
	public String getInitUrl() {
		return getUrl() + "/v1/api/ad/";
	}

	/** how often a /track/... path was asked for */
	public int getHits(String path) {
		Integer count = hits.get(path);
		return count == null ? 0 : count;
	}

	public void stop() {
		server.stop(0);
	}

	static String encode(String text, String appKey) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		if (appKey != null && appKey.length() > 0) {
			byte[] key = appKey.getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < data.length; i++)
				data[i] ^= key[i % key.length];
		}
		return Base64.getEncoder().encodeToString(data);
	}

	private static String param(String form, String name) throws IOException {
		for (String pair : form.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0 && pair.substring(0, equals).equals(name))
				return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
		}
		return null;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	public static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		AdServerStandIn server = new AdServerStandIn(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("ad server stand-in at " + server.getInitUrl());
	}
}
