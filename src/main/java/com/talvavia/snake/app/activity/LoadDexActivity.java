/*
 * Shows a loading screen while MultiDex is installed on a worker thread. Meanwhile a main-thread
 * handler cycles the text through one to three dots every 500 ms until onStop. After installing,
 * it records the SHA1-Digest the APK manifest lists for classes2.dex in multi-process preferences.
 * It then finishes, waits 1.5 s and exits the process.
 */
package com.talvavia.snake.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.TextView;

import com.talvavia.snake.R;

import java.io.IOException;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class LoadDexActivity extends Activity {
    private TextView tipText;
    private Handler handler = new Handler();
    /**
     * Cleared in onStop. The runnable already queued still fires once, but it does not queue
     * another.
     */
    private boolean running = true;
    private int dotCount = 0;

    private void installDexAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultiDex.install(getApplication());
                Log.i("LoadDexActivity", "----->SkApplication LoadDexActivity install MultiDex");
                saveDexSha1();
                // Finishing with a fade happens before the 1.5 s sleep, so the transition can play
                // before System.exit ends the process.
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                Log.i("999", "------->LoadDexActivity success");
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                System.exit(0);
            }
        }).start();

        scheduleDotAnimation();
    }

    private void scheduleDotAnimation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotCount++;
                // The count is incremented before the switch, so the first tick (count 1) shows
                // two dots. Count 2 shows three, count 3 shows one, and the cycle repeats.
                switch (dotCount % 3) {
                    case 0:
                        tipText.setText("加载中.");
                        break;
                    case 1:
                        tipText.setText("加载中..");
                        break;
                    case 2:
                        tipText.setText("加载中...");
                        break;
                }
                if (running) {
                    scheduleDotAnimation();
                }
            }
        }, 500L);
    }


    /**
     * Left empty so the back key cannot leave the screen while dex installation runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        setContentView(R.layout.activity_load_dex);
        tipText = (TextView) findViewById(R.id.load_dex_tip_tx);
        Log.i("LoadDexActivity", "----->SkApplication LoadDexActivity onCreate");
        installDexAsync();
    }

    @Override
    protected void onStop() {
        super.onStop();
        running=false;
    }

    public void saveDexSha1() {
        Log.i("SkApplication", "-----> SkApplicationReal initDexSuccess");
        // Multi-process mode lets another process of the app read the stored digest.
        getSharedPreferences("initdex", Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("key_dex_sha1", readDexSha1(this))
                .apply();
    }

    private String readDexSha1(Context context){
        String apkPath = context.getApplicationInfo().sourceDir;
        String sha1="";

        JarFile jarFile = null;
        try{
            jarFile = new JarFile(apkPath);
            Manifest manifest = jarFile.getManifest();
            Map<String, Attributes> map = manifest.getEntries();
            // A missing entry makes attributes null. The resulting exception is caught below, and
            // the initial value is returned.
            Attributes attributes = map.get("classes2.dex");
            sha1 = attributes.getValue("SHA1-Digest");
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sha1;
    }


}
