package app.settings.language;

import android.view.Display;

import com.example.idrivemodule.activities.UiActivity;
import com.nightonke.jellytogglebutton.JellyToggleButton;

import java.util.Objects;

import app.menu.PreferenceStore;

import p4.l_2;

import q2.i0_2;
import q2.u0_2;

import r2.d0_2;

import s3.a0_2;

public final class MultiCallback implements JellyToggleButton.c_2, l_2.a_2, a0_2.a_2, t2.h.a_2, q4.i_2.a_2.a_3 {

    public final int type;
    public final Object target;

    public MultiCallback(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void c(Object obj) {
        switch (this.type) {
            case 1:
                i0_2 value = (i0_2) this.target;
                ((u0_2.b_2) obj).v(value);
                return;
            default:
                ((d0_2) obj).n0();
                return;
        }
    }

    @Override
    public final void d(t2.h hVar) {
        t2.i_2 decoder = (c4.b_2) this.target;
        c4.i_2 buffer = (c4.i_2) hVar;
        // The buffer is stored and the count advanced under the same lock on decoder.b, so
        // concurrent calls cannot claim the same slot.
        synchronized (decoder.b) {
            buffer.j();
            Object[] objArr = decoder.f;
            int i2 = decoder.h_2;
            // Needs a free slot at f[h_2]; a full array throws ArrayIndexOutOfBoundsException.
            objArr[i2] = buffer;
            decoder.h_2 = i2 + 1;
            decoder.h();
        }
    }

    @Override
    public final void e(float f, p7.c_2 direction) {
        LanguageSettingsCard languageSettingsCard = (LanguageSettingsCard) this.target;
        v.d.k(languageSettingsCard, "this$0");
        // Acts only when the toggle reaches an end position, not during the drag in between.
        if ((f == 1.0f) || (f == 0.0f)) {
            if (direction == p7.c_2.LEFT) {
                // Turning off returns without refreshing; only turning on refreshes, and context
                // must then be a UiActivity.
                PreferenceStore.setRequestNotificationManager(languageSettingsCard.context, Boolean.FALSE);
                return;
            }
            PreferenceStore.setRequestNotificationManager(languageSettingsCard.context, Boolean.TRUE);
            ((UiActivity) languageSettingsCard.context).refreshContent();
        }
    }

    public final void a(Display display) {
        q4.i_2 helper = (q4.i_2) this.target;
        Objects.requireNonNull(helper);
        long offset = -9223372036854775807L;
        if (display != null) {
            // Frame period in nanoseconds: at 60 Hz this is 16,666,666, giving an offset of
            // 13,333,332.
            long refreshRate = (long) (1.0E9d / ((double) display.getRefreshRate()));
            helper.j = refreshRate;
            // Offset is 80% of the frame duration
            offset = (refreshRate * 80) / 100;
        } else {
            // Without a display, j and k both get the same value, equal to Long.MIN_VALUE + 1.
            helper.j = -9223372036854775807L;
        }
        helper.k = offset;
    }

}
