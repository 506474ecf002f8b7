package com.obrilio.batak.screens;

import static com.obrilio.batak.dialogs.MenuHelper.find;
import static com.obrilio.batak.dialogs.MenuHelper.idle;
import static com.obrilio.batak.dialogs.MenuHelper.read;
import static com.obrilio.batak.dialogs.MenuHelper.startMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrilio.batak.FeedbackActivity;
import com.obrilio.batak.GameMenuActivity;
import com.obrilio.batak.InfoActivity;
import com.obrilio.batak.R;
import com.obrilio.batak.dialogs.MenuHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfoFeedbackTest {

    @Before
    public void setUp() {
        MenuHelper.resetDatabase();
    }

    private static Intent fromMenu(int item, Class<?> screen) {
        GameMenuActivity menu = startMenu(null);
        shadowOf(menu).clickMenuItem(item);
        return MenuHelper.started(menu, screen.getName());
    }

    private static FeedbackActivity send(String message) {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedbackET)).setText(message);
        feedback.findViewById(R.id.sendBtn).performClick();
        idle();
        return feedback;
    }

    @Test
    public void infoShowsTheRulesAndGoesBack() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, fromMenu(R.id.action_info, InfoActivity.class)).setup().get();
        assertEquals(info.getString(R.string.rules), ((TextView) info.findViewById(R.id.infoTV)).getText().toString());
        find(info.findViewById(R.id.toolbar), ImageButton.class).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void feedbackIsWrittenToFeedbacks() {
        assertNotNull(fromMenu(R.id.action_feedback, FeedbackActivity.class));
        FeedbackActivity feedback = send("Kartlar çok küçük");
        Map<?, ?> feedbacks = (Map<?, ?>) read("Feedbacks");
        assertEquals(1, feedbacks.size());
        assertEquals("Kartlar çok küçük", ((Map<?, ?>) feedbacks.values().iterator().next()).get("message"));
        assertEquals("Geri bildiriminiz için teşekkürler!", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackSendsNothing() {
        FeedbackActivity feedback = send("   ");
        assertEquals("Lütfen mesajınızı yazınız.", ShadowToast.getTextOfLatestToast());
        assertNull(read("Feedbacks"));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void feedbackWithoutConnectionSendsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send("Kartlar çok küçük");
        assertEquals(context.getString(R.string.checkConnection), ShadowToast.getTextOfLatestToast());
        assertNull(read("Feedbacks"));
    }
}
