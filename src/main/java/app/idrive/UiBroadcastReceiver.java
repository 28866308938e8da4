/*
 * Receives the app's own refresh broadcasts plus, from API 30, an incoming-message action from
 * another package, and forwards each to the context that built it. The constructor stores that
 * context in a static weak reference, casts it to the callback interface and registers at once, so
 * constructing a receiver is enough to start receiving. The static send methods broadcast through
 * that same reference, so they work only while the most recently constructed receiver's context is
 * still alive. Message intents go to onIncomingMessage; every other accepted action reaches
 * onBroadcastAction.
 */
package app.idrive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class UiBroadcastReceiver extends BroadcastReceiver {
	
	public interface UiBroadcastReceiverCallback {
		public void onIncomingMessage(String title, String message, String pkg);

		public void onBroadcastAction(String message);
	}

	public final UiBroadcastReceiverCallback callback;
	/**
	 * Set from whether registerReceiver returned a sticky intent, not from whether the call itself
	 * succeeded.
	 */
	public boolean registered;

	/**
	 * Static, so each new receiver replaces the context used by every send method.
	 */
	public static WeakReference<Context> contextRef;
	public static final Intent refreshMenuIntent = new Intent("RefreshMenu");
	public static final Intent refreshIntent = new Intent("REFRESH");
	public static final Intent refreshItemsIntent = new Intent("REFRESH_ITEMS");
	public static final Intent bindCompleteIntent = new Intent("BIND_COMPLETE");

	public static void sendRefreshItems() {
		// A context that is gone counts as no receiver.
		if (contextRef == null || contextRef.get() == null) {
			return;
		}
		(contextRef.get()).sendBroadcast(refreshItemsIntent);
	}

	/**
	 * Returns false when no receiver has been constructed yet or its context is gone.
	 */
	public static boolean sendRefresh() {
		if (contextRef == null || contextRef.get() == null) {
			return false;
		}
		(contextRef.get()).sendBroadcast(refreshIntent);
		return true;
	}

	/**
	 * Uses equals on the constant, so a null action gives false.
	 */
	public static boolean isRefreshAction(String action) {
		return "REFRESH".equals(action);
	}

	public static boolean isRefreshItemsAction(String action) {
		return "REFRESH_ITEMS".equals(action);
	}

	public UiBroadcastReceiver(Context context) {
		contextRef = new WeakReference<>(context);
		this.registered = false;
		// A context that does not implement the interface fails here with ClassCastException; the
		// null check below catches only a null context.
		this.callback = ((UiBroadcastReceiverCallback) context);
		if (this.callback == null) {
			throw new IllegalArgumentException(
					"You Most Be 'implements  UiBroadcastReceiverCallback' In Parent Class");
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("REFRESH");
		intentFilter.addAction("REFRESH_ITEMS");
		intentFilter.addAction("BIND_COMPLETE");
		intentFilter.addAction("RefreshMenu");

		// The incoming-message action is added only from API 30; on older versions such intents
		// never arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			intentFilter
					.addAction("com.pavings.ilink.server.SmartLink.ACTION_INCOMING_MESSAGE");
		}

		// From API 33 a receiver of app-defined actions must say whether other apps may reach it;
		// the incoming-message action comes from another app.
		Intent stickyIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				? contextRef.get().registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED)
				: contextRef.get().registerReceiver(this, intentFilter);
		this.registered = (stickyIntent != null);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
	    if (intent == null) {
	    	return;
	    }
	    
		String action = intent.getAction();
	    Log.e("UiBroadcastReceiver", "Action: " + action);
	    
		if (action == null) {
			return;
		}

		// Title and pkg are required, and a missing message becomes an empty string; an intent
		// lacking either required extra is dropped without a callback.
		if ("com.pavings.ilink.server.SmartLink.ACTION_INCOMING_MESSAGE".equals(action)) {
			   
			String title = intent.getStringExtra("smart.link.title");
			String message = intent.getStringExtra("smart.link.message");
			String pkg = intent.getStringExtra("smart.link.pkg");
			if ((title != null) && (pkg != null)) {
				if (message == null) {
					message = "";
				}

				this.callback.onIncomingMessage(title, message, pkg);
			}
			return;
		}
		// REFRESH, REFRESH_ITEMS, BIND_COMPLETE and RefreshMenu all arrive here as the raw action
		// string.
		this.callback.onBroadcastAction(action);
	}
}
