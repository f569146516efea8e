/*
 * Static view helpers for series-style screens. applyHorizontalSpacing pads a root view by a
 * dimension resource and places two edge shadows inside that padding. applyToolbarFade blends a
 * toolbar and its title in as the user scrolls, and setTextOrHide shows a TextView only when there
 * is text.
 */
package com.quanero.android.core.logging;

import android.animation.ArgbEvaluator;
import android.content.Context;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import no.quanero.android.R;

public class ViewUtils {

  /**
   * A spacing of 0 hides both shadows. A positive spacing shows them and moves each in by the
   * spacing minus the shadow width, so 48px spacing with an 8px shadow gives 40px margins. A
   * negative spacing, or a spacing of 0 with either shadow null, changes nothing. Both shadows'
   * layout params must be MarginLayoutParams.
   */
  public static void applyHorizontalSpacing(final Context context, final View root, final View shadowLeft, final View shadowRight) {
    final int horizontalSpacing = (int) context.getResources().getDimension(R.dimen.format_horizontal_spacing);
    if (horizontalSpacing == 0 && shadowLeft != null && shadowRight != null) {
      shadowLeft.setVisibility(View.GONE);
      shadowRight.setVisibility(View.GONE);
      return;
    }
    if (horizontalSpacing > 0) {
      if (shadowLeft != null && shadowRight != null) {
        shadowLeft.setVisibility(View.VISIBLE);
        shadowRight.setVisibility(View.VISIBLE);

        final int left = (int) (horizontalSpacing - context.getResources().getDimension(R.dimen.format_horizontal_shadow));

        final ViewGroup.MarginLayoutParams shadowLeftLayoutParams = (ViewGroup.MarginLayoutParams) shadowLeft.getLayoutParams();
        shadowLeftLayoutParams.setMargins(left, 0, 0, 0);

        final ViewGroup.MarginLayoutParams shadowRightLayoutParams = (ViewGroup.MarginLayoutParams) shadowRight.getLayoutParams();
        shadowRightLayoutParams.setMargins(0, 0, left, 0);
      }

      root.setPadding(horizontalSpacing, 0, horizontalSpacing, 0);
    }
  }

  /**
   * Colors are transparent (0) while verticalOffset is 0 or less, move from transparent toward the
   * given colors below totalScrollRange, and are full at or past it. With range 200 and offset 50
   * the ratio is 0.25 and the logo shifts down 25px; at or past the range the logo returns to 0.
   */
  public static void applyToolbarFade(final Toolbar toolbar, final TextView toolbarTitle, final ImageView logo, final int backgroundColor,
                                      final int textColor, final int totalScrollRange, final int verticalOffset) {
    toolbarTitle.setVisibility(View.VISIBLE);
    final float changeRatio = (float) verticalOffset / totalScrollRange;
    int finalBackgroundColor = backgroundColor;
    int finalTextColor = textColor;
    float translationY = 0;

    if (verticalOffset <= 0) {
      finalBackgroundColor = 0;
      finalTextColor = 0;
    } else if (verticalOffset < totalScrollRange) {
      finalBackgroundColor = (Integer) new ArgbEvaluator().evaluate(changeRatio, 0, backgroundColor);
      finalTextColor = (Integer) new ArgbEvaluator().evaluate(changeRatio, 0, textColor);

      translationY = verticalOffset * 0.5f;
    }

    toolbar.setBackgroundColor(finalBackgroundColor);
    logo.setTranslationY(translationY);
    toolbarTitle.setTextColor(finalTextColor);
  }

  /**
   * Null and empty strings both hide the view.
   */
  public static void setTextOrHide(TextView textView, String text) {
    if (TextUtils.isEmpty(text)) {
      textView.setVisibility(View.GONE);
    } else {
      textView.setVisibility(View.VISIBLE);
      textView.setText(text);
    }
  }

}
