/*
 * User-center recommendation slots, held in the result field as items that each have an id, a
 * name, an icon, a description and a link.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

import java.util.List;

/*用户中心推荐位*/
public class RecommendInfoEntity extends BaseResult {

    public List<RecommendItem> result;

    /**
     * Each item exposes only getters, so nothing in this class changes its private fields once
     * they are filled.
     */
    public static class RecommendItem {
        private String id;
        private String name;
        private String icon;
        private String description;
        private String link;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }

        public String getLink() {
            return link;
        }
    }
}
