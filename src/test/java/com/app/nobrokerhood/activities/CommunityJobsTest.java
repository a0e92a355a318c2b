package com.app.nobrokerhood.activities;

import android.app.Activity;

import com.app.nobrokerhood.Screens;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    private static Activity communityTab() throws Exception {
        Screens.signIn("usr1");
        Activity home = Screens.startNext(Screens.start(DoorSplashScreen.class, null));
        BottomNavigationView bar = Screens.view(home, "bottom_navigation");
        bar.setSelectedItemId(com.app.nobrokerhood.R.id.action_item2);
        Screens.settle(3000);
        return home;
    }

    @Test
    public void forum() throws Exception {
        Activity home = communityTab();
        System.out.println("SCREEN>>" + Screens.screenText(home));
    }
}
