package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brarolia.dxshy.R;

import org.junit.Test;

/** The screens a user reaches from the launcher: the 我的 rows. */
public class ReachFromMainTest extends ProfileTestBase {
    /** The 我的 rows' screens, top to bottom. */
    private static final Class<?>[] MINE = {HitPrizeAllActivity.class, JoinPrizeAllActivity.class,
            PrizeCaoGaoActivity.class, SeeActivity.class, PrivateActivity.class, EditUserInfoUserActivity.class,
            EditUserInfoShopActivity.class, EditUserInfoDkActivity.class, ApplySJOrDKActivity.class,
            DKManagerContainerActivity.class, OpenSupportDKActivity.class, DkDetailActivity.class};

    private MainActivity mainOnTab(int tab) {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(tab).performClick();
        return main;
    }

    @Test
    public void eachMineRowOpensItsScreen() {
        signIn("1002");
        MainActivity main = mainOnTab(R.id.activity_main_tab5_rl);
        ViewGroup rows = main.findViewById(R.id.mine_rows_ll);
        assertEquals(MINE.length, rows.getChildCount());
        for (int i = 0; i < MINE.length; i++) {
            rows.getChildAt(i).performClick();
            Bundle extras = follow(main, MINE[i].asSubclass(Activity.class)).getIntent().getExtras();
            if (MINE[i] == DkDetailActivity.class) {
                assertEquals("1002", extras.getString("userId"));
            } else {
                assertNull(extras);
            }
        }
    }

}
