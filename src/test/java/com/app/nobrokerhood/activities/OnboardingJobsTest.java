package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.nobrokerhood.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding jobs, from the splash's route to the sign-in screens. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    private static String lastOtp() throws Exception {
        List<String> out = Screens.outbox();
        String m = out.get(out.size() - 1);
        return m.substring(m.indexOf(": ") + 2, m.indexOf(": ") + 8);
    }

    @Test
    public void signInWithPhoneAndOtp() throws Exception {
        Screens.fresh();
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OnBoardingActivity.class);
        i.putExtra("gotoLoginScreen", "gotoLoginScreen");
        Activity onboarding = Screens.start(OnBoardingActivity.class, i);
        Screens.click(Screens.view(onboarding, "btnGetStarted"));
        Activity signIn = Screens.startNext(onboarding);
        EditText phone = Screens.view(signIn, "editTextEmailMobile");
        phone.setText("9000000001");
        Screens.click(Screens.view(signIn, "buttonLogin"));
        System.out.println("SIGNIN: " + Screens.screenText(signIn));
        Activity otp = Screens.startNext(signIn);
        System.out.println("OTP: " + Screens.screenText(otp));
        EditText pin = Screens.view(otp, "pin_hidden_edittext");
        pin.setText(lastOtp());
        Screens.click(Screens.view(otp, "verifyButton"));
        Activity home = Screens.startNext(otp);
        assertEquals(HomeActivity.class, home.getClass());
    }
}
