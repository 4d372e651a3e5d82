package com.quatalin.top50naats.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.quatalin.top50naats.R;

/**
 * Plays the naat or video at the "url" extra, titled with the "name" extra.
 */
public class VideoPlayer extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer);
        setTitle(getIntent().getStringExtra("name"));
        VideoView videoView = findViewById(R.id.surface_view);
        // A missing "url" extra makes Uri.parse throw.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Playback begins once the video is prepared, even though start comes first.
        videoView.start();
    }
}
