package pack.download.core;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the pack downloader. download() fetches a zip on a background thread, reporting
 * onProgress(200, percent) as bytes come, unzips it into getPackDir() + name + "/", then reports
 * 100. Any failure gives onStatus(-100, cause) and leaves no pack folder.
 */
public class PackDownloader {
    private static final PackDownloader instance = new PackDownloader();
    private DownloadListener listener;
    private String packDir;

    public static PackDownloader getInstance() {
        return instance;
    }

    public void init(DownloadListener listener, Activity activity) {
        this.listener = listener;
        packDir = activity.getFilesDir().getPath() + "/packs/";
    }

    /**
     * Null until init has run.
     */
    public String getPackDir() {
        return packDir;
    }

    public void download(String url, String name) {
        File dir = new File(packDir + name + "/");
        File zip = new File(packDir + name + ".zip");
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                zip.getParentFile().mkdirs();
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                    byte[] buffer = new byte[1024];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            listener.onProgress(200, (int) (done * 99 / total));
                        }
                    }
                }
                deleteTree(dir);
                unzip(zip, dir);
                listener.onProgress(200, 100);
            } catch (Exception e) {
                deleteTree(dir);
                listener.onStatus(-100, e);
            } finally {
                zip.delete();
            }
        }).start();
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath());
                }
            }
        }
    }

    private static void deleteTree(File dir) {
        if (!dir.exists()) {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir.toPath())) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException ignored) {
        }
    }
}
