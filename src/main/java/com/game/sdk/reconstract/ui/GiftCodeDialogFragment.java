/*
 * Dialog that shows one gift code, passed in the arguments under "data_for_gift_code_detail_id",
 * together with a styled hint line, and copies the code to the clipboard on a long press. onCreate
 * reads the code and the clipboard service, onCreateView builds and fills the views, and
 * onViewCreated attaches the listeners, so copy relies on both earlier steps. The close button
 * dismisses the dialog.
 */
package com.game.sdk.reconstract.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;

public class GiftCodeDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView giftCode_TV;
    private RelativeLayout close_RL;
    /**
     * Starts empty and is replaced in onCreate by the argument value, which is then shown in
     * giftCode_TV.
     */
    private String cur_gift_code_id = "";

    private ClipboardManager myClipboard;
    private ClipData myClip;
    private TextView hint_TV;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cur_gift_code_id = getArguments().getString("data_for_gift_code_detail_id");
        myClipboard = (ClipboardManager)getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The transparent window background lets the layout draw its own shape. Touches outside do
        // not dismiss the dialog, but the back key does.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(true);
        // Window.setLayout takes pixels, so the width is 270 px on every screen density, and the
        // height wraps the content.
        getDialog().getWindow().setLayout(270, WindowManager.LayoutParams.WRAP_CONTENT);

        View view = inflater.inflate(getLayoutByName("dialog_gift_code_detail"), null, false);

        giftCode_TV = (TextView) view.findViewById(getIdByName("tv_user_center_gift_detail_gift_code"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_gift_detail_close"));
        hint_TV = (TextView) view.findViewById(getIdByName("tv_user_center_gift_detail_tips"));

        SpannableString styledText = new SpannableString("注：每个ID只能领取一个礼包码每个礼包码请在3个小时内激活");
        // The hint is 29 characters long: the span from 0 to 2 styles the two-character prefix as
        // important, and the span from 2 to 29 styles the remainder up to the end as normal.
        styledText.setSpan(new TextAppearanceSpan(getActivity(), getStyleByName("text_important_guaimao")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(getActivity(), getStyleByName("text_normal_guaimao")), 2, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hint_TV.setText(styledText, TextView.BufferType.SPANNABLE);

        giftCode_TV.setText(cur_gift_code_id);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        close_RL.setOnClickListener(this);
        // Returning true consumes the long press, so no ordinary click is delivered after the
        // copy.
        giftCode_TV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copy();
                return true;
            }
        });
    }

    /**
     * Both lookups delegate to Config, which resolves resource ids by name at runtime.
     */
    public int getLayoutByName(String layoutName) {
        return Config.getLayoutByName(layoutName);
    }

    public int getIdByName(String idName) {
        return Config.getIdByName(idName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == close_RL.getId()) {
            dismiss();
        }
    }

    /**
     * Sends the local broadcast that GiftListFragment registers for, which makes it request its
     * list again.
     */
    private void notifyListToRefresh() {
        Intent intent = new Intent();
        intent.setAction("bc_for_gift_list_to_refresh");
        LocalBroadcasts.sendLocalBroadcast(intent);
    }

    public void copy() {
        // Copies the text currently shown in giftCode_TV, not cur_gift_code_id, as plain text
        // under the label "text", then confirms with a toast.
        String text = giftCode_TV.getText().toString();
        myClip = ClipData.newPlainText("text", text);
        myClipboard.setPrimaryClip(myClip);
        GlobalUtil.shortToast("已复制到剪贴板中~");
    }

}
