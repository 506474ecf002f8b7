/*
 * Shows a user's avatar and name above an info text that the caller builds. Here build fills that
 * text with score, won and lost games, and LevelUserProfileDialog passes its own text through the
 * package-private constructor.
 */
package com.obrilio.batak.components;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.obrilio.batak.R;
import com.obrilio.batak.adapter.LeaderboardsAdapter;
import com.obrilio.batak.model.User;

/**
 * A user of the score leaderboard: avatar, name, score, won and lost games.
 */
public class UserProfileDialog extends AppCompatDialog {
    /**
     * Package-private, so only build and subclasses in this package choose the info text.
     */
    UserProfileDialog(Activity activity, User user, String info) {
        super(activity);
        setTitle("Profil");
        setContentView(R.layout.dialog_profile);
        LeaderboardsAdapter.setImage(findViewById(R.id.avatarImg), user);
        ((TextView) findViewById(R.id.nameTV)).setText(user.name);
        ((TextView) findViewById(R.id.infoTV)).setText(info);
    }

    public static UserProfileDialog build(Activity activity, User user) {
        return new UserProfileDialog(activity, user, "Puan: " + user.score + "\nKazanılan: " + user.win + "\nKaybedilen: " + user.lose);
    }
}
