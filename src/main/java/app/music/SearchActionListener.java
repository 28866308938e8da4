/*
 * Editor-action listener for the music search box; any editor action makes the toolbar header
 * visible again.
 */
package app.music;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

import com.solverio.ilink.server.R;

public final class SearchActionListener implements TextView.OnEditorActionListener {

   public final AllMusicsFragment fragment;

   public SearchActionListener(AllMusicsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
      // The action id and key event are not read, so every action is treated the same.
      AllMusicsFragment owner = this.fragment;
      Intrinsics.checkNotNullParameter(this.fragment, "this$0");
      ((ConstraintLayout) owner.findViewCached(R.id.toolbar_header)).setVisibility(View.VISIBLE);
      // Returning false leaves the action unconsumed, so the editor's default handling for it
      // still runs.
      return false;
   }
}
