/*
 * Draws a custom track under the standard seek bar rendering: a rounded orange segment from the
 * left end to the thumb, a silver segment from the thumb to the right end, and short marker
 * strokes at each midroll's relative position. setMidrolls turns midroll times into fractions of
 * the duration and keeps them index-aligned with the midroll list. onDraw measures geometry once
 * on the first draw and maps those fractions onto the padded track width.
 */
package com.quanero.android.videoplayer.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;

import com.quanero.android.videoplayer.ad.models.Midroll;

import java.util.ArrayList;
import java.util.List;

import no.quanero.android.R;

/**
 * Seekbar that supports midroll marking.
 */
public class CustomSeekBar extends AppCompatSeekBar {

    /**
     * One midroll's position as a fraction of the duration, 0 at the left track end and 1 at the
     * right; setMidrolls writes the field directly.
     */
    public class MidrollMarker {
        private float fraction;

        public float getFraction() {
            return fraction;
        }
    }

    private boolean initialized;

    private float radius;
    private float centerY;

    /**
     * Parallel to markers: index i of both lists is the same midroll, which drawMidrolls relies on
     * when it picks the seen or unseen paint.
     */
    private List<Midroll> midrolls;
    private List<MidrollMarker> markers;
    private int startPadding;
    private int endPadding;

    private Paint unseenMidrollPaint;
    private Paint remainingPaint;
    private Paint progressPaint;
    private Paint remainingEndPaint;
    private Paint progressEndPaint;
    private Paint seenMidrollPaint;
    private float midrollWidth;

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Marks each midroll at its share of the content's duration; played ones are drawn as seen.
     */
    public void setMidrolls(List<Midroll> midrolls, long durationMillis) {
        // Both lists are replaced together so their sizes match; the time is scaled by 1000 to
        // compare with durationMillis, and a duration of zero or less puts every marker at the
        // left edge.
        this.midrolls = midrolls;
        markers = new ArrayList<>();
        for (Midroll midroll : midrolls) {
            MidrollMarker marker = new MidrollMarker();
            marker.fraction = durationMillis > 0 ? (float) (midroll.getTime() * 1000 / durationMillis) : 0;
            markers.add(marker);
        }
        invalidate();
    }

    /**
     * Stroke paints share the progress bar stroke width so segments and markers are equally thick,
     * while the two FILL paints draw the round end caps.
     */
    private void initPaints() {
        float progressBarStrokeWidth = getResources().getDimension(R.dimen.progress_bar_stroke_width);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressBarStrokeWidth);
        progressPaint.setColor(resolveColor(R.color.neworange));

        progressEndPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressEndPaint.setColor(resolveColor(R.color.neworange));
        progressEndPaint.setStyle(Paint.Style.FILL);

        seenMidrollPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        seenMidrollPaint.setStyle(Paint.Style.STROKE);
        seenMidrollPaint.setStrokeWidth(progressBarStrokeWidth);
        seenMidrollPaint.setColor(resolveColor(R.color.progress_seen_midroll));

        remainingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        remainingPaint.setStyle(Paint.Style.STROKE);
        remainingPaint.setStrokeWidth(progressBarStrokeWidth);
        remainingPaint.setColor(resolveColor(R.color.silver));

        remainingEndPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        remainingEndPaint.setColor(resolveColor(R.color.silver));
        remainingEndPaint.setStyle(Paint.Style.FILL);

        unseenMidrollPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unseenMidrollPaint.setStyle(Paint.Style.STROKE);
        unseenMidrollPaint.setStrokeWidth(progressBarStrokeWidth);
        unseenMidrollPaint.setColor(resolveColor(R.color.offwhite));

        midrollWidth = getResources().getDimension(R.dimen.midroll_width);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Read on the first draw only: centerY is the vertical middle of the progress drawable
        // bounds and radius half their height, so bounds from 10 to 30 give centerY 20 and radius
        // 10.
        if (!initialized) {
            startPadding = getPaddingLeft();
            endPadding = getPaddingRight();

            Rect bounds = getProgressDrawable().getBounds();
            centerY = bounds.top + ((float) bounds.bottom - (float) bounds.top) / 2f;
            radius = ((float) bounds.bottom - (float) bounds.top) / 2f;
            initialized = true;
        }
        // Track width between paddings; a 1000 px canvas with 20 px paddings gives 960, so a
        // marker at fraction 0.25 starts at 0.25 * 960 + 20 = 260.
        float scaledWidth = canvas.getWidth() - startPadding - endPadding;
        // getThumb needs API 16, so older devices get only the midroll markers.
        if (Build.VERSION.SDK_INT >= 16) {
            float progressEnd = getThumb().getBounds().exactCenterX();
            // The caps sit radius inside each padding so the round ends stay within the track, and
            // the two lines meet at the thumb's center.
            canvas.drawCircle(getPaddingLeft() + radius, centerY, radius, progressEndPaint);
            canvas.drawLine(getPaddingLeft() + radius, centerY, progressEnd, centerY, progressPaint);
            canvas.drawLine(progressEnd, centerY, canvas.getWidth() - getPaddingRight() - radius, centerY, remainingPaint);
            canvas.drawCircle(canvas.getWidth() - getPaddingRight() - radius, centerY, radius, remainingEndPaint);
        }
        // Markers go over the segments, and super.onDraw comes last so the standard seek bar
        // drawing, thumb included, lands on top.
        drawMidrolls(canvas, scaledWidth);
        super.onDraw(canvas);
    }

    private int resolveColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    private void drawMidrolls(Canvas canvas, float scaledWidth) {
        if (markers != null) {
            for (int i = 0; i < markers.size(); ++i) {
                float startX = markers.get(i).getFraction() * scaledWidth + startPadding;
                Paint midrollPaint = (midrolls.get(i).isSeen()) ? seenMidrollPaint :
                        unseenMidrollPaint;
                canvas.drawLine(startX, centerY, startX + midrollWidth, centerY,
                        midrollPaint);
            }
        }
    }
}
