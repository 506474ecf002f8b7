/*
 * A BaseAdapter over a list of User. getView inflates or reuses a row, fills it from the user at
 * that position and sends clicks to onUserClicked. getValue and onUserClicked are the two points
 * subclasses override. Rows appear in the list's own order.
 */
package com.obrilio.batak.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilio.batak.R;
import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.model.User;
import com.obrilio.batak.utils.OvalTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the score leaderboard: place, avatar, name and score. The row of the user whose id is
 * the given one is marked.
 */
public class LeaderboardsAdapter extends BaseAdapter {
    public interface OnUserInfoListener {
        void getUserInfo(User user);
    }

    private Context context;
    private String id;
    private ArrayList<User> users;
    private OnUserInfoListener listener;

    public LeaderboardsAdapter(Context context, String id, ArrayList<User> users, OnUserInfoListener listener) {
        this.context = context;
        this.id = id;
        this.users = users;
        this.listener = listener;
    }

    /**
     * The image field holds a Play Games image URL or an avatar index such as "3"; without it the
     * user's avatarIndex is shown.
     */
    public static void setImage(ImageView imageView, User user) {
        try {
            // Checks run in order: empty image, all digits, else a URL; "3" picks avatarIds[3],
            // and a digit string past the six avatars throws and is only logged.
            if (user.image == null || user.image.equals("")) {
                imageView.setImageResource(BaseActivity.avatarIds[user.avatarIndex]);
            } else if (user.image.matches("\\d+")) {
                imageView.setImageResource(BaseActivity.avatarIds[Integer.parseInt(user.image)]);
            } else {
                // Picasso loads the image in the background and crops it with OvalTransform before
                // setting it.
                Picasso.get().load(user.image).transform(new OvalTransform()).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getValue(User user) {
        return user.score + "";
    }

    protected void onUserClicked(User user) {
        if (listener != null)
            listener.getUserInfo(user);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return users == null ? 0 : users.size();
    }

    @Override
    public User getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row has all its parts set again, including the background and the click
        // listener, so nothing of an earlier user remains.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_leaderboard, parent, false);
        final User user = users.get(position);
        ((TextView) convertView.findViewById(R.id.placeTV)).setText((position + 1) + ".");
        ((TextView) convertView.findViewById(R.id.nameTV)).setText(user.name);
        ((TextView) convertView.findViewById(R.id.valueTV)).setText(getValue(user));
        setImage(convertView.findViewById(R.id.avatarImg), user);
        // The row whose id matches gets the highlight colour and every other row a transparent
        // background; with a null id, as the level adapter passes, no row matches.
        convertView.setBackgroundColor(user.id != null && user.id.equals(id) ? 0x66FFC107 : 0);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserClicked(user);
            }
        });
        return convertView;
    }
}
