/*
 * Shows the series suggestions passed to newInstance as a tappable list. onViewReady reads the
 * SuggestionsBlock back from the arguments, sets the heading and hands the items to
 * FormatsAdapter, whose rows forward taps to the RelatedFormatsCallback. The callback field is
 * read at tap time, so setCallback may be called before or after the view exists; a tap while no
 * callback is set does nothing. getFormatsView returns null until onViewReady has run.
 */
package com.quanero.android.videoplayer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanero.android.common.data.rest.dto.SeriesSuggestions;
import com.quanero.android.common.data.rest.dto.SuggestionsBlock;
import com.quanero.android.core.BaseFragment;
import com.quanero.android.core.logging.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import no.quanero.android.R;

/**
 * The suggested series shown next to the minimized player on tablets and TVs; choosing one opens
 * its series page.
 */
public class RelatedFormatsFragment extends BaseFragment {
    /**
     * Argument keys. The block travels as a Parcelable in the arguments, so a fragment the system
     * recreates can build its list again without the caller.
     */
    private static final String ARGUMENTS_SUGGESTIONS = "ARGUMENTS_SUGGESTIONS";
    private static final String ARGUMENTS_FORMAT_SLUG = "ARGUMENTS_FORMAT_SLUG";

    private RecyclerView formatsView;
    private RelatedFormatsCallback callback;

    /**
     * suggestions may be null; the view then shows the default title and an empty list.
     */
    public static RelatedFormatsFragment newInstance(SuggestionsBlock suggestions, String formatSlug) {
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENTS_SUGGESTIONS, suggestions);
        args.putString(ARGUMENTS_FORMAT_SLUG, formatSlug);
        RelatedFormatsFragment fragment = new RelatedFormatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_related_formats;
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        SuggestionsBlock suggestions = getArguments().getParcelable(ARGUMENTS_SUGGESTIONS);
        TextView title = view.findViewById(R.id.related_formats_title);
        // A null block, or a title that is null or empty (TextUtils.isEmpty treats both alike),
        // falls back to the videoplayer_related_title string.
        title.setText(suggestions != null && !TextUtils.isEmpty(suggestions.getTitle())
                ? suggestions.getTitle() : getString(R.string.videoplayer_related_title));
        formatsView = view.findViewById(R.id.related_formats_list);
        // Missing items become an empty list, so the adapter's items is never null and
        // getItemCount returns 0 rather than throwing.
        formatsView.setAdapter(new FormatsAdapter(suggestions != null && suggestions.getItems() != null
                ? suggestions.getItems() : new ArrayList<>()));
    }

    public void setCallback(RelatedFormatsCallback callback) {
        this.callback = callback;
    }

    public View getFormatsView() {
        return formatsView;
    }

    /**
     * An inner class, not static, so each row's click handler can read the fragment's current
     * callback field.
     */
    private class FormatsAdapter extends RecyclerView.Adapter<FormatViewHolder> {
        private final List<SeriesSuggestions> items;

        FormatsAdapter(List<SeriesSuggestions> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public FormatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With attachToRoot false the RecyclerView adds the row itself; the parent is passed
            // only so the row gets layout params that fit it.
            return new FormatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_format, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FormatViewHolder holder, int position) {
            SeriesSuggestions item = items.get(position);
            holder.title.setText(item.getTitle());
            ImageLoader.load(item.getImageUrl(), holder.image);
            // The listener captures this position's item and is replaced on every bind, so a
            // recycled row never opens the series it showed before.
            holder.itemView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.openSeries(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Finds the image and title views once per inflated row, so binding does no view lookups.
     */
    private static class FormatViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        FormatViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.related_format_image);
            title = itemView.findViewById(R.id.related_format_title);
        }
    }

    /**
     * Set through setCallback; it receives the SeriesSuggestions of the tapped row.
     */
    public interface RelatedFormatsCallback {
        void openSeries(SeriesSuggestions seriesSuggestions);
    }
}
