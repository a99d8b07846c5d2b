/*
 * Builds a dual-SIM device from Robolectric's shadow TelephonyManager and checks how DetectSimCart
 * names each ready slot by its network operator code and filters by operator. dualSimDevice wraps
 * the application in a context whose telephony service is the device held in a static field.
 * Because the wrapper reads that field on every lookup, a later call to dualSimDevice changes what
 * an existing detector sees.
 */
package com.lansalia.hafezproject.helper.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.TelephonyManager;

import com.lansalia.hafezproject.helper.payment.DetectSimCart.SimCartInfo;
import com.lansalia.hafezproject.helper.payment.DetectSimCart.SimCartOperatorEnum;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetectSimCartTest {

    /** A dual-SIM device whose vendor method getTmBySlot hands out Robolectric's per-slot managers. */
    public static class DualSimTelephonyManager extends TelephonyManager {
        public DualSimTelephonyManager(Context context) {
            super(context);
        }

        public TelephonyManager getTmBySlot(int slot) {
            // Robolectric returns the manager registered with
            // setTelephonyManagerForSubscriptionId, so the slot number serves as the subscription
            // id here.
            return createForSubscriptionId(slot);
        }
    }

    /** The device the detector's context hands out: DetectSimCart keeps the first context it gets. */
    private static TelephonyManager device;

    /** Both slots ready; a null operator leaves its slot without a SIM manager. */
    private static Context dualSimDevice(String operator1, String operator2) {
        Context app = RuntimeEnvironment.getApplication();
        // The field is replaced on every call, and the wrapper below reads it on every lookup, so
        // a detector built earlier sees the new device.
        device = new DualSimTelephonyManager(app);
        String[] operators = {operator1, operator2};
        for (int slot = 0; slot < 2; slot++) {
            // Only a non-null operator gets a per-slot manager; a null leaves that slot with none
            // registered.
            if (operators[slot] != null) {
                TelephonyManager simManager = new TelephonyManager(app);
                shadowOf(simManager).setNetworkOperator(operators[slot]);
                shadowOf(device).setTelephonyManagerForSubscriptionId(slot, simManager);
            }
            // Every slot is marked ready, including one without a manager, so the detector still
            // reports that slot.
            shadowOf(device).setSimState(slot, TelephonyManager.SIM_STATE_READY);
        }
        // The device's own operator code follows slot 0.
        shadowOf(device).setNetworkOperator(operator1);
        return new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Every other service falls through to the real application.
                return Context.TELEPHONY_SERVICE.equals(name) ? device : super.getSystemService(name);
            }
        };
    }

    @Test
    public void namesEachReadySimByItsNetworkCodeAndFilters() {
        DetectSimCart detector = DetectSimCart.getInstance(dualSimDevice("43211", "43235"));

        List<SimCartInfo> all = detector.detect(null);
        // Both ready slots are listed in slot order: 43211 is expected as HAMRAH_AVAL and 43235 as
        // IRANCELL.
        assertEquals(2, all.size());
        assertEquals(SimCartOperatorEnum.HAMRAH_AVAL, all.get(0).getNetworkOperator());
        assertEquals(SimCartOperatorEnum.IRANCELL, all.get(1).getNetworkOperator());

        // Passing a list keeps only SIMs of those operators, while null keeps all of them.
        List<SimCartInfo> irancell = detector.detect(Collections.singletonList(SimCartOperatorEnum.IRANCELL));
        assertEquals(1, irancell.size());
        assertEquals(1, irancell.get(0).getSlot());
    }

    /** No network (airplane mode) gives no operator code; nor does a slot with no SIM manager. */
    @Test
    public void aSlotWithNoNetworkOrManagerIsOther() {
        // An empty operator code in slot 0 yields OTHERS.
        DetectSimCart detector = DetectSimCart.getInstance(dualSimDevice("", null));
        assertEquals(SimCartOperatorEnum.OTHERS, detector.detect(null).get(0).getNetworkOperator());
        // This swaps in a new device under the same detector, which needs no new instance because
        // its kept context reads the static field.
        dualSimDevice("43235", null);
        List<SimCartInfo> sims = detector.detect(null);
        assertEquals(SimCartOperatorEnum.IRANCELL, sims.get(0).getNetworkOperator());
        // Slot 1 has no manager registered, so it comes out as OTHERS.
        assertEquals(SimCartOperatorEnum.OTHERS, sims.get(1).getNetworkOperator());
    }
}
