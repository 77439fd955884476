package com.welbelor.fuqidao.activity;

import static org.junit.Assert.assertEquals;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadingActivityTest extends JobTest {

    @Test
    public void withoutSavedAccountOpensLogin() {
        LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
