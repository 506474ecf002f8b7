/*
 * Shows a text box and a send button. sendFeedback checks the connection, rejects an empty
 * message, pushes the text as a new child and closes the screen.
 */
package com.obrilio.batak;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.FirebaseDatabase;
import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.utils.Utils;

/**
 * Sends the player's message to Feedbacks in the database.
 */
public class FeedbackActivity extends AppCompatActivity {
    private EditText feedbackET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Geri Bildirim");
        // The toolbar's back arrow only closes the screen.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_wht_32cv_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedbackET = findViewById(R.id.feedbackET);
        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        // checkConnection is called with true; without a connection nothing is sent.
        if (!Utils.checkConnection(this, true))
            return;
        // The text is trimmed, so a message of only spaces counts as empty.
        String message = feedbackET.getText().toString().trim();
        if (message.equals("")) {
            BaseActivity.showToast(this, "Lütfen mesajınızı yazınız.", Toast.LENGTH_SHORT);
            return;
        }
        try {
            // push() makes a new unique key each time, so messages never overwrite each other; the
            // write is not awaited, so the thanks toast shows whatever its outcome.
            FirebaseDatabase.getInstance().getReference().child("Feedbacks").push().child("message").setValue(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseActivity.showToast(this, "Geri bildiriminiz için teşekkürler!", Toast.LENGTH_LONG);
        finish();
    }
}
