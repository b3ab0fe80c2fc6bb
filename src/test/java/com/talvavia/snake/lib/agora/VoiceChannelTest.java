package com.talvavia.snake.lib.agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvavia.lib.agora.AgoraManager;
import com.talvavia.snake.testing.Loopers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A voice channel is joined and left through the Agora stand-in; mute is accepted. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChannelTest {

    @Test
    public void joinMuteAndLeave() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AgoraManager.getInstance().joinChannel(context, "room-7"));
        Loopers.await(() -> "room-7".equals(AgoraManager.getState().channelName), 5000);
        assertEquals("room-7", AgoraManager.getState().channelName);

        assertTrue(AgoraManager.getInstance().muteLocalAudio(context, true));

        assertTrue(AgoraManager.getInstance().leaveChannel(context));
        Loopers.await(() -> AgoraManager.getState().channelName == null, 5000);
        assertNull(AgoraManager.getState().channelName);
    }
}
