/*
 * Exercises the library screens for a signed-in student: the book and reader rankings switched to
 * their monthly view, the home's hot-word row, and a catalogue search that leads to a book's
 * detail. It also covers the loans summary. Each test opens its screen from a home tile, triggers
 * a control and waits for the asynchronous reply to show before asserting. The search test ends by
 * asking the server directly through AppSession.ask, checking that the search word now appears
 * among the hot searches.
 */
package com.valnorix.cplusschool.library;

import static campus.AppSession.open;
import static campus.AppSession.text;
import static campus.AppSession.tile;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.widget.FlowLayout;

import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Codes 36, 37, 38: library home, readers' and books' rankings, catalogue search, book detail, my loans. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * Runs before every test, so each opens its screen already signed in.
     */
    @Before
    public void signIn() throws Exception {
        AppSession.signIn("20230001", "campus123");
    }

    @Test
    public void bookRankingOfTheMonth() throws Exception {
        AthorMainlibrary a = open(AthorMainlibrary.class, tile(AthorMainlibrary.class, "图书榜"));
        final ListView books = a.findViewById(R.id.mylist);
        // Waits for the initial ranking first, so the monthly switch below acts on a loaded
        // screen.
        waitFor(() -> books.getAdapter().getCount() == 2);
        // The yue control switches the ranking to the month; the list keeps two rows, so the wait
        // below checks the first title rather than the count.
        a.findViewById(R.id.yue).performClick();
        waitFor(() -> "平凡的世界".equals(text(books.getAdapter().getView(0, null, books), R.id.tv_book_name)));
        assertEquals("图书榜", text(a.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void readerRankingOfTheMonth() throws Exception {
        AthorsMainlibrary a = open(AthorsMainlibrary.class, tile(AthorsMainlibrary.class, "读者榜"));
        final ListView readers = a.findViewById(R.id.athormylist);
        // The initial reader list must load before switching period.
        waitFor(() -> readers.getAdapter().getCount() == 2);
        a.findViewById(R.id.athoryue).performClick();
        // Count and first name are checked together because both periods give two rows, so the
        // count alone cannot show the switch happened.
        waitFor(() -> readers.getAdapter().getCount() == 2
                && "张同学".equals(text(readers.getAdapter().getView(0, null, readers), R.id.tv_reader_name)));
    }

    @Test
    public void searchFromTheHomeOpensTheBookAndCountsTheWord() throws Exception {
        NewMainlibrary home = open(NewMainlibrary.class, tile(NewMainlibrary.class, "电子图书"));
        final FlowLayout hot = home.findViewById(R.id.flowa);
        // Each hot word is added as a child TextView of the FlowLayout; two words are expected.
        waitFor(() -> hot.getChildCount() == 2);
        assertEquals("Java", ((TextView) hot.getChildAt(0)).getText().toString());

        // The search control starts the search activity, which is opened from the recorded Intent.
        home.findViewById(R.id.marketserch).performClick();
        LibraySerchActivity search = AppSession.open(LibraySerchActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_search_content)).setText("平凡");
        // Runs the search for the text just typed.
        search.findViewById(R.id.sousuo).performClick();
        final ListView found = search.findViewById(R.id.lv_search_library);
        // The adapter may exist before its first item is set, so the wait requires a non-null item
        // 0 and not just a count.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() >= 1
                && found.getAdapter().getItem(0) != null);
        // The first hit's count line gives the holdings and the copies free to borrow, 3 and 1.
        assertEquals("馆藏3本 可借1本", text(found.getAdapter().getView(0, null, found), R.id.tv_book_count));

        // Tapping the hit records an Intent to the book's detail, built by hand below.
        found.performItemClick(null, 0, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, next).setup().get();
        final TextView title = detail.findViewById(R.id.tv_book_tmjzz);
        // The title is blank until the detail reply arrives.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("平凡的世界", title.getText().toString());
        // the search counts among the hot words the library home lists
        assertTrue(AppSession.ask("showHotSearch").getJSONArray("data").toString().contains("平凡"));
    }

    @Test
    public void myLoansShowWhatIsDueSoon() throws Exception {
        NewMainlibrary home = open(NewMainlibrary.class, tile(NewMainlibrary.class, "电子图书"));
        // The myhead control on the home starts the loans screen.
        home.findViewById(R.id.myhead).performClick();
        MyLBorrowMainActivity loans = AppSession.open(MyLBorrowMainActivity.class, shadowOf(home).getNextStartedActivity());
        final TextView near = loans.findViewById(R.id.nearToEnd);
        // The summary texts stay empty until the loans reply arrives.
        waitFor(() -> near.getText().length() > 0);
        // One loan is due soon out of two not yet returned.
        assertEquals("即将到期图书:1本", near.getText().toString());
        assertEquals("尚未归还图书:2本", ((TextView) loans.findViewById(R.id.noReturn)).getText().toString());
    }
}
