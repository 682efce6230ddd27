package com.zalvoza.internetmeter.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalvoza.internetmeter.activities.BaseActivity;

/**
 * Base for every tab: keeps the host activity in activity from attach on, before onCreateView.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onClick(View view) {
    }
}
