/*
 * Exercises the v2 dashboard's music bar on a tall 400x1200 dp screen, so list rows exist as child
 * views. Songs come from a fake MediaStore provider and from the demo resources, and move between
 * the full and selected lists through each row's dot menu. Playback runs on PCM that
 * ShadowMediaExtractor serves, and the music-sync levels each simulated pad receives are read back
 * as hex. Other tests cover mono output and restarting a stopped player. They also cover how next
 * and previous move mediaPosition with one song and with two.
 */
package com.prinonex.drmusic4.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.prinonex.drmusic4.Audio.AudioPlayer;
import com.prinonex.drmusic4.Audio.OnAudioPlayerEventListener;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.etc.G;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/** Playlist tabs, add/remove by menu, play, and music-sync levels to each pad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class DashBoardMusicTest {

    @After
    public void closeDashboards() {
        // Each test's dashboards are destroyed so their timers stop before the next test.
        DashboardRig.closeAll();
    }

    /** The device's audio as MediaStore lists it: one song of 2:30 and one too short to list. */
    public static class DeviceSongs extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Only the four columns the song list reads are supplied.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST});
            c.addRow(new Object[]{"Song A", 150000, "/sdcard/Music/a.mp3", "Artist A"});
            // At 3000 ms this entry is too short to be listed, and its artist is null.
            c.addRow(new Object[]{"Beep", 3000, "/sdcard/Music/beep.mp3", null});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listsAddRemoveAndPlayDrivesPadsByLoudness() throws Exception {
        DashboardRig rig = new DashboardRig();
        // Registering under MediaStore.AUTHORITY routes the app's MediaStore queries to
        // DeviceSongs.
        Robolectric.setupContentProvider(DeviceSongs.class, MediaStore.AUTHORITY);
        DashBoardActivityV2 a = rig.dashboard("2").get();
        a.findViewById(R.id.ib_musicbarv2_playlist).performClick();
        DashboardRig.idle();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        DashboardRig.idle();
        // Headers are items too: "Demo songs" and "My songs" sit among the songs, and Beep is
        // absent.
        assertEquals("[Demo songs, Demo song 1, Demo song 2, My songs, Song A]", names(G.fullMusicListAdapter));

        ListView full = a.findViewById(R.id.lv_fulllist);
        // Row 4 is Song A; picking it moves it to the selected list.
        pickMenu(full, 4);
        // Row 1 is Demo song 1, so the selected list keeps the order in which songs were added.
        pickMenu(full, 1);
        assertEquals("[Song A, Demo song 1]", names(G.selectedMusicListAdapter));
        // Picked songs leave the full list.
        assertEquals("[Demo songs, Demo song 2, My songs]", names(G.fullMusicListAdapter));

        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(0);
        DashboardRig.idle();
        ListView selected = a.findViewById(R.id.lv_selectlist);
        // Removing Song A from the selected list puts it back at the end of the full list.
        pickMenu(selected, 0);
        assertEquals("[Demo song 1]", names(G.selectedMusicListAdapter));
        assertTrue(names(G.fullMusicListAdapter).endsWith("Song A]"));

        // demo 1 decodes to a loud part, a quiet part and silence
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("android.resource://" + rig.app.getPackageName() + "/raw/demosong"),
                format(), pcm(20000, 100, 0));
        // A tap on the only selected row starts playback of Demo song 1.
        selected.performItemClick(selected.getChildAt(0), 0, 0);
        // This waits until both pads have received a "00" level, the silent part.
        DashboardRig.runUntil(() -> rig.sync(0).contains("00") && rig.sync(1).contains("00"));
        List<String> sync = rig.sync(0);
        // Pad 0's list is cut at its first "00", so only the levels up to the silence are
        // compared.
        sync = sync.subList(0, sync.indexOf("00") + 1);
        // Pad 1 must have received the very same levels, in the same order.
        assertEquals(sync, rig.sync(1).subList(0, sync.size()));
        assertTrue(sync.toString(), sync.contains("56") && sync.contains("28"));
        // The loud part's level arrives before the quiet part's, matching the order of the PCM.
        assertTrue(sync.indexOf("56") < sync.indexOf("28"));
    }

    private static MediaFormat format() {
        // Raw stereo PCM at 44.1 kHz.
        MediaFormat f = MediaFormat.createAudioFormat("audio/raw", 44100, 2);
        // The duration is given in microseconds, so this is one second.
        f.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        return f;
    }

    /** 16 KB (16 codec buffers) of stereo samples at each amplitude in turn. */
    private static byte[] pcm(int... amplitudes) {
        // 8192 shorts of 2 bytes per amplitude; pcm(20000, 100, 0) allocates 3 * 16384 = 49152
        // bytes.
        ByteBuffer b = ByteBuffer.allocate(amplitudes.length * 8192 * 2).order(ByteOrder.nativeOrder());
        for (int amp : amplitudes) {
            // Even slots get +amp and odd slots -amp, so each stereo frame is (amp, -amp) and the
            // level depends only on amp.
            for (int i = 0; i < 8192; i++) b.putShort((short) (i % 2 == 0 ? amp : -amp));
        }
        return b.array();
    }

    /** A mono song plays through a mono track, and a player paused, then stopped, plays again. */
    @Test
    public void monoSongPlaysInMonoAndAPausedThenStoppedPlayerPlaysAgain() throws Exception {
        String uri = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/raw/demosong";
        MediaFormat mono = MediaFormat.createAudioFormat("audio/raw", 44100, 1);
        mono.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        // The same demo resource is registered as a one-channel track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(uri), mono, pcm(20000));
        // A thread-safe list, since the audio listener and the polling loop may run on different
        // threads.
        List<Integer> channels = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Records the channel count of every AudioTrack write.
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener((track, data, f) -> channels.add(f.getChannelCount()));
        AudioPlayer player = new AudioPlayer(RuntimeEnvironment.getApplication());
        player.setOnAudioPlayerInterface(new OnAudioPlayerEventListener() {
            public void onAudioPlayerCurrentTime(int current) { }
            public void onAudioPlayerDuration(int duration) { }
            public void onAudioPlayerMusicSyncLevel(String syncValue) { }
            public void onAudioPlayerChangeState(Object status) { }
        });
        player.setDataSource(com.prinonex.drmusic4.data.MediaData.DEMO, uri);
        player.play();
        // This waits until audio has actually been written.
        assertTrue(DashboardRig.runUntil(() -> !channels.isEmpty()));
        assertEquals(1, (int) channels.get(0));

        // Pause then stop is the sequence under test; the wait below needs the player to reach
        // Released.
        player.pause();
        player.stop();
        assertTrue(DashboardRig.runUntil(() -> player.getState() == AudioPlayer.State.Released));
        channels.clear();
        // Play is called again on a player that is already Released.
        player.play();
        boolean played = DashboardRig.runUntil(() -> !channels.isEmpty());
        player.stop();
        // The player is stopped and released before the assertion, so no playback carries into the
        // next test.
        DashboardRig.runUntil(() -> player.getState() == AudioPlayer.State.Released);
        assertTrue(played);
    }

    /** Opens a row's dot menu and picks its one item. */
    private static void pickMenu(ListView list, int row) {
        // getChildAt counts only visible children, so the adapter row is shifted by the first
        // visible position.
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.ll_dot_menu).performClick();
        DashboardRig.idle();
        // The dot menu opens as a PopupWindow; Robolectric keeps the most recent one.
        View content = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        ListView menu = findList(content);
        // Position 0 is the menu's single item; the view may be null because it is only handed on
        // to the listener.
        menu.performItemClick(null, 0, 0);
        DashboardRig.idle();
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        // The loop runs only for ViewGroups, and the search returns the first ListView found depth
        // first, or null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    private static String names(android.widget.BaseAdapter adapter) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item, headers included, is cast to MediaData for its name.
            sb.append(i == 0 ? "" : ", ").append(((com.prinonex.drmusic4.data.MediaData) adapter.getItem(i)).getName());
        }
        return sb.append("]").toString();
    }

    @Test
    public void shuffleNextAndPreviousGoToAnotherSongAndOneSongPlaysOn() throws Exception {
        DashBoardActivityV2 a = new DashboardRig().dashboard("2").get();
        a.findViewById(R.id.ib_musicbarv2_playlist).performClick();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        DashboardRig.idle();
        ListView full = a.findViewById(R.id.lv_fulllist);
        // Adds Demo song 1, so the selected list holds one song.
        pickMenu(full, 1);   // one song in the list
        // With shuffle on and a single song, next and previous both stay at position 0.
        a.findViewById(R.id.ib_music_shffle_v2).performClick();
        a.findViewById(R.id.ib_music_next_v2).performClick();
        a.findViewById(R.id.ib_music_previous_v2).performClick();
        assertEquals(0, a.mediaPosition);

        // After the first pick, row 1 is Demo song 2, so this adds a second song.
        pickMenu(full, 1);   // two songs
        a.findViewById(R.id.ib_music_next_v2).performClick();
        // With two songs, next moves to position 1 and previous moves back to 0.
        assertEquals(1, a.mediaPosition);
        a.findViewById(R.id.ib_music_previous_v2).performClick();
        assertEquals(0, a.mediaPosition);
    }
}
