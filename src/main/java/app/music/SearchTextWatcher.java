/*
 * Filters AllMusicsFragment's song list as the search text changes, and only afterTextChanged does
 * any work. Empty or whitespace-only text calls the adapter's refresh and hides the clear icon.
 * Other text clears the adapter's song list and refills it from the favourites or the media items,
 * depending on the adapter's mode. A track is kept when its title starts with, ends with or
 * contains the query, or its artist or album contains it; the list is then redrawn and the clear
 * icon shown.
 */
package app.music;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.adapter.MusicAdapter;
import app.favorites.FavoritesManager;
import app.model.MusicTrack;
import kotlin.text.StringsKt;

import com.solverio.ilink.server.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class SearchTextWatcher implements TextWatcher {

   public final AllMusicsFragment fragment;

   public SearchTextWatcher(AllMusicsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public final void afterTextChanged(Editable s) {
      AllMusicsFragment owner;
      int titleId;
      boolean defaultEmpty;
      boolean titleEmpty;
      // Leaving this block by break means the text has non-blank content; falling out of it means
      // the list is reset.
      hasQuery: {
         owner = this.fragment;
         titleId = R.id.title;
         defaultEmpty = false;
         // Empty or blank text falls through to refresh the list and hide the clear icon.
         if (((EditText)owner.findViewCached(titleId)).getText().toString().length() == 0) {
            titleEmpty = true;
         } else {
            titleEmpty = false;
         }

         if (!titleEmpty) {
            owner = this.fragment;
            titleId = R.id.title;
            // isBlank treats "   " as empty, so typing only spaces resets the list.
            if (!StringsKt.isBlank(((EditText)owner.findViewCached(titleId)).getText().toString())) {
               break hasQuery;
            }
         }

         ((MusicAdapter)this.fragment.adapter.getValue()).refresh();
         ((ImageView)this.fragment.findViewCached(R.id.imgClear)).setVisibility(View.GONE);
         return;
      }

      // The adapter is the fragment's lazy instance, so filtering edits the same list the
      // RecyclerView shows.
      MusicAdapter adapter = (MusicAdapter)this.fragment.adapter.getValue();
      owner = this.fragment;
      titleId = R.id.title;
      Object text;
      String query;
      Iterable favoriteSongs;
      filtering: {
         text = owner.findViewCached(titleId);
         // The text is read again from the box, not from the Editable argument.
         query = ((EditText)text).getText().toString();
         Objects.requireNonNull(adapter);

         boolean queryEmpty = defaultEmpty;
         if (query.length() == 0) {
            queryEmpty = true;
         }
         if (queryEmpty) {
            adapter.refresh();
            ((ImageView)this.fragment.findViewCached(R.id.imgClear)).setVisibility(View.VISIBLE);
            return;
         }
         else {
            // Cleared in place before refilling, so the adapter's list holds only matches.
            adapter.songs.clear();
            // The source list follows the adapter's showFavoritesOnly mode.
            if (adapter.showFavoritesOnly) {
               favoriteSongs = (ArrayList) adapter.getFavoriteSongs();
            } else {
               favoriteSongs = FavoritesManager.INSTANCE.getMediaItems();
            }
            Iterator iterator = favoriteSongs.iterator();
            while (true) {
               while (true) {
                  if (!iterator.hasNext()) {
                     break filtering;
                  }
                  else {
                     MusicTrack track = (MusicTrack) iterator.next();
                     // Matching uses plain, case-sensitive String methods, so query "Lo" keeps a
                     // title "Love" but not "love".
                     if (!track.title.startsWith(query)) {
                        if (track.title.endsWith(query)) {

                        } else if (track.title.contains(query) || track.artist.contains(query) || track.album.contains(query)) {

                        }
                        else {
                           // A track that matches in none of title, artist or album is skipped.
                           continue;
                        }
                     }

                     // Kept tracks are added in the source list's order.
                     adapter.songs.add(track);
                  }
               }
            }
         }
      }

      // One full redraw after the whole list is rebuilt.
      adapter.notifyDataSetChanged();
      ((ImageView)this.fragment.findViewCached(R.id.imgClear)).setVisibility(View.VISIBLE);
   }

   /**
    * Only afterTextChanged filters; this method and onTextChanged do nothing.
    */
   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
   }
}
