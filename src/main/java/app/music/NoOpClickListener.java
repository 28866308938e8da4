/*
 * Click listener whose onClick does nothing; the static INSTANCE lets callers share one object.
 */
package app.music;

import android.view.View;

public final class NoOpClickListener implements android.view.View.OnClickListener {

   public static final NoOpClickListener INSTANCE;

   public NoOpClickListener() {
      super();
   }

   @Override
   public final void onClick(View view) {
   }

   static {
      // Created once when the class loads, so every caller of INSTANCE sees the same listener.
      final NoOpClickListener listener = new NoOpClickListener();
      INSTANCE = listener;
   }
}
