/*
 * Lets the user edit a nickname: a field pre-filled from the nickName argument, a live character
 * counter, and a complete button. The text watcher caps the field at mMaxNum characters.
 * onComplete checks the text against a pattern, then hands it back in a bundle and returns to the
 * previous screen.
 */
package com.game.sdk.reconstract.ui.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.gm88.gmutils.ToastHelper;

public class UserInfoEditNickFragment extends UserBaseTitleFragment implements View.OnClickListener{

	private EditText etNick;
	private TextView tvCount;
	private int num=0;
	public int mMaxNum=10;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Logs this click event each time the fragment is created.
		logMyClickEvent("click_personalCenter");
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
									@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(getLayoutByName("fragment_user_info_edit_nick"), null,false);
		etNick = view.findViewById(getIdByName("fragment_user_info_edit_nick_et"));
		tvCount = view.findViewById(getIdByName("fragment_user_info_edit_nick_tv_count"));
		initText();
		setCompleteBtnVisible(true);
		setTitle("修改昵称");

		return view;
	}


	private void initText()
	{
		etNick.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence wordNum;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				  wordNum = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				int number = num+s.length();
	        	tvCount.setText("" + number + "/" + mMaxNum);
	            selectionStart = etNick.getSelectionStart();
	            selectionEnd = etNick.getSelectionEnd();

	            // The delete re-enters this watcher, which overwrites selectionEnd with the
	            // shortened cursor position. For example, with a limit of 10, an 11th character
	            // typed at the end is removed from 10..11 and the cursor is restored at 10.
	            if (wordNum.length() > mMaxNum) {
	                s.delete(selectionStart-1, selectionEnd);
    				int tempSelection = selectionEnd;
    				etNick.setText(s);
    				etNick.setSelection(tempSelection);
				}
			}
		});
		if(getArguments()!=null)
		{
			String nickName=getArguments().getString("nickName", "");
			// The argument is cut at a fixed 10 characters, not mMaxNum. A missing key gives an
			// empty field.
			if(nickName.length()>10)
			{
				nickName=nickName.substring(0, 10);
			}
			// The watcher is already attached, so this also draws the initial counter, e.g. 4/10
			// for a four-character name.
			etNick.setText(nickName);
		}
	}

	@Override
	public void onComplete() {
        super.onComplete();
		// Accepts 2 to 10 characters, each a U+4E00–U+9FA5 ideograph, a Latin letter, a digit or
		// an underscore. So "ab" passes and "a" or "a b" fails.
		String regex = "[\u4E00-\u9FA5_a-zA-Z0-9_]{2,10}";
		if(!etNick.getText().toString().matches(regex)){
			ToastHelper.toast(getActivity(),
					"昵称只能使用中英文数字，2-10个字");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("nickName", etNick.getText().toString());
		// The same bundle becomes the found UserInfoEditFragment's arguments and goes to
		// notifyBeforeFragmentData before onBackPressed leaves this screen.
		UserInfoEditFragment userInfoEditFragment = getFragmentByName(baseActivity, UserInfoEditFragment.class);
		userInfoEditFragment.setArguments(bundle);
		notifyBeforeFragmentData(bundle);
		onBackPressed();

	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		if (!PluginDataUtils.getInstance().isWsy()){
			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
