/*
 * Runs a five-page onboarding flow in which a ViewPager of image fragments and a SeekBar keep each
 * other's position in step. Selecting a page sets the bar's progress. A progress change moves the
 * pager, disables Next on the last page and switches the finish button's label between "Skip" and
 * "Finish". Each fragment loads its page's drawable into the shared static PAGES entry when its
 * view is created. The current page is saved in the instance-state bundle, and a
 * "start_from_watch" extra of 1 opens on the second page.
 */
package com.eldevik.tiledv1;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.ArrayList;

public class OnboardingActivity extends AppCompatActivity {

    /**
     * Indexed by pager position; the fragment with section number n shows entry n-1.
     */
    static ArrayList<OnboardingPage> PAGES = new ArrayList<>();
    static {
        PAGES = new ArrayList<>();
        PAGES.add(new OnboardingPage(R.drawable.onboarding_01));
        PAGES.add(new OnboardingPage(R.drawable.onboarding_02));
        PAGES.add(new OnboardingPage(R.drawable.onboarding_03));
        PAGES.add(new OnboardingPage(R.drawable.onboarding_04));
        PAGES.add(new OnboardingPage(R.drawable.onboarding_05));
    }

    private SectionsPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private SeekBar mSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.welcom_message);

        setSupportActionBar(toolbar);

        mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        final Button nextButton = (Button) findViewById(R.id.next_button);
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mAdapter);
        // The onPageSelected override copies the given position into the seek bar.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mSeekBar != null) {
                    mSeekBar.setProgress(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        // The maximum is the last index, so progress 0 to 4 maps one-to-one onto the five pages.
        mSeekBar.setMax(PAGES.size() - 1);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(progress);
                }
                Button finishButton = (Button) findViewById(R.id.finish_button);
                if (progress == mSeekBar.getMax()) {
                    nextButton.setEnabled(false);
                    finishButton.setText("Finish");
                } else {
                    nextButton.setEnabled(true);
                    finishButton.setText("Skip");
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        if (savedInstanceState != null) {
            // "selection" is the key written in onSaveInstanceState.
            mViewPager.setCurrentItem(savedInstanceState.getInt("selection"));
        }

        Intent intent = getIntent();
        // Runs after the restore above, so when the activity is recreated with the same intent,
        // this extra overrides the saved page.
        if (intent != null && intent.getIntExtra("start_from_watch", 0) == 1) {
            mSeekBar.setProgress(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("selection", mViewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    public void onFinishClick(View view) {
        finish();
    }

    public void onNextClick(View view) {
        // Moves the seek bar, and its listener moves the pager; SeekBar clamps progress at its
        // maximum, so on the last page nothing changes.
        mSeekBar.incrementProgressBy(1);
    }

    /**
     * Shows one onboarding image; sectionNumber is 1-based.
     */
    public static class PlaceholderFragment extends Fragment {
        private int sectionNumber;

        public PlaceholderFragment() {}

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The saved value takes priority over the one captured in setArguments.
            if (savedInstanceState != null) {
                sectionNumber = savedInstanceState.getInt("sectionNumber");
            }
            // A missing or invalid number falls back to the first page; for example, 0 gives index
            // 0 instead of -1.
            if (sectionNumber < 1) {
                sectionNumber = 1;
            }
            OnboardingPage p = PAGES.get(sectionNumber-1);
            // The drawable is stored on the shared static page object and read back two lines
            // below.
            p.loadDrawable(this.getActivity().getApplicationContext());

            View rootView = inflater.inflate(R.layout.fragment_onboarding, container, false);
            ImageView iv = (ImageView) rootView.findViewById(R.id.image_view);
            iv.setImageDrawable(p.getDrawable());
            return rootView;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            outState.putInt("sectionNumber", sectionNumber);
            super.onSaveInstanceState(outState);
        }

        @Override
        public void setArguments(Bundle args) {
            sectionNumber = args.getInt("section_number");
            super.setArguments(args);
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pager positions are 0-based and section numbers are 1-based, so position 0 becomes
            // section 1.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }
    }

    static class OnboardingPage {
        final int id;
        Drawable drawable;
        OnboardingPage(int id) {
            this.id = id;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void loadDrawable(Context c) {
            // Reloads and replaces the cached drawable on every call.
            this.drawable = c.getDrawable(id);
        }
    }
}
