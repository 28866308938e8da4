/*
 * Wraps a window's platform insets controller in WindowInsetsControllerCompat, or returns null
 * when the window gives none.
 */
package app.compat;

import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsHelper {

   public static WindowInsetsControllerCompat fromWindow(Window window) {
      WindowInsetsController controller;
      WindowInsetsControllerCompat insetsCompat;
      // Window.getInsetsController exists only from API 30, so this method must only be called on
      // API 30 or later.
      controller = window.getInsetsController();
      if (controller != null) {
         insetsCompat = new WindowInsetsControllerCompat(controller);
      } else {
         insetsCompat = null;
      }
      return insetsCompat;
   }
}
