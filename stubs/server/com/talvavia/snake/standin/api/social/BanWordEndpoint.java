package com.talvavia.snake.standin.api.social;

import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;

/**
 * Stand-in part (the game's HTTP API server): config/get_ban_word_info (ban_word_version), the
 * banned-word list in the format module/network/api/BanWordHandler reads; the list and its version
 * are SocialState's.
 */
public class BanWordEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        return Reply.ok(SocialState.of(state).banWordInfo());
    }
}
