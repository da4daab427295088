// Stand-in for VideoSlimmer (com.zolad.videoslimmer.VideoSlimmer): no transcoding; the source
// file is copied to the destination as the "converted" video. onStart is called at once; the
// copy, onProgress(100) and onFinish(true) follow on the main thread (onFinish(false) if the
// copy fails).
package com.zolad.videoslimmer;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoSlimmer {

    public interface ProgressListener {
        void onStart();

        void onFinish(boolean result);

        void onProgress(float progress);
    }

    public static void convertVideo(final String srcPath, final String destPath, int outputWidth,
                                    int outputHeight, int bitrate, final ProgressListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean copied = copy(srcPath, destPath);
                if (listener != null) {
                    if (copied) {
                        listener.onProgress(100f);
                    }
                    listener.onFinish(copied);
                }
            }
        });
    }

    private static boolean copy(String srcPath, String destPath) {
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
