/*
 * Robolectric tests of the learning home and its course flow, from catalog and detail through the
 * course player with likes, comments, video switching and full screen. They also cover web pages
 * with their androidBridge JavaScript object, PageOperation's routing of page ids to screens, QR
 * web login and the user's own QR code. learningHome logs in and opens the learning tab; catalog
 * goes one step further into the first course system. QR scans are simulated with frames built by
 * the zxing writer and fed straight to the reader view. The user's code is read back from the
 * dialog's bitmap with the zxing decoder.
 */
package com.yj.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.common.ActivityYJBaseShowImage;
import com.yj.homework.common.ActivityYJBaseShowVideo;
import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.dialog.DialogBarcode;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.page_operation.PageOperation;
import com.yj.homework.stub.Host;
import com.yj.homework.video_course.ActivityCourseCatalog;
import com.yj.homework.video_course.ActivityCourseDetail;
import com.yj.homework.video_course.ActivityCoursePlay;
import com.yj.homework.video_course.ActivityFullScreenVideo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Courses and video, web pages and their bridge, QR web login, my QR and the learning home. */
public class CoursesTest extends AppTest {

    /**
     * Switches to the learning tab and runs 2000 ms so channels, courses and ads from the server
     * are loaded before tests read them.
     */
    private ActivityMain learningHome() {
        login("13800000001", "123456");
        ActivityMain main = host.launch(ActivityMain.class);
        main.findViewById(R.id.tab_easy_learn).performClick();
        host.run(2000);
        return main;
    }

    /**
     * Opens the course catalog of the first system in the channel list, then runs another second
     * for its data.
     */
    private ActivityCourseCatalog catalog() {
        ViewGroup systems = learningHome().findViewById(R.id.ll_channel_list);
        systems.getChildAt(0).findViewById(R.id.tv_sys_start_len).performClick();
        ActivityCourseCatalog catalog = host.runUntil(ActivityCourseCatalog.class, 3000);
        host.run(1000);
        return catalog;
    }

    /**
     * Every text shown in the activity's window, gathered from its decor view.
     */
    private List<String> texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    @Test
    public void learningHomeShowsTheServersChannelsCoursesAndAdsAndOpensACourseSystem() {
        ActivityMain main = learningHome();
        List<String> shown = Host.texts(main.findViewById(R.id.sv_root));
        assertTrue(shown.containsAll(Arrays.asList("拍作业", "36名同学在学习", "错题本", "兑换码",
                "同步数学", "跟着课本学，每课一练", "英语单词")));
        // Two ads in the gallery and three practice entries in the grid.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.gallery_advertise)).getAdapter().getCount());
        assertEquals(3, ((GridView) main.findViewById(R.id.gv_practice)).getAdapter().getCount());
        ((GridView) main.findViewById(R.id.gv_practice)).getChildAt(1).performClick(); // 错题本: its chapter's wrong questions
        ActivityWrongTiList wrong = host.runUntil(ActivityWrongTiList.class, 3000);
        host.run(1000);
        assertTrue(texts(wrong).contains("第四章 简易方程"));
        wrong.finish();
        ViewGroup systems = main.findViewById(R.id.ll_channel_list);
        // The second system opens the catalog with its own id and title as the intent extras ID
        // and WebTitle.
        systems.getChildAt(1).findViewById(R.id.tv_sys_start_len).performClick();
        ActivityCourseCatalog catalog = host.runUntil(ActivityCourseCatalog.class, 3000);
        assertEquals("102", catalog.getIntent().getStringExtra("ID"));
        assertEquals("英语单词", catalog.getIntent().getStringExtra("WebTitle"));
    }

    @Test
    public void catalogShowsTheChaptersAndAnOpenChapterLeadsToBuyingThePackage() {
        ActivityCourseCatalog catalog = catalog();
        // The catalog asked for the package of CouID 101, the first system.
        assertEquals("101", last("Product/HomeWork/Course/GetPackageInfoAndCourseDirectory").param("CouID"));
        assertTrue(texts(catalog).containsAll(Arrays.asList("五年级数学 人教版(上册)", "318人已购买", "除数是小数的除法",
                "循环小数", "李老师推荐")));
        GridView chapters = catalog.findViewById(R.id.grid_book_content);
        chapters.getChildAt(1).performClick(); // not published yet: stays
        host.run(500);
        assertTrue(host.current() instanceof ActivityCourseCatalog);
        chapters.getChildAt(0).performClick();
        ActivityCourseDetail detail = host.runUntil(ActivityCourseDetail.class, 3000);
        host.run(1000);
        // The detail page asks for course 301's info.
        assertEquals("301", last("Product/HomeWork/Course/GetCourseDirectoryCourseInfo").param("CouID"));
        assertTrue(texts(detail).containsAll(Arrays.asList("除数是小数的除法", "例题讲解", "课程价格:")));
        // reloaded (as a like does), the cover already loaded shows at once and not the placeholder
        detail.sendBroadcast(new Intent("student_zan"));
        host.run(1000);
        // After the reload the cover is already a GlideDrawable.
        assertTrue(((android.widget.ImageView) detail.findViewById(R.id.iv_book_icon)).getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
        detail.findViewById(R.id.bt_confirm).performClick();
        host.run(2000);
        // Buying adds the package to the cart; PIDS carries JSON with PID 5101.
        assertTrue(last("BuyService/ShoppingCar/AddList").param("PIDS").contains("\"PID\":5101"));
    }

    @Test
    public void aBoughtCoursePlaysWithItsTeacherAndCommentsTakesLikesAndCommentsAndSwitchesVideos() {
        ActivityMain main = learningHome();
        ActivityCoursePlay.start(main, 301); // as the wrong tab's bought courses do
        ActivityCoursePlay play = host.runUntil(ActivityCoursePlay.class, 3000);
        // Gives the video time to start and the teacher and evaluation requests time to go out for
        // the first resource, 9001.
        host.run(1500);
        IjkVideoView video = play.findViewById(R.id.videoview);
        assertTrue(video.isPlaying());
        assertEquals("9001", last("Product/HomeWork/Course/GetResourceTeacherInfo").param("ResourceID"));
        assertEquals("9001", last("Product/HomeWork/Course/GetStudentVideoEvaluationInfo").param("ResourceID"));
        assertTrue(texts(play).containsAll(Arrays.asList("例题讲解", "课后练习")));

        play.findViewById(R.id.iv_video_zan).performClick();
        host.run(1000);
        // A like posts JSON naming the resource that is playing.
        assertTrue(last("Product/HomeWork/Course/CourseResourcePushLike").json.contains("\"ResourceID\":9001"));
        assertEquals("点赞成功", lastToast());

        // The tab strip is found by layout position: the first child of the video list's
        // grandparent. Index 2 is 评论 and index 0 is 目录, so a change of layout moves these.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) play.findViewById(R.id.lv_video_list).getParent().getParent()).getChildAt(0);
        tabs.getChildAt(2).performClick(); // 评论
        long t = SystemClock.uptimeMillis();
        // A touch-down on the comment field, not a click, opens the input dialog. (1,1) lies
        // inside the field.
        play.findViewById(R.id.et_comment_content).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        host.run(300);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment_content)).setText("第二节练习题很有用");
        dialog.findViewById(R.id.tv_send).performClick();
        host.run(1000);
        assertTrue(last("Product/HomeWork/Course/CourseResourceCommon").json.contains("第二节练习题很有用"));
        List<String> said = Host.texts(play.findViewById(R.id.lv_comment_list)); // newest first, under the user's name
        // The texts are read flat across rows, so indexes 0 and 3 fall on the newest comment's
        // name and content, and 4 on the text after them.
        assertEquals(Arrays.asList("王小明", "第二节练习题很有用", "小明"), Arrays.asList(said.get(0), said.get(3), said.get(4)));
        tabs.getChildAt(0).performClick(); // 目录

        ViewGroup rows = play.findViewById(R.id.lv_video_list);
        // The second row is the practice video. Switching it reloads the path and the teacher info
        // for 9002, and marks the rows 当前播放 and 上次播放.
        rows.getChildAt(1).performClick();
        host.run(1000);
        // mPath is private to the video view, so it is read by reflection.
        assertTrue(ReflectionHelpers.<String>getField(video, "mPath").endsWith("/practice.mp4"));
        assertEquals("9002", last("Product/HomeWork/Course/GetResourceTeacherInfo").param("ResourceID"));
        assertTrue(shows(rows.getChildAt(1), "当前播放") && shows(rows.getChildAt(0), "上次播放"));
    }

    @Test
    public void aCoursePlayTurnedBeforeItsCourseCameStillLoadsIt() {
        learningHome();
        // Points the root URL at an unreachable local port, so setup() creates the player while no
        // course can load.
        ServerUrls.hookUrl(ServerUrls.URLType.ROOT, "http://127.0.0.1:9/api"); // the network is away: no course comes
        org.robolectric.android.controller.ActivityController<ActivityCoursePlay> c = org.robolectric.Robolectric.buildActivity(
                ActivityCoursePlay.class, new Intent(Host.app(), ActivityCoursePlay.class).putExtra("id", "301")).setup();
        // The real stub address is restored before the recreate, so only the recreated activity
        // can fetch the course.
        ServerUrls.hookUrl(ServerUrls.URLType.ROOT, server().rootUrl());
        c.recreate(); // the device is turned
        host.run(1500);
        // Both videos of course 301 are listed after the recreate.
        assertEquals(2, ((android.widget.ListView) c.get().findViewById(R.id.lv_video_list)).getAdapter().getCount());
    }

    @Test
    public void theControllerPlaysPausesSeeksAndSwitchesToFullScreenAndBack() {
        ActivityMain main = learningHome();
        ActivityCoursePlay.start(main, 301);
        ActivityCoursePlay play = host.runUntil(ActivityCoursePlay.class, 3000);
        host.run(1500);
        IjkVideoView video = play.findViewById(R.id.videoview);
        assertTrue(video.isPlaying());
        play.findViewById(R.id.pause).performClick();
        assertFalse(video.isPlaying());
        play.findViewById(R.id.pause).performClick();
        assertTrue(video.isPlaying());
        long t = SystemClock.uptimeMillis();
        // A tap on the video shows the controller, whose SeekBar is used next.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        SeekBar bar = play.findViewById(R.id.mediacontroller_progress);
        // Down and up at half the bar's width seek to about half the duration. The tolerance is a
        // twentieth: for 120000 ms the check accepts 60000 ± 6000.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5, 0));
        int at = video.getCurrentPosition();
        assertEquals(video.getDuration() / 2, at, video.getDuration() / 20);
        host.run(1000);
        // One second of play moves the position by 1000 ± 100 ms.
        assertEquals(at + 1000, video.getCurrentPosition(), 100);

        play.findViewById(R.id.ib_fullscreen).performClick();
        ActivityFullScreenVideo full = host.runUntil(ActivityFullScreenVideo.class, 2000);
        assertFalse(video.isPlaying()); // the screen behind is paused
        IjkVideoView fullVideo = full.findViewById(R.id.videoview);
        assertTrue(fullVideo.isPlaying());
        // Full screen resumes where the small player was.
        assertEquals(at + 1000, fullVideo.getCurrentPosition(), 100);
        // A seek in full screen must carry back: after back, the small player is at 90000.
        fullVideo.seekTo(90000);
        full.onBackPressed();
        host.run(1000);
        assertTrue(full.isFinishing());
        assertEquals(play, host.current());
        assertEquals(90000, video.getCurrentPosition());
    }

    @Test
    public void aPageOpeningTheShowVideoPagePlaysTheVideoItNames() {
        // No login here; the bridge is taken from the shadow WebView and called directly.
        ActivityYJBaseWeb web = host.launch(new Intent(Host.app(), ActivityYJBaseWeb.class).putExtra("WebURL", server().rootUrl() + "/page.html"));
        String url = server().rootUrl() + "/files/video.mp4";
        ((ActivityYJBaseWeb.JsObject) shadowOf((WebView) web.findViewById(R.id.wb_content)).getJavascriptInterface("androidBridge"))
                .yjOpenPage("{\"PageID\":\"YJBaseShowVideo\",\"ParaList\":[{\"Key\":\"VideoURL\",\"Value\":\"" + url + "\"}]}");
        // yjOpenPage reads PageID and the Key/Value pairs in ParaList; VideoURL names the video to
        // play.
        IjkVideoView video = host.runUntil(ActivityYJBaseShowVideo.class, 1000).findViewById(R.id.videoview);
        assertTrue(video.isPlaying());
        assertEquals(url, ReflectionHelpers.getField(video, "mPath"));
    }

    @Test
    public void anAdOpensItsWebPageAndACoursePageOffersAShareThatIsCancelled() {
        ActivityMain main = learningHome();
        ((ViewPager) main.findViewById(R.id.gallery_advertise)).getChildAt(0).performClick();
        ActivityYJBaseWeb web = host.runUntil(ActivityYJBaseWeb.class, 2000);
        WebView page = web.findViewById(R.id.wb_content);
        // The ad's page is the root URL without "/api", followed by the file path.
        assertEquals(server().rootUrl().replace("/api", "") + "/files/banner.png", shadowOf(page).getLastLoadedUrl());
        assertTrue(texts(web).contains("暑期同步课程"));

        ActivityYJBaseWeb.JsObject bridge = (ActivityYJBaseWeb.JsObject) shadowOf(page).getJavascriptInterface("androidBridge");
        // A known page id answers "OK" and opens its screen.
        assertEquals("OK", bridge.yjOpenPage("{\"PageID\":\"YJYQJIndexCommon\",\"ParaList\":[{\"Key\":\"CouID\",\"Value\":\"301\"}]}"));
        ActivityYXWebView course = host.runUntil(ActivityYXWebView.class, 1000);
        WebView coursePage = course.findViewById(R.id.wb_content);
        String url = shadowOf(coursePage).getLastLoadedUrl();
        // The course page's URL carries the course id and the current access token.
        assertTrue(url, url.contains("301") && url.contains(AuthManager.getInstance(web).getAccessToken().Access_Token));
        // The shadow WebView only records loads, so the client's page-started callback is fired by
        // hand; after it the share button is visible.
        shadowOf(coursePage).getWebViewClient().onPageStarted(coursePage, url, null);
        View share = course.findViewById(R.id.iv_menu);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        host.run(500);
        // Sharing leaves the course page current.
        assertEquals(course, host.current());
    }

    @Test
    public void theBridgeAnswersThePageAndOpensWhatItAsks() throws Exception {
        login("13800000001", "123456");
        Intent it = new Intent(Host.app(), ActivityYJBaseWeb.class).putExtra("WebURL", server().rootUrl() + "/page.html");
        ActivityYJBaseWeb web = host.launch(it);
        ActivityYJBaseWeb.JsObject bridge = (ActivityYJBaseWeb.JsObject)
                shadowOf((WebView) web.findViewById(R.id.wb_content)).getJavascriptInterface("androidBridge");
        assertTrue(bridge.yjGetToken().contains(AuthManager.getInstance(web).getAccessToken().Access_Token));
        assertTrue(bridge.yjGetUserInfo().contains("13800000001"));
        assertEquals(server().rootUrl(), bridge.yjGetRootUrl());
        // A key never stored reads as "{}".
        assertEquals("{}", bridge.yjLocalStorageGet("score"));
        assertTrue(bridge.yjLocalStorageSet("{\"key\":\"score\",\"value\":90}"));
        assertTrue(bridge.yjLocalStorageGet("score").contains("90"));
        // Setting without a "key" field is refused with false.
        assertFalse(bridge.yjLocalStorageSet("{\"value\":90}"));

        assertEquals("OK", bridge.yjOpenPage("{\"PageID\":\"YJYQJCoupon\",\"ParaList\":[]}"));
        // The started activity is taken from the shadow's queue, which each getNextStartedActivity
        // call empties by one.
        assertEquals(ActivityCardActive.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // An unknown PageID answers "Failed".
        assertEquals("Failed", bridge.yjOpenPage("{\"PageID\":\"NoSuchPage\"}"));

        // Answers JSON opens homework detail with jsid and sublogid as JSID and SubLogID, and
        // finishes the web page.
        bridge.yjSetAnswers("{\"jsid\":31,\"sublogid\":7}");
        Intent detail = shadowOf(web).getNextStartedActivity();
        assertEquals(ActivityHomeworkDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(31, detail.getIntExtra("JSID", -1));
        assertEquals(7, detail.getIntExtra("SubLogID", -1));
        assertTrue(web.isFinishing());

        // A new web page is launched, because the first one is already finishing.
        ActivityYJBaseWeb other = host.launch(it);
        ((ActivityYJBaseWeb.JsObject) shadowOf((WebView) other.findViewById(R.id.wb_content))
                .getJavascriptInterface("androidBridge")).yjCloseWindow();
        assertTrue(other.isFinishing());
    }

    @Test
    public void pageOperationOpensThePageEachIdNamesWithItsParameters() {
        login("13800000001", "123456");
        Activity from = host.launch(ActivityMain.class);
        // Pairs of page id and expected screen; each screen must receive the ID and WebTitle
        // entries of paras as string extras. Two ids lead to ActivityHomeworkResult.
        Object[][] pages = {
                {"YJBaseShowImage", ActivityYJBaseShowImage.class}, {"YJBaseShowVideo", ActivityYJBaseShowVideo.class},
                {"YJBaseWeb", ActivityYJBaseWeb.class}, {"YJYQJIndexCommon", ActivityYXWebView.class},
                {"YJYQJDetailHomework", ActivityHomeworkResult.class}, {"ActivityHomeworkResult", ActivityHomeworkResult.class},
                {"YJYQJDetailQues", ActivityQuestionDetail.class}, {"YJQYJProductCity", ActivityProductBuy.class},
                {"YJYQJCoupon", ActivityCardActive.class}, {"YJYQJWrongBookList", ActivityWrongTiList.class},
                {"YJYQJCourseCatalog", ActivityCourseCatalog.class}};
        Map<String, String> paras = new HashMap<>();
        paras.put("ID", "101");
        paras.put("WebTitle", "同步数学");
        for (Object[] page : pages) {
            assertTrue((String) page[0], PageOperation.onPageOperationClick(from, (String) page[0], paras));
            Intent it = shadowOf(from).getNextStartedActivity();
            assertEquals(((Class<?>) page[1]).getName(), it.getComponent().getClassName());
            assertEquals("101", it.getStringExtra("ID"));
            assertEquals("同步数学", it.getStringExtra("WebTitle"));
        }
        // YJYQJCapture chooses its screen by TYPE: "0" and "1" give two shooting screens, and "2"
        // gives false.
        assertTrue(PageOperation.onPageOperationClick(from, "YJYQJCapture", Collections.singletonMap("TYPE", "0")));
        assertEquals(ActivityShootHomeworkHandIn.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PageOperation.onPageOperationClick(from, "YJYQJCapture", Collections.singletonMap("TYPE", "1")));
        assertEquals(ActivityShootOneHandIn.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PageOperation.onPageOperationClick(from, "YJYQJCapture", Collections.singletonMap("TYPE", "2")));
        assertFalse(PageOperation.onPageOperationClick(from, "YJYQJNoSuchPage", paras));
        // An empty page id is refused as well.
        assertFalse(PageOperation.onPageOperationClick(from, "", paras));
        assertFalse(PageOperation.onPageOperationClick(from, "YJYQJCustomerService", paras));
        assertEquals("在线客服暂不可用", lastToast());
        // None of the refused calls since the last consumed intent started an activity.
        assertEquals(null, shadowOf(from).getNextStartedActivity());
    }

    /** A camera frame (NV21: its Y plane is the picture) showing the QR code of text. */
    private static byte[] frameOf(String text, int size) throws Exception {
        // Encodes the text as a size×size matrix of modules.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // An NV21 frame holds a full-size Y plane and half as many bytes again of interleaved
        // chroma: for 240 that is 57600 + 28800 = 86400 bytes.
        byte[] frame = new byte[size * size * 3 / 2];
        // 128 is neutral chroma. The Y plane is then overwritten: dark modules become 0 and light
        // modules 255.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // BitMatrix.get takes x before y, while the frame is laid out row by row.
                frame[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    private void scan(ActivityQRCode scanner, String text) throws Exception {
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        // The preview size matches the 240×240 frame passed to onPreviewFrame.
        p.setPreviewSize(240, 240);
        camera.setParameters(p);
        ((com.dlazaro66.qrcodereaderview.QRCodeReaderView) scanner.findViewById(R.id.qrcode_view))
                .onPreviewFrame(frameOf(text, 240), camera);
    }

    @Test
    public void scanningAWebLoginCodeAccreditsItOnConfirmAndAnyOtherAddressOpensAsAWebPage() throws Exception {
        ActivityMain main = learningHome();
        main.findViewById(R.id.bt_scan_code).performClick();
        ActivityQRCode scanner = host.runUntil(ActivityQRCode.class, 1000);
        // A login address with uuid and projectid leads to the confirm screen, which shows the
        // uuid.
        scan(scanner, "http://www.scanhost.example/login?uuid=7f3a9c2e51b4&projectid=4");
        ActivityQRCodeComplete complete = host.runUntil(ActivityQRCodeComplete.class, 1000);
        host.run(1000);
        assertTrue(scanner.isFinishing());
        assertTrue(texts(complete).contains("7f3a9c2e51b4"));
        last("OAuth/ScanCode/CreateTicket");
        complete.findViewById(R.id.bt_confirm).performClick();
        host.run(1000);
        // Confirming sends Accredit with the scanned uuid as UUID and closes the screen.
        assertEquals("7f3a9c2e51b4", last("OAuth/ScanCode/Accredit").param("UUID"));
        assertTrue(complete.isFinishing());

        main.findViewById(R.id.bt_scan_code).performClick();
        scanner = host.runUntil(ActivityQRCode.class, 1000);
        String page = server().rootUrl() + "/files/page.png";
        // Any other address opens as a web page loading that exact URL.
        scan(scanner, page);
        ActivityYJBaseWeb web = host.runUntil(ActivityYJBaseWeb.class, 1000);
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.wb_content)).getLastLoadedUrl());
    }

    @Test
    public void scanTogetherShowsTheUsersCodeDrawnWithZxing() throws Exception {
        ActivityMain main = learningHome();
        // The avatar opens the drawer holding the my-code button.
        main.findViewById(R.id.iv_avatar).performClick();
        main.findViewById(R.id.bt_my_scan_together).performClick();
        DialogBarcode dialog = (DialogBarcode) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Bitmap code = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_barcode)).getDrawable()).getBitmap();
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Pixels that are 0 are fully transparent. They become opaque white so the binarizer sees
        // a light background around the dark modules.
        for (int i = 0; i < px.length; i++) {
            px[i] = px[i] == 0 ? 0xffffffff : px[i]; // transparent shows the white dialog
        }
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
        // The code holds the H5 barcode page URL.
        assertEquals(ServerUrls.getH5Url(ServerUrls.H5Constant.YQJ_BARCODE), read);
    }
}
