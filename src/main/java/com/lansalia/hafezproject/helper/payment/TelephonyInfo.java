/*
 * Collects, once in the constructor, device IDs, operator names, numeric operator codes and
 * SIM-ready flags for slots 0 and 1, and then serves them through plain getters. Each value first
 * gets a single-SIM default from the default TelephonyManager, except device IDs, which start
 * null. It then walks a chain of per-slot method names called by reflection, and moves to the next
 * name whenever a helper throws GeminiMethodNotFoundException. The three reflective helpers share
 * one contract: find a public method taking one int on the manager's runtime class, call it with
 * the slot index, and turn any failure into that exception. Values reflect device state at
 * construction time only.
 */
package com.lansalia.hafezproject.helper.payment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import ir.acharkit.android.util.Log;

import java.lang.reflect.Method;

public final class TelephonyInfo {
    private static final String TAG = "TAG";
    /**
     * Both IDs stay null unless a tier assigns them. If a tier sets slot 0 and then fails on slot
     * 1, slot 0 keeps that value unless a later tier overwrites it.
     */
    private String imeiSIM1;
    private String imeiSIM2;
    /**
     * True only when the slot's state equals SIM_STATE_READY; a null state result counts as not
     * ready.
     */
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;
    private String networkOperatorNameSIM1;
    private String networkOperatorNameSIM2;
    /**
     * These hold whole numeric operator codes, not just MNCs. A value of 0 means no code was
     * parsed, and the MNC getters reduce them.
     */
    private int networkOperatorMNC1;
    private int networkOperatorMNC2;
    private TelephonyInfo telephonyInfo = this;

    /**
     * The four lookups (IDs, names, codes, states) are independent, so a failed ID lookup does not
     * stop the name, code or state lookups that follow.
     */
    public TelephonyInfo(Context context) {

        // This manager is only used for the slot-1 defaults below; each helper call fetches its
        // own manager.
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // A method that is found but returns null does not throw, so its nulls end the chain
            // for this lookup.
            imeiSIM1 = getValueBySlot(context, "getDeviceIdGemini", 0);
            imeiSIM2 = getValueBySlot(context, "getDeviceIdGemini", 1);
        } catch (GeminiMethodNotFoundException e) {
            Log.w(TAG,e);

            try {
                imeiSIM1 = getValueBySlot(context, "getDeviceId", 0);
                imeiSIM2 = getValueBySlot(context, "getDeviceId", 1);
            } catch (GeminiMethodNotFoundException e1) {

                Log.w(TAG,e1);

                try {
                    imeiSIM1 = getValueBySlot(context, "getDeviceIdDs", 0);
                    imeiSIM2 = getValueBySlot(context, "getDeviceIdDs", 1);
                } catch (GeminiMethodNotFoundException e2) {

                    Log.w(TAG,e2);
                    try {

                        // Both per-slot managers are fetched before any ID is assigned, so if slot
                        // 1 yields no manager this tier changes neither ID.
                        final TelephonyManager telephonyManager1 = getDeviceTMBySlot(context, "getTmBySlot", 0);
                        final TelephonyManager telephonyManager2 = getDeviceTMBySlot(context, "getTmBySlot", 1);
                        // Without READ_PHONE_STATE this tier assigns nothing and raises nothing,
                        // so the IDs keep whatever earlier tiers left.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            imeiSIM1 = telephonyManager1.getDeviceId();
                            imeiSIM2 = telephonyManager2.getDeviceId();
                        }

                    } catch (GeminiMethodNotFoundException e3) {
                        Log.w(TAG,e3);
                    }
                }
            }


        }

        // The defaults assume a single SIM: slot 1 gets the default manager's name, and slot 2
        // stays null unless a tier below succeeds.
        networkOperatorNameSIM1 = telephonyManager.getNetworkOperatorName();
        networkOperatorNameSIM2 = null;

        try {
            // As with device IDs, a method that returns null ends the chain and replaces the
            // default name with null.
            networkOperatorNameSIM1 = getValueBySlot(context, "getNetworkOperatorNameGemini", 0);
            networkOperatorNameSIM2 = getValueBySlot(context, "getNetworkOperatorNameGemini", 1);

        } catch (GeminiMethodNotFoundException e) {
            Log.w(TAG,e);


            try {
                networkOperatorNameSIM1 = getValueBySlot(context, "getSimOperatorNameForPhone", 0);
                networkOperatorNameSIM2 = getValueBySlot(context, "getSimOperatorNameForPhone", 1);

            } catch (GeminiMethodNotFoundException e1) {
                Log.w(TAG,e1);



                try {
                    networkOperatorNameSIM1 = getValueBySlot(context, "getNetworkOperatorName", 0);
                    networkOperatorNameSIM2 = getValueBySlot(context, "getNetworkOperatorName", 1);

                } catch (GeminiMethodNotFoundException e2) {
                    Log.w(TAG,e2);

                    try {
                        // getDeviceTMBySlot never returns null, so chaining getNetworkOperatorName
                        // cannot hit a null manager.
                        networkOperatorNameSIM1 = getDeviceTMBySlot(context, "getTmBySlot", 0).getNetworkOperatorName();
                        networkOperatorNameSIM2 = getDeviceTMBySlot(context, "getTmBySlot", 1).getNetworkOperatorName();
                    } catch (GeminiMethodNotFoundException e3) {
                        Log.w(TAG,e3);
                    }
                }

            }


        }
        // getNetworkOperator gives the MCC and MNC digits as one string, so the whole code is
        // stored as an int, e.g. "43211" becomes 43211; the MNC getters keep its last two digits.
        // With no network (airplane mode, no SIM) the string is empty and the code stays 0.
        String networkOperator = telephonyManager.getNetworkOperator();
        networkOperatorMNC1 = TextUtils.isEmpty(networkOperator) ? 0 : Integer.parseInt(networkOperator);
        networkOperatorMNC2 = 0;

        try {
            // If slot 0 parses and slot 1 does not, networkOperatorMNC1 keeps this tier's value
            // while the next tier runs, and keeps it if no later tier succeeds.
            networkOperatorMNC1 = Integer.parseInt(getValueBySlot(context, "getNetworkOperatorGemini", 0));
            networkOperatorMNC2 = Integer.parseInt(getValueBySlot(context, "getNetworkOperatorGemini", 1));

        } catch (GeminiMethodNotFoundException | NumberFormatException e) {

            Log.w(TAG,e);


            try {

                networkOperatorMNC1 = Integer.parseInt(getValueBySlot(context, "getSimOperatorForPhone", 0));
                networkOperatorMNC2 = Integer.parseInt(getValueBySlot(context, "getSimOperatorForPhone", 1));


            } catch (GeminiMethodNotFoundException | NumberFormatException e1) {
                Log.w(TAG,e1);
                try {
                    // A non-numeric result (an empty slot gives null or "") leaves a tier for the
                    // next one; this tier turns it into GeminiMethodNotFoundException.
                    try {
                        networkOperatorMNC1 = Integer.parseInt(getValueBySlot(context, "getNetworkOperator", 0));
                        networkOperatorMNC2 = Integer.parseInt(getValueBySlot(context, "getNetworkOperator", 1));

                    } catch (NumberFormatException e2) {
                        throw new GeminiMethodNotFoundException("");
                    }
                } catch (GeminiMethodNotFoundException e2) {
                    Log.w(TAG,e2);

                    try {
                        // A failure here is only logged, so the codes keep the last values the
                        // default or any tier assigned.
                        networkOperatorMNC1 = Integer.parseInt(getDeviceTMBySlot(context, "getTmBySlot", 0).getNetworkOperator());
                        networkOperatorMNC2 = Integer.parseInt(getDeviceTMBySlot(context, "getTmBySlot", 1).getNetworkOperator());
                    } catch (GeminiMethodNotFoundException | NumberFormatException e3) {
                        Log.w(TAG,e3);
                    }


                }

            }


        }
        // Slot 1 defaults to the default manager's state and slot 2 to not ready, until a per-slot
        // tier overwrites them.
        isSIM1Ready = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        isSIM2Ready = false;

        try {
            // getSIMStateBySlot returns false rather than throwing when the method returns null,
            // and that still ends the chain.
            isSIM1Ready = getSIMStateBySlot(context, "getSimStateGemini", 0);
            isSIM2Ready = getSIMStateBySlot(context, "getSimStateGemini", 1);

        } catch (GeminiMethodNotFoundException e) {
            Log.w(TAG,e);


            try {
                isSIM1Ready = getSIMStateBySlot(context, "getSimState", 0);
                isSIM2Ready = getSIMStateBySlot(context, "getSimState", 1);

            } catch (GeminiMethodNotFoundException e1) {
                Log.w(TAG,e1);

                try {
                    isSIM1Ready = getDeviceTMBySlot(context, "getTmBySlot", 0).getSimState() == TelephonyManager.SIM_STATE_READY;
                    isSIM2Ready = getDeviceTMBySlot(context, "getTmBySlot", 1).getSimState() == TelephonyManager.SIM_STATE_READY;
                } catch (GeminiMethodNotFoundException e3) {
                    Log.w(TAG,e3);
                }
            }

        }

    }

    /**
     * Calls a public one-int method on the runtime class of the system TelephonyManager and casts
     * the result. Any failure, or a null result (a slot with no SIM), becomes
     * GeminiMethodNotFoundException.
     */
    private static TelephonyManager getDeviceTMBySlot(Context context, String predictedMethodName, int slotID) throws GeminiMethodNotFoundException {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        TelephonyManager tmInstance = null;
        try {
            // This resolves the manager's runtime class rather than the declared type, and
            // getMethod sees only public methods, inherited ones included.
            Class<?> telephonyClass = Class.forName(tm.getClass().getName());
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method method = telephonyClass.getMethod(predictedMethodName, parameter);

            // Exceptions thrown inside the target, such as a SecurityException for a missing
            // permission, arrive wrapped and are converted below just like a missing method.
            Object result = method.invoke(tm, slotID);

            if (result != null) {
                // A result that is not a TelephonyManager fails this cast with ClassCastException,
                // which the catch also converts.
                tmInstance = (TelephonyManager) result;
            }

        } catch (Exception e) {
            Log.w(TAG,e);
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }
        if (tmInstance == null) {
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }

        return tmInstance;
    }

    /**
     * Serves for device IDs, operator names and operator codes. It returns the result's toString,
     * or null when the method returns null, and any failure is rethrown as
     * GeminiMethodNotFoundException.
     */
    private static String getValueBySlot(Context context, String predictedMethodName, int slotID) throws GeminiMethodNotFoundException {

        String value = null;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {

            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());

            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method method = telephonyClass.getMethod(predictedMethodName, parameter);

            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            // The int slot ID is boxed into the argument array, and invoke unboxes it to match the
            // int parameter.
            Object result = method.invoke(telephonyManager, obParameter);

            if (result != null) {
                // Through toString, a numeric result such as an int code comes back as its decimal
                // string, which the callers then parse.
                value = result.toString();

            }

        }catch (Exception e){
            Log.w(TAG,e);
            throw new GeminiMethodNotFoundException(predictedMethodName);

        }



        return value;
    }

    /**
     * Resolves a per-slot state method the same way getValueBySlot does and reports whether it
     * returned SIM_STATE_READY. A lookup or call failure, or a result whose string form is not an
     * integer, is rethrown as GeminiMethodNotFoundException, while a null result gives false.
     */
    private static boolean getSIMStateBySlot(Context context, String predictedMethodName, int slotID) throws GeminiMethodNotFoundException {

        boolean isReady = false;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);


        try{

            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());

            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method method = telephonyClass.getMethod(predictedMethodName, parameter);

            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            Object result = method.invoke(telephonyManager, obParameter);

            if(result != null){
                // Parsing the string form accepts any result whose toString is a decimal integer,
                // not only Integer objects.
                int simState = Integer.parseInt(result.toString());
                if(simState == TelephonyManager.SIM_STATE_READY){
                    isReady = true;
                }
            }
        }catch (Exception e){
            Log.w(TAG,e);
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }

        return isReady;
    }

    private void analyzeSlot(TelephonyManager telephonyManager1, TelephonyManager telephonyManager2){
        networkOperatorMNC1 = Integer.parseInt(telephonyManager1.getNetworkOperator().substring(3));
        networkOperatorMNC2 = Integer.parseInt(telephonyManager2.getNetworkOperator().substring(3));
        Log.d(TAG, "test getNetworkOperator sim 1: "+telephonyManager1.getNetworkOperator());
        Log.d(TAG, "test getNetworkOperator sim 2: "+telephonyManager2.getNetworkOperator());
    }

    public String getImeiSIM1() {
        return imeiSIM1;
    }

    public String getImeiSIM2() {
        return imeiSIM2;
    }

    public String getNetworkOperatorNameSIM1() {
        return networkOperatorNameSIM1;
    }

    public String getNetworkOperatorNameSIM2() {
        return networkOperatorNameSIM2;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    /**
     * Reports dual SIM exactly when some tier produced a non-null slot-1 device ID, so without
     * READ_PHONE_STATE for the last tier, or with no working tier, this reads false.
     */
    public boolean isDualSIM() {
        return imeiSIM2 != null;
    }

    /**
     * A checked signal that one reflective lookup failed, carrying the method name as its message;
     * the constructor catches it to move on to the next name.
     */
    private static class GeminiMethodNotFoundException extends Exception {

        private static final long serialVersionUID = -996812356902545308L;

        public GeminiMethodNotFoundException(String methodName) {
            super(methodName);
        }
    }

    /**
     * Logs every public method of the manager's runtime class with its declaring class, which
     * shows which per-slot method names this device offers for the tiers above. A
     * ClassNotFoundException is only logged, and then nothing is printed.
     */
    public void printTelephonyManagerMethodNamesForThisDevice(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> telephonyClass;
        try {
            telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method[] methods = telephonyClass.getMethods();
            for (int idx = 0; idx < methods.length; idx++) {
                Log.d("TelephonyInfo", "\n" + methods[idx] + " declared by " + methods[idx].getDeclaringClass());
            }
        } catch (ClassNotFoundException e) {
            Log.w(TAG,e);
        }


    }

    /**
     * This takes the last two decimal digits of the stored code; a stored 0, from an empty or
     * unparsable operator string, gives 0.
     */
    public int getNetworkOperatorMNC1() {
        return this.networkOperatorMNC1 % 100;
    }

    /**
     * Same reduction for slot 2, whose code starts at 0 and changes only if a tier parses a slot-1
     * result.
     */
    public int getNetworkOperatorMNC2() {
        return this.networkOperatorMNC2 % 100;
    }
}
