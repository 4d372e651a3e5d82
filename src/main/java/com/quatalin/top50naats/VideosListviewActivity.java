/*
 * Lists the videos of one artist, picked by the naat_kh_id int extra, in a ListView backed by
 * VideosListViewAdapter. onCreate reads the extras, loads a banner ad and sometimes an
 * interstitial, and shows a progress dialog. It then attaches a Firebase value listener to the
 * videos node, filtered by artist_id. Each data callback rebuilds the Naat list and the static
 * naatsListHashMap from the whole snapshot, binds a fresh adapter and dismisses the dialog if it
 * is still showing. onDestroy detaches that same listener, so query and listener must have been
 * set in onCreate.
 */
package com.quatalin.top50naats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.quatalin.top50naats.model.Naat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class VideosListviewActivity extends Activity  {

    VideosListViewAdapter adapter;
    ListView listview;
    /**
     * The list is static, so one list is shared by every instance of this activity. It holds one
     * map per video with a title and a trimmed url, and it is emptied in onCreate and at each data
     * callback.
     */
    public static ArrayList<HashMap<String, String>> naatsListHashMap = new ArrayList<HashMap<String, String>>();
    private List<Naat> naatsList = null;
    String table = "top50naats";
    String column = "title";
    String sort = "naat_id";
    String condition = "naat_kh";
    String url = "url";
    String name="";
    String image="";
    Boolean files_found=true;
    int naat_kh_id;
    ProgressDialog mProgressDialog;
    DatabaseReference myRef;
    Query query;
    ValueEventListener listener;
    private InterstitialAd interstitial;
    private static final String LOG_TAG = "Interstitial";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_main);

        Intent i = getIntent();
        try{
            name = i.getStringExtra("name");
            // A missing extra yields 0, so the query then asks for videos whose artist_id is 0.
            naat_kh_id = i.getIntExtra("naat_kh_id",0);
            image = i.getStringExtra("image");
        }catch(Exception e){
            e.printStackTrace();
            name = "";
            image = "";
        }

        AdView adView=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder()
                .addTestDevice("")
                .build();
        adView.loadAd(adRequest);

        // Show the interstitial on about half of the launches
        final Random r = new Random();
        // nextInt(2) returns 0 or 1, and only a 1 creates the interstitial.
        int match = r.nextInt(2);
        if(match == 1){
            interstitial = new InterstitialAd(VideosListviewActivity.this);
            // Insert the Ad Unit ID
            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // The interstitial reuses the same AdRequest as the banner.
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(LOG_TAG, "onAdLoaded");
                    // The ad is shown as soon as it loads, which can be while the progress dialog
                    // or the list is already on screen.
                    if(interstitial.isLoaded()){
                        interstitial.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int error_code) {
                    Log.d(LOG_TAG, "Error Code : "+error_code);
                }
            });
        }

        // A missing name or image concatenates as null; for example, with name absent and image
        // "x" this logs "nullx".
        Log.d("name",""+name+image);

        // Clears entries that an earlier instance left in the static list.
        naatsListHashMap.clear();


        mProgressDialog = new ProgressDialog(this);
        // Set progressdialog title
        mProgressDialog.setTitle("Loading Data");
        // Set progressdialog message
        mProgressDialog.setMessage("Wait while data is retrieved");
        mProgressDialog.setIndeterminate(false);
        // Show progressdialog
        mProgressDialog.show();

        naatsList = new ArrayList<Naat>();


        // The Firebase equalTo filter compares numbers with numbers, so naat_kh_id only matches
        // artist_id values stored as numbers, not as strings.
        myRef = FirebaseDatabase.getInstance().getReference("videos");

        // Only the videos of the selected artist
        query=myRef.orderByChild("artist_id").equalTo(naat_kh_id);

        // A value listener fires again whenever the data changes, not only once, until onDestroy
        // removes it.
        listener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                Log.e("Count" ,""+snapshot.getChildrenCount());
                // Each callback refills naatsList and naatsListHashMap from the whole snapshot.
                naatsList.clear();
                naatsListHashMap.clear();
                for (DataSnapshot postSnapshot: snapshot.getChildren()) {
                    // getValue maps the child's fields onto Naat by property name. Children arrive
                    // in key order, since every matched child shares the same artist_id.
                    Naat post = postSnapshot.getValue(Naat.class);

                    HashMap<String, String> naatHashMap = new HashMap<String, String>();
                    naatHashMap.put("title", post.getName());
                    naatHashMap.put("url", post.getUrl().trim());

                    naatsListHashMap.add(naatHashMap);
                    naatsList.add(post);
                }
                // Locate the listview in listview_main.xml
                listview = findViewById(R.id.listview);
                // Pass results to VideosListViewAdapter Class
                adapter = new VideosListViewAdapter(VideosListviewActivity.this, naatsList);

                // Binds the Adapter to the ListView
                listview.setAdapter(adapter);

                if(files_found==false){
                    Toast.makeText(VideosListviewActivity.this,"No Downloaded Files, First Download Naat from Naat Player", Toast.LENGTH_LONG).show();
                }
                // Close the progressdialog
                if(mProgressDialog != null) {
                    // Only the first callback finds the dialog showing; later callbacks skip the
                    // dismiss.
                    if(mProgressDialog.isShowing()) {
                        // Close the progressdialog
                        mProgressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // Dismissing here as well keeps the dialog from staying up when the read is
                // cancelled, for example by a database rule that denies access.
                if(mProgressDialog != null) {
                    if(mProgressDialog.isShowing()) {
                        // Close the progressdialog
                        mProgressDialog.dismiss();
                    }
                }
                // Getting Post failed, log a message
                Log.w("loadPost:onCancelled", "loadPost:onCancelled", databaseError.toException());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the listener keeps firing after destroy, rebuilding adapters for a
        // finished activity and keeping that activity referenced.
        query.removeEventListener(listener);
    }
}
