package com.quatalin.top50naats;

import android.content.Context;

import com.quatalin.top50naats.model.Artist;

import java.util.List;

/**
 * The artist rows of ArtistListViewAdapter, opening that artist's videos for the row that is tapped.
 */
public class ArtistVideoListViewAdapter extends ArtistListViewAdapter {

    public ArtistVideoListViewAdapter(Context context, List<Artist> artistList) {
        super(context, artistList);
    }

    /**
     * Only the target differs; rows and extras come from ArtistListViewAdapter.
     */
    @Override
    protected Class<?> tappedActivity() {
        return VideosListviewActivity.class;
    }
}
