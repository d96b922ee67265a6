/*
 * Shows a three-image tutorial in a looping pager with a page indicator and a proceed button. The
 * constructor inflates the layout and then calls setupViews, which fills tutorialImages and uses
 * it for the adapter's page count, the indicator count and the last-page check. Pressing proceed
 * calls finishTutorial, which reports true to any listener set by setOnFinishListener and then
 * detaches this view from the ActivityTracker instance.
 */
package net.fensaria.islandtv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.LoopViewPager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rd.PageIndicatorView;

import java.util.ArrayList;

public class TutorialView
    extends BaseView
{

    /**
     * Filled in setupViews; its size drives the adapter count, the indicator count and which page
     * shows the proceed button, so all three change together.
     */
    public ArrayList<Integer> tutorialImages;
    /**
     * Stays null until setOnFinishListener is called; finishTutorial then only detaches.
     */
    private SessionController.CheckCallback listener;

    /**
     * The listener is told before the view detaches from the tracker.
     */
    public final void finishTutorial()
    {
        if(listener != null)
            listener.onResult(true);
        ActivityTracker.getInstance().detach(this);
    }

    public final void setupViews()
    {
        tutorialImages = new ArrayList<Integer>();
        tutorialImages
            .add(Integer.valueOf(R.mipmap.tutorial_1));
        tutorialImages
            .add(Integer.valueOf(R.mipmap.tutorial_2));
        tutorialImages
            .add(Integer.valueOf(R.mipmap.tutorial_3));
        LoopViewPager loopviewpager = (LoopViewPager)rootView
            .findViewById(R.id.loopViewPager);
        // Set to one more than the image count, 4 with three images.
        loopviewpager.THRESHOLD = tutorialImages.size() + 1;
        // Pages are built as fragments through the activity's support fragment manager.
        loopviewpager.setAdapter(new TutorialPagerAdapter(activity.getSupportFragmentManager()));
        final PageIndicatorView pageindicatorview = (PageIndicatorView)rootView
            .findViewById(R.id.pageIndicator);
        pageindicatorview.setCount(tutorialImages.size());
        final ImageButton proceedButton = (ImageButton)rootView
            .findViewById(R.id.proceedButton);
        proceedButton
            .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    try
                    {
                        finishTutorial();
                    }
                    catch(TutorialException e)
                    {
                    }
                }

            });
        // The proceed button is only visible on the last page
        loopviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int i)
            {
                pageindicatorview.setSelection(i);
                // With three images only index 2 shows the button; every other page hides it while
                // keeping its layout space.
                if(i == tutorialImages.size() - 1)
                    proceedButton.setVisibility(View.VISIBLE);
                else
                    proceedButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageScrolled(int i, float off, int offPixl)
            {}

            @Override
            public void onPageScrollStateChanged(int scroll)
            {}
        });
    }

    public TutorialView(AppCompatActivity aActivity)
    {
        super(aActivity);
        // Inflation must come first because setupViews looks up every view in rootView.
        rootView = LayoutInflater.from(aActivity).inflate(R.layout.tutorial_view, null);
        setupViews();
    }

    public final void setOnFinishListener(SessionController.CheckCallback boolcallback)
    {
        try
        {
            listener = boolcallback;
        }
        catch(TutorialException e)
        {
        }
    }



    /**
     * Reads tutorialImages at call time, so the count and the items follow the list's current
     * contents.
     */
    private class TutorialPagerAdapter
        extends FragmentPagerAdapter
    {

        @Override
        public int getCount()
        {
            try
            {
                return tutorialImages.size();
            }
            catch(TutorialException e)
            {
                return 0;
            }
        }

        @Override
        public Fragment getItem(int aInt)
        {
            // Each page gets its own fragment carrying that page's image resource id.
            return TutorialSlideFragment.newInstance(tutorialImages.get(aInt));
        }

        @Override
        public CharSequence getPageTitle(int i)
        {
            // The title is just the page index as text, for example "0" for the first page.
            return String.valueOf(i);
        }

        public TutorialPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }
    }


    public static class TutorialSlideFragment extends Fragment
    {

        /**
         * The image resource id travels in the fragment's arguments bundle, which the framework
         * keeps when it re-creates the fragment.
         */
        public static TutorialSlideFragment newInstance(int imageResId)
        {
        	TutorialSlideFragment tutorialslidefragment = new TutorialSlideFragment();
        	Bundle bundle = new Bundle();
        	bundle.putInt(StringTable.split(3, "qavOc"), imageResId);
        	tutorialslidefragment.setArguments(bundle);
            return (tutorialslidefragment);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            final View view = inflater.inflate(R.layout.tutorial_slide, container, false);
            ImageView imageview = (ImageView)view.findViewById(R.id.image_view);
            Bundle bundle = getArguments();
            // Without arguments, for example when built through the no-argument constructor alone,
            // the image view keeps its layout default.
            if(bundle != null)
            {
                imageview.setImageResource(bundle.getInt(StringTable.split(5, "wctAm")));
            }
            return view;
        }

        /**
         * Fragments need a public no-argument constructor so the framework can re-create them.
         */
        public TutorialSlideFragment()
        {
        }
    }

}
