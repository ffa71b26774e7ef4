/*
 * Checks the onboarding pager opened from the watch. It must start on page 1 of 5, and the seek
 * bar must track the pager in both directions. On the last page the next button must be disabled
 * and the finish button must read "Finish". Finishing must close the activity.
 */
package com.eldevik.tiledv1;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job P8: the onboarding pager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingTest {
    @Test
    public void pagerFollowsTheSeekBarToTheLastPageAndFinishes() {
        // With this extra set, the pager is expected to open on page 1.
        Intent fromWatch = new Intent(RuntimeEnvironment.getApplication(), OnboardingActivity.class).putExtra("start_from_watch", 1);
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, fromWatch).setup().get();
        ViewPager pager = onboarding.findViewById(R.id.container);
        SeekBar seekBar = onboarding.findViewById(R.id.seek_bar);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Three next clicks move the pager from page 1 to 2, 3 and then 4.
        for (int page = 2; page <= 4; page++)
            onboarding.onNextClick(null);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, seekBar.getProgress());
        assertEquals("Finish", ((Button) onboarding.findViewById(R.id.finish_button)).getText().toString());
        assertFalse(onboarding.findViewById(R.id.next_button).isEnabled());

        // Moving the pager directly must also move the seek bar to the same page.
        pager.setCurrentItem(2);
        assertEquals(2, seekBar.getProgress());
        onboarding.onFinishClick(null);
        assertTrue(onboarding.isFinishing());
    }
}
