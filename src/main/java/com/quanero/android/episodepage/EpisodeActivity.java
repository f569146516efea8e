/*
 * Shows one episode, passed in the launch intent as a ProgramObject. Its header image, details
 * section, and either an extras section or a subformat link each sit in their own fragment
 * container. onCreate validates the intent, sets up the toolbar, adds the details and image
 * fragments, and wires a scroll listener that fades the toolbar as the image scrolls away.
 * Fragments re-attached after recreation are captured in onAttachFragment, and each add step
 * checks its field first so a second copy is not added. createIntent builds the extras that
 * onCreate reads back.
 */
package com.quanero.android.episodepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.quanero.android.QuaneRoApplication;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.common.fragments.EpisodeDetailsFragment;
import com.quanero.android.common.fragments.VideoExtrasFragment;
import com.quanero.android.common.fragments.VideoImageFragment;
import com.quanero.android.core.BaseActivity;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.core.logging.Logger;
import com.quanero.android.core.logging.ViewUtils;

import java.util.Date;

import no.quanero.android.R;

public class EpisodeActivity extends BaseActivity implements VideoImageFragment.Callback, VideoExtrasFragment
    .Listener {

  /**
   * Also serves as the screen name returned by getScreenName.
   */
  private static final String TAG = EpisodeActivity.class.getSimpleName();

  private VideoImageFragment imageFragment;
  private VideoExtrasFragment extrasFragment;
  private EpisodeDetailsFragment detailsFragment;
  private EpisodeSubformatFragment subformatFragment;

  private TextView toolbarTitle;

  private int screenWidth;
  private int imageHeight;

  @Override protected String getScreenName() {
    return TAG;
  }

  /**
   * Runs for every fragment attached to this activity, including ones the fragment manager
   * restores during super.onCreate. Capturing them here lets the later null checks skip re-adding
   * them.
   */
  @Override public void onAttachFragment(Fragment fragment) {
    super.onAttachFragment(fragment);
    if (fragment instanceof VideoImageFragment) {
      imageFragment = (VideoImageFragment) fragment;
    }

    if (fragment instanceof EpisodeDetailsFragment) {
      detailsFragment = (EpisodeDetailsFragment) fragment;
    }

    if (fragment instanceof VideoExtrasFragment) {
      extrasFragment = (VideoExtrasFragment) fragment;
    }

    if (fragment instanceof EpisodeSubformatFragment) {
      subformatFragment = (EpisodeSubformatFragment) fragment;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Holds back the enter transition; it stays paused until startPostponedEnterTransition is
    // called for this activity.
    androidx.core.app.ActivityCompat.postponeEnterTransition(this);

    ProgramObject episode = getIntent().getParcelableExtra("EPISODE");
    String imageUrl = getIntent().getStringExtra("LOWRES_IMAGE");

    // Both the episode and its format are required. bindEpisode reads getFormat().getTitle()
    // directly, and the subformat branch uses the format's id and title, so an invalid intent is
    // logged and the activity closes.
    if (episode == null || episode.getFormat() == null) {
      Logger.logException(TAG,
          new Exception("EpisodeActivity started with invalid episode or episode id: " + (episode != null ? episode.getId() : null)));
      finish();
      return;
    }

    Toolbar toolbar = findViewById(R.id.toolbar);

    ScrollView scrollView = findViewById(R.id.episode_scrollview);
    toolbarTitle = findViewById(R.id.episode_toolbar_title);

    View leftShadow = findViewById(R.id.episode_left_shadow);
    View rightShadow = findViewById(R.id.episode_right_shadow);

    View subformatContainer = findViewById(R.id.episode_subformat_container);

    ViewUtils.applyHorizontalSpacing(getApplicationContext(), scrollView, leftShadow, rightShadow);

    setSupportActionBar(toolbar);
    // The action bar was just set from the toolbar, so it is non-null here. Up navigation is
    // shown, and the title is left to toolbarTitle instead.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    // Must run after toolbarTitle is assigned above, because bindEpisode writes the title into it.
    bindEpisode(episode);
    addImageFragment(episode, imageUrl);

    screenWidth = getResources().getDisplayMetrics().widthPixels;
    // The header is taken to be 16:9 of the screen width; for example, 1080 px gives 1080 * 9 / 16
    // = 607.5, truncated to 607. This is used as the fade distance.
    imageHeight = (int) (screenWidth * 9f / 16f);
    int accentColor = ContextCompat.getColor(getApplicationContext(), R.color.abbey);

    // On every scroll the fade is recomputed from the current scroll offset against imageHeight.
    // imageFragment is read at scroll time, so it relies on addImageFragment or onAttachFragment
    // having set it.
    scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
      @Override public void onScrollChanged() {
        ViewUtils.applyToolbarFade(toolbar, toolbarTitle, imageFragment.getImageView(), accentColor,
            getResources().getColor(R.color.white),
            imageHeight,
            scrollView.getScrollY());
      }
    });

    // Only one of the two lower sections is added: extras for normal episodes, or the subformat
    // link, whose container is made visible only in this branch. A fragment restored and
    // captured in onAttachFragment is kept.
    if (!getIntent().getBooleanExtra("IS_SUBFORMAT", false)) {
      if (extrasFragment == null) {
        extrasFragment = VideoExtrasFragment.Companion.newInstance(episode);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Add video extras fragment
        transaction.replace(R.id.episode_extras_container, extrasFragment,
            extrasFragment.getFragmentTag());
        transaction.commit();
      }
    } else {
      subformatContainer.setVisibility(View.VISIBLE);
      if (subformatFragment == null) {
        subformatFragment = EpisodeSubformatFragment.newInstance(Long.valueOf(episode.getFormat().getId()), episode.getFormat().getTitle());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.episode_subformat_container, subformatFragment,
            EpisodeSubformatFragment.FRAGMENT_TAG);
        transaction.commit();
      }
    }
  }

  /**
   * The cast button is set up only when casting is enabled for this activity, and is then visible
   * only if the application has Chromecast enabled.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_episode, menu);
    if (isCastEnabled()) {
      MenuItem mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
      mediaRouteMenuItem.setVisible(((QuaneRoApplication) getApplicationContext()).isChromecastEnabled());
    }
    return true;
  }

  /**
   * Pairs with onCreate, which reads back these three extra keys; passing isSubFormat true shows
   * the subformat link instead of the extras.
   */
  public static Intent createIntent(Context context, ProgramObject episode, String imageUrl, boolean isSubFormat) {
    Intent intent = new Intent(context, EpisodeActivity.class);
    intent.putExtra("EPISODE", episode);
    intent.putExtra("LOWRES_IMAGE", imageUrl);
    intent.putExtra("IS_SUBFORMAT", isSubFormat);
    return intent;
  }

  /**
   * Ignores a null program. It builds the header texts and, only if no details fragment exists
   * yet, adds one; on later calls only the toolbar title changes.
   */
  public void bindEpisode(ProgramObject program) {
    if (program == null) {
      return;
    }
    // Falls back to a season-and-episode title when the program has no title but has a format with
    // a season. For example, an empty title with season 2 and episode 5 fills episode_title_long
    // with "2" and "5".
    String title = TextUtils.isEmpty(program.getTitle()) && program.getFormat() != null && program.getFormat().getSeason() != null
        ? getString(R.string.episode_title_long, program.getFormat().getSeason().toString()
        , String.valueOf(program.getFormat().getEpisodeNumber()))
        : program.getTitle();

    String subFormat = program.getFormat().getTitle();
    String channel = program.getChannel() != null ? program.getChannel().getName() : "";
    String description = program.getSummary() != null && program.getSummary().getDescription() != null
        ? program.getSummary().getDescription().getText()
        : "";

    Date airDate = program.getBroadcast() != null ? program.getBroadcast().getAirDate() : null;

    boolean isLive = program.getLabels() != null && program.getLabels().contains("is_live");
    // Always false for a non-live program. For a live one, it is true when
    // DateFormatter.isInFuture does not report the air date as in the future.
    boolean airedTodayOrLater = isLive && !DateFormatter.isInFuture(airDate);

    String publishedText = formatAirDate(airDate, isLive);

    // Setup header
    toolbarTitle.setText(title);

    if (detailsFragment == null) {
      detailsFragment = EpisodeDetailsFragment.newInstance(title, subFormat, channel, description, publishedText, isLive, airedTodayOrLater);

      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.episode_details_container, detailsFragment, EpisodeDetailsFragment.FRAGMENT_TAG);

      transaction.commit();
    }
  }

  /**
   * A missing date gives an empty string. Otherwise the capitalised date goes into the live
   * template or the published template, depending on isLive.
   */
  private String formatAirDate(Date airDate, boolean isLive) {
    if (airDate == null) {
      return "";
    }

    String airsDateFormatted = DateFormatter.formatCapitalizedDate(getApplicationContext(), airDate, false);

    return isLive ? getString(R.string.videoplayer_live_date, airsDateFormatted)
        : getString(R.string.episode_published_text, airsDateFormatted);
  }

  private void addImageFragment(ProgramObject program, String thumbnailUrl) {
    // Skips adding when an image fragment is already attached or the activity is finishing.
    if (imageFragment == null && !isFinishing()) {
      imageFragment = VideoImageFragment
          .newInstance(program, thumbnailUrl);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

      // Add video image fragment
      transaction.replace(R.id.episode_image_container, imageFragment,
          VideoImageFragment.FRAGMENT_TAG);
      transaction.commit();
    }
  }

  @Override protected int getLayoutResId() {
    return R.layout.activity_episode;
  }

  protected String getTrackingName2() {
    return "episode page";
  }

  @Override protected int getBackgroundColorResId() {
    return R.color.abbey_dark_tone;
  }

  @Override protected boolean hasToolbar() {
    return false;
  }

  /**
   * Premium access here just means being logged in.
   */
  @Override public boolean hasPremiumAccess() {
    return isLoggedIn();
  }
}
