package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.nobrokerhood.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.PrefsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its tiles, tabs, More menu, explore, society switch and log out. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** Signs in the user as the sign-in leaves it and reaches home from the launcher. */
    static HomeActivity home(String userId) throws Exception {
        Screens.signIn(userId);
        PrefsManager.getInstance().putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "userVerifiedPref", true);
        return (HomeActivity) Screens.startNext(Screens.start(DoorSplashScreen.class, null));
    }

    /** Clicks the nearest clickable view holding the text. */
    static void clickText(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no text " + text + " in\n" + Screens.screenText(activity));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        Screens.click(v);
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null || i.getComponent() == null ? String.valueOf(i) : i.getComponent().getShortClassName();
    }

    @Test
    public void explore() throws Exception {
        HomeActivity home = home("usr1");
        for (String t : new String[]{"Invite guest", "Notify gate", "Payments", "Helpdesk"}) {
            clickText(home, t);
            System.out.println(t + " -> " + next(home));
        }
        Screens.click(Screens.view(home, "drawer_button"));
        System.out.println("DRAWER:\n" + Screens.screenText(home));
        androidx.recyclerview.widget.RecyclerView rv;
        clickText(home, "More");
        rv = Screens.view(home, "rv_more");
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Screens.settle();
        System.out.println("MORE2:\n" + Screens.screenText(home));
        clickText(home, "Log out");
        System.out.println("LOGOUT -> " + next(home) + " finishing " + home.isFinishing());
    }

    @Test
    public void switchSoc() throws Exception {
        HomeActivity home = home("usr7");
        System.out.println("USR7:\n" + Screens.screenText(home));
        Screens.click(Screens.view(home, "society_switch_view"));
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) System.out.println("ITEM " + popup.getMenu().getItem(i).getTitle());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        Screens.settle();
        androidx.fragment.app.DialogFragment d = (androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ChangeSocietyDialog");
        System.out.println("DIALOG:\n" + Screens.texts(d.getDialog().getWindow().getDecorView()));
        Screens.click(d.getDialog().findViewById(com.app.nobrokerhood.R.id.continueTextView));
        Screens.settle(3000);
        System.out.println("AFTER:\n" + Screens.screenText(home));
    }
}
