/*
 * Reads and writes the player's profile, counters, remote settings and cached leaderboards in the
 * private "ProfileInfo" preferences. Each public accessor pairs one key with a typed private
 * helper, and every write goes through apply. Missing keys read as 0, false or "", with two
 * exceptions: the overall text defaults to "0", and a missing leaderboard cache gives null.
 * Leaderboards are turned into JSON and back by reflection over User's public fields, and any
 * failure is printed, never thrown.
 */
package com.obrilio.batak.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrilio.batak.model.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The player's profile, counters, remote settings and cached leaderboards, kept in the
 * "ProfileInfo" preferences. Leaderboards are stored as JSON arrays of User.
 */
public class ProfileInfoSharedPreferences {

    /**
     * Each accessor looks up the same preferences by name; Android returns one shared instance per
     * name, so no field needs to hold it.
     */
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("ProfileInfo", Context.MODE_PRIVATE);
    }

    /**
     * Missing int keys read as 0, so every counter and remote setting starts at zero on a fresh
     * install.
     */
    private static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    /**
     * apply changes the in-memory values at once and writes to disk in the background, so a
     * following read sees the new value.
     */
    private static void setInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    /**
     * Missing flags read as false.
     */
    private static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    private static void setBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Missing strings read as the empty string, not null.
     */
    private static String getString(Context context, String key) {
        return get(context).getString(key, "");
    }

    private static void setString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    /**
     * Missing longs read as 0.
     */
    private static long getLong(Context context, String key) {
        return get(context).getLong(key, 0);
    }

    private static void setLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    /**
     * Each getter and setter pair below maps to one key spelled like the method name, and none of
     * them checks the value it stores.
     */
    public static int getAppStartCount(Context context) { return getInt(context, "appStartCount"); }
    public static void setAppStartCount(Context context, int value) { setInt(context, "appStartCount", value); }
    /**
     * RateMePopup compares this with 10, and either of its buttons sets it back to 0.
     */
    public static int getAppStartCountForRewardedRateApp(Context context) { return getInt(context, "appStartCountForRewardedRateApp"); }
    public static void setAppStartCountForRewardedRateApp(Context context, int value) { setInt(context, "appStartCountForRewardedRateApp", value); }
    /**
     * AdsAndInvitesTest expects this to read 1 and adShowHandCount to read 3 once the menu has
     * started through StartApp.
     */
    public static int getShowDownloadButton(Context context) { return getInt(context, "showDownloadButton"); }
    public static void setShowDownloadButton(Context context, int value) { setInt(context, "showDownloadButton", value); }
    public static int getShowRewardedVideoButton(Context context) { return getInt(context, "showRewardedVideoButton"); }
    public static void setShowRewardedVideoButton(Context context, int value) { setInt(context, "showRewardedVideoButton", value); }
    public static int getAdShowHandCount(Context context) { return getInt(context, "adShowHandCount"); }
    public static void setAdShowHandCount(Context context, int value) { setInt(context, "adShowHandCount", value); }
    public static int getVideoAwardAdShowType(Context context) { return getInt(context, "videoAwardAdShowType"); }
    public static void setVideoAwardAdShowType(Context context, int value) { setInt(context, "videoAwardAdShowType", value); }
    public static int getAdShowType(Context context) { return getInt(context, "adShowType"); }
    public static void setAdShowType(Context context, int value) { setInt(context, "adShowType", value); }
    public static int getMaxUnityAdShowCountInSession(Context context) { return getInt(context, "maxUnityAdShowCountInSession"); }
    public static void setMaxUnityAdShowCountInSession(Context context, int value) { setInt(context, "maxUnityAdShowCountInSession", value); }
    public static int getEnableFyber(Context context) { return getInt(context, "enableFyber"); }
    public static void setEnableFyber(Context context, int value) { setInt(context, "enableFyber", value); }
    public static int getProfileLevel(Context context) { return getInt(context, "profileLevel"); }
    public static void setProfileLevel(Context context, int value) { setInt(context, "profileLevel", value); }
    public static int getLevelCount(Context context) { return getInt(context, "levelCount"); }
    public static void setLevelCount(Context context, int value) { setInt(context, "levelCount", value); }
    public static int getTryCount(Context context) { return getInt(context, "tryCount"); }
    public static void setTryCount(Context context, int value) { setInt(context, "tryCount", value); }
    public static int getAvatarIndex(Context context) { return getInt(context, "avatarIndex"); }
    public static void setAvatarIndex(Context context, int value) { setInt(context, "avatarIndex", value); }

    /**
     * A fresh install reads isLogin and each isPlayed flag as false.
     */
    public static boolean isLogin(Context context) { return getBoolean(context, "isLogin"); }
    public static void setIsLogin(Context context, boolean value) { setBoolean(context, "isLogin", value); }
    public static boolean isAvatarTipsShown(Context context) { return getBoolean(context, "isAvatarTipsShown"); }
    public static void setIsAvatarTipsShown(Context context, boolean value) { setBoolean(context, "isAvatarTipsShown", value); }
    public static boolean getRejectSignIn(Context context) { return getBoolean(context, "rejectSignIn"); }
    public static void setRejectSignIn(Context context, boolean value) { setBoolean(context, "rejectSignIn", value); }
    public static boolean isPlayed10Games(Context context) { return getBoolean(context, "isPlayed10Games"); }
    public static void setIsPlayed10Games(Context context, boolean value) { setBoolean(context, "isPlayed10Games", value); }
    public static boolean isPlayed50Games(Context context) { return getBoolean(context, "isPlayed50Games"); }
    public static void setIsPlayed50Games(Context context, boolean value) { setBoolean(context, "isPlayed50Games", value); }
    public static boolean isPlayed100Games(Context context) { return getBoolean(context, "isPlayed100Games"); }
    public static void setIsPlayed100Games(Context context, boolean value) { setBoolean(context, "isPlayed100Games", value); }

    /**
     * These default to the empty string. clearAllUserData removes profileName, profileImageUrl and
     * playerId but keeps profileLocalName.
     */
    public static String getProfileLocalName(Context context) { return getString(context, "profileLocalName"); }
    public static void setProfileLocalName(Context context, String value) { setString(context, "profileLocalName", value); }
    public static String getProfileName(Context context) { return getString(context, "profileName"); }
    public static void setProfileName(Context context, String value) { setString(context, "profileName", value); }
    public static String getProfileImageUrl(Context context) { return getString(context, "profileImageUrl"); }
    public static void setProfileImageUrl(Context context, String value) { setString(context, "profileImageUrl", value); }
    public static String getPlayerId(Context context) { return getString(context, "playerId"); }
    public static void setPlayerId(Context context, String value) { setString(context, "playerId", value); }

    /**
     * Ranks read 0 until stored, and clearAllUserData removes only profileRank among them.
     */
    public static long getProfileRank(Context context) { return getLong(context, "profileRank"); }
    public static void setProfileRank(Context context, long value) { setLong(context, "profileRank", value); }
    public static long getProfileLocalRank(Context context) { return getLong(context, "profileLocalRank"); }
    public static void setProfileLocalRank(Context context, long value) { setLong(context, "profileLocalRank", value); }
    public static long getProfileLevelRank(Context context) { return getLong(context, "profileLevelRank"); }
    public static void setProfileLevelRank(Context context, long value) { setLong(context, "profileLevelRank", value); }
    public static long getProfileOverallRank(Context context) { return getLong(context, "profileOverallRank"); }
    public static void setProfileOverallRank(Context context, long value) { setLong(context, "profileOverallRank", value); }
    public static long getInviteMilles(Context context) { return getLong(context, "inviteMilles"); }
    public static void setInviteMilles(Context context, long value) { setLong(context, "inviteMilles", value); }

    /**
     * Stored as a float under its own key, outside the int and long helpers; it reads 0 when
     * missing.
     */
    public static float getProfileLevelPercent(Context context) { return get(context).getFloat("profileLevelPercent", 0); }
    public static void setProfileLevelPercent(Context context, float value) { get(context).edit().putFloat("profileLevelPercent", value).apply(); }

    /**
     * The overall is kept as text; getOverall gives "0" before anything is stored.
     */
    public static String getOverall(Context context) { return get(context).getString("overall", "0"); }
    /**
     * Concatenating with an empty string stores Double.toString, so 12.5 becomes "12.5" and 80
     * becomes "80.0"; getOverall returns this text without parsing it.
     */
    public static void setOverall(Context context, double value) { setString(context, "overall", value + ""); }

    /**
     * Each leaderboard has its own key holding a JSON array. The getters return null when the key
     * is absent or does not parse, so callers have to check for null and not only for an empty
     * list.
     */
    public static ArrayList<User> getLeaderboardsData(Context context) { return getUsers(context, "leaderboardsData"); }
    public static void setLeaderboardsData(Context context, ArrayList<User> users) { setUsers(context, "leaderboardsData", users); }
    public static ArrayList<User> getLevelLeaderboardsData(Context context) { return getUsers(context, "levelLeaderboardsData"); }
    public static void setLevelLeaderboardsData(Context context, ArrayList<User> users) { setUsers(context, "levelLeaderboardsData", users); }
    public static ArrayList<User> getOverallLeaderboardsData(Context context) { return getUsers(context, "overallLeaderboardsData"); }
    public static void setOverallLeaderboardsData(Context context, ArrayList<User> users) { setUsers(context, "overallLeaderboardsData", users); }

    /**
     * Clears what sign-in stored. The local name, avatar and scores stay.
     */
    public static void clearAllUserData(Context context) {
        get(context).edit().remove("isLogin").remove("playerId").remove("profileName")
                .remove("profileImageUrl").remove("profileRank").apply();
    }

    /**
     * Returns null when nothing is cached or the cache does not parse.
     */
    private static ArrayList<User> getUsers(Context context, String key) {
        // null as the default, not "", separates a missing cache from a stored empty array: "[]"
        // still gives an empty list.
        String json = get(context).getString(key, null);
        if (json == null)
            return null;
        try {
            // A malformed string throws JSONException here, and the catch turns it into null.
            JSONArray array = new JSONArray(json);
            ArrayList<User> users = new ArrayList<User>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                User user = new User();
                // Fields are filled by reflection over User's public fields. A field added to User
                // is read and written with no change here, as long as it is a String, int, long or
                // double.
                for (Field field : User.class.getFields()) {
                    // A key missing from the stored object leaves the field at null, 0 or 0.0, and
                    // the user still loads.
                    if (!object.has(field.getName()))
                        continue;
                    // The field type picks the JSON getter. Anything that is not a String, int or
                    // long is read as a double, which covers overall.
                    if (field.getType() == String.class)
                        field.set(user, object.getString(field.getName()));
                    else if (field.getType() == int.class)
                        field.setInt(user, object.getInt(field.getName()));
                    else if (field.getType() == long.class)
                        field.setLong(user, object.getLong(field.getName()));
                    else
                        field.setDouble(user, object.getDouble(field.getName()));
                }
                users.add(user);
            }
            return users;
        } catch (Exception e) {
            // Any failure, including a reflection error, drops the whole list instead of returning
            // the users parsed so far.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes each public User field under its own name. JSONObject.put with a null value stores no
     * key, so a null name or image is left out and reads back as null.
     */
    private static void setUsers(Context context, String key, ArrayList<User> users) {
        try {
            JSONArray array = new JSONArray();
            // A null list throws here and the catch swallows it, leaving the previous cache in
            // place.
            for (User user : users) {
                JSONObject object = new JSONObject();
                for (Field field : User.class.getFields()) {
                    // field.get boxes ints and longs, which are written as numbers. A NaN or
                    // infinite double makes put throw, and nothing is saved for that call.
                    object.put(field.getName(), field.get(user));
                }
                array.put(object);
            }
            // The whole array replaces the previous value under the key in one write.
            setString(context, key, array.toString());
        } catch (Exception e) {
            // Failures are only printed, and the caller is not told the cache was left unchanged.
            e.printStackTrace();
        }
    }
}
