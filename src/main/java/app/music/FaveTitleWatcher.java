/*
 * Filters the song list of EditFaveFragment as the user types in its title field, and shows or
 * hides the field's clear icon. Only afterTextChanged does any work. It ignores the Editable it is
 * passed and rereads the text from the fragment's cached title view, so the fragment's view must
 * exist. Filtering rewrites the items of the fragment's FaveAdapter in place from
 * FavoritesManager's media items, and empty or blank text calls reload on the adapter instead.
 */
package app.music;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.adapter.FaveAdapter;
import app.favorites.FavoritesManager;
import com.solverio.ilink.server.R;
import app.model.MusicTrack;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Locale;
import java.util.Objects;

public final class FaveTitleWatcher implements TextWatcher {
    public final EditFaveFragment fragment;

    public FaveTitleWatcher(EditFaveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The filter runs only for non-empty text that is not blank. Otherwise the full
        // list is reloaded and the clear icon is hidden.
        if (!(((EditText) this.fragment.findCachedView(R.id.title)).getText().toString().length() == 0) && !StringsKt.isBlank(((EditText) this.fragment.findCachedView(R.id.title)).getText().toString())) {
            // getSongs creates the adapter lazily from the fragment's favorite list on first use,
            // so the fragment's fave must already be set.
            FaveAdapter adapter = this.fragment.getSongs();
            String text = ((EditText) this.fragment.findCachedView(R.id.title)).getText().toString();
            Objects.requireNonNull(adapter);
            Intrinsics.checkNotNullParameter(text, "text");
            if (StringsKt.isBlank(text)) {
                adapter.reload();
            } else {
                // The adapter's current items are dropped before the search, so the results
                // replace what was shown rather than adding to it.
                adapter.items.clear();

                // Keep tracks whose title, album or artist matches the query
                for (MusicTrack track : FavoritesManager.INSTANCE.getMediaItems()) {
                    String value = track.title;
                    Intrinsics.checkNotNullExpressionValue(value, "media.title");
                    String title = value.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(title, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    value = track.album;
                    Intrinsics.checkNotNullExpressionValue(value, "media.album");
                    String album = value.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(album, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    value = track.artist;
                    Intrinsics.checkNotNullExpressionValue(value, "media.artist");
                    String artist = value.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(artist, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    // The three fields and the query are all lowercased with Locale.ROOT, so
                    // matching ignores case and does not depend on the device locale. For example,
                    // the query "Rock" keeps a track whose album is "Classic ROCK".
                    String query = text.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(query, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    // Each track is added at most once, however many fields match, because the
                    // test is a single combined condition.
                    if (StringsKt.startsWith(title, query, false) || StringsKt.endsWith(title, query, false) || StringsKt.contains(title, query, false) || StringsKt.contains(album, query, false) || StringsKt.contains(artist, query, false)) {
                        adapter.items.add(track);
                    }
                }

                // The adapter is notified once after the loop, so the list redraws a single time
                // for each text change.
                adapter.notifyDataSetChanged();
            }

            ((ImageView) this.fragment.findCachedView(R.id.imgClear)).setVisibility(View.VISIBLE);
        } else {
            this.fragment.getSongs().reload();
            ((ImageView) this.fragment.findCachedView(R.id.imgClear)).setVisibility(View.GONE);
        }
    }
}
