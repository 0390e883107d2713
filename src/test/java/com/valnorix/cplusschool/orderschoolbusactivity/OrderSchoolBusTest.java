/*
 * Books the pickup bus as a signed-in student. The main screen starts the booking form for a
 * result, and the form starts a select screen for each choice. Every result is handed back by
 * hand, because Robolectric does not deliver results between activities built this way. The test
 * checks that confirming with no choice is refused and keeps the form open. It then fills the
 * form, confirms, returns RESULT_OK to the main screen and waits for the booking to show there.
 */
package com.valnorix.cplusschool.orderschoolbusactivity;

import static campus.AppSession.waitFor;
import static campus.AppSession.open;
import static campus.AppSession.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Code 46: a new student books the pickup bus; the form refuses a missing choice; the booking shows. */
@RunWith(RobolectricTestRunner.class)
public class OrderSchoolBusTest {
    /**
     * One server wraps the whole class.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** Starts the choice screen the form opened, taps a row and hands its result back to the form. */
    private static void choose(Activity form, int requestCode, int row) {
        // Takes the select screen the form last started for a result and checks that it is the one
        // for this field, since each field asks with its own request code.
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(requestCode, asked.requestCode);
        OrderSchoolBusSelectActivity select = AppSession.open(OrderSchoolBusSelectActivity.class, asked.intent);
        ((ListView) select.findViewById(R.id.lv_select)).performItemClick(null, row, row);
        // The item click sets the select screen's result, and feeding that code and intent to the
        // form is what fills the field.
        shadowOf(form).receiveResult(asked.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void bookThePickupAndSeeIt() throws Exception {
        AppSession.signIn("20230001", "campus123");
        // A phone number is stored under validatePhone before the main screen opens.
        new SharePreferenceUtils(RuntimeEnvironment.getApplication()).put("validatePhone", "13800000001");
        OrderSchoolBusMainActivity main = open(OrderSchoolBusMainActivity.class, tile(OrderSchoolBusMainActivity.class, "接站预约"));
        final TextView order = main.findViewById(R.id.tv_order);
        // With no booking yet, the no-data view shows and the button offers a new booking.
        waitFor(() -> main.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        assertEquals("预约接站", order.getText().toString());

        order.performClick();
        ShadowActivity.IntentForResult formIntent = shadowOf(main).getNextStartedActivityForResult();
        final OrderSchoolBusUpdateActivity form = AppSession.open(OrderSchoolBusUpdateActivity.class, formIntent.intent);
        final EditText address = form.findViewById(R.id.et_selected_address);
        // The form fills its address field asynchronously, so the test waits before checking the
        // value.
        waitFor(() -> address.getText().length() > 0);
        assertEquals("山东省青岛市", address.getText().toString());

        // nothing chosen yet: the form refuses with the code's message
        form.findViewById(R.id.tv_confirm).performClick();
        // Running the main looper's queued tasks lets the toast be posted before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请选择交通方式", ShadowToast.getTextOfLatestToast());
        // The refused form must still be open.
        org.junit.Assert.assertFalse(form.isFinishing());

        // Rows 0, 1 and 0 are picked for vehicle, destination and contact type, each answered
        // under its own request code.
        form.findViewById(R.id.rl_vehicle).performClick();
        choose(form, 4657, 0);
        form.findViewById(R.id.rl_end).performClick();
        choose(form, 4658, 1);
        form.findViewById(R.id.rl_contact_type).performClick();
        choose(form, 4659, 0);
        ((EditText) form.findViewById(R.id.et_count)).setText("2");
        // The destination row chosen above shows its station name on the form.
        assertEquals("济南西站", ((TextView) form.findViewById(R.id.tv_selected_end)).getText().toString());
        form.findViewById(R.id.tv_confirm).performClick();
        // Confirming saves the booking and finishes the form with RESULT_OK.
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The form's result is passed to the main screen by hand, as RESULT_OK with an empty
        // intent.
        shadowOf(main).receiveResult(formIntent.intent, Activity.RESULT_OK, new Intent());
        final TextView end = main.findViewById(R.id.tv_travel_end);
        // The main screen reloads the booking, so the wait holds until the destination appears,
        // and the button then offers to change the booking.
        waitFor(() -> "济南西站".equals(end.getText().toString()));
        assertEquals("火车", ((TextView) main.findViewById(R.id.tv_travel_type)).getText().toString());
        assertEquals("修改预约", order.getText().toString());
    }
}
