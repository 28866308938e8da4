/*
 * Click listener for MusicSettingsFragment's toolbar. Kind 0 shows page 3 with its title text, and
 * any other kind opens the search row and keyboard through showKeyboard.
 */
package app.music;

import android.view.View;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.Intrinsics;

import com.solverio.ilink.server.R;

public final class ToolbarClickListener implements android.view.View.OnClickListener {

   public final MusicSettingsFragment fragment;
   public final int kind;

   public ToolbarClickListener(MusicSettingsFragment fragment, int kind) {
      super();
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      MusicSettingsFragment fragment;
      switch (this.kind) {
         case 0: {
            fragment = this.fragment;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            fragment.showPage(3, "لیست دلخواه");
            break;
         }

         default: {
            fragment = this.fragment;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            // showKeyboard makes relToolbar visible, focuses its title field and toggles soft
            // input, setting keyboardPending so the next hideKeyboard closes the keyboard instead
            // of popping the back stack.
            fragment.showKeyboard((RelativeLayout)fragment.findCachedView(R.id.relToolbar));
            break;
         }
      }
   }

}
