/*
 * Sends fire-and-forget event reports as GET requests to a report path resolved against the server
 * URL. Every public method goes through send, which queues the request on one background thread,
 * so reports leave one at a time in call order; failures are only logged. The server URL is read
 * when a report is queued, not when it runs.
 */
package com.dorvalia.one.task.report;

import com.dorvalia.one.base.DebugLog;
import com.dorvalia.one.task.manager.TaskConfig;
import com.dorvalia.one.task.model.Task;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 展示、点击、关闭的上报，发到任务服务器的 report
 */
public class TaskReporter {
    private static final TaskReporter taskReporter = new TaskReporter();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static TaskReporter getInstance() {
        return taskReporter;
    }

    /**
     * 广告曝光点击上报
     */
    public void report(String id) {
        send("window", id, null);
    }

    public void report(Task task, String where) {
        // The task must not be null; its id is read on the calling thread.
        send("show", task.getId(), where);
    }

    public void reportClose(Task task, String where) {
        send("close", task.getId(), where);
    }

    public void reportDetail(Task task) {
        send("detail", task.getId(), null);
    }

    public void reportTaskListClose() {
        send("listclose", null, null);
    }

    private void send(final String event, final String id, final String where) {
        final String server = TaskConfig.serverUrl;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Resolved as a relative reference, so the last path segment is replaced; e.g.
                    // a server path ending in /tasks becomes /report plus the query. Id and
                    // location are URL-encoded, and null ones are left out.
                    URL url = new URL(new URL(server), "report?event=" + event
                            + (id == null ? "" : "&id=" + URLEncoder.encode(id, "UTF-8"))
                            + (where == null ? "" : "&where=" + URLEncoder.encode(where, "UTF-8")));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Reading the response code is what sends the request; the body is never read.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    if (DebugLog.isEnabled())
                        DebugLog.log("report failed: " + e);
                }
            }
        });
    }
}
