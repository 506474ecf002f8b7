/*
 * Gives the other tests startMenu and startMenuController, which open the menu the way a launch
 * does, through the splash screen. Its own test prints the menu's profile fields. The controller
 * is returned so that callers can drive lifecycle steps such as pause and resume.
 */
package com.obrilio.batak;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as a device would (the host's part only: the Picasso provider and an Android ID),
 * lets the splash end and prints what the menu shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        GameMenuActivity menu = startMenu();
        System.out.println("Batak menu");
        // Each field is printed under its resource entry name, so the output reads as, for
        // example, "scoreTV: 0".
        for (int id : new int[]{R.id.profileNameTV, R.id.scoreTV, R.id.wonCountTV, R.id.lostCountTV, R.id.levelTV, R.id.percentTV, R.id.rankingTV}) {
            System.out.println(menu.getResources().getResourceEntryName(id) + ": " + ((TextView) menu.findViewById(id)).getText());
        }
    }

    static GameMenuActivity startMenu() {
        return startMenuController().get();
    }

    static ActivityController<GameMenuActivity> startMenuController() {
        // PicassoProvider is registered and ANDROID_ID is set to device-1. Tests read that id back
        // as the player key, as in LevelUsers/device-1.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of clock let the splash finish its delayed start. The menu is then built
        // from the intent the splash started, since Robolectric does not open it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<GameMenuActivity> menu = Robolectric.buildActivity(GameMenuActivity.class, next).setup();
        shadowOf(getMainLooper()).idle();
        return menu;
    }
}
