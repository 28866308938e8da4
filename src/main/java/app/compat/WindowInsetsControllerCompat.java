/*
 * Hides the soft keyboard across Android versions. The constructor picks one implementation by SDK
 * level and stores it in impl, and callers then invoke impl.hide(). From API 30 the platform
 * WindowInsetsController hides the IME. Below that, LegacyImpl asks InputMethodManager to hide
 * input for the window's decor view. When only a platform controller is supplied below API 30,
 * BaseImpl makes hide() do nothing.
 */
package app.compat;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

public final class WindowInsetsControllerCompat {

   /**
    * Fixed by the constructor; each hide request goes through this object.
    */
   public final BaseImpl impl;

   public static final class Api30Impl extends BaseImpl {

      /**
       * The platform controller that hide() sends the IME request to.
       */
      public final WindowInsetsController controller;

      public Api30Impl(Window window) {
         super();
         this.controller = window.getInsetsController();
      }

      public Api30Impl(WindowInsetsController controller) {
         super();
         this.controller = controller;
      }

      @Override
      public final void hide() {
         // Hides only the input-method inset; system bars are left as they are.
         this.controller.hide(WindowInsets.Type.ime());
      }
   }

   /**
    * Adds no behaviour of its own; hide() comes from LegacyImpl through Api23Impl.
    */
   public static final class Api26Impl extends Api23Impl {

      public Api26Impl(Window window, View view) {
         super(window, view);
      }
   }

   /**
    * Passes only the window up, so hide() behaves as in LegacyImpl.
    */
   public static class Api23Impl extends LegacyImpl {

      public Api23Impl(Window window, View view) {
         super(window);
      }
   }

   /**
    * Default hide() does nothing; the controller constructor picks it below API 30.
    */
   public static class BaseImpl {
      public void hide() {
      }
   }

   /**
    * Pre-API-30 path that works through the window's decor view and InputMethodManager.
    */
   public static class LegacyImpl extends BaseImpl {

      public final Window window;

      @Override
      public final void hide() {

         // type takes the nine values 1, 2, 4 through 256; (8 & type) is nonzero only when type is
         // 8, so the keyboard branch is the one that runs.
         for (int type = 1; type <= 256; type <<= 1) {
            if ((8 & type) != 0) {
               View view;
               int systemUiVisibility;
                 if (type != 1) {
                     if (type != 2) {
                         if (type != 8) {

                         } else {
                             // Hides input tied to the decor view's window token, with flags 0.
                             InputMethodManager inputMethodManager = (InputMethodManager) this.window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                             inputMethodManager.hideSoftInputFromWindow(this.window.getDecorView().getWindowToken(), 0);
                         }
                     } else {
                         view = this.window.getDecorView();
                         systemUiVisibility = view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                         view.setSystemUiVisibility(systemUiVisibility);
                     }
                 } else {
                     view = this.window.getDecorView();
                     systemUiVisibility = view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN;
                     view.setSystemUiVisibility(systemUiVisibility);
                 }
            }
         }
      }

      public LegacyImpl(Window window) {
         super();
         this.window = window;
      }
   }

   /**
    * For example SDK 28 is below R but at least O, so Api26Impl is chosen; SDK 22 falls through to
    * LegacyImpl.
    */
   public WindowInsetsControllerCompat(Window window, View decorView) {
      super();

      int i = Build.VERSION.SDK_INT;
      if (i >= Build.VERSION_CODES.R) {
         this.impl = new Api30Impl(window);
      } else if (i >= Build.VERSION_CODES.O) {
         this.impl = new Api26Impl(window, decorView);
      } else if (i >= Build.VERSION_CODES.M) {
         this.impl = new Api23Impl(window, decorView);
      } else {
         this.impl = new LegacyImpl(window);
      }
   }

   /**
    * Below API 30 there is no window to work with, so hide() becomes a no-op.
    */
   public WindowInsetsControllerCompat(WindowInsetsController controller) {
      super();

      int i = Build.VERSION.SDK_INT;
      if (i >= Build.VERSION_CODES.R) {
         this.impl = new Api30Impl(controller);
      } else {
         this.impl = new BaseImpl();
      }
   }
}
