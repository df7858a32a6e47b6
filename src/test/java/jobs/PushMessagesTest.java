package jobs;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.telvirio.ui.service.DoKiFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

/** The messaging service logs a push message as JSON and a new token. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    @Test
    public void messageAndNewTokenAreLogged() {
        DoKiFirebaseMessagingService service = Robolectric.buildService(DoKiFirebaseMessagingService.class).create().get();
        Bundle push = new Bundle();
        push.putString("from", "sender1");
        push.putString("title", "Hi");
        service.onMessageReceived(new RemoteMessage(push));
        service.onNewToken("tok123");
        assertEquals(Arrays.asList("onMessageReceived={\"from\":\"sender1\",\"data\":{\"title\":\"Hi\"}}", "onNewToken=tok123"),
                ShadowLog.getLogsForTag("bokesdk").stream().map(l -> l.msg).collect(Collectors.toList()));
    }
}
