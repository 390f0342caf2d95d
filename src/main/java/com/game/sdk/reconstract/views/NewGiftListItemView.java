/*
 * Renders one gift-pack row in the user center. setData fills the title and the remaining count,
 * and picks which of the three buttons shows. A click on the get button asks the server for a code
 * through UserCenterManager. The returned gift_code goes to a GiftCodeDialogFragment built once in
 * initViews; the row then switches to its claimed state, and a local broadcast asks the
 * surrounding list to reload. setData must run before any click, because onClick reads the entity
 * it stores.
 */
package com.game.sdk.reconstract.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.ui.GiftCodeDialogFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.widget.GMLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGiftListItemView extends GMLinearLayout implements View.OnClickListener {

    private RelativeLayout getCode_RL;

    private TextView title_TV;
    private TextView giftLeft_TV;
    /**
     * setData and the request callback choose among these three buttons only by toggling their
     * visibility.
     */
    private Button getCode_BT;
    private Button gotCode_BT;
    private Button depleted_BT;
    /**
     * Built once per row and reused for every claim from it; its arguments are replaced before
     * each show.
     */
    private GiftCodeDialogFragment dialogFragment;
    private GiftItemEntity entity;
    private ImageView new_IV;


    public NewGiftListItemView(Context context) {
        super(context);
    }

    public NewGiftListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_gift_list_item_new"), NewGiftListItemView.this);

        getCode_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_adapter_item_gift_list_item_view_get_code"));
        title_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_gift_list_item_view_title_guaimao"));
        giftLeft_TV = (TextView) contentView.findViewById(getIdByName("tv_code_amount_guaimao_left"));
        getCode_BT = (Button) contentView.findViewById(getIdByName("bt_get_code_guaimao"));
        gotCode_BT = (Button) contentView.findViewById(getIdByName("bt_got_code_guaimao"));
        depleted_BT = (Button) contentView.findViewById(getIdByName("bt_code_guaimao_depleted"));
        new_IV = (ImageView) contentView.findViewById(getIdByName("iv_user_center_gifts_detail_new_hint"));
        // When the plugin's red-theme flag is set, the get button takes the red rounded background
        // instead of the layout's default.
        if(PluginDataUtils.getInstance().isWsyRed()) {
            getCode_BT.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }

        // Only the get button is wired; the claimed and depleted buttons have no click action.
        getCode_BT.setOnClickListener(this);

        dialogFragment = new GiftCodeDialogFragment();

    }

    public void setData(GiftItemEntity entity) {
        if (entity == null) {
            return;
        }
        this.entity = entity;

        title_TV.setText(TextUtils.isEmpty(entity.gift_name)? "":entity.gift_name);
        // Both counts arrive as strings and are parsed here; Integer.valueOf throws
        // NumberFormatException on a non-numeric or null value. Example: gift_count "100" and
        // gift_sended_count "97" give 3, shown as remaining 3.
        int amountLeft = Integer.valueOf(entity.gift_count) - Integer.valueOf(entity.gift_sended_count);
        // At zero or below the text is pinned to 0, so 10 sent out of 8 still reads 0. The
        // depleted button shows unless this user already claimed one, and the new marker is
        // hidden.
        if (amountLeft <= 0) {
            giftLeft_TV.setText("（剩余0）");
            if (!entity.geted) {
                depleted_BT.setVisibility(VISIBLE);
            } else {
                gotCode_BT.setVisibility(VISIBLE);
            }
            new_IV.setVisibility(INVISIBLE);
        } else {
            giftLeft_TV.setText("（剩余" + amountLeft + "）");
        }

        // A claimed gift overrides the branch above: whatever the remaining count, only the
        // claimed button stays visible.
        if (entity.geted) {
            getCode_BT.setVisibility(INVISIBLE);
            gotCode_BT.setVisibility(VISIBLE);
            depleted_BT.setVisibility(INVISIBLE);
            new_IV.setVisibility(INVISIBLE);
        }


    }


    /**
     * Requests a code for giftId. The callback's string-success hook shows the code, and its
     * object-success hook updates the row.
     */
    private void doGetGiftCode(String giftId) {
        UserCenterManager.requestGetGiftCode(giftId, new HttpRequestCallback(){

            @Override
            public void onStringSuccess(String data) {
                super.onStringSuccess(data);
                //显示领到的礼包码
                Bundle bundle = new Bundle();
                try {
                    // A reply that fails to parse is only logged, and the dialog still opens with
                    // a bundle lacking the code key.
                    bundle.putString("data_for_gift_code_detail_id", new JSONObject(data).optString("gift_code"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialogFragment.setArguments(bundle);
                // Casts the view's context to Activity, so this row must be created with an
                // Activity context or the cast throws ClassCastException.
                dialogFragment.show(((Activity) mContext).getFragmentManager(), "gift_code");
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                getCode_BT.setVisibility(INVISIBLE);
                gotCode_BT.setVisibility(VISIBLE);
                // The row is switched locally first, then every receiver of
                // bc_for_gift_list_to_refresh is told to reload the list.
                notifyToRefreshGiftList();


            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                // On failure the row keeps its current buttons and only the server message is
                // shown as a short toast.
                GlobalUtil.shortToast(msg);
            }
        });
    }


    private void notifyToRefreshGiftList() {
        Intent intent = new Intent();
        intent.setAction("bc_for_gift_list_to_refresh");
        LocalBroadcasts.sendLocalBroadcast(intent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == getCode_BT.getId()) {
            // The event is tracked before the request starts, so it is recorded even when the
            // request later fails.
            Thinking.track("gift_get");
            doGetGiftCode(entity.gift_id);

        }
    }

}
