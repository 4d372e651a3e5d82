/*
 * Shows the artists stored under the Firebase Realtime Database node "artists_video", sorted by
 * their name value, using ArtistVideoListViewAdapter for the rows. onCreate first checks for a
 * connection; when offline it shows a toast and starts MainActivity without loading ads or data.
 * When online it loads a banner, requests an interstitial on about half of launches, shows a
 * progress dialog and registers a value listener. Each onDataChange refills the shared artistList,
 * builds a new adapter over it and dismisses the dialog. onDestroy removes the listener when one
 * was registered.
 */
package com.quatalin.top50naats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.quatalin.top50naats.model.Artist;
import com.quatalin.top50naats.player.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ArtistVideoListviewActivity extends Activity {

    // Declare Variables
    ListView listview;
    /**
     * Rebuilt on each onDataChange call instead of being notified of changes.
     */
    ArtistVideoListViewAdapter adapter;
    ProgressDialog mProgressDialog;
    String table="naat_kh";
    /**
     * Name of the child key passed to orderByChild, so rows come back sorted by artist name.
     */
    String column="name";
    String sort="naat_kh_id";
    String img="image";
    DatabaseReference myRef;
    Query query;
    /**
     * Kept for onDestroy; it remains null when the offline branch ran, because no query listener
     * was registered.
     */
    ValueEventListener listener;
    private List<Artist> artistList = null;
    private InterstitialAd interstitial;
    private static final String LOG_TAG = "Interstitial";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_main);
        // Without a connected network, only the toast and the start of MainActivity run.
        if(!isConnectingToInternet()){
            Toast.makeText(getApplicationContext(),"Make sure Internet is connected", Toast.LENGTH_LONG).show();
            Intent category = new Intent(ArtistVideoListviewActivity.this, MainActivity.class);
            startActivity(category);
        } else {
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The banner is requested before the ad unit id lookup, and the same AdRequest is
            // reused for the interstitial below.
            adView.loadAd(adRequest);

            Util u = new Util();
            // A non-empty result is used as the interstitial ad unit id; an empty one selects the
            // fixed id instead.
            String adUnitId = u.get(getApplicationContext());


            // Show the interstitial only on about one visit in two
            Random rand = new Random();
            // nextInt(2) yields 0 or 1, so an interstitial is requested on roughly half of
            // launches.
            int  n = rand.nextInt(2);
            if(n==1) {


                interstitial = new InterstitialAd(ArtistVideoListviewActivity.this);
                if (adUnitId.contentEquals("")) {
                    interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    Log.e("pop", "pop");
                }
                if (!adUnitId.contentEquals("")) {
                    interstitial.setAdUnitId(adUnitId);
                    Log.e("pop", "pop");
                }

                interstitial.loadAd(adRequest);

                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                        Log.d(LOG_TAG, "onAdLoaded");
                        // Displays the interstitial immediately on load; on failure it is never
                        // shown and only the error code is logged.
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d(LOG_TAG, "Error Code : " + errorCode);
                    }
                });
            }



            mProgressDialog = new ProgressDialog(ArtistVideoListviewActivity.this);
            mProgressDialog.setTitle("Loading Data");
            mProgressDialog.setMessage("Wait while data is retrieved");
            mProgressDialog.setIndeterminate(false);
            // Stays visible until the first database callback, whether data or cancel, dismisses
            // it.
            mProgressDialog.show();
            // Created once, while onDataChange fires again on every change under "artists_video",
            // and each call refills this same list.
            artistList = new ArrayList<>();

            // Reads "artists_video" rather than "artists", but maps each child with the same
            // Artist model.
            myRef = FirebaseDatabase.getInstance().getReference("artists_video");

            query= myRef.orderByChild(column);
            listener = query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {


                    Log.e("Count", "" + dataSnapshot.getChildrenCount());
                    // Emptied before each refill, so an update replaces the earlier rows instead
                    // of appending to them; for example, 8 stored artists stay 8 entries after any
                    // number of callbacks.
                    artistList.clear();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                        // Each child is converted to an Artist by Firebase, in the name order of
                        // the query.
                        Artist post = postSnapshot.getValue(Artist.class);


                        artistList.add(post);
                    }


                    // Pass results to ListViewAdapter Class
                    listview = findViewById(R.id.listview);

                    // A new adapter wraps the refreshed list on every callback, so the ListView
                    // redraws from scratch each time.
                    adapter = new ArtistVideoListViewAdapter(ArtistVideoListviewActivity.this, artistList);


                    // Binds the Adapter to the ListView
                    listview.setAdapter(adapter);

                    // Only the first callback actually dismisses the dialog; later calls find it
                    // already hidden.
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Getting Post failed, log a message
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    // On a cancel the list keeps its last content, or stays empty if no data
                    // arrived.
                    Log.w("loadPost:onCancelled", "loadPost:onCancelled", databaseError.toException());
                }
            });



        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Offline, onCreate registers no listener.
        if (listener != null)
            query.removeEventListener(listener);
    }



    /**
     * Scans every network from getAllNetworkInfo and returns true on the first one in the
     * CONNECTED state; returns false if the service or the array is null, or if none is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }
}
