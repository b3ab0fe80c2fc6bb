/*
 * Holds a picked province and city, and opens a dialog with two NumberPicker wheels to choose
 * them. show reads the asset list on each call, builds the province wheel, and fills the city
 * wheel from the selected province through setCities. Turning the province wheel refills the city
 * wheel. Pressing the positive button creates a WheelCity from both wheels and hands it to the
 * callback.
 */
package com.talvavia.snake.lib.wheelview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A province/city picked on two wheels. show() opens the picker at the given province and city;
 * confirming reports the pick. The list is the asset wheelview/province_city.txt, one province a
 * line: "province:city,city,...".
 */
public class WheelCity {
    private static final String ASSET = "wheelview/province_city.txt";

    /**
     * Called only when the positive button is pressed; closing the dialog in any other way reports
     * nothing.
     */
    public interface CityPickCallback {
        void onCityPicked(WheelCity city);
    }

    private final String province;
    private final String city;

    public WheelCity(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /**
     * The list is parsed before any view is built; if the asset cannot be read, the method returns
     * without opening a dialog.
     */
    public static void show(Context context, String province, String city, final CityPickCallback callback) {
        final List<String> provinces = new ArrayList<>();
        final List<String[]> cities = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                int colon = line.indexOf(':');
                // Lines without a colon, or with nothing before it, are skipped. For example,
                // "A:x,y" adds province "A" with cities ["x", "y"].
                if (colon > 0) {
                    provinces.add(line.substring(0, colon));
                    // Index i of cities belongs to index i of provinces; "A:" yields a single
                    // empty city name.
                    cities.add(line.substring(colon + 1).split(","));
                }
            }
        } catch (IOException e) {
            return;
        }

        final NumberPicker provinceWheel = new NumberPicker(context);
        final NumberPicker cityWheel = new NumberPicker(context);
        // Blocks focus to the wheel's text field, so values cannot be typed in, only scrolled.
        provinceWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cityWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        provinceWheel.setDisplayedValues(provinces.toArray(new String[0]));
        provinceWheel.setMinValue(0);
        provinceWheel.setMaxValue(provinces.size() - 1);
        // An unknown or null province gives -1, which is raised to 0, the first province.
        provinceWheel.setValue(Math.max(0, provinces.indexOf(province)));
        setCities(cityWheel, cities.get(provinceWheel.getValue()), city);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Null matches no city, so each change of province starts at its first city.
                setCities(cityWheel, cities.get(newVal), null);
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Both wheels get a zero width and weight 1, so they split the width equally.
        layout.addView(provinceWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(cityWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int p = provinceWheel.getValue();
                        // cityWheel's value indexes the current province's array; setCities keeps
                        // its maximum at that array's last index.
                        callback.onCityPicked(new WheelCity(provinces.get(p), cities.get(p)[cityWheel.getValue()]));
                    }
                })
                .show();
    }

    /** Shows the cities of a province, at the given city when it is one of them. */
    private static void setCities(NumberPicker cityWheel, String[] names, String city) {
        // The displayed values are cleared first, so a shorter list fits the old max value.
        cityWheel.setDisplayedValues(null);
        // The minimum and maximum are set before the new names, while no names are shown.
        cityWheel.setMinValue(0);
        cityWheel.setMaxValue(names.length - 1);
        cityWheel.setDisplayedValues(names);
        int index = 0;
        // Index 0 is kept when no name matches; if a name appears twice, the last match wins.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(city)) {
                index = i;
            }
        }
        cityWheel.setValue(index);
    }
}
