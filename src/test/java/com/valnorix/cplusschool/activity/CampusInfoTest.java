/*
 * Robolectric tests of the campus-information tiles. Each screen is opened with the extras its
 * tile passes, such as "functionName", "style", "type" or "module", and the server run by the
 * class rule fills it. A test stores a login first; its account and role (T1001 with role 1, a
 * student with role 2) decide what the server returns. It then waits for the ListView to reach the
 * expected row count and compares row text by view id with rowText. Screens that take input refuse
 * empty fields themselves, with an immediate toast, before anything is sent.
 */
package com.valnorix.cplusschool.activity;

import static com.valnorix.cplusschool.activity.TileListTestSupport.rowText;
import static campus.AppSession.waitFor;
import static com.valnorix.cplusschool.activity.TileListTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.amap.api.maps2d.MapView;
import com.valnorix.cplusschool.Map.LocationSourceActivity;
import com.valnorix.cplusschool.Reimburse.BaomainActivity;
import com.valnorix.cplusschool.SecondMarket.MainMarket;
import com.valnorix.cplusschool.SerchFly.SearchFlyActivity;
import com.valnorix.cplusschool.jiankong.KongMainActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The campus-information tiles (codes 8-12, 15, 16, 18, 23, 28-31) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CampusInfoTest {
    /**
     * One server for the whole class, so a booking stored by one test stays listed for later
     * screens.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * Builds and sets up the screen, then waits until its lv_list holds the given number of rows.
     * Only the list is returned, so this helper suits tests that check nothing else on the screen.
     */
    private static ListView open(Class<? extends android.app.Activity> type, Intent intent, int rows) {
        android.app.Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        waitForRows(list, rows);
        return list;
    }

    /** Codes 8 and 9: the bus timetable (style 2, own task) and the school calendar (style 1). */
    @Test
    public void busTimetableAndCalendar() {
        AppSession.storeLogin("20230001", 2);
        // The same activity serves both tiles: style 2 gives the bus timetable and style 1 the
        // calendar. The bus tile is opened as its own task, so those flags are set here as well.
        ListView bus = open(SchoolBusActivity.class, new Intent().putExtra("functionName", "班车时刻表").putExtra("style", 2)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS), 2);
        assertEquals("07:10 主校区-东校区", rowText(bus, 0, android.R.id.text1));
        ListView calendar = open(SchoolBusActivity.class, new Intent().putExtra("functionName", "校历").putExtra("style", 1), 2);
        // Row 1 is the second calendar entry; its second line holds the event name.
        assertEquals("期末考试周", rowText(calendar, 1, android.R.id.text2));
    }

    /** Codes 10 and 11: news and lectures; a tap opens the item's text in the web screen. */
    @Test
    public void newsAndLectures() {
        AppSession.storeLogin("20230001", 2);
        // Style 0 selects news and style 1 lectures in the same NewsListActivity.
        Intent intent = new Intent().putExtra("functionName", "新闻").putExtra("style", 0);
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        ListView list = (ListView) news.findViewById(R.id.lv_list);
        waitForRows(list, 2);
        assertEquals("学校举行新学期开学典礼", rowText(list, 0, android.R.id.text1));
        // Position 1 is the second news item. Its title and HTML body are passed to the web screen
        // as "title" and "data".
        list.performItemClick(null, 1, 1);
        Intent web = shadowOf(news).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("图书馆延长开放时间", web.getStringExtra("title"));
        assertEquals("<p>图书馆每日开放至22:00。</p>", web.getStringExtra("data"));

        // Lectures come from a separate list, which has one row.
        ListView lectures = open(NewsListActivity.class, new Intent().putExtra("functionName", "讲座").putExtra("style", 1), 1);
        assertEquals("人工智能前沿讲座", rowText(lectures, 0, android.R.id.text1));
    }

    /** Code 12: the card's records and the balance they leave. */
    @Test
    public void oneCardBalanceAndRecords() {
        AppSession.storeLogin("20230001", 2);
        // "functionName" gives the screen the tile's title.
        OneCardPassActivity card = AppSession.open(OneCardPassActivity.class, new Intent().putExtra("functionName", "一卡通"));
        ListView list = (ListView) card.findViewById(R.id.lv_list);
        waitForRows(list, 2);
        // Each record shows its amount, with a minus sign for spending.
        assertEquals("金额:-12.50", rowText(list, 0, android.R.id.text2));
        // The header shows the card number and the balance after the records.
        assertEquals("卡号:88000001  余额:137.50元", ((TextView) card.findViewById(R.id.tv_info)).getText().toString());
    }

    /** A user without a card gets the server's message and an empty screen. */
    @Test
    public void oneCardOfAUserWithoutCard() {
        // Teacher T1001 has no card on the server.
        AppSession.storeLogin("T1001", 1);
        OneCardPassActivity card = AppSession.open(OneCardPassActivity.class, new Intent().putExtra("functionName", "一卡通"));
        // The refusal arrives only in the server's reply, so the toast is polled. The list must
        // stay empty afterwards.
        waitFor(() -> "未查询到一卡通信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) card.findViewById(R.id.lv_list)).getAdapter().getCount());
    }

    /** Code 23: the service guide; a tap shows the item's text. */
    @Test
    public void serviceGuide() {
        AppSession.storeLogin("20230001", 2);
        // The "type" extra picks the list that BanshiActivity loads; 1 is the service guide.
        Intent intent = new Intent().putExtra("functionName", "办事指南").putExtra("type", 1);
        BanshiActivity guide = Robolectric.buildActivity(BanshiActivity.class, intent).setup().get();
        ListView list = (ListView) guide.findViewById(R.id.lv_list);
        waitForRows(list, 2);
        // Position 0 is the first guide item; its title and text go to the web screen.
        list.performItemClick(null, 0, 0);
        Intent web = shadowOf(guide).getNextStartedActivity();
        assertEquals("学生证补办", web.getStringExtra("title"));
        assertEquals("持身份证到学生处一站式服务大厅办理。", web.getStringExtra("data"));
    }

    /** Code 15: the map follows the user's position; a kind of place marks its places. */
    @Test
    public void campusMapMarksAKindOfPlace() {
        AppSession.storeLogin("20230001", 2);
        // The map screen loads the kinds of place into lv_list and the map into map_view.
        LocationSourceActivity map = AppSession.open(LocationSourceActivity.class, new Intent().putExtra("functionName", "校园地图"));
        ListView list = (ListView) map.findViewById(R.id.lv_list);
        waitForRows(list, 2);
        MapView mapView = (MapView) map.findViewById(R.id.map_view);
        // Waits until the map has a position for the user, before any kind of place is chosen.
        waitFor(() -> mapView.getMap().getMyLocation() != null);
        // Tapping the first kind of place adds a marker for each of its places, two here.
        list.performItemClick(null, 0, 0);
        waitFor(() -> mapView.getMap().getMapScreenMarkers().size() == 2);
        assertEquals("教学楼A", mapView.getMap().getMapScreenMarkers().get(0).d());
    }

    /** Code 16: a teacher's reimbursements. */
    @Test
    public void reimbursements() {
        // Reimbursements are listed for teacher T1001.
        AppSession.storeLogin("T1001", 1);
        ListView list = open(BaomainActivity.class, new Intent().putExtra("functionName", "费用报销"), 2);
        // Each row's second line joins the amount, the status and the date.
        assertEquals("1200.00元 审核中 2023-10-01", rowText(list, 0, android.R.id.text2));
    }

    /** Code 18: an empty address is refused; a booking is stored and listed back. */
    @Test
    public void waterBookingRefusesEmptyAddressAndStoresBooking() {
        // Student 20230002 is used, so the bookings listed belong to this account only.
        AppSession.storeLogin("20230002", 2);
        SearchFlyActivity water = AppSession.open(SearchFlyActivity.class, new Intent().putExtra("functionName", "送水预约"));
        ((EditText) water.findViewById(R.id.et_count)).setText("2");
        water.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入送水地址", ShadowToast.getTextOfLatestToast());

        ((EditText) water.findViewById(R.id.et_address)).setText("3号楼201");
        water.findViewById(R.id.tv_commit).performClick();
        ListView list = (ListView) water.findViewById(R.id.lv_list);
        waitForRows(list, 1);
        // A booking row shows the address, two spaces, then the count with its unit.
        assertEquals("3号楼201  2桶", rowText(list, 0, android.R.id.text1));
        // the list is read back from the server: a new screen shows it too
        ListView again = (ListView) Robolectric.buildActivity(SearchFlyActivity.class, new Intent()).setup().get()
                .findViewById(R.id.lv_list);
        // A new screen with an empty intent still lists the booking, which shows the list comes
        // from the server and not from the first screen.
        waitForRows(again, 1);
    }

    /** Code 28: the key-work progress by month. */
    @Test
    public void keyWorkMonitor() {
        AppSession.storeLogin("T1001", 1);
        // Key-work monitoring is opened as its own task, with the same flags the tile uses.
        ListView list = open(KongMainActivity.class, new Intent().putExtra("functionName", "重点监控")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS), 2);
        // Row 1 is the second month. Its second line shows the plan, the progress and the
        // percentage done: 60 of 120 gives 50%.
        assertEquals("计划:120 进度:60 完成:50%", rowText(list, 1, android.R.id.text2));
    }

    /** Codes 29-31: the market lists of each module. */
    @Test
    public void marketListsByModule() {
        AppSession.storeLogin("20230001", 2);
        // The "module" extra picks the market list: 2 for second-hand goods, 1 for lost and found,
        // 3 for jobs. Each list has its own row count.
        ListView flea = open(MainMarket.class, new Intent().putExtra("module", 2), 2);
        assertEquals("出售二手自行车", rowText(flea, 0, android.R.id.text1));
        ListView lost = open(MainMarket.class, new Intent().putExtra("module", 1), 1);
        assertEquals("丢失校园卡一张", rowText(lost, 0, android.R.id.text1));
        ListView jobs = open(MainMarket.class, new Intent().putExtra("module", 3), 1);
        // A job row's second line joins the details, the pay and the contact.
        assertEquals("初中数学，每周两次 80/小时 联系:13800000003", rowText(jobs, 0, android.R.id.text2));
    }
}
