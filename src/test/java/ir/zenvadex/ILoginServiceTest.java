/*
 * Checks the ILoginService binder interface with a local stub. asInterface returns the stub itself
 * for the same object, null for null, and a proxy for any other binder. Through that proxy every
 * call and answer crosses a Parcel and comes back unchanged.
 */
package ir.zenvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric so Binder and Parcel work on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ILoginServiceTest {

    /**
     * Each answer is computed from the arguments, so a wrong or lost argument shows up in the
     * returned value.
     */
    private static final ILoginService.Stub SERVICE = new ILoginService.Stub() {
        @Override
        public int isLoginSupported(int count, String packageName) {
            // For 2 and "app": 2 × 10 + 3 = 23.
            return count * 10 + packageName.length();
        }

        @Override
        public boolean isLogin(int count, String packageName) {
            return count > 0;
        }

        @Override
        public boolean logout(int count, String packageName) {
            return "app".equals(packageName);
        }

        @Override
        public Bundle loginWithToken(int count, String packageName, String token) {
            if (token == null) {
                // A null Bundle must come back through the proxy as null.
                return null;
            }
            Bundle answer = new Bundle();
            // For 7, "app" and "t": "t@app7".
            answer.putString("token", token + "@" + packageName + count);
            return answer;
        }
    };

    @Test
    public void callsThroughAParcelReachTheServiceAndBringItsAnswersBack() throws RemoteException {
        assertSame(SERVICE, ILoginService.Stub.asInterface(SERVICE));
        assertNull(ILoginService.Stub.asInterface(null));

        // A plain Binder, not the stub, so asInterface wraps it in a proxy. Forwarding onTransact
        // to the stub's transact sends each call through parcels both ways.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return SERVICE.transact(code, data, reply, flags);
            }
        };
        ILoginService proxy = ILoginService.Stub.asInterface(remote);
        assertEquals(23, proxy.isLoginSupported(2, "app"));
        assertTrue(proxy.isLogin(1, "app"));
        assertFalse(proxy.isLogin(0, "app"));
        assertTrue(proxy.logout(0, "app"));
        assertFalse(proxy.logout(0, "other"));
        assertEquals("t@app7", proxy.loginWithToken(7, "app", "t").getString("token"));
        assertNull(proxy.loginWithToken(7, "app", null));
    }
}
