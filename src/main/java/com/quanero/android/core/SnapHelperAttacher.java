/*
 * LinearSnapHelper asks findSnapView which child to align and calculateDistanceToFinalSnap how far
 * to move it. Both overrides measure from the start edge after padding instead of the center. One
 * horizontal OrientationHelper is cached and rebuilt whenever a different layout manager is passed
 * in. For a layout manager that cannot scroll horizontally, findSnapView gives null, the distance
 * is {0, 0} and findTargetSnapPosition gives NO_POSITION, so no snap occurs.
 */
package com.quanero.android.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes a horizontal row settle with an item at its start edge after a fling; attach it with
 * attachToRecyclerView. Vertical lists are left to scroll freely.
 */
public class SnapHelperAttacher extends LinearSnapHelper {
    /**
     * The cached helper is valid only for the layout manager held in helperLayoutManager.
     */
    private OrientationHelper helper;
    private RecyclerView.LayoutManager helperLayoutManager;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // out[1] stays 0, so there is never a vertical correction.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper orientationHelper = getHelper(layoutManager);
            // With a decorated start of 40px and a 16px start padding, this gives 24, so the row
            // scrolls 24px to line the child up with the padding edge. A child sticking out past
            // the left edge gives a negative value, which scrolls the row back.
            out[0] = orientationHelper.getDecoratedStart(targetView) - orientationHelper.getStartAfterPadding();
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!layoutManager.canScrollHorizontally() || layoutManager.getChildCount() == 0) {
            return null;
        }
        OrientationHelper orientationHelper = getHelper(layoutManager);
        int start = orientationHelper.getStartAfterPadding();
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        // Only a strictly smaller distance replaces the current pick, so on a tie the earlier
        // child wins.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(orientationHelper.getDecoratedStart(child) - start);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!layoutManager.canScrollHorizontally()) {
            return RecyclerView.NO_POSITION;
        }
        // The fling target comes from LinearSnapHelper's own velocity estimate.
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }

    private OrientationHelper getHelper(RecyclerView.LayoutManager layoutManager) {
        // The layout managers are compared by identity. Attaching to a different one rebuilds the
        // helper, so measurements never use a stale one.
        if (helper == null || helperLayoutManager != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
            helperLayoutManager = layoutManager;
        }
        return helper;
    }
}
