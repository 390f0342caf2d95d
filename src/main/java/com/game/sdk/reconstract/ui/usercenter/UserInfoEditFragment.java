/*
 * Shows the signed-in user's profile from UserModel and sends every edit of nickname, intro,
 * gender or birthday back to the server as one combined update. Nickname and intro are edited in
 * child fragments, and their results come back through onDataChange. Gender and birthday are
 * picked in dialogs here. Avatar images arrive through onActivityResults, are shrunk when large
 * and are uploaded on their own. The four m-fields hold the values submitChange sends, so each
 * edit path must update its field before calling it, and initInfo with checkBindedWechat repaints
 * the screen whenever user data changes.
 */
package com.game.sdk.reconstract.ui.usercenter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.ChangeInfoEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.thirdlogin.WechatLoginHelper;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.ui.IsBindedIdCardActivity;
import com.game.sdk.reconstract.utils.Thinking;
import com.qq.e.comm.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoEditFragment extends UserBaseTitleFragment implements View.OnClickListener {
    private static final String TAG = "OnekeyLoginFragment";
    private RelativeLayout rlNick;
    private TextView tvUid;
    private TextView tvPhone;
    private TextView tvIdCard;
    private TextView tvName;
    private TextView tvPwd;
    private TextView tvNick;
    private TextView tvIntroduce;
    private TextView tvBirth;
    private TextView tvGender;
    private RelativeLayout rlIntroduce;
    private RelativeLayout rlIGender;
    private RelativeLayout rlBirth;
    private RelativeLayout rlHead;
    private RelativeLayout rlPwd;
    private RelativeLayout rlPhone;
    private RelativeLayout rlName;
    private RelativeLayout rlIdCard;

    private RelativeLayout rlWechat;
    private TextView tvWechat;

    private ImageView ivHead;

    /**
     * Current nickname; submitChange sends it together with intro, gender and birthday, so it must
     * hold the latest value even when only another field was edited.
     */
    private String mNickName;
    private String mIntroduce;
    /**
     * Index into the three gender labels: 0 and 1 are the first two choices, and 2 is the
     * undisclosed choice and the fallback, which submitChange sends as an empty string.
     */
    private int mGenderIndex = 2;
    private String mBirth;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_info_edit"), null, false);

        rlNick = (RelativeLayout) view.findViewById(getIdByName("fragment_user_info_edit_rl_nick"));
        rlIntroduce = (RelativeLayout) view.findViewById(getIdByName("fragment_user_info_edit_rl_introduce"));
        rlIGender = (RelativeLayout) view.findViewById(getIdByName("fragment_user_info_edit_rl_gender"));
        rlBirth = (RelativeLayout) view.findViewById(getIdByName("fragment_user_info_edit_rl_birth"));
        rlHead = (RelativeLayout) view.findViewById(getIdByName("fragment_user_info_edit_rl_head"));

        tvUid = (TextView) view.findViewById(getIdByName("fragment_user_info_edit_tv_uid"));
        tvPhone = (TextView) view.findViewById(getIdByName("fragment_user_info_edit_tv_phone"));
        tvName = (TextView) view.findViewById(getIdByName("fragment_user_info_edit_tv_name"));
        tvIdCard = (TextView) view.findViewById(getIdByName("fragment_user_info_edit_tv_idcard"));
        tvPwd = (TextView) view.findViewById(getIdByName("fragment_user_info_edit_tv_pwd"));
        rlPwd = (RelativeLayout) view.findViewById(getIdByName("fragment_user_info_edit_rl_pwd"));
        tvNick = (TextView) view.findViewById(getIdByName("fragment_user_info_edit_tv_nick"));
        tvBirth = (TextView) view.findViewById(getIdByName("fragment_user_info_edit_tv_birth"));
        tvIntroduce = (TextView) view.findViewById(getIdByName("fragment_user_info_edit_tv_introduce"));

        rlPhone = (RelativeLayout) view.findViewById(getIdByName("fragment_user_info_edit_rl_phone"));
        rlName = (RelativeLayout) view.findViewById(getIdByName("fragment_user_info_edit_rl_name"));
        rlIdCard = (RelativeLayout) view.findViewById(getIdByName("fragment_user_info_edit_rl_idcard"));
        tvGender = (TextView) view.findViewById(getIdByName("fragment_user_info_edit_tv_gender"));

        rlWechat = (RelativeLayout) view.findViewById(getIdByName("fragment_user_info_edit_rl_wechat"));
        tvWechat = (TextView) view.findViewById(getIdByName("fragment_user_info_edit_tv_wechat"));

        ivHead = (ImageView) view.findViewById(getIdByName("fragment_user_info_edit_civ_head"));

        // Every row routes to onClick, but checkBindedWechat below replaces the WeChat row's
        // listener, and onClick has no branch for that row anyway.
        rlName.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
        rlIdCard.setOnClickListener(this);
        rlNick.setOnClickListener(this);
        rlIntroduce.setOnClickListener(this);
        rlIGender.setOnClickListener(this);
        rlBirth.setOnClickListener(this);
        rlHead.setOnClickListener(this);
        rlPwd.setOnClickListener(this);
        rlWechat.setOnClickListener(this);

        // initInfo writes into the views found above, so it must run after all the findViewById
        // calls.
        initInfo();
        setTitle("修改资料");
        checkBindedWechat();
        // After a successful account bind, the listener toasts, updates the WeChat row and
        // requests a user refresh.
        UserModel.getInstance().setOnBindedAccountListener(new UserModel.OnBindedAccountListener() {
            @Override
            public void onChange() {
                Toast.makeText(getActivity(), "绑定成功",Toast.LENGTH_SHORT).show();
                checkBindedWechat();
                refreshUserInfo();
            }
        });
        return view;
    }




    /**
     * Copies the user fields from UserModel into the views and seeds mNickName, mBirth, mIntroduce
     * and mGenderIndex. It is also called from onRefreshUserInfo, so it overwrites unsubmitted
     * local values with whatever UserModel holds.
     */
    private void initInfo() {
        tvUid.setText(UserModel.getInstance().getUser().getUid());
        tvName.setText(UserModel.getInstance().getUser().getName());
        tvIdCard.setText(UserModel.getInstance().getUser().idNo);
        if (StringUtil.isEmpty(UserModel.getInstance().getUser().phone)) {
            tvPhone.setText("未绑定");
        } else {
            // Masks the middle of the number, keeping characters 0–2 and 7 onward, e.g.
            // 13812345678 becomes 138****5678.
            String phone = UserModel.getInstance().getUser().phone;
            String phoneHead = phone.substring(0, 3);
            String phoneTail = phone.substring(7);
            phone = phoneHead + "****" + phoneTail;
            tvPhone.setText(phone);
        }

        mNickName = UserModel.getInstance().getUser().social_name;
        Log.i(TAG, "mNickName " + mNickName);
        // Empty values show a light-gray placeholder via setTextEmptyInfo; real values use the
        // darker setTextInfo color.
        if (StringUtil.isEmpty(mNickName)) {
            setTextEmptyInfo(tvNick, "未设置");
        } else {
            setTextInfo(tvNick, mNickName);
        }

        // The raw sex field chooses between the placeholder and getSex(). The same raw string
        // feeds getGenderIndex, so a null or unrecognized value maps to index 2.
        String gender = UserModel.getInstance().getUser().sex;
        if (StringUtil.isEmpty(gender)) {
            tvGender.setText("保密");
        } else {
            tvGender.setText(UserModel.getInstance().getUser().getSex());
        }
        mBirth = UserModel.getInstance().getUser().getBirthday() ;
        tvBirth.setText(mBirth);
        mIntroduce = UserModel.getInstance().getUser().getIntro()  ;
        if (StringUtil.isEmpty(mIntroduce)) {
            setTextEmptyInfo(tvIntroduce, "没什么可介绍的");
        } else {
            setTextInfo(tvIntroduce, mIntroduce);
        }

        mGenderIndex = getGenderIndex(gender);
        HttpProxy.displayImage(baseActivity, UserModel.getInstance().getUser().face, ivHead);

        //微信开关
        if(!ConfigManager.getInstance().isHasWeixinAppID()){
            rlWechat.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onClick(View v) {
        // Compares the clicked view's id against each row; the name and ID-card rows share one
        // branch.
        if (v.getId() == rlNick.getId()) {
            //调到修改昵称
            UserInfoEditNickFragment userInfoEditNickFragment = getFragmentByName(baseActivity, UserInfoEditNickFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("nickName", mNickName);
            userInfoEditNickFragment.setArguments(bundle);
            redirectFragment(userInfoEditNickFragment);

        } else if (v.getId() == rlIntroduce.getId()) {
            //调到修改简介
            UserInfoEditIntroduceFragment userInfoEditIntroduceFragment = getFragmentByName(baseActivity, UserInfoEditIntroduceFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("introduce", mIntroduce);
            userInfoEditIntroduceFragment.setArguments(bundle);
            redirectFragment(userInfoEditIntroduceFragment);
        } else if (v.getId() == rlIGender.getId()) {
            //修改性别dialog
            showSexChooseDialog();
        } else if (v.getId() == rlBirth.getId()) {
            //日期选择dialog
            showDatePickDialog();
        } else if (v.getId() == rlHead.getId()) {
            //选择头像
            showPhotoSelectDialog();
        } else if (v.getId() == rlPwd.getId()) {
            //重设密码
            Intent intent = new Intent(baseActivity, ResetPwdActivity.class);
            startActivity(intent);
            Thinking.trackWithSource("changepassword_view","profile");
        } else if (v.getId() == rlPhone.getId()) {
            //绑定手机
            Intent intent = new Intent(baseActivity, UsercenterBindPhoneActivity.class);
            // onActivityResults has no specific branch for request codes 201 and 202; they fall to
            // its last branch, which refreshes user info.
            startActivityForResult(intent, 201);
            Thinking.trackWithSource("bind_view","profile");
        } else if (v.getId() == rlName.getId() || v.getId() == rlIdCard.getId()) {
            //绑定身份证验证
            if (UserModel.getInstance().isNeedBindIdCardInfo()) {
                Thinking.trackWithSource("realauth_view","profile");
                Intent intent = new Intent(baseActivity, BindIdCardActivity.class);
                startActivityForResult(intent, 202);
            } else {
                Intent intent = new Intent(baseActivity, IsBindedIdCardActivity.class);
                startActivity(intent);
            }
        }
    }

    private void showSexChooseDialog() {
        final String[] sexArry = new String[]{"男", "女", "保密"};
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, AlertDialog.THEME_HOLO_LIGHT);

        // Preselects mGenderIndex. A tap stores the new index, updates the label and analytics (an
        // empty value for index 2), and submits at once with no confirm step.
        builder.setSingleChoiceItems(sexArry, mGenderIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mGenderIndex = which;
                tvGender.setText(getGender(mGenderIndex));
                if(which != 2) {
                    Thinking.updateUserGender(getGender(mGenderIndex));
                } else {
                    Thinking.updateUserGender("");
                }
                dialog.dismiss();
                submitChange();
            }
        });
        builder.show();
    }

    private void showDatePickDialog() {
        DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

            // DatePicker months are zero-based, so picking 5 March 1999 gives month 2 and the
            // stored text "1999-3-5", without zero padding.
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                tvBirth.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                mBirth = year + "-" + (month + 1) + "-" + dayOfMonth;
                submitChange();

                Thinking.updateUserBirth(mBirth);
            }

        };
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        // The default is written into mBirth itself, so once the dialog has opened it is also what
        // later submissions send, even if no date is picked.
        if (TextUtils.isEmpty(mBirth)) {
            mBirth = "2000-01-01";
        }
        try {

            // Lenient SimpleDateFormat parsing accepts the unpadded text written by onDateSet,
            // e.g. "1999-3-5".
            date = dateFormat.parse(mBirth);

        } catch (ParseException e) {

            e.printStackTrace();
            //生日格式无法解析时，同未设置一样从2000-01-01开始选
            date = new Date(100, 0, 1);

        }

        // Converts back to the picker's terms: getYear()+1900 gives the full year, and getMonth()
        // stays zero-based as the picker expects.
        DatePickerDialog dialog = new DatePickerDialog(baseActivity, AlertDialog.THEME_HOLO_LIGHT, callBack, date.getYear() + 1900, date.getMonth(), date.getDate());
        dialog.setTitle("请选择生日");

        dialog.show();

    }

    /**
     * 修改头像dialog
     */
    private void showPhotoSelectDialog() {
        // The picked image comes back through onActivityResults with the dialog's
        // REQUEST_CODE_LOCAL or REQUEST_CODE_CAMERA codes.
        SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(getActivity());
        selectPhotoDialog.show();
    }

    private void setTextInfo(TextView tv, String text) {
        // Darker gray marks a real value; setTextEmptyInfo uses a lighter gray for placeholders.
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#ff666666"));
    }

    private void setTextEmptyInfo(TextView tv, String text) {
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#FFDAD7D7"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 性别
     */
    private String getGender(int index) {
        // Maps 0, 1 and 2 to the three gender labels; any other index yields an empty string.
        switch (index) {
            case 0:
                return "男";
            case 1:
                return "女";
            case 2:
                return "保密";
            default:
                return "";
        }
    }

    /**
     * 性别索引
     */
    private int getGenderIndex(String gender) {
        // Inverse of getGender; null and any unknown text fall back to 2.
        if (gender == null) {
            return 2;
        }
        switch (gender) {
            case "男":
                return 0;
            case "女":
                return 1;
            case "保密":
                return 2;
            default:
                return 2;
        }
    }

    @Override
    public void onDataChange(Bundle bundle) {
        super.onDataChange(bundle);
        // A null value means the child did not send that field, so the field is left untouched. An
        // empty string means the user cleared it, so the placeholder is shown.
        String editNick = bundle.getString("nickName", null);
        String editIntroduce = bundle.getString("introduce", null);
        Log.i(TAG, "onDataChange: " + editNick + "|||" + editIntroduce);
        if (editNick != null) {
            if (StringUtil.isEmpty(editNick)) {
                mNickName = "";
                setTextEmptyInfo(tvNick, "未设置");
            } else {
                mNickName = editNick;
                setTextInfo(tvNick, editNick);
            }
        }

        if (editIntroduce != null) {
            if (StringUtil.isEmpty(editIntroduce)) {
                mIntroduce = "";
                setTextEmptyInfo(tvIntroduce, "没什么可介绍的");
            } else {
                mIntroduce = editIntroduce;
                setTextInfo(tvIntroduce, editIntroduce);
            }
        }
        // Submits all four fields whenever any child returns data, even if nothing changed.
        submitChange();
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();

    }

    private void submitChange() {
        // Sends all four values at once, turning index 2 into an empty gender. A plain
        // HttpRequestCallback is passed, so the result is not shown on this screen.
        UserCenterManager.requestChangeUserInfo(new HttpRequestCallback(), mNickName, mGenderIndex==2?"":getGender(mGenderIndex), mBirth, mIntroduce);
    }

    @Override
    public void onActivityResults(int requestCode, int resultCode, Intent data) {
        super.onActivityResults(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult |" + requestCode + "|" + resultCode);
        // Only RESULT_OK reaches the two image branches. A cancelled pick, like any other request
        // code, falls to refreshUserInfo at the end.
        if (requestCode == SelectPhotoDialog.REQUEST_CODE_LOCAL && resultCode == getActivity().RESULT_OK) {
            // 获得图片的uri
            if (data.getData() != null) {
                Uri uri = data.getData();
                // Asks the content resolver for the "_data" file-path column. When that column is
                // absent or null, the image is copied from the uri stream instead.
                String[] filePathColumn = {"_data"};

                Cursor cursor = baseActivity.getContentResolver().query(uri,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                cursor.close();
                // The target is either the real path or a fixed cache file, which each copy
                // overwrites.
                File file = new File(picturePath != null ? picturePath : baseActivity.getCacheDir() + File.separator + "picked_image.jpg");
                if (picturePath == null) {
                    //新版Android的相册可能不给出文件路径，此时从uri读出图片存到缓存目录再上传
                    try (InputStream in = baseActivity.getContentResolver().openInputStream(uri);
                         FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read returns no more bytes; on any I/O error
                        // it returns without uploading.
                        for (int len; (len = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                long length = file.length();
                // 大于2M先压缩后上传
                if (length > 2 * 1024 * 1024) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    File fileCopy = new File(Environment.getExternalStorageDirectory() + File.separator + "output_image1.jpg");
                    try (FileOutputStream fos = new FileOutputStream(fileCopy)) {
                        // Throwing here lands in the IOException catch before file is reassigned,
                        // so the original file is uploaded uncompressed.
                        if (bitmap == null) {
                            throw new IOException("图片无法解码");//解码不了时不压缩，上传原图
                        }
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                        fos.flush();
                        fos.close();
                        file = fileCopy;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();

                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                    Log.i(TAG, "file isExit:" + file.exists());
                }
                uploadImg(file);
                Log.d(TAG, "imgPath=" + picturePath);
            }
        } else if (requestCode == SelectPhotoDialog.REQUEST_CODE_CAMERA && resultCode == getActivity().RESULT_OK) {
            // The camera branch reads output_image.jpg from external storage and recompresses it
            // whatever its size. A failed decode or write ends without an upload.
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + "output_image.jpg");
            if (bitmap == null) {
                return;//没有拍得照片
            }
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "output_image1.jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            uploadImg(file);
        } else {
            refreshUserInfo();
        }

    }

    private void uploadImg(File file) {
        // The success handler casts the result to ChangeInfoEntity and shows the new face;
        // failures are only logged.
        UserCenterManager.requestUploadFaceImage(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                ChangeInfoEntity changeInfoEntity = (ChangeInfoEntity) object;
                // Appending the current milliseconds makes each returned URL distinct, so
                // displayImage is never handed the same address as the previous face.
                String url = changeInfoEntity.getUrl() + "?time=" + new Date().getTime();

                Log.i(TAG, "upload result:" + url);
                HttpProxy.displayImage(getActivity(), url, ivHead);
            }

            @Override
            public void onStringSuccess(String msg) {
                super.onStringSuccess(msg);
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                Log.i(TAG, "upload fail:" + error);
            }
        }, file);
    }


    @Override
    public void onRefreshUserInfo(User user) {
        super.onRefreshUserInfo(user);
        // Reruns initInfo so every row reflects the refreshed user.
        initInfo();
    }

    /**
     * A bound account gets the "bound" text and no click handler, so tapping does nothing. An
     * unbound one gets a handler that stops with a toast when WeChat is not installed and
     * otherwise starts binding.
     */
    private void checkBindedWechat() {
        boolean isBinded = UserModel.getInstance().isBindWechat();
        if (isBinded) {
            tvWechat.setText("已绑定");
            rlWechat.setOnClickListener(null);
        } else {
            tvWechat.setText("未绑定");
            rlWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!WechatLoginHelper.isAppInstalled(getActivity())) {
                        Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    WechatLoginHelper.getInstance().goToBind();
                }
            });
        }
    }
}
