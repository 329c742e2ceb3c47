/*
 * Form for creating a customer or, when started with TypeFrom 2, for completing an existing
 * customer's details. In add mode, typing an 11-character phone number triggers a lookup; only a
 * lookup status of -1 stores that phone in member_phone, and submit rejects any phone that differs
 * from it. Source, consultant and therapist are picked in child screens whose results return
 * through onActivityResult; choosing a consultant clears the therapist, and the therapist screen
 * needs a consultant id. The birthday comes from a date picker and the address from a
 * province/city/district picker. Submit validates the form and posts every field in one request,
 * and status 1 returns RESULT_OK and closes the screen.
 */
package com.norridor.beautycode.homeManager.controller;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.DatePickerUtil.CustomDatePicker;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.model.MemberPhoneModel;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.beautycode.workManager.model.CustomerDetailsModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.TextUtils.KeyBoardUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_customer_add)
public class CustomerAddActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.sv_customer_add)
    private ScrollView sv_customer_add;

    @ViewInject(R.id.tvCustomer_phone)
    private TextView tvCustomer_phone;
    @ViewInject(R.id.etCustomer_phone)
    private EditText etCustomer_phone;
    @ViewInject(R.id.etCustomer_name)
    private EditText etCustomer_name;
    @ViewInject(R.id.etCustomer_mark)
    private EditText etCustomer_mark;
    @ViewInject(R.id.tvCustomer_source)
    private TextView tvCustomer_source;
    @ViewInject(R.id.tvCustomer_consultant)
    private TextView tvCustomer_consultant;
    @ViewInject(R.id.tvCustomer_therapist)
    private TextView tvCustomer_therapist;

    @ViewInject(R.id.ivCustomer_nan)
    private ImageView ivCustomer_nan;
    @ViewInject(R.id.ivCustomer_nv)
    private ImageView ivCustomer_nv;
    @ViewInject(R.id.llCustomer_nan)
    private LinearLayout llCustomer_nan;
    @ViewInject(R.id.llCustomer_nv)
    private LinearLayout llCustomer_nv;

    @ViewInject(R.id.tvCustomer_birthday)
    private TextView tvCustomer_birthday;
    @ViewInject(R.id.etCustomer_weixin)
    private EditText etCustomer_weixin;
    @ViewInject(R.id.tvCustomer_address)
    private TextView tvCustomer_address;
    @ViewInject(R.id.etCustomer_address)
    private EditText etCustomer_address;
    @ViewInject(R.id.etCustomer_remarks)
    private EditText etCustomer_remarks;
    @ViewInject(R.id.tvCustomer_submit)
    private TextView tvCustomer_submit;

    private CustomDatePicker customDatePicker;
    private JDCityPicker cityPicker;

    /**
     * These three fields are passed to KeyBoardUtils.doScrollEvent on every layout pass of the
     * scroll view.
     */
    private EditText[] ets;
    /**
     * Order matters: updateGenderViewsState ticks the image at index type, so ivCustomer_nv pairs
     * with type 0 and ivCustomer_nan with type 1, matching the llCustomer_nv and llCustomer_nan
     * clicks.
     */
    private ImageView[] genderImageViews;
    /**
     * Province, city and district names, filled from the customer bean or the city picker and sent
     * as sheng, shi and qu.
     */
    private String nameP = "";
    private String nameC = "";
    private String nameA = "";
    /**
     * Current time as "yyyy-MM-dd HH:mm". It serves as the date picker's upper bound and also as
     * the position the picker opens at.
     */
    private String timeNow;

    private CustomerDetailsModel.DataBean customerBean;
    private String adviser_id = "";
    private String beautician_id = "";
    /**
     * Stays "" in add mode; in edit mode it comes from the customer bean and is sent as custId.
     */
    private String member_id = "";
    /**
     * In add mode this holds the phone that a lookup returned with status -1, and submit requires
     * the typed phone to equal it. In edit mode it is overwritten at submit by whatever is typed.
     */
    private String member_phone = "";
    private String member_name = "";
    private String member_birthday;

    /**
     * 0 or 1, sent as F_Gender; it starts at 0 until a gender is tapped or loaded.
     */
    private int typeGender = 0;
    /**
     * 2 selects edit mode; the value defaults to 1 when the extra is absent.
     */
    private int typeFrom = 1;
    /**
     * Last phone text the watcher acted on, so the same value does not trigger a second lookup; in
     * edit mode it is preset to the loaded phone.
     */
    private String textChanged = "";
    /**
     * The same one-element array is passed on every layout pass, so any value stored in it
     * persists between passes.
     */
    private int[] lastLocation = {0};

    @Override
    public void initView(String title) {
        super.initView("添加客户");

        typeFrom = getIntent().getIntExtra("TypeFrom", 1);
        // Must run before getCustomerInformation, because it builds genderImageViews, which
        // updateGenderViewsState indexes when the loaded gender is applied.
        initViewListener();

        if (typeFrom == 2) {
            tv_top_center.setText("完善客户信息");
            tvCustomer_phone.setText("联系电话");

            // Edit mode expects a serialized CustomerDetailsModel.DataBean under "CustomerBean";
            // getCustomerInformation reads it without any check.
            customerBean = (CustomerDetailsModel.DataBean) getIntent().getSerializableExtra("CustomerBean");
            getCustomerInformation();
        }

        initDatePicker();
        initAddressPicker();
    }

    //获取客户信息
    private void getCustomerInformation() {
        member_id = customerBean.getF_UserId();
        member_phone = customerBean.getF_Mobile();
        textChanged = member_phone;
        etCustomer_phone.setText(member_phone);
        etCustomer_name.setText(customerBean.getCustName());
        etCustomer_mark.setText(customerBean.getF_NickName());

        tvCustomer_source.setText(customerBean.getCustLaiYuan());
        tvCustomer_consultant.setText(customerBean.getAdviser_name());
        adviser_id = customerBean.getAdviser_id();
        tvCustomer_therapist.setText(customerBean.getBeautician_name());
        beautician_id = customerBean.getBeautician_id();

        // Only the string "1" selects gender 1; any other value selects 0.
        if (customerBean.getF_Gender().equals("1")) {
            updateGenderViewsState(1);
        } else {
            updateGenderViewsState(0);
        }
        tvCustomer_birthday.setText(customerBean.getF_Birthday());
        etCustomer_weixin.setText(customerBean.getF_WeChat());

        nameP = customerBean.getSheng();
        nameC = customerBean.getShi();
        nameA = customerBean.getQu();
        // The three names are joined without separators, the same way the city picker callback
        // shows them.
        tvCustomer_address.setText(nameP + nameC + nameA);

        etCustomer_address.setText(customerBean.getAddrDetail());
        etCustomer_remarks.setText(customerBean.getF_Description());
    }

    private void initViewListener() {
        ets = new EditText[]{etCustomer_weixin, etCustomer_address, etCustomer_remarks};
        genderImageViews = new ImageView[]{ivCustomer_nv, ivCustomer_nan};
        View[] viewNames = {tvCustomer_source, tvCustomer_consultant, tvCustomer_therapist, tvCustomer_birthday, tvCustomer_address, llCustomer_nan, llCustomer_nv, tvCustomer_submit};
        for (View view : viewNames) {
            view.setOnClickListener(this);
        }

        // The phone lookup exists only when adding; in edit mode the phone field is free text with
        // no watcher.
        if (typeFrom == 1) {
            etCustomer_phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    String phoneNum = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String phoneNum = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String phoneNum = s.toString();
                    // afterTextChanged fires on every edit, and comparing with textChanged skips
                    // repeats. A lookup is sent only when the text is exactly 11 characters long,
                    // for example right after the eleventh digit is typed.
                    if (!phoneNum.equals(textChanged)) {
                        textChanged = phoneNum;

                        if (phoneNum.length() == 11) {
                            requestUserInformationApi(phoneNum);
                        }
                    }
                }
            });
        }

        sv_customer_add.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every global layout of the view tree and passes the scroll view, the
                // shared lastLocation array and the three lower fields to KeyBoardUtils.
                KeyBoardUtils.doScrollEvent(sv_customer_add, lastLocation, ets);
            }
        });
    }

    @Override
    public void onClick(View v) {
        String phoneNum;

        switch (v.getId()) {
            case R.id.tvCustomer_source:
                // When isCanClick returns false, the tap does nothing.
                if (MlmmApp.isCanClick()) {
                    Intent intent1 = new Intent(this, CustomerSourceActivity.class);
                    intent1.putExtra("CustomerName", tvCustomer_source.getText().toString());
                    startActivityForResult(intent1, CommonCode.REQUESTCODE_Customer_Source);
                }
                break;
            case R.id.tvCustomer_consultant:
                // In edit mode, users of type 5 or 4 cannot change the consultant, so the tap is
                // ignored.
                if (typeFrom == 2 && (commonPreferences.getUserType() == 5 || commonPreferences.getUserType() == 4)) {
                    break;
                }
                if (MlmmApp.isCanClick()) {
                    Intent intent2 = new Intent(this, ConsultantActivity.class);
                    // Passes the current adviser_id so ConsultantActivity can tick it; in add mode
                    // this is "" until a consultant is chosen.
                    intent2.putExtra("ConsultantId", adviser_id);
                    startActivityForResult(intent2, CommonCode.REQUESTCODE_Consultant);
                }
                break;
            case R.id.tvCustomer_therapist:
                if (MlmmApp.isCanClick()) {
                    // The therapist screen is given the consultant id, so a consultant has to be
                    // chosen first.
                    if (adviser_id.equals("")) {
                        ToastUtils.showAnimErrorToast("请选择营销顾问");
                        return;
                    }
                    Intent intent3 = new Intent(this, TherapistActivity.class);
                    intent3.putExtra("ConsultantId", adviser_id);
                    intent3.putExtra("TherapistId", beautician_id);
                    startActivityForResult(intent3, CommonCode.REQUESTCODE_Therapist);
                }
                break;
            case R.id.tvCustomer_birthday:
                customDatePicker.setTittle("请选择出生日期");
                // The picker opens at the current time, which is also the latest date it allows.
                customDatePicker.show(timeNow);
                break;
            case R.id.tvCustomer_address:
                cityPicker.showCityPicker();
                break;
            case R.id.llCustomer_nan:
                updateGenderViewsState(1);
                break;
            case R.id.llCustomer_nv:
                updateGenderViewsState(0);
                break;
            case R.id.tvCustomer_submit:
                // Validation runs in this order: phone, name, consultant, therapist, birthday. The
                // first failure shows a toast and returns without sending anything.
                phoneNum = etCustomer_phone.getText().toString();
                member_name = etCustomer_name.getText().toString();
                member_birthday = tvCustomer_birthday.getText().toString();

                if (typeFrom == 1) {
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtils.showAnimErrorToast("请输入手机号");
                        return;
                    } else if (!phoneNum.equals(member_phone)) {
                        ToastUtils.showAnimErrorToast("输入手机号不正确");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtils.showAnimErrorToast("请输入联系电话");
                        return;
                    } else {
                        // Edit mode accepts whatever phone is typed, with no lookup and no length
                        // check.
                        member_phone = phoneNum;
                    }
                }

                if (member_name.equals("")) {
                    ToastUtils.showAnimErrorToast("请输入姓名");
                    return;
                }
                if (adviser_id.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择营销顾问");
                    return;
                }
                if (beautician_id.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择美疗师");
                    return;
                }
                // member_birthday is the displayed text, either the loaded value or the date part
                // set by the picker.
                if (member_birthday.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择生日");
                    return;
                }

                requestEditInformationApi();
                break;
        }
    }

    /**
     * Ticks the image at index type and unticks the others, then records type. For example, type 1
     * gives genderImageViews[1], which is ivCustomer_nan, the ic_choose_04 image.
     */
    private void updateGenderViewsState(int type) {
        for (int i = 0; i < genderImageViews.length; i++) {
            ImageView genderImageView = genderImageViews[i];
            if (i == type) {
                genderImageView.setImageResource(R.drawable.ic_choose_04);
            } else {
                genderImageView.setImageResource(R.drawable.ic_choose_03);
            }
        }
        typeGender = type;
    }

    private void initDatePicker() {
        // A fixed locale keeps the formatted text independent of the device locale.
        timeNow = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker hands back date and time, for example "1990-05-12 00:00". Splitting
                // on the space keeps only "1990-05-12".
                tvCustomer_birthday.setText(time.split(" ")[0]);
            }
        }, "1920-01-01 00:00", timeNow);
        // Hour and minute are hidden, so only the date part of the result is meaningful.
        customDatePicker.showHourMinuteTime(false);
        customDatePicker.setIsLoop(true);
    }

    public void initAddressPicker() {
        cityPicker = new JDCityPicker();

        JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();
        // PRO_CITY_DIS selects the three-level picker, so onSelected receives a province, a city
        // and a district.
        jdCityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);
        cityPicker.init(this);
        cityPicker.setConfig(jdCityConfig);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                nameP = province.getName();
                nameC = city.getName();
                nameA = district.getName();
                tvCustomer_address.setText(nameP + nameC + nameA);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 网络请求
     */
    private void requestUserInformationApi(String phoneNum) {

        Map<String, String> map = new HashMap<>();
        // The phone and the shop id are sent; getInformationBeanData reads the response status to
        // decide whether this number can be added.
        map.put("Phone", phoneNum);
        map.put("ShopID", commonPreferences.getShopId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // This request is routed to the phone lookup. It shows no dialog, so no dismiss is needed
        // in its handler.
        request(CommonCode.REQUEST_MEMBER_INFORMATION, true);
    }

    private void requestEditInformationApi() {
        dialog.show();

        Map<String, String> map = new HashMap<>();
        // F_UserId is the logged-in user from preferences, while custId identifies the customer:
        // "" when adding, the bean's id when editing.
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("custId", member_id);
        map.put("F_Account", member_phone);
        map.put("F_RealName", member_name);
        map.put("F_NickName", etCustomer_mark.getText().toString());

        map.put("custLaiYuan", tvCustomer_source.getText().toString());
        map.put("adviser_id", adviser_id);
        map.put("beautician_id", beautician_id);

        // typeGender is sent as the text "0" or "1".
        map.put("F_Gender", "" + typeGender);
        map.put("F_Birthday", member_birthday);
        map.put("F_WeChat", etCustomer_weixin.getText().toString());

        map.put("sheng", nameP);
        map.put("shi", nameC);
        map.put("qu", nameA);
        map.put("addrDetail", etCustomer_address.getText().toString());
        map.put("F_Description", etCustomer_remarks.getText().toString());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // The same request code and URL serve both adding and editing; custId is what differs
        // between the two.
        request(CommonCode.REQUEST_MEMBER_ADD, true);
    }

    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        // Each request code selects its URL; requestMap holds whatever the most recent request
        // method built.
        switch (requestCode) {
            case CommonCode.REQUEST_MEMBER_ADD:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestEditInfoUrl);
                break;
            case CommonCode.REQUEST_MEMBER_INFORMATION:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestUserInfoByPhoneUrl);
                break;
        }
    }

    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case CommonCode.REQUEST_MEMBER_ADD:
                editInformationBeanData(result.toString());
                break;
            case CommonCode.REQUEST_MEMBER_INFORMATION:
                getInformationBeanData(result.toString());
                break;
        }
    }

    public void onFailure(int requestCode, int state, Object result) {
        // Failures of both requests end here with the same dismiss and network error toast.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getInformationBeanData(String resultInfo) {

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                MemberPhoneModel memberBean = JsonMananger.jsonToBean(resultInfo, MemberPhoneModel.class);
                if (memberBean != null) {
                    // Status 1 means the phone already belongs to a customer. Status -1 is the
                    // only case that accepts the typed phone for submit, and any other status
                    // shows the server's message. An empty result or a null bean is passed over
                    // without a toast.
                    if (memberBean.getStatus() == 1) {
                        ToastUtils.showAnimErrorToast("该客户已被添加");
                    } else if (memberBean.getStatus() == -1) {
                        // Reads the field's current text rather than the phone that was looked up;
                        // submit compares the typed phone against this value.
                        member_phone = etCustomer_phone.getText().toString();
                    } else {
                        ToastUtils.showAnimErrorToast(memberBean.getMessage());
                    }
                }
            }
        } catch (HttpException e1) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void editInformationBeanData(String resultInfo) {
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (statusMessage != null) {
                    // On status 1 the caller receives RESULT_OK with no data intent.
                    if (statusMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e1) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are applied; the extras read below are the keys each child screen
        // puts in its result intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == CommonCode.REQUESTCODE_Customer_Source) {
                String name = data.getStringExtra("CustomerName");
                tvCustomer_source.setText(name);
            } else if (requestCode == CommonCode.REQUESTCODE_Consultant) {
                adviser_id = data.getStringExtra("ConsultantId");
                String name = data.getStringExtra("ConsultantName");
                tvCustomer_consultant.setText(name);

                // Because the therapist screen is opened with the consultant id, a new consultant
                // clears both the therapist id and its label, and submit then requires a new
                // therapist.
                beautician_id = "";
                tvCustomer_therapist.setText("");
            } else if (requestCode == CommonCode.REQUESTCODE_Therapist) {
                // These three request codes match the startActivityForResult codes in onClick.
                // A cancelled pick changes nothing.
                beautician_id = data.getStringExtra("TherapistId");
                String name = data.getStringExtra("TherapistName");
                tvCustomer_therapist.setText(name);
            }
        }
    }
}
