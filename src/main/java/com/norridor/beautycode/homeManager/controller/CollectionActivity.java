/*
 * Builds a service or goods order for one customer and submits it. initView reads the launch
 * extras, wires the list, click handlers, the amount field and a keyboard-layout listener. The
 * customer comes from a phone passed in or from a search screen, and the items come from a chooser
 * screen. Both return through onActivityResult, which updates member_id and the balance or
 * rebuilds listData and recalculates totals. Typing an amount or toggling balance use recomputes
 * the payable figure. Submit checks customer, items and amount, then posts the order; request
 * codes route through doInBackground to a URL and through onSuccess to the matching parser.
 */
package com.norridor.beautycode.homeManager.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.Arith;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.CommonUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.model.MemberPhoneModel;
import com.norridor.beautycode.homeManager.model.ServiceGoodsListModel;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_collection)
public class CollectionActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tvCollection_name)
    private TextView tvCollection_name;
    @ViewInject(R.id.tvCollection_add)
    private TextView tvCollection_add;
    @ViewInject(R.id.tvCollection_add2)
    private TextView tvCollection_add2;
    @ViewInject(R.id.tvCollection_count)
    private TextView tvCollection_count;
    @ViewInject(R.id.tvCollection_total)
    private TextView tvCollection_total;
    @ViewInject(R.id.tvCollection_balance)
    private TextView tvCollection_balance;
    @ViewInject(R.id.tvCollection_actual)
    private TextView tvCollection_actual;
    @ViewInject(R.id.tvCollection_xiao_fei)
    private TextView tvCollection_xiao_fei;

    @ViewInject(R.id.rv_collection)
    private RecyclerView rv_list;

    @ViewInject(R.id.ivCollection_draw)
    private ImageView ivCollection_draw;
    @ViewInject(R.id.etCollection_need)
    private EditText etCollection_need;
    @ViewInject(R.id.tvCollection_money)
    private TextView tvCollection_money;
    @ViewInject(R.id.tvCollection_remark)
    private TextView tvCollection_remark;
    @ViewInject(R.id.llCollection_draw)
    private LinearLayout llCollection_draw;
    @ViewInject(R.id.sv_collection)
    private NestedScrollView mScrollview;
    @ViewInject(R.id.llCollection_remark)
    private LinearLayout llCollection_remark;
    @ViewInject(R.id.llCollection_total)
    private LinearLayout llCollection_total;
    @ViewInject(R.id.llCollection_space)
    private LinearLayout llCollection_space;
    @ViewInject(R.id.tvCollection_submit)
    private TextView tvCollection_submit;

    /**
     * Built once in initListViews over the listData instance, so code that mutates listData must
     * call notifyDataSetChanged to refresh the rows.
     */
    private CommonAdapter commonAdapter;
    /**
     * Selected items shared by the adapter, the chooser hand-off and the totals; it is cleared and
     * refilled, never replaced, so the adapter keeps the same list.
     */
    private List<ServiceGoodsListModel.DataBean> listData = new ArrayList<>();

    /**
     * Created lazily on the first long-press and reused afterwards.
     */
    private SelfTwoButtonDialog conformDialog;

    /**
     * member_id stays empty until a member lookup succeeds, and submit is refused while it is
     * empty.
     */
    private String member_id = "", member_remark = "";
    /**
     * Item string sent to the server, in the form "id,count|id,count"; getChooseMoney rebuilds it.
     */
    private String goods_id = "";
    private String pay_content = "";
    /**
     * money_choose is the sum of price times count over the chosen items; money_total is the
     * amount typed by the user; money_balance is the member's balance; money_pay is what remains
     * after the optional balance deduction.
     */
    private double money_choose = 0;
    private double money_total = 0;
    private double money_balance = 0;
    private double money_pay = 0;

    /**
     * Overwritten from the launch extras in initView, where a missing extra gives 0; checks
     * compare against 1 or 2, so 0 takes the branches that are not 1.
     */
    private int typeOrder = 1, typeFrom = 1;
    private boolean isBalanceDrawn = false;

    private Intent intent = null;

    @Override
    public void initView(String title) {
        // The title text passed in is ignored and "服务" is always used; the goods case replaces it
        // just below.
        super.initView("服务");
        // Resize mode makes the window shrink when the keyboard opens, which is what the layout
        // listener measures.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        typeOrder = getIntent().getIntExtra("TypeOrder", 0);
        if (typeOrder == 2) {
            tv_top_center.setText("商品");
            tvCollection_xiao_fei.setText("消费商品");
            tvCollection_add.setText("+ 添加商品");
        }
        // When launched with a known customer, the member is looked up at once and the name field
        // stays inert, because its click handler only acts when typeFrom is 1.
        if (typeFrom == 2){
            requestUserInformationApi(getIntent().getStringExtra("CustomerPhone"));
        }
        initListViews();
        initViewListener();

        getKeyboardHeightListener();
    }

    private void initViewListener() {
        View[] mViewList = new View[]{tvCollection_name, tvCollection_add2, tvCollection_add,
                llCollection_draw, llCollection_remark, tvCollection_submit};
        for (View view : mViewList) {
            view.setOnClickListener(this);
        }

        etCollection_need.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // money_total follows the field on every edit, and the payable amount is redrawn
                // from it.
                String priceDecimal = CommonUtils.splitPriceDecimal(editable.toString());
                money_total = Double.parseDouble(priceDecimal);
                setActualMoney();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCollection_add:
                gotoServiceChooseActivity();
                break;
            case R.id.tvCollection_add2:
                gotoServiceChooseActivity();
                break;
            case R.id.tvCollection_name:
                // MlmmApp.isCanClick() gates the screen launches, here and in the other handlers.
                if (MlmmApp.isCanClick() && typeFrom == 1) {
                    intent = new Intent(this, CustomerSearchActivity.class);
                    intent.putExtra("TypeFrom", 1);
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Customer);
                }
                break;

            case R.id.llCollection_draw:
                // Toggles balance use; the checkbox icon is swapped and the payable amount is
                // recomputed, so that the display matches the flag sent as IsYue.
                if (isBalanceDrawn){
                    isBalanceDrawn = false;
                    ivCollection_draw.setImageResource(R.drawable.ic_choose_05);
                } else {
                    isBalanceDrawn = true;
                    ivCollection_draw.setImageResource(R.drawable.ic_choose_06);
                }
                setActualMoney();
                break;
            case R.id.llCollection_remark:
                if (MlmmApp.isCanClick()) {
                    intent = new Intent(this, RemarkActivity.class);
                    intent.putExtra("TypeFrom", 1);
                    intent.putExtra("EditContent", tvCollection_remark.getText().toString());
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Remark);
                }
                break;
            case R.id.tvCollection_submit:
                String needMoney = etCollection_need.getText().toString();
                member_remark = tvCollection_remark.getText().toString();

                // Checks run in order: customer, then items, then typed amount; only the first
                // failure is shown. An item list whose prices sum to zero counts as no items.
                if (TextUtils.isEmpty(member_id)) {
                    ToastUtils.showAnimErrorToast("请选择客户");
                } else if (money_choose == 0) {
                    if (typeOrder == 1) {
                        ToastUtils.showAnimErrorToast("请添加要购买的服务");
                    } else {
                        ToastUtils.showAnimErrorToast("请添加要购买的商品");
                    }
                } else if (needMoney.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入需支付金额");
                } else {
                    requestAddOrderDataApi();
                }
                break;
        }
    }

    private void gotoServiceChooseActivity() {
        if (MlmmApp.isCanClick()) {
            intent = new Intent(this, ServiceChooseActivity.class);
            intent.putExtra("TypeFrom", typeOrder);
            // The current selection is passed in so the chooser can start from it. Its result
            // replaces the list completely.
            intent.putExtra("ChooseBean", (Serializable) listData);
            startActivityForResult(intent, CommonCode.REQUESTCODE_Service);
        }
    }

    /**
     * Payable amount under balance use is the shortfall, floored at zero. Example: total 100 with
     * balance 30 gives 70; total 100 with balance 150 gives 0; with balance unticked it is 100.
     */
    private void setActualMoney(){
        if (isBalanceDrawn){
            if (money_total > money_balance){
                money_pay = money_total - money_balance;
            } else {
                money_pay = 0;
            }
        } else {
            money_pay = money_total;
        }
        tvCollection_actual.setText(CommonUtils.splitPriceDecimal(""+ money_pay));
        tvCollection_money.setText("¥ " + CommonUtils.splitPriceDecimal(""+ money_pay));
    }

    /**
     * 初始化列表
     */
    private void initListViews() {
        // Rows show image, titles, unit price and count; the "（共N次）" times label is set only for
        // service orders (typeOrder 1).
        commonAdapter = new CommonAdapter<ServiceGoodsListModel.DataBean>
                (mContext, R.layout.item_service_sub, listData) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Reads from the activity's listData, which is the same list handed to the
                // adapter.
                ServiceGoodsListModel.DataBean bean = CollectionActivity.this.listData.get(position);
                holder.setImageUrl(R.id.ivServiceS_image, bean.getSmallimg());
                holder.setTitleText(R.id.tvServiceS_title, bean.getMainTitle());
                holder.setTitleText(R.id.tvServiceS_content, bean.getSubTitle());
                holder.setTitleText(R.id.tvServiceS_price, "¥ " + CommonUtils.splitPriceDecimal(bean.getPrice()));
                if (typeOrder == 1) {
                    holder.setTitleText(R.id.tvServiceS_number, "（共" + bean.getTimes() + "次）");
                }
                holder.setTitleText(R.id.tvServiceS_goods, "x " + bean.getBuyNumber());
            }
        };

        // A long press asks to remove that row.
        commonAdapter.setOnLongItemClicklistener(new CommonAdapter.OnItemLongClickListeners() {
            @Override
            public void onLongItemClicklistener(RecyclerView.ViewHolder vHolder, int position) {
                showConformDialog(position);
            }
        });

        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    private void showConformDialog(final int index) {
        String confirmTest = "确定要取消购买该项服务吗？";
        if (typeOrder == 2) {
            confirmTest = "确定要取消购买该商品吗？";
        }
        // Dialog and its cancel button are set up once; the message is fixed at creation, which is
        // correct because typeOrder does not change during the activity's life.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage(confirmTest);
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        }
        // The confirm listener is reset on every show so that it captures the current index rather
        // than the one from the first long-press.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                // Removes the row, then recomputes totals, goods_id, visibility and the adapter
                // refresh.
                listData.remove(index);
                getChooseMoney();
            }
        });
        conformDialog.show();
    }

    /**
     * 结算
     */
    private void getChooseMoney() {
        // Example: items (ID 1, price "10", x2) and (ID 2, price "5", x1) give goodsIds
        // "1,2|2,1|", trimmed to "1,2|2,1", number 3 and money_choose 25.
        int number = 0;
        money_choose = 0;
        String goodsIds = "";
        for (int i = 0; i < listData.size(); i++) {
            ServiceGoodsListModel.DataBean bean = listData.get(i);
            String price = bean.getPrice();
            int buyNumber = bean.getBuyNumber();
            goodsIds = goodsIds + bean.getID() + "," + buyNumber + "|";
            number = number + buyNumber;
            // Arith.mul is used for the price times count product, and each price string must
            // parse as a double.
            money_choose = money_choose + Arith.mul(Double.parseDouble(price), buyNumber);
        }

        // With an empty list goods_id keeps its previous value; submit is still blocked because
        // money_choose is then 0.
        if (goodsIds.length() > 0) {
            goods_id = goodsIds.substring(0, goodsIds.length() - 1);
        }

        if (typeOrder == 1) {
            tvCollection_count.setText("共" + number + "项服务");
        } else {
            tvCollection_count.setText("共" + number + "件商品");
        }
        tvCollection_total.setText("¥ " + CommonUtils.splitPriceDecimal(String.valueOf(money_choose)));

        // Empty list shows only the top add button; a non-empty one shows the list, the total row
        // and the second add button instead.
        if (listData.size() > 0) {
            rv_list.setVisibility(View.VISIBLE);
            llCollection_total.setVisibility(View.VISIBLE);
            tvCollection_add2.setVisibility(View.VISIBLE);
            tvCollection_add.setVisibility(View.GONE);
        } else {
            rv_list.setVisibility(View.GONE);
            llCollection_total.setVisibility(View.GONE);
            tvCollection_add2.setVisibility(View.GONE);
            tvCollection_add.setVisibility(View.VISIBLE);
        }

        commonAdapter.notifyDataSetChanged();
    }

    /**
     * 1、用户信息
     */
    private void requestUserInformationApi(String customerPhone) {
        // Member lookup is by phone within the current shop; the reply is handled by
        // getInformationBeanData.
        HashMap<String, String> params = new HashMap<>();
        params.put("Phone", customerPhone);
        params.put("ShopID", commonPreferences.getShopId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(CommonCode.REQUEST_MEMBER_INFORMATION, true);
    }

    /**
     * 2、添加订单
     */
    private void requestAddOrderDataApi() {//"1,10|2,10"
        // The progress dialog opened here is closed in getStateBeanData or onFailure.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", member_id);
        params.put("OrderCode", CommonUtils.getOrderIdByTime16());
        params.put("orderType", typeOrder + "");
        params.put("memo", member_remark);
        params.put("Goods", goods_id);
        // The amount sent is the typed total, not money_pay; the balance deduction is signalled
        // separately through IsYue.
        params.put("pays", "4," + money_total);
        params.put("operatorID", commonPreferences.getUserId());
        if (isBalanceDrawn){
            params.put("IsYue", "1");
        } else {
            params.put("IsYue", "0");
        }
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(CommonCode.REQUEST_ORDER_Add, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Runs the HTTP post for the request code, using the requestMap built by the matching
        // request method just before request() was called.
        switch (requestCode) {
            case CommonCode.REQUEST_MEMBER_INFORMATION:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestUserInfoByPhoneUrl);
                break;
            case CommonCode.REQUEST_ORDER_Add:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestAddOrderUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_MEMBER_INFORMATION:
                getInformationBeanData(result.toString());
                break;
            case CommonCode.REQUEST_ORDER_Add:
                getStateBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Shared by both requests, so the progress dialog is dismissed even after a member lookup.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 获取用户信息
     */
    public void getInformationBeanData(String resultStr) {
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                MemberPhoneModel infoBean = JsonMananger.jsonToBean(resultStr, MemberPhoneModel.class);
                if (infoBean != null) {
                    // Only the first returned member is used; a non-success status or an empty
                    // list shows the server message instead.
                    if (infoBean.getStatus() == 1 && infoBean.getData().size() > 0) {
                        MemberPhoneModel.DataBean dataBean = infoBean.getData().get(0);
                        tvCollection_name.setText(dataBean.getF_RealName() + " " + dataBean.getF_Account());
                        member_id = dataBean.getF_UserId();
                        // The balance must parse as a double. The payable amount isn't recomputed
                        // here; it takes the new balance on the next edit or toggle.
                        money_balance = Double.parseDouble(dataBean.getYuE());
                        tvCollection_balance.setText(dataBean.getYuE());
                    } else {
                        showOneDialog(infoBean.getMessage());
                    }
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 获取状态
     */
    public void getStateBeanData(String resultStr) {
        // Dismissed first so that every outcome below closes the progress dialog.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                StatusMessage stateBean = JsonMananger.jsonToBean(resultStr, StatusMessage.class);
                if (stateBean != null) {
                    // On success the caller receives RESULT_OK and this screen closes.
                    if (stateBean.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(stateBean.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(stateBean.getMessage());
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
     * 操作返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == CommonCode.REQUESTCODE_Service) {
                // Chooser result replaces the selection entirely, then totals and visibility are
                // recomputed.
                listData.clear();
                List<ServiceGoodsListModel.DataBean> chooseBeans = (List<ServiceGoodsListModel.DataBean>) data.getSerializableExtra("ChooseBean");
                for (ServiceGoodsListModel.DataBean bean : chooseBeans){
                    listData.add(bean);
                }
                getChooseMoney();
            } else if (requestCode == CommonCode.REQUESTCODE_Remark) {
                String remarkName = data.getStringExtra("RemarkName");
                tvCollection_remark.setText(remarkName);
            } else if (requestCode == CommonCode.REQUESTCODE_Customer) {
                // A customer picked in search is loaded the same way as a phone passed at launch.
                String memberPhone = data.getStringExtra("MemberPhone");
                requestUserInformationApi(memberPhone);
            }
        }
    }

    /**
     * 显示键盘
     */
    public static void showSoftInput(Context context, View et_search) {
        // Asks the input method service to show the keyboard for the given view.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(Context context, View et_search) {
        // Hides the keyboard using the window token of the given view.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

    /**
     * 键盘监听
     */
    private boolean isBoardShow;

    private void getKeyboardHeightListener() {
        final View decorView = getWindow().getDecorView();
        // This runs on every layout pass; the spacer's params are set only when the keyboard state
        // changes, since setting them asks for another layout pass.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断window中顶层view的可视化高度
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Visible height is the window frame left above the keyboard; the decor view
                // height is the full window height.
                int display = rect.bottom - rect.top;
                //获取当前界面可视部分的底部距离屏幕顶部的距离
                //通过判断当前可视的高度与总窗体高度之间的大小，来确定是否弹出键盘
                int height = decorView.getHeight();//当前window中上下左右的距离
                // Keyboard counts as open when less than 80% of the height is visible. Example:
                // height 2000 with 1400 visible gives 0.7, which counts as shown.
                boolean isShow = (double) display / height < 0.8;
                int status = 0;
                try {
                    // Status bar height is read through reflection on an internal dimension; any
                    // failure leaves it at 0.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    status = getResources().getDimensionPixelSize(x);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: height 2000, visible 1400 and status bar 60 give a keyboard height of
                // 540.
                int keyboardHeight = height - display - status;
                onSoftKeyBoardVisible(isShow, keyboardHeight);
            }
        });
    }

    private void onSoftKeyBoardVisible(final boolean isKeyboardShow, int keyboardHeight) {
        // Acts only on a change in state, which stops the layout params set below from causing an
        // endless chain of layout passes.
        if (isKeyboardShow == isBoardShow) return;
        if (isKeyboardShow) {
            getResources().getDimensionPixelSize(R.dimen.key_board_margin_collection);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A bottom margin on the spacer, sized from the keyboard height, pushes the content up
            // so the fields stay in view above the keyboard.
            params.setMargins(0, 0, 0, keyboardHeight - 240);
            llCollection_space.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A closed keyboard resets the spacer margin.
            params.setMargins(0, 0, 0, 0);
            llCollection_space.setLayoutParams(params);
        }
        isBoardShow = isKeyboardShow;
    }
}
