/*
 * Opens a web page chosen by the "Tittle" intent extra, which also becomes the screen title.
 */
package com.norridor.beautycode.homeManager.controller;

import com.norridor.beautycode.BaseViewManager.BaseWebContentActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_web_content)
public class WebContentActivity extends BaseWebContentActivity {

    private String webUrl = "";

    @Override
    public void initView(String tittle) {
        String titleName = getIntent().getStringExtra("Tittle");
        super.initView(titleName);
        // An exact match on the agreement title loads the agreement page, and any title containing
        // the privacy-policy text loads that page; any other title leaves webUrl empty.
        if (titleName.equals("用户协议")) {
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.mlmmxieyiUrl;
        } else if (titleName.contains("隐私政策")) {
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.mlmmYinSi;
        }
        showWebViews(webUrl);
    }

}
