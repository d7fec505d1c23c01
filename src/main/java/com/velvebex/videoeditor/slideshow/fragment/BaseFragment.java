/*
 * Base for the editor fragments: it keeps the attaching Activity as its context and calls the
 * subclass's initViews once the view exists. findView is a shortcut to look up a child of that
 * view.
 */
package com.velvebex.videoeditor.slideshow.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private Context context = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews();
    }

    @Override
    public Context getContext() {
        if (this.context != null) {
            return this.context;
        }
        // Before onAttach has run, the context falls back to the current activity, which may still
        // be null.
        return super.getActivity();
    }

    public abstract void initViews();

    /**
     * getView() is null before onCreateView returns a view, so this lookup only works from
     * initViews onward.
     */
    public View findView(int id) {
        return getView().findViewById(id);
    }

}
