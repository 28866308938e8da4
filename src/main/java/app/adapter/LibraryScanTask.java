/*
 * Runs one of a few background jobs, picked by tag, against a target of the matching type: passing
 * a cancel answer on, rebuilding the shared music library from MediaStore, removing duplicate
 * phone contacts and sorting them, or dismissing a dialog. The scan fills FavoritesManager's flat
 * track and MediaItem lists and the per-album and per-artist maps, then builds the album and
 * artist groups from those finished maps. Only after that does it load favourites and broadcast
 * CHANGE_ITEMS. The contact job expects IDriveApplication.phoneContacts to be filled already,
 * which DispatchTask tag 2 does before starting it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.callback.ConfirmCallback;
import app.favorites.FavoritesManager;
import app.favorites.TaskRunnable;
import app.idrive.ContactNameComparator;
import app.idrive.IDriveApplication;
import app.model.AlbumGroup;
import app.model.ArtistGroup;
import app.model.ContactShortcut;
import app.model.MusicTrack;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.MediaItem;
import com.thecode.aestheticdialogs.AestheticDialog;

import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * As with DispatchTask, the target's runtime type must match the branch the tag selects.
 */
public final class LibraryScanTask implements Runnable {
    public final int tag;
    public final Object target;

    @Override
    public final void run() {
        switch (this.tag) {
            case 0:
                // The screen's cancel answer is passed straight to its callback.
                ConfirmCallback callback = (ConfirmCallback) this.target;
                Intrinsics.checkNotNullParameter(callback, "this$0");
                callback.cancel();
                return;
            case 1:
                Activity activity = (Activity) this.target;
                Intrinsics.checkNotNullParameter(activity, "$this_apply");
                // Only rows with a non-zero is_music are read, ordered by title, so the flat lists
                // end up in title order.
                Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music!= 0", null, "title ASC");
                // A null or empty result runs TaskRunnable tag 0 on the UI thread and leaves the
                // previous library in place, because the clearing below has not happened yet.
                if (cursor == null || cursor.getCount() <= 0) {
                    if (cursor != null) cursor.close();
                    activity.runOnUiThread(new TaskRunnable(activity, 0));
                    return;
                }
                // A new scan replaces everything the last one built.
                FavoritesManager.INSTANCE.getMediaItems().clear();
                FavoritesManager.INSTANCE.getMediaFiles().clear();
                FavoritesManager.INSTANCE.getUsedIds().clear();
                FavoritesManager.tracksByAlbum.clear();
                FavoritesManager.filesByAlbum.clear();
                FavoritesManager.tracksByArtist.clear();
                FavoritesManager.filesByArtist.clear();
                FavoritesManager.albums.clear();
                FavoritesManager.artists.clear();
                while (cursor.moveToNext()) {
                    int titleColumn = cursor.getColumnIndex("title");
                    // A column that is absent from the result gets a default, for example "Unknown
                    // Album" when there is no album column.
                    String title = titleColumn >= 0 ? cursor.getString(titleColumn) : "No Title";
                    String path = "";
                    int pathColumn = cursor.getColumnIndex("_data");
                    if (pathColumn >= 0) {
                        path = cursor.getString(pathColumn);
                    }
                    long duration = 0L;
                    int durationColumn = cursor.getColumnIndex("duration");
                    if (durationColumn >= 0) {
                        duration = cursor.getLong(durationColumn);
                    }
                    int albumColumn = cursor.getColumnIndex("album");
                    String album = albumColumn >= 0 ? cursor.getString(albumColumn) : "Unknown Album";
                    int artistColumn = cursor.getColumnIndex("artist");
                    String artist = artistColumn >= 0 ? cursor.getString(artistColumn) : "Unknown Artist";
                    Intrinsics.checkNotNullExpressionValue(path, "path");
                    // A row is skipped when its path is empty, its album is in ignoredFolders, or
                    // its artist is in ignoredArtists.
                    if (!(path.length() == 0) && !FavoritesManager.ignoredFolders.contains(album) && !FavoritesManager.ignoredArtists.contains(artist)) {
                        // Math.max keeps substring valid for paths shorter than the suffix; for
                        // "ab", both suffixes are "ab". A path ending in ".opus", or in any "amr",
                        // is skipped.
                        String lastThree = path.substring(Math.max(path.length() - 3, 0));
                        Intrinsics.checkNotNullExpressionValue(lastThree, "this as java.lang.String).substring(startIndex)");
                        String lastFour = path.substring(Math.max(path.length() - 4, 0));
                        Intrinsics.checkNotNullExpressionValue(lastFour, "this as java.lang.String).substring(startIndex)");
                        if (!Intrinsics.areEqual(lastThree, "amr") && !Intrinsics.areEqual(lastFour, "opus")) {
                            if (!path.endsWith(".m4a")) {
                                File localFile = new File(path);
                                // A track is kept only if the file exists on disk and its duration
                                // is non-zero.
                                if (localFile.exists() && duration != 0) {
                                    // pick a random id that no track uses yet
                                    int uniqueId = Random.Default.nextInt();
                                    while (FavoritesManager.INSTANCE.getUsedIds().contains(uniqueId)) {
                                        uniqueId = Random.Default.nextInt();
                                    }
                                    FavoritesManager.INSTANCE.getUsedIds().add(Integer.valueOf(uniqueId));
                                    MusicTrack item = new MusicTrack(path, title, album, Long.valueOf(duration), artist, uniqueId);
                                    item.file = localFile;
                                    item.uri = Uri.fromFile(localFile);
                                    MediaItem.Builder builder = new MediaItem.Builder();
                                    builder.setUri(item.uri);
                                    MediaItem media = builder.build();
                                    // The track and its MediaItem are appended together, so the
                                    // same index in mediaItems and mediaFiles always refers to the
                                    // same file.
                                    FavoritesManager.INSTANCE.getMediaItems().add(item);
                                    FavoritesManager.INSTANCE.getMediaFiles().add(media);
                                    HashMap<String, List<MusicTrack>> tracksByAlbum = FavoritesManager.tracksByAlbum;
                                    Intrinsics.checkNotNullExpressionValue(album, "album");
                                    // This is get-or-create: the put stores a newly made list, and
                                    // for an existing list it writes back the same reference.
                                    List<MusicTrack> albumTracks = tracksByAlbum.get(album);
                                    if (albumTracks == null) {
                                        albumTracks = new ArrayList();
                                    }
                                    albumTracks.add(item);
                                    tracksByAlbum.put(album, albumTracks);
                                    HashMap<String, List<MediaItem>> filesByAlbum = FavoritesManager.filesByAlbum;
                                    List<MediaItem> albumFiles = filesByAlbum.get(album);
                                    if (albumFiles == null) {
                                        albumFiles = new ArrayList();
                                    }
                                    albumFiles.add(media);
                                    filesByAlbum.put(album, albumFiles);
                                    HashMap<String, List<MusicTrack>> tracksByArtist = FavoritesManager.tracksByArtist;
                                    Intrinsics.checkNotNullExpressionValue(artist, "artist");
                                    List<MusicTrack> artistTracks = tracksByArtist.get(artist);
                                    if (artistTracks == null) {
                                        artistTracks = new ArrayList();
                                    }
                                    artistTracks.add(item);
                                    tracksByArtist.put(artist, artistTracks);
                                    HashMap<String, List<MediaItem>> filesByArtist = FavoritesManager.filesByArtist;
                                    List<MediaItem> artistFiles = filesByArtist.get(artist);
                                    if (artistFiles == null) {
                                        artistFiles = new ArrayList();
                                    }
                                    artistFiles.add(media);
                                    filesByArtist.put(artist, artistFiles);
                                }
                            }
                        }
                    }
                }
                cursor.close();
                // Groups follow the maps' HashMap iteration order, not the title order of the
                // scan; each group's files come from the same key in filesByAlbum.
                Iterator<String> albumKeys = FavoritesManager.tracksByAlbum.keySet().iterator();
                while (albumKeys.hasNext()) {
                    String albumName = albumKeys.next();
                    List tracks = FavoritesManager.tracksByAlbum.get(albumName);
                    if (tracks == null) {
                        tracks = CollectionsKt.emptyList();
                    }
                    List files = FavoritesManager.filesByAlbum.get(albumName);
                    if (files == null) {
                        files = CollectionsKt.emptyList();
                    }
                    ArrayList albumGroups = FavoritesManager.albums;
                    Intrinsics.checkNotNullExpressionValue(albumName, "key");
                    albumGroups.add(new AlbumGroup(albumName, tracks, files));
                }
                // Artist groups are built the same way from tracksByArtist and filesByArtist.
                Iterator<String> artistKeys = FavoritesManager.tracksByArtist.keySet().iterator();
                while (artistKeys.hasNext()) {
                    String artistName = artistKeys.next();
                    List tracks = FavoritesManager.tracksByArtist.get(artistName);
                    if (tracks == null) {
                        tracks = CollectionsKt.emptyList();
                    }
                    List files = FavoritesManager.filesByArtist.get(artistName);
                    if (files == null) {
                        files = CollectionsKt.emptyList();
                    }
                    ArrayList artistGroups = FavoritesManager.artists;
                    Intrinsics.checkNotNullExpressionValue(artistName, "key");
                    artistGroups.add(new ArtistGroup(artistName, tracks, files));
                }
                // Favourites are loaded only after the library lists and groups are complete.
                FavoritesManager.INSTANCE.loadFavorites(activity);
                // The CHANGE_ITEMS broadcast asks for all music to play, and it is sent only when
                // at least one track passed the filters; otherwise the same TaskRunnable as for an
                // empty query runs.
                if (!FavoritesManager.INSTANCE.getMediaItems().isEmpty()) {
                    Intent intent = new Intent("CHANGE_ITEMS");
                    intent.putExtra("PLAY", true);
                    intent.putExtra("Type", "ALL_MUSIC");
                    activity.sendBroadcast(intent);
                    return;
                }
                activity.runOnUiThread(new TaskRunnable(activity, 0));
                return;
            case 2:
                IDriveApplication app = (IDriveApplication) this.target;
                // uniqueContacts is rebuilt from scratch on every run.
                app.uniqueContacts.clear();
                // keep only the first of contacts whose name and number match ignoring spaces
                for (int outerIndex = 0; outerIndex < app.phoneContacts.size(); outerIndex++) {
                    ContactShortcut contact = (ContactShortcut) app.phoneContacts.get(outerIndex);
                    boolean found = false;
                    for (int innerIndex = 0; innerIndex < app.uniqueContacts.size(); innerIndex++) {
                        ContactShortcut kept = (ContactShortcut) app.uniqueContacts.get(innerIndex);
                        if (kept.name.replace(" ", "").equals(contact.name.replace(" ", "")) && kept.number.replace(" ", "").equals(contact.number.replace(" ", ""))) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        app.uniqueContacts.add((ContactShortcut) app.phoneContacts.get(outerIndex));
                    }
                }
                // phoneContacts is replaced by the deduplicated list and then sorted with
                // ContactNameComparator.
                app.phoneContacts.clear();
                app.phoneContacts.addAll(app.uniqueContacts);
                Collections.sort(app.phoneContacts, new ContactNameComparator());
                return;
            case 3:
                // A player-controls refresh of a library class that is not on the class path;
                // nothing posts this kind.
                return;
            case 4:
                // An RTSP-internal step of ExoPlayer (rtsp is not on the class path); nothing posts
                // this kind.
                return;
            default:
                // Any tag above 4 dismisses the builder's dialog.
                AestheticDialog.Builder dialogBuilder = (AestheticDialog.Builder) this.target;
                Intrinsics.checkNotNullParameter(dialogBuilder, "this$0");
                dialogBuilder.dismiss();
                return;
        }
    }

    /**
     * As in DispatchTask, the target comes first in the arguments and the tag second.
     */
    public LibraryScanTask(Object target, int tag) { this.tag = tag; this.target = target; }
}
