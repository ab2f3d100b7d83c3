package com.jalnelin.mylibrary;

import android.content.Intent;
import android.widget.TextView;

import com.jalnelin.mylibrary.ppob.PpobResult;
import com.jalnelin.mylibrary.ppob.pln.pasca.PlnPascaResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The receipt lines of the bill screens, with the extras their confirm screens hand on. */
@RunWith(RobolectricTestRunner.class)
public class BillReceiptTest {

    private static Intent bill(String stdMeter, String noReff) {
        return new Intent().putExtra("title", "PLN Pascabayar").putExtra("date_time", "2025-05-01 10:00:00")
                .putExtra("idpel", "5000123506").putExtra("nama_pel", "BUDI").putExtra("bill_period", "202505")
                .putExtra("rp_tag", "38000").putExtra("admin", "2500").putExtra("total_tag", "40500")
                .putExtra("std_meter", stdMeter).putExtra("no_reff", noReff);
    }

    private static String ppob(Intent extras) {
        return ((TextView) TestUtil.open(PpobResult.class, extras).findViewById(R.id.info)).getText().toString();
    }

    private static String pasca(Intent extras) {
        return ((TextView) TestUtil.open(PlnPascaResultActivity.class, extras).findViewById(R.id.info)).getText().toString();
    }

    /** A meter of "-" or none is left out; a real one is printed. */
    @Test
    public void stdMeterLine() {
        assertFalse(ppob(bill("-", "1234")).contains("Std Meter"));
        assertFalse(pasca(bill("-", "1234")).contains("Std Meter"));
        assertFalse(pasca(bill(null, "1234")).contains("Std Meter"));
        assertTrue(pasca(bill("00012-00050", "1234")).contains("Std Meter  : 00012-00050\n"));
        assertTrue(ppob(bill("00012-00050", "1234")).contains("Std Meter  : 00012-00050\n"));
    }

    /** A reference up to 19 characters stays on the label's line; a longer one goes below it; none leaves it blank. */
    @Test
    public void noReffLine() {
        String ref19 = "1234567890123456789", ref32 = "12345678901234567890123456789012";
        assertTrue(ppob(bill("-", ref19)).contains("No Reff    : " + ref19 + "\n"));
        assertTrue(ppob(bill("-", ref32)).contains("No Reff    : \n" + ref32 + "\n"));
        assertTrue(pasca(bill("-", ref32)).contains("No Reff    : \n" + ref32 + "\n"));
        assertTrue(ppob(bill("-", null)).contains("No Reff    : \n"));
    }
}
