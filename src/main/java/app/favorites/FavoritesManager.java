/*
 * Keeps process-wide media state in static fields and rebuilds the favourites from saved
 * preferences. loadFavorites reads the JSON stored under PREF_FAVE_LIST and parses it through
 * FavoriteListHolder with Gson. It then drops entries whose files no longer exist and turns each
 * remaining entry into a MusicTrack with a fresh random id, plus an ExoPlayer MediaItem for the
 * same file URI. bindMedia runs a LibraryScanTask on its own thread and blocks until the task
 * ends.
 */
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

public final class FavoritesManager {

    public static final FavoritesManager INSTANCE = new FavoritesManager();
    /**
     * Each lazy list is created empty by its supplier on the first getter call, and that same
     * instance is returned on every later call.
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

    public final void loadFavorites(Context context) {
        ArrayList list = faveList;
        list.clear();
        // A missing key yields an empty string, which means no favourites and an empty list.
        String json = PreferenceStore.getPreferences(context).getString("PREF_FAVE_LIST", "");
        List<FavoriteMediaGroup> groups = json.equals("") ? new ArrayList<>() : new Gson().fromJson(json, FavoriteListHolder.class).faves;
        Intrinsics.checkNotNullExpressionValue(groups, "getFaveList(mContext)");
        list.addAll(groups);
        for (FavoriteMediaGroup group : (ArrayList<FavoriteMediaGroup>) list) {
            Objects.requireNonNull(group);
            ArrayList missing = new ArrayList();
            // Both runtime lists are replaced rather than appended to, so loading twice leaves
            // each group with one copy of its tracks.
            group.mediaFiles = new ArrayList();
            group.mediaItems = new ArrayList();
            // Missing files are collected first and removed afterwards; removing from faves inside
            // this for-each would throw ConcurrentModificationException.
            for (FavoriteMediaItem faveItem : group.faves) {
                if (!new File(faveItem.path).exists()) {
                    missing.add(faveItem);
                }
            }
            Iterator missingItems = missing.iterator();
            while (missingItems.hasNext()) {
                group.faves.remove((FavoriteMediaItem) missingItems.next());
            }
            Iterator<FavoriteMediaItem> faveItems = group.faves.iterator();
            FavoriteMediaItem faveItem;
            while (faveItems.hasNext()) {
                faveItem = faveItems.next();
                int id;
                // Draws random ints until one is not already in usedIds. The list is searched
                // linearly and is never cleared here, so ids stay distinct across loads and each
                // draw costs more as ids pile up.
                do {
                    id = Random.Default.nextInt();
                } while (INSTANCE.getUsedIds().contains(id));
                INSTANCE.getUsedIds().add(id);
                String path = faveItem.path;
                String title = faveItem.title;
                String album = faveItem.album;
                Long duration = faveItem.duration;
                String artist = faveItem.artist;
                // The track gets the new id, not the saved mediaId, so ids stored in the JSON are
                // not reused.
                MusicTrack mediaItem = new MusicTrack(path, title, album, duration, artist, id);
                File file = new File(faveItem.path);
                mediaItem.file = file;
                Uri uri = Uri.fromFile(file);
                mediaItem.uri = uri;
                MediaItem.Builder builder = new MediaItem.Builder();
                builder.setUri(uri);
                MediaItem mediaFile = builder.build();
                ArrayList groupTracks = group.mediaItems;
                // Both lists were assigned just above, so these null checks always pass here.
                if (groupTracks != null) {
                    groupTracks.add(mediaItem);
                }
                ArrayList groupFiles = group.mediaFiles;
                if (groupFiles != null) {
                    groupFiles.add(mediaFile);
                }
            }
        }
    }

    public final void bindMedia(Activity activity) {
        try {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // A non-null bindThread means a scan is already running, so this call returns at once
            // without waiting for it.
            if (bindThread == null) {
                Thread thread = new Thread(new LibraryScanTask(activity, 1));
                bindThread = thread;
                thread.setName("BindMedia-Thread");
                thread.start();
                // join makes the caller wait for the whole scan; bindThread is cleared only after
                // join returns normally.
                thread.join();
                bindThread = null;
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler, and
            // checked exceptions such as InterruptedException from join pass out undeclared.
            throw sneakyThrow(throwable);
        }
    }

    public final List<PackageInfo> getPackageInfos() {
        // Unchecked cast of the lazily made ArrayList.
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
        // T is erased at runtime, so the cast checks nothing and the original throwable is thrown
        // unchanged.
        throw (T) thrown;
    }
}
