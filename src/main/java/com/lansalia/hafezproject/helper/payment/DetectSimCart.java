/*
 * Lists the ready SIM cards in two slots, labelling each with a SimCartOperatorEnum constant and
 * optionally keeping only the wanted constants. detect reads everything through TelephonyInfo,
 * labels a card from its MNC first and falls back to the operator name only when the code gives
 * OTHERS. The result is SimCartInfo objects with slot 0 before slot 1, or an empty list when no
 * slot is ready or none passes the filter. The singleton keeps the Context of the first
 * getInstance call.
 */
package com.lansalia.hafezproject.helper.payment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DetectSimCart {

    private static DetectSimCart ourInstance;
    private
    Context context;

    private DetectSimCart(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized; the Context from the first call is kept for good and later ones are
     * ignored, so an application Context avoids holding an Activity.
     */
    public static DetectSimCart getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new DetectSimCart(context);
        }
        return ourInstance;
    }

    /**
     * Fallback matcher: a lowercase substring test checked in order, so a name containing several
     * keys gets the first match. A null name (none could be read) gives OTHERS.
     */
    private SimCartOperatorEnum detectNetworkOperator(String networkOperatorName) {
        if (networkOperatorName == null) {
            return SimCartOperatorEnum.OTHERS;
        }
        networkOperatorName = networkOperatorName.toLowerCase();

        if (networkOperatorName.contains("mci") || networkOperatorName.contains("tci")) {
            return SimCartOperatorEnum.HAMRAH_AVAL;
        }
        if (networkOperatorName.contains("irancell") || networkOperatorName.contains("mtn")) {
            return SimCartOperatorEnum.IRANCELL;
        }
        if (networkOperatorName.contains("rightel")) {
            return SimCartOperatorEnum.RIGHTEL;
        }
        return SimCartOperatorEnum.OTHERS;
    }

    /**
     * Lookup by network code: 19 and 70 both give MTCE, and any value outside the switch gives
     * OTHERS, which makes detect try the name next. For example, code 35 gives IRANCELL at once,
     * while code 99 gives OTHERS and a name containing "mtn" then yields IRANCELL.
     */
    private SimCartOperatorEnum detectNetworkOperator(int MNC) {
        switch (MNC) {
            case 11:
                return SimCartOperatorEnum.HAMRAH_AVAL;
            case 35:
                return SimCartOperatorEnum.IRANCELL;
            case 20:
                return SimCartOperatorEnum.RIGHTEL;
            case 19:
            case 70:
                return SimCartOperatorEnum.MTCE;
            case 32:
                return SimCartOperatorEnum.TALIA;
            case 14:
                return SimCartOperatorEnum.TELE_KISH;
        }
        return SimCartOperatorEnum.OTHERS;
    }

    /**
     * A null filter keeps every ready SIM and an empty one keeps none; each entry is matched on
     * its final constant, after the name fallback.
     */
    public List<SimCartInfo> detect(List<SimCartOperatorEnum> filter) {
        List<SimCartInfo> simCartList = new ArrayList<>();
        // A new TelephonyInfo on each call, so results reflect the device at call time.
        TelephonyInfo telephonyInfo = new TelephonyInfo(context);
        if (telephonyInfo.isSIM1Ready()) {
            SimCartInfo simCartSlot0 = new SimCartInfo();

            simCartSlot0.setImeiSIM(telephonyInfo.getImeiSIM1());

            simCartSlot0.setNetworkOperatorName(telephonyInfo.getNetworkOperatorNameSIM1());
            simCartSlot0.setNetworkOperator(detectNetworkOperator(telephonyInfo.getNetworkOperatorMNC1()));

            // The name fallback runs only for OTHERS; a null name also gives OTHERS, so when both
            // lookups fail the entry stays OTHERS.
            if (simCartSlot0.getNetworkOperator().equals(SimCartOperatorEnum.OTHERS)) {
                simCartSlot0.setNetworkOperator(detectNetworkOperator(telephonyInfo.getNetworkOperatorNameSIM1()));
            }

            simCartSlot0.setSIMReady(telephonyInfo.isSIM1Ready());

            // Slots are 0-based: SIM1 becomes slot 0 and SIM2 becomes slot 1.
            simCartSlot0.setSlot(0);

            if (filter == null || filter.contains(simCartSlot0.getNetworkOperator())) {
                simCartList.add(simCartSlot0);
            }
        }

        // The second slot repeats the same steps; if only SIM2 is ready, the list holds a single
        // entry with slot 1.
        if (telephonyInfo.isSIM2Ready()) {
            SimCartInfo simCartSlot1 = new SimCartInfo();

            simCartSlot1.setImeiSIM(telephonyInfo.getImeiSIM2());

            simCartSlot1.setNetworkOperatorName(telephonyInfo.getNetworkOperatorNameSIM2());
            simCartSlot1.setNetworkOperator(detectNetworkOperator(telephonyInfo.getNetworkOperatorMNC2()));
            if (simCartSlot1.getNetworkOperator().equals(SimCartOperatorEnum.OTHERS)) {
                simCartSlot1.setNetworkOperator(detectNetworkOperator(telephonyInfo.getNetworkOperatorNameSIM2()));
            }

            simCartSlot1.setSIMReady(telephonyInfo.isSIM2Ready());

            simCartSlot1.setSlot(1);


            if (filter == null || filter.contains(simCartSlot1.getNetworkOperator())) {
                simCartList.add(simCartSlot1);
            }
        }
        return simCartList;
    }

    /**
     * Non-static inner class: each SimCartInfo holds a reference to the DetectSimCart that made
     * it, and creating one needs an enclosing instance.
     */
    public class SimCartInfo {
        private int slot;
        private String imeiSIM;
        private boolean isSIMReady;
        /**
         * The raw name as TelephonyInfo gave it; detectNetworkOperator lowercases only its own
         * parameter, so this keeps the original case.
         */
        private String networkOperatorName;
        private SimCartOperatorEnum networkOperator;

        public int getSlot() {
            return slot;
        }

        public void setSlot(int slot) {
            this.slot = slot;
        }

        public String getImeiSIM() {
            return imeiSIM;
        }

        public void setImeiSIM(String imeiSIM) {
            this.imeiSIM = imeiSIM;
        }

        public boolean isSIMReady() {
            return isSIMReady;
        }

        public void setSIMReady(boolean SIMReady) {
            isSIMReady = SIMReady;
        }

        public String getNetworkOperatorName() {
            return networkOperatorName;
        }

        public void setNetworkOperatorName(String networkOperatorName) {
            this.networkOperatorName = networkOperatorName;
        }

        public SimCartOperatorEnum getNetworkOperator() {
            return networkOperator;
        }

        public void setNetworkOperator(SimCartOperatorEnum networkOperator) {
            this.networkOperator = networkOperator;
        }

        @Override
        public String toString() {
            return "SimCartInfo{" +
                    "slot=" + slot +
                    ", imeiSIM='" + imeiSIM + '\'' +
                    ", isSIMReady=" + isSIMReady +
                    ", networkOperatorName='" + networkOperatorName + '\'' +
                    ", networkOperator=" + networkOperator +
                    '}';
        }
    }

    /**
     * OTHERS is what a code or name matched by neither lookup gets.
     */
    public enum SimCartOperatorEnum {
        HAMRAH_AVAL,
        IRANCELL,
        RIGHTEL,
        MTCE,
        TALIA,
        TELE_KISH,
        OTHERS
    }
}
