/*
 * Click listener for speed-dial slot 3 on the call screen. When the application has no contact
 * stored under key 3, it asks UiActivity to show the contact selector for slot 3. Otherwise it
 * builds a tel: URI from that contact's number and starts a CALL intent from the fragment's
 * context.
 */
package app.music;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.idrive.IDriveApplication;
import app.model.ContactShortcut;
import app.permission.PermissionRequest;
import kotlin.jvm.internal.Intrinsics;

import com.example.idrivemodule.activities.UiActivity;

public final class SpeedDialThreeListener implements View.OnClickListener {

    public final IDriveApplication app;
    public final UiActivity uiActivity;
    public final CallFragment owner;

    public SpeedDialThreeListener(IDriveApplication app, UiActivity uiActivity, CallFragment owner) {
        super();
        this.app = app;
        this.uiActivity = uiActivity;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        IDriveApplication app = this.app;
        UiActivity uiActivity = this.uiActivity;
        BaseFragment baseFragment = this.owner;
        Intrinsics.checkNotNullParameter(app, "$app");
        Intrinsics.checkNotNullParameter(uiActivity, "$uiActivity");
        Intrinsics.checkNotNullParameter(baseFragment, "this$0");
        // contactsById is looked up by slot number; a missing entry leads to the selector instead
        // of a call.
        Object savedContact = app.contactsById.get(3);
        if (savedContact == null) {
            // The request carries the same slot number, 3, as the lookup above.
            PermissionRequest perm = new PermissionRequest(3);
            Boolean showSelection = true;
            uiActivity.showSelectorFragment(perm, showSelection);
            return;
        } else {
            // ACTION_CALL places the call directly and needs the CALL_PHONE permission; without it
            // startActivity throws SecurityException.
            Intent intent = new Intent("android.intent.action.CALL");
            StringBuilder sb = new StringBuilder();
            sb.append("tel:");
            // The entry is read again here; checkNotNull throws if it has gone since the first
            // lookup.
            Object contact = app.contactsById.get(3);
            Intrinsics.checkNotNull(contact);
            sb.append(((ContactShortcut)contact).number);
            // For a stored number such as 12345 the URI is tel:12345; the number is appended as
            // stored, without encoding.
            String uri = sb.toString();
            intent.setData(Uri.parse(uri));
            // The fragment must be attached: context is set in onAttach and nulled in onDestroy.
            Context context = baseFragment.context;
            context.startActivity(intent);
            return;
        }
    }
}
