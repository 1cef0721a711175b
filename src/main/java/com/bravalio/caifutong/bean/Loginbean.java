/*
 * Maps a login reply: the usual code, msg and time envelope wraps a data object whose single
 * userinfo member carries the session values. The token is read through
 * getData().getUserinfo().getToken(). Both data and userinfo are null until set, so a reply
 * without them makes that chain throw a NullPointerException.
 */
package com.bravalio.caifutong.bean;

/**
 * The reply of api/user/mobilelogin (login by SMS code).
 */
public class Loginbean {
    /**
     * code is an int and reads 0 when never set; msg and time are kept as text.
     */
    private int code;
    private String msg;
    private String time;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private UserinfoBean userinfo;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }

        /**
         * token goes in the token header of every later call; username is the phone number.
         */
        public static class UserinfoBean {
            /**
             * All three user values are kept as String and default to null.
             */
            private String token;
            private String username;
            private String nickname;

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
}
