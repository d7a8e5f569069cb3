/*
 * Maps a JSON object with an IM_CONFIG key onto a nested holder of API host, IM host, IM port and
 * withdraw minutes. It uses Gson's SerializedName annotations, so the JSON keys and the Java field
 * names can differ.
 */
package com.ralnora.android.bean;

import com.google.gson.annotations.SerializedName;

public class IMConfigBean {
    /**
     * If the JSON has no IM_CONFIG key, this field stays null, so getIM_CONFIG can return null.
     */
    @SerializedName("IM_CONFIG")
    private IMCONFIGBean iM_CONFIG;

    public IMCONFIGBean getIM_CONFIG() {
        return iM_CONFIG;
    }

    public void setIM_CONFIG(IMCONFIGBean iM_CONFIG) {
        this.iM_CONFIG = iM_CONFIG;
    }

    /**
     * Declared static, so it can be created on its own without an enclosing IMConfigBean instance.
     */
    public static class IMCONFIGBean {
        /**
         * The JSON keys are the strings "1" to "4".
         */
        @SerializedName("1")
        private String apiHost;
        @SerializedName("2")
        private String imHost;
        /**
         * The port and the withdraw minutes are ints, so a missing key leaves 0 rather than null.
         */
        @SerializedName("3")
        private int imPort;
        @SerializedName("4")
        private int withdrawMinutes;

        public String getApiHost() {
            return apiHost;
        }

        public void setApiHost(String apiHost) {
            this.apiHost = apiHost;
        }

        public String getImHost() {
            return imHost;
        }

        public void setImHost(String imHost) {
            this.imHost = imHost;
        }

        public int getImPort() {
            return imPort;
        }

        public void setImPort(int imPort) {
            this.imPort = imPort;
        }

        public int getWithdrawMinutes() {
            return withdrawMinutes;
        }

        public void setWithdrawMinutes(int withdrawMinutes) {
            this.withdrawMinutes = withdrawMinutes;
        }
    }
}
