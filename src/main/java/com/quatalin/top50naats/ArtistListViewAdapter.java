/*
 * Binds a list of Artist records to list rows. getView inflates a row or reuses one and fills in
 * the name and image, then attaches a click that starts the activity tappedActivity returns, with
 * the artist's name, id and image as extras. A subclass changes only that target activity, by
 * overriding tappedActivity. Images go through the shared ImageLoader singleton, which must
 * already be initialised (MainActivity does this on launch).
 */
package com.quatalin.top50naats;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatalin.top50naats.model.Artist;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows one row per Artist, with its name and image, and opens that artist's naats for the row
 * that is tapped.
 */
public class ArtistListViewAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference and never copied, so getCount and getView always reflect the list as it is
     * now.
     */
    private List<Artist> artistList;
    private DisplayImageOptions options;

    public ArtistListViewAdapter(Context context, List<Artist> artistList) {
        this.context = context;
        this.artistList = artistList;
        inflater = LayoutInflater.from(context);
        options = VideosListViewAdapter.imageOptions();
    }

    /** The activity that a tapped row opens with the artist's extras. */
    protected Class<?> tappedActivity() {
        // ArtistVideoListViewAdapter overrides this to send the same extras to the video list
        // instead.
        return NaatsListviewActivity.class;
    }

    @Override
    public int getCount() {
        return artistList.size();
    }

    @Override
    public Object getItem(int position) {
        return artistList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Only inflated when the ListView has no recycled row to hand back; a reused row is
            // refilled below.
            view = inflater.inflate(R.layout.listview_item, null);
        }
        final Artist artist = artistList.get(position);
        ((TextView) view.findViewById(R.id.txt_artist)).setText(artist.getName());
        ImageView image = view.findViewById(R.id.img_artist);
        // Missing and short image values get the app icon
        if (artist.getImage() == null || artist.getImage().length() < 10) {
            // For example, an image value of "a.png" has 5 characters, under the 10 needed, so the
            // row shows the icon and no load is started.
            image.setImageResource(R.drawable.ic_launcher);
        } else {
            ImageLoader.getInstance().displayImage(artist.getImage(), image, options);
        }

        // A new listener is set on every bind, so a recycled row opens the artist it now shows
        // rather than the one it was built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, tappedActivity());
                intent.putExtra("name", artist.getName());
                // The artist's id travels under the key "naat_kh_id", which the opened list reads
                // to pick that artist's items.
                intent.putExtra("naat_kh_id", artist.getId());
                intent.putExtra("image", artist.getImage());
                context.startActivity(intent);
            }
        });
        return view;
    }
}
