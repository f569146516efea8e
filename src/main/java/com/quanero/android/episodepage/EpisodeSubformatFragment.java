/*
 * Shows a "show all" row for a subformat and opens the series page for it when tapped. newInstance
 * puts the id and title into the arguments, and onViewReady reads them back to fill the label and
 * wire the click.
 */
package com.quanero.android.episodepage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanero.android.core.BaseFragment;
import com.quanero.android.seriespage.SeriesActivity;

import no.quanero.android.R;

public class EpisodeSubformatFragment extends BaseFragment {

  /**
   * Also used by EpisodeActivity as the tag for its transaction.
   */
  public static final String FRAGMENT_TAG = EpisodeSubformatFragment.class.getSimpleName();

  private static final String ARGUMENTS_SUBFORMAT_ID = "ARGUMENTS_SUBFORMAT_ID";
  private static final String ARGUMENTS_SUBFORMAT_TITLE = "ARGUMENTS_SUBFORMAT_TITLE";

  /**
   * Use this instead of the bare constructor, because onViewReady expects both arguments to be
   * set.
   */
  public static EpisodeSubformatFragment newInstance(long subformatId, String subformatTitle) {
    Bundle args = new Bundle();
    args.putLong(ARGUMENTS_SUBFORMAT_ID, subformatId);
    args.putString(ARGUMENTS_SUBFORMAT_TITLE, subformatTitle);

    EpisodeSubformatFragment fragment = new EpisodeSubformatFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override public String getFragmentTag() {
    return FRAGMENT_TAG;
  }

  @Override protected void onViewReady(View view, Bundle savedInstanceState) {
    Bundle arguments = getArguments();
    final long subformatId = arguments.getLong(ARGUMENTS_SUBFORMAT_ID);
    String subformatTitle = arguments.getString(ARGUMENTS_SUBFORMAT_TITLE);

    TextView title = view.findViewById(R.id.episode_subformat_show_all_text);
    title.setText(getString(R.string.format_subformat_show_all, subformatTitle));

    View showAll = view.findViewById(R.id.episode_subformat_show_all);
    showAll.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Opens the series page with the hosting activity as context, the subformat id as the
        // series id, and null as the last argument.
        SeriesActivity.launcher.launchBySeriesId(getActivity(), subformatId, null);
      }
    });
  }

  @Override protected int getLayoutResId() {
    return R.layout.fragment_episode_subformat;
  }
}
