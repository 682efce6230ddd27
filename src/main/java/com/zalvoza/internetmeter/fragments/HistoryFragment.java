/*
 * Shows the saved speed-test history in a vertical list under four header labels, with a banner ad
 * below. On view creation it finds its views, loads every record from DatabaseHelper into
 * dbModels, hands that list to a HistoryAdapter with itself as the row click listener, and
 * requests an ad. Tapping a header marks only that header as selected. Tapping a row opens a
 * full-screen dialog whose delete action removes the record from the database and from dbModels at
 * the same position, then refreshes the adapter, so the list and the adapter must share one
 * object.
 */
package com.zalvoza.internetmeter.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.zalvoza.internetmeter.R;
import com.zalvoza.internetmeter.adapter.HistoryAdapter;
import com.zalvoza.internetmeter.customview.CustomTextView;
import com.zalvoza.internetmeter.db.DatabaseHelper;
import com.zalvoza.internetmeter.db.DbModel;
import com.zalvoza.internetmeter.interfaces.RecylerViewClickListeners;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment implements View.OnClickListener, RecylerViewClickListeners {
    public static String TAG = HistoryFragment.class.getSimpleName();
    private View rootView;
    private CustomTextView txtNetWorkType, txtDateAndTime, txtPing, txtInternetSpeed;
    private RecyclerView recylerView;
    private HistoryAdapter historyAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Shared with historyAdapter by reference once getRecordFromDB runs; positions reported by row
     * clicks index into this list.
     */
    private ArrayList<DbModel> dbModels = new ArrayList<>();

    public static Fragment getInstance() {
        HistoryFragment historyFragment = new HistoryFragment();
        return historyFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        // Any exception during setup is printed and the view is still returned, possibly without a
        // list or ad.
        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Initialize
     */
    private void initialize() {
        // Must run first because getRecordFromDB uses the recylerView it assigns.
        setRefrencesAndListenrs();
        getRecordFromDB();
        addBannerAd();
    }

    private void addBannerAd() {
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Set Refrences & Listenrs
     */
    private void setRefrencesAndListenrs() {
        txtNetWorkType = (CustomTextView) rootView.findViewById(R.id.txtNetWorkType);
        txtDateAndTime = (CustomTextView) rootView.findViewById(R.id.txtDateAndTime);
        txtPing = (CustomTextView) rootView.findViewById(R.id.txtPing);
        txtInternetSpeed = (CustomTextView) rootView.findViewById(R.id.txtInternetSpeed);
        recylerView = (RecyclerView) rootView.findViewById(R.id.recylerView);
        txtNetWorkType.setOnClickListener(this);
        txtDateAndTime.setOnClickListener(this);
        txtInternetSpeed.setOnClickListener(this);
        txtPing.setOnClickListener(this);
    }

    /**
     * Get data from data set to recyler view
     */
    private void getRecordFromDB() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
        // The clear empties the previous list before the field is pointed at the fresh list from
        // the database; the adapter built below holds the new one.
        dbModels.clear();
        // The cast holds because getAllRecords builds an ArrayList.
        dbModels = (ArrayList<DbModel>) databaseHelper.getAllRecords();
        historyAdapter = new HistoryAdapter(activity, dbModels, this);
        recylerView.setLayoutManager(layoutManager);
        recylerView.setAdapter(historyAdapter);
    }


    @Override
    public void onClick(View view) {
        // The superclass handler runs before the header selection below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.txtNetWorkType:
                setSelecteAndUnSelect(txtNetWorkType);
                break;
            case R.id.txtDateAndTime:
                setSelecteAndUnSelect(txtDateAndTime);
                break;
            case R.id.txtPing:
                setSelecteAndUnSelect(txtPing);
                break;
            case R.id.txtInternetSpeed:
                setSelecteAndUnSelect(txtInternetSpeed);
                break;
        }
    }


    private void setSelecteAndUnSelect(CustomTextView txtView) {
        // Clears all four headers before selecting the tapped one, so at most one is shown
        // selected at a time.
        txtNetWorkType.setSelected(false);
        txtDateAndTime.setSelected(false);
        txtInternetSpeed.setSelected(false);
        txtPing.setSelected(false);
        txtView.setSelected(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position is the one stamped on the row's holder at its last bind, so it matches the
        // current index in dbModels.
        showDialog(activity, position);
    }


    private void showDialog(Context context, final int pos) {
        try {
            final Dialog alertDialog;
            alertDialog = new Dialog(context, R.style.Popup_Dialog);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.dialog_item_onclick);

            final CustomTextView txtDelete = (CustomTextView) alertDialog.findViewById(R.id.txtDelete);
            final CustomTextView txtCancel = (CustomTextView) alertDialog.findViewById(R.id.txtCancel);

            alertDialog.getWindow().getAttributes().windowAnimations = R.style.Popup_Dialog;
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

            Window window = alertDialog.getWindow();
            // Copies the window's existing attributes and widens them to fill the screen in both
            // directions.
            lp.copyFrom(window.getAttributes());

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            // Overridden by the later setCancelable(true) call, so back press and touches outside
            // the content still close the dialog.
            alertDialog.setCancelable(false);
            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the model before removing it so its id is available for the database
                    // delete.
                    DbModel dbModel = dbModels.get(pos);
                    DatabaseHelper databaseHelper = new DatabaseHelper(activity);
                    databaseHelper.deleteSingleHistory(dbModel);
                    // Removing from dbModels also removes it from the adapter's data since both
                    // share the list; notifyDataSetChanged then rebinds every row so the remaining
                    // rows get new positions, e.g. deleting index 1 of 3 makes the row at index 2
                    // report 1.
                    dbModels.remove(pos);
                    historyAdapter.notifyDataSetChanged();
                    alertDialog.cancel();
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
