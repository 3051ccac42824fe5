/*
 * Checks the stall guarantee screen for user 1004 in both states: the offer with its styled price
 * and the opened state without a deposit. It also checks the benefit list that opens
 * VipSecondActivity, and the deposit dialog, which opens nothing while payment is unavailable and
 * opens the guarantee on the server once paid. Each test builds the user from JSON with the wanted
 * dk_guarantee_status and a price of 99 before opening the screen.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.billing.Billing;
import com.brarolia.dxshy.bean.UserInfo;
import com.brarolia.dxshy.utils.SpUtils;
import com.brarolia.dxshy.view.dialog.DepositDialog;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OpenSupportDKActivityTest extends StallTest {

    /**
     * Billing's paid flag is set through a static call by one test, so it is reset after each test
     * and no later test sees a paid deposit.
     */
    @After
    public void unpaid() {
        Billing.setPaidForTest(false);
    }

    private OpenSupportDKActivity open(String status) throws Exception {
        AMTApplication.setUserInfo(new ObjectMapper().readValue("{\"user_id\":\"1004\",\"merchant_nickname\":\"小鹿的店\","
                + "\"dk_guarantee_status\":\"" + status + "\",\"dk_guarantee_price\":99}", UserInfo.class));
        return open(OpenSupportDKActivity.class, intent(OpenSupportDKActivity.class));
    }

    private static String text(OpenSupportDKActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void notOpenedYetShowsTheOfferAndThePrice() throws Exception {
        OpenSupportDKActivity a = open("0");
        assertEquals("档口担保服务", text(a, R.id.title_tv));
        assertEquals("账号: 1004", text(a, R.id.id_tv));
        assertEquals("小鹿的店", text(a, R.id.name_tv));
        assertEquals("你还没开通档口担保服务哦~", text(a, R.id.time_tv));
        assertEquals("去开通", text(a, R.id.open_tv));
        assertEquals(View.VISIBLE, a.bottomOpenTv.getVisibility());
        Spanned price = (Spanned) a.priceTv.getText();
        assertEquals("¥99元", price.toString());
        AbsoluteSizeSpan[] sizes = price.getSpans(0, price.length(), AbsoluteSizeSpan.class);
        // The price carries two size spans, 12 for its first part and 10 for its second, in the
        // order getSpans returns them.
        assertEquals(12, sizes[0].getSize());
        assertEquals(10, sizes[1].getSize());
    }

    @Test
    public void openedStaysOpenedAndOffersNoDeposit() throws Exception {
        OpenSupportDKActivity a = open("1");
        assertEquals("你已开通档口担保服务", text(a, R.id.time_tv));
        assertEquals("已开通", text(a, R.id.open_tv));
        assertEquals(View.GONE, a.bottomOpenTv.getVisibility());
        // Once the guarantee is opened, the open button shows no dialog.
        a.openTv.performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void benefitsAreListedAndOpenTheirDetail() throws Exception {
        OpenSupportDKActivity a = open("0");
        RecyclerView rv = a.findViewById(R.id.activity_vip_interests_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // The list is measured and laid out at 1080 by 2000 so its rows exist as child views for
        // findViewByPosition.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        rv.getLayoutManager().findViewByPosition(1).performClick();
        VipSecondActivity detail = follow(a, VipSecondActivity.class);
        // Row 1 is the second benefit, and its title and text carry over to the detail screen.
        assertEquals("优先展示", detail.titleBar.getTitleTv().getText().toString());
        assertEquals("开通担保的档口在找档口中优先展示。", detail.contentTv.getText().toString());
    }

    @Test
    public void theDepositIsAnsweredUnpaidAndNothingOpens() throws Exception {
        OpenSupportDKActivity a = open("0");
        a.openTv.performClick();
        DepositDialog dialog = (DepositDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, "担保金") && shows(dialog, "¥99"));
        dialog.findViewById(R.id.dialog_deposit_pay).performClick();
        // Without a paid result, the toast reports payment unavailable and neither the screen nor
        // the user's status changes.
        waitFor(() -> "支付暂不可用".equals(toast()));
        assertEquals("去开通", text(a, R.id.open_tv));
        assertEquals("0", AMTApplication.getUserInfo().getDk_guarantee_status());
    }

    @Test
    public void aPaidDepositOpensTheGuaranteeOnTheServer() throws Exception {
        Billing.setPaidForTest(true);
        // The deposit is marked paid and the user signed in on the server as 1004, so the opening
        // call can be made there.
        SpUtils.put("KEY_TOKEN", server.signIn("1004"));
        OpenSupportDKActivity a = open("0");
        // The bottom button opens the same deposit dialog as the top one.
        a.bottomOpenTv.performClick();
        DepositDialog dialog = (DepositDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_deposit_pay).performClick();
        waitFor(() -> "已开通".equals(text(a, R.id.open_tv)));
        assertEquals(View.GONE, a.bottomOpenTv.getVisibility());
        assertTrue(!dialog.isShowing());
        // Kept by the server, so a later sign-in finds it open.
        assertEquals("1", server.table("users").get(3).path("dk_guarantee_status").asText());
        assertEquals("1", server.table("dk_users").get(1).path("guarantee_status").asText());
    }
}
