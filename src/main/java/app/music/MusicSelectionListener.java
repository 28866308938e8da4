package app.music;

import androidx.fragment.app.m_2;

import com.example.idrivemodule.activities.MusicActivity;

import app.listener.OnItemClickListener;
import app.util.Assertions;

/**
 * Kind 0 expects an AllMusicsFragment, any other kind a MusicSettingsFragment. Pairing a kind with
 * the wrong fragment fails the cast.
 */
public final class MusicSelectionListener implements OnItemClickListener {

    public final int kind;
    public final BaseFragment fragment;

    public MusicSelectionListener(BaseFragment owner, int kind) {
        super();
        this.kind = kind;
        this.fragment = owner;
    }

    @Override
    public final void onItemClick(int index) {
        switch (this.kind) {
            case 0: {
                m_2 fragment = (AllMusicsFragment) this.fragment;
                Assertions.checkNotNullParameter(fragment, "this$0");
                // Q0() must return a MusicActivity. The clicked index is passed unchanged to
                // playItem.
                MusicActivity musicActivity = (MusicActivity) fragment.Q0();
                musicActivity.playItem(index);
                break;
            }
            default: {
                m_2 fragment = (MusicSettingsFragment) this.fragment;
                int types = MusicSettingsFragment.DEFAULT_MODE;
                Assertions.checkNotNullParameter(fragment, "this$0");
                MusicActivity musicActivity = (MusicActivity) fragment.Q0();
                musicActivity.playItem(index);
                break;
            }
        }
    }
}
