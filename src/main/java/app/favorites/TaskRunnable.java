package app.favorites;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.HandlerThread;
import android.widget.Toast;

import app.databinding.BluetoothBinding;
import app.idrive.IDriveApplication;
import app.menu.MenuItemCache;
import app.ui.BluetoothFragment;
import app.ui.FirstPageFragment;

import com.example.idrivemodule.DataBase.PackageShortcut;
import com.example.idrivemodule.DataBase.PackageShortcutManager;
import com.solverio.ilink.server.R;
import com.nightonke.jellytogglebutton.JellyToggleButton;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * One Runnable for several unrelated jobs, chosen by taskType. Each case casts target to the type
 * it expects, so a mismatched pair throws ClassCastException when run. Any taskType outside 0..3
 * treats target as a HandlerThread.
 */
public final class TaskRunnable implements Runnable {

    public final int taskType;
    public final Object target;

    public TaskRunnable(Object obj, int type) {
        taskType = type;
        target = obj;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                Activity it = (Activity) target;
                Intrinsics.checkNotNullParameter(it, "$this_showNoMusicFileAlertForUser");
                // The message language follows the shared AppConfig mode. Mode 1 selects
                // no_media_fa and every other value selects no_media.
                String message = AppConfig.instance.mode == 1 ? it.getString(R.string.no_media_fa) : it.getString(R.string.no_media);
                Toast.makeText(it, message, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                BluetoothFragment blueFrag = (BluetoothFragment) target;
                BluetoothFragment.Companion companion = BluetoothFragment.Companion;
                Intrinsics.checkNotNullParameter(blueFrag, "this$0");
                BluetoothBinding binding = blueFrag.getBinding();
                // Does nothing if the binding or its toggle view is null, so it can run after the
                // view is gone.
                if (binding != null) {
                    JellyToggleButton toggleView = binding.bluetoothSelector;
                    if (toggleView != null) {
                        toggleView.setChecked(true, true);
                    }
                }
                break;
            case 2:
                FirstPageFragment firstFragment = (FirstPageFragment) target;
                FirstPageFragment.Companion firstPageCompanion = FirstPageFragment.Companion;
                Intrinsics.checkNotNullParameter(firstFragment, "this$0");
                firstFragment.updateClock();
                break;
            case 3:
                IDriveApplication app = (IDriveApplication) target;

                int expression = IDriveApplication.initCount;
                Objects.requireNonNull(app);
                MenuItemCache cache = MenuItemCache.getInstance();
                PackageShortcutManager shortcutManager = PackageShortcutManager.getInstance(app);
                List<PackageShortcut> shortcuts = shortcutManager.loadAll();
                // The cache is cleared before reloading, so shortcuts no longer stored drop out.
                // Entries are keyed by itemId, so a repeated itemId keeps the last shortcut.
                cache.itemCache.clear();

                for (int i = 0; i < shortcuts.size(); i++) {
                    PackageShortcut shortcut = shortcuts.get(i);

                    try {
                        PackageManager pm = app.getPackageManager();
                        ApplicationInfo info = pm.getApplicationInfo(shortcut.packageName, 0);
                        Drawable icon = app.getPackageManager().getApplicationIcon(info);
                        String label = app.getPackageManager().getApplicationLabel(info).toString();
                        AppMenuItem menuItem = new AppMenuItem(shortcut.itemId, 2);
                        menuItem.packageName = shortcut.packageName;
                        menuItem.order = 0;
                        menuItem.title = label;
                        menuItem.icon = icon;
                        cache.itemCache.put(shortcut.itemId, menuItem);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                HandlerThread thread = (HandlerThread) target;
                thread.quit();
                break;
        }
    }
}
