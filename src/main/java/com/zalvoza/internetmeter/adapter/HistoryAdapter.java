/*
 * Shows saved speed-test records as a RecyclerView list, one item_history row per DbModel in the
 * list passed in. Binding copies a record's date, speed and ping into the row, picks the Wi-Fi or
 * mobile icon, and stamps the row's position on its holder. A tap on a row's llHistoryItem goes
 * through the holder to the shared click listener with that stamped position, which the caller
 * uses to index its own list.
 */
package com.zalvoza.internetmeter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvoza.internetmeter.R;
import com.zalvoza.internetmeter.customview.CustomTextView;
import com.zalvoza.internetmeter.db.DbModel;
import com.zalvoza.internetmeter.interfaces.RecylerViewClickListeners;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<DbModel> dbModels;
    private Context context;
    /**
     * Static, so each ViewHolder can call it without holding the adapter; constructing another
     * adapter replaces the listener for the rows of every adapter.
     */
    private static RecylerViewClickListeners recylerViewClickListeners;

    public HistoryAdapter(Context context, ArrayList<DbModel> dbModels, RecylerViewClickListeners recylerViewClickListeners) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so its removals show once the caller
        // calls notifyDataSetChanged, which rebinds rows with their new positions.
        this.dbModels = dbModels;
        this.recylerViewClickListeners = recylerViewClickListeners;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_history, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DbModel dbModel = dbModels.get(position);
        holder.txtDateAndTime.setText(dbModel.getDateAndTime());
        holder.txtInternetSpeed.setText(dbModel.getInternetSpeed());
        holder.txtPing.setText(dbModel.getPingTime());
        // Rows are recycled, so the position must be reset on every bind or a tap would report the
        // position the row was bound to before.
        holder.setPos(position);
        // Matches case-insensitively: "WIFI" or "wifi" shows the Wi-Fi icon and any other value
        // shows the mobile icon; networkType must not be null here.
        if (dbModel.getNetworkType().equalsIgnoreCase("WIFI")) {
            holder.imgWifi.setVisibility(View.VISIBLE);
            holder.imgMobile.setVisibility(View.GONE);
        } else {
            holder.imgMobile.setVisibility(View.VISIBLE);
            holder.imgWifi.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dbModels.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomTextView txtDateAndTime, txtPing, txtInternetSpeed;
        private ImageView imgMobile;
        private ImageView imgWifi;
        private LinearLayout llHistoryItem;
        /**
         * Stays -1 until the holder is first bound.
         */
        private int pos = -1;

        public ViewHolder(View view) {
            super(view);
            txtDateAndTime = (CustomTextView) view.findViewById(R.id.txtDateAndTime);
            txtPing = (CustomTextView) view.findViewById(R.id.txtPing);
            txtInternetSpeed = (CustomTextView) view.findViewById(R.id.txtInternetSpeed);
            imgMobile = (ImageView) view.findViewById(R.id.imgMobile);
            imgWifi = (ImageView) view.findViewById(R.id.imgWifi);
            llHistoryItem = (LinearLayout) view.findViewById(R.id.llHistoryItem);
            llHistoryItem.setOnClickListener(this);
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            recylerViewClickListeners.onItemClick(view, pos);
        }
    }
}
