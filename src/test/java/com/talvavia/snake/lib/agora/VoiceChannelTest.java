/*
 * Runs the champion voice channel from start to finish against the local API server. After login,
 * it resets the account's bag and the cached race data, then creates a squad and waits for the
 * squad id the server returns. It then joins, checks that the Agora state names the channel after
 * that id, and leaves. Joining and leaving both complete asynchronously, so each step polls its
 * condition before asserting.
 */
package com.talvavia.snake.lib.agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvavia.lib.agora.AgoraManager;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.module.network.api.ChampionHttpApi;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.online.main.ChampionVoiceManager;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.store.StoreState;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A champions-race squad's voice channel (ChampionVoiceManager, as a race game joins it) is
 * joined through the Agora stand-in under the squad the server stand-in gave, muted, and left.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceChannelTest {

    @Test
    public void theSquadsChannelIsJoinedAndLeft() throws Exception {
        ApiServer server = ApiStandIn.pointApp();
        HomeTestSupport.loadConfigAndLogin();
        StoreState.of(server.getState()).resetBag(LoginUserStore.getUid());
        // The race info cached for an earlier account goes, as on an account switch.
        ChampionRaceManager.getInstance().reset();
        // Holds the squad id set by the success callback. Zero means no answer yet, so a zero id
        // from the server would look unanswered and the wait below would time out.
        AtomicInteger squad = new AtomicInteger();
        ChampionHttpApi.updateSquadLogo("logo_1", "语音战队", new BaseHandler.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer id, String msg) {
                squad.set(id);
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        Loopers.await(() -> squad.get() != 0, 10000);

        ChampionVoiceManager voice = ChampionVoiceManager.getInstance();
        voice.joinChampionChannel();
        Loopers.await(voice::isInChampionChannel, 10000);
        // The expected channel name is "champion_" followed by the squad id, so squad 42 gives
        // "champion_42".
        assertEquals("champion_" + squad.get(), AgoraManager.getState().channelName);
        // Turning the speaker on must report success while the channel is joined.
        assertTrue(voice.setSpeakerEnabled(true));

        voice.leaveChannel();
        // Leaving is also asynchronous, so the test waits up to 5 s for the channel name to become
        // null.
        Loopers.await(() -> AgoraManager.getState().channelName == null, 5000);
        assertNull(AgoraManager.getState().channelName);
    }
}
