/*
 * Opens screens directly from hand-built intents and checks what each displays, what it asked the
 * fake server, or which Volley addresses it tried. Tests that call offlineQueue put a queue whose
 * network always throws into VolleyInstance's static field, recording each URL first. The @After
 * method stops that queue and clears the static instances of VolleyInstance and RequestManager, so
 * no test sees another's. Waiting advances the host clock in 100 ms steps until a condition holds
 * but never fails on timeout, so each test asserts afterwards. The last test walks the source
 * tree, loads the compiled classes of each file and checks each startable activity, service and
 * receiver against the package manager.
 */
package com.yj.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.network.RequestManager;
import com.yj.homework.network.VolleyInstance;
import com.yj.homework.stub.Host;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The other versions' screens and the screens nothing starts: each opens from its intent and shows what it loads. */
public class OtherVersionsTest extends AppTest {
    /** The addresses the older screens' Volley requests name; none is called. */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * Set only by offlineQueue; it stays null in tests that use the app's own queue, which the
     * teardown checks.
     */
    private RequestQueue queue;

    /** The older screens' Volley queue without a network: each request fails as when offline. */
    private void offlineQueue() throws Exception {
        // The network lambda records the URL before throwing, so asked lists every request
        // attempted even though each one fails; the last argument gives the queue a single network
        // thread.
        queue = new RequestQueue(new NoCache(), r -> {
            asked.add(r.getUrl());
            throw new NoConnectionError();
        }, 1);
        queue.start();
        // A null target works because the field is static; each test calls this at its start,
        // before it opens any screen.
        staticField(VolleyInstance.class).set(null, queue);
    }

    private static Field staticField(Class<?> c) throws Exception {
        // Both classes are expected to hold their singleton in a field named sInstance; otherwise
        // getDeclaredField throws NoSuchFieldException and the test fails.
        Field f = c.getDeclaredField("sInstance");
        f.setAccessible(true);
        return f;
    }

    @After
    public void dropQueue() throws Exception {
        // queue is null when the test never called offlineQueue.
        if (queue != null) {
            queue.stop();
        }
        // Both static fields are cleared so the next test does not find this test's queue or
        // manager in them.
        staticField(VolleyInstance.class).set(null, null);
        staticField(RequestManager.class).set(null, null);
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(Host.app(), cls);
    }

    private <T extends Activity> T open(Intent i) {
        T a = host.launch(i);
        // Gives the screen two seconds of app time to load before the caller inspects it.
        host.run(2000);
        return a;
    }

    /** Lets the app run until it shows all these texts (or a while has passed); answers whether it does. */
    private boolean shows(Activity a, String... texts) {
        // await never fails on timeout, so the check is repeated here and its result returned for
        // the caller's assertion.
        await(() -> shown(a).containsAll(java.util.Arrays.asList(texts)));
        return shown(a).containsAll(java.util.Arrays.asList(texts));
    }

    private String toast(String expected) {
        // Returns whatever toast was shown last, so a mismatch appears in the caller's
        // assertEquals with the actual text.
        await(() -> expected.equals(lastToast()));
        return lastToast();
    }

    private void await(java.util.function.BooleanSupplier ok) {
        // At most 300 rounds of 100 ms, up to 30 s of app time, stopping as soon as the condition
        // holds.
        for (int i = 0; i < 300 && !ok.getAsBoolean(); i++) {
            host.run(100);
        }
    }

    private static List<String> shown(Activity a) {
        // Collects the texts under the window's decor view, so a text anywhere in the activity's
        // window counts.
        return Host.texts(a.getWindow().getDecorView());
    }

    @Test
    public void liveLessonSignUpOpensThePaymentWithTheLessonLoadedAndPaysUnpaid() {
        login("13800000001", "123456");
        ActivityLiveLessonDetail detail = host.launch(intent(ActivityLiveLessonDetail.class)
                .putExtra(ActivityLiveLessonDetail.CLID, "3001").putExtra(ActivityLiveLessonDetail.COST, 1990)
                .putExtra(ActivityLiveLessonDetail.PID, "3101"));
        // The cost extra is in cents: 1990 must appear as 19.90 followed by the currency unit.
        assertTrue(shown(detail).contains("19.90元"));
        detail.findViewById(R.id.bt_join).performClick();
        ActivityLiveLessonPayment pay = host.runUntil(ActivityLiveLessonPayment.class, 500);
        assertTrue(shows(pay, "分数的加减法 直播课", "李老师"));
        // last picks the latest Cast_Info request, whose clid parameter must be the lesson id from
        // the intent.
        assertEquals("3001", last("Product/Telecast/Cast_Info").param("clid"));
        pay.findViewById(R.id.bt_pay).performClick(); // 确认支付: the charge goes to Ping++, which answers unpaid
        assertEquals("支付失败，请稍后重试", toast("支付失败，请稍后重试"));
        // The payment answers unpaid, so the failure toast is expected, and the order request
        // carries the PID extra as its OrderID.
        assertEquals("3101", last("BuyService/Pay/GetOrder").param("OrderID"));
    }

    @Test
    public void payoverOpensMyLiveLessonsListedFromTheServer() {
        login("13800000001", "123456");
        ActivityLiveLessonPayover over = host.launch(intent(ActivityLiveLessonPayover.class)
                .putExtra(ActivityLiveLessonPayover.TITLE, "分数的加减法 直播课").putExtra(ActivityLiveLessonPayover.TEACHER_NAME, "李老师"));
        assertTrue(shown(over).contains("李老师"));
        over.findViewById(R.id.bt_check_lesson).performClick();
        ActivityMyLiveLesson mine = host.runUntil(ActivityMyLiveLesson.class, 500);
        // The purchase date shown comes from the fake server's list response.
        assertTrue(shows(mine, "购买时间：2024-06-09"));
    }

    @Test
    public void lessonPlayersLoadTheLessonAndReportWhatThePlayerAnswers() {
        login("13800000001", "123456");
        open(intent(ActivityLessonPlay.class).putExtra(ActivityLessonPlay.CLID, "3001"));
        // The live player's failure toast is expected, after it requested the lesson info with the
        // intent's id.
        assertEquals("连接失败", toast("连接失败"));
        // The two players spell the id parameter with different letter case, ClID and CLID, so
        // each check uses its own spelling.
        assertEquals("3001", last("Product/Telecast/Cast_Info").param("ClID"));
        ActivityLessonVod vod = open(intent(ActivityLessonVod.class).putExtra(ActivityLessonVod.CLID, "3001"));
        assertEquals("点播初始化失败", toast("点播初始化失败"));
        assertEquals("3001", last("Product/Telecast/Cast_Info").param("CLID"));
        // The on-demand player finishes itself after reporting its failure.
        assertTrue(vod.isFinishing());
    }

    @Test
    public void olderListScreensShowWhatTheServerSends() {
        login("13800000001", "123456");
        // shows waits until the server's text appears; only the last screen needs an extra, a
        // PARA_TYPE of 2.
        assertTrue(shows(open(intent(ActivityMyMessage.class)), "一元一次方程 习题已批改，请查看结果。"));
        assertTrue(shows(open(intent(ActivitySelectCourse.class)), "人教版上册配《同步练习册》使用"));
        assertTrue(shows(open(intent(ActivityMyWrongTi.class)), "英语五年级上册"));
        assertTrue(shows(open(intent(ActivityShootOnceHistory.class)), "提交成功"));
        assertTrue(shows(open(intent(ActivityCommonLearningPage.class).putExtra(ActivityCommonLearningPage.PARA_TYPE, "2")),
                "五年级数学 人教版(上册)"));
    }

    @Test
    public void knowledgePointScreensShowItsWrongQuestionsAndCard() {
        login("13800000001", "123456");
        java.util.Locale locale = java.util.Locale.getDefault();
        // The progress 0.4567 is expected as 45.67 with a point, even though this locale writes
        // decimals with a comma.
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // a device whose decimal separator is a comma
        Activity dist;
        try {
            dist = open(intent(ActivityWrongtiDistribute.class).putExtra(ActivityWrongtiDistribute.JS_ID, "93987356")
                    .putExtra(ActivityWrongtiDistribute.ZSD_ID, "501").putExtra(ActivityWrongtiDistribute.ZSD_NAME, "小数乘法")
                    .putExtra(ActivityWrongtiDistribute.ZSD_PROGRESS, 0.4567));
        } finally {
            // Restored in finally so a failing launch does not leave later tests under the German
            // locale; the screen has already rendered by then.
            java.util.Locale.setDefault(locale);
        }
        assertTrue(shows(dist, "求满足条件的最小自然数。", "45.67"));
        assertEquals("501", last("Product/HomeWork/HWInfo/ZSDWrong_List").param("ZSDID"));
        Activity card = open(intent(ActivityKnowledgeCard.class).putExtra(ActivityKnowledgeCard.ZSD_ID, "501"));
        // The card page loads asynchronously, so wait until the web view has loaded any URL before
        // comparing it.
        await(() -> shadowOf((WebView) card.findViewById(R.id.wv_content)).getLastLoadedUrl() != null);
        // The card page sits beside the API root: the /api segment is dropped from the server root
        // and the file path appended.
        assertEquals(server().rootUrl().replace("/api", "") + "/files/card.html",
                shadowOf((WebView) card.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void mineOpensTheMarkedListAndTheRecommendedCoursesOffline() throws Exception {
        // The queue is swapped in before login so Volley requests fail; the marked list still
        // shows its unit, while the recommended-courses screen reports the failure.
        offlineQueue();
        login("13800000001", "123456");
        ActivityMine mine = host.launch(ActivityMine.class);
        mine.findViewById(R.id.rl_marked).performClick();
        host.runUntil(ActivityMarked.class, 500);
        assertTrue(shows(host.current(), "第一单元 小数乘法"));
        mine.findViewById(R.id.rl_recommendCourse).performClick();
        host.runUntil(ActivityClassRecommended.class, 500);
        // The thrown NoConnectionError has no message, which the toast shows as null.
        assertEquals("网络请求失败：null", toast("网络请求失败：null"));
        // Only one Volley request was attempted during the whole test.
        assertEquals("[http://homework-api.example/index]", asked.toString());
    }

    @Test
    public void olderScreensOfNamedAddressesAskNothingForAGuestAndReportTheFailureOffline() throws Exception {
        offlineQueue();
        open(intent(ActivityAnalysis.class));
        // Without a login the screen only prompts for one, and asked stays empty.
        assertEquals("请先登录", lastToast());
        assertTrue(asked.isEmpty());
        login("13800000001", "123456");
        open(intent(ActivityAnalysis.class));
        assertEquals("网络请求失败：null", toast("网络请求失败：null"));
        open(intent(ActivityMistakeBook.class));
        open(intent(ActivityCoursePlay.class).putExtra("id", "61"));
        // The three screens make four requests together, one of them with a null URL.
        await(() -> asked.size() == 4);
        asked.remove(null); // the course picture of an intent without one
        // remove(Object) drops only the first null; the three remaining addresses differ in scheme
        // and host, so the check covers both the order and each address.
        assertEquals("[https://api.example/index, http://api.example/index, http://api.example/index]", asked.toString());
    }

    @Test
    public void scannedLinkOpensInTheWebScreenWithTheUsersToken() {
        login("13800000001", "123456");
        ActivityScanner scanner = host.launch(ActivityScanner.class);
        String page = server().rootUrl().replace("/api", "/files/card.html");
        // Calls the decode callback directly with a QR result holding the page address instead of
        // running the camera.
        scanner.handleDecodeOK(new com.google.zxing.Result(page, null, new com.google.zxing.ResultPoint[0],
                com.google.zxing.BarcodeFormat.QR_CODE), null, 1f, 0);
        ActivityCommonWeb web = host.runUntil(ActivityCommonWeb.class, 500);
        String token = AuthManager.getInstance(Host.app()).getAccessToken().Access_Token;
        // startsWith leaves room for further query parameters after the token.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wb_content)).getLastLoadedUrl().startsWith(page + "?token=" + token));
    }

    @Test
    public void smsCodeIsCheckedBeforeItIsSentAndJoinTypeOpensTheSchoolCode() throws Exception {
        offlineQueue();
        ActivitySmsCode sms = host.launch(intent(ActivitySmsCode.class).putExtra("phone", "13800000001"));
        sms.findViewById(R.id.btn_ok).performClick();
        // The empty code is rejected with a toast before any request; the single address checked
        // below comes only from the second click.
        assertEquals("验证码不能为空", lastToast());
        ((android.widget.EditText) sms.findViewById(R.id.et_sms_code)).setText("1234");
        sms.findViewById(R.id.btn_ok).performClick();
        assertEquals("网络请求失败：null", toast("网络请求失败：null"));
        assertEquals("[http://api.example/index]", asked.toString());
        host.launch(ActivityJointType.class).findViewById(R.id.iv_schoolRecom).performClick();
        // The school-recommended choice passes joint_type 1, and the default 0 would mean the
        // extra was missing.
        assertEquals(1, host.runUntil(ActivityJointCode.class, 500).getIntent().getIntExtra("joint_type", 0));
    }

    @Test
    public void olderScreensShowWhatTheirIntentCarries() throws Exception {
        offlineQueue();
        // These screens take their data from the JSON in their intent extras.
        Activity over = open(intent(ActivityHandInOver.class)
                .putExtra("serial_number", "{\"ordernum\":3,\"list\":[{\"rank\":1,\"name\":\"王小明\",\"time\":\"08:01\"}]}"));
        assertTrue(shown(over).containsAll(java.util.Arrays.asList("3", "王小明", "08:01")));
        Activity detail = open(intent(ActivityClassDetail.class).putExtra("class_detail", "{\"className\":\"二班\",\"gradeName\":\"五年级\","
                + "\"qunNum\":\"12345\",\"teachers\":[{\"name\":\"李明\",\"subject\":1}],\"students\":[{\"name\":\"王小明\",\"zanCount\":8}]}"));
        // The class detail joins grade and class name and shows subject 1 as the maths label.
        assertTrue(shown(detail).containsAll(java.util.Arrays.asList("五年级二班", "班级号：12345", "老师：李明", "数学", "王小明")));
        Activity capture = open(intent(ActivityCapture.class).putExtra("homewok_info", "{\"id\":7,\"bookName\":\"数学练习册\",\"pages\":[{\"pageNum\":12}]}"));
        assertTrue(shown(capture).containsAll(java.util.Arrays.asList("请拍摄《数学练习册》", "第12页")));
    }

    @Test
    public void olderWebScreensLoadTheirPageAndHandItTheUser() {
        login("13800000001", "123456");
        String page = server().rootUrl().replace("/api", "/files/card.html");
        // Two web-screen classes with the same simple name, in different packages, get the same
        // check.
        for (Class<?> c : new Class<?>[]{ActivityCommonWeb.class, com.yj.homework.web.ActivityCommonWeb.class}) {
            Activity a = open(intent(c).putExtra("para_url", page).putExtra("para_title", "知识卡片"));
            assertEquals(page, shadowOf((WebView) a.findViewById(R.id.wb_content)).getLastLoadedUrl());
            assertTrue(shown(a).contains("知识卡片"));
        }
        Activity a = open(intent(com.yj.homework.web.ActivityKnowledgeCardWeb.class).putExtra("zsd_name", "小数乘法")
                .putExtra("rate", 0.5).putExtra("para_url", page));
        assertTrue(shown(a).contains("小数乘法"));
        com.yj.homework.web.JsBridge js = (com.yj.homework.web.JsBridge)
                shadowOf((WebView) a.findViewById(R.id.wb_content)).getJavascriptInterface("YJJS");
        assertTrue(js.yjGetUserInfo().contains("13800000001"));
        // beside the bridge only the start page's host loads; an outside link goes to the browser
        for (Activity web : new Activity[]{open(intent(com.yj.homework.web.ActivityCommonWeb.class).putExtra("para_url", page)), a}) {
            WebView view = web.findViewById(R.id.wb_content);
            // Calls the client's hook directly: a link on the start page's host is loaded in the
            // view, while an outside link starts an activity with that address as its data.
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page + "?p=2");
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://outside.example/x");
            assertEquals(page + "?p=2", shadowOf(view).getLastLoadedUrl());
            // The outside link did not replace the loaded URL, which is still the same-host one.
            assertEquals("http://outside.example/x", shadowOf(web).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void aboutModifyShowsTheAddressesInUse() {
        Activity a = open(intent(ActivityAboutModify.class));
        // The server's root URL, including its /api path, must appear among the screen's texts.
        assertTrue(shown(a).contains(server().rootUrl()));
    }

    @Test
    public void otherVersionsPushReceiverKeepsTheIdAndOpensTheApp() {
        login("13800000001", "123456");
        com.yj.homework.push.PushReceiver receiver = new com.yj.homework.push.PushReceiver();
        // The registration broadcast carries an id, which the receiver stores on the logged-in
        // user.
        receiver.onReceive(Host.app(), new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        assertEquals("reg-1", AuthManager.getInstance(Host.app()).getLoginUser().pushId);
        // A received notification whose extra sets isupdateitem to 1 starts the notice-fetch
        // service.
        receiver.onReceive(Host.app(), new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, "{\"isupdateitem\":\"1\"}"));
        assertEquals(ServiceGetNotiJson.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        receiver.onReceive(Host.app(), new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        // Opening a notification brings up the start activity.
        host.runUntil(ActivityStart.class, 200);
    }

    @Test
    public void everyActivityServiceAndReceiverOfTheTreeIsDeclared() throws Exception {
        PackageManager pm = Host.app().getPackageManager();
        List<String> missing = new ArrayList<>();
        // Scans the main source tree relative to the working directory and maps each source file
        // to its compiled classes.
        for (Class<?> c : componentsOf(new File("src/main/java"), "")) {
            ComponentName n = new ComponentName(Host.app(), c);
            try {
                // Each class is looked up in the kind of manifest entry matching its base class;
                // anything else must be a receiver, because componentsOf returns only these three
                // kinds.
                if (Activity.class.isAssignableFrom(c)) {
                    pm.getActivityInfo(n, 0);
                } else if (Service.class.isAssignableFrom(c)) {
                    pm.getServiceInfo(n, 0);
                } else {
                    pm.getReceiverInfo(n, 0);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Collected instead of failing at once, so one run names every undeclared class.
                missing.add(c.getName());
            }
        }
        // Compares the string form so a failure prints the missing names.
        assertEquals("[]", missing.toString());
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.yj.homework").setPackage("com.yj.homework");
        // Exactly one receiver may match the message action in the app's category, and it must be
        // the msg package's PushReceiver.
        assertEquals(1, pm.queryBroadcastReceivers(push, 0).size());
        assertEquals(com.yj.homework.msg.PushReceiver.class.getName(), pm.queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
    }

    /** The concrete activities, services and receivers the system could start, among the classes compiled from the tree. */
    private static List<Class<?>> componentsOf(File dir, String pkg) throws Exception {
        List<Class<?>> res = new ArrayList<>();
        File[] files = dir.listFiles();
        // listFiles returns null for a missing directory, which ends the loop with no classes.
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (files[i].isDirectory()) {
                // Builds the package prefix with a trailing dot, which is why the top call passes
                // an empty string.
                res.addAll(componentsOf(files[i], pkg + name + "."));
            } else if (name.endsWith(".java")) {
                // Looks for classes under target/classes at the same package path, which relies on
                // the source folders following their packages.
                File classes = new File("target/classes/" + pkg.replace('.', '/'));
                // Strips the five-character .java suffix: Foo.java gives Foo.
                String base = name.substring(0, name.length() - 5);
                // Matches Foo.class and its nested classes such as Foo$Inner.class or Foo$1.class;
                // a missing output folder gives no classes.
                for (String cls : classes.isDirectory() ? classes.list((d, n) -> n.equals(base + ".class") || n.startsWith(base + "$")) : new String[0]) {
                    // Drops the six-character .class suffix and loads the class without
                    // initializing it, so no static initializer runs.
                    Class<?> c = Class.forName(pkg + cls.substring(0, cls.length() - 6), false, OtherVersionsTest.class.getClassLoader());
                    boolean component = Activity.class.isAssignableFrom(c) || Service.class.isAssignableFrom(c)
                            || BroadcastReceiver.class.isAssignableFrom(c);
                    // Skips anonymous, local, abstract and non-static inner classes, which could
                    // not be created from a manifest entry.
                    boolean startable = !c.isAnonymousClass() && !c.isLocalClass() && !Modifier.isAbstract(c.getModifiers())
                            && (c.getEnclosingClass() == null || Modifier.isStatic(c.getModifiers()));
                    if (component && startable) {
                        res.add(c);
                    }
                }
            }
        }
        return res;
    }
}
