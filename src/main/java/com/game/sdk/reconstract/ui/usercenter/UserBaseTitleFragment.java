/*
 * Provides a shared title-bar shell for user-center fragments. onCreateView inflates a layout with
 * back and complete buttons, a title and a divider, then asks the subclass for its body through
 * onCreateContentView and places it in the content container. Back taps go to onBackPressed and
 * complete taps to the onComplete hook, and subclasses can override both. Fragments pass data
 * through notifyBeforeFragmentData, which calls onDataChange on the first fragment in the
 * activity's fragment manager.
 */
package com.game.sdk.reconstract.ui.usercenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.ui.UserBaseFragment;

public abstract class UserBaseTitleFragment extends UserBaseFragment {

    private LinearLayout llContent;
    private RelativeLayout rlBack;
    private RelativeLayout rlComplete;
    private TextView tvTitle;
    private View line;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up by resource name; setTitle and setCompleteBtnVisible use these
        // fields, so they work only after onCreateView has run.
        View view = inflater.inflate(getLayoutByName("fragment_user_base_title"), null, false);
        llContent = view.findViewById(getIdByName("fragment_user_base_title_ll_content"));
        line = view.findViewById(getIdByName("fragment_user_base_title_line"));
        rlBack = view.findViewById(getIdByName("fragment_user_base_title_rl_back"));
        rlComplete = view.findViewById(getIdByName("fragment_user_base_title_rl_complete"));
        tvTitle = view.findViewById(getIdByName("fragment_user_base_title_tv_title"));
        // Elevation and translationZ exist only from API 21, so older devices get a flat divider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            line.setElevation(3);
            line.setTranslationZ(3);
        }
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rlComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComplete();
            }
        });
        // The view returned by the subclass fills the content container in both directions.
        llContent.addView(onCreateContentView(inflater,container,savedInstanceState),ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //防止内容层点击时透传到下层
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        return view;
    }

    protected void setTitle(String title) {
        tvTitle.setText(title);
    }

    public abstract View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Empty hook run when the complete button is tapped; subclasses override it.
     */
    public void onComplete() {

    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    public void setCompleteBtnVisible(boolean isVisible) {
        if (isVisible) {
            rlComplete.setVisibility(View.VISIBLE);
        } else {
            rlComplete.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the fragment at index 0 of the support fragment manager's list and casts it, so that
     * fragment must be a UserBaseTitleFragment; on an empty list get(0) throws.
     */
    public void notifyBeforeFragmentData(Bundle bundle) {
        FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.getFragments().get(0);
        UserBaseTitleFragment titleFragment = (UserBaseTitleFragment) fragment;
        titleFragment.onDataChange(bundle);
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Empty by default; it receives the bundle passed to notifyBeforeFragmentData.
     */
    public void onDataChange(Bundle bundle) {

    }

    /**
     * Empty hook for subclasses that need to handle activity results passed to them.
     */
    public void onActivityResults(int requestCode, int resultCode, Intent data) {
    }
}
