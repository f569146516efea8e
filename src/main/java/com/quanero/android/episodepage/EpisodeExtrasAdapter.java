/*
 * RecyclerView adapter that shows ProgramObject extras as rows with an image, title, relative
 * publish date and duration, and passes row clicks to an optional listener. setItems replaces the
 * whole list and redraws every row. The image size comes from dimension resources read once in the
 * constructor.
 */
package com.quanero.android.episodepage;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.core.logging.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.quanero.android.R;

public class EpisodeExtrasAdapter extends RecyclerView.Adapter<EpisodeExtrasAdapter.EpisodeExtrasViewHolder> {

  /**
   * The adapter's own list; setItems copies the elements in rather than keeping the caller's list,
   * so later changes to that list are not seen.
   */
  private final List<ProgramObject> items = new ArrayList<>();
  private final Context context;
  private final EpisodeExtraClickListener clickListener;

  private final int imageWidth;
  private final int imageHeight;

  public EpisodeExtrasAdapter(Context context, EpisodeExtraClickListener clickListener) {
    // Holds the application context, not the one passed in.
    this.context = context.getApplicationContext();
    this.clickListener = clickListener;
    this.imageWidth = (int) this.context.getResources().getDimension(R.dimen.default_list_image_width);
    this.imageHeight = (int) this.context.getResources().getDimension(R.dimen.default_list_image_height);
    setHasStableIds(true);
  }

  public void setItems(List<ProgramObject> items) {
    this.items.clear();
    // A null list behaves like an empty one: the adapter is simply cleared.
    if (items != null) {
      this.items.addAll(items);
    }
    notifyDataSetChanged();
  }

  @Override public int getItemCount() {
    return items.size();
  }

  // Stable ids are on, so each row reports its program's id, or its position when it has none.
  @Override public long getItemId(int position) {
    String id = items.get(position).getId();
    // Non-null ids must be numeric strings, since Long.parseLong throws on anything else. For
    // example, "4021" gives 4021, and null gives the position.
    return id != null ? Long.parseLong(id) : position;
  }

  @Override public EpisodeExtrasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.episodepage_extra_item, parent, false);
    return new EpisodeExtrasViewHolder(itemView);
  }

  @Override public void onBindViewHolder(EpisodeExtrasViewHolder holder, int position) {
    ProgramObject item = items.get(position);
    String imageUrl = ImageLoader.getResizedUrl(item.getImage(), imageWidth, imageHeight);
    ImageLoader.load(imageUrl, holder.image);

    holder.title.setText(item.getTitle());
    holder.subtitle.setText(formatDate(item.getPublishedDate()));

    // Multiplied by 1000 before formatting, so 90 becomes 90000. The label is hidden unless the
    // duration is above zero.
    String duration = DateFormatter.formatDuration(item.getDuration() * 1000);
    holder.duration.setText(duration);
    holder.duration.setVisibility(item.getDuration() > 0 ? View.VISIBLE : View.GONE);

    // The lambda captures this row's item, and the listener is null-checked when the click
    // happens.
    holder.itemView.setOnClickListener(view -> {
      if (clickListener != null) {
        clickListener.onExtraClicked(item);
      }
    });
  }

  private String formatDate(Date date) {
    return DateFormatter.formatRelativeDateCase(context.getApplicationContext(), date, true, false);
  }

  /**
   * Finds the four row views once per inflated row, so binding does no lookups.
   */
  public class EpisodeExtrasViewHolder extends RecyclerView.ViewHolder {

    private ImageView image;
    private TextView title;
    private TextView subtitle;
    private TextView duration;

    public EpisodeExtrasViewHolder(View itemView) {
      super(itemView);

      image = itemView.findViewById(R.id.episode_extra_item_image);
      title = itemView.findViewById(R.id.episode_extra_title);
      subtitle = itemView.findViewById(R.id.episode_extra_subtitle);
      duration = itemView.findViewById(R.id.episode_extra_duration);
    }
  }

  public interface EpisodeExtraClickListener {

    void onExtraClicked(ProgramObject program);

  }
}
