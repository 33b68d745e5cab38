/*
 * A background thread that requests each ping URL and then each download URL, in array order,
 * reading every response to the end through fetch. For ping URLs it logs the elapsed milliseconds,
 * and for download URLs it logs the byte count and a KB/s rate. A negative count from fetch is
 * logged as failed. Nothing is returned to the caller, so results exist only in the debug log
 * under ZTLog's tag.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 测量到各地址的请求耗时与下载速度, 结果写入日志
 */
public class NetworkRateMeasureThread extends Thread {

    private final String[] mPingUrls;
    private final String[] mDownloadUrls;

    public NetworkRateMeasureThread(Context context, String[] pingUrls, String[] downloadUrls) {
        mPingUrls = pingUrls;
        mDownloadUrls = downloadUrls;
    }

    @Override
    public void run() {
        for (String url : mPingUrls) {
            long start = System.currentTimeMillis();
            long bytes = fetch(url);
            ZTGiantCommonUtils.ZTLog.d("ping " + url + ": " + (bytes < 0 ? "failed" : (System.currentTimeMillis() - start) + " ms"));
        }
        for (String url : mDownloadUrls) {
            long start = System.nanoTime();
            long bytes = fetch(url);
            // Clamping the elapsed nanoseconds to at least 1 keeps the rate division finite; for
            // example, 2048 bytes in 0.5 s gives 2048 / 1024 / 0.5 = 4 KB/s, cast down to a whole
            // number.
            double seconds = Math.max(System.nanoTime() - start, 1) / 1e9;
            ZTGiantCommonUtils.ZTLog.d("download " + url + ": " + (bytes < 0 ? "failed" : bytes + " bytes, " + (long) (bytes / 1024.0 / seconds) + " KB/s"));
        }
    }

    /** GET 并读完响应, 返回字节数, 失败返回 -1 */
    private long fetch(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            long total = 0;
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                total += len;
            }
            in.close();
            conn.disconnect();
            return total;
        } catch (Exception e) {
            return -1;
        }
    }
}
