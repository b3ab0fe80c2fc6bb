/*
 * A debug panel that shows LocationHelper's address and coordinates along with its province and
 * city, and lets the user enter a latitude and longitude to reverse-geocode. The apply action
 * parses both fields, calls LocationUtil.reverseGeocode, then re-reads LocationHelper once 500 ms
 * later through refreshTips. refreshTips also re-attaches the apply listener each time it runs.
 */
package com.talvavia.snake.lib.uncertain_class.config.debugInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.user.edit.LocationUtil;
import com.talvavia.location.LocationHelper;

public class LocationView extends LinearLayout {
    private Context context;

    private EditText longitudeEdit, latitudeEdit;
    private Button applyButton;
    private TextView tipsText;

    public LocationView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.debug_location_view, this);

        //region 绑定视图
        longitudeEdit = (EditText) this.findViewById(R.id.location_exit2);
        latitudeEdit = (EditText) this.findViewById(R.id.location_exit1);
        applyButton = (Button) this.findViewById(R.id.location_bt);
        tipsText = (TextView) this.findViewById(R.id.location_tips);
        //endregion

        refreshTips();

        // Making the panel clickable lets it consume touches, so they do not pass to views beneath
        // it.
        this.setClickable(true);
    }


    /**
     * @brief 刷新tips
     */
    private void refreshTips() {

        //region 显示当前的经纬度
        double longitude = LocationHelper.getInstance().longitude;
        double latitude = LocationHelper.getInstance().latitude;
        String address = LocationHelper.getInstance().address;

        // Printed as (longitude, latitude), the reverse of the order read from the inputs below.
        String location = " (" + longitude + ", " + latitude + ")";
        String tips = "当前位置：" + address + location +
                "\r\n设置位置：" + LocationHelper.getInstance().getProvince() + " " +
                LocationHelper.getInstance().getCity();
        tipsText.setText(tips);
        //endregion


        //设置经纬度
        applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // input1 holds latitude and input2 holds longitude, both trimmed before the
                // emptiness check.
                String input1 = latitudeEdit.getText().toString().trim();
                String input2 = longitudeEdit.getText().toString().trim();

                //检查
                if (TextUtils.isEmpty(input1) || TextUtils.isEmpty(input2)) {
                    ToastUtil.show("经纬度不能为空");
                    return;
                }

                try{

                    // Double.valueOf throws NumberFormatException on non-numeric text, which the
                    // catch below turns into a toast. No range check is made, so for example 200
                    // is passed on as it stands.
                    final double latitude = Double.valueOf(input1);
                    final double longitude = Double.valueOf(input2);

                    //解析成地址
                    LocationUtil.reverseGeocode(latitude, longitude);

                    //延时后刷新
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A single refresh 500 ms after the request. It also replaces the
                            // current apply listener with a new one.
                            refreshTips();
                        }
                    }, 500);

                }catch (Exception e){
                    ToastUtil.show("经纬度只能为数字");
                }
            }

        });
    }

}
