/*
 * Checks that the launcher intent resolves to LoginActivity. Once set up, the login screen must
 * show +91 as the country code and contain the phone, password, login, forgot-password and sign-up
 * views and both social buttons.
 */
package com.rendavan.customer;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.rendavan.customer.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void launcherIntentOpensLoginScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("+91", ((TextView) login.findViewById(R.id.countryCodeTv)).getText().toString());
        // Only that each view exists is checked; texts and visibility are not.
        for (int id : new int[]{R.id.mobileEt, R.id.passwordEt, R.id.loginButton, R.id.forgotPassBtnTv,
                R.id.newUserTv, R.id.img_facebook, R.id.img_twitter}) {
            assertNotNull(login.findViewById(id));
        }
    }
}
