/*
 * Draws an animated two-state toggle as a rounded track with a sliding white thumb, and turns taps
 * into state changes. onSizeChanged fixes the sizes and builds the track path, thumb bounds and
 * shadow shader that onDraw reuses on every frame. A tap on a settled switch moves it to an
 * intermediate state and notifies the StateChangeListener, whose default implementation calls
 * setStateWithAnimation to reach STATE_ON or STATE_OFF. Animation runs on two progress values that
 * setStateWithAnimation raises to 1 and onDraw lowers by 0.1 per frame, redrawing until both reach
 * 0. thumbOffset uses state and prevState to choose the thumb's path.
 */
package com.telralor.game.chongnengbase.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telralor.game.chongnengbase.ResIds;

public class SwitchView extends View {

    public interface StateChangeListener {
        void onTurnedOn(View view);
        void onTurnedOff(View view);
    }

    /**
     * The numeric order matters: thumbOffset switches on state minus prevState, so each transition
     * is identified by the difference between these values.
     */
    public static final int STATE_ON = 4;
    public static final int STATE_TURNING_ON = 3;
    public static final int STATE_TURNING_OFF = 2;
    public static final int STATE_OFF = 1;

    /**
     * prevState holds the state before the last setStateInternal call, and together with state it
     * selects the thumb's motion in thumbOffset.
     */
    private int state = STATE_OFF;
    private int prevState = state;

    /**
     * Track colour while on or turning on, replaced by the switchOnColor attribute when one is
     * given.
     */
    private int onColor = 0xFF4BD763;

    /**
     * Thumb geometry in view coordinates, filled in by onSizeChanged; thumbMinX and thumbAltX are
     * 0, and thumbMaxX places the thumb against the right end.
     */
    private float trackLeft;
    private float trackTop;
    private float trackRight;
    private float trackBottom;
    private float thumbSize;
    private float thumbMaxX;
    private float thumbMidX;
    private float thumbAltX;
    private float thumbMinX;
    private float offsetY;

    /**
     * Animation progress, set to 1 when a transition starts and lowered toward 0 by onDraw;
     * colorProgress drives the white fill and thumbProgress drives the thumb's slide and stretch.
     */
    private float colorProgress;
    private float thumbProgress;

    private final Paint paint = new Paint();
    private int viewWidth;
    private int viewHeight;
    private float contentWidth;
    private float contentHeight;
    private float paddingLeft;
    private float paddingTop;
    private float rightEdge;
    private float trackHeight;

    private final Path backgroundPath = new Path();
    private final Path thumbPath = new Path();
    private final RectF thumbRect = new RectF();
    private RadialGradient thumbShadow;

    private float centerX;
    private float centerY;
    private float shrinkScale;
    private float bulgeOffset;
    private float arcRadius;
    private float borderWidth;

    /**
     * Starts as a SwitchStateListener, so a tap settles on its own; setOnStateChangedListener can
     * replace it.
     */
    private StateChangeListener stateListener = new SwitchStateListener(this);

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        initAttributes(context, attrs);
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Reads the SwitchView styleable; the TypedArray is recycled once the colour has been
        // read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, ResIds.StyleableIds.SwitchView);

        this.onColor = a.getInt(ResIds.StyleableIds.SwitchView_switchOnColor, onColor);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always half the given width and the height spec is ignored, so a width of 200
        // gives 100.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (0.5f * width);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        paddingTop = 0;
        paddingLeft = 0;
        rightEdge = viewWidth;

        // The track takes 91% of the height, and the strip left over, offsetY, is how far below
        // the thumb its shadow is drawn. For a 200 by 100 view, trackHeight is 91 and offsetY is
        // 9.
        float heightVal = viewHeight * 0.91f;
        trackHeight = heightVal;

        contentWidth = rightEdge - paddingLeft;
        contentHeight = trackHeight - paddingTop;
        centerX = (paddingLeft + rightEdge) / 2;
        centerY = (paddingTop + trackHeight) / 2;

        offsetY = viewHeight - trackHeight;

        trackTop = 0;
        trackLeft = 0;
        trackBottom = trackHeight;
        trackRight = trackHeight;
        // The thumb is a circle as wide as the track is tall, 91 in the example.
        thumbSize = trackRight - trackLeft;

        // arcRadius is 95% of half the track height (43.225 for 91). bulgeOffset is 20% of it
        // (8.645) and sets how far the thumb stretches sideways.
        float midVal = (trackHeight - paddingTop) / 2;
        midVal = midVal * 0.95f;
        arcRadius = midVal;
        bulgeOffset = arcRadius * 0.2f;

        // The gap between that radius and the track edge, counted on both sides, becomes
        // borderWidth: 91 - 86.45 = 4.55 in the example.
        float arcVal = (trackHeight - paddingTop - arcRadius * 2) / 2;

        borderWidth = arcVal * 2;

        // thumbMaxX = 200 - 91 = 109 puts the thumb at the right end. thumbMidX pulls it back by
        // the stretch to 100.355, so a fully stretched thumb's right edge is near 197.7, inside
        // the 200 width.
        thumbMaxX = contentWidth - thumbSize;
        thumbMidX = thumbMaxX - bulgeOffset;
        thumbMinX = 0;
        thumbAltX = 0;

        // Scale that shrinks the track shape to leave a rim of about borderWidth: 1 - 4.55/91 =
        // 0.95 in the example; onDraw applies it to the white fill.
        shrinkScale = 1 - borderWidth / contentHeight;

        RectF arcRect = new RectF(paddingLeft, paddingTop,
                trackHeight, trackHeight);

        // The track outline is a left half circle and a right half circle of diameter trackHeight,
        // joined by close into a stadium shape.
        backgroundPath.reset();
        backgroundPath.arcTo(arcRect, 90, 180);

        arcRect.left = rightEdge - trackHeight;
        arcRect.right = rightEdge;
        backgroundPath.arcTo(arcRect, 270, 180);
        backgroundPath.close();

        // Thumb bounds are inset vertically by half the border at top and bottom; buildThumbPath
        // overwrites left and right on every draw.
        thumbRect.left = trackLeft;
        thumbRect.right = trackRight;
        thumbRect.top = trackTop + borderWidth / 2;
        thumbRect.bottom = trackBottom - borderWidth / 2;

        // Shadow shader in thumb-local coordinates, fading from opaque black at the thumb centre
        // to transparent at its radius; onDraw translates the canvas so the shadow follows the
        // thumb.
        thumbShadow = new RadialGradient(thumbSize / 2, thumbSize / 2, thumbSize / 2,
                0xff000000, 0x00000000,
                Shader.TileMode.CLAMP);
    }

    /**
     * Builds the thumb from a fixed left half circle and a right half circle pushed right by
     * bulgeProgress times bulgeOffset, so 0 gives a circle and 1 gives a pill that is bulgeOffset
     * longer. It mutates the shared thumbRect.
     */
    private void buildThumbPath(float bulgeProgress) {
        thumbPath.reset();

        thumbRect.left = trackLeft + borderWidth / 2;
        thumbRect.right = trackRight - borderWidth / 2;
        thumbPath.arcTo(thumbRect, 90, 180);
        thumbRect.left = trackLeft + bulgeProgress * bulgeOffset + borderWidth / 2;
        thumbRect.right = trackRight + bulgeProgress * bulgeOffset - borderWidth / 2;
        thumbPath.arcTo(thumbRect, 270, 180);
        thumbPath.close();
    }

    // Horizontal thumb offset for the transition from prevState to state at the given progress.
    private float thumbOffset(float animateProgress) {
        float offset = 0;
        // Each case interpolates between two x anchors. Because thumbProgress falls from 1 to 0,
        // the thumb moves from the anchor at progress 1 to the anchor at progress 0. A tap from
        // off, for example, ends with prevState STATE_TURNING_OFF and state STATE_ON, a difference
        // of 2, so the thumb moves from thumbAltX to thumbMaxX. Differences with no case,
        // including 0, leave the offset at 0.
        switch (state - prevState) {
            // -3: STATE_ON directly to STATE_OFF, as setState does, sliding from thumbMaxX to
            // thumbMinX.
            case -3: {
                offset = thumbMinX + (thumbMaxX - thumbMinX) * animateProgress;
                break;
            }
            // -2 with state STATE_OFF ends a tap on an on switch (STATE_TURNING_ON to STATE_OFF)
            // and slides from thumbMidX to thumbMinX.
            case -2: {
                if (state == STATE_OFF) {
                    offset = thumbMinX + (thumbMidX - thumbMinX) * animateProgress;
                } else if (state == STATE_TURNING_OFF) {
                    offset = thumbAltX + (thumbMaxX - thumbAltX) * animateProgress;
                }
                break;
            }
            case -1: {
                if (state == STATE_TURNING_ON) {
                    offset = thumbMidX + (thumbMaxX - thumbMidX) * animateProgress;
                } else if (state == STATE_OFF) {
                    offset = thumbMinX + (thumbAltX - thumbMinX) * animateProgress;
                }
                break;
            }
            case 1: {
                if (state == STATE_TURNING_OFF) {
                    offset = thumbAltX - (thumbAltX - thumbMinX) * animateProgress;
                } else if (state == STATE_ON) {
                    offset = thumbMaxX - (thumbMaxX - thumbMidX) * animateProgress;
                }
                break;
            }
            case 2: {
                if (state == STATE_ON) {
                    offset = thumbMaxX - (thumbMaxX - thumbAltX) * animateProgress;
                } else if (state == STATE_ON) {
                    offset = thumbMidX - (thumbMidX - thumbMinX) * animateProgress;
                }
                break;
            }
            // 3: STATE_OFF directly to STATE_ON, sliding from thumbMinX to thumbMaxX.
            case 3: {
                offset = thumbMaxX - (thumbMaxX - thumbMinX) * animateProgress;
                break;
            }
        }

        return offset - thumbMinX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);

        // STATE_TURNING_ON, which a tap on an on switch enters, still draws in the on colour.
        boolean isOn = state == STATE_ON || state == STATE_TURNING_ON;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isOn ? onColor : 0xFFE3E3E3);
        canvas.drawPath(backgroundPath, paint);
        // Every frame lowers both progress values by 0.1 and clamps them at 0, so a transition
        // starting at 1 lasts about ten frames.
        colorProgress = colorProgress - 0.1f > 0 ? colorProgress - 0.1f : 0;
        thumbProgress = thumbProgress - 0.1f > 0 ? thumbProgress - 0.1f : 0;

        // The white fill laid over the track is scaled by shrinkScale when settled off, leaving a
        // coloured rim, and by 0 when settled on, which hides it. Going on, it shrinks from
        // shrinkScale to 0 while its pivot moves from centerX toward thumbMaxX + arcRadius, near
        // the thumb centre at the right end. Going off, it runs in reverse.
        float scale = shrinkScale * (isOn ? colorProgress : 1 - colorProgress);
        float offset = (thumbMaxX + arcRadius - centerX) * (isOn ? 1 - colorProgress : colorProgress);

        canvas.save();
        canvas.scale(scale, scale, offset + centerX, centerY);
        paint.setColor(0xFFFFFFFF);

        canvas.drawPath(backgroundPath, paint);
        canvas.restore();

        canvas.save();
        // The thumb is drawn twice from one path. The first pass is shifted down by offsetY and
        // uses the radial shader as a shadow. The second is moved back up, scaled to 98% about the
        // thumb centre, filled white and outlined at half the border width.
        float thumbX = thumbOffset(thumbProgress);
        canvas.translate(thumbX, offsetY);
        // Turning states use 1 - thumbProgress, so the thumb stretches out. Settled states use
        // thumbProgress, so a stretched thumb relaxes back into a circle.
        buildThumbPath(state == STATE_TURNING_OFF || state == STATE_TURNING_ON ? 1 - thumbProgress : thumbProgress);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setShader(thumbShadow);
        canvas.drawPath(thumbPath, paint);
        paint.setShader(null);

        canvas.translate(0, -offsetY);

        canvas.scale(0.98f, 0.98f, thumbSize / 2, thumbSize / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawPath(thumbPath, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth * 0.5f);
        paint.setColor(0xFFBFBFBF);
        canvas.drawPath(thumbPath, paint);

        canvas.restore();

        // reset clears the shader, style, colour and stroke width, so each frame starts from
        // default paint settings.
        paint.reset();

        // Requesting another draw while either progress is above 0 is the loop that drives the
        // animation.
        if (colorProgress > 0 || thumbProgress > 0) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are handled only in a settled state and when at least one progress value is 0; any
        // other event goes straight to View. Returning true on ACTION_DOWN is what lets the later
        // ACTION_UP arrive.
        if ((state == STATE_ON || state == STATE_OFF) && colorProgress * thumbProgress == 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap from off enters STATE_TURNING_OFF and calls onTurnedOn, and a tap from
                    // on enters STATE_TURNING_ON and calls onTurnedOff. The listener must then
                    // call setStateWithAnimation to settle the switch, as the default listener
                    // does. Touches are ignored while the switch waits in a turning state.
                    prevState = state;
                    if (state == STATE_OFF) {
                        setStateInternal(STATE_TURNING_OFF);
                    } else if (state == STATE_ON) {
                        setStateInternal(STATE_TURNING_ON);
                    }

                    thumbProgress = 1;
                    invalidate();

                    if (stateListener != null) {
                        if (state == STATE_TURNING_OFF) {
                            stateListener.onTurnedOn(this);
                        } else if (state == STATE_TURNING_ON) {
                            stateListener.onTurnedOff(this);
                        }
                    }
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Every state change goes through here, recording the old state as prevState so thumbOffset
     * sees both states. postInvalidate allows the call from threads other than the UI thread.
     */
    private void setStateInternal(int state) {
        prevState = this.state;
        this.state = state;
        postInvalidate();
    }

    public int getState() {
        return state;
    }

    /**
     * Jumps straight to the state without raising either progress value, so no new animation
     * starts.
     */
    public void setState(boolean isOn) {
        setStateInternal(isOn ? STATE_ON : STATE_OFF);
    }

    /**
     * Accepts only STATE_ON or STATE_OFF and ignores any other value. An accepted value always
     * restarts the thumb animation. The colour fade starts only when prevState is on the opposite
     * side, for example STATE_ON after a tap from off left prevState at STATE_OFF.
     */
    public synchronized void setStateWithAnimation(int state) {
        if (state == STATE_ON || state == STATE_OFF) {
            if ((state == STATE_ON && (prevState == STATE_OFF || prevState == STATE_TURNING_OFF))
                    || (state == STATE_OFF && (prevState == STATE_ON || prevState == STATE_TURNING_ON))) {
                colorProgress = 1;
            }
            thumbProgress = 1;
            setStateInternal(state);
        }
    }

    /**
     * Rejects null with IllegalArgumentException, so this method never leaves the listener field
     * null.
     */
    public void setOnStateChangedListener(StateChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("empty listener");
        }

        this.stateListener = listener;
    }
}
