package app.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.idrivemodule.DataBase.PackageShortcut;
import com.solverio.ilink.server.R;

import app.favorites.AppConfig;
import app.callbacks.ShortcutListener;

import java.util.List;

/**
 * Shows one row per saved package shortcut with its app label. The row direction follows
 * AppConfig.instance.language, which is read on every bind.
 */
public final class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder> {

    public Context context;
    public ShortcutListener listener;

    public List<PackageShortcut> apps;

    public ShortcutAdapter(Context context, List<PackageShortcut> list, ShortcutListener listener) {
        apps = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public ShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_shortcut, parent, false);
        return new ShortcutViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ShortcutViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        int language = AppConfig.instance.language;
        // The delete icon's params are changed in place and set back on the view. Each branch
        // removes the opposite rule first, because a recycled holder may still carry the rule from
        // a bind in the other language.
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) holder.deleteView.getLayoutParams());
        // Language 1 mirrors the row: name on the right, delete icon on the left
        if (language == 1) {
            holder.appNameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            holder.appNameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        holder.deleteView.setLayoutParams(params);
        // If the package is no longer installed, the label stays empty. A toast and a stack trace
        // are produced, and the row still binds.
        String name = "";
        try {
            PackageManager mPackageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(apps.get(position).packageName, 0);
            name = mPackageManager.getApplicationLabel(applicationInfo).toString();

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "error in getting icon", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // The click handler gets the position as it was at bind time.
        holder.rootView.setOnClickListener(new ClickHandler(holder, position, 1));
        holder.appNameView.setText(name);
    }


    public final class ShortcutViewHolder extends RecyclerView.ViewHolder {

        public final ShortcutAdapter adapter = ShortcutAdapter.this;

        public RelativeLayout rootView;
        public ImageView deleteView;
        public TextView appNameView;

        /**
         * Child views are looked up once per holder rather than on every bind.
         */
        public ShortcutViewHolder(View v) {
            super(v);
            appNameView = (TextView) v.findViewById(R.id.packageName);
            deleteView = (ImageView) v.findViewById(R.id.img_delete);
            rootView = (RelativeLayout) v.findViewById(R.id.rootShortcut);
        }
    }
}
