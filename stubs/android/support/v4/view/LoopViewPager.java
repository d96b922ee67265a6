package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the looping ViewPager library: a ViewPager whose page numbers wrap around, so moving on from the
 * last page shows the first and moving back from the first shows the last.
 */
public class LoopViewPager extends ViewPager {
    public int THRESHOLD;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        super.setCurrentItem(count == 0 ? item : (item % count + count) % count, smoothScroll);
    }
}
