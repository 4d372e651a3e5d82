/*
 * Robolectric tests that drive the app from the launcher, through the artist lists and each
 * artist's list, to the player. They run against a JSON database file whose path is held in the
 * system property "firebase.database.file". The helpers start each activity from the intent the
 * previous screen recorded, then idle the main looper so the posted database callbacks fill the
 * lists. Tests that repoint that property rely on the @After method to put back the path captured
 * when the test instance was created.
 */
package com.quatalin.top50naats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.VideoView;


import com.google.firebase.database.FirebaseDatabase;
import com.quatalin.top50naats.model.Artist;
import com.quatalin.top50naats.model.Naat;
import com.quatalin.top50naats.player.VideoPlayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String DATABASE = "firebase.database.file";
    /**
     * Read when each test instance is created, before any test changes the property.
     */
    private final String sampleDatabase = System.getProperty(DATABASE);
    @Rule
    public final TemporaryFolder temporary = new TemporaryFolder();

    @After
    public void restoreSampleDatabase() {
        // Without this, a test that points at another file would leave every later test reading
        // that file.
        System.setProperty(DATABASE, sampleDatabase);
    }

    /** Builds, shows and settles the activity that the intent names. */
    private static Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component; the class is loaded by name, and asSubclass
        // throws if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the whole lifecycle up to visible, so onCreate and onResume have both
        // happened here.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The database callbacks are posted to the main looper, so the lists are empty until this
        // idle runs them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Activity startNext(Activity from) throws Exception {
        // Takes the intent the shadow recorded for the last startActivity; if nothing was started
        // it is null and start fails.
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    private static ListAdapter rows(Activity list) {
        return ((ListView) list.findViewById(R.id.listview)).getAdapter();
    }

    private static Activity tapRow(Activity list, int position) throws Exception {
        ListView listView = list.findViewById(R.id.listview);
        // Builds a fresh row with no recycled view and clicks it, which fires the listener the
        // adapter attached to that row rather than a ListView item click.
        listView.getAdapter().getView(position, null, listView).performClick();
        return startNext(list);
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Any item that is not an Artist is cast to Naat, so any other item type throws
            // ClassCastException.
            names.add(item instanceof Artist ? ((Artist) item).getName() : ((Naat) item).getName());
        }
        return names;
    }

    private static void useTestDatabase() {
        // The relative path is resolved against the working directory the tests run in.
        System.setProperty(DATABASE, "src/test/resources/test-database.json");
    }

    private static Activity openArtistsOfTestDatabase(int buttonId) throws Exception {
        useTestDatabase();
        Activity main = launch();
        main.findViewById(buttonId).performClick();
        return startNext(main);
    }

    private static void assertPlays(Activity player, String name, String url) {
        assertEquals(VideoPlayer.class, player.getClass());
        assertEquals(name, player.getTitle().toString());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.surface_view));
        assertEquals(url, video.getVideoURIString());
        // START shows that the player called start on the view after setting the URI.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void launcherShowsBothButtonsAndEachOpensItsListOfSampleArtists() throws Exception {
        Activity main = launch();
        assertEquals(MainActivity.class, main.getClass());

        assertButtonOpensListOfArtists(main, R.id.btnAudio, "Audio Naats", ArtistListviewActivity.class);
        assertButtonOpensListOfArtists(main, R.id.btnVideo, "Video Naats", ArtistVideoListviewActivity.class);
    }

    private static void assertButtonOpensListOfArtists(Activity main, int id, String word, Class<?> listType) throws Exception {
        Button button = main.findViewById(id);
        // The button label is checked before it is clicked.
        assertEquals(word, button.getText().toString());
        button.performClick();
        Activity list = startNext(main);
        assertEquals(listType, list.getClass());
        // Passes only if the sample database has at least one artist for each button.
        assertFalse(rows(list).isEmpty());
    }

    @Test
    public void artistListWithoutNetworkToastsAndReturnsToMainActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active default network, the list is expected to toast, start MainActivity and
        // never set an adapter, hence the null rows.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);

        Activity list = start(new Intent(context, ArtistListviewActivity.class));

        assertEquals("Make sure Internet is connected", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertNull(rows(list));
    }

    @Test
    public void audioNaatsPathPlaysTheTappedNaatOfTheTappedArtist() throws Exception {
        Activity artists = openArtistsOfTestDatabase(R.id.btnAudio);
        assertEquals(List.of("Ahmad", "Maher", "Zahid"), names(rows(artists)));

        // Row 0 is Ahmad; each of his naat rows carries the image "a.png".
        Activity naats = tapRow(artists, 0);
        assertEquals(NaatsListviewActivity.class, naats.getClass());
        ListAdapter naatRows = rows(naats);
        assertEquals(List.of("Ahmad 1", "Ahmad 2"), names(naatRows));
        for (int i = 0; i < naatRows.getCount(); i++) {
            assertEquals("a.png", ((Naat) naatRows.getItem(i)).getImage());
        }

        assertPlays(tapRow(naats, 1), "Ahmad 2", "https://example.com/a2.mp3");
    }

    @Test
    public void videoNaatsPathPlaysTheTappedVideoOfTheTappedArtist() throws Exception {
        Activity artists = openArtistsOfTestDatabase(R.id.btnVideo);
        assertEquals(List.of("Ahmad", "Zahid"), names(rows(artists)));

        // In the video artist list, index 1 is Zahid, because only Ahmad and Zahid are listed.
        Activity videos = tapRow(artists, 1);
        assertEquals(VideosListviewActivity.class, videos.getClass());
        assertEquals(List.of("Zahid video"), names(rows(videos)));

        assertPlays(tapRow(videos, 0), "Zahid video", "https://example.com/z.mp4");
    }

    @Test
    public void videoListFollowsDataChangesUntilItIsClosed() throws Exception {
        Path database = temporary.newFile().toPath();
        // Works on a copy, so the writes below never change the shared test resource.
        Files.write(database, Files.readAllBytes(Paths.get("src/test/resources/test-database.json")));
        System.setProperty(DATABASE, database.toString());
        // The id 7 here matches the artist_id 7 that addVideoOfZahid writes, so the added videos
        // belong to this list's artist.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosListviewActivity.class).putExtra("naat_kh_id", 7);
        ActivityController<VideosListviewActivity> controller = Robolectric.buildActivity(VideosListviewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity videos = controller.get();

        addVideoOfZahid("m3", "Zahid video 2");
        assertEquals(List.of("Zahid video", "Zahid video 2"), names(rows(videos)));
        assertEquals(2, VideosListviewActivity.naatsListHashMap.size());

        // After destroy, the later write must not reach the list, so the count stays at 2.
        controller.pause().stop().destroy();
        addVideoOfZahid("m4", "Zahid video 3");
        assertEquals(2, rows(videos).getCount());
    }

    private static void addVideoOfZahid(String key, String name) {
        Map<String, Object> video = new HashMap<>();
        video.put("name", name);
        video.put("url", "https://example.com/" + key + ".mp4");
        // An empty image exercises the short-image path of the row.
        video.put("image", "");
        video.put("artist_id", 7);
        // The write redelivers the node to each listener whose path lies above or below "videos/"
        // + key, and the idle below runs that delivery.
        FirebaseDatabase.getInstance().getReference("videos/" + key).setValue(video);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsWithAShortOrMissingImageShowTheAppIcon() throws Exception {
        useTestDatabase();
        Activity artists = start(new Intent(RuntimeEnvironment.getApplication(), ArtistListviewActivity.class));
        assertRowShowsTheAppIcon(artists, 1);
        // Tapping row 1 (Maher) opens his naats, whose first row also lacks a usable image.
        assertRowShowsTheAppIcon(tapRow(artists, 1), 0);

        Activity videos = start(new Intent(RuntimeEnvironment.getApplication(), VideosListviewActivity.class).putExtra("naat_kh_id", 3));
        assertRowShowsTheAppIcon(videos, 0);
    }

    private static void assertRowShowsTheAppIcon(Activity list, int position) {
        ListView listView = list.findViewById(R.id.listview);
        ImageView image = listView.getAdapter().getView(position, null, listView).findViewById(R.id.img_artist);
        // Checks that the drawable was built from the ic_launcher resource and not loaded from a
        // URL.
        assertEquals(R.drawable.ic_launcher, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unreadableDatabaseLeavesTheListEmptyAndDismissesTheProgressDialog() throws Exception {
        // pom.xml is not JSON, so reading it fails and the list's onCancelled runs in place of
        // onDataChange.
        System.setProperty(DATABASE, "pom.xml");
        Activity list = start(new Intent(RuntimeEnvironment.getApplication(), ArtistListviewActivity.class));

        // The latest dialog is taken to be the list's progress dialog, which must already be
        // dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        assertNull(rows(list));
    }
}
