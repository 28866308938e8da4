/*
 * Checks the music screen against a live playback service. The service's own binder is registered
 * for binding, and the activity is then set up and connects to it. The test then checks, in order,
 * that back closes the settings fragment before finishing the activity, and that destroying the
 * screen releases the track's fragment.
 */
package com.example.idrivemodule.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import app.music.MusicFragment;
import app.music.MusicSettingsFragment;
import com.example.idrivemodule.Services.BackgroundAudioService;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    @Test
    public void musicScreenConnectsToTheServiceBackClosesTheBrowserFirstAndDestroyLetsGoOfTheTrack() {
        // the music screen connects to the playback service: bind it to the real service's binder
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BackgroundAudioService> controller = Robolectric.buildService(BackgroundAudioService.class).create();
        BackgroundAudioService service = controller.get();
        // Robolectric returns this binder for any bindService to the service's component, so the
        // activity's browser connects to the real service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundAudioService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        ActivityController<MusicActivity> screen = Robolectric.buildActivity(MusicActivity.class).setup();
        MusicActivity activity = screen.get();
        // Connection callbacks are posted to the main looper, so it is idled before the fragment's
        // mediaController is checked.
        shadowOf(Looper.getMainLooper()).idle();
        MusicFragment music = (MusicFragment) activity.getSupportFragmentManager().findFragmentByTag("MUSIC");
        assertNotNull(music.mediaController);

        activity.showSettings();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("settingTag") instanceof MusicSettingsFragment);

        // The first back pops the settings fragment and keeps the activity running; only the
        // second back finishes it.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("settingTag"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // the service's track no longer holds the destroyed screen
        screen.destroy();
        assertNull(BackgroundAudioService.currentTrack.fragment);
        // The service is destroyed last, after the activity that was bound to it.
        controller.destroy();
    }
}
