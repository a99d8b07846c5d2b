/*
 * Checks phone number rules twice: through the intro screen, where a rejected number gives a toast
 * and leaves the cache empty, and directly through StringHelper's two normalizers.
 * getValidMobileNumber accepts +98 and 0098 prefixes, Persian and Arabic-Indic digits, spaces and
 * dashes. With true it returns the 0-prefixed form, with false the 98-prefixed form.
 * getValidOperatorPhoneNumber further limits which prefixes pass.
 */
package ir.zenvadex.helper;

import static ir.zenvadex.helper.StringHelper.getValidMobileNumber;
import static ir.zenvadex.helper.StringHelper.getValidOperatorPhoneNumber;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;

import ir.acharkit.android.util.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {

    @Test
    public void theIntroKeepsOnlyAnMciOrIrancellNumber() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted during setup before the views are read and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        TextView phone = main.findViewById(R.id.intro_phone_number);

        // A well-formed 0921 number is still refused: the toast appears and the cache read falls
        // back to the empty default.
        phone.setText("09211234567");
        main.findViewById(R.id.enter_phone_number).performClick();
        assertEquals("لطفا شماره ایرانسلی یا همراه اولی خود را به صورت صحیح وارد نمایید", ShadowToast.getTextOfLatestToast());
        assertEquals("", Cache.get(AppController.PHONE_NUMBER, ""));

        // The accepted number is cached as typed, with its +98 prefix, not in a normalized form.
        phone.setText("+989351234567");
        main.findViewById(R.id.enter_phone_number).performClick();
        assertEquals("+989351234567", Cache.get(AppController.PHONE_NUMBER, ""));
    }

    @Test
    public void numbersInAnyPrefixOrDigitsComeOutInTheViewOrServerForm() {
        assertEquals("09123456789", getValidMobileNumber("+989123456789", true));
        assertEquals("989123456789", getValidMobileNumber("۰۰۹۸ ۹۱۲-۳۴۵-۶۷۸۹", false));
        assertEquals("09213456789", getValidMobileNumber("٠٩٢١٣٤٥٦٧٨٩", true));
        // A number not starting with 09 gives null, as does null itself.
        assertNull(getValidMobileNumber("08123456789", true));
        assertNull(getValidMobileNumber(null, true));

        // Ten digits without the leading zero gain one: 9901234567 becomes 09901234567.
        assertEquals("09901234567", getValidOperatorPhoneNumber("9901234567"));
        assertEquals("09411234567", getValidOperatorPhoneNumber("0098 941 123 4567"));
        // Prefixes 0932 and 0921 are valid mobile numbers yet give null here, unlike 0990 and 0941
        // above.
        assertNull(getValidOperatorPhoneNumber("09321234567"));
        assertNull(getValidOperatorPhoneNumber("09211234567"));
    }
}
