/*
 * Tests the album list, song list and play screens against a local MockWebServer whose address
 * goes into musichub.base.url before any activity runs. Its dispatcher records every request path
 * in asked and answers the album list with albumsAnswer, which @Before resets to one album and a
 * test may swap. waitFor() and firstRow() bridge the server thread and the main looper by
 * alternating real sleeps with looper idling, then forcing a layout so RecyclerView rows exist.
 * ShadowMediaPlayer supplies the audio from registered media info.
 */
package com.zenterio.musichub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The album list, an album's songs and playing a song under Robolectric, the catalog answered by a MockWebServer through musichub.base.url. */
@RunWith(RobolectricTestRunner.class)
public class MusicHubTest {
    static final String ALBUMS = "{\"albums\":[{\"id\":\"1\",\"title\":\"Blue Sky\",\"coverurl\":\"blue.png\"}]}";
    static final String SONG_URL = "http://127.0.0.1:1/audio/morning.mp3";
    static final MockWebServer server = new MockWebServer();
    /**
     * Written on the server's dispatch thread and read on the test thread, hence a copy-on-write
     * list; albumsAnswer is volatile for the same hand-over.
     */
    static final List<String> asked = new CopyOnWriteArrayList<>();
    static volatile MockResponse albumsAnswer;

    static {
        try {
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Set in the class initializer, so the address is in place before any test starts an
        // activity.
        System.setProperty("musichub.base.url", "http://127.0.0.1:" + server.getPort());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                if (request.getPath().equals("/api/albums")) return albumsAnswer;
                // The recorded path stays percent-encoded, so the album title's space must reach
                // the server as %20 for this branch to match.
                if (request.getPath().equals("/api/album/Blue%20Sky"))
                    return new MockResponse().setBody("{\"music\":[{\"title\":\"Morning\",\"url\":\"" + SONG_URL + "\",\"albumid\":\"Blue Sky\"}]}");
                // Every other path, cover pictures under /img/ included, gets 404, so covers never
                // load in these tests.
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    /** Picasso keeps one instance a process: drop it, as a new process would have none. */
    static void freshPicasso() throws Exception {
        // The private static field is cleared by reflection, so the next use of Picasso builds a
        // new instance.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Before
    public void answerWithOneAlbum() throws Exception {
        freshPicasso();
        asked.clear();
        albumsAnswer = new MockResponse().setBody(ALBUMS);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds of both real and looper time; on timeout
        // it returns quietly and the caller's assertion fails instead, and waitFor(() -> false)
        // spends the whole two seconds to let late answers land.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static View firstRow(RecyclerView list) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null);
        // Zero specs mean UNSPECIFIED, and the 480 by 800 layout then makes the RecyclerView bind
        // and attach rows; with no rows, getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    @Test
    public void albumListShowsTheCatalogsAlbums() throws Exception {
        AlbumsActivity activity = Robolectric.setupActivity(AlbumsActivity.class);
        View row = firstRow(activity.findViewById(R.id.recyclerview));
        assertEquals("Blue Sky", ((TextView) row.findViewById(R.id.albumName)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar2).getVisibility());
    }

    @Test
    public void tappingAnAlbumOpensItsSongs() throws Exception {
        AlbumsActivity albums = Robolectric.setupActivity(AlbumsActivity.class);
        firstRow(albums.findViewById(R.id.recyclerview)).findViewById(R.id.album).performClick();
        Intent intent = shadowOf(albums).getNextStartedActivity();
        assertEquals(AlbumSongsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Blue Sky", intent.getStringExtra("artist"));
        assertEquals("blue.png", intent.getStringExtra("coverUrl"));

        AlbumSongsActivity songs = Robolectric.buildActivity(AlbumSongsActivity.class, intent).setup().get();
        assertEquals("Blue Sky", ((TextView) songs.findViewById(R.id.artistName)).getText().toString());
        View row = firstRow(songs.findViewById(R.id.musicRecyclerview));
        assertTrue(asked.contains("/api/album/Blue%20Sky"));
        assertEquals("Morning", ((TextView) row.findViewById(R.id.musicTitle)).getText().toString());
        assertEquals(View.GONE, songs.findViewById(R.id.progressBar).getVisibility());
        // The test expects the full cover address, the server base plus /img/ plus the file name,
        // saved under key "pic" in preferences file "pic".
        assertEquals("http://127.0.0.1:" + server.getPort() + "/img/blue.png",
                songs.getSharedPreferences("pic", Context.MODE_PRIVATE).getString("pic", null));
        songs.onBackPressed();
        assertTrue(songs.isFinishing());
    }

    @Test
    public void tappingASongPlaysPausesAndResumesIt() throws Exception {
        Intent album = new Intent().putExtra("artist", "Blue Sky").putExtra("coverUrl", "blue.png");
        AlbumSongsActivity songs = Robolectric.buildActivity(AlbumSongsActivity.class, album).setup().get();
        firstRow(songs.findViewById(R.id.musicRecyclerview)).findViewById(R.id.songPArt).performClick();
        Intent intent = shadowOf(songs).getNextStartedActivity();
        assertEquals(playMusic.class.getName(), intent.getComponent().getClassName());
        assertEquals("Morning", intent.getStringExtra("musicTitle"));
        assertEquals("Blue Sky", intent.getStringExtra("artist"));
        assertEquals(SONG_URL, intent.getStringExtra("song"));

        // A 60 000 ms song with a 1000 ms preparation delay, so asynchronous loading completes
        // only after the looper clock moves one second.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_URL), new ShadowMediaPlayer.MediaInfo(60000, 1000));
        freshPicasso(); // the play screen as the first to use Picasso, restored straight into it
        ActivityController<playMusic> screen = Robolectric.buildActivity(playMusic.class, intent).setup();
        playMusic player = screen.get();
        // ASSERT turns any call made in a state the media player does not allow into a test
        // failure.
        shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        assertEquals("Morning", player.songname.getText().toString());
        assertEquals("Blue Sky", player.Artist.getText().toString());
        // The uptime before the tap is compared after it: a synchronous prepare would have used up
        // the 1000 ms delay and moved the clock.
        long tapped = SystemClock.uptimeMillis();
        player.play.performClick();
        assertEquals(tapped, SystemClock.uptimeMillis()); // the second it takes to load does not hold the screen
        // One second of looper time covers the preparation delay, after which the player is
        // expected to be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());
        player.pause.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player.mediaPlayer).getState());
        player.play.performClick(); // resumes at once: loading it again would leave it preparing
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());
        // Tearing the activity down is expected to release the player, which ShadowMediaPlayer
        // reports as END.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
    }

    @Test
    public void aSongThatFailsToLoadCanBeTriedAgain() throws Exception {
        String broken = "http://127.0.0.1:1/audio/broken.mp3";
        // Registering an exception makes setting this data source throw the IOException, so the
        // first load fails and the player is expected back in IDLE.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("unreachable"));
        playMusic player = Robolectric.buildActivity(playMusic.class, new Intent().putExtra("song", broken)).setup().get();
        shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
        player.play.performClick();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player.mediaPlayer).getState());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A second screen with a playable song whose preparation delay is zero.
        player = Robolectric.buildActivity(playMusic.class, new Intent().putExtra("song", SONG_URL)).setup().get();
        shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.play.performClick();
        shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_IO, 0); // the stream breaks while loading
        // Tapping again after the error is expected to load the song anew; idling runs the
        // zero-delay preparation so it starts.
        player.play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());
    }

    @Test
    public void emptyOrFailedCatalogAnswersShowNoRows() throws Exception {
        // Two failing shapes: an empty album list, and a 500 status whose body is a valid album
        // list, which the screen is expected to ignore.
        MockResponse[] answers = {new MockResponse().setBody("{\"albums\":[]}"),
                new MockResponse().setResponseCode(500).setBody(ALBUMS)};
        for (MockResponse answer : answers) {
            asked.clear();
            albumsAnswer = answer;
            AlbumsActivity activity = Robolectric.setupActivity(AlbumsActivity.class);
            // First wait until the request has reached the server, then spend the full two seconds
            // so any answer is handled before the checks.
            waitFor(() -> asked.contains("/api/albums"));
            waitFor(() -> false);
            // No adapter is expected, and the progress bar stays visible.
            assertNull(((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar2).getVisibility());
        }
    }

    @Test
    public void screensOpenedWithoutTheirDataLoadAndShowNothing() throws Exception {
        // An intent without extras; after two seconds, no /api/ request is expected and the album
        // name stays empty.
        AlbumSongsActivity songs = Robolectric.buildActivity(AlbumSongsActivity.class, new Intent()).setup().get();
        waitFor(() -> false);
        assertFalse(asked.stream().anyMatch(path -> path.startsWith("/api/")));
        assertEquals("", ((TextView) songs.findViewById(R.id.artistName)).getText().toString());

        Intent song = new Intent().putExtra("musicTitle", "Morning").putExtra("artist", "Blue Sky").putExtra("song", SONG_URL);
        playMusic player = Robolectric.buildActivity(playMusic.class, song).setup().get(); // no picture kept
        assertEquals("", player.songname.getText().toString());
        assertEquals("", player.Artist.getText().toString());
    }
}
