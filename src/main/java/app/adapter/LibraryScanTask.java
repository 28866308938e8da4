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
        int tag2 = this.tag;
        switch (tag2) {
            case 0:
                // The screen's cancel answer is passed straight to its callback.
                ConfirmCallback callback0 = (ConfirmCallback) this.target;
                Intrinsics.checkNotNullParameter(callback0, "this$0");
                callback0.cancel();
                return;
            case 1:
                Activity $this$apply = (Activity) this.target;
                FavoritesManager favoritesManager = FavoritesManager.INSTANCE;
                Intrinsics.checkNotNullParameter($this$apply, "$this_apply");
                Cursor cursor = $this$apply.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music!= 0", null, "title ASC");
                if (cursor == null || cursor.getCount() <= 0) {
                    if (cursor != null) cursor.close();
                    $this$apply.runOnUiThread(new TaskRunnable($this$apply, 0));
                    return;
                }
                // A new scan replaces everything the last one built.
                FavoritesManager.INSTANCE.getMediaItems().clear();
                FavoritesManager.INSTANCE.getMediaFiles().clear();
                FavoritesManager.INSTANCE.getUsedIds().clear();
                FavoritesManager.mediaByPath.clear();
                FavoritesManager.filesByPath.clear();
                FavoritesManager.cachedMedia.clear();
                FavoritesManager.cachedFiles.clear();
                FavoritesManager.favorites.clear();
                FavoritesManager.pending.clear();
                while (cursor.moveToNext()) {
                    int title = cursor.getColumnIndex("title");
                    String name = title >= 0 ? cursor.getString(title) : "No Title";
                    String str = "";
                    int data = cursor.getColumnIndex("_data");
                    if (data >= 0) {
                        str = cursor.getString(data);
                    }
                    long duration = 0L;
                    int duration2 = cursor.getColumnIndex("duration");
                    if (duration2 >= 0) {
                        duration = cursor.getLong(duration2);
                    }
                    int duration3 = cursor.getColumnIndex("album");
                    String album = duration3 >= 0 ? cursor.getString(duration3) : "Unknown Album";
                    int artist = cursor.getColumnIndex("artist");
                    String vendor = artist >= 0 ? cursor.getString(artist) : "Unknown Artist";
                    Intrinsics.checkNotNullExpressionValue(str, "path");
                    if (!(str.length() == 0) && !FavoritesManager.ignoredFolders.contains(album) && !FavoritesManager.ignoredVendors.contains(vendor)) {
                        String substring = str.substring(Math.max(str.length() - 3, 0));
                        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                        String substring2 = str.substring(Math.max(str.length() - 4, 0));
                        Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String).substring(startIndex)");
                        if (!Intrinsics.areEqual(substring, "amr") && !Intrinsics.areEqual(substring2, "opus")) {
                            if (!str.endsWith(".m4a")) {
                                File localFile = new File(str);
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
                                    MusicTrack item = new MusicTrack(str, name, album, Long.valueOf(duration), vendor, uniqueId);
                                    item.file = localFile;
                                    item.uri = Uri.fromFile(localFile);
                                    MediaItem.Builder builder = new MediaItem.Builder();
                                    builder.setUri(item.uri);
                                    MediaItem media = builder.build();
                                    FavoritesManager favoritesManager3 = FavoritesManager.INSTANCE;
                                    favoritesManager3.getMediaItems().add(item);
                                    favoritesManager3.getMediaFiles().add(media);
                                    HashMap<String, List<MusicTrack>> hashMap = FavoritesManager.mediaByPath;
                                    Intrinsics.checkNotNullExpressionValue(album, "album");
                                    List<MusicTrack> list = hashMap.get(album);
                                    if (list == null) {
                                        list = new ArrayList();
                                    }
                                    list.add(item);
                                    hashMap.put(album, list);
                                    HashMap<String, List<MediaItem>> hashMap2 = FavoritesManager.filesByPath;
                                    List<MediaItem> list2 = hashMap2.get(album);
                                    if (list2 == null) {
                                        list2 = new ArrayList();
                                    }
                                    list2.add(media);
                                    hashMap2.put(album, list2);
                                    HashMap<String, List<MusicTrack>> hashMap3 = FavoritesManager.cachedMedia;
                                    Intrinsics.checkNotNullExpressionValue(vendor, "artist");
                                    List<MusicTrack> list3 = hashMap3.get(vendor);
                                    if (list3 == null) {
                                        list3 = new ArrayList();
                                    }
                                    list3.add(item);
                                    hashMap3.put(vendor, list3);
                                    HashMap<String, List<MediaItem>> hashMap4 = FavoritesManager.cachedFiles;
                                    List<MediaItem> list4 = hashMap4.get(vendor);
                                    if (list4 == null) {
                                        list4 = new ArrayList();
                                    }
                                    list4.add(media);
                                    hashMap4.put(vendor, list4);
                                }
                            }
                        }
                    }
                }
                cursor.close();
                Iterator<String> it = FavoritesManager.mediaByPath.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    List list5 = FavoritesManager.mediaByPath.get(key);
                    if (list5 == null) {
                        list5 = CollectionsKt.emptyList();
                    }
                    List list6 = FavoritesManager.filesByPath.get(key);
                    if (list6 == null) {
                        list6 = CollectionsKt.emptyList();
                    }
                    ArrayList arrayList = FavoritesManager.favorites;
                    Intrinsics.checkNotNullExpressionValue(key, "key");
                    arrayList.add(new AlbumGroup(key, list5, list6));
                }
                Iterator<String> it2 = FavoritesManager.cachedMedia.keySet().iterator();
                while (it2.hasNext()) {
                    String key2 = it2.next();
                    List list7 = FavoritesManager.cachedMedia.get(key2);
                    if (list7 == null) {
                        list7 = CollectionsKt.emptyList();
                    }
                    List list8 = FavoritesManager.cachedFiles.get(key2);
                    if (list8 == null) {
                        list8 = CollectionsKt.emptyList();
                    }
                    ArrayList arrayList2 = FavoritesManager.pending;
                    Intrinsics.checkNotNullExpressionValue(key2, "key");
                    arrayList2.add(new ArtistGroup(key2, list7, list8));
                }
                FavoritesManager favoritesManager4 = FavoritesManager.INSTANCE;
                favoritesManager4.loadFavorites($this$apply);
                if (!favoritesManager4.getMediaItems().isEmpty()) {
                    Intent intent = new Intent("CHANGE_ITEMS");
                    intent.putExtra("PLAY", true);
                    intent.putExtra("Type", "ALL_MUSIC");
                    $this$apply.sendBroadcast(intent);
                    return;
                }
                $this$apply.runOnUiThread(new TaskRunnable($this$apply, 0));
                return;
            case 2:
                IDriveApplication this$02 = (IDriveApplication) this.target;
                this$02.uniqueContacts.clear();
                // keep only the first of contacts whose name and number match ignoring spaces
                for (int outerIndex = 0; outerIndex < this$02.phoneContacts.size(); outerIndex++) {
                    ContactShortcut pendItem = (ContactShortcut) this$02.phoneContacts.get(outerIndex);
                    boolean found = false;
                    for (int innerIndex = 0; innerIndex < this$02.uniqueContacts.size(); innerIndex++) {
                        ContactShortcut tmpItem = (ContactShortcut) this$02.uniqueContacts.get(innerIndex);
                        if (tmpItem.name.replace(" ", "").equals(pendItem.name.replace(" ", "")) && tmpItem.number.replace(" ", "").equals(pendItem.number.replace(" ", ""))) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        this$02.uniqueContacts.add((ContactShortcut) this$02.phoneContacts.get(outerIndex));
                    }
                }
                this$02.phoneContacts.clear();
                this$02.phoneContacts.addAll(this$02.uniqueContacts);
                Collections.sort(this$02.phoneContacts, new ContactNameComparator());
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
                AestheticDialog.Builder this$04 = (AestheticDialog.Builder) this.target;
                Intrinsics.checkNotNullParameter(this$04, "this$0");
                this$04.dismiss();
                return;
        }
    }

    public LibraryScanTask(Object obj, int i) { this.tag = i; this.target = obj; }
}
