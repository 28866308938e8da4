/*
 * Wraps one deferred action in a Runnable. The int index picks a switch branch, and the Object
 * value is cast to whatever that branch needs, so each index must be paired with a matching object
 * or run() throws ClassCastException. Index 0 refreshes a RecyclerView adapter. Index 1 rebuilds
 * FavoritesManager's shared list of launchable packages. Index 2 sets a Bluetooth toggle from the
 * adapter state. Index 3 copies player progress into the shared current track and then calls the
 * service's scheduleUpdate. Indexes 4 to 6 do nothing, and every other index, including negative
 * ones, asks a ServerActivity for Wi-Fi capture.
 */
package app.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.example.idrivemodule.Services.BackgroundAudioService;
import com.solverio.ilink.server.activity.ServerActivity;
import com.nightonke.jellytogglebutton.JellyToggleButton;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.bluetooth.BluetoothSearchFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.BluetoothBinding;
import app.favorites.FavoritesManager;
import app.listeners.PlaybackProgressListener;
import app.model.MusicTrack;
import com.google.android.exoplayer2.ExoPlayer;
import app.ui.BluetoothFragment;

// Runs one of several deferred actions, chosen by index
public final class BackgroundTask implements Runnable {

    public final int index;
    /**
     * Cast per branch: adapter for 0, Context for 1, BluetoothFragment for 2,
     * BackgroundAudioService for 3, ServerActivity for the default.
     */
    public final Object value;

    /**
     * The arguments come value first, then index, which is the reverse of the field order.
     */
    public BackgroundTask(Object value, int index) {
        this.index = index;
        this.value = value;
    }

    @Override
    public void run() {
        switch (index) {
            case 0: {
                RecyclerView.Adapter<?> adapter = (RecyclerView.Adapter<?>) value;
                // This rebinds every visible row, so it fits changes whose positions are not
                // tracked.
                adapter.notifyDataSetChanged();
                break;
            }

            case 1: {
                Context context = (Context) value;
                // Clearing first makes each run a full rebuild from the currently installed apps,
                // so repeated runs never pile up duplicates.
                FavoritesManager.INSTANCE.getPackageInfos().clear();
                PackageManager pm = context.getPackageManager();
                // Only packageName is read from each returned entry.
                List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                Iterator<ApplicationInfo> it = apps.iterator();
                // Collect the installed apps that can be launched
                while (it.hasNext()) {
                    ApplicationInfo app = it.next();
                    try {
                        Intent i = pm.getLaunchIntentForPackage(app.packageName);
                        // A package is kept only if it has a launch intent and that intent
                        // resolves to an activity; all others are skipped.
                        ComponentName component = i != null ? i.resolveActivity(pm) : null;
                        if (component != null) {
                            // Package info is fetched again with GET_PERMISSIONS, so each stored
                            // entry carries the package's requested permissions.
                            PackageInfo packageInfo = pm.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS);
                            List<PackageInfo> packageInfos = FavoritesManager.INSTANCE.getPackageInfos();
                            packageInfos.add(packageInfo);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package that vanishes between listing and lookup throws here; it is
                        // logged and the loop goes on to the next app.
                        e.printStackTrace();
                    }
                }
                break;
            }

            case 2: {
                BluetoothFragment fragment = (BluetoothFragment) value;
                boolean enabled;
                // A missing search helper, or an isBluetoothEnabled result that is null or false,
                // all count as disabled.
                BluetoothSearchFragment searchHelper = fragment.searchHelper;
                if (searchHelper != null) {
                    enabled = Objects.equals(searchHelper.isBluetoothEnabled(), Boolean.TRUE);
                } else {
                    enabled = false;
                }

                // The binding and the toggle may each be null, and then this branch updates
                // nothing.
                BluetoothBinding binding = fragment.getBinding();
                if (binding != null) {
                    JellyToggleButton toggle = binding.bluetoothSelector;
                    if (toggle != null) {
                        toggle.setChecked(enabled, enabled);
                    }
                }
                break;
            }

            case 3: {
                BackgroundAudioService service = (BackgroundAudioService) value;
                // currentTrack is a static field that is dereferenced without a null check, so it
                // must be set before this index runs.
                MusicTrack currentTrack = BackgroundAudioService.currentTrack;
                currentTrack.position = service.player.getCurrentPosition();
                currentTrack.duration = service.player.getDuration();
                // The values the progress listener receives come from the track's own player, not
                // the service player.
                PlaybackProgressListener listener = currentTrack.fragment;
                if (listener != null) {
                    ExoPlayer player = currentTrack.player;
                    if (player != null) {
                        long position = player.getCurrentPosition();
                        long duration = currentTrack.player.getDuration();
                        listener.updateProgress(position, duration);
                    }
                }
                // scheduleUpdate is reached on every run of this branch, whether or not the
                // listener was updated.
                service.scheduleUpdate();
                break;
            }

            case 4: {
                // ExoPlayer's pre-acquired DRM session release: that class is private in
                // ExoPlayer 2.19.1, and nothing posts this index.
                break;
            }
            case 5:
                // ExoPlayer's ProgressiveMediaPeriod prepare step, not public in ExoPlayer 2.19.1;
                // nothing posts this index.
                break;
            case 6:
                // An RTSP-internal step of ExoPlayer (rtsp is not on the class path); nothing posts
                // this index.
                break;
            // Any index not handled above, including negative ones, lands here and must come with
            // a ServerActivity.
            default: {
                ServerActivity activity = (ServerActivity) value;
                activity.requestWifiCapture();
                break;
            }
        }
    }
}
