package com.selvitro.talkitloud.Adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitro.talkitloud.ItemClickListener;

/**
 * The premium choices, one row each (the one-time product, the monthly subscription, managing
 * subscriptions); a row's click (ItemClickListener classId 3) returns its position. The extra
 * SubSKU names the subscription the user already has, if any.
 */
public class InAppSelectorAcitivty extends Activity {
    public static RecyclerView recyclerView;
    public String SubSKU = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sub = getIntent().getStringExtra("SubSKU");
        // A missing extra counts as empty, meaning no subscription.
        SubSKU = sub == null ? "" : sub;
        // With a subscription only the two management rows exist, so positions shift: position 0
        // is then "Manage the subscription", not "Premium, once".
        String[] rows = SubSKU.isEmpty()
                ? new String[]{"Premium, once", "Premium, monthly", "Manage the subscription", "All subscriptions"}
                : new String[]{"Manage the subscription", "All subscriptions"};
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemClickListener click = new ItemClickListener(this, this);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Padding is in pixels; text size is in sp.
                row.setPadding(32, 32, 32, 32);
                row.setTextSize(18);
                // Every row shares this one ItemClickListener.
                row.setOnClickListener(click::onClick);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows[position]);
            }

            @Override
            public int getItemCount() {
                return rows.length;
            }
        });
        setContentView(recyclerView);
    }
}
