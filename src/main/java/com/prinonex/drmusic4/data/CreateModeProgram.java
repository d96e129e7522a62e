/*
 * Fills a FullMusicListAdapter with playable rows, each a MediaData with a name, path, artist,
 * display time and type. createSampleMediaList appends a group header and then two demo tracks
 * bundled as raw resources. createMediaList appends a second header and then audio files found in
 * the device's external MediaStore, keeping only some durations. Both methods only append, so the
 * order of calls sets the order of sections in the adapter. Header rows carry only a name and the
 * group-header flag.
 */
package com.prinonex.drmusic4.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.adpater.FullMusicListAdapter;
import com.prinonex.drmusic4.etc.Util;

public class CreateModeProgram {
    private static final String TAG = "CreateModeProgram";
    private static final boolean D = false;


    public static void createSampleMediaList(Context context,FullMusicListAdapter adapter) {
        MediaData header = new MediaData();
        header.setName(context.getString(R.string.demo_media));
        header.setIsGroupHeader(true);
        adapter.addMedia(header);

        MediaData media1 = new MediaData();
        media1.setName(context.getString(R.string.demo_1));
        // The path is an android.resource URI naming the raw resource demosong inside this app's
        // package, so it plays without any storage access.
        media1.setPath("android.resource://" + context.getPackageName() + "/raw/demosong");
        media1.setArtist(context.getString(R.string.unknow_artist));
        // The same conversion receives MediaStore durations below, which are milliseconds, so
        // 94000 is given in that unit.
        media1.setTime(Util.changeSecToSeek(94000));
        media1.setType(MediaData.DEMO);
        media1.setIsGroupHeader(false);
        adapter.addMedia(media1);

        MediaData media2 = new MediaData();
        media2.setName(context.getString(R.string.demo_2));
        media2.setPath("android.resource://" + context.getPackageName() + "/raw/demosong2");
        media2.setArtist(context.getString(R.string.unknow_artist));
        media2.setTime(Util.changeSecToSeek(95000));
        media2.setType(MediaData.DEMO);
        media2.setIsGroupHeader(false);
        adapter.addMedia(media2);
    }

    public static void createMediaList(Context context,FullMusicListAdapter adapter) {
        MediaData header = new MediaData();
        header.setName(context.getString(R.string.save_media));
        header.setIsGroupHeader(true);
        adapter.addMedia(header);

       String[] projection = {
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Albums.ALBUM_ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID
        };
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension("mp3");
        String mime_selection[] = {mimeType};
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // A null projection, selection and sort order return every column of every external audio
        // row, in the provider's default order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        // A null cursor or an empty result leaves the adapter with only the header just added.
        if (cursor != null && cursor.moveToFirst()) {
            int title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int path = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int artist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            do {
                // For example, d = 240000 is kept, while exactly 60000 or 600000 is dropped
                // because both bounds are strict.
                int d = cursor.getInt(duration);
                // only tracks longer than 1 minute and shorter than 10 minutes
                if (d > 60000 && d < 600000) {
                    MediaData media = new MediaData();
                    media.setName(cursor.getString(title));
                    // DATA holds the file path of the track, which is used directly as the play
                    // path.
                    media.setPath(cursor.getString(path));
                    media.setArtist(cursor.getString(artist));
                    media.setTime(Util.changeSecToSeek(d));
                    media.setType(MediaData.AUDIO);
                    media.setIsGroupHeader(false);
                    adapter.addMedia(media);
                }
            } while (cursor.moveToNext());
        }

        // The close sits outside the if so that a non-null cursor with no rows is also released.
        if (cursor != null) {
            cursor.close();
        }
    }
}
