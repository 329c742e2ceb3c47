/*
 * Lets the user search customers by name or phone and keeps a history of past search words. A
 * search starts from the keyboard's search action, the search button or a tapped history entry. It
 * hides the keyboard, swaps the history panel for the result panel, posts the word to the customer
 * list endpoint and records the word in the stored history. The history is kept in preferences as
 * one string joined by searchChart, oldest first, and is loaded into listHistory newest first.
 * Tapping a result either opens the customer's details or hands the customer back to the caller.
 * Each row's edit control opens the tags screen, whose result updates that row in place.
 */
package com.norridor.beautycode.homeManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.workManager.controller.CustomerDetailsActivity;
import com.norridor.beautycode.workManager.controller.CustomerTagsActivity;
import com.norridor.beautycode.workManager.model.CustomerListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutAdapter;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutScrollView;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout holds two panels that swap: llSearch_history with the history flow, and flView_list,
 * which shows either the result list or the empty background.
 */
@ContentView(R.layout.activity_customer_search)
public class CustomerSearchActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llSearch_left)
    public LinearLayout llSearch_left;
    @ViewInject(R.id.llSearch_history)
    public LinearLayout llSearch_history;
    @ViewInject(R.id.llSearch_cancel)
    public LinearLayout llSearch_cancel;
    @ViewInject(R.id.flow_history)
    public FlowLayoutScrollView flow_history;
    @ViewInject(R.id.etSearch_words)
    private EditText etSearch_words;
    @ViewInject(R.id.tvSearch_search)
    public TextView tvSearch_search;
    @ViewInject(R.id.ivSearch_cancel)
    public ImageView ivSearch_cancel;
    @ViewInject(R.id.flView_list)
    private FrameLayout flView_list;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView rv_list;

    /**
     * Result rows; the adapter is built over this same list object, so the list is only cleared
     * and refilled, never reassigned.
     */
    private List<CustomerListModel.DataBean> listCustomer = new ArrayList<>();
    private CommonAdapter adapterCustomer;
    private InputMethodManager imm;

    /**
     * Read from the TypeFrom extra, 0 when absent: 0 makes a row tap open details, 1 returns the
     * customer as the activity result, and any other value makes row taps do nothing.
     */
    private int typeFrom = 0;
    /**
     * Row last tapped or edited; onActivityResult uses it to update that row's tags.
     */
    private int selectedIndex = 0;
    /**
     * Word of the current search, read by requestSearchListDataApi and saved to history; a refresh
     * after returning from another screen searches it again.
     */
    private String searchWord = "";
    // Separator between the entries of the saved search history
    private String searchChart = ",,,";
    /**
     * Newest entry first; the flow adapter holds this exact list, so it is cleared and refilled in
     * place.
     */
    private List<String> listHistory = new ArrayList<>();
    private FlowLayoutAdapter<String> flowLayoutAdapter;

    @Override
    public void initView(String title) {
        super.initView("");

        // Empty-state text, shown both when there is no history and when a search returns no rows.
        tvEmpty_bg.setText("暂无搜索记录");

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        // Order matters: the history adapter must exist before showSearchHistoryView notifies it,
        // and showSoftInputFromWindow sets imm, which hideKeyBoard reads later.
        initSearchListView();
        initHistoryListViews();
        showSearchHistoryView();
        showSoftInputFromWindow(etSearch_words);
        initViewListener();
    }

    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Kept in a field because hideKeyBoard uses it; it stays null until this method has run.
        imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void initViewListener() {
        View[] views = {llSearch_left, ivSearch_cancel, tvSearch_search, llSearch_cancel};
        for (View view : views) {
            view.setOnClickListener(this);
        }
        // The keyboard's search action takes the same path as the search button; returning true
        // consumes it, and any other action keeps default handling.
        etSearch_words.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getSearchWord();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearch_left:
                finish();
                break;
            case R.id.tvSearch_search:
                getSearchWord();
                break;
            // Clearing the field brings the history panel back without reloading it or touching
            // the results.
            case R.id.ivSearch_cancel:
                etSearch_words.setText("");
                flView_list.setVisibility(View.GONE);
                llSearch_history.setVisibility(View.VISIBLE);
                break;
            case R.id.llSearch_cancel:
                // Erases the stored history by saving an empty string, empties the in-memory list,
                // then shows the empty panel.
                commonPreferences.saveHistorySearchTextInfo("");
                listHistory.clear();
                showNoHistoryList();
                break;
            default:
                break;
        }
    }

    private void getSearchWord() {
        searchWord = etSearch_words.getText().toString();
        // An empty field only shows a toast; text made only of spaces is still searched.
        if (searchWord.equals("")) {
            ToastUtils.showAnimErrorToast("请输入姓名或手机号");
        } else {
            startToSearchData();
        }
    }

    /**
     * The keyboard is hidden and the result panel shown before the request starts; the history is
     * saved right after it starts.
     */
    private void startToSearchData() {
        hideKeyBoard();
        llSearch_history.setVisibility(View.GONE);
        flView_list.setVisibility(View.VISIBLE);
        onLoadDataRefresh();
        saveSearchHistoryText();
    }

    /**
     * Moves searchWord to the newest end of the stored history. Matching entries are dropped from
     * listHistory, the rest are rebuilt oldest first and the word is appended. For example, stored
     * "a,,,b" (listHistory [b, a]) and a search for "a" give listHistory [b] and text "b". That is
     * saved as "b,,,a" and reloaded as [a, b].
     */
    private void saveSearchHistoryText() {
        if (listHistory.size() == 0) {
            commonPreferences.saveHistorySearchTextInfo(searchWord);
        } else {
            for (int i = 0; i < listHistory.size(); i++) {
                if (listHistory.get(i).equals(searchWord)) {
                    listHistory.remove(i);
                }
            }
            String historyText = getSearchHistoryText();
            if (historyText.equals("")) {
                commonPreferences.saveHistorySearchTextInfo(searchWord);
            } else {
                historyText += searchChart + searchWord;
                commonPreferences.saveHistorySearchTextInfo(historyText);
            }
        }
        // Reloads from preferences so the shown order always matches what was stored.
        getHistorySearchList();
        flowLayoutAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the storage string from listHistory. It reverses the list to oldest first, joins with
     * a trailing separator, reverses back so the shown order is left unchanged, and cuts off the
     * last separator. For example, [c, b] becomes "b,,,c,,," and then "b,,,c"; an empty list gives
     * "".
     */
    private String getSearchHistoryText() {
        String historyText = "";
        if (listHistory.size() == 0) {
            return historyText;
        }
        Collections.reverse(listHistory);
        for (String text : listHistory) {
            historyText += text + searchChart;
        }
        Collections.reverse(listHistory);
        int index = historyText.lastIndexOf(searchChart);
        return historyText.substring(0, index);
    }

    /**
     * Picks the starting panel: the history flow when anything is stored, otherwise the empty
     * background.
     */
    private void showSearchHistoryView() {
        getHistorySearchList();
        if (listHistory.size() > 0) {
            flowLayoutAdapter.notifyDataSetChanged();
            llSearch_history.setVisibility(View.VISIBLE);
            flView_list.setVisibility(View.GONE);
        } else {
            showNoHistoryList();
        }
    }

    /**
     * Uses the result panel's empty background as the no-history view, with the list itself
     * hidden.
     */
    private void showNoHistoryList() {
        llSearch_history.setVisibility(View.GONE);
        flView_list.setVisibility(View.VISIBLE);
        llEmpty_bg.setVisibility(View.VISIBLE);
        rv_list.setVisibility(View.GONE);
    }

    /**
     * Refills listHistory in place, newest first: stored "a,,,b,,,c" splits to [a, b, c] and
     * reverses to [c, b, a]. An empty stored string leaves the list empty and switches to the
     * empty panel.
     */
    private void getHistorySearchList() {
        if (listHistory.size() > 0) {
            listHistory.clear();
        }
        String list = commonPreferences.getHistorySearchTextInfo();
        if (list.equals("") || list == null) {
            showNoHistoryList();
        } else {
            String[] lists = list.split(searchChart);
            Collections.addAll(listHistory, lists);
            Collections.reverse(listHistory);
        }
    }

    private void initHistoryListViews() {
        flowLayoutAdapter = new FlowLayoutAdapter<String>(listHistory) {
            @Override
            public void bindDataToView(ViewHolder holder, int position, String bean) {
                holder.setText(R.id.tvSearch_history, bean);
            }

            @Override
            public int getItemLayoutID(int position, String bean) {
                return R.layout.item_history;
            }

            @Override
            public void onItemClick(int position, String bean) {
                // A tapped entry becomes the search word and is searched at once, which also moves
                // it to the newest place in history.
                searchWord = listHistory.get(position);
                etSearch_words.setText(searchWord);
                etSearch_words.setSelection(searchWord.length());
                startToSearchData();
            }
        };
        flow_history.setAdapter(flowLayoutAdapter);
    }

    public void initSearchListView() {
        adapterCustomer = new CommonAdapter<CustomerListModel.DataBean>(mContext, R.layout.item_customer_list, listCustomer) {
            @Override
            public void convert(BaseViewHolder viewHolder, final int position) {
                // Only the first row shows the top block; every other row hides it, so recycled
                // views are reset.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llCustomerL_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llCustomerL_top, View.GONE);
                }
                final CustomerListModel.DataBean itemBean = listCustomer.get(position);
                viewHolder.setTitleText(R.id.tvCustomerL_name, itemBean.getF_RealName());
                viewHolder.setTitleText(R.id.tvCustomerL_phone, itemBean.getF_Account());
                // Rows without a latest date show a placeholder text instead.
                if (TextUtils.isEmpty(itemBean.getLatestDate())) {
                    viewHolder.setTitleText(R.id.tvCustomerL_date, "暂无消费");
                } else {
                    viewHolder.setTitleText(R.id.tvCustomerL_date, itemBean.getLatestDate());
                }
                viewHolder.setTitleText(R.id.tvCustomerL_balance, itemBean.getYuE());
                viewHolder.setTitleText(R.id.tvCustomerL_convert, itemBean.getLeaveMoney());

                if (TextUtils.isEmpty(itemBean.getTags())) {
                    viewHolder.setVisibility(R.id.llCustomerL_tags, View.GONE);
                } else {
                    viewHolder.setVisibility(R.id.llCustomerL_tags, View.VISIBLE);
                    // Tags arrive as one string split on U+220F. Each row gets its own flow
                    // adapter over the parts, and tapping a tag does nothing.
                    String[] strings = itemBean.getTags().split("\u220F");
                    FlowLayoutScrollView view = viewHolder.getView(R.id.flow_customer_list);

                    List<String> listTags = Arrays.asList(strings);
                    view.setAdapter(new FlowLayoutAdapter<String>(listTags) {
                        @Override
                        public void bindDataToView(ViewHolder holder, int position, String bean) {
                            holder.setText(R.id.tvCustomerL_tag, bean);
                        }

                        @Override
                        public void onItemClick(int position, String bean) {

                        }

                        @Override
                        public int getItemLayoutID(int position, String bean) {
                            return R.layout.item_customer_tag;
                        }
                    });
                }

                // The edit control opens the tags screen for this customer; selectedIndex records
                // the row so the returned tags land in it.
                viewHolder.setOnClickListener(R.id.llCustomerL_edit, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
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
                selectedIndex = position;
                CustomerListModel.DataBean customerBean = listCustomer.get(position);
                // typeFrom picks the tap action: 0 opens details and waits for a result, 1 returns
                // id, name and phone to the caller and closes this screen.
                if (typeFrom == 0) {
                    Intent intent = new Intent(mContext, CustomerDetailsActivity.class);
                    intent.putExtra("CustomerId", customerBean.getF_UserId());
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Customer_Details);
                } else if (typeFrom == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("MemberId", customerBean.getF_UserId());
                    intent.putExtra("MemberName", customerBean.getF_RealName());
                    intent.putExtra("MemberPhone", customerBean.getF_Account());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(adapterCustomer);
        adapterCustomer.notifyDataSetChanged();
    }

    /**
     * REQUEST_MEMBER_LIST connects this call to doInBackground and onSuccess; searchType "1" and
     * the empty filter fields are sent as fixed values.
     */
    public void requestSearchListDataApi() {
        // The fields are turned into one JSON string by RequestParamsModel and sent under the key
        // "data" of the inherited requestMap, which doInBackground then posts.
        HashMap<String, String> requestMapData = new HashMap<>();
        requestMapData.put("ShopID", commonPreferences.getShopId());
        requestMapData.put("F_UserId", commonPreferences.getUserId());
        requestMapData.put("searchType", "1");
        requestMapData.put("searchValue", searchWord);
        requestMapData.put("sleepMonths", "");
        requestMapData.put("birthdays", "");
        requestMapData.put("arrivalTimes", "");
        requestMap = new HashMap<>();
        String requestParams = RequestParamsModel.commonRequestParamsToJson(requestMapData);
        requestMap.put("data", requestParams);
        request(CommonCode.REQUEST_MEMBER_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_MEMBER_LIST:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetCustomerListUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_MEMBER_LIST:
                getSearchDataInfo(result.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object msg) {
        // Any failed request closes the loading dialog and shows the network error; the rows shown
        // before stay in place.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Parses the member list reply into listCustomer. The list is emptied and the empty background
     * shown first, so a blank reply, an unparsable one or a status other than 1 leaves an empty
     * result view with a toast. Status 1 copies every returned row in and shows the list.
     */
    public void getSearchDataInfo(String strJson) {
        if (listCustomer.size() > 0) {
            listCustomer.clear();
        }
        updateListViews(listCustomer.size());

        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(strJson)) {
                CustomerListModel listModel = JsonMananger.jsonToBean(strJson, CustomerListModel.class);
                if (listModel != null) {
                    int statusCode = listModel.getStatus();
                    if (statusCode == 1) {
                        List<CustomerListModel.DataBean> listArray = listModel.getData();
                        for (CustomerListModel.DataBean itemBean : listArray) {
                            listCustomer.add(itemBean);
                        }
                        updateListViews(listCustomer.size());
                    } else {
                        ToastUtils.showAnimErrorToast(listModel.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException error) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Switches between the empty background and the list by row count, and refreshes the adapter
     * in both cases.
     */
    private void updateListViews(int listSize) {
        if (listSize > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            rv_list.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            rv_list.setVisibility(View.GONE);
        }
        adapterCustomer.notifyDataSetChanged();
    }

    /**
     * Shows the loading dialog, which getSearchDataInfo or onFailure closes, then sends the
     * request; onLoadData alone sends without showing it.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestSearchListDataApi();
    }

    /**
     * The tags request updates one row in place from the returned tags; any other successful
     * result, such as the details request, runs the search again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CommonCode.REQUESTCODE_Customer_Tags) {
                List<String> listFlowTag = data.getStringArrayListExtra("ListTags");
                // Joins with U+220F, the separator convert splits on.
                String strTags = TextUtils.join("\u220F", listFlowTag);
                // Relies on selectedIndex, set when the row's edit control was tapped; only that
                // one row is rebound.
                listCustomer.get(selectedIndex).setTags(strTags);
                adapterCustomer.notifyItemChanged(selectedIndex);
            } else {
                // Other successful results rerun the search with the current searchWord, without
                // showing the dialog again.
                onLoadData();
            }
        }
    }

    private void hideKeyBoard() {
        // Only asks to hide when the input method reports active; the window token comes from the
        // view that currently has focus.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyBoard();
    }

}
