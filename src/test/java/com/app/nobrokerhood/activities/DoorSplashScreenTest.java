/*
 * Tests where the splash screen sends the user at launch, judged from the intents it starts. The
 * targets are onboarding with a login or locality flag, the home screen, or home followed by a
 * deep-linked screen. Screens.signIn or Screens.fresh sets who is signed in first. Two tests then
 * empty the saved user's flat list and write it back to the local cache under user_data before the
 * splash runs, so the splash reads the edited copy.
 */
package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.app.nobrokerhood.Screens;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.LocalDataCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher routes a new install to sign-in, a resident home, a deep link to its screen. */
@RunWith(RobolectricTestRunner.class)
public class DoorSplashScreenTest {

    @Test
    public void newInstallGoesToSignIn() throws Exception {
        // No one is signed in after Screens.fresh. The splash must then start onboarding with the
        // gotoLoginScreen extra, whose value is its own key name.
        Screens.fresh();
        Activity splash = Screens.start(DoorSplashScreen.class, null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("gotoLoginScreen", next.getStringExtra("gotoLoginScreen"));
    }

    @Test
    public void residentGoesHome() throws Exception {
        Screens.signIn("usr1");
        // The screen after the splash must be HomeActivity and show the seeded society and flat.
        Activity home = Screens.startNext(Screens.start(DoorSplashScreen.class, null));
        assertEquals(HomeActivity.class, home.getClass());
        String shown = Screens.screenText(home);
        assertTrue(shown, shown.contains("Green Meadows") && shown.contains("A-101"));
    }

    @Test
    public void deepLinkOpensItsScreenOverHome() throws Exception {
        Screens.signIn("usr1");
        Intent link = new Intent(RuntimeEnvironment.getApplication(), DoorSplashScreen.class).putExtra("deeplink", "tenant/notice");
        // The deeplink extra names the notice board path. Two screens must start, home first and
        // the notice board after it.
        List<String> started = started(Screens.start(DoorSplashScreen.class, link));
        assertEquals(List.of(HomeActivity.class.getName(), NoticeBoardActivity.class.getName()), started);
    }

    @Test
    public void userWithoutFlatChoosesOne() throws Exception {
        UserDataWrapper data = Screens.signIn("usr1");
        // Clearing the apartments and saving under user_data leaves a cached user with no flat.
        // Onboarding is then expected with gotoLocalityScreen.
        data.getData().getApartments().clear();
        LocalDataCache.INSTANCE.save(RuntimeEnvironment.getApplication(), "user_data", data);
        Intent next = shadowOf(Screens.start(DoorSplashScreen.class, null)).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("gotoLocalityScreen", next.getStringExtra("gotoLocalityScreen"));
    }

    @Test
    public void onboardingPassedStraightOnStopsTurningPages() throws Exception {
        UserDataWrapper data = Screens.signIn("usr1");
        data.getData().getApartments().clear();
        LocalDataCache.INSTANCE.save(RuntimeEnvironment.getApplication(), "user_data", data);
        Intent next = shadowOf(Screens.start(DoorSplashScreen.class, null)).getNextStartedActivity();
        // Onboarding is built from the splash's own intent and set up, and it must finish at once.
        // It is then destroyed and the main looper is advanced 4 s, so a page-turn callback left
        // posted would have run. The pager staying on page 0 shows that none did.
        ActivityController<OnBoardingActivity> onboarding = Robolectric.buildActivity(OnBoardingActivity.class, next).setup();
        assertTrue(onboarding.get().isFinishing()); // it hands over to the locality screen at once
        onboarding.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, ((ViewPager) Screens.view(onboarding.get(), "viewpager")).getCurrentItem());
    }

    @Test
    public void deepLinkToAnotherSocietyGoesHomeToSwitch() throws Exception {
        Screens.signIn("usr1");
        Intent link = new Intent(RuntimeEnvironment.getApplication(), DoorSplashScreen.class)
                .putExtra("deeplink", "tenant/notice").putExtra("societyId", "soc2");
        // The link names soc2, not the signed-in user's society, so only the home screen may
        // start.
        assertEquals(List.of(HomeActivity.class.getName()), started(Screens.start(DoorSplashScreen.class, link)));
    }

    /**
     * getNextStartedActivity removes and returns intents newest first. Inserting each name at
     * index 0 restores start order: a splash that started home, then the notice board, yields
     * [home, notice board]. The loop ends at the first null, and the intents are used up, so a
     * second call on the same screen gives an empty list.
     */
    private static List<String> started(Activity from) {
        List<String> names = new ArrayList<>();
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            names.add(0, i.getComponent().getClassName());
        }
        return names;
    }
}
