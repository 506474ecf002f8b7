package com.obrilio.batak.dialogs;

import static com.obrilio.batak.dialogs.MenuHelper.find;
import static com.obrilio.batak.dialogs.MenuHelper.idle;
import static com.obrilio.batak.dialogs.MenuHelper.read;
import static com.obrilio.batak.dialogs.MenuHelper.startMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrilio.batak.GameMenuActivity;
import com.obrilio.batak.R;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileDialogsTest {

    @Before
    public void setUp() {
        MenuHelper.resetDatabase();
    }

    private void rename(GameMenuActivity menu, String name) {
        menu.findViewById(R.id.editNameImg).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void renameStoresTheNameLocallyAndInUsers() {
        GameMenuActivity menu = startMenu(null);
        rename(menu, "Deniz");
        assertEquals("Deniz", ProfileInfoSharedPreferences.getProfileLocalName(menu));
        assertEquals("Deniz", ((TextView) menu.findViewById(R.id.profileNameTV)).getText().toString());
        assertEquals("Deniz", read("Users/test-uid/name"));
        assertNotNull(read("Users/test-uid/lastUpdateTime"));
    }

    @Test
    public void emptyNameIsStoredAndTheMenuAsksForAName() {
        rename(startMenu(null), "");
        assertEquals("", read("Users/test-uid/name"));
        assertEquals("İsim Giriniz", ((TextView) startMenu(null).findViewById(R.id.profileNameTV)).getText().toString());
    }

    @Test
    public void pickingAnAvatarStoresItsIndex() {
        GameMenuActivity menu = startMenu(null);
        menu.findViewById(R.id.profileImg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LinearLayout) dialog.findViewById(R.id.avatarsLL)).getChildAt(2).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, ProfileInfoSharedPreferences.getAvatarIndex(menu));
        assertEquals(2, ((Number) read("Users/test-uid/avatarIndex")).intValue());
        assertNotNull(read("Users/test-uid/lastUpdateTime"));
    }
}
