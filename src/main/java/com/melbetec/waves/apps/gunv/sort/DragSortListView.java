/*
 * Extends ListView so a row can be dragged by its child with id drag. A touch down inside that
 * handle starts drag mode, and a bitmap of the row floats in a separate window that follows the
 * finger. Each move over another row reports a swap to the DragListener and redraws the list.
 * Lifting or cancelling removes the floating window and reports the drop, while the listener owns
 * the row order and supplies the placeholder.
 */
package com.melbetec.waves.apps.gunv.sort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.melbetec.waves.apps.gunv.R;

public class DragSortListView extends ListView {

    private ImageView mDragFloatImage;
    private boolean mDragMode;
    /**
     * mStartPosition is the adapter position touched at drag start; mLivePosition is where the
     * dragged row currently sits and is updated on each swap.
     */
    private int mStartPosition;
    private int mLivePosition;
    private DragListener mDragLisner;
    private final WindowManager mWindowManager;
    //using last 6 digits of int color, top 2 digits are for alpha (FF,7E,7F,80,40,00),
    //FF and 00 is opaque and transparent respectively
    private final int floatBGColor = 0xFF00C853;
    //level of transparency of dragged view
    private final float mAlpha = 0.6f;
    //offset from view's top, done by calculating dragged point on view
    private int mDragYOffset;

    public DragSortListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Moves the floating image window; y is shifted by mDragYOffset so the image keeps the finger
     * at the same spot within the row.
     */
    private void drag(int x, int y) {
        if (mDragFloatImage != null) {
            WindowManager.LayoutParams lpf = (WindowManager.LayoutParams) mDragFloatImage.getLayoutParams();
            lpf.x = x;
            lpf.y = y - mDragYOffset;
            mWindowManager.updateViewLayout(mDragFloatImage, lpf);
        }
    }

    /**
     * Reports a swap only when the finger is over a different, valid row; for example, live 2 and
     * fin 4 call dragShuffle(2, 4) and make 4 live, while a fin equal to live or INVALID_POSITION
     * changes nothing and returns false.
     */
    private boolean shuffleItems(int fin) {
        boolean validFin = false;
        int init = mLivePosition;
        if ((fin != init) && (fin != AdapterView.INVALID_POSITION)) {
            validFin = true;
            if (mDragLisner != null) {
                mDragLisner.dragShuffle(init, fin);
            }
            mLivePosition = fin;
        }
        return validFin;
    }

    /**
     * start is an index among the visible children, not an adapter position.
     */
    private void startDrag(int start, int y) {
        invalidateViews();
        View view = getChildAt(start);
        if (view == null) {
            return;
        }

        //start dragging
        if (mDragLisner != null) {
            // The placeholder keeps the row's width and takes its height plus two dividers, so the
            // gap left in the list matches the row.
            int _height = view.getHeight() + 2 * getDividerHeight();
            LayoutParams params = new AbsListView.LayoutParams(view.getWidth(), _height);
            View dummyView = new View(getContext());
            dummyView.setLayoutParams(params);
            mDragLisner.dragStarted(mStartPosition, dummyView);
        }

        view.setDrawingCacheEnabled(true);
        Drawable background = view.getBackground();
        int color = Color.LTGRAY;

        // The row is tinted only while its drawing cache is copied, so the floating image is
        // highlighted and the row itself is restored right after.
        if (background == null) {
            color = view.getDrawingCacheBackgroundColor();
            view.setBackgroundColor(floatBGColor);
        } else {
            int cc = ContextCompat.getColor(getContext(), R.color.bg_drag_float);
            background.setColorFilter(cc, PorterDuff.Mode.MULTIPLY);
        }

        //create bitmap from view
        Bitmap bm = Bitmap.createBitmap(view.getDrawingCache());
        if (background == null) {
            view.setBackgroundColor(color);
        } else {
            background.setColorFilter(null);
        }
        view.setDrawingCacheEnabled(false);

        //setting parameters for overlapping view
        WindowManager.LayoutParams lpf = new WindowManager.LayoutParams();
        lpf.gravity = Gravity.TOP;
        // This x is overwritten by drag, which is called with 0 straight after.
        lpf.x = 100;
        //adjust acc to view offset from top
        lpf.y = y - mDragYOffset;
        lpf.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lpf.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The floating window takes no touches or focus, so every event still reaches this list.
        lpf.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lpf.format = PixelFormat.TRANSLUCENT;
        lpf.windowAnimations = 0;
        lpf.alpha = mAlpha;

        //floater image of view to be dragged
        ImageView floater = new ImageView(getContext());
        floater.setPadding(0, 0, 0, 0);

        floater.setImageBitmap(bm);
        mWindowManager.addView(floater, lpf);

        //kept updatable for removal after dragging
        mDragFloatImage = floater;
    }

    /**
     * pos is passed on as the listener's drop position; this list computes it as a visible child
     * index.
     */
    private void stopDrag(int pos) {
        if (mDragFloatImage != null) {
            mDragFloatImage.setVisibility(View.GONE);
            mWindowManager.removeView(mDragFloatImage);
            mDragFloatImage.setImageDrawable(null);
            mDragFloatImage = null;
        }
        if (mDragLisner != null) {
            mDragLisner.dragDropped(pos);
        }
        invalidateViews();
    }

    /**
     * Redraws only when a swap happened, so moves within the same row cost no redraw.
     */
    private void tracknshuffle(int x, int y) {
        int pos = pointToPosition(x, y);
        if (shuffleItems(pos)) {
            invalidateViews();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int xTouch = (int) ev.getX();
        final int yTouch = (int) ev.getY();
        final int rawX = (int) ev.getRawX();
        final int rawY = (int) ev.getRawY();

        // Drag mode is decided on each down: it turns on only when the raw screen point lies
        // strictly inside the drag handle's screen bounds.
        if (action == MotionEvent.ACTION_DOWN) {
            mStartPosition = mLivePosition = pointToPosition(xTouch, yTouch);
            ViewGroup item = (ViewGroup) getChildAt(mStartPosition
                    - getFirstVisiblePosition());

            if (item != null) {
                View dragHandle = item.findViewById(R.id.drag);
                if (dragHandle != null) {
                    int[] handlePos = new int[2];
                    dragHandle.getLocationOnScreen(handlePos);

                    int xBegin = handlePos[0];
                    int xEnd = xBegin + dragHandle.getWidth();
                    int yBegin = handlePos[1];
                    int yEnd = yBegin + dragHandle.getHeight();

                    boolean touchedHandle = (rawX > xBegin && rawY > yBegin
                            && rawX < xEnd && rawY < yEnd);
                    mDragMode = touchedHandle;
                }
            }
        }

        if (mDragMode) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (mStartPosition != AdapterView.INVALID_POSITION) {
                        int position = mStartPosition - getFirstVisiblePosition();
                        //To set offset of view to be dragged from top of the screen obtained from
                        //physical position of screen for proper transition, also should be that of
                        //top of touched view
                        mDragYOffset = yTouch - getChildAt(position).getTop();
                        // Subtracting the list's own screen offset gives the value that maps
                        // yTouch to the row's screen top; for example, rawY 500, yTouch 200 and
                        // row top 180 give 20 - 300 = -280, so the window y is 200 + 280 = 480.
                        mDragYOffset -= (rawY - yTouch);
                        startDrag(position, yTouch);
                        drag(0, yTouch);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    drag(0, yTouch);
                    tracknshuffle(xTouch, yTouch);
                    break;
                // Any other action, such as up or cancel, ends the drag and clears drag mode.
                default:
                    mDragMode = false;
                    int pos = pointToPosition(xTouch, yTouch);
                    stopDrag(pos - getFirstVisiblePosition());
            }
            // Touches are consumed while dragging, so the list does not scroll or click.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setDragLisner(DragListener lisner) {
        this.mDragLisner = lisner;
    }
}
