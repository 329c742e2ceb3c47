// Stand-in for the city picker's JDCityPicker (com.lljjcoder.style.cityjd), which no reachable registry serves:
// a dialog at the bottom of the screen that lists provinces, then the chosen province's cities, then the city's
// districts. Tabs above the list show the choices so far; tapping one goes back to that level. The regions come
// from city_data.json in com/lljjcoder, shipped beside this code.
package com.lljjcoder.style.cityjd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class JDCityPicker {
    private Context context;
    private JDCityConfig config = new JDCityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private List<ProvinceBean> provinces;
    private Dialog dialog;
    private final TextView[] tabs = new TextView[3];
    private ArrayAdapter<String> adapter;
    /** The theme's accent colour marks the level being chosen. */
    private int accentColor;
    private ProvinceBean province;
    private CityBean city;
    /** 0 provinces, 1 cities, 2 districts. */
    private int level;

    public void init(Context context) {
        this.context = context;
        try (Reader reader = new InputStreamReader(
                getClass().getResourceAsStream("/com/lljjcoder/city_data.json"), StandardCharsets.UTF_8)) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {}.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        accentColor = accent.data;

        LinearLayout bar = new LinearLayout(context);
        for (int i = 0; i < tabs.length; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setPadding(padding, padding, padding, padding);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabLevel < level) {
                        showLevel(tabLevel);
                    }
                }
            });
            bar.addView(tabs[i]);
        }
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.END);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (300 * density)));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onCancel();
            }
        });
        province = null;
        city = null;
        showLevel(0);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showLevel(int level) {
        this.level = level;
        String[] chosen = {province == null ? null : province.getName(), city == null ? null : city.getName()};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setVisibility(i <= level ? View.VISIBLE : View.GONE);
            tabs[i].setText(i < level ? chosen[i] : "请选择");
            tabs[i].setTextColor(i == level ? accentColor : Color.BLACK);
        }
        List<String> names = new ArrayList<>();
        if (level == 0) {
            for (ProvinceBean p : provinces) {
                names.add(p.getName());
            }
        } else if (level == 1) {
            for (CityBean c : province.getCityList()) {
                names.add(c.getName());
            }
        } else {
            for (DistrictBean d : city.getCityList()) {
                names.add(d.getName());
            }
        }
        adapter.clear();
        adapter.addAll(names);
    }

    private void pick(int position) {
        if (level == 0) {
            province = provinces.get(position);
            showLevel(1);
        } else if (level == 1) {
            city = province.getCityList().get(position);
            if (config.getShowType() == JDCityConfig.ShowType.PRO_CITY) {
                select(null);
            } else {
                showLevel(2);
            }
        } else {
            select(city.getCityList().get(position));
        }
    }

    private void select(DistrictBean district) {
        dialog.dismiss();
        listener.onSelected(province, city, district);
    }
}
