package com.talvavia.snake.cocos;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Cocos runtime's game activity (com.talvavia.snake.cocos.CocosAppActivity), which
 * runs a downloaded mini game from the folder given in the "path" extra. There is no Cocos runtime
 * here: the activity opens and closes at once, cancelled, so the caller's result handling runs.
 */
public class CocosAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
