/*
 * Measures and lays out a content child plus menu children beyond its right edge. The open state
 * is held only as the horizontal scroll offset, from 0 (closed) to mMenuWidth (open). Horizontal
 * drags are caught either by onInterceptTouchEvent, taking the gesture from a child, or by
 * onTouchEvent when the row itself gets it. Both reset the same down/last positions and drag flag,
 * and startDrag switches them into scrolling.
 */
package com.elnoro.guanjia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A list row with a swipe menu. The first child is the content and fills the row's width; the
 * other children are the menu, laid out to its right with the content's height, and revealed by
 * swiping the row to the left. On release the menu snaps open when more than half of it shows,
 * and closed otherwise. A tap on the content while the menu is open closes it.
 */
public class SwipeMenuView extends ViewGroup {

    /**
     * While false, touches go through unchanged.
     */
    private boolean mSwipeEnable = true;

    /**
     * Distance in pixels a finger must move before a move counts as a swipe.
     */
    private final int mTouchSlop;
    /**
     * Total menu width with horizontal margins, recomputed on each measure; the upper bound of the
     * scroll.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * True from startDrag until release or cancel; only then do moves scroll the row.
     */
    private boolean mDragging;

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A clickable view consumes the whole gesture in super.onTouchEvent, so the row keeps
        // getting events with swipe off too.
        setClickable(true);
    }

    /**
     * The adapters ask for setIos(false).setLeftSwipe(true), the one style built here: the menu
     * sits on the right and opens with a swipe to the left. Neither argument changes anything.
     */
    public SwipeMenuView setIos(boolean ios) {
        return this;
    }

    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        return this;
    }

    /**
     * Turning the swipe off also closes the menu.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
        if (!swipeEnable) {
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row width is the spec's size whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = 0;
        mMenuWidth = 0;
        int count = getChildCount();
        if (count > 0) {
            View content = getChildAt(0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            // Content is forced to the inner width: row 1080 with margins 16 and 16 gives exactly
            // 1048.
            int contentWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, width - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin),
                    MeasureSpec.EXACTLY);
            int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
            content.measure(contentWidthSpec, contentHeightSpec);
            // Includes the content's vertical margins; every menu is then sized to this height.
            contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // Starts at 1 because child 0 is the content; GONE menus add no width here and get no
        // place in onLayout.
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            // Unspecified parent size, so a menu keeps its own width and is not limited by the
            // row.
            int menuWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp.leftMargin + lp.rightMargin, lp.width);
            // Example: contentHeight 200 and menu margins 10 and 10 give an exact height of 180.
            int menuHeightSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, contentHeight - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            menu.measure(menuWidthSpec, menuHeightSpec);
            // Two menus 200 and 150 wide, no margins, give mMenuWidth 350.
            mMenuWidth += menu.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        // Menus add nothing to the row's width; they lie outside it until scrolled in.
        setMeasuredDimension(width, contentHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        View content = getChildAt(0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        int top = getPaddingTop();
        int contentLeft = getPaddingLeft() + clp.leftMargin;
        content.layout(contentLeft, top + clp.topMargin,
                contentLeft + content.getMeasuredWidth(), top + clp.topMargin + content.getMeasuredHeight());
        // The first menu starts right at the inner right edge, just out of view.
        int rightEdge = getMeasuredWidth() - getPaddingRight();
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            int w = menu.getMeasuredWidth();
            int menuTop = top + lp.topMargin;
            int left = rightEdge + lp.leftMargin;
            menu.layout(left, menuTop, left + w, menuTop + menu.getMeasuredHeight());
            // Next menu starts after this one's right margin: row 1080 puts menus of 200 and 150
            // at 1080..1280 and 1280..1430.
            rightEdge = left + w + lp.rightMargin;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            // Saved here because a child may consume the down, and then onTouchEvent never sees
            // it.
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // A mostly vertical move stays with the child and the list; returning true sends
                // the rest of the gesture to onTouchEvent.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row closes the menu instead of clicking.
                if (getScrollX() != 0 && isOnContent(ev.getX())) {
                    closeMenu();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // Returning true keeps the remaining events of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves within the slop are consumed without scrolling.
                if (!mDragging) {
                    float dx = ev.getX() - mDownX;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                        startDrag(ev);
                    }
                    return true;
                }
                // A finger moving left raises the scroll: scroll 100, last X 500, now 460 gives
                // 140, clamped to 0..mMenuWidth.
                int scroll = Math.round(getScrollX() + mLastX - ev.getX());
                mLastX = ev.getX();
                scrollTo(clamp(scroll), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // With a 350 menu, release at 200 (> 175) opens fully; at 175 it closes.
                    // Cancel snaps the same way.
                    if (getScrollX() > mMenuWidth / 2) {
                        scrollTo(mMenuWidth, 0);
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                // A tap without drag on an open row closes it; a cancel without drag just passes
                // on.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && getScrollX() != 0) {
                    closeMenu();
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * mLastX is reset so the first scroll step does not jump by the slop distance.
     */
    private void startDrag(MotionEvent ev) {
        mDragging = true;
        mLastX = ev.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            // Stops a scrolling parent list from taking the gesture back as a vertical scroll.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private int clamp(int scroll) {
        return Math.max(0, Math.min(mMenuWidth, scroll));
    }

    /**
     * Event x is relative to the row and ignores the scroll: width 1080 and scroll 350 make x <
     * 730 the content.
     */
    private boolean isOnContent(float x) {
        return x < getWidth() - getScrollX();
    }

    /**
     * Closes the menu.
     */
    private void closeMenu() {
        scrollTo(0, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row comes back closed.
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    /**
     * onMeasure and onLayout cast every child's params to MarginLayoutParams; these overrides make
     * sure each child has them.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
