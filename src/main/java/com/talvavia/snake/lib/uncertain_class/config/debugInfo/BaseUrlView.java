/*
 * A debug panel that shows the active API base URL and whether the build is a test environment,
 * with one button per preset URL, a free-text URL field and a clear-data action. Every URL choice,
 * preset or typed, goes through switchBaseUrl. It saves the URL and an environment flag to
 * preferences, clears the store config, and after one second schedules a relaunch of StartActivity
 * and exits the process. initView binds the views before addUrlButtons and refreshUi run, because
 * both of them use the bound fields.
 */
package com.talvavia.snake.lib.uncertain_class.config.debugInfo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.helper.media.BuildEnv;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.StoreConfig;

import java.io.IOException;

/**
 * @brief DEBUG包专用， 显示base url + 设置界面
 */
public class BaseUrlView extends LinearLayout{
    /**
     * Each row is {label, url}. The button shows both parts, and only index 1 reaches
     * switchBaseUrl. Each URL ends with "/", the same form that typed input is normalized to.
     */
    public static final String[][] presetUrls = {
            {"线上", "http://api.example/"},
            {"测试", "http://dev.example:8020/"},
            {"测试", "http://dev.example:8099/"},
            {"定向", "http://203.0.113.1:8091/"},
            {"独立测试", "http://203.0.113.2:8099/"},
    };

    private TextView currentUrlText;
    TextView otherUrlButton;
    TextView urlEditText;
    //Preset urls button container
    LinearLayout urlContainer;
    private TextView clearDataText;

    /**
     * Kept from the constructor and used both for inflation and by the delayed restart in
     * switchBaseUrl.
     */
    Context context;
    public BaseUrlView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BaseUrlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * @brief 重启应用
     */
    public static void restartApp(Context context){
        // Wraps a StartActivity launch in a PendingIntent and asks AlarmManager to fire it 500 ms
        // from now in wall-clock time. The caller is expected to end the process afterwards so the
        // alarm starts a new one. NEW_TASK lets the launch work from a non-Activity context.
        Intent intent = new Intent(context, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent restartIntent = PendingIntent.getActivity(context,
                0, intent, 0);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC,
                System.currentTimeMillis() + 500, restartIntent);
    }

    /**
     * @brief 清除APP的数据
     */
    public static Process clearAppData(String packageName) {
        // Starts "pm clear <package>" through execCommand and returns the Process, or null if exec
        // threw. The Process is not waited on, so the SUCCESS log only means the command was
        // launched.
        String command = "pm clear " + packageName;
        Process process = execCommand(command);
        if(process == null){
            Log.e("ssssss", "Clear app data " +
                    "packageName:"+ packageName +", FAILED !");
        }else{
            Log.e("ssssss", "Clear app data " +
                    "packageName:"+ packageName +", SUCCESS !");
        }
        return process;
    }


    private void initView(){
        // Inflate the layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below can find them.
        inflater.inflate(R.layout.debug_base_url_view, this);

        //bind view
        currentUrlText = (TextView)this.findViewById(R.id.other_cur_url_tx);
        otherUrlButton = (TextView)this.findViewById(R.id.other_url_bt);
        urlEditText = (TextView)this.findViewById(R.id.other_url_edit);
        urlContainer = (LinearLayout) this.findViewById(R.id.debug_url_container_layout);
        clearDataText = (TextView) this.findViewById(R.id.clear_app_data_tv);


        //add preset url buttons
        addUrlButtons();

        //fill view and set click listeners
        refreshUi();
    }

    /**
     * 调用此方法可以模拟执行shell命令行，比如清除app数据
     */
    public static Process execCommand(String command) {
        // Runtime.exec splits the command string on whitespace. An IOException is logged and
        // leaves process null, and both paths log the result and return it.
        Process process = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            process = runtime.exec(command);
        } catch (IOException e) {
            Log.e("ssssss", "exec Runtime commond:" +
                            command + ", IOException" + e);
            e.printStackTrace();

        }
        Log.e("ssssss", "exec Runtime commond:" +
                        command + ", Process:" + process);
        return process;
    }



    /**
     * @brief 添加预制url地址的按钮
     */
    private void addUrlButtons(){

        // Builds one button per preset, labelled for example "label : url". urlPair is final so
        // the anonymous listener can capture the matching URL.
        for(int i = 0; i < BaseUrlView.presetUrls.length; ++i){
            final String[] urlPair = BaseUrlView.presetUrls[i];

            //add a button to container
            Button button = new Button(getContext());
            button.setTextColor(Color.BLACK);
            button.setBackgroundResource(R.drawable.shape_ff5758_corner4);
            button.setMinHeight(DensityUtil.dpToPx(35));
            button.setMinWidth(DensityUtil.dpToPx(200));
            button.setText(String.format("%s : %s", urlPair[0], urlPair[1]));
            button.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    switchBaseUrl(urlPair[1]);
                }
            });
            // Added with wrap_content, so the 35 dp minimum height and 200 dp minimum width set
            // above act as the floor.
            urlContainer.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
        }
    }

    /**
     * @brief 刷新界面
     */
    public void refreshUi(){

        //显示当前的url
        String urlInfo = "当前地址: " + ApiUrls.baseUrl +
                "  是否测试环境：" + BuildEnv.isTestEnv();
        // Reads ApiUrls.baseUrl and BuildEnv.isTestEnv at call time, so calling this again shows
        // current values. Setting the listeners again replaces them rather than stacking them.
        currentUrlText.setText(urlInfo);
        otherUrlButton.setOnClickListener(clickListener);
        clearDataText.setOnClickListener(clickListener);

    }

    /**
     * @brief 点击监听
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //自定义url
            if(v == otherUrlButton){
                String input = urlEditText.getText().toString();

                // Empty input shows a toast and switches nothing.
                if(TextUtils.isEmpty(input)){
                    ToastUtil.show("url为空");
                    return;
                }

                //不合法的输入, 补全 `http://` 提前和 `/`结尾
                if(!input.startsWith("http://") && !input.startsWith("https://")){
                    input = "http://" + input;
                }

                if(!input.endsWith("/")){
                    input += "/";
                }

                switchBaseUrl(input);
            }
            else if(v == clearDataText){
                // Uses a fixed package name rather than one taken from the context.
                BaseUrlView.clearAppData("com.talvavia.snake.tencent");

            }
        }
    };

    /**
     * @brief 切换 baseUrl
     */
    void switchBaseUrl(String url){
        //保存url，并且延时退出应用
        SnakePrefs.getInstance().setString("base_url", url);

        // This is exact string equality, so only that exact string marks production. Any other
        // URL, including a variant without the trailing slash, sets the debug flag.
        final boolean isDebugEnv = !url.equals("http://api.example/");
        // 切换 环境 标记
        SnakePrefs.getInstance().setBoolean("is_debug_env", isDebugEnv);
        StoreConfig.getInstance().clearConfig();

        ToastUtil.show("应用将在1秒后退出并自动重启");
        // The preferences are written and the config is cleared before this point, so the
        // relaunched process sees them. After 1000 ms the 500 ms alarm is set and then the process
        // exits, so the relaunch comes about 1.5 s after the click. restartApp must run before
        // System.exit, or nothing is left to relaunch the app.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUrlView.restartApp(context);
                System.exit(0);
            }
        }, 1000);
    }
    
}
