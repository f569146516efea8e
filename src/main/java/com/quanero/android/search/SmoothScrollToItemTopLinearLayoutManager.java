/*
 * Vertical LinearLayoutManager whose smooth scrolls end with the target item's top aligned to the
 * list top, and then notify an OnStopListener on the main thread. smoothScrollToPosition starts a
 * TopSmoothScroller. When that scroller finds the target, the stop callback is scheduled after the
 * scroll's planned duration. If the scroll stops without a positive duration, the callback fires
 * at once.
 */
package com.quanero.android.search;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class SmoothScrollToItemTopLinearLayoutManager extends LinearLayoutManager {
  /**
   * Holds the one pending stop callback and its handler; scheduleStop replaces both, so only the
   * latest scroll's callback runs.
   */
  private Runnable stopRunnable;
  private Handler handler;
  private OnStopListener stopListener;

  public interface OnStopListener {
    void onStop();
  }

  public SmoothScrollToItemTopLinearLayoutManager(Context context, OnStopListener listener) {
    super(context, VERTICAL, false);
    this.stopListener = listener;
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int
          position) {
    RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(recyclerView.getContext());
    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }

  private class TopSmoothScroller extends LinearSmoothScroller {
    /**
     * Stays -1 until onTargetFound records the action's duration.
     */
    private int targetDuration = -1;

    public TopSmoothScroller(Context context) {
      super(context);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
      return SmoothScrollToItemTopLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    protected void onStop() {
      super.onStop();
      // Covers scrolls that end without finding the target or with a zero duration; otherwise the
      // callback posted from onTargetFound stays pending.
      if (targetDuration <= 0) {
        scheduleStop(0);
      }
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state,
                                 RecyclerView.SmoothScroller.Action action) {
      super.onTargetFound(targetView, state, action);
      targetDuration = action.getDuration();
      scheduleStop(targetDuration);
    }

    @Override
    protected int getVerticalSnapPreference() {
      return SNAP_TO_START;
    }
  }

  public void scheduleStop(int delayMillis) {
    // Cancels the previous callback before replacing it, so a quick second scroll does not fire
    // the listener early.
    if (handler != null && stopRunnable != null) {
      handler.removeCallbacks(stopRunnable);
    }
    handler = new Handler(Looper.getMainLooper());
    stopRunnable = new Runnable() {
      @Override
      public void run() {
        if (stopListener != null) {
          stopListener.onStop();
        }
      }
    };

    handler.postDelayed(stopRunnable, delayMillis);
  }
}
