/*
 * Lists naats from the Firebase Realtime Database node "naats", ordered by artist_id and narrowed
 * to one artist whose id comes in with the launching intent. onCreate reads the name, naat_kh_id
 * and image extras, loads a banner and an interstitial on every launch, then registers a value
 * listener. Each onDataChange fills naatsList with Naat objects for a new VideosListViewAdapter
 * and, in step with it, fills the static naatsListHashMap with title and url pairs for the same
 * items in the same order. onDestroy removes the listener.
 */
package com.quatalin.top50naats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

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
import com.quatalin.top50naats.model.Naat;
import com.quatalin.top50naats.player.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NaatsListviewActivity extends Activity {

    // Declare Variables
    ListView listview;
    /**
     * Replaced by a new VideosListViewAdapter on every onDataChange call.
     */
    VideosListViewAdapter adapter;
    ProgressDialog mProgressDialog;
    String table="top50naats";
    String column="title";
    String sort="naat_id";
    String condition ="naat_kh";
    String url="url";
    String name="";
    String image="";
    Boolean files_found=true;
    DatabaseReference myRef;
    Query query;
    ValueEventListener listener;
    private List<Naat> naatsList = null;
    /**
     * Static, so its contents outlive this activity instance and can be read without one; onCreate
     * and each onDataChange clear it before refilling, which keeps index i aligned with
     * naatsList.get(i).
     */
    public static ArrayList<HashMap<String, String>> naatsListHashMap =  new ArrayList<HashMap<String, String>>();
    /**
     * Artist id matched against each naat's artist_id; it is 0 when the intent lacks the extra.
     */
    int naat_kh_id;
    private InterstitialAd interstitial;
    private static final String LOG_TAG = "Interstitial";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_main);
        Intent i = getIntent();

        // If reading the extras throws, name and image fall back to empty strings, and naat_kh_id
        // keeps its value (0 if it was not yet read).
        try {


                name = i.getStringExtra("name");
                naat_kh_id = i.getIntExtra("naat_kh_id", 0);
                image = i.getStringExtra("image");

        }
        catch (Exception e) {
            e.printStackTrace();
            name="";
            image="";
        }

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
        adView.loadAd(adRequest);


        Util u = new Util();
        String adUnitId = u.get(getApplicationContext());



            // No random draw gates this screen, unlike the artist lists, so an interstitial is
            // requested on every launch.
            interstitial = new InterstitialAd(NaatsListviewActivity.this);
            if (adUnitId.contentEquals("")) {
                interstitial.setAdUnitId("");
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
                    // Shows the interstitial as soon as it loads; a failed load only logs the
                    // error code.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d(LOG_TAG, "Error Code : " + errorCode);
                }
            });

    Log.d("name",name+image);

            // Drops entries left by an earlier instance, since the list is static.
            naatsListHashMap.clear();


            mProgressDialog = new ProgressDialog(NaatsListviewActivity.this);
            mProgressDialog.setTitle("Loading Data");
            mProgressDialog.setMessage("Wait while data is retrieved");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
            naatsList = new ArrayList<>();
            myRef = FirebaseDatabase.getInstance().getReference("naats");

            // Default query: all naats, sorted by artist_id.
            query= myRef.orderByChild("artist_id");
            // When this check on name passes, the query is narrowed to children whose artist_id
            // equals naat_kh_id; equalTo with an int matches only numeric artist_id values.
            if(name !="" && name != null) {
                query = myRef.orderByChild("artist_id").equalTo(naat_kh_id);
            }


        listener = query.addValueEventListener(new ValueEventListener() {

                 @Override
                 public void onDataChange(DataSnapshot dataSnapshot) {
                     Log.e("Count", "" + dataSnapshot.getChildrenCount());
                     naatsList.clear();
                     naatsListHashMap.clear();
                     for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                         Naat post = postSnapshot.getValue(Naat.class);

                         // Every naat takes the image passed in the intent, replacing any image
                         // value read from the database.
                         post.setImage(image);
                         HashMap<String, String> naatHashMap = new HashMap<String, String>();
                         naatHashMap.put("title", post.getName());
                         // Strips surrounding whitespace from the stored url; every child needs a
                         // url, because trim is called on it.
                         naatHashMap.put("url",   post.getUrl().trim());
                         // Add new list title to list
                         naatsListHashMap.add(naatHashMap);
                         naatsList.add(post);


                     }


                     // Pass results to ListViewAdapter Class
                     listview = findViewById(R.id.listview);

                     // The adapter receives naatsList, while naatsListHashMap holds the same items
                     // as title and url pairs.
                     adapter = new VideosListViewAdapter(NaatsListviewActivity.this, naatsList);

                     // Binds the Adapter to the ListView
                     listview.setAdapter(adapter);
                     // Dismisses the dialog on the first callback; later callbacks find it already
                     // hidden.
                     if (mProgressDialog != null && mProgressDialog.isShowing())
                         mProgressDialog.dismiss();

                 }

                 @Override
                 public void onCancelled(DatabaseError databaseError) {
                     // Getting Post failed, log a message
                     if (mProgressDialog != null && mProgressDialog.isShowing())
                         mProgressDialog.dismiss();
                     Log.w("loadPost:onCancelled", "loadPost:onCancelled", databaseError.toException());
                 }



            });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called without a null check, because onCreate always registers the listener here.
        query.removeEventListener(listener);
    }



}
