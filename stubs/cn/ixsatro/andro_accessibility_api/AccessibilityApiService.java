// Stand-in for the accessibility service of the accessibility library whose init provider (InitCp)
// the app holds; that library is not served. It is the service the user enables in the system's
// accessibility settings before mirroring starts, and it does nothing with the events it gets.
package cn.ixsatro.andro_accessibility_api;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public final class AccessibilityApiService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
