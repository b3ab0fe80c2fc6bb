/*
 * Caches parsed particle parameters by plist name in one shared instance, parsing through
 * ParticleParser with the application's resources only on a cache miss. clear empties the cache so
 * later requests parse again.
 */
package com.talvavia.snake.game.source.particle;

import com.talvavia.libgl.e.a.ParticleParams;
import com.talvavia.libgl.e.a.ParticleParser;
import com.talvavia.snake.app.SkApplication;

import java.util.HashMap;

public class ParticleResManager {
    private HashMap<String, ParticleParams> params = new HashMap<>();

    public static ParticleResManager getInstance() {
        return SingleHolder.holder;
    }

    private static class SingleHolder {
        private static final ParticleResManager holder = new ParticleResManager();
    }


    public void clear() {
        params.clear();
    }

    public ParticleParams parseParticle(String plistName) {
        // Uses containsKey rather than a null check, so a null parse result is cached and returned
        // too.
        if (params.containsKey(plistName)) {
            return params.get(plistName);
        } else {
            ParticleParams myparams = ParticleParser.parse(SkApplication.getInstance().getResources(), plistName);
            params.put(plistName, myparams);
            return myparams;
        }
    }
}
