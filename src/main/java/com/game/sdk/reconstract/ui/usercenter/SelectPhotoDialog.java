/*
 * Shows a dialog anchored to the bottom of the screen with a full-width sheet and a transparent
 * background, offering three choices: take a photo, pick one from the gallery, or cancel. On
 * creation it checks storage and camera permissions and asks the host activity for them if any is
 * denied. Choosing the camera or the gallery clears the cancel flag, dismisses the dialog and
 * launches the matching system intent with startActivityForResult on the host activity. The
 * picture therefore comes back to that activity's onActivityResult under REQUEST_CODE_CAMERA or
 * REQUEST_CODE_LOCAL. The context passed in must be an Activity, because both the permission
 * request and the launches cast it.
 */
package com.game.sdk.reconstract.ui.usercenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.permission.request.CheckPermission;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.gm88.gmutils.ToastHelper;

import java.io.File;
import java.util.List;

public class SelectPhotoDialog extends Dialog implements View.OnClickListener {

    /**
     * 本地照片
     */
    private TextView tvLocal;
    /**
     * 拍照
     */
    private TextView tvCamera;
    /**
     * 取消
     */
    private TextView tvCancel;

    /**
     * Used for the permission check, the FileProvider authority and launching intents; each use
     * that starts an activity or requests permissions casts it to Activity.
     */
    private Context mContext;

    /**
     * 是否撤销
     */
    private boolean isCancel = true;

    /**
     * Request codes the host activity receives back: 101 for the gallery result, 102 for the
     * camera result and 103 for the permission request made in onCreate.
     */
    public static final int REQUEST_CODE_LOCAL = 101;

    public static final int REQUEST_CODE_CAMERA = 102;

    public static final int RESULT_CODE_PERMISSION = 103;

    /**
     * 回调监听
     */
    private OnSelectListener onSelectListener;

    /**
     * Sets up an untitled, full-screen, bottom-gravity window before any content exists; onCreate
     * applies these settings again and adds the full-width layout.
     */
    public SelectPhotoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(getLayoutByName("dialog_photo_select"));
        //1 初始化view
        tvCamera = (TextView) findViewById(getIdByName("dialog_photo_tvbtn_camera"));
        tvLocal = (TextView) findViewById(getIdByName("dialog_photo_tvbtn_local"));
        tvCancel = (TextView) findViewById(getIdByName("dialog_photo_tvbtn_cancel"));
        //2 添加监听器
        tvCamera.setOnClickListener(this);
        tvLocal.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        //3 设置是否可以撤销
        setCanceledOnTouchOutside(true);
        //4 设置宽度撑满屏幕
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0f;
        this.getWindow().setAttributes(lp);
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        //5 调用父类实现
        super.onCreate(savedInstanceState);

        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
        //检查权限
        List<String> permissionLists = CheckPermission.checkPermissionDenied(
                mContext, permissions);
        Log.i("SelectPhotoDialog", "permission size:" + permissionLists.size());
        // If even one of the three permissions is denied, all three are requested, not only the
        // missing ones, and the answer goes to the activity under RESULT_CODE_PERMISSION.
        if (permissionLists.size() > 0) {
            Activity activity = (Activity)mContext;
            RequestPermissions.getInstance().requestPermissions(
                    activity,permissions,RESULT_CODE_PERMISSION);
        }
    }

    /**
     * Both helpers look up resource ids by name through Config instead of using R constants.
     */
    public int getLayoutByName(String layoutName) {
        return com.game.sdk.reconstract.base.Config.getLayoutByName(layoutName);
    }

    public int getIdByName(String idName) {
        return Config.getIdByName(idName);
    }

    /**
     * 点击监听器
     *
     * @param v 点击的view
     */
    @Override
    public void onClick(View v) {
        // Compares ids rather than view references; a click on any other view does nothing.
        if (v.getId() == tvCancel.getId()) {
            dismiss();
        } else if (v.getId() == tvCamera.getId()) {
            // Cleared before dismiss so that anything reading isCancel() once the dialog closes
            // sees a selection rather than a cancel.
            isCancel = false;
            dismiss();
            Uri imageUri = null;
            //Android 7.0及以上使用FileProvider，否则直接使用文件Uri
            String path = Environment.getExternalStorageDirectory() + File.separator + "output_image.jpg";
            File outputImage = new File(path);
            try {
                if (!outputImage.getParentFile().exists()) {
                    outputImage.getParentFile().mkdirs();
                }
                if (outputImage.exists()) {
                    outputImage.delete();
                }
                outputImage.createNewFile();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(
                            mContext,
                            mContext.getPackageName() + ".gmfileprovider",
                            outputImage);
                } else {
                    imageUri = Uri.fromFile(outputImage);
                }
            } catch (Exception e) {

            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //指定图片输出地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Grants the camera app access to the output URI so it can write the picture there.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // If no app can handle the intent or the launch is refused, a toast is shown instead
            // of the exception propagating.
            try {
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } catch (Exception e) {
                ToastHelper.toast(mContext,"未授予相关权限");
            }
        } else if (v.getId() == tvLocal.getId()) {
            isCancel = false;
            dismiss();
            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // setDataAndType replaces the data given to the constructor and adds the image MIME
            // type, so the picker offers images only.
            i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            try {
                ((Activity)mContext).startActivityForResult(i, REQUEST_CODE_LOCAL);
            } catch (Exception e) {
                ToastHelper.toast(mContext,"未授予相关权限");
            }
        }
    }

    /**
     * True unless the user picked the camera or the gallery; tapping Cancel or outside the dialog
     * leaves it true.
     */
    public boolean isCancel() {
        return isCancel;
    }

    /**
     * 回调接口
     */
    public interface OnSelectListener {
        public void onSelectCamera();

        public void onSelectAlbum();

        public void onCancel();
    }
}
