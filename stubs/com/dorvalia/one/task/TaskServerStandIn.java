package com.dorvalia.one.task;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenratra.ads.AdServerStandIn;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the dorvalia offer/task server, which is outside the project. It listens
 * on 127.0.0.1 and serves what it is given in a folder:
 * - GET /tasks answers the folder's tasks.json ({config, tasks}), 404 when there is none.
 *   "{server}" in tasks.json stands for this server's address, so task links and images can point here;
 * - GET /report?event=...&id=...&where=... answers 200 and records the query string;
 * - GET /landing/NAME serves the folder's landing/NAME (landing pages and images), 404 when there is none.
 * Run it by hand with: java com.dorvalia.one.task.TaskServerStandIn FOLDER [PORT]
 */
public class TaskServerStandIn {
	private final File folder;
	private final HttpServer server;
	private final List<String> reports = new ArrayList<String>();

	public TaskServerStandIn(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/tasks", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File tasks = new File(TaskServerStandIn.this.folder, "tasks.json");
				if (!tasks.isFile()) {
					AdServerStandIn.answer(exchange, 404, new byte[0]);
					return;
				}
				String json = new String(Files.readAllBytes(tasks.toPath()), StandardCharsets.UTF_8).replace("{server}", getUrl());
				AdServerStandIn.answer(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/report", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getRawQuery();
				synchronized (reports) {
					reports.add(query == null ? "" : query);
				}
				AdServerStandIn.answer(exchange, 200, new byte[0]);
			}
		});
		server.createContext("/landing/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring("/landing/".length());
				File file = new File(new File(TaskServerStandIn.this.folder, "landing"), name);
				if (!file.isFile()) {
					AdServerStandIn.answer(exchange, 404, new byte[0]);
					return;
				}
				AdServerStandIn.answer(exchange, 200, Files.readAllBytes(file.toPath()));
			}
		});
		server.start();
	}

	/** http://127.0.0.1:PORT */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** the address of the task list */
	public String getTasksUrl() {
		return getUrl() + "/tasks";
	}

	/** the query strings of the /report requests, in arrival order */
	public List<String> getReports() {
		synchronized (reports) {
			return new ArrayList<String>(reports);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		TaskServerStandIn server = new TaskServerStandIn(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("task server stand-in at " + server.getTasksUrl());
	}
}
