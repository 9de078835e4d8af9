/*
 * Supplies a ViewPager with two pages that are inflated once in the constructor and kept in a
 * list. instantiateItem attaches the stored view to the container and returns that same view as
 * the page key. Because the key is the view itself, isViewFromObject can match by equality and
 * destroyItem can remove the object straight from the pager.
 */
package ru.velronex.snakeoldschool_v2.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.velronex.snakeoldschool_v2.R;

public class Adapter_ViewPager extends PagerAdapter
{

    private ArrayList<View> mData;

    public Adapter_ViewPager (Context context)
    {
        mData = new ArrayList<View>();
        // Inflated with a null parent, so the views stay detached until instantiateItem adds them;
        // index 0 holds the control page and index 1 the bonus page.
        mData.add(LayoutInflater.from(context).inflate(R.layout.view_teaching_control, null, true));
        mData.add(LayoutInflater.from(context).inflate(R.layout.view_teaching_bonus, null, true));
    }

    @Override public Object instantiateItem (ViewGroup container, int position)
    {
        // Any position other than 0 falls through to index 1, so only positions 0 and 1 are
        // distinct pages.
        if(position == 0)
        {
            container.addView(mData.get(0));
            return mData.get(0);
        }
        else
        {
            container.addView(mData.get(1));
            return mData.get(1);
        }
    }

    @Override public void destroyItem (View container, int position, Object object)
    {
        ((ViewPager)container).removeView((View)object);
    }

    @Override public int getCount ()
    {
        // Two views are added in the constructor, so the count is 2.
        return mData.size();
    }

    @Override public boolean isViewFromObject (View view, Object object)
    {
        // Holds because instantiateItem returns the page view itself as the key.
        return view.equals(object);
    }
}
