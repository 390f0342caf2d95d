/*
 * Shows the user-center list of game activities: the adapter is built in onCreate, views are found
 * in onCreateView, and onViewCreated wires up the list, click handlers and theme before fetching
 * the list. Each successful fetch stores the response in result, toggles the empty placeholder,
 * marks entries already read using a comma-separated id string from shared preferences, and hands
 * the list to the adapter. Tapping a row opens the detail fragment for that entry and logs click
 * events. The list is fetched again whenever the fragment becomes visible.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.ActivityListAdapter;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.ActivityListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.Thinking;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivityListFragment extends UserBaseFragment implements View.OnClickListener {
    private ListView activities_LV;
    private RelativeLayout return_RL;
    private RelativeLayout whole_RL;
    private RelativeLayout title_RL;
    private ActivityListAdapter adapter;
    private ImageView empty_IV;
    private TextView empty_TV;
    /**
     * Last successful response; row clicks index into its list, which is the same list object
     * given to the adapter, so adapter positions and list indexes line up. It stays null until the
     * first fetch succeeds.
     */
    ActivityListResult result;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListViewData();
    }

    private void initListViewData() {
        // Built before any view exists so onViewCreated can attach it to the ListView; it holds no
        // rows until refreshData supplies them.
        adapter = new ActivityListAdapter(getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ListView field is assigned in onCreateView, which runs before this method, so it is
        // set by now.
        activities_LV.setAdapter(adapter);
        activities_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转详情页面
                goToActivityDetailFragment(result.list.get(position));
                // The id is logged as a string inside a JSON note together with the game id, e.g.
                // entity id 42 gives an item_id of "42".
                String activityid = String.valueOf(result.list.get(position).id);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("game_id",Config.getGameId());
                    jsonObject.put("item_id",activityid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String note = jsonObject.toString();
                UserCenterManager.logClickEvent("click_gameActivity_content",note);
            }
        });
        // The title bar is looked up from the view passed in here, and its background is swapped
        // to red only when the plugin data reports the red theme.
        title_RL = view.findViewById(getIdByName("rl_title_gm"));
        if(PluginDataUtils.getInstance().isWsyRed()){
            title_RL.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_guaimao"));
        }
        return_RL.setOnClickListener(this);
        whole_RL.setOnClickListener(this);
        // Fetches on first display; onHiddenChanged covers later re-displays.
        requestData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to visible triggers a refetch; hiding does nothing.
        if (!hidden) {
            //刷新
            requestData();
        }
    }

    private void requestData() {
        UserCenterManager.requestActivityList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ActivityListResult activityListResult = (ActivityListResult) data;
                // A null response or list leaves the previous rows, result and placeholder state
                // untouched.
                if (activityListResult == null || activityListResult.list == null) {
                    return;
                }
                // The empty picture and text are shown only for a zero-length list.
                empty_IV.setVisibility(activityListResult.list.size()>0?View.GONE:View.VISIBLE);
                empty_TV.setVisibility(activityListResult.list.size()>0?View.GONE:View.VISIBLE);
                result = activityListResult;
                refreshData(activityListResult.list);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }

    private void refreshData(List<ActivityItemEntity> list) {
        String activityIdString = SharedPreferencesUtil.getString("gm_has_read_activity_list", "");
        // 已读活动id以逗号分隔保存
        List<String> ids = new ArrayList<>();
        // The stored string is split only when it contains a comma, so "12,15" marks ids 12 and
        // 15, while a value with no comma, such as "12" or "", marks nothing.
        if (activityIdString.contains(",")) {
            ids = Arrays.asList(activityIdString.split(","));
        }
        // Marking only goes one way: matching entries are set to read, and no entry is reset to
        // unread here.
        for (String id : ids) {
            for (ActivityItemEntity activityItemEntity : list) {
                if (String.valueOf(activityItemEntity.id).equals(id))
                    activityItemEntity.hasRead = true;
            }
        }
        adapter.setDataItems(list);
    }

    private void goToActivityDetailFragment(ActivityItemEntity entity) {
        // The detail fragment is obtained from the host activity, and the entity goes into its
        // arguments as a Serializable under a fixed key before the redirect.
        ActivityDetailFragment activityDetailFragment = ActivityDetailFragment.getFragmentByName(baseActivity, ActivityDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_for_activity_detail_page_activity_entity", entity);
        activityDetailFragment.setArguments(bundle);
        redirectFragment(activityDetailFragment);
        // 用户点击打开活动详情事件
        JSONObject param = new JSONObject();
        try {
            param.put("source", "event");
            param.put("eventId", entity.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Besides the click log sent by the item listener, each open also sends an analytics event
        // with source "event" and the entity id.
        Thinking.track("event_view_detail", param);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. Each view is found by resource name, and these fields must be
        // set here before onViewCreated uses them.
        View view = inflater.inflate(getLayoutByName("fragment_user_center_activity_list_guaimao"), null, false);
        return_RL = view.findViewById(getIdByName("rl_user_center_activity_list_return"));
        activities_LV = view.findViewById(getIdByName("lv_user_center_activity_list_content_guaimao"));
        whole_RL = view.findViewById(getIdByName("rl_user_center_activity_list_whole"));
        empty_IV = view.findViewById(getIdByName("iv_user_center_list_empty_pic_guaimao"));
        empty_TV = view.findViewById(getIdByName("iv_user_center_list_empty_text_guaimao"));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the return button has an action, which goes back through onBackPressed.
        if (v.getId() == return_RL.getId()) {
            onBackPressed();
            return;
        }
    }
}
