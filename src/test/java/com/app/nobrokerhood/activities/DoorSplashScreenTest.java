package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.Intent;

import com.app.nobrokerhood.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher routes a new install to sign-in and a signed-in resident home. */
@RunWith(RobolectricTestRunner.class)
public class DoorSplashScreenTest {

    @Test
    public void newInstallGoesToSignIn() throws Exception {
        Screens.fresh();
        Activity splash = Screens.start(DoorSplashScreen.class, null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("gotoLoginScreen", next.getStringExtra("gotoLoginScreen"));
    }

    @Test
    public void residentGoesHome() throws Exception {
        Screens.signIn("usr1");
        Activity splash = Screens.start(DoorSplashScreen.class, null);
        Activity home = Screens.startNext(splash);
        assertEquals(HomeActivity.class, home.getClass());
        System.out.println(Screens.screenText(home));
    }
}
