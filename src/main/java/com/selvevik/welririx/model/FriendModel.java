/*
 * Holds a campaign's end time and the list of friends who helped. Each friend is a nested DetailVo
 * with an avatar and a realName.
 */
package com.selvevik.welririx.model;

import java.util.List;

/**
 * A friends-help campaign: the friends who have helped so far and when the campaign ends.
 */
public class FriendModel {
    /**
     * Kept as the answer's text; nothing here parses it into a date.
     */
    private String endTime;
    /**
     * Null, not empty, when never set, so callers check it before iterating.
     */
    private List<DetailVo> detailVos;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<DetailVo> getDetailVos() {
        return detailVos;
    }

    public void setDetailVos(List<DetailVo> detailVos) {
        this.detailVos = detailVos;
    }

    /**
     * One friend who helped.
     */
    public static class DetailVo {
        /**
         * Both fields are plain strings, and either one is null when the answer omits it.
         */
        private String avatar;
        private String realName;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }
}
