/*
 * Opens SettingsActivity and checks its preferences. The card size list and the koz checkbox must
 * persist and read back through PreferencesUtils, including on a freshly opened screen. The store
 * and rate buttons must show only when the download-button flag in ProfileInfoSharedPreferences is
 * set.
 */
package com.obrilio.batak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.obrilio.batak.utils.PreferencesUtils;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * setup runs the activity through create, start and resume, so the fragment in R.id.container
     * is attached and its preferences can be found.
     */
    private static PreferenceFragmentCompat open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void choicesAreStoredAndReadBack() {
        PreferenceFragmentCompat fragment = open();
        ListPreference cardSize = fragment.findPreference("card_size");
        assertEquals("Büyük", cardSize.getValue());
        // callChangeListener runs the preference's own change listener as a user's pick would, and
        // the value is set only if the listener accepts it. Each pick must show as the summary and
        // map to its size: Normal gives 1.07, Büyük gives 1.22.
        for (String size : new String[]{"Normal", "Büyük"}) {
            if (cardSize.callChangeListener(size))
                cardSize.setValue(size);
            assertEquals(size, cardSize.getSummary());
            assertEquals(size.equals("Normal") ? 1.07f : 1.22f, PreferencesUtils.getPreferredCardSizeValue(RuntimeEnvironment.getApplication()), 0);
        }

        CheckBoxPreference koz = fragment.findPreference("koz_kesilmeli");
        assertTrue(koz.isChecked());
        // A click toggles the box from its default true to false. Reopening a new activity
        // confirms that the change was stored.
        koz.performClick();
        assertFalse(PreferencesUtils.getPreferredKozOption(RuntimeEnvironment.getApplication()));
        assertFalse(open().<CheckBoxPreference>findPreference("koz_kesilmeli").isChecked());
    }

    @Test
    public void storeButtonsShowOnlyWithTheFlag() {
        assertFalse(open().findPreference("okey_download_button").isVisible());
        // With the flag set to 1, every store and rate button is visible, while sign_out_button
        // does not exist in this fragment.
        ProfileInfoSharedPreferences.setShowDownloadButton(RuntimeEnvironment.getApplication(), 1);
        PreferenceFragmentCompat fragment = open();
        for (String key : new String[]{"rate_button", "pisti_download_button", "okey101_download_button", "okey_download_button"})
            assertTrue(fragment.findPreference(key).isVisible());
        assertTrue(fragment.findPreference("sign_out_button") == null);
    }
}
