/*
 * Shows the fixed list of customer source names from CommonCode.tittleCustomerSource and puts a
 * tick on the one passed in as CustomerName. The tapped name is returned as the activity result
 * under the same key, and the screen closes.
 */
package com.norridor.beautycode.homeManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_view_list)
public class CustomerSourceActivity extends BaseActivity {

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView rv_list;

    private List<String> list = new ArrayList<>();
    private CommonAdapter adapterCustomer;
    private String customerName = "";

    @Override
    public void initView(String title) {
        super.initView("客户来源");

        // Null when the extra is absent; then no row matches and none is ticked.
        customerName = getIntent().getStringExtra("CustomerName");

        initListViews();
    }

    private void initListViews() {
        // Replaces the initial empty list with a fixed-size view of the array; the adapter is
        // built over this object.
        list = Arrays.asList(CommonCode.tittleCustomerSource);
        llEmpty_bg.setVisibility(View.GONE);

        adapterCustomer = new CommonAdapter<String>(mContext, R.layout.item_customer_source, list) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                String tittle = list.get(position);
                viewHolder.setTitleText(R.id.tvCustomerS_name, tittle);
                // Rows that don't match get resource 0 rather than being skipped, so a recycled
                // row does not keep a tick from an earlier binding.
                if (tittle.equals(customerName)) {
                    viewHolder.setImageResource(R.id.ivCustomerS_tick, R.drawable.ic_tick);
                } else {
                    viewHolder.setImageResource(R.id.ivCustomerS_tick, 0);
                }
            }
        };
        adapterCustomer.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                // The choice goes back under the same CustomerName key this screen reads, so the
                // caller can pass it in again to have it ticked.
                intent.putExtra("CustomerName", list.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(adapterCustomer);
        adapterCustomer.notifyDataSetChanged();
    }
}
