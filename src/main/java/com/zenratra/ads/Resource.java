/*
 * Singleton holding the ad asset list and the per-type bid prices from init, and choosing which
 * downloaded asset can be shown. parse builds the list from server JSON, restores impression
 * counts that saveData stored on the same day, sorts by descending priority and marks which files
 * are on disk. It then records inactive assets and deletes their files once they have been
 * recorded for more than 30 days. checkResource is the availability test behind hasAssets,
 * loadAssets and getAssets. showAssets and clickAssets count impressions and fire tracking URLs,
 * and CacheUtils keys keep state between runs.
 */
package com.zenratra.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenratra.utils.CacheUtils;
import com.zenratra.utils.DLog;
import com.zenratra.utils.http.Callback;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Resource {

    private static Resource resource;

    /**
     * Replaced as a whole by parse, so iterations in progress keep reading the old list.
     */
    private ArrayList<Assets> assetsList = new ArrayList<Assets>(5);

    private HashMap<String, Double> priceMap = new HashMap<>(2);

    /**
     * CacheUtils keys: the saved asset list with its impressions, the inactive-asset list with
     * deletion times, and the day that saved list belongs to.
     */
    private String assets_key = "video_assets_key";

    private String del_assets_key = "video_del_assets_key";

    private String day_key = "video_day_key";

    public static Resource getInstance() {
        if (resource == null) {
            resource = new Resource();
        }
        return resource;
    }

    /**
     * Each entry's "adtype" may hold several comma-separated types that share one price: "a,b"
     * with price 2.0 maps both a and b to 2.0. A later entry overwrites an earlier one for the
     * same type. Malformed JSON stops the loop and keeps the entries added so far, and a missing
     * price is stored as NaN by optDouble.
     */
    public void parseBids(String result) {
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String adType = object.optString("adtype");
                String[] types = adType.split(",");
                for (String type : types) {
                    priceMap.put(type, object.optDouble("price"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public double getPrice(String adtype) {
        if (priceMap.containsKey(adtype)) {
            return priceMap.get(adtype);
        }
        return 0;
    }


    /**
     * A non-empty type-specific impression URL takes precedence over the general one. Any adType
     * other than interstitial uses the video fields.
     */
    public void showAssets(String adType, final Assets assets) {
        DLog.fc("showAssets");
        if (assets == null) {
            return;
        }
        String tracking = assets.getTrackingImpression();
        if (Constants.interstitial.equals(adType)) {
            if (!TextUtils.isEmpty(assets.getInterstitialTrackingImpression())) {
                tracking = assets.getInterstitialTrackingImpression();
            }
        } else {
            if (!TextUtils.isEmpty(assets.getVideoTrackingImpression())) {
                tracking = assets.getVideoTrackingImpression();
            }
        }
        // The count grows even when there is no tracking URL. With the default max_impression of
        // 1, a single show makes the asset unavailable to checkResource. The count reaches the
        // cache only when saveData runs.
        assets.setImpression(assets.getImpression() + 1);
        DLog.d("showAssets impression=" + assets.getImpression());
        if (TextUtils.isEmpty(tracking)) {
            return;
        }

        try {
            final String finalTracking = tracking;
            // Fire-and-forget GET; the result is only logged.
            com.zenratra.utils.http.HttpUtils.get(tracking, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    DLog.d("showAssets error=" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) {
                    DLog.d("showAssets path=" + assets.getFilePath() + ",link=" + finalTracking);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between the general and the type-specific link the same way showAssets chooses its
     * impression URL.
     */
    public void clickAssets(String adType, Context context, Assets assets) {
        DLog.fc("clickAssets");
        if (context == null || assets == null) {
            return;
        }
        String tracking = assets.getTrackingLink();
        if (Constants.interstitial.equals(adType)) {
            if (!TextUtils.isEmpty(assets.getInterstitialTrackingLink())) {
                tracking = assets.getInterstitialTrackingLink();
            }
        } else {
            if (!TextUtils.isEmpty(assets.getVideoTrackingLink())) {
                tracking = assets.getVideoTrackingLink();
            }
        }

        if (TextUtils.isEmpty(tracking)) {
            return;
        }
        try {
            // Opens the link with ACTION_VIEW. NEW_TASK is needed because the context may not be
            // an Activity, and a link no app can handle throws, which is caught below.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(tracking));
            context.startActivity(intent);
            DLog.d("clickAssets path=" + assets.getFilePath() + ",link=" + tracking);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An asset is available only if its file exists and its impressions are below its maximum. The
     * returned new list keeps the priority order of assetsList.
     */
    public ArrayList<Assets> checkResource() {
        DLog.fc("checkResource");
        ArrayList<Assets> list = new ArrayList<Assets>(5);
        for (Assets assets : assetsList) {
            if (assets.isExists() && assets.getImpression() < assets.getMaxImpression()) {
                list.add(assets);
            }
        }
        return list;
    }

    public boolean hasAssets() {
        DLog.fc("getAssets");
        return checkResource().size() > 0;
    }

    /**
     * Downloads only when nothing is ready. It starts at most one download, for the first active,
     * non-errored asset missing from disk in priority order, and reports NO_FILL if there is none.
     * When an asset is ready, loadSuccess is called at once on the caller's thread.
     */
    public void loadAssets(AdLoadListener adLoadListener) {
        DLog.fc("loadAssets");
        boolean isLoad = checkResource().size() == 0;
        if (isLoad) {
            boolean noFill = true;
            for (Assets assets : assetsList) {
                if (assets.isStauts() && !assets.isError() && !assets.isExists()) {
                    HttpUtils.downLoad(assets, adLoadListener);
                    noFill = false;
                    break;
                }
            }
            if (noFill && adLoadListener != null) {
                adLoadListener.loadError(AdError.NO_FILL);
            }
        } else {
            if (adLoadListener != null) {
                adLoadListener.loadSuccess();
            }
        }
    }

    /**
     * Returns null when no asset is available.
     */
    public Assets getAssets() {
        DLog.fc("getAssets");
        ArrayList<Assets> data = checkResource();
        if (data.size() == 0) {
            return null;
        }

        // The available list is sorted by descending priority, so its first element carries the
        // highest priority.
        Assets maxPriorityAssets = data.get(0);
        List<Assets> maxAssetsList = new ArrayList<Assets>(2);

        for (Assets assets : data) {
            if (assets.getPrority() == maxPriorityAssets.getPrority()) {
                maxAssetsList.add(assets);
            }
        }

        Random ra = new Random();
        int index = ra.nextInt(maxAssetsList.size());

        DLog.d("getAssets return assets");
        return data.get(index);
    }

    /**
     * checkOldData runs first, so counts cached on an earlier day are dropped before they could be
     * restored below.
     */
    public void parse(Context context, String data) {
        checkOldData(context);
        ArrayList<Assets> newAssetsList = new ArrayList<Assets>(3);
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Assets assets = new Assets();
                // A missing "stauts" means active. max_impression defaults to 1 and prority to 0.
                boolean stauts = json.optBoolean("stauts", true);
                assets.setStauts(stauts);

                assets.setName(json.optString("name"));
                assets.setFileUrl(json.optString("file_url"));
                assets.setFilePath(json.optString("file_path"));
                assets.setLanguage(json.optString("language"));
                assets.setTrackingLink(json.optString("tracking_link"));
                assets.setTrackingImpression(json.optString("tracking_impression"));
                assets.setVideoTrackingLink(json.optString("video_tracking_link"));
                assets.setVideoTrackingImpression(json.optString("video_tracking_impression"));
                assets.setInterstitialTrackingLink(json.optString("interstitial_tracking_link"));
                assets.setInterstitialTrackingImpression(json.optString("interstitial_tracking_impression"));
                assets.setMaxImpression(json.optInt("max_impression", 1));
                assets.setStoreUrl(json.optString("store_url"));
                assets.setPrority(json.optInt("prority"));
                assets.setPackageName(json.optString("package_name"));

                newAssetsList.add(assets);
            }
            // Impression counts carry over from the cached list to new entries with the same file
            // path.
            List<Assets> oldDatas = (List<Assets>) CacheUtils.get(context).getSerializable(assets_key);

            if (oldDatas != null) {
                for (Assets oldData : oldDatas) {
                    for (Assets item : newAssetsList) {
                        if (oldData.getFilePath().equals(item.getFilePath())) {
                            item.setImpression(oldData.getImpression());
                        }
                    }
                }
            }

            // The comparator orders by descending priority, so priorities 5, 1, 3 sort to 5, 3, 1.
            // Collections.sort is stable, so equal priorities keep their server order.
            Collections.sort(newAssetsList, new Comparator<Assets>() {

                @Override
                public int compare(Assets o1, Assets o2) {
                    return o1.getPrority() < o2.getPrority() ? 1 : o1.getPrority() > o2.getPrority() ? -1 : 0;
                }
            });

            assetsList = newAssetsList;

            // Sets each active, non-errored asset's exists flag from the file on disk.
            for (Assets assets : assetsList) {
                Utils.check(assets);
            }

            filterResource(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the cached inactive list in step with the new asset list, then lets clearResource
     * delete expired files.
     */
    private void filterResource(Context context) {
        DLog.fc("filterResource");
        //&&解析当前资源列表，查看目前的活跃资源列表里还有没有已经被删除掉的资源，同时记录当前被删掉的资源到删除资源列表中并记下当前时间
        //&&遍历当前有效资源列表，查找到删除的的资源文件，移除该数据
        //&&add失效的到删除列表

        long secondNow = System.currentTimeMillis() / 1000;
        List<Assets> delResources = (List<Assets>) CacheUtils.get(context).getSerializable(del_assets_key);
        if (delResources == null) {
            delResources = new ArrayList<Assets>(2);
        }
        // An active asset removes every deletion entry with the same file path. The index advances
        // only when nothing was removed, so adjacent duplicates are removed too. An inactive asset
        // is appended with the current time in seconds.
        for (Assets item : assetsList) {
            if (item.isStauts()) {
                int i = 0;
                while (i < delResources.size()) {
                    Assets tmp = delResources.get(i);
                    if (item.getFilePath().equals(tmp.getFilePath())) {
                        delResources.remove(i);
                        DLog.d("filterResource remove item=" + tmp.getFilePath());
                    } else {
                        i++;
                    }
                }
            } else {
                if (!item.isStauts()) {
                    item.setDelTime(secondNow);
                    delResources.add(item);
                    DLog.d("filterResource add item=" + item.getFilePath() + ",setDelTime=" + secondNow);
                }
            }
        }
        // Stored before clearResource, which reads the list back from the cache.
        CacheUtils.get(context).putSerializable(del_assets_key, (Serializable) delResources);

        clearResource(context);

    }

    private void clearResource(Context context) {
        DLog.fc("clearResource");
        // 30 days in seconds: 30 × 24 × 60 × 60 = 2,592,000.
        long secondOffset = 30 * 24 * 60 * 60;
        long timeNow = System.currentTimeMillis() / 1000;
        // Not null here, because filterResource has just stored this list.
        List<Assets> delResources = (List<Assets>) CacheUtils.get(context).getSerializable(del_assets_key);
        for (Assets item : delResources) {
            // For example, an entry recorded 31 days ago gives 2,678,400 seconds, which is over
            // the limit, so its file is deleted.
            if ((timeNow - item.getDelTime()) > secondOffset) {
                try {
                    File file = new File(Constants.publicResourceDir + item.getFilePath());
                    // Paths that resolve outside the resource directory are skipped, not deleted.
                    if (!isInsideDir(Constants.publicResourceDir, file)) {
                        continue;
                    }
                    file.delete();
                    DLog.d("clearResource file=" + file.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean isInsideDir(String baseDir, File file) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Date.getYear counts years since 1900 and getMonth starts at 0, so the value is only a
     * per-day key compared with the one saveData stored, not a readable date.
     */
    public void checkOldData(Context context) {
        DLog.fc("checkOldData");
        Date dateNow = new Date();
        int curDay = dateNow.getYear() * 10000 + dateNow.getMonth() * 100 + dateNow.getDate();
        if (curDay != CacheUtils.get(context).getInt(day_key)) {
            CacheUtils.get(context).remove(assets_key);
        }
    }

    /**
     * Nothing is written when the list is empty. The day is stored with the list so that
     * checkOldData can discard the list on a later day.
     */
    public void saveData(Context context) {
        DLog.fc("saveData");
        if (assetsList == null || assetsList.size() == 0) {
            return;
        }
        Date date = new Date();
        int dayNow = date.getYear() * 10000 + date.getMonth() * 100 + date.getDate();

        CacheUtils.get(context).putInt(day_key, dayNow);
        CacheUtils.get(context).putSerializable(assets_key, assetsList);
    }

}
