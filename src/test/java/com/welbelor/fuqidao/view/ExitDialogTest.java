/*
 * Checks that back on the login screen and on the main activity opens the exit dialog, that cancel
 * dismisses it without finishing, and that submit finishes the activity. back presses back and
 * returns the dialog once it has checked that the dialog is showing with the exit question.
 */
package com.welbelor.fuqidao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ExitDialogTest extends JobTest {

    @Test
    public void backOnLoginOrMainAsksToExitCancelKeepsConfirmCloses() {
        LoginActivity loginScreen = Robolectric.setupActivity(LoginActivity.class);
        Dialog dialog = back(loginScreen);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(loginScreen.isFinishing());
        back(loginScreen).findViewById(R.id.btn_submit).performClick();
        assertTrue(loginScreen.isFinishing());

        Activity main = login("13800000001", "123456");
        back(main).findViewById(R.id.btn_submit).performClick();
        assertTrue(main.isFinishing());
    }

    private static Dialog back(Activity activity) {
        // onBackPressed is called directly, not through a key event, so the activity's own
        // handling alone decides what appears.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出福气到？", ((TextView) dialog.findViewById(R.id.txv_msg)).getText().toString());
        return dialog;
    }
}
