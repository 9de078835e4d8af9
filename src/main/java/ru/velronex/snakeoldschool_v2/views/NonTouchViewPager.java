/*
 * A ViewPager that never reacts to touch: it neither takes touches from its pages nor handles them
 * itself, so pages cannot be swiped and change only when code selects one.
 */
package ru.velronex.snakeoldschool_v2.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores touch, so its pages change only through setCurrentItem.
 */
public class NonTouchViewPager extends ViewPager
{
    public NonTouchViewPager (Context context)
    {
        super(context);
    }

    public NonTouchViewPager (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override public boolean onInterceptTouchEvent (MotionEvent event)
    {
        // Returning false leaves touches to the child views, so controls on a page still work.
        return false;
    }

    @Override public boolean onTouchEvent (MotionEvent event)
    {
        return false;
    }
}
