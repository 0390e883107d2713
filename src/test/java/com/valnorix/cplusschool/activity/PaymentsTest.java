/*
 * Tests the network package purchase and small payments. The package flow starts from a real
 * sign-in: AppSession.route turns home code 1 into NewMealsActivity, picking a bandwidth starts
 * PayOrderActivity, the payment comes back unpaid, and MyOrderActivity lists the order on the
 * unpaid tab but not on the paid one. Small payments start from a stored login only and list three
 * items, and the item whose payment was tried still reads unpaid when the list is rebuilt. Each
 * next screen is built from the intent the previous one started.
 */
package com.valnorix.cplusschool.activity;

import static campus.AppSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.BanWidthBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.smallPay.SmallPayAcitivity;
import com.valnorix.cplusschool.smallPay.SmallPayMainActivity;
import com.valnorix.cplusschool.smallPay.bean.PayBean;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Packages and orders (code 1) and small payments (code 60); the payment stand-ins answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * A class rule, so every test here talks to the same server.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** The seed student with a network account: the main screen keeps its account (samUserInfo) from queryUserInfo. */
    private static NewMainActivity signInStudent() throws Exception {
        NewMainActivity main = LoginTest.signIn("20230001", "campus123");
        SharePreferenceUtils prefs = new SharePreferenceUtils(RuntimeEnvironment.getApplication());
        // Finding nextBillingTime shows the network account was stored before any package screen
        // opens.
        assertTrue(prefs.getString("samUserInfo", "").contains("nextBillingTime"));
        prefs.put("height", 1700);
        return main;
    }

    /** Code 1: pick a package, pay with Alipay (answers unpaid): the screen says so and my orders lists it unpaid. */
    @Test
    public void boughtPackageStaysUnpaidInMyOrders() throws Exception {
        // route takes the main screen, the tile code and its title, and returns the intent the
        // home router starts for that tile.
        Intent routed = AppSession.route(signInStudent(), 1, "缴费");
        assertEquals(NewMealsActivity.class.getName(), routed.getComponent().getClassName());
        NewMealsActivity meals = Robolectric.buildActivity(NewMealsActivity.class, routed).setup().get();
        final GridView types = (GridView) meals.findViewById(R.id.gv_meals_type);
        final ListView widths = (ListView) meals.findViewById(R.id.lv_meals_bandwidth);
        // Both adapters are set only after the package request answers, so the test waits for both
        // together.
        AppSession.waitFor(() -> types.getAdapter() != null && widths.getAdapter() != null);
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("包月套餐从下一计费日起生效。", text(meals, R.id.tv_pay_explanation));
        // type 0 offers 20M and 50M; the 200M entry priced 0 is not offered
        assertEquals(2, widths.getAdapter().getCount());

        // Position 1 is the 50M entry, since 20M sits at 0. It starts PayOrderActivity with the
        // bean as a Serializable extra.
        widths.performItemClick(null, 1, 1);
        Intent orderIntent = shadowOf(meals).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), orderIntent.getComponent().getClassName());
        assertEquals("50M", ((BanWidthBean) orderIntent.getSerializableExtra("banWidthgBean")).getBanWidth());

        PayOrderActivity order = Robolectric.buildActivity(PayOrderActivity.class, orderIntent).setup().get();
        assertEquals("￥50", text(order, R.id.tv_order_price));
        // The Alipay box is checked by default, so the confirm click pays with Alipay without any
        // choice being made.
        assertTrue(((CheckBox) order.findViewById(R.id.rbt_pay_zfb_dh)).isChecked());
        order.findViewById(R.id.ll_pay_confirm).performClick();
        // The state text changes only after the payment result returns, which here is unpaid.
        AppSession.waitFor(() -> "未支付".equals(text(order, R.id.tv_order_state)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is compared with AppConfig.payFailMessage itself, so the test follows any
        // change to its wording.
        assertEquals(AppConfig.payFailMessage, ((TextView) dialog.findViewById(R.id.tv_dialog_sign_message)).getText().toString());

        order.findViewById(R.id.tv_my_order).performClick();
        Intent myOrders = shadowOf(order).getNextStartedActivity();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, myOrders).setup().get();
        // The list view may not exist until its fragment is added, so the null check comes before
        // the count.
        AppSession.waitFor(() -> orders.findViewById(R.id.lv_my_order) != null
                && ((ListView) orders.findViewById(R.id.lv_my_order)).getAdapter().getCount() == 1);
        View row = ((ListView) orders.findViewById(R.id.lv_my_order)).getAdapter().getView(0, null,
                (ListView) orders.findViewById(R.id.lv_my_order));
        // The unpaid order shows as awaiting payment and keeps the price shown on the order
        // screen.
        assertEquals("待付款", text(row, R.id.tv_order_state));
        assertEquals("￥50", text(row, R.id.tv_order_money));

        // the paid tab has nothing: the order was not paid
        orders.findViewById(R.id.my_order_success).performClick();
        // The tab click posts its fragment change. Idling the main looper applies that change
        // before fragment 1, the paid tab, is inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppSession.waitFor(() -> {
            ListView paid = (ListView) orders.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_my_order);
            // GONE is how that tab shows an empty list.
            return paid.getVisibility() == View.GONE;
        });
    }

    /** The phone check before paying refuses a number that is not a mobile number. */
    @Test
    public void phoneCheckRefusesMalformedNumber() {
        AppSession.storeLogin("20230001", 2);
        // The two extras set where the check leads after success and the prompt text shown above
        // the field.
        Intent intent = new Intent().putExtra("isPayMealsGo", true).putExtra("showTrip", "请核对手机号");
        MealsCheckPhoneActivity check = Robolectric.buildActivity(MealsCheckPhoneActivity.class, intent).setup().get();
        assertEquals("请核对手机号", text(check, R.id.tv_meals_trip));
        ((EditText) check.findViewById(R.id.et_meals_phone)).setText("12345");
        check.findViewById(R.id.tv_meals_confirm).performClick();
        // Five digits fail the mobile number check: a toast appears and the screen stays open.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());

        ((EditText) check.findViewById(R.id.et_meals_phone)).setText("13800000001");
        check.findViewById(R.id.tv_meals_confirm).performClick();
        // A well-formed number starts NewMealsActivity and passes the number along as phoneNum.
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(NewMealsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("phoneNum"));
    }

    /** Code 60: the small payments list with each state; an unpaid item paid with Alipay stays unpaid. */
    @Test
    public void smallPaymentsListAndUnpaidPayment() {
        AppSession.storeLogin("20230001", 2);
        // Only functionName is set, and it becomes the screen title.
        Intent routed = new Intent().putExtra("functionName", "小e出行");
        SmallPayMainActivity main = Robolectric.buildActivity(SmallPayMainActivity.class, routed).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.lv_small_pay_all_list);
        // There are three items: row 0 is awaiting payment and row 1 is paid.
        AppSession.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("小e出行", text(main, R.id.tv_title));
        assertEquals("待缴费", text(list.getAdapter().getView(0, null, list), R.id.tv_small_pay_item_state));
        assertEquals("已缴费", text(list.getAdapter().getView(1, null, list), R.id.tv_small_pay_item_state));

        list.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SmallPayAcitivity.class.getName(), detailIntent.getComponent().getClassName());
        // The item travels as a PayBean Serializable extra, and P1 is the code of the unpaid item.
        assertEquals("P1", ((PayBean) detailIntent.getSerializableExtra("payBean")).getPi_code());
        SmallPayAcitivity pay = Robolectric.buildActivity(SmallPayAcitivity.class, detailIntent).setup().get();
        assertEquals("128.5元", text(pay, R.id.tv_small_pay_money));
        pay.findViewById(R.id.ll_pay_confirm).performClick();
        // The dialog appears only after the payment answer, and its inner views exist only once it
        // shows, hence the three checks.
        AppSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sign_message) != null);
        assertEquals(AppConfig.payFailTitle,
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sign_title)).getText().toString());

        // the unpaid filter still lists it
        main.finish();
        // A new instance is built from the same intent, so the list loads afresh from the server.
        SmallPayMainActivity again = Robolectric.buildActivity(SmallPayMainActivity.class, routed).setup().get();
        final ListView list2 = (ListView) again.findViewById(R.id.lv_small_pay_all_list);
        AppSession.waitFor(() -> list2.getAdapter().getCount() == 3);
        // poi_state 0 on the first row shows that the attempted payment left the item unpaid.
        assertEquals(0, ((PayBean) list2.getAdapter().getItem(0)).getPoi_state());
    }
}
