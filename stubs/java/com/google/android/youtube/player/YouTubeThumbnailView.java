// Stand-in for the YouTube Android Player API's YouTubeThumbnailView: an ImageView whose
// initialize succeeds (on the main thread) with a loader that loads no picture.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ignores the developer key and always reports success, unlike the real view, which can report
     * failure.
     */
    public void initialize(String developerKey, final OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubeThumbnailView.this, new Loader(YouTubeThumbnailView.this));
            }
        });
    }

    // Reports each video set as loaded, once the caller's current main-thread work is done
    // (the app sets the listener after setVideo).
    private static class Loader implements YouTubeThumbnailLoader {
        private final YouTubeThumbnailView view;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnThumbnailLoadedListener listener;
        private boolean released;

        Loader(YouTubeThumbnailView view) {
            this.view = view;
        }

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public void setVideo(final String videoId) {
            if (released) {
                throw new IllegalStateException("This YouTubeThumbnailLoader has been released");
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released && listener != null) {
                        // Reports the thumbnail as loaded without putting any picture into the
                        // view, unlike the real loader, which shows the video's thumbnail.
                        listener.onThumbnailLoaded(view, videoId);
                    }
                }
            });
        }

        @Override
        public void release() {
            released = true;
        }
    }
}
