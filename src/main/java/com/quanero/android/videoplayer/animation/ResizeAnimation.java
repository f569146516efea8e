/*
 * Records the target's width, height and left and top margins when constructed, then on each frame
 * sets its layout params to a linear mix of those and the targets and asks the parent to lay out
 * again. Because the start values are read in the constructor, it should be built just before it
 * runs; a view not yet laid out reports 0 for width and height. The duration is fixed at 300 ms.
 */
package com.quanero.android.videoplayer.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's size, and optionally its margins, from their current values to the given
 * ones, laying out the parent on every step.
 */
public class ResizeAnimation extends Animation {
    private static final int DURATION_MS = 300;

    private final View parent;
    private final View target;
    private final int startWidth;
    private final int startHeight;
    private final int width;
    private final int height;
    private final boolean withMargins;
    private final int startMarginH;
    private final int startMarginV;
    private final int marginH;
    private final int marginV;

    /**
     * Size only; the margins are left as they are.
     */
    public ResizeAnimation(View parent, View target, int width, int height) {
        this(parent, target, width, height, 0, 0, false);
    }

    /**
     * marginH goes to left and right and marginV to top and bottom, starting from the current left
     * and top margins.
     */
    public ResizeAnimation(View parent, View target, int width, int height, int marginH, int marginV) {
        this(parent, target, width, height, marginH, marginV, true);
    }

    private ResizeAnimation(View parent, View target, int width, int height, int marginH, int marginV, boolean withMargins) {
        this.parent = parent;
        this.target = target;
        this.startWidth = target.getWidth();
        this.startHeight = target.getHeight();
        this.width = width;
        this.height = height;
        this.withMargins = withMargins;
        // Layout params without margins start from 0 and are never given margins, because
        // applyTransformation checks the type again, so such a view only resizes.
        ViewGroup.MarginLayoutParams margins = target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) target.getLayoutParams() : null;
        this.startMarginH = margins != null ? margins.leftMargin : 0;
        this.startMarginV = margins != null ? margins.topMargin : 0;
        this.marginH = marginH;
        this.marginV = marginV;
        setDuration(DURATION_MS);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Linear from start to target: 200 wide going to 400 at interpolatedTime 0.25 gives 200 +
        // 200 × 0.25 = 250. The int cast truncates toward zero.
        params.width = (int) (startWidth + (width - startWidth) * interpolatedTime);
        params.height = (int) (startHeight + (height - startHeight) * interpolatedTime);
        if (withMargins && params instanceof ViewGroup.MarginLayoutParams) {
            int h = (int) (startMarginH + (marginH - startMarginH) * interpolatedTime);
            int v = (int) (startMarginV + (marginV - startMarginV) * interpolatedTime);
            ((ViewGroup.MarginLayoutParams) params).setMargins(h, v, h, v);
        }
        // Assigning the params back makes the target request a new layout; the parent, which may
        // be null, is asked to lay out as well.
        target.setLayoutParams(params);
        if (parent != null) {
            parent.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the animation framework the view's bounds change on each step, not only its
        // drawing.
        return true;
    }
}
