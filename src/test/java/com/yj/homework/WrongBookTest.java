/*
 * Walks the wrong-question book and the analysis tab of the main screen against the stub server.
 * Each test logs in, opens a screen and advances the host's clock. It then checks what the screens
 * show and the parameters or JSON body of the last request for an action. The view helpers search
 * a tree depth-first, so an index picks the nth row or grid cell in layout order. The reshoot test
 * also fakes the camera, storage and preview surface, and puts a real picture where the captured
 * shot is expected. The diagnosis test checks how the performance chart pages its daily points.
 */
package com.yj.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yj.homework.constants.PathConstants;
import com.yj.homework.stub.BackendStub;
import com.yj.homework.stub.Host;
import com.yj.homework.ui.chart.PerformanceChart;
import com.yj.homework.uti.DateUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Wrong book, reshoot, wrong-question courses, diagnosis, growth report and ranks, from the main screen. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // shows picture files
public class WrongBookTest extends AppTest {

    /**
     * Logs in with the shared password, launches main and checks the given tab's radio button. It
     * then runs 2000 ms so that tab's first lists can load.
     */
    private ActivityMain openMain(String phone, int tab) {
        login(phone, "123456");
        ActivityMain main = host.launch(ActivityMain.class);
        ((RadioButton) main.findViewById(tab)).setChecked(true);
        host.run(2000);
        return main;
    }

    /** The nth view with this id under v, in view order (cells of grids and lists). */
    private static View nth(View v, int id, int n) {
        List<View> found = new ArrayList<>();
        collect(v, id, found);
        return found.get(n);
    }

    /**
     * Visits the parent before its children, so matches come in layout order. A view that matches
     * is still searched below for more matches.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        // The type test sits in the loop condition, so a leaf view simply ends the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private static List<String> texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    private static void assertShows(Activity a, String... shown) {
        // The failure message lists every text found, so a failed check shows what the screen
        // held.
        assertTrue(texts(a).toString(), texts(a).containsAll(Arrays.asList(shown)));
    }

    @Test
    public void wrongBookOpensChaptersTheirQuestionsAndAQuestion() {
        ActivityMain main = openMain("13800000001", R.id.tab_wrong);
        ((RadioButton) main.findViewById(R.id.rb_actionbar_right)).setChecked(true);
        host.run(500);
        assertShows(main, "数学五年级上册", "五年级上册人教版", "5", "12");

        // The first root row is the math book, and its click must post its id 201 as HWBID.
        nth(main.getWindow().getDecorView(), R.id.ll_root, 0).performClick();
        ActivityChapterWrongti chapters = host.runUntil(ActivityChapterWrongti.class, 1000);
        host.run(1500);
        assertEquals("201", last("Product/WrongQuestion/StudentWrongChapterList").param("HWBID"));
        assertShows(chapters, "第三章 小数除法", "第四章 简易方程");

        // The second chapter row, 第四章, opens its questions. The request body carries that
        // chapter's id as a one-element JSON array, [32].
        nth(chapters.getWindow().getDecorView(), R.id.ll_root, 1).performClick();
        ActivityWrongTiList list = host.runUntil(ActivityWrongTiList.class, 1000);
        host.run(1500);
        assertTrue(last("Product/WrongQuestion/WrongQuestion_List").json.contains("\"ChapterID\":[32]"));
        assertShows(list, "第四章 简易方程", "共3道错题", "58%");
        // 35% is a rate from chapter 31's list in the filter test and must not appear in this
        // chapter's list.
        assertFalse(texts(list).contains("35%"));

        nth(list.getWindow().getDecorView(), R.id.ll_root, 0).performClick();
        ActivityQuestionDetail detail = host.runUntil(ActivityQuestionDetail.class, 1000);
        host.run(1500);
        BackendStub.Request info = last("BasicResources/Question/Info");
        // For the first question row, QID, AutoID and From must be 9003, 803 and 1.
        assertEquals(Arrays.asList("9003", "803", "1"), Arrays.asList(info.param("QID"), info.param("AutoID"), info.param("From")));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_recapture).getVisibility());

        // The main screen is still alive under the others, so its second root row can open the
        // English book's chapters.
        nth(main.getWindow().getDecorView(), R.id.ll_root, 1).performClick(); // the English book
        ActivityChapterWrongti english = host.runUntil(ActivityChapterWrongti.class, 1000);
        host.run(1500);
        // Titles are gathered in view order, so the string compares both the unit names and their
        // order.
        List<View> titles = new ArrayList<>();
        collect(english.getWindow().getDecorView(), R.id.tv_title, titles);
        assertEquals("[第一单元 我的教室, 第二单元 我的朋友]", titles.stream().map(t -> ((TextView) t).getText()).collect(Collectors.toList()).toString());
    }

    @Test
    public void aChapterRetryThatTheServerRefusesKeepsTheRetry() {
        login("13800000001", "123456");
        // Pointing the root URL at port 1 on localhost makes the first load fail, which must leave
        // the empty view with its retry showing.
        com.yj.homework.network.ServerUrls.hookUrl(com.yj.homework.network.ServerUrls.URLType.ROOT, "http://localhost:1/api");
        ActivityChapterWrongti chapters = host.launch(new Intent(Host.app(), ActivityChapterWrongti.class).putExtra(ActivityChapterWrongti.HWB_ID, "299"));
        host.run(1500);
        View retry = chapters.findViewById(R.id.frame_empty);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // With the stub server restored, the retry reaches it. Book 299 is then refused with
        // 错题本不存在, and the retry view must stay visible.
        com.yj.homework.network.ServerUrls.hookUrl(com.yj.homework.network.ServerUrls.URLType.ROOT, server().rootUrl());
        chapters.findViewById(R.id.ll_common_empty_view).performClick();
        host.run(1500);
        assertEquals("错题本不存在", lastToast());
        assertEquals(View.VISIBLE, retry.getVisibility());
    }

    @Test
    public void wrongListFiltersPostPeriodOrderAndState() throws Exception {
        login("13800000001", "123456");
        ActivityWrongTiList list = host.launch(new Intent(Host.app(), ActivityWrongTiList.class).putExtra("ChapterID", "31"));
        host.run(1500);
        View head = list.findViewById(R.id.ll_head);
        // Scrolling the list by 30 px shrinks the header by the same 30 px, so a 200 px header
        // would become 170.
        int full = head.getHeight();
        ((android.widget.ListView) list.findViewById(R.id.lv_content)).scrollListBy(30);
        host.run(100);
        assertEquals(full - 30, head.getHeight());
        // Defaults are LHID 0, OrderBy 1 and Status -1, with rows rated 35, 47, 12, 66 and 20.
        assertFilters(0, 1, -1, "[35, 47, 12, 66, 20]");
        // Each pick holds the option text, then the LHID, OrderBy and Status the next request must
        // post, then the rates shown. Each pick keeps the earlier choices; for example, picking
        // 待处理 keeps LHID 72 and OrderBy 2, sets Status 1, and leaves only rates 47 and 20.
        String[][] picks = {{"第二阶段", "72", "1", "-1", "[47, 66, 20]"}, {"错误率", "72", "2", "-1", "[66, 47, 20]"},
                {"待处理", "72", "2", "1", "[47, 20]"}, {"全部", "0", "2", "1", "[47, 35, 20]"},
                {"全部", "0", "2", "-1", "[66, 47, 35, 20, 12]"}};
        // filters[i] is the header control whose popup holds the option text in picks[i].
        int[] filters = {R.id.ll_filter_period, R.id.ll_filter_sort, R.id.ll_filter_status, R.id.ll_filter_period, R.id.ll_filter_status};
        for (int i = 0; i < picks.length; i++) {
            list.findViewById(filters[i]).performClick();
            PopupWindow pop = shadowOf(Host.app()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            // Every view carrying the option's text is clicked, not just the first.
            for (View row : byText(pop.getContentView(), picks[i][0])) {
                row.performClick();
            }
            host.run(1000);
            assertFilters(Integer.parseInt(picks[i][1]), Integer.parseInt(picks[i][2]), Integer.parseInt(picks[i][3]), picks[i][4]);
        }
    }

    /** The filters posted, and the error rates of the rows the list then shows, in order. */
    private void assertFilters(int period, int order, int state, String rates) throws Exception {
        JSONObject sent = new JSONObject(last("Product/WrongQuestion/WrongQuestion_List").json);
        assertEquals(Arrays.asList(period, order, state), Arrays.asList(sent.getInt("LHID"), sent.getInt("OrderBy"), sent.getInt("Status")));
        android.widget.ListAdapter rows = ((android.widget.ListView) host.current().findViewById(R.id.lv_content)).getAdapter();
        List<Integer> shown = new ArrayList<>();
        // Index 0 is a blank header, so five rows mean a count of six and the rates are read from
        // index 1.
        for (int i = 1; i < rows.getCount(); i++) { // after the list's blank header
            shown.add(((com.yj.homework.bean.RTMistakeQuesItemInfo) rows.getItem(i)).Rate);
        }
        assertEquals(rates, shown.toString());
    }

    private static List<View> byText(View v, String text) {
        List<View> out = new ArrayList<>();
        // contentEquals compares any CharSequence, so styled text matches by its characters.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(byText(((ViewGroup) v).getChildAt(i), text));
        }
        return out;
    }

    @Test
    public void reshootCropsAndUploadsTheQuestionAndTheListReloads() throws Exception {
        login("13800000001", "123456");
        ActivityWrongTiList list = host.launch(new Intent(Host.app(), ActivityWrongTiList.class).putExtra("ChapterID", "31"));
        host.run(1500);
        // The first row's reshoot button asks for a reason. Checking cb_2 makes the cause sent on
        // "2".
        nth(list.getWindow().getDecorView(), R.id.bt_recapture, 0).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((CheckBox) reason.findViewById(R.id.cb_2)).setChecked(true);
        reason.findViewById(R.id.bt_ok).performClick();
        ActivityMistakeReshoot reshoot = host.runUntil(ActivityMistakeReshoot.class, 500);

        // the device: a back camera, free storage, and the preview surface coming up
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) reshoot.findViewById(R.id.svScanner)).getFakeSurfaceHolder();
        // The callback list is copied first, so a callback that changes the holder's list during
        // surfaceCreated cannot break the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(surface.getCallbacks())) {
            cb.surfaceCreated(surface);
        }
        host.run(500);
        reshoot.findViewById(R.id.btnCapture).performClick();
        // Robolectric's camera hands over an empty shot: the page the user shot takes its place
        Intent toCrop = shadowOf(Host.app()).peekNextStartedActivity();
        assertEquals("801", toCrop.getStringExtra("wrong_qid"));
        assertEquals("2", toCrop.getStringExtra("wrong_cause"));
        // The capture time in the intent names the original picture's cache path. The copied page
        // replaces whatever the capture wrote there.
        Files.copy(new File("stubs/server/files/page.png").toPath(), new File(PathConstants.getASheetCachePicPath(
                PathConstants.getASheetOrigName(toCrop.getLongExtra("cap_time", 0)))).toPath(), StandardCopyOption.REPLACE_EXISTING);
        ActivityMistakeCrop crop = host.runUntil(ActivityMistakeCrop.class, 500);
        // List fetches are counted before the upload, so a reload afterwards must raise the count.
        long fetched = listFetches();

        // The first click must write the cropped picture under the name derived from the same
        // capture time.
        crop.findViewById(R.id.ll_analysis).performClick();
        host.run(1500);
        assertTrue(new File(PathConstants.getASheetCachePicPath(PathConstants.getASheetCorpName(toCrop.getLongExtra("cap_time", 0)))).isFile());
        // The second click uploads the crop with useof IMG_HW_WRONG. It then adds the question
        // with WrongID 801, cause 2 and a picture URL under /upload/.
        crop.findViewById(R.id.ll_analysis).performClick();
        host.run(3000);
        BackendStub.Request upload = last("ResUp.aspx");
        assertEquals("IMG_HW_WRONG", upload.param("useof"));
        BackendStub.Request added = last("Product/WrongQuestion/Q_Add");
        assertEquals(Arrays.asList("801", "2"), Arrays.asList(added.param("WrongID"), added.param("WrongCause")));
        assertTrue(added.param("WrongPicUrl").contains("/upload/"));
        // Both the crop and reshoot screens finish, and the list has been fetched again.
        assertTrue(crop.isFinishing() && reshoot.isFinishing());
        assertTrue(listFetches() > fetched);
    }


    private long listFetches() {
        return server().requests().stream().filter(r -> r.action.endsWith("WrongQuestion_List")).count();
    }

    @Test
    public void wrongCoursesShowTheBoughtCoursesElseTheAuditionVideo() {
        ActivityMain main = openMain("13800000001", R.id.tab_wrong);
        // The first account gets recommended audition lessons. The account ending 0003 gets its
        // bought book in the visible fl_bought frame.
        assertShows(main, "为你推荐的试听课", "第三章 小数除法", "除数是小数的除法");

        ActivityMain bought = openMain("13800000003", R.id.tab_wrong);
        assertShows(bought, "五年级数学 人教版(上册)", "除数是小数的除法", "商的近似数");
        assertEquals(View.VISIBLE, bought.findViewById(R.id.fl_bought).getVisibility());
        ViewGroup grid = bought.findViewById(R.id.fl_bought).findViewById(R.id.grid_book_content);
        // The bought grid's first cell must start ActivityCoursePlay with id 402.
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(Host.app()).peekNextStartedActivity();
        assertEquals(com.yj.homework.video_course.ActivityCoursePlay.class.getName(), next.getComponent().getClassName());
        assertEquals("402", next.getStringExtra("id"));
    }

    @Test
    public void diagnosisShowsTheReportAndPagesTheChartsPoints() {
        ActivityMain main = openMain("13800000001", R.id.tab_analysis);
        assertShows(main, "45天", "236", "210道", "成绩稳定");
        // a knowledge point's rate is a percent: its bar fills to it (the list whose header holds the chart)
        ViewGroup books = (ViewGroup) main.findViewById(R.id.pc_performance).getParent();
        // Climbs from the chart to the nearest ExpandableListView ancestor: the book list whose
        // header holds the chart.
        while (!(books instanceof ExpandableListView)) {
            books = (ViewGroup) books.getParent();
        }
        // The first book's first child view is itself an ExpandableListView of chapters. The bar
        // of its first point must read 80.
        ExpandableListView chapters = (ExpandableListView) ((ExpandableListView) books).getExpandableListAdapter()
                .getChildView(0, 0, true, null, books);
        View point = chapters.getExpandableListAdapter().getChildView(0, 0, false, null, chapters);
        assertEquals(80, ((ProgressBar) point.findViewById(R.id.progressBar)).getProgress());
        // the days come newest first; the chart puts each point before the ones pushed earlier
        PerformanceChart chart = main.findViewById(R.id.pc_performance);
        List<String> days = new ArrayList<>();
        List<Float> scores = new ArrayList<>();
        // Expected points are k = 2..8 days after second 1717200000, each scoring 80 + k; e.g. k =
        // 2 gives the day two days later and score 82.
        for (int k = 2; k <= 8; k++) {
            days.add(DateUtil.sec2DateStr(1717200000L + k * 86400L, DateUtil.MD));
            scores.add(80f + k);
        }
        assertEquals(days, chart.mAxisLabel);
        assertEquals(scores, chart.mScoreArray);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_page_prev).getVisibility());

        // The previous page holds only k = 0 and 1, scoring 80 and 81. The five slots before them
        // read 0/0 with score -1, and the prev arrow becomes invisible.
        main.findViewById(R.id.iv_page_prev).performClick();
        assertEquals(Arrays.asList("0/0", "0/0", "0/0", "0/0", "0/0", DateUtil.sec2DateStr(1717200000L, DateUtil.MD),
                DateUtil.sec2DateStr(1717200000L + 86400L, DateUtil.MD)), chart.mAxisLabel);
        assertEquals(Arrays.asList(-1f, -1f, -1f, -1f, -1f, 80f, 81f), chart.mScoreArray);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_page_prev).getVisibility());
        // The next arrow returns the chart to the seven days of the first page.
        main.findViewById(R.id.iv_page_next).performClick();
        assertEquals(days, chart.mAxisLabel);
    }

    @Test
    public void growthReportOpensTheMonthsReportAndPostsTheTimeSpent() throws Exception {
        ActivityMain main = openMain("13800000001", R.id.tab_analysis);
        // The right radio button in the action bar that also holds tv_rank switches to the growth
        // reports.
        View tab = (View) main.findViewById(R.id.tv_rank).getParent();
        ((RadioButton) tab.findViewById(R.id.rb_actionbar_right)).setChecked(true);
        host.run(1500);
        assertShows(main, "6", DateUtil.sec2DateStr(1717171200L, DateUtil.YMDHM), "7");
        nth(main.getWindow().getDecorView(), R.id.tv_watch_report, 0).performClick();
        ActivityRPWebView report = host.runUntil(ActivityRPWebView.class, 500);
        // Backing out of the report's web view returns to main. The watch time is then posted with
        // report file id 601, a total time and a begin time.
        report.onBackPressed();
        assertEquals(main, host.run(500));
        JSONObject sent = new JSONObject(last("Account/Operation/StudentWatchGroupUpReport").json);
        assertEquals(601, sent.optInt("PhaseReportFileID"));
        assertTrue(sent.has("WatchTotalTime") && sent.has("WatchBeginTime"));
    }

    @Test
    public void ranksShowTheMonthsDaysAndOpenTheDayOfARow() throws Exception {
        ActivityMain main = openMain("13800000001", R.id.tab_analysis);
        main.findViewById(R.id.tv_rank).performClick();
        ActivityMonthRank month = host.runUntil(ActivityMonthRank.class, 500);
        host.run(1500);
        // Each day's row is titled with its month-day date followed by 排行榜.
        String day = DateUtil.sec2DateStr(1718000000L, DateUtil.MD);
        assertShows(month, day + "排行榜", DateUtil.sec2DateStr(1717900000L, DateUtil.MD) + "排行榜", "42道", "95%");

        // The second row is the day at second 1717900000, and opening it must post that second as
        // RankingDate.
        nth(month.getWindow().getDecorView(), R.id.ll_content, 1).performClick();
        ActivityDayRank dayRank = host.runUntil(ActivityDayRank.class, 500);
        host.run(1500);
        assertEquals(1717900000L, new JSONObject(last("Statistics/DiagnosisReport/DayRankingList").json).getLong("RankingDate"));
        // The day ranking shows 赵小雨 in tv_name_xb and 王小明 in tv_name.
        assertEquals("赵小雨", ((TextView) dayRank.findViewById(R.id.tv_name_xb)).getText().toString());
        assertEquals("王小明", ((TextView) dayRank.findViewById(R.id.tv_name)).getText().toString());
    }
}
