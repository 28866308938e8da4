package app.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import app.adapter.LibraryScanTask;
import app.model.MusicTrack;
import app.menu.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.google.android.exoplayer2.MediaItem;
import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

/**
 * Holds favorites and media state in static fields, shared across the whole process.
 */
public final class FavoritesManager {

    public static final FavoritesManager INSTANCE = new FavoritesManager();
    /**
     * Each supplier returns a new empty ArrayList, which becomes the starting value of that list.
     */
    public static final Lazy mediaItems = LazyKt.lazy(MediaItemListSupplier.INSTANCE);
    public static final Lazy mediaFiles = LazyKt.lazy(MediaFileListSupplier.INSTANCE);
    public static final Lazy usedIds = LazyKt.lazy(UsedIdListSupplier.INSTANCE);
    public static final HashMap<String, List<MusicTrack>> tracksByAlbum = new HashMap<>();
    public static final HashMap<String, List<MediaItem>> filesByAlbum = new HashMap<>();
    public static final ArrayList albums = new ArrayList<>();
    public static final ArrayList artists = new ArrayList<>();
    public static int repeatMode = -1;
    public static final ArrayList faveList = new ArrayList<>();
    public static final HashMap<String, List<MusicTrack>> tracksByArtist = new HashMap<>();
    public static final HashMap<String, List<MediaItem>> filesByArtist = new HashMap<>();
    public static final Lazy packageInfos = LazyKt.lazy(PackageInfoListSupplier.INSTANCE);
    public static final List<String> ignoredFolders = CollectionsKt.listOf(new String[]{"WhatsApp Audio", "callRecordsApp", "data", "callRecordsApp"});
    public static final List<String> ignoredArtists = CollectionsKt.listOf("Samsung");

    public static Thread bindThread;
    public static boolean shuffle;

    /**
     * Replaces faveList with the groups stored in PREF_FAVE_LIST. An empty string yields no
     * groups. It then rebuilds each group's in-memory media lists.
     */
    public final void loadFavorites(Context context) {
        ArrayList list = faveList;
        list.clear();
        String string = PreferenceStore.getPreferences(context).getString("PREF_FAVE_LIST", "");
        List<FavoriteMediaGroup> faveList1 = string.equals("") ? new ArrayList<>() : new Gson().fromJson(string, FavoriteListHolder.class).faves;
        Intrinsics.checkNotNullExpressionValue(faveList1, "getFaveList(mContext)");
        list.addAll(faveList1);
        for (FavoriteMediaGroup next : (ArrayList<FavoriteMediaGroup>) list) {
            Objects.requireNonNull(next);
            ArrayList arrayList = new ArrayList();
            // These fields are transient, so they are never restored from the preference and must
            // be rebuilt here.
            next.mediaFiles = new ArrayList();
            next.mediaItems = new ArrayList();
            for (FavoriteMediaItem next2 : next.faves) {
                FavoriteMediaItem faveMediaItem = next2;
                // Missing files are collected first and removed after the loop. Removing inside
                // the for-each would throw ConcurrentModificationException. Only the in-memory
                // list changes; the preference is not rewritten.
                if (!new File(faveMediaItem.path).exists()) {
                    arrayList.add(faveMediaItem);
                }
            }
            Iterator it2 = ((ArrayList) arrayList).iterator();
            while (it2.hasNext()) {
                next.faves.remove((FavoriteMediaItem) it2.next());
            }
            Iterator<FavoriteMediaItem> it3 = next.faves.iterator();
            FavoriteMediaItem mFaveMediaItem;
            while (it3.hasNext()) {
                mFaveMediaItem = it3.next();
                int bId;
                // Draws ids until one is not already in usedIds, then records it, so every track
                // built here gets a distinct id. Each check scans the whole list.
                do {
                    bId = Random.Default.nextInt();
                } while (INSTANCE.getUsedIds().contains(bId));
                INSTANCE.getUsedIds().add(bId);
                String str = mFaveMediaItem.path;
                String str2 = mFaveMediaItem.title;
                String str4 = mFaveMediaItem.album;
                Long valueOf = mFaveMediaItem.duration;
                String str3 = mFaveMediaItem.artist;
                int mid = bId;
                MusicTrack mediaItem = new MusicTrack(str, str2, str4, valueOf, str3, mid);
                File bFile = new File(mFaveMediaItem.path);
                mediaItem.file = bFile;
                Uri bUri = Uri.fromFile(bFile);
                mediaItem.uri = bUri;
                MediaItem.Builder builder = new MediaItem.Builder();
                builder.setUri(bUri);
                MediaItem bMediaFile = builder.build();
                ArrayList arrayList2 = next.mediaItems;
                if (arrayList2 != null) {
                    arrayList2.add(mediaItem);
                }
                ArrayList arrayList3 = next.mediaFiles;
                if (arrayList3 != null) {
                    arrayList3.add(bMediaFile);
                }
            }
        }
    }

    /**
     * Runs LibraryScanTask on a named thread and blocks the caller until it finishes. bindThread
     * is non-null only while a scan runs, and a call made while it is set returns without
     * scanning.
     */
    public final void bindMedia(Activity activity) {
        try {
            Intrinsics.checkNotNullParameter(activity, "activity");
            if (bindThread == null) {
                Thread thread = new Thread(new LibraryScanTask(activity, 1));
                bindThread = thread;
                thread.setName("BindMedia-Thread");
                thread.start();
                thread.join();
                bindThread = null;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final List<PackageInfo> getPackageInfos() {
        return (List) packageInfos.getValue();
    }

    public final List<MediaItem> getMediaFiles() {
        return (List) mediaFiles.getValue();
    }

    public final List<Integer> getUsedIds() {
        return (List) usedIds.getValue();
    }

    public final List<MusicTrack> getMediaItems() {
        return (List) mediaItems.getValue();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
