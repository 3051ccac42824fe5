/*
 * Checks that the merchant choice starts the application form with type 1 and that the stall
 * choice opens a form titled for stalls.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brarolia.dxshy.R;

import org.junit.Test;

public class ApplySJOrDKActivityTest extends StallTest {

    @Test
    public void merchantOrStallOpensTheApplicationOfThatType() {
        ApplySJOrDKActivity a = open(ApplySJOrDKActivity.class, intent(ApplySJOrDKActivity.class));
        a.findViewById(R.id.shop_rl).performClick();
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("type", 0));
        // The first launch was already taken off the queue by getNextStartedActivity, so follow
        // gets this one.
        a.findViewById(R.id.dk_rl).performClick();
        ApplyGoodsActivity form = follow(a, ApplyGoodsActivity.class);
        assertEquals("档口入驻", form.titleBar.getTitleTv().getText().toString());
    }
}
