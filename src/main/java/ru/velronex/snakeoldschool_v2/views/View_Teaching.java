/*
 * A two-page tutorial overlay: it inflates its layout, routes clicks on a Next button and a close
 * button to itself, and fills a NonTouchViewPager from Adapter_ViewPager. On the first page, Next
 * moves to page two, updates the page indicator and relabels the button with the teaching_close
 * string. Pressing it again, or pressing the close button at any time, sends an analytics event.
 * It then marks the tutorial disabled through Helper_Score, hides the overlay and calls runGame on
 * the activity. setActivity has to be called before either close path runs.
 */
package ru.velronex.snakeoldschool_v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ru.velronex.snakeoldschool_v2.MainActivity;
import ru.velronex.snakeoldschool_v2.R;
import ru.velronex.snakeoldschool_v2.SnakeApplication;
import ru.velronex.snakeoldschool_v2.game.utils.Helper_Score;

public class View_Teaching extends RelativeLayout implements View.OnClickListener
{

    /**
     * Serves as the indicator's total and as the pager's offscreen limit, so it has to match the
     * number of views the adapter builds.
     */
    private static final int PAGES_COUNT = 2;

    /**
     * Null until setActivity is called; both close paths pass it to Helper_Score and call runGame
     * on it.
     */
    private MainActivity mActivity;
    private NonTouchViewPager mPager;
    private TextView mPagesIndicator;
    private TextView mNextButton;

    /**
     * Each constructor finishes with init, so the view is wired the same way whether it is created
     * in code or inflated from XML.
     */
    public View_Teaching (Context context)
    {
        super(context);
        init();
    }

    public View_Teaching (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public View_Teaching (Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // Attaches to this view, so the findViewById calls below search the children that were
        // just inflated.
        LayoutInflater.from(getContext()).inflate(R.layout.view_teaching, this, true);
        mPagesIndicator = (TextView) findViewById(android.R.id.text1);
        // The indicator starts at the first page, formatted with 1 and PAGES_COUNT, for example 1
        // of 2.
        mPagesIndicator.setText(getContext().getString(R.string.teaching_pages, 1, PAGES_COUNT));
        mNextButton = (TextView) findViewById(R.id.view_teaching_next);
        mNextButton.setOnClickListener(this);
        findViewById(android.R.id.button1).setOnClickListener(this);
        mPager = (NonTouchViewPager) findViewById(R.id.teaching_viewpager);
        mPager.setAdapter(new Adapter_ViewPager(getContext()));
        // A limit of PAGES_COUNT covers both pages, so neither is destroyed while the other shows.
        mPager.setOffscreenPageLimit(PAGES_COUNT);
    }

    @Override public void onClick (View v)
    {
        switch (v.getId())
        {
            // The close button leaves the tutorial from any page, sending a "Close unreaded" event
            // and then running the same disable, hide and runGame steps as the last-page path.
            case android.R.id.button1:
                Tracker tr;
                tr = SnakeApplication.getInstance().getTracker(SnakeApplication.TrackerName.APP_TRACKER);
                tr.send(new HitBuilders.EventBuilder ("Tutorial","Close unreaded").build());
                Helper_Score.disableTutorial(mActivity);
                setVisibility(GONE);
                mActivity.runGame();
                break;
            case R.id.view_teaching_next:
                // Item 0 is the first page; any other item is treated as the last page, so there
                // Next acts as close.
                if(mPager.getCurrentItem() == 0)
                {
                    tr = SnakeApplication.getInstance().getTracker(SnakeApplication.TrackerName.APP_TRACKER);
                    tr.send(new HitBuilders.EventBuilder ("Tutorial","Next").build());
                    mPager.setCurrentItem(1);
                    // Formats the indicator with 2 and PAGES_COUNT, for example 2 of 2, so it
                    // matches the page that was just selected.
                    mPagesIndicator.setText(getContext().getString(R.string.teaching_pages, 2, PAGES_COUNT));
                    mNextButton.setText(getContext().getString(R.string.teaching_close));
                }
                else
                {
                    tr = SnakeApplication.getInstance().getTracker(SnakeApplication.TrackerName.APP_TRACKER);
                    // The event is labelled "Close readed" here, while the close button sends
                    // "Close unreaded", so the two ways of leaving the tutorial can be told apart.
                    tr.send(new HitBuilders.EventBuilder ("Tutorial","Close readed").build());
                    Helper_Score.disableTutorial(mActivity);
                    setVisibility(GONE);
                    mActivity.runGame();
                }
                break;
        }
    }

    /**
     * Needs to be called before the user can tap either close path, since both of them use the
     * stored activity.
     */
    public void setActivity (MainActivity activity)
    {
        mActivity = activity;
    }
}
