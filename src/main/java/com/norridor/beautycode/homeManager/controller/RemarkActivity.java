/*
 * Edit screen for a remark: it pre-fills the text field from the "EditContent" extra, and the
 * top-right button returns the entered text under "RemarkName" with RESULT_OK and closes the
 * screen.
 */
package com.norridor.beautycode.homeManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.CommonAdapter.OnMultiClickListener;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_remark)
public class RemarkActivity extends BaseActivity {

    @ViewInject(R.id.etRemark_name)
    private EditText etRemark_name;

    private int typeFrom = 1;

    @Override
    public void initView(String title) {
        super.initView("备注");

        etRemark_name.setText(getIntent().getStringExtra("EditContent"));
        // Puts the cursor after the pre-filled text.
        etRemark_name.setSelection(etRemark_name.getText().toString().length());

        tv_top_right.setText("确定");
        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String remarkName = etRemark_name.getText().toString();
                // An empty field is ignored, so the screen stays open and no result is set.
                if (remarkName.length()>0){
                    Intent intent = new Intent();
                    intent.putExtra("RemarkName",remarkName);
                    setResult(RESULT_OK, intent);
                    RemarkActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        CommonUtils.hideKeyboard(etRemark_name);
    }
}
