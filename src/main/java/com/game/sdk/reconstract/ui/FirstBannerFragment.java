/*
 * Shows a carousel of notice banners that the caller passes in the arguments under "banners". In
 * onCreate, each banner is logged as a view event and a tracking event, then copied into the list
 * field that the banner widget displays. onCreateView binds that list to XBanner. Each page loads
 * its image according to screen orientation and, for show type "2", stores a show-time value.
 * Tapping a page logs an open event, marks the banner as read in preferences, opens the inner
 * browser on its link and drops it from the list. The close button logs a close event and drops
 * the banner on screen, then either rebinds the widget or finishes the activity once no banners
 * remain.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.game.sdk.reconstract.banner.XBanner;
import com.game.sdk.reconstract.base.BannerConfig;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.InnerUrlEntity;
import com.game.sdk.reconstract.model.NoticeDataBean;
import com.game.sdk.reconstract.presenter.NoticePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.Thinking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstBannerFragment extends UserBaseFragment implements View.OnClickListener {

    /**
     * Raw list of NoticeDataBean objects, which is why every read casts. onCreate fills it before
     * onCreateView binds it, and the close and item-click handlers shrink it.
     */
    private List list = new ArrayList();
    private XBanner xBanner;
    private RelativeLayout close_RL;
    private RelativeLayout whole_RL;
    /**
     * Reassigned from isVerticalScreen() on every page load, so each image is picked for the
     * orientation current at that moment.
     */
    private boolean isVertical=true;

    @Override
    public void onClick(View v) {
        if (v.getId() == close_RL.getId()) {
            // The close button belongs to the page that is currently displayed, so the banner is
            // looked up from the widget's current position instead of being tracked here.
            int pos = xBanner.getBannerCurrentItem();
            NoticeDataBean db = (NoticeDataBean) xBanner.getDatas(pos);
            JSONObject jsonObect = new JSONObject();
            // If put throws, the trace is printed and the event is still logged with whatever
            // fields were added before the failure.
            try {
                jsonObect.put("banner_id", db.getId());
                jsonObect.put("uid", UserModel.getInstance().getUser().getUid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String s = jsonObect.toString();
            UserCenterManager.logBannerEvent("click_SDKbanner_close", s, 1);

            // Every entry whose id equals the closed banner's id is targeted, using String.equals
            // on the ids.
            for (int i = 0; i < list.size(); i++) {
                if (((NoticeDataBean) list.get(i)).getId().equals(db.getId())) {
                    list.remove(i);
                }
            }
            // An empty list finishes the hosting activity; otherwise the widget is rebound so the
            // closed page disappears from the carousel.
            if (list.size() == 0) {
                finishActivity();
            } else {
                xBanner.setBannerData(list);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The local list shadows the field until its contents are copied into it at the end of
        // this method.
        List<NoticeDataBean> list = (List<NoticeDataBean>) getArguments().getSerializable("banners");
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObect = new JSONObject();
            try {
                jsonObect.put("banner_id", list.get(i).getId());
                jsonObect.put("uid", UserModel.getInstance().getUser().getUid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String s = jsonObect.toString();
            // Every banner handed in is reported once per fragment creation, with type 2, whereas
            // the close and open events use type 1.
            UserCenterManager.logBannerEvent("click_SDKbanner_view", s, 2);
            // Tracking errors are caught on their own, so one failure does not stop the remaining
            // banners from being logged.
            try {
                Thinking.track("banner_view", new JSONObject().put("bannerId", list.get(i).getId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.list.addAll(list);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and view ids are resolved by name at runtime through the base class and
        // Config, not through generated resource constants.
        View view = inflater.inflate(getLayoutByName("fragment_new_banner_guaimao"), null, false);
        xBanner = (XBanner) view.findViewById(Config.getIdByName("xbanner"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_first_banner_close_guaimao"));
        whole_RL = (RelativeLayout) view.findViewById(getIdByName("rl_first_banner_whole_guaimao"));
        close_RL.setOnClickListener(this);

        // With nothing to show, the close button is hidden and the activity is finished, but the
        // view is still built and returned below.
        if (list.size() == 0) {
            close_RL.setVisibility(View.GONE);
            finishActivity();
        }
        xBanner.setBannerData(list);
        xBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                NoticeDataBean bean = ((NoticeDataBean) model);


                isVertical=isVerticalScreen();
                String url;
                // In portrait the page uses vertical_img, otherwise img; a screen rotated between
                // page loads can therefore mix the two kinds of images.
                if (isVertical) {
                    url=bean.getVertical_img();
                } else {
                    url= bean.getImg();
                }
                // Glide shows the default banner drawable while the image loads and if the load
                // fails.
                Glide.with(getActivity()).load(url)
                        .placeholder(Config.getDrawableByName("gm_defalt_banner_image"))
                        .error(Config.getDrawableByName("gm_defalt_banner_image"))
                        .into(((ImageView) view));
                // Only show type "2" stores a show time, under "gm_notice_show_time" plus the
                // banner id. show_time must parse as an int, or Integer.parseInt throws
                // NumberFormatException.
                if("2".equals(bean.getShow_type())){
                    NoticePresenter.getInstance().getShowTime(Integer.parseInt(bean.getShow_time()));
                    SharedPreferencesUtil.saveInt("gm_notice_show_time" + bean.getId(),
                            NoticePresenter.getInstance().getShowTime(Integer.parseInt(bean.getShow_time())));
                }
                //标识banner处于展示状态
                BannerConfig.getInstance().setOpened(true);

            }
        });
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                JSONObject jsonObect = new JSONObject();
                try {
                    jsonObect.put("banner_id", ((NoticeDataBean) model).getId());
                    jsonObect.put("uid", UserModel.getInstance().getUser().getUid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String s = jsonObect.toString();
                UserCenterManager.logBannerEvent("click_SDKbanner_open", s, 1);
                InnerUrlEntity urlEntity = new InnerUrlEntity();
                urlEntity.title = "活动详情";
                urlEntity.fromBanner = true;
                urlEntity.url = ((NoticeDataBean) model).getLinks();

                // Without a uid, the read flag is also saved under a key made of the prefix and
                // the banner id alone. The second save always runs, and string concatenation turns
                // a null uid into the text "null" inside that key.
                if (UserModel.getInstance().getUser().getUid() == null) {
                    SharedPreferencesUtil.saveBoolean("gm_user_read_banner" + ((NoticeDataBean) model).getId(), true);
                }
                SharedPreferencesUtil.saveBoolean("gm_user_read_banner" +
                        UserModel.getInstance().getUser().getUid() + ((NoticeDataBean) model).getId(), true);


                // The banner's link and the title travel to the browser fragment as a serializable
                // InnerUrlEntity, under the key that the browser reads for activity details.
                InnerBrowserFragment innerBrowserFragment = InnerBrowserFragment.getFragmentByName(getActivity(),
                        InnerBrowserFragment.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data_for_activity_detail_page_activity_entity", urlEntity);
                innerBrowserFragment.setArguments(bundle);
                redirectFragment(innerBrowserFragment);


                // The clicked banner is dropped from the list, but the widget is not rebound here,
                // so the carousel keeps its pages until setBannerData is called again.
                for (int i = 0; i < list.size(); i++) {
                    if (((NoticeDataBean) list.get(i)).getId().equals(((NoticeDataBean) model).getId())) {
                        list.remove(i);
                    }
                }
                try {
                    Thinking.track("banner_click", new JSONObject().put("bannerId", ((NoticeDataBean) model).getId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }



}
