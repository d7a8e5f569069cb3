package com.ralnora.android.bean;

import com.google.gson.annotations.SerializedName;

public class IMConfigBean {
    /**
     * Gson maps the JSON key "IM_CONFIG" to this field. Renaming the Java field is harmless, but
     * changing the string breaks parsing.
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
     * Static nested class, so it can be created without an enclosing IMConfigBean.
     */
    public static class IMCONFIGBean {
        /**
         * The JSON keys are the strings "1" to "4". The Java names only follow that order.
         */
        @SerializedName("1")
        private String firstValue;
        @SerializedName("2")
        private String secondValue;
        /**
         * The third and fourth values are ints, so a missing key leaves 0 rather than null.
         */
        @SerializedName("3")
        private int thirdValue;
        @SerializedName("4")
        private int fourthValue;

        public String get_$1() {
            return firstValue;
        }

        public void setFirstValue(String firstValue) {
            this.firstValue = firstValue;
        }

        public String get_$2() {
            return secondValue;
        }

        public void setSecondValue(String secondValue) {
            this.secondValue = secondValue;
        }

        public int get_$3() {
            return thirdValue;
        }

        public void setThirdValue(int thirdValue) {
            this.thirdValue = thirdValue;
        }

        public int get_$4() {
            return fourthValue;
        }

        public void setFourthValue(int fourthValue) {
            this.fourthValue = fourthValue;
        }
    }
}
