/*
 * Builds an avatar picker in which one ImageView per entry of BaseActivity.avatarIds is added to a
 * LinearLayout, each sized 56dp with an eighth of that as padding. The tapped view's index goes to
 * ProfileInfoSharedPreferences, then the dialog closes and calls the optional listener.
 */
package com.obrilio.batak.components;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.obrilio.batak.R;
import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

/**
 * Shows the avatars in a row; a tap stores the avatar index and tells the listener.
 */
public class AvatarSelectDialog extends AppCompatDialog {
    public interface OnSelectListener {
        void onSelected();
    }

    private AvatarSelectDialog(Activity activity) {
        super(activity);
    }

    public static AvatarSelectDialog build(final Activity activity, final OnSelectListener listener) {
        final AvatarSelectDialog dialog = new AvatarSelectDialog(activity);
        dialog.setTitle("Avatar Seçiniz");
        dialog.setContentView(R.layout.dialog_avatar_select);
        LinearLayout avatarsLL = dialog.findViewById(R.id.avatarsLL);
        // 56dp converted to pixels by the screen density, so avatars keep the same physical size
        // on every display.
        int size = (int) (activity.getResources().getDisplayMetrics().density * 56f);
        for (int i = 0; i < BaseActivity.avatarIds.length; i++) {
            // A final copy of i is needed because the anonymous click listener captures it.
            final int index = i;
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(BaseActivity.avatarIds[i]);
            imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is saved before the listener is called, so the listener can read
                    // the new avatar from preferences.
                    ProfileInfoSharedPreferences.setAvatarIndex(activity, index);
                    dialog.dismiss();
                    if (listener != null)
                        listener.onSelected();
                }
            });
            avatarsLL.addView(imageView, new LinearLayout.LayoutParams(size, size));
        }
        return dialog;
    }
}
