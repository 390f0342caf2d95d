/*
 * Edits the profile intro in a text box limited to mMaxNum characters, with a live "count/max"
 * label. The text starts from the "introduce" argument. On complete, the text is sent back in a
 * Bundle under the same key, which UserInfoEditFragment.onDataChange reads, and the fragment
 * closes.
 */
package com.game.sdk.reconstract.ui.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

public class UserInfoEditIntroduceFragment extends UserBaseTitleFragment implements View.OnClickListener {
    private EditText etIntroduce;
    private TextView tvCount;

    /**
     * Always 0 here, so the count shown is just the text length.
     */
    private int num = 0;
    public int mMaxNum  = 100;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logMyClickEvent("click_personalCenter");
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_info_edit_introduce"), null, false);
        etIntroduce = (EditText) view.findViewById(getIdByName("fragment_user_info_edit_introduce_et"));
        tvCount = (TextView) view.findViewById(getIdByName("fragment_user_info_edit_introduce_tv_count"));
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events are reported as handled. Editor actions that arrive without a
                // KeyEvent are not consumed.
                if (event != null) {
                    return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
                return false;
            }
        };
        etIntroduce.setOnEditorActionListener(listener);
        initText();
        setCompleteBtnVisible(true);
        setTitle("修改简介");
        if(getArguments() != null) {
            String introduce = getArguments().getString("introduce");
            etIntroduce.setText(introduce);
        }

        return view;
    }
    private void initText() {
        etIntroduce.addTextChangedListener(new TextWatcher() {
            private CharSequence wordNum;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                wordNum = s;// 实时记录输入的内容
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With num at 0, 37 characters show "37/100".
                int number = num + s.length();
                tvCount.setText("" + number +"/"+mMaxNum);
                selectionStart = etIntroduce.getSelectionStart();
                selectionEnd = etIntroduce.getSelectionEnd();
                // Past the limit, deletes from one before the cursor to the selection end,
                // removing the character just typed. setText then runs this watcher again on the
                // shortened text.
                if (wordNum.length() > mMaxNum) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    etIntroduce.setText(s);
                    etIntroduce.setSelection(tempSelection);
                }
            }
        });
        if(getArguments() != null) {
            etIntroduce.setText( getArguments().getString("introduce",""));
        }

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initData() {

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onComplete() {
        super.onComplete();
        Bundle bundle = new Bundle();
        // Empty text is sent as "", which the receiver treats as clearing the intro rather than
        // leaving it unchanged.
        bundle.putString("introduce", etIntroduce.getText().toString());
        notifyBeforeFragmentData(bundle);
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
