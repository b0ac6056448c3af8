/*
 * Runs the pack downloader. startHotUpdate registers the shared listener with the activity and
 * fetches version info; downloadPack starts a zip download by pack name. Progress with status 200,
 * and status events of -100, go to the page through ExcPlug as onPadResult callbacks, each tagged
 * with the last requested pack name.
 */
package com.example.hello.manager;

import pack.download.core.DownloadListener;
import pack.download.core.PackDownloader;

import android.util.Log;

import com.example.hello.ExcPlug;
import com.example.hello.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

public class PackDownloadManager {
    /**
     * Last version JSON read by fetchVersionInfo; it stays null if the fetch fails.
     */
    private static JSONObject versionInfo;
    /**
     * Set by downloadPack and read by sendDownloadCallback, so each callback names the most recent
     * request.
     */
    private static String packName;
    static DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(int status, int downLoadProgress) {
            // Only status 200 progress is forwarded, as code 4 with the progress number as data.
            if(status == 200){
                sendDownloadCallback("4", String.valueOf(downLoadProgress));
            }
        }

        @Override
        public void onError(int reason) {
        }

        @Override
        public void onStatus(int status, Object obj) {
            if(status == -100){
                sendDownloadCallback("-100", "");
            }
        }
    };

    /**
     * Returns the pack path when that directory exists, otherwise an empty string.
     */
    public static String getLocalPackPath(String packName) {
        String version = StartupManager.getSavedVersion(packName);
        String packPath = PackDownloader.getInstance().getPackDir() + packName;
        File pack = new File(packPath);
        if(pack.exists() && pack.isDirectory()){
            return packPath;
        }
        return "";
    }

    /**
     * The zip URL is the pack name plus .zip under a fixed remote folder.
     */
    private static String buildPackUrl(String packName) {
        return String.format("https://games.example/HallGameCymcdv/WebGameZip/%s.zip", packName);
    }

    /**
     * The listener and activity are bound before any downloadPack can start. fetchVersionInfo runs
     * synchronously inside this call.
     */
    public static void startHotUpdate(MainActivity activity){
        PackDownloader.getInstance().init(downloadListener, activity);
        fetchVersionInfo();
    }

    /**
     * The current time is added as a query parameter so each request has a distinct URL. Lines are
     * joined without separators, which the JSON parser tolerates. Any failure is only printed and
     * leaves versionInfo unchanged.
     */
    private static void fetchVersionInfo() {
        try {
            // 创建URL对象
            URL url = new URL("https://games.example/HallGameCymcdv/HotUpDateVersion/portrait_version.json?time=" + new Date().getTime());

            // 打开连接
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {

                StringBuilder stringBuilder = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                String jsonContent = stringBuilder.toString();
                versionInfo = new JSONObject(jsonContent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void downloadPack(String packName) {
        PackDownloadManager.packName = packName;
        String zipUrl = buildPackUrl(packName);
        PackDownloader.getInstance().download(zipUrl, packName);
    }

    private static void sendDownloadCallback(String code, String data){
        // Only placeholders 2, 4 and 6 are filled; 0, 1, 3 and 5 stay as literal text. Example:
        // progress 37 for pack abc gives transferProgressPercentage=37, packName=abc and
        // isComplete=true. A null packName before any downloadPack makes replace throw, which is
        // caught and logged.
        String completeInfo = "{totalBytesToDownload={0}, bytesDownloaded={1}, transferProgressPercentage={2}, msg={3}, packName={4}, status={5}, isComplete={6}}";
        JSONObject callObj = new JSONObject();

        try {
            completeInfo = completeInfo.replace("{2}", data).replace("{4}", packName).replace("{6}", code == "4" ? "true" : "false");
            callObj.put("code", code);
            callObj.put("data", completeInfo);
            ExcPlug.getInstance().sendCallback("onPadResult", callObj.toString());
        } catch (Exception e) {
            Log.e("DownLoadManager", "sendCallback-error:" + e.toString());
        }
    }
}
