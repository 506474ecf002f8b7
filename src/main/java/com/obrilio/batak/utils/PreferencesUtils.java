/*
 * Static wrapper over the app's default SharedPreferences for game settings, computer opponents'
 * names and avatars, language and an SDK consent flag. Each getter fetches the preferences again
 * and returns the stored value or a hard-coded default; several defaults are elements of
 * SettingsActivity's arrays. List settings are stored as display strings, and the Value methods
 * turn them into numbers by comparing with localized string resources. Setters exist for only some
 * keys and write with apply().
 */
package com.obrilio.batak.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.obrilio.batak.R;
import com.obrilio.batak.SettingsActivity;

import java.util.Locale;

public class PreferencesUtils {

    /**
     * Shared static fields that every method reassigns before use, so no value carries from one
     * call to the next.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public static boolean getKozKesilmeliOnlineOption(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getBoolean("koz_kesilmeli_online",  true);

    }

    public static boolean getLuminatiSdkAccept(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getBoolean("luminatiSdkAccept",  false);

    }

    public static boolean getPreferredAutoDrop(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getBoolean("auto_drop", false);

    }

    public static String getPreferredCardDirection(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The default is the first direction entry converted with toString, so the stored form of
        // this setting is the display text rather than an index.
        return sharedPreferences.getString("sequence_cards", SettingsActivity.esliBatakDirectionCardsArray[0].toString());

    }

    public static int getPreferredCardDirectionValue(Context context) {
        // Any string other than R.string.duz in the current language gives 1; a value saved under
        // another language therefore also gives 1.
        if (getPreferredCardDirection(context).equals(context.getString(R.string.duz))) {
            return 0;
        } else return 1;
    }

    public static String getPreferredCardMoving(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getString("card_moving", SettingsActivity.cardMovingArray[1].toString());

    }

    public static String getPreferredCardSequence(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The key "sequence_cards0" is separate from the "sequence_cards" key read by
        // getPreferredCardDirection, so the two settings are stored apart.
        return sharedPreferences.getString("sequence_cards0", SettingsActivity.sequenceCardsArray[1].toString());

    }

    public static int getPreferredCardSequenceValue(Context context) {
        if (getPreferredCardSequence(context).equals(context.getString(R.string.duz))) {
            return 0;
        } else return 1;
    }

    public static String getPreferredCardSize(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getString("card_size", SettingsActivity.cardSizeArray[1].toString());

    }

    public static float getPreferredCardSizeValue(Context context) {
        // Only an exact match with R.string.big gives 1.22; every other stored text, including the
        // default array entry if it differs, gives 1.07.
        if (getPreferredCardSize(context).equals(context.getString(R.string.big))) {
            return 1.22f;
        } else {
            return 1.07f;
        }
    }

    public static String getPreferredCardSort(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getString("sort_cards", SettingsActivity.sortCardsArray[1].toString());

    }

    public static int getPreferredCardSortValue(Context context) {
        // Matching R.string.smallToBig gives 0; anything else gives 1.
        if (getPreferredCardSort(context).equals(context.getString(R.string.smallToBig))) {
            return 0;
        } else return 1;
    }

    public static boolean getPreferredEsEliOyna(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getBoolean("es_eli_oyna", false);

    }

    public static int getPreferredFirstCompAvatar(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getInt("first_Comp_Avatar", 0);

    }

    public static String getPreferredFirstCompName(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getString("first_Comp_Name", "Mehmet");

    }

    public static String getPreferredGameVelocity(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getString("game_velocity", SettingsActivity.gameVelocityArray[1].toString());

    }

    public static float getPreferredGameVelocityValue(Context context) {
        // Each comparison reads the preference again. Slow gives 1.2, normal gives 0.9, and any
        // other text, including an unrecognized one, falls through to 0.7.
        if (getPreferredGameVelocity(context).equals(context.getString(R.string.slow))) {
            return 1.2f;
        } else if (getPreferredGameVelocity(context).equals(context.getString(R.string.normal))) {
            return 0.9f;
        } else return 0.7f;
    }

    public static String getPreferredHandCount(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // With no saved value the sixth entry, index 5, of the hand-count array is used.
        return sharedPreferences.getString("finish_game_point_setting", SettingsActivity.gameHandCountsArray[5].toString());

    }

    public static boolean getPreferredKozOption(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getBoolean("koz_kesilmeli",  true);

    }

    public static String getPreferredLanguageCode(Context context) {
        // Maps the index string to a language code, for example "2" to "de"; any value other than
        // "1" or "2" gives "en".
        if (getPreferredLanguageIndex(context).equals("1")) {
            return "tr";
        } else if (getPreferredLanguageIndex(context).equals("2")) {
            return "de";
        } else {
            return "en";
        }
    }

    public static String getPreferredLanguageIndex(Context context) {
        // Get the default configuration of resources app
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The device locale only picks the fallback. A saved "language_setting" always wins, so a
        // German device with no saved value returns "2", but one that saved "1" returns "1".
        String language = "0";

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        Locale deviceLocale = config.locale;

        if (deviceLocale.getLanguage().equals("tr")) {
            language = "1";
        } else if (deviceLocale.getLanguage().equals("de")) {
            language = "2";
        } else {
            language = "0";
        }

        // getString returns the locale-derived fallback only when the key is absent.
        language = sharedPreferences.getString("language_setting", language);

        return language;

    }

    public static int getPreferredSecondCompAvatar(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The three avatar defaults are 0, 1 and 3, so with no saved choice the computer players
        // start with different avatars.
        return sharedPreferences.getInt("second_Comp_Avatar", 1);

    }

    public static String getPreferredSecondCompName(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getString("second_Comp_Name", "Ayşe");

    }

    public static boolean getPreferredShowGomulu(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getBoolean("show_gomulu", true);

    }

    public static boolean getPreferredSoundEffect(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getBoolean("sound_setting", true);

    }

    public static int getPreferredThirdCompAvatar(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getInt("third_Comp_Avatar", 3);

    }

    public static String getPreferredThirdCompName(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getString("third_Comp_Name", "Suat");

    }

    public static boolean getPreferredVibration(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getBoolean("vibration_setting", true);

    }

    public static void setKozKesilmeliOnlineOption(Context context, boolean value) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putBoolean("koz_kesilmeli_online", value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called right after sees the new value.
        editor.apply();

    }

    public static void setLuminatiSdkAccept(Context context, boolean value) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putBoolean("luminatiSdkAccept", value);
        editor.apply();

    }

    public static void setPreferredFirstCompAvatar(Context context, int value) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("first_Comp_Avatar", value);
        editor.apply();

    }

    public static void setPreferredFirstCompName(Context context, String value) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putString("first_Comp_Name", value);
        editor.apply();

    }

    public static void setPreferredSecondCompAvatar(Context context, int value) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("second_Comp_Avatar", value);
        editor.apply();

    }

    public static void setPreferredSecondCompName(Context context, String value) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putString("second_Comp_Name", value);
        editor.apply();

    }

    public static void setPreferredSoundEffect(Context context, boolean value) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putBoolean("sound_setting", value);
        editor.apply();

    }

    public static void setPreferredThirdCompAvatar(Context context, int value) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("third_Comp_Avatar", value);
        editor.apply();

    }

    public static void setPreferredThirdCompName(Context context, String value) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putString("third_Comp_Name", value);
        editor.apply();

    }

    public static void setPreferredVibration(Context context, boolean value) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putBoolean("vibration_setting", value);
        editor.apply();

    }
}
