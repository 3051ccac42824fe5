/*
 * Checks that the VIP center grants membership only once the payment provider reports the order
 * paid. While billing answers unpaid, a buy shows a toast and changes nothing; after payments are
 * switched to succeed, the same button makes the user a member, hides itself and leaves a paid
 * order on the test server.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.billing.Billing;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VipCenterActivityTest extends ServerTest {
    @After
    public void unpaidAgain() {
        // Billing keeps this flag in a static field, so without this reset later tests would
        // inherit successful payments.
        Billing.setPaidForTest(false);
    }

    @Test
    public void buyingStaysUnpaidUnlessTheProviderTakesThePayment() throws Exception {
        UserDetailActivityTest.signIn(server, "1004");
        VipCenterActivity activity = open(VipCenterActivity.class, null);
        TextView state = activity.findViewById(R.id.vip_state_tv);
        assertEquals(activity.getString(R.string.vip_state_none), state.getText().toString());

        activity.findViewById(R.id.vip_buy_tv).performClick();
        // Billing posts its answer to the main looper, so the outcome is awaited rather than
        // asserted right after the click.
        waitFor(() -> activity.getString(R.string.vip_unpaid).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, AMTApplication.getUserInfo().getIs_member());
        assertEquals(0, server.table("paid_orders").size());

        Billing.setPaidForTest(true);
        activity.findViewById(R.id.vip_buy_tv).performClick();
        waitFor(() -> AMTApplication.getUserInfo().getIs_member() == 1);
        assertEquals(activity.getString(R.string.vip_state_member), state.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.vip_buy_tv).getVisibility());
        assertEquals("1004", server.table("paid_orders").get(0).path("user_id").asText());
    }
}
