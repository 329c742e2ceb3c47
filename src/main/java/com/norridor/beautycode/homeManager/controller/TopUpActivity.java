/*
 * Runs a member card top-up screen: a member is found by phone, an amount and optional gift are
 * entered, and the top-up is posted to the server. The phone comes from the launching intent when
 * TypeFrom is 2, or from the customer search screen; either way requestUserInformationApi fills
 * member_id and the balance. Every server call sets the shared requestMap and calls request(code),
 * after which doInBackground picks the URL and onSuccess or onFailure handles the reply for that
 * code. Text typed in etTopUp_pay keeps money_total current, the payment dialog sets pay_type, and
 * submit checks member_id and money_total before posting. A global layout listener pushes the form
 * up by the keyboard height while the keyboard shows.
 */
package com.norridor.beautycode.homeManager.controller;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.CommonUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.model.MemberPhoneModel;
import com.norridor.beautycode.homeManager.model.TopUpModel;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_top_up)
public class TopUpActivity extends BaseActivity implements View.OnClickListener, DialogPayment.OnItemClickListener {

    @ViewInject(R.id.etTopUp_pay)
    private EditText etTopUp_pay;
    @ViewInject(R.id.ivTopUp_head)
    private ImageView ivTopUp_head;
    @ViewInject(R.id.tvTopUp_name)
    private TextView tvTopUp_name;
    @ViewInject(R.id.tvTopUp_balance)
    private TextView tvTopUp_balance;
    @ViewInject(R.id.rv_top_up)
    private RecyclerView rv_list;
    @ViewInject(R.id.etTopUp_give)
    private EditText etTopUp_give;
    @ViewInject(R.id.llTopUp_payment)
    private LinearLayout llTopUp_payment;
    @ViewInject(R.id.tvTopUp_payment)
    private TextView tvTopUp_payment;
    /**
     * Hidden in initViewListener, so the balance input row is not shown.
     */
    @ViewInject(R.id.llPaymentE_yue)
    private LinearLayout llPaymentE_yue;
    /**
     * The four payment edits go into moneyEdit in this order, and getTotalEditMoney uses each
     * index plus one as the method id.
     */
    @ViewInject(R.id.etPaymentE_yue)
    private EditText etPaymentE_yue;
    @ViewInject(R.id.etPaymentE_wei_xin)
    private EditText etPaymentE_wei_xin;
    @ViewInject(R.id.etPaymentE_zhfb)
    private EditText etPaymentE_zhfb;
    @ViewInject(R.id.etPaymentE_yin_lian)
    private EditText etPaymentE_yin_lian;
    @ViewInject(R.id.llTopUp_remark)
    private LinearLayout llTopUp_remark;
    @ViewInject(R.id.tvTopUp_remark)
    private TextView tvTopUp_remark;
    @ViewInject(R.id.tvTopUp_money)
    private TextView tvTopUp_money;
    @ViewInject(R.id.tvTopUp_submit)
    private TextView tvTopUp_submit;
    /**
     * Its bottom margin is changed by onSoftKeyBoardVisible so the form can rise above the
     * keyboard.
     */
    @ViewInject(R.id.llTopUp_space)
    private LinearLayout llTopUp_space;
    @ViewInject(R.id.llTopUp_name)
    private LinearLayout llTopUp_name;

    private CommonAdapter commonAdapter;

    private DialogPayment dialogPayment;
    /**
     * Cards are appended by getListBeanData; this class never clears the list.
     */
    private List<TopUpModel.DataBean> list = new ArrayList<>();
    /**
     * Starts at 0, so the first card is highlighted and supplies money_choose and top_id when it
     * is bound.
     */
    private int selectedIndex = 0;

    private String member_phone = "";
    /**
     * Stays empty until a member lookup succeeds, and submit refuses to run while it is empty.
     */
    private String member_id = "";
    private String member_remark = "";
    private String top_id = "";
    private String pay_content = "";
    /**
     * Sent in the pays entry as it stands until the payment dialog reports a choice.
     */
    private String pay_type = "4";

    private double money_choose = 0;    //选中的充值金额
    private double money_balance = 0;   //会员卡可用余额
    /**
     * Kept in step with etTopUp_pay by its text watcher; a value of 0 blocks submit.
     */
    private double money_total = 0;     //实付金额
    private double money_give = 0;      //赠送金额

    /**
     * 2 means the launching intent carries the customer phone.
     */
    private int typeFrom = 1;           //来源类型

    private Intent intent = null;

    /**
     * The title argument is not used; the screen title is always the one passed to super here.
     */
    @Override
    public void initView(String title) {
        super.initView("充值");
        typeFrom = getIntent().getIntExtra("TypeFrom", 1);

        initViewListener();
        // With TypeFrom 2 the member is looked up at once; with any other value it is picked
        // through a tap on the name.
        if (typeFrom == 2) {
            member_phone = getIntent().getStringExtra("CustomerPhone");
            requestUserInformationApi();
        }
        getKeyboardHeightListener();
    }

    private void initViewListener() {
        // Choices made in this dialog come back through onButtonClick.
        dialogPayment = new DialogPayment(this, 1);
        dialogPayment.setOnItemClickListener(this);

        llPaymentE_yue.setVisibility(View.GONE);
        // getTotalEditMoney reads this array, so it must be filled here before that method runs.
        moneyEdit = new EditText[]{etPaymentE_yue, etPaymentE_wei_xin, etPaymentE_zhfb, etPaymentE_yin_lian};
        // All four views route their taps to onClick.
        View[] typeChoose = new View[]{tvTopUp_name, llTopUp_payment, llTopUp_remark, tvTopUp_submit};
        for (int j = 0; j < typeChoose.length; j++) {
            typeChoose[j].setOnClickListener(this);
        }

        etTopUp_pay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The normalized text is both parsed into money_total and shown, so the displayed
                // total always matches what submit sends.
                String money = CommonUtils.splitPriceDecimal(s.toString());
                money_total = Double.parseDouble(money);
                tvTopUp_money.setText("¥ " + money);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTopUp_remark:
                // Only the two screen launches are gated by MlmmApp.isCanClick(); the payment
                // dialog and submit are not.
                if (MlmmApp.isCanClick()) {
                    intent = new Intent(this, RemarkActivity.class);
                    intent.putExtra("TypeFrom", 2);
                    // The current remark is passed so the remark screen opens with it.
                    intent.putExtra("EditContent", tvTopUp_remark.getText().toString());
                    // The edited remark comes back in onActivityResult under this request code.
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Remark);
                }
                break;
            case R.id.tvTopUp_name:
                if (MlmmApp.isCanClick()) {
                    intent = new Intent(this, CustomerSearchActivity.class);
                    intent.putExtra("TypeFrom", 1);
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Customer);
                }
                break;
            case R.id.llTopUp_payment:
                dialogPayment.getPaymentDialogShow();
                break;
            case R.id.tvTopUp_submit:
                // Unlike the paid amount, the gift is read only at submit time.
                String giveString = CommonUtils.splitPriceDecimal(etTopUp_give.getText().toString());
                money_give = Double.parseDouble(giveString);
                member_remark = tvTopUp_remark.getText().toString();
                // The customer check comes first, so with no customer and no amount only the
                // customer toast appears.
                if (TextUtils.isEmpty(member_id)) {
                    ToastUtils.showAnimErrorToast("请选择客户");
                } else if (money_total == 0) {
                    ToastUtils.showAnimErrorToast("请输入充值金额");
                } else {
                    requestTopUpAddDataApi();
                }
                break;
        }
    }

    @Override
    public void onButtonClick(int type, String itemName) {
        tvTopUp_payment.setText(itemName);
        // The dialog's index 0 to 4 maps to method ids 1 to 5, as in getTotalEditMoney.
        pay_type = (type + 1) + "";
    }


    /**
     * Builds a three-column grid of top-up cards from list. Binding the selected row also sets
     * money_choose and top_id, so those two fields change only when that row is bound or rebound.
     */
    private void initListViews() {
        commonAdapter = new CommonAdapter<TopUpModel.DataBean>(mContext, R.layout.item_top_up, list) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                TopUpModel.DataBean model = list.get(position);
                holder.setTitleText(R.id.tvTopUp_price1, CommonUtils.splitPriceDecimal(model.getSJ_money()) + "元");
                holder.setTitleText(R.id.tvTopUp_price2, "赠送" + CommonUtils.splitPriceDecimal(model.getZS_money()) + "元");

                LinearLayout llTop_price1 = holder.getView(R.id.llTopUp_price1);
                TextView tvTop_price1 = holder.getView(R.id.tvTopUp_price1);
                TextView tvTop_price2 = holder.getView(R.id.tvTopUp_price2);
                TextView tvTop_price3 = holder.getView(R.id.tvTopUp_price3);
                TextView tvTop_price4 = holder.getView(R.id.tvTopUp_price4);

                if (position == selectedIndex) {
                    llTop_price1.setBackgroundResource(R.drawable.rounded_default_10);
                    tvTop_price1.setTextColor(getResources().getColor(R.color.white));
                    tvTop_price2.setTextColor(getResources().getColor(R.color.white));
                    tvTop_price3.setTextColor(getResources().getColor(R.color.white));
                    tvTop_price4.setTextColor(getResources().getColor(R.color.white));

                    // A selected card with SJ_money "100" sets money_choose to 100.0.
                    money_choose = Double.parseDouble(model.getSJ_money());
                    top_id = model.getID();
                } else {
                    llTop_price1.setBackgroundResource(R.drawable.rounded_gray_10);
                    tvTop_price1.setTextColor(getResources().getColor(R.color.default_color));
                    tvTop_price2.setTextColor(getResources().getColor(R.color.default_color));
                    tvTop_price3.setTextColor(getResources().getColor(R.color.dark_gray));
                    tvTop_price4.setTextColor(getResources().getColor(R.color.dark_gray));
                }

                llTop_price1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already selected card does nothing; otherwise the whole list
                        // is rebound so the old and new cards swap styles.
                        if (selectedIndex != position) {
                            selectedIndex = position;
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };

        GridLayoutManager gridManager = new GridLayoutManager(mContext, 3);
        gridManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_list.setLayoutManager(gridManager);
        rv_list.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * The phone and shop id are wrapped as JSON under "data" in requestMap, which doInBackground
     * posts; no progress dialog is shown for this call.
     */
    private void requestUserInformationApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Phone", member_phone);
        map.put("ShopID", commonPreferences.getShopId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_MEMBER_INFORMATION, true);
    }

    private void requestTopUpListDataApi() {
        dialog.show();
        // This request sends an empty parameter map.
        requestMap = new HashMap<>();
        request(CommonCode.REQUEST_TOPUP_LIST, true);
    }

    private void requestTopUpAddDataApi() {
        // Dismissed by getStateBeanData or onFailure.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", member_id);
        // A fresh order code is made on every submit.
        map.put("OrderCode", CommonUtils.getOrderIdByTime16());
        map.put("memo", member_remark);
        map.put("settingID", "0");
        // The pays entry is the method picked in the payment dialog (4 until one is picked) with
        // the whole amount.
        map.put("pays", pay_type + "," + money_total);
        map.put("operatorID", commonPreferences.getUserId());
        // Double concatenation gives text such as "200.0", so a 200 top-up paid with method 2
        // sends SJ_money "200.0" and pays "2,200.0".
        map.put("SJ_money", money_total + "");
        map.put("ZS_money", money_give + "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_TOPUP_MONEY, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Member lookup, top-up cards and submit; onSuccess uses the same mapping.
        switch (requestCode) {
            case CommonCode.REQUEST_MEMBER_INFORMATION:
                // Each case posts the shared requestMap built by the matching request method.
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestUserInfoByPhoneUrl);
                break;
            case CommonCode.REQUEST_TOPUP_LIST:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestTopUpBaseListUrl);
                break;
            case CommonCode.REQUEST_TOPUP_MONEY:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestTopUpMoneyUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        switch (requestCode) {
            case CommonCode.REQUEST_MEMBER_INFORMATION:
                getInformationBeanData(resultObj.toString());
                break;
            case CommonCode.REQUEST_TOPUP_LIST:
                getListBeanData(resultObj.toString());
                break;
            case CommonCode.REQUEST_TOPUP_MONEY:
                getStateBeanData(resultObj.toString());
                break;
        }
    }

    /**
     * Every failure gets one network-error toast, and the progress dialog opened for the top-up
     * list and the submit is dismissed here.
     */
    @Override
    public void onFailure(int requestCode, int state, Object resultObj) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Uses the first member of a status 1 reply with at least one entry: it shows the real name
     * and account joined by a space, stores the user id and parses the balance. Any other status
     * shows the server message in a dialog, while an empty reply or a null model changes nothing.
     */
    public void getInformationBeanData(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                MemberPhoneModel model = JsonMananger.jsonToBean(resultInfo, MemberPhoneModel.class);
                if (model != null) {
                    if (model.getStatus() == 1 && model.getData().size() > 0) {
                        MemberPhoneModel.DataBean dataBean = model.getData().get(0);
                        String memberName = dataBean.getF_RealName() + " " + dataBean.getF_Account();
                        tvTopUp_name.setText(memberName);
                        member_id = dataBean.getF_UserId();
                        money_balance = Double.parseDouble(dataBean.getYuE());
                        tvTopUp_balance.setText(dataBean.getYuE());
                    } else {
                        showOneDialog(model.getMessage());
                    }
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Dismissing first closes the progress dialog on every path; a status 1 reply appends its
     * cards and refreshes the grid.
     */
    public void getListBeanData(String resultInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                TopUpModel model = JsonMananger.jsonToBean(resultInfo, TopUpModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        for (TopUpModel.DataBean mod : model.getData()) {
                            list.add(mod);
                        }

                        commonAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showAnimErrorToast(model.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * On status 1 the caller gets RESULT_OK, the member is looked up again to refresh the balance,
     * and the amount fields are cleared for the next top-up.
     */
    public void getStateBeanData(String resultInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage mod = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (mod != null) {
                    if (mod.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(mod.getMessage());
                        setResult(RESULT_OK);
                        requestUserInformationApi();
                        // Clearing this field fires its text watcher, which recomputes money_total
                        // and rewrites the total text.
                        etTopUp_pay.setText("");
                        etTopUp_give.setText("");
                        // Runs after the watcher, so this text is what stays on screen.
                        tvTopUp_money.setText("¥ 0");
                    } else {
                        ToastUtils.showAnimErrorToast(mod.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; a cancelled screen leaves every field as it was.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == CommonCode.REQUESTCODE_Remark) {
                    // The remark screen returns the edited remark and the customer search returns a
                    // member phone, which starts a new lookup.
                    member_remark = data.getStringExtra("RemarkName");
                    tvTopUp_remark.setText(member_remark);
                } else if (requestCode == CommonCode.REQUESTCODE_Customer) {
                    // member_id keeps the previous member until the new lookup succeeds.
                    member_phone = data.getStringExtra("MemberPhone");
                    requestUserInformationApi();
                }
                break;
        }
    }


    /***
     * 软件盘高度
     */
    private boolean isBoardShow = false;
    private EditText[] moneyEdit;

    /**
     * Measures, on every global layout pass, how much of the window is visible.
     */
    private void getKeyboardHeightListener() {
        final View decorView = getWindow().getDecorView();  //解析视图
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom - rect.top;        //计算可视区高度
                int height = decorView.getHeight();
                // Example: a 2000 px decor view with 1200 px visible gives 0.6, below 0.8, so the
                // keyboard counts as shown.
                boolean visible = (double) displayHeight / height < 0.8;    //设置软件盘展开
                int statusBarHeight = 0;    //获取状态栏高度
                try {
                    // Reads the status bar height through reflection on an internal resource
                    // class; if this throws, statusBarHeight stays 0 and the reported height
                    // includes the status bar.
                    Class<?> localClass = Class.forName("com.android.internal.R$dimen");
                    Object o = localClass.newInstance();
                    String idText = localClass.getField("status_bar_height").get(o).toString();
                    int resourceId = Integer.parseInt(idText);
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With the numbers above and a 60 px status bar, the keyboard height passed on is
                // 2000 - 1200 - 60 = 740.
                onSoftKeyBoardVisible(visible, height - displayHeight - statusBarHeight);
            }
        });
    }

    /**
     * 输入框显示软键盘的影响(超过屏幕1/5认为显示)
     **/
    private void onSoftKeyBoardVisible(boolean visible, int height) {
        if (visible == isBoardShow) return;
        if (visible) {
            getResources().getDimensionPixelSize(R.dimen.key_board_margin_collection);
            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 740 px keyboard gives a bottom margin of 500 px.
            linearParam.setMargins(0, 0, 0, height - 240);
            llTopUp_space.setLayoutParams(linearParam);
        } else {
            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParam.setMargins(0, 0, 0, 0);
            llTopUp_space.setLayoutParams(linearParam);
        }
        isBoardShow = visible;
    }

    /**
     * 获取输入的总金额
     */
    private void getTotalEditMoney() {
        // Sums the four payment edits into money_total and builds pay_content as id,amount pairs
        // joined by "|": 50 in the second edit and 30 in the fourth give 80 and "2,50|4,30".
        money_total = 0;
        String contentID = "";
        for (int i = 0; i < moneyEdit.length; i++) {
            String editMoney = moneyEdit[i].getText().toString();
            if (!TextUtils.isEmpty(editMoney)) {
                money_total += Double.parseDouble(editMoney);
                contentID += (i + 1) + "," + editMoney + "|";
            }
        }
        // Drops the trailing "|"; when every edit is empty, pay_content keeps its previous value.
        if (contentID.length() > 0) {
            pay_content = contentID.substring(0, contentID.length() - 1);
        }
        tvTopUp_money.setText("¥ " + CommonUtils.splitPriceDecimal(String.valueOf(money_total)));
    }
}
