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
                Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music!= 0", null, "title ASC");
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
                    if (!(path.length() == 0) && !FavoritesManager.ignoredFolders.contains(album) && !FavoritesManager.ignoredArtists.contains(artist)) {
                        String lastThree = path.substring(Math.max(path.length() - 3, 0));
                        Intrinsics.checkNotNullExpressionValue(lastThree, "this as java.lang.String).substring(startIndex)");
                        String lastFour = path.substring(Math.max(path.length() - 4, 0));
                        Intrinsics.checkNotNullExpressionValue(lastFour, "this as java.lang.String).substring(startIndex)");
                        if (!Intrinsics.areEqual(lastThree, "amr") && !Intrinsics.areEqual(lastFour, "opus")) {
                            if (!path.endsWith(".m4a")) {
                                File localFile = new File(path);
                                if (localFile.exists() && duration != 0) {
                                    // pick a random id that no track uses yet
                                    int uniqueId = Random.Default.nextInt();
                                    FavoritesManager favoritesManager2;
                                    while (true) {
                                        favoritesManager2 = FavoritesManager.INSTANCE;
                                        if (!favoritesManager2.getUsedIds().contains(uniqueId)) {
                                            break;
                                        }
                                        uniqueId = Random.Default.nextInt();
                                    }
                                    favoritesManager2.getUsedIds().add(Integer.valueOf(uniqueId));
                                    MusicTrack item = new MusicTrack(path, title, album, Long.valueOf(duration), artist, uniqueId);
                                    item.file = localFile;
                                    item.uri = Uri.fromFile(localFile);
                                    MediaItem.Builder builder = new MediaItem.Builder();
                                    builder.setUri(item.uri);
                                    MediaItem media = builder.build();
                                    FavoritesManager favoritesManager3 = FavoritesManager.INSTANCE;
                                    favoritesManager3.getMediaItems().add(item);
                                    favoritesManager3.getMediaFiles().add(media);
                                    HashMap<String, List<MusicTrack>> hashMap = FavoritesManager.tracksByAlbum;
                                    Intrinsics.checkNotNullExpressionValue(album, "album");
                                    List<MusicTrack> list = hashMap.get(album);
                                    if (list == null) {
                                        list = new ArrayList();
                                    }
                                    list.add(item);
                                    hashMap.put(album, list);
                                    HashMap<String, List<MediaItem>> hashMap2 = FavoritesManager.filesByAlbum;
                                    List<MediaItem> list2 = hashMap2.get(album);
                                    if (list2 == null) {
                                        list2 = new ArrayList();
                                    }
                                    list2.add(media);
                                    hashMap2.put(album, list2);
                                    HashMap<String, List<MusicTrack>> hashMap3 = FavoritesManager.tracksByArtist;
                                    Intrinsics.checkNotNullExpressionValue(artist, "artist");
                                    List<MusicTrack> list3 = hashMap3.get(artist);
                                    if (list3 == null) {
                                        list3 = new ArrayList();
                                    }
                                    list3.add(item);
                                    hashMap3.put(artist, list3);
                                    HashMap<String, List<MediaItem>> hashMap4 = FavoritesManager.filesByArtist;
                                    List<MediaItem> list4 = hashMap4.get(artist);
                                    if (list4 == null) {
                                        list4 = new ArrayList();
                                    }
                                    list4.add(media);
                                    hashMap4.put(artist, list4);
                                }
                            }
                        }
                    }
                }
                cursor.close();
                Iterator<String> it = FavoritesManager.tracksByAlbum.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    List tracks = FavoritesManager.tracksByAlbum.get(key);
                    if (tracks == null) {
                        tracks = CollectionsKt.emptyList();
                    }
                    List files = FavoritesManager.filesByAlbum.get(key);
                    if (files == null) {
                        files = CollectionsKt.emptyList();
                    }
                    ArrayList arrayList = FavoritesManager.albums;
                    Intrinsics.checkNotNullExpressionValue(key, "key");
                    arrayList.add(new AlbumGroup(key, tracks, files));
                }
                Iterator<String> it2 = FavoritesManager.tracksByArtist.keySet().iterator();
                while (it2.hasNext()) {
                    String key2 = it2.next();
                    List tracks = FavoritesManager.tracksByArtist.get(key2);
                    if (tracks == null) {
                        tracks = CollectionsKt.emptyList();
                    }
                    List files = FavoritesManager.filesByArtist.get(key2);
                    if (files == null) {
                        files = CollectionsKt.emptyList();
                    }
                    ArrayList arrayList2 = FavoritesManager.artists;
                    Intrinsics.checkNotNullExpressionValue(key2, "key");
                    arrayList2.add(new ArtistGroup(key2, tracks, files));
                }
                FavoritesManager favoritesManager4 = FavoritesManager.INSTANCE;
                favoritesManager4.loadFavorites(activity);
                if (!favoritesManager4.getMediaItems().isEmpty()) {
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
                AestheticDialog.Builder dialogBuilder = (AestheticDialog.Builder) this.target;
                Intrinsics.checkNotNullParameter(dialogBuilder, "this$0");
                dialogBuilder.dismiss();
                return;
        }
    }

    public LibraryScanTask(Object target, int tag) { this.tag = tag; this.target = target; }
}
