/*
 * Downloads task data on a background thread and renders task templates from assets into WebViews.
 * init stores the server response in TaskConfig. loadTemplate builds a JSON object of the list
 * head and task entries and puts it where the template has the {data} placeholder. The list
 * template gets every loaded task, while a named template gets only the task of the cache's
 * current actuator, so putActuator must run before a named template loads. nextTask maps a
 * location to its configured level and asks the counter which task comes next.
 */
package com.dorvalia.one.task.core;

import android.webkit.WebView;

import com.dorvalia.one.base.DebugLog;
import com.dorvalia.one.task.actuator.TaskActuator;
import com.dorvalia.one.task.manager.TaskConfig;
import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.model.TaskDisplayInfo;
import com.dorvalia.one.task.util.TaskConfigFlags;
import com.dorvalia.one.task.util.TaskUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 从任务服务器加载任务，把任务数据填进模板（assets/task/模板名.html，任务列表为list）
 */
public class TaskInitializer {
    private static final TaskInitializer taskInitializer = new TaskInitializer();
    private boolean paused = false;
    private boolean reloadFlag = false;

    public static TaskInitializer getInstance() {
        return taskInitializer;
    }

    /**
     * Returns at once; the task list stays empty until the download finishes, and a failed
     * download leaves the earlier data in place.
     */
    public void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(TaskConfig.serverUrl).openStream();
                    // read closes the stream; if parsing fails after reading, nothing is stored.
                    TaskConfig.getInstance().setData(new JSONObject(read(in)));
                } catch (IOException | JSONException e) {
                    if (DebugLog.isEnabled())
                        DebugLog.log("no tasks: " + e);
                }
            }
        }).start();
    }

    /**
     * @param template 模板名，null为任务列表
     * @param isDetail 是否是详情页
     */
    public void loadTemplate(WebView webView, String template, boolean isDetail) {
        if (webView == null)
            return;
        // Only sets the detail flag; onExit clears it.
        if (isDetail)
            TaskConfigFlags.detailShowing = true;
        try {
            JSONArray tasks = new JSONArray();
            if (template == null) {
                for (Task task : TaskConfig.getInstance().getTaskList())
                    tasks.put(toJson(task));
            } else {
                // The current actuator may belong to any location, so a named template shows
                // whichever task was put in the cache last; with none, the task array is empty.
                TaskActuator actuator = TaskCache.getInstance().getCurrent();
                if (actuator != null && actuator.getTask() != null)
                    tasks.put(toJson(actuator.getTask()));
            }
            // The shared head object is serialized at this point, so later changes to it appear
            // only after a reload.
            JSONObject data = new JSONObject().put("head", TaskLocationHandler.getInstance().getHead()).put("tasks", tasks);
            String name = template == null ? "list" : template;
            String html = read(webView.getContext().getAssets().open("task/" + name + ".html"));
            // The asset base URL lets relative links in the template resolve to files under
            // assets/task; every {data} occurrence is replaced with the raw JSON text.
            webView.loadDataWithBaseURL("file:///android_asset/task/", html.replace("{data}", data.toString()),
                    "text/html", "utf-8", null);
        } catch (IOException | JSONException e) {
            // A missing template or a JSON error leaves the WebView unchanged.
            e.printStackTrace();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setReloadFlag(boolean reloadFlag) {
        this.reloadFlag = reloadFlag;
    }

    /**
     * 展示位置的下一个任务
     */
    @SuppressWarnings("unchecked")
    public Object nextTask(boolean isTab, Object taskData, String locationType) {
        // Returns null when the location has no configured level, no new task has that level, or
        // taskData is null.
        String id = TaskCounter.getInstance().getTaskId(TaskConfig.getInstance().getConfigId(locationType));
        return TaskConfig.getInstance().findTask((List<Task>) taskData, id);
    }

    private static JSONObject toJson(Task task) throws JSONException {
        TaskDisplayInfo displayInfo = task.getDisplayInfo();
        // Copies the task JSON through its text so the added state, amount and rewardsName keys
        // never touch the task's own object.
        return new JSONObject(task.getJson().toString())
                .put("state", task.getTaskState())
                .put("amount", TaskUtils.getRewardsAmount(task, displayInfo))
                .put("rewardsName", displayInfo.getRewardsName());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            // Reads to end of stream in 4096-byte chunks; the stream is closed even when reading
            // fails.
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
        } finally {
            in.close();
        }
        // Decodes only after every byte has arrived, so multibyte characters split across chunks
        // still decode correctly.
        return out.toString("UTF-8");
    }
}
