/*
 * Network helpers. send posts URL-encoded form fields and returns the reply body as a string.
 * downLoad fetches an asset file on a new thread into the resource directory and reports through
 * an AdLoadListener and through flags on the Assets object. send returns an empty string, never
 * null, on a non-200 reply or any exception, and FineSdk treats that as a server error. downLoad
 * copies into a temporary file and renames it to the target path only after the copy ends, so any
 * file Utils.check finds at the target path is complete.
 */
package com.zenratra.ads;

import android.text.TextUtils;

import com.zenratra.utils.DLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    public static String send(URL url, Map<String, String> params, String encoding) {
        StringBuffer buffer = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Pairs with an empty or null key or value are skipped. For example,
                    // {"a":"1","b":null} yields only "a=1&".
                    if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    DLog.d("send " + entry.getKey() + "=" + entry.getValue());
                    // Only values are URL-encoded; keys are appended as they are.
                    buffer.append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), encoding))
                            .append("&");
                }
            }

            // Drops the trailing '&', turning "a=1&" into "a=1". If no pair was appended the
            // buffer is empty, deleteCharAt throws, and the catch below makes send return "".
            buffer.deleteCharAt(buffer.length() - 1);
            byte[] mydata = buffer.toString().getBytes();
            urlConnection = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set here, at 3 seconds.
            urlConnection.setConnectTimeout(3000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection
                    .setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Content-Length",
                    String.valueOf(mydata.length));
            // Writes the body. getResponseCode below waits for the server's reply.
            urlConnection.getOutputStream().write(mydata, 0, mydata.length);
            if (urlConnection.getResponseCode() == 200) {
                InputStream is = urlConnection.getInputStream();
                return changeInputeStream(is, encoding);
            }
        } catch (Exception e) {
            DLog.e(Constants.TAG + "post error", e);
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the stream to its end in 1 KB chunks and decodes all the bytes at once, so a
     * multi-byte character is never split at a chunk boundary. Returns "" for a null stream or on
     * an IOException.
     */
    private static String changeInputeStream(InputStream inputStream, String encode) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        String result = "";
        if (inputStream != null) {
            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    data.write(buffer, 0, len);
                }
                result = new String(data.toByteArray(), encode);
                data.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
     * so that base "/c/res" does not match "/c/res2/x". For example, "/c/res/../o.mp4" becomes
     * "/c/o.mp4" and gives false.
     */
    private static boolean isInsideDir(String baseDir, File file) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * file_url is the download source; file_path is relative to the resource directory. The
     * listener is called on the new thread.
     */
    public static void downLoad(Assets assets, AdLoadListener complete) {
        final String path = assets.getFileUrl();
        String fileName = assets.getFilePath();
        final String filePath = Constants.publicResourceDir + fileName;
        DLog.d("download path=" + path + ",file=" + filePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The path is checked before any network access, so an escaping path is
                    // reported through loadError with code 2003.
                    if (!isInsideDir(Constants.publicResourceDir, new File(filePath))) {
                        throw new IOException("invalid file path: " + filePath);
                    }
                    // Every download uses this same temporary name inside the resource directory.
                    String tempVideo = Constants.publicResourceDir + "temp.mp4";
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置连接超时时间
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        FileOutputStream fileOutputStream = null;
                        File tempFile = null;
                        if (is != null) {
                            tempFile = new File(tempVideo);
                            // Removes any leftover from an earlier interrupted download before
                            // writing.
                            tempFile.delete();
                            fileOutputStream = new FileOutputStream(tempFile);
                            byte[] bytes = new byte[1024];
                            int c;
                            while ((c = is.read(bytes)) != -1) {
                                fileOutputStream.write(bytes, 0, c);
                            }
                        }

                        if (fileOutputStream != null) {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }

                        File video = new File(filePath);
                        String folderPath = video.getParent();
                        File folder = new File(folderPath);
                        // file_path may contain subdirectories, and renameTo fails if the parent
                        // directory is missing.
                        folder.mkdirs();
                        if (!tempFile.renameTo(video)) {
                            throw new IOException("rename failed: " + filePath);
                        }
                        DLog.d(Constants.TAG + "Video download success");
                        // Marking the asset as existing makes checkResource treat it as ready to
                        // show.
                        assets.setExists(true);
                        if (complete != null) {
                            complete.loadSuccess();
                        }

                    } else {
                        DLog.d(Constants.TAG + "Video download error");
                        // Errored assets are skipped by loadAssets and Utils.check, so this asset
                        // is not retried until parse builds a new list.
                        assets.setError(true);
                        if (complete != null) {
                            complete.loadError(new AdError(2003, "download error code=" + conn.getResponseCode()));
                        }
                    }
                } catch (Exception e) {
                    DLog.d(Constants.TAG + "Video download error");
                    assets.setError(true);
                    if (complete != null) {
                        complete.loadError(new AdError(2003, "download error=" + e.getMessage()));
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
