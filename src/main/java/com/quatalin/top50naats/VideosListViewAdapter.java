/*
 * Binds a list of Naat items to ListView rows, each showing the item's name and an image, and
 * opens the VideoPlayer activity when a row is tapped. The constructor keeps the caller's list as
 * the data behind getCount, getItem and getView. getView recycles rows through a ViewHolder kept
 * in the view's tag, so the child view lookups run only when a row is first inflated. Image values
 * of ten or more characters are loaded by the ImageLoader singleton with the options from
 * imageOptions, and shorter or null values show the launcher icon.
 */
package com.quatalin.top50naats;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatalin.top50naats.model.Naat;
import com.quatalin.top50naats.player.VideoPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class VideosListViewAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy, so every count and row lookup reads its
     * contents at the time of the call.
     */
    private List<Naat> naatList = null;
    private ArrayList<Naat> arraylist;
    private DisplayImageOptions options;

    public VideosListViewAdapter(Context context,
                            List<Naat> naatList) {
        this.context = context;
        this.naatList = naatList;
        inflater = LayoutInflater.from(context);
        this.arraylist = new ArrayList<Naat>();
        this.arraylist.addAll(naatList);
        options = imageOptions();
    }

    /** The ImageLoader options of every row image, artist rows included. */
    static DisplayImageOptions imageOptions() {
        // A recycled row's old bitmap is cleared before loading, so it does not show the previous
        // item's image while the new one loads. RGB_565 stores two bytes per pixel instead of
        // four, and the fade-in lasts 200 milliseconds.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_launcher)
                .showImageOnLoading(R.drawable.ic_launcher)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .displayer(new FadeInBitmapDisplayer(200))
                .build();
    }

    public class ViewHolder {
        TextView artist;
        ImageView img_artist;
    }

    @Override
    public int getCount() {
        return naatList.size();
    }

    @Override
    public Object getItem(int position) {
        return naatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent ignores the layout parameters set on the row's root
            // element in the XML.
            view = inflater.inflate(R.layout.listview_item, null);
            // Locate the views in listview_item.xml
            holder.artist = view.findViewById(R.id.txt_artist);
            holder.img_artist = view.findViewById(R.id.img_artist);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.artist.setText(naatList.get(position).getName());

        // Missing and short image values get the app icon
        if(naatList.get(position).getImage()==null || naatList.get(position).getImage().length()<10){
            // For example, a null or nine-character value lands here, while a ten-character value
            // goes to the loader. Setting the resource also replaces any bitmap left over in a
            // recycled row.
            holder.img_artist.setImageResource(R.drawable.ic_launcher);
        }else{
            Log.d("getImage", ""+naatList.get(position).getImage());
            // The empty SimpleImageLoadingListener overrides no callback, so load events add
            // nothing beyond what the options already display.
            ImageLoader.getInstance().displayImage(naatList.get(position).getImage(),
                    holder.img_artist, options, new SimpleImageLoadingListener() {
                    });
        }

        // Listen for ListView Item Click
        view.setOnClickListener(new View.OnClickListener() {
            // The listener is set on every call because a recycled row now stands for a new
            // position, which the click reads through the captured final value.
            @Override
            public void onClick(View v) {
                // Open the video player for the clicked item
                Intent intent = new Intent(context, VideoPlayer.class);
                intent.putExtra("url",naatList.get(position).getUrl());
                intent.putExtra("name",
                        naatList.get(position).getName());
                intent.putExtra("position",position);
                intent.putExtra("image",
                        naatList.get(position).getImage());

                // The context must be an Activity, since this intent carries no
                // FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(intent);
            }
        });
        return view;
    }
}
