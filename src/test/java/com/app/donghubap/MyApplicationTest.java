package com.app.donghubap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

/**
 * MyApplication.onCreate (run by Robolectric before each test) subscribes to both FCM topics with the
 * real client; Google's servers cannot be reached here, so each subscription ends in the app's failure log.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void appStartSubscribesToTopicsAndLogsTheFailure() {
        assertEquals("1:123456789012:android:0123456789abcdef", FirebaseApp.getInstance().getOptions().getApplicationId());
        TestSupport.waitUntil(() -> ShadowLog.getLogsForTag("FCM").size() >= 2);
        String logs = ShadowLog.getLogsForTag("FCM").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
        assertTrue(logs, logs.contains("Failed to subscribe to topic globalTes")
                && logs.contains("Failed to subscribe to topic chatroom_global"));
    }
}
