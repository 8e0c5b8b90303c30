/*
 * Full-screen activity hosting one WebView that shows either the task list or a task's detail
 * page, chosen from the intent extras taskListKey, taskDetailKey and locationTypeKey. Every
 * onResume first loads the list template when taskListKey is set, then tries the detail page,
 * which reads the actuator cached under locationTypeKey. isBack starts false and becomes true once
 * a detail page loads, so a later resume with the detail extra returns to the list or leaves
 * instead of showing the detail again. Back presses step from the rule or detail page to the list
 * before exiting. onDestroy reports the list close and releases the WebView.
 */
package com.dorvalia.one.task.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorvalia.one.base.DebugLog;
import com.dorvalia.one.task.actuator.TaskActuator;
import com.dorvalia.one.task.model.Task;
import com.dorvalia.one.task.model.TaskDisplayInfo;
import com.dorvalia.one.task.core.TaskLocationHandler;
import com.dorvalia.one.task.report.TaskReporter;
import com.dorvalia.one.task.core.TaskCache;
import com.dorvalia.one.task.core.TaskInitializer;
import com.dorvalia.one.task.core.TaskListState;
import com.dorvalia.one.task.core.WebViewConfigurer;
import com.dorvalia.one.task.util.TaskConfigFlags;
import com.dorvalia.one.task.util.TaskUtils;

public class WebActivity extends Activity implements IWebActivity {
    private final String TAG = "Task_WebActivity";
    private WebView webView;
    /**
     * False from onCreate until a detail page loads; detailPageComeBack reads it on later resumes.
     */
    public boolean isBack = true;
    /**
     * While true, back closes the rule module through JavaScript instead of leaving.
     */
    public boolean showRule = false; //规则页显示状态
    private boolean showDetail = false; //任务详情状态
    private RelativeLayout containerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBack = false;
        TaskUtils.initActivity(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initContentView();
    }

    @Override
    public void initContentView() {
        //init View
        containerView = new RelativeLayout(this);
        //set webview
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(this);
        webView.setLayoutParams(params);
        WebViewConfigurer.getInstance().prepare();
        WebViewConfigurer.getInstance().configure(this, webView, true, null, null, null);
        containerView.addView(webView);
        addContentView(containerView,params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(DebugLog.isEnabled())DebugLog.log("web onResume");
        showTaskList();
        // Null arguments make showDetailPage take the task from the intent and the cache. It runs
        // after showTaskList, so a detail page replaces the list when both apply.
        showDetailPage(null, null);
    }

    @Override
    protected void onPause() {
        if(DebugLog.isEnabled())DebugLog.log("web onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(DebugLog.isEnabled())DebugLog.log("web onRestart");
    }

    @Override
    public void showTaskList() {
        showRule = false;
        showDetail = false;
        // Nothing loads unless the activity was started for the list; the list page is loaded with
        // a null template name.
        boolean isTaskList = getIntent().getBooleanExtra("taskListKey", false);
        if (isTaskList) {
            TaskListState.getInstance().setListShowing(true);
            TaskShowMsg.getInstance().showRewardsMsg(this);
            TaskInitializer.getInstance().loadTemplate(webView, null, false);
        }
    }

    /**
     * 每次传入task 显示详情页
     */
    @Override
    public void showDetailPage(Task task, TaskDisplayInfo displayInfo) {
        // With a null task, the task comes from the actuator cached under the intent's
        // locationTypeKey. A page loads only when display info is found; loading it reports the
        // detail view and sets TaskConfigFlags.detailShown, which stops the popup's close report.
        if (webView != null) {
            String locationType = null;
            if (task == null) {
                boolean detailNeed = getIntent().getBooleanExtra("taskDetailKey", false);
                if (detailNeed) {
                    locationType = getIntent().getStringExtra("locationTypeKey");
                    boolean isBackForDetailPage = detailPageComeBack(locationType);
                    if (isBackForDetailPage) {
                        return;
                    }

                    TaskActuator actuator = TaskCache.getInstance().getActuator(locationType);
                    if (actuator != null) {

                        task = actuator.getTask();
                        displayInfo = TaskUtils.getDisplayInfo(task);
                    }
                }
            }
            if (displayInfo != null) {
                isBack = true;
                TaskReporter.getInstance().reportDetail(task);
                String templet = displayInfo.getDetailTemplet();
                showDetail = true;
                TaskConfigFlags.detailShown = true;
                TaskInitializer.getInstance().loadTemplate(webView, templet, true);
            }
        }
    }

    /**
     * Returns true when a detail page was already shown in this activity. A "list" location then
     * returns to the list, and any other location notifies TaskLocationHandler and finishes.
     */
    private boolean detailPageComeBack(String locationType) {
        boolean result = false;
        if (isBack == true) {
            result = true;
            if ("list".equals(locationType))
                showTaskList();
            else {
                TaskLocationHandler.getInstance().onExit(locationType);
                finish();
            }

        }
        return result;
    }

    @Override
    public void onBackPressed() {
        if (DebugLog.isEnabled())
            DebugLog.log("onBackPressed: showRule:" + showRule + " showDetail:" + showDetail);
        if (webView != null) {
            if (showRule == true) {
                // With the rule page open, back calls the page's closeModule and shows the list
                // again instead of leaving.
                TaskInitializer.getInstance().setReloadFlag(false);
                webView.loadUrl("javascript:closeModule()");
                showRule = false;
                showTaskList();
                return;
            }
            if (showDetail == true) {
                showDetail = false;
                // Back from a detail page returns to the list only when the activity was opened
                // for the list; otherwise it falls through and exits.
                boolean isTaskList = getIntent().getBooleanExtra("taskListKey", false);
                if (isTaskList) {
                    showTaskList();
                    return;
                }
            }
        }
        final String locationType = getIntent().getStringExtra("locationTypeKey");
        TaskLocationHandler.getInstance().onExit(locationType);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(DebugLog.isEnabled())DebugLog.log("web onDestroy");
        if (DebugLog.isEnabled())
            DebugLog.log(TAG + " onDestroy\uff0cmarkTaskListExecute:" + TaskConfigFlags.markTaskListExecute);
        TaskInitializer.getInstance().setReloadFlag(false);

        String locationType = getIntent().getStringExtra("locationTypeKey");
        boolean isTaskList = getIntent().getBooleanExtra("taskListKey", false);
        // The list close is reported only for list launches, and only when markTaskListExecute is
        // not set.
        if (TaskConfigFlags.markTaskListExecute == false) {
            if (isTaskList) {
                TaskReporter.getInstance().reportTaskListClose();
            }
        }
        // For a "list" location, the intent is switched to list mode and the detail request is
        // cleared.
        if ("list".equals(locationType)) {
            getIntent().putExtra("taskDetailKey", false);
            getIntent().putExtra("taskListKey", true);
        }
        // The WebView is detached before it is destroyed, and both references are cleared.
        if (containerView != null) {
            containerView.removeView(webView);
            TaskUtils.destroyWebView(webView);
            webView = null;
            containerView = null;
        }
        if (!isTaskList) {
            finish();
        }
    }

}
