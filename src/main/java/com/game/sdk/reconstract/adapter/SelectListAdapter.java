/*
 * Shows saved accounts in a drop-down list, using the caller's own List directly without copying
 * it. Each row shows the phone number when present, otherwise the nickname. Clicks on a row and on
 * its delete icon are reported by position through two optional listeners.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;

import java.util.List;

/**
 * 登录页下拉的历史账号列表
 */
public class SelectListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list itself, not a copy: removing an account from it changes this adapter, and
     * notifyDataSetChanged must follow so the count and rows match.
     */
    private List<User> mAccounts;
    private OnItemClickListener mOnItemClickListener;
    private OnDelBtnClickListener mOnDelBtnClickListener;

    public SelectListAdapter(Context context, List<User> items) {
        this.mContext = context;
        this.mAccounts = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return mAccounts == null ? 0 : mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no row to reuse; the lookups below run on every call,
            // reused row or not.
            convertView = LayoutInflater.from(mContext).inflate(Config.getLayoutByName("adapter_item_login_username_select_gm"), parent, false);
        }
        TextView name_TV = (TextView) convertView.findViewById(Config.getIdByName("tv_login_username_select_item_name_gm"));
        ImageView del_IV = (ImageView) convertView.findViewById(Config.getIdByName("iv_login_username_select_item_del_gm"));

        User user = mAccounts.get(position);
        // 有手机号显示手机号，否则显示昵称
        name_TV.setText(user.getPhone().equals("null") || user.getPhone().isEmpty() ? user.getNickName() : user.getPhone());

        // New click handlers are set on every bind, so a recycled row reports its current
        // position, not the one it was first drawn for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, so a listener set after the
                // rows were drawn still takes effect.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(position);
                }
            }
        });
        // The delete icon has its own handler, separate from the row click, and reports the same
        // position.
        del_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDelBtnClickListener != null) {
                    mOnDelBtnClickListener.onDelBtnClicked(position);
                }
            }
        });
        return convertView;
    }

    /**
     * 选择条目点击监听
     */
    public interface OnItemClickListener {
        /**
         * Receives the position of the tapped row in the account list.
         */
        void onItemClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 删除按钮点击监听
     */
    public interface OnDelBtnClickListener {
        /**
         * Receives the position whose delete icon was tapped; the caller then updates its list and
         * redraws.
         */
        void onDelBtnClicked(int position);
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener onDelBtnClickListener) {
        mOnDelBtnClickListener = onDelBtnClickListener;
    }
}
