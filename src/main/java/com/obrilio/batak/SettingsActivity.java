/*
 * Builds the settings screen: the activity hosts the nested SettingsFragment, which loads one of
 * two preference XML files depending on login state. It then fills each list and checkbox
 * preference with its stored value from PreferencesUtils, and wires listeners that keep each
 * summary or check mark in step with the user's choice. It shows or hides the download and rate
 * buttons from a flag in ProfileInfoSharedPreferences, which SplashActivity writes from remote
 * config. Signing out is handed back to the calling activity as a result extra rather than handled
 * here.
 */
package com.obrilio.batak;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.obrilio.batak.utils.PreferencesUtils;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;
import com.obrilio.batak.utils.ScreenUtils;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Hand counts offered for the finish-game setting; entries and entry values are the same
     * strings, so the stored value is the text itself, for example "7".
     */
    public static final String[] gameHandCountsArray = {"1","3", "5", "7", "9", "11", "13"};
    /**
     * Display labels reused as stored values by the card_moving list, so whatever PreferencesUtils
     * returns must match one of these strings exactly for the list to show a selection.
     */
    public static final CharSequence[] cardMovingArray = {
            "Sürükle Bırak",
            "Tıkla"
    };

    public static final CharSequence[] cardSizeArray = {
            "Normal",
            "Büyük"
    };

    public static final CharSequence[] gameVelocityArray = {
            "Yavaş",
            "Normal",
            "Hızlı"
    };

    public static final CharSequence[] sortCardsArray = {
            "Küçükten Büyüğe",
            "Büyükten Küçüğe"
    };

    public static final CharSequence[] esliBatakDirectionCardsArray = {
            "Düz",
            "Ters"
    };

    public static final CharSequence[] sequenceCardsArray = {
            "Düz",
            "Buket"
    };

    /**
     * Created fresh on every onCreate, but only added to the container on a first launch.
     */
    private SettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets are locked to landscape before the layout is inflated.
        if(ScreenUtils.isTablet(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.setting_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow just finishes this activity, returning to whatever started it.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_wht_32cv_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        settingsFragment = new SettingsFragment();

        // Display the fragment as the main content.
        if (!isFinishing() && savedInstanceState == null) {

            // If the state-loss-tolerant commit throws, the same add is retried with a plain
            // commit.
            try {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, settingsFragment)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, settingsFragment)
                        .commit();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Loads its preferences in onCreate instead of onCreatePreferences, so the XML can be chosen
     * from the login flag.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        private static final int RC_REQUEST = 9006;
        private Preference removeAds;
        private boolean hasError = false;

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Logged-in users get R.xml.preferences, others get R.xml.preferences_signin. Every
            // key looked up below is dereferenced without a null check, so each must exist in
            // whichever file is loaded here.
            if(ProfileInfoSharedPreferences.isLogin(getActivity()))
            {
                addPreferencesFromResource(R.xml.preferences);
            }
            else
            {
                addPreferencesFromResource(R.xml.preferences_signin);
            }

            // Each ListPreference below follows the same four steps: set entries, set values to
            // the same array, select the value from PreferencesUtils, and show that value as the
            // summary. The listener then copies the new value into the summary and returns true so
            // the change is persisted.
            final ListPreference finishGamePointPreference = findPreference("finish_game_point_setting");
            finishGamePointPreference.setEntries(gameHandCountsArray);
            finishGamePointPreference.setEntryValues(gameHandCountsArray);
            // The value from PreferencesUtils is used both as the selected entry and as the
            // summary. A string not in gameHandCountsArray still appears as the summary, but no
            // row is checked in the dialog.
            finishGamePointPreference.setValue(PreferencesUtils.getPreferredHandCount(getActivity()));
            finishGamePointPreference.setSummary(PreferencesUtils.getPreferredHandCount(getActivity()));
            finishGamePointPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The summary does not follow the value by itself, so it is rewritten on each
                    // change; newValue is the chosen entry value, such as "9".
                    finishGamePointPreference.setSummary(newValue.toString());
                    return true;
                }
            });

            final ListPreference cardMovingPreference = findPreference("card_moving");
            cardMovingPreference.setEntries(cardMovingArray);
            cardMovingPreference.setEntryValues(cardMovingArray);
            cardMovingPreference.setValue(PreferencesUtils.getPreferredCardMoving(getActivity()));
            cardMovingPreference.setSummary(PreferencesUtils.getPreferredCardMoving(getActivity()));
            cardMovingPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    cardMovingPreference.setSummary(newValue.toString());
                    return true;
                }
            });

            final ListPreference cardSizePreference = findPreference("card_size");
            cardSizePreference.setEntries(cardSizeArray);
            cardSizePreference.setEntryValues(cardSizeArray);
            cardSizePreference.setValue(PreferencesUtils.getPreferredCardSize(getActivity()));
            cardSizePreference.setSummary(PreferencesUtils.getPreferredCardSize(getActivity()));
            cardSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    cardSizePreference.setSummary(newValue.toString());
                    return true;
                }
            });

            final ListPreference gameVelocityPreference = findPreference("game_velocity");
            gameVelocityPreference.setEntries(gameVelocityArray);
            gameVelocityPreference.setEntryValues(gameVelocityArray);
            gameVelocityPreference.setValue(PreferencesUtils.getPreferredGameVelocity(getActivity()));
            gameVelocityPreference.setSummary(PreferencesUtils.getPreferredGameVelocity(getActivity()));
            gameVelocityPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    gameVelocityPreference.setSummary(newValue.toString());
                    return true;
                }
            });

            final ListPreference sortCardsPreference = findPreference("sort_cards");
            sortCardsPreference.setEntries(sortCardsArray);
            sortCardsPreference.setEntryValues(sortCardsArray);
            sortCardsPreference.setValue(PreferencesUtils.getPreferredCardSort(getActivity()));
            sortCardsPreference.setSummary(PreferencesUtils.getPreferredCardSort(getActivity()));
            sortCardsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    sortCardsPreference.setSummary(newValue.toString());
                    return true;
                }
            });

            // Key "sequence_cards" carries the direction setting, with options from
            // esliBatakDirectionCardsArray.
            final ListPreference sequenceCardDirectionPreference = findPreference("sequence_cards");
            sequenceCardDirectionPreference.setEntries(esliBatakDirectionCardsArray);
            sequenceCardDirectionPreference.setEntryValues(esliBatakDirectionCardsArray);
            sequenceCardDirectionPreference.setValue(PreferencesUtils.getPreferredCardDirection(getActivity()));
            sequenceCardDirectionPreference.setSummary(PreferencesUtils.getPreferredCardDirection(getActivity()));
            sequenceCardDirectionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    sequenceCardDirectionPreference.setSummary(newValue.toString());
                    return true;
                }
            });

            // Key "sequence_cards0" carries the sequence-type setting, with options from
            // sequenceCardsArray.
            final ListPreference sequenceCardTypePreference = findPreference("sequence_cards0");
            sequenceCardTypePreference.setEntries(sequenceCardsArray);
            sequenceCardTypePreference.setEntryValues(sequenceCardsArray);
            sequenceCardTypePreference.setValue(PreferencesUtils.getPreferredCardSequence(getActivity()));
            sequenceCardTypePreference.setSummary(PreferencesUtils.getPreferredCardSequence(getActivity()));
            sequenceCardTypePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    sequenceCardTypePreference.setSummary(newValue.toString());
                    return true;
                }
            });

            // Each CheckBoxPreference below is set from its PreferencesUtils getter, and its
            // listener mirrors the new boolean into the check mark. Returning true lets the
            // preference store the change.
            final CheckBoxPreference kozPreference = findPreference("koz_kesilmeli");
            kozPreference.setChecked(PreferencesUtils.getPreferredKozOption(getActivity()));
            kozPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // newValue is cast straight to boolean, which relies on a checkbox preference
                    // always reporting a Boolean.
                    kozPreference.setChecked((boolean) newValue);
                    return true;
                }
            });

            final CheckBoxPreference esEliOynaPreference = findPreference("es_eli_oyna");
            esEliOynaPreference.setChecked(PreferencesUtils.getPreferredEsEliOyna(getActivity()));
            esEliOynaPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    esEliOynaPreference.setChecked((boolean) newValue);
                    return true;
                }
            });

            final CheckBoxPreference autoDropPreference = findPreference("auto_drop");
            autoDropPreference.setChecked(PreferencesUtils.getPreferredAutoDrop(getActivity()));
            autoDropPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    autoDropPreference.setChecked((boolean) newValue);
                    return true;
                }
            });

            final CheckBoxPreference showGomuluPreference = findPreference("show_gomulu");
            showGomuluPreference.setChecked(PreferencesUtils.getPreferredShowGomulu(getActivity()));
            showGomuluPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showGomuluPreference.setChecked((boolean) newValue);
                    return true;
                }
            });

            final CheckBoxPreference vibrationPreference = findPreference("vibration_setting");
            vibrationPreference.setChecked(PreferencesUtils.getPreferredVibration(getActivity()));
            vibrationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    vibrationPreference.setChecked((boolean) newValue);
                    return true;
                }
            });

            final CheckBoxPreference soundPreference = findPreference("sound_setting");
            soundPreference.setChecked(PreferencesUtils.getPreferredSoundEffect(getActivity()));
            soundPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    soundPreference.setChecked((boolean) newValue);
                    return true;
                }
            });

            Preference rateButton = findPreference("rate_button");
            rateButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.game.pisti")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            });

            final Preference pistiDownloadButton = findPreference("pisti_download_button");
            pistiDownloadButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.pisti")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            });

            final Preference okey101DownloadButton = findPreference("okey101_download_button");
            okey101DownloadButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.okey.yuzbir")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            });

            final Preference okeyDownloadButton = findPreference("okey_download_button");
            okeyDownloadButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.okey")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            });

            // Only the exact value 1 shows the four store buttons. Any other stored value,
            // including whatever the getter returns before SplashActivity has saved a fetched
            // flag, hides all four.
            if(ProfileInfoSharedPreferences.getShowDownloadButton(getActivity()) == 1) {
                okeyDownloadButton.setVisible(true);
                okey101DownloadButton.setVisible(true);
                rateButton.setVisible(true);
                pistiDownloadButton.setVisible(true);
            }
            else
            {
                okey101DownloadButton.setVisible(false);
                okeyDownloadButton.setVisible(false);
                rateButton.setVisible(false);
                pistiDownloadButton.setVisible(false);
            }

            // Same check as the XML choice above, so "sign_out_button" is only looked up when the
            // logged-in preference file was loaded.
            if(ProfileInfoSharedPreferences.isLogin(getActivity())) {
                Preference signOutButton = findPreference("sign_out_button");
                signOutButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Returns RESULT_OK with boolean extra "signOut" set to true and closes
                        // the settings screen. Acting on the sign-out is left to the activity that
                        // started this one for a result.
                        Intent result = new Intent();
                        result.putExtra("signOut", true);
                        getActivity().setResult(Activity.RESULT_OK, result);
                        getActivity().finish();
                        return true;
                    }
                });
            }
        }

        /**
         * Required override left empty; all preference loading happens in onCreate after
         * super.onCreate.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        }
    }
}
