package pack.download.core;

/**
 * Stand-in for the pack downloader's listener: progress comes with status 200, a failure as
 * onStatus(-100, cause).
 */
public interface DownloadListener {
    void onProgress(int status, int downLoadProgress);

    void onError(int reason);

    void onStatus(int status, Object obj);
}
