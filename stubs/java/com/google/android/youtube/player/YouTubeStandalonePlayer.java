// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer: the video intent is a
// plain ACTION_VIEW of the video's watch page (the real one targets the YouTube app).
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + Uri.encode(videoId)));
        intent.putExtra("video_id", videoId);
        return intent;
    }
}
