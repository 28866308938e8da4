/*
 * One click handler used by two screens, chosen by order: it either leaves the map screen through
 * the activity's back handling or dismisses the settings language spinner.
 */
package app.ui

import android.view.View
import androidx.fragment.app.Fragment
import com.example.idrivemodule.activities.UiActivity

/**
 * order 0 expects a MapFragment and goes back. Any other value casts to SettingsFragment, so a
 * wrong fragment type throws ClassCastException.
 */
class CloseClickListener(private val fragment : Fragment , val order : Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (order) {
            0->{
                // mContext is also cast, to UiActivity, and throws if it is anything else.
                val mapFragment = fragment as MapFragment
                (mapFragment.mContext as UiActivity).onBackPressed()
            }

            else->{
                val settings = fragment as SettingsFragment
                // When languageSpinner is null, nothing is dismissed.
                settings.languageSpinner?.dismiss()
            }
        }
    }
}
