/*
 * Runs the app against a local API server and reports what its first screen shows. The server
 * starts first and its URL goes into the "dxshy.api" system property before MainActivity is built,
 * so the app's requests reach it. The run then holds until startup has stored its config and shown
 * a dialog. It prints the title, tabs, stored config and dialog text, tears the activity down, and
 * stops the server whatever happened.
 */
package com.brarolia.dxshy;

import android.app.Dialog;
import android.widget.TextView;

import com.brarolia.dxshy.server.ApiServer;
import com.brarolia.dxshy.ui.activity.MainActivity;
import com.brarolia.dxshy.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): the replacement API server on port 8080 (or the system
 * property "port"), the app pointed at it, and the launcher screen, MainActivity, under
 * Robolectric; prints what that first screen shows. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Preference keys printed after startup; a key that is still unset prints as an empty value.
     */
    private static final String[] CONFIG = {"KEY_WX_APP_ID", "KEY_WX_APP_USER_ID", "KEY_SEVEN_CONTENT",
            "KEY_HUANKUAN_CONTENT", "KEY_HUANMA_CONTENT", "KEY_DANBAO_CONTENT", "KEY_SEVEN_CONTENT_DK",
            "KEY_HUANKUAN_CONTENT_DK", "KEY_HUANMA_CONTENT_DK", "KEY_DANBAO_CONTENT_DK"};

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads the "port" system property and falls back to 8080 when it is
        // absent or not a number.
        ApiServer server = ApiServer.start(Integer.getInteger("port", 8080));
        System.setProperty("dxshy.api", server.url());
        try {
            System.out.println("API server: " + server.url());
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            // Startup is asynchronous, so this holds until three of the keys are non-empty and
            // some dialog has been shown. The other keys are printed as they stand, set or not.
            ServerTest.waitFor(() -> !"".equals(SpUtils.getString("KEY_DANBAO_CONTENT_DK", ""))
                    && !"".equals(SpUtils.getString("KEY_DANBAO_CONTENT", "")) && !"".equals(SpUtils.getString("KEY_WX_APP_ID", ""))
                    && ShadowDialog.getLatestDialog() != null);

            System.out.println("Screen: " + main.getClass().getSimpleName() + ", title \"" + main.getTitle() + "\"");
            StringBuilder tabs = new StringBuilder("Tabs:");
            int[] ids = {R.id.activity_main_tab1, R.id.activity_main_tab2, R.id.activity_main_tab3,
                    R.id.activity_main_tab4, R.id.activity_main_tab5};
            // A tab counts as selected when its text colour equals color_27242f. If only the third
            // tab has it, the line reads "Tabs: a b c [selected] d e", with the tabs' own texts.
            int selected = main.getColor(R.color.color_27242f);
            for (int id : ids) {
                TextView tab = main.findViewById(id);
                tabs.append(' ').append(tab.getText()).append(tab.getCurrentTextColor() == selected ? " [selected]" : "");
            }
            System.out.println(tabs);
            System.out.println("Startup config stored:");
            for (String key : CONFIG) {
                System.out.println("  " + key + " = " + SpUtils.getString(key, ""));
            }
            // Relies on the wait above: the latest dialog is taken to be the startup popup, and it
            // must hold both ids or the casts on the lookups fail.
            Dialog popup = ShadowDialog.getLatestDialog();
            System.out.println("Activity popup: " + ((TextView) popup.findViewById(R.id.activity_popup_title)).getText()
                    + " - " + ((TextView) popup.findViewById(R.id.activity_popup_content)).getText());
            controller.pause().stop().destroy();
        } finally {
            // In finally, so the port is released even when startup or a lookup throws.
            server.stop();
        }
    }
}
