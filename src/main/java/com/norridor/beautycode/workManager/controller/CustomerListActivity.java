/*
 * Shows a searchable list of the shop's customers from the server, with a two-pane filter panel,
 * and sends a tapped row either to a service picker or to a details screen, depending on the
 * "TypeFrom" extra. The keyboard search and the filter panel both write the shared fields
 * searchType, searchWord, typeSleep, typeBirth and typeTimes, which requestCustomerListDataApi
 * packs into requestMap. The overridden doInBackground, onSuccess and onFailure handle the request
 * code REQUEST_MEMBER_LIST, and getCustomerListInfo refills listCustomer and switches between the
 * list and the empty view. Keyword search and filter choice each clear the other's fields, so a
 * request carries only one kind of criterion. Results from child screens either patch one row's
 * tags in place or reload the list.
 */
package com.norridor.beautycode.workManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.CommonAdapter.OnMultiClickListener;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.CommonUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.controller.CustomerAddActivity;
import com.norridor.beautycode.homeManager.controller.ServiceChooseActivity;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.beautycode.workManager.model.CustomerFilterModel;
import com.norridor.beautycode.workManager.model.CustomerListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutAdapter;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutScrollView;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*********************
 * 客户列表，也用于服务项目中快捷选择项目
 *
 */
@ContentView(R.layout.activity_customer_list)

public class CustomerListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etCustomerL_words)
    private EditText etCustomerL_words;
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView rv_list;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    //筛选相关的布局
    @ViewInject(R.id.flView_list)
    private FrameLayout flView_list;
    @ViewInject(R.id.ivCustomerL_filter)
    public ImageView ivCustomerL_filter;
    @ViewInject(R.id.rvCustomer_left)
    public RecyclerView rvCustomer_left;
    @ViewInject(R.id.rvCustomer_right)
    public RecyclerView rvCustomer_right;
    @ViewInject(R.id.llCustomerL_filter)
    public LinearLayout llCustomerL_filter;
    @ViewInject(R.id.llCustomerL_bottom)
    public LinearLayout llCustomerL_bottom;

    private CommonAdapter adapterLeft, adapterRight;
    private List<CustomerFilterModel> listFilter = new ArrayList<>();
    /**
     * Holds the type options of the currently selected filter category; it is only cleared and
     * refilled, never reassigned, and the right adapter's convert and click code read items from
     * this field directly.
     */
    private List<CustomerFilterModel.TypeListBean> listRight = new ArrayList<>();
    private CommonAdapter adapterCustomer;
    private List<CustomerListModel.DataBean> listCustomer = new ArrayList<>();

    private InputMethodManager imm;
    private String searchWord = "";

    /**
     * Row position last tapped or edited; onActivityResult uses it to find the row whose tags were
     * changed on the tags screen.
     */
    private int selectedIndex = 0;//选中的位置
    /**
     * Starts at 1 with an empty searchWord, so the first load is a keyword search for "" and the
     * request sends searchType "1" with empty filter fields.
     */
    private int searchType = 1;//搜索类型（1：关键字，2：筛选）
    private String typeSleep = "";//近期到店（查询关键字之一）
    private String typeBirth = "";//生日（查询关键字之一）
    private String typeTimes = "";//到店次数（查询关键字之一）
    /**
     * Read from the "TypeFrom" extra, defaulting to 0; the value 1 makes a row tap open the
     * service chooser instead of customer details.
     */
    private int typeFrom = 0;
    private Intent intent = null;

    @Override
    public void initView(String title) {
        // The title argument is not used; the header text is fixed here.
        super.initView("客户");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        // initListViews must run before any response arrives, because getCustomerListInfo and
        // updateListViews notify adapterCustomer.
        initListViews();
        initViewListener();
        onLoadDataRefresh();

        // initFilterLeftViews also builds adapterRight at its end, so both filter adapters exist
        // before the user can tap a category.
        initFilterLeftViews();
    }

    private void initViewListener() {
        if (commonPreferences.getUserType() > 2) {
            tv_top_right.setText("新增");
            tv_top_right.setVisibility(View.VISIBLE);
        }

        // All four views share this activity's onClick, which picks the action by view id.
        View[] views = new View[]{tv_top_right, ivCustomerL_filter, llCustomerL_filter, llCustomerL_bottom};
        for (View view : views) view.setOnClickListener(this);

        imm = (InputMethodManager) etCustomerL_words.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        etCustomerL_words.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search and is consumed by returning
                // true; other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getSearchWord();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Switches to keyword mode: the three filter fields are cleared so an earlier filter choice
     * does not combine with the new keyword, and empty text searches for "" just like the first
     * load.
     */
    private void getSearchWord() {
        CommonUtils.hideKeyboard(etCustomerL_words);
        llCustomerL_filter.setVisibility(View.GONE);

        searchWord = etCustomerL_words.getText().toString();
        searchType = 1;
        typeSleep = "";
        typeBirth = "";
        typeTimes = "";
        onLoadDataRefresh();
    }

    @Override
    public void onClick(View v) {
        if (MlmmApp.isCanClick()) {

            switch (v.getId()) {
                case R.id.tv_top_right:
                    intent = new Intent(mContext, CustomerAddActivity.class);
                    // The result arrives in onActivityResult; with RESULT_OK, any request code
                    // other than the tags one reloads the list.
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Customer_Add);
                    break;
                case R.id.ivCustomerL_filter:
                    // The filter icon opens the panel; tapping the bottom area closes it without
                    // changing any search criteria.
                    llCustomerL_filter.setVisibility(View.VISIBLE);
                    break;
                case R.id.llCustomerL_bottom:
                    llCustomerL_filter.setVisibility(View.GONE);
                    break;
            }
        }
    }

    //初始化筛选布局左边的View
    private void initFilterLeftViews() {
        // The first category is preselected (selectState 1) and its types fill the right pane, so
        // the panel always opens on the first category.
        listFilter = CommonCode.getCustomerFilterList();
        listFilter.get(0).setSelectState(1);
        List<CustomerFilterModel.TypeListBean> list = listFilter.get(0).getTypeList();
        listRight.addAll(list);

        adapterLeft = new CommonAdapter<CustomerFilterModel>(mContext, R.layout.item_filter_left, listFilter) {
            @Override
            public void convert(BaseViewHolder viewHolder, final int position) {

                final CustomerFilterModel itemBean = listFilter.get(position);

                TextView tvCustomerL_tag = viewHolder.getView(R.id.tvCustomerL_tag);
                tvCustomerL_tag.setText(itemBean.getName());

                // selectState 0 means not selected: the right marker is shown with black text; 1
                // means selected: the marker is hidden and the text uses the default color.
                if (itemBean.getSelectState() == 0) {
                    viewHolder.setVisibility(R.id.tvCustomerL_right, View.VISIBLE);
                    tvCustomerL_tag.setTextColor(getResources().getColor(R.color.text_black));
                } else {
                    viewHolder.setVisibility(R.id.tvCustomerL_right, View.GONE);
                    tvCustomerL_tag.setTextColor(getResources().getColor(R.color.default_color));
                }
                viewHolder.setVisibility(R.id.tvCustomerL_bottom, View.VISIBLE);

                tvCustomerL_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the category that is already selected does nothing; otherwise
                        // one pass sets only the tapped index to 1 and every other to 0, keeping a
                        // single selection, and swaps the right pane to that category's types.
                        if (itemBean.getSelectState() == 0) {
                            for (int i = 0; i < listFilter.size(); i++) {
                                CustomerFilterModel filterBean = listFilter.get(i);
                                if (i == position) {
                                    listRight.clear();

                                    List<CustomerFilterModel.TypeListBean> list = filterBean.getTypeList();
                                    listRight.addAll(list);
                                    adapterRight.notifyDataSetChanged();

                                    filterBean.setSelectState(1);
                                } else {
                                    filterBean.setSelectState(0);
                                }
                            }
                            adapterLeft.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        rvCustomer_left.setLayoutManager(new LinearLayoutManager(mContext));
        rvCustomer_left.setAdapter(adapterLeft);
        adapterLeft.notifyDataSetChanged();

        initFilterRightViews();
    }

    //初始化筛选布局右边的View
    private void initFilterRightViews() {
        // The right pane reuses the left item layout and only sets the tag text on it.
        adapterRight = new CommonAdapter<CustomerFilterModel.TypeListBean>(mContext, R.layout.item_filter_left, listRight) {
            @Override
            public void convert(BaseViewHolder viewHolder, final int position) {
                CustomerFilterModel.TypeListBean itemBean = listRight.get(position);
                viewHolder.setTitleText(R.id.tvCustomerL_tag, itemBean.getTypeName());
            }
        };
        adapterRight.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                CustomerFilterModel.TypeListBean itemBean = listRight.get(position);
                String typeId = itemBean.getTypeID();
                typeSleep = "";
                typeBirth = "";
                typeTimes = "";
                // The category's position decides the request field: 0 fills typeSleep
                // (sleepMonths), 1 fills typeBirth (birthdays), 2 fills typeTimes (arrivalTimes);
                // as only one category has state 1, at most one is set. Example: with the second
                // category selected and a type id "3", the request sends birthdays "3" and the
                // other two as "".
                for (int i = 0; i < listFilter.size(); i++) {
                    CustomerFilterModel filterBean = listFilter.get(i);
                    if (filterBean.getSelectState() == 1) {
                        if (i == 0) {
                            typeSleep = typeId;
                        } else if (i == 1) {
                            typeBirth = typeId;
                        } else if (i == 2) {
                            typeTimes = typeId;
                        }
                    }
                }

                // Switches to filter mode: the keyword and the search box are cleared so the
                // request carries only the chosen filter.
                llCustomerL_filter.setVisibility(View.GONE);
                searchType = 2;
                searchWord = "";
                etCustomerL_words.setText("");
                onLoadDataRefresh();
            }
        });

        rvCustomer_right.setLayoutManager(new LinearLayoutManager(mContext));
        rvCustomer_right.setAdapter(adapterRight);
        adapterRight.notifyDataSetChanged();
    }

    private void initListViews() {

        adapterCustomer = new CommonAdapter<CustomerListModel.DataBean>(mContext, R.layout.item_customer_list, listCustomer) {
            @Override
            public void convert(BaseViewHolder viewHolder, final int position) {

                // Only the first row shows the top header block; both branches set visibility
                // because recycled view holders keep whatever the previous row left.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llCustomerL_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llCustomerL_top, View.GONE);
                }

                final CustomerListModel.DataBean itemBean = listCustomer.get(position);

                viewHolder.setTitleText(R.id.tvCustomerL_name, itemBean.getF_RealName());
                viewHolder.setTitleText(R.id.tvCustomerL_phone, itemBean.getF_Account());
                // Customers with no latest date show the placeholder text for no consumption.
                if (TextUtils.isEmpty(itemBean.getLatestDate())) {
                    viewHolder.setTitleText(R.id.tvCustomerL_date, "暂无消费");
                } else {
                    viewHolder.setTitleText(R.id.tvCustomerL_date, itemBean.getLatestDate());
                }
                viewHolder.setTitleText(R.id.tvCustomerL_balance, itemBean.getYuE());
                viewHolder.setTitleText(R.id.tvCustomerL_convert, itemBean.getLeaveMoney());

                // Both branches are needed for recycled holders, or a row without tags would still
                // show an earlier row's tag area.
                if (TextUtils.isEmpty(itemBean.getTags())) {
                    viewHolder.setVisibility(R.id.llCustomerL_tags, View.GONE);
                } else {
                    viewHolder.setVisibility(R.id.llCustomerL_tags, View.VISIBLE);
                    String tags = itemBean.getTags();
                    // The tags string is split on "∏" into one chip per tag, the same format
                    // onActivityResult writes after editing.
                    String[] divide = tags.split("∏");
                    FlowLayoutScrollView view = viewHolder.getView(R.id.flow_customer_list);
                    view.setAdapter(new FlowLayoutAdapter<String>(Arrays.asList(divide)) {
                        @Override
                        public int getItemLayoutID(int position, String bean) {
                            return R.layout.item_customer_tag;
                        }

                        @Override
                        public void bindDataToView(FlowLayoutAdapter.ViewHolder holder, int position, String bean) {
                            holder.setText(R.id.tvCustomerL_tag, bean);
                        }

                        @Override
                        public void onItemClick(int position, String bean) {
                        }
                    });
                }

                // User type 2 has the edit button hidden; every other type shows it, reset on each
                // bind for recycled holders.
                if (commonPreferences.getUserType() == 2) {
                    viewHolder.setVisibility(R.id.llCustomerL_edit, View.GONE);
                } else {
                    viewHolder.setVisibility(R.id.llCustomerL_edit, View.VISIBLE);
                }

                viewHolder.setOnClickListener(R.id.llCustomerL_edit, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Remembers the row so the tags result can be written back to this
                        // customer without reloading.
                        selectedIndex = position;
                        Intent intent = new Intent(mContext, CustomerTagsActivity.class);
                        intent.putExtra("CustomerId", itemBean.getF_UserId());
                        startActivityForResult(intent, CommonCode.REQUESTCODE_Customer_Tags);
                    }
                });
            }
        };

        adapterCustomer.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // For typeFrom 1 the service chooser is opened with TypeFrom 4; otherwise details
                // open. Either result, when RESULT_OK, reloads the list, since neither uses the
                // tags request code.
                selectedIndex = position;

                CustomerListModel.DataBean itemBean = listCustomer.get(position);
                if (typeFrom == 1) {
                    intent = new Intent(mContext, ServiceChooseActivity.class);
                    intent.putExtra("TypeFrom", 4);
                    intent.putExtra("CustomerId", itemBean.getF_UserId());
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Service);
                } else {
                    intent = new Intent(mContext, CustomerDetailsActivity.class);
                    intent.putExtra("CustomerId", itemBean.getF_UserId());
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Customer_Details);
                }
            }
        });

        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(adapterCustomer);
        adapterCustomer.notifyDataSetChanged();
    }


    /**
     * 获取客户列表
     */
    public void requestCustomerListDataApi() {
        // When the user's own shop id is the empty string, the chosen shop id is used instead.
        String stringShopId = commonPreferences.getShopId();
        if (stringShopId.equals("")) {
            stringShopId = commonPreferences.getShopIdChoose();
        }

        HashMap<String, Object> parameHashMap = new HashMap<>();
        parameHashMap.put("ShopID", stringShopId);
        parameHashMap.put("F_UserId", commonPreferences.getUserId());
        // searchType is sent as a string, and all three filter fields are always sent, empty when
        // not in use.
        parameHashMap.put("searchType", searchType + "");
        parameHashMap.put("searchValue", searchWord);
        parameHashMap.put("sleepMonths", typeSleep);
        parameHashMap.put("birthdays", typeBirth);
        parameHashMap.put("arrivalTimes", typeTimes);

        // requestMap is rebuilt on every call and read by doInBackground, so the post carries the
        // latest criteria under the single key "data" as JSON.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(parameHashMap));
        request(CommonCode.REQUEST_MEMBER_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Only the customer list request code is handled; its parameters are posted to the
        // customer list URL.
        if (requestCode == CommonCode.REQUEST_MEMBER_LIST) {//获取客户列表
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetCustomerListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_MEMBER_LIST) {
            getCustomerListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failure closes the loading dialog and shows the network error toast, whatever the
        // request code.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 获取客户列表信息（数据处理）
     */
    public void getCustomerListInfo(String resultInfo) {
        // The list is emptied and the empty view shown before parsing, so an error reply leaves no
        // stale rows from the previous search.
        listCustomer.clear();
        updateListViews();

        // The loading dialog is dismissed on every parse path, including errors, and in onFailure.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                CustomerListModel model = JsonMananger.jsonToBean(resultInfo, CustomerListModel.class);
                if (model != null) {
                    // Status 1 means success and the returned rows are appended; any other status
                    // shows the server's own message.
                    if (model.getStatus() == 1) {
                        List<CustomerListModel.DataBean> list = model.getData();
                        for (CustomerListModel.DataBean bean : list) listCustomer.add(bean);
                        updateListViews();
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

    //更新列表
    private void updateListViews() {
        // With no rows the empty-state layout replaces the list; otherwise the list is shown.
        if (listCustomer.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            rv_list.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            rv_list.setVisibility(View.GONE);
        }
        adapterCustomer.notifyDataSetChanged();
    }

    /**
     * 显示加载框并刷新数据
     */
    public void onLoadDataRefresh() {
        // The loading dialog opened here is closed in getCustomerListInfo or onFailure.
        dialog.show();
        onLoadData();
    }

    /**
     * Reloads with the current criteria without opening the loading dialog; onActivityResult uses
     * this path.
     */
    public void onLoadData() {
        requestCustomerListDataApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; a tags result updates only the selected row
        // with no network request, and any other request code reloads the whole list.
        if (resultCode == RESULT_OK) {
            if (requestCode == CommonCode.REQUESTCODE_Customer_Tags) {
                ArrayList<String> tagList = data.getStringArrayListExtra("ListTags");
                // Tags are joined with "∏", the separator the row binder splits on.
                // Example: ["A","B"] becomes "A∏B", which splits to "A" and "B".
                String tags = TextUtils.join("∏", tagList);
                listCustomer.get(selectedIndex).setTags(tags);
                adapterCustomer.notifyItemChanged(selectedIndex);
            } else {
                onLoadData();
            }
        }
    }

}
