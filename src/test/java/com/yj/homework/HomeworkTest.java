/*
 * Drives the homework screens end to end under Robolectric. Every test logs in with the same
 * account, reaches a screen by clicks or a direct launch, and then polls with until() until the UI
 * shows the expected text or server() has recorded the expected request. The steps always run in
 * that order: act, wait, then inspect server().requests(). The shared helpers open the shooting
 * panel, feed a picture file into the camera callback through reflection, drag crop corners with
 * made-up touch events, and gather correction cells from a view tree. The state carried between
 * steps is the host's stack of screens and the list of recorded requests.
 */
package com.yj.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.yj.homework.constants.PathConstants;
import com.yj.homework.storage.DBStorage;
import com.yj.homework.stub.BackendStub;
import com.yj.homework.stub.Host;
import com.yj.homework.ui.CropImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

/** The homework area's jobs, from the program's start against the backend stand-in. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // reads pictures back
public class HomeworkTest extends AppTest {

    /**
     * Waits until the home list contains the pending-count phrase, which shows only after the list
     * has loaded from the network. Every test that starts from main() therefore begins with a
     * filled home list. The boolean that until() returns is ignored here.
     */
    private ActivityMain main() {
        login("13800000001", "123456");
        ActivityMain main = host.launch(ActivityMain.class);
        until(() -> Host.texts(list(main)).toString().contains("份作业待提交"));
        return main;
    }

    /**
     * The pull-to-refresh wrapper at refresh_content holds the real ListView. The main,
     * my-homework and appeal-history screens all use this id, so one helper serves all three.
     */
    private static ListView list(android.app.Activity a) {
        return ((com.yj.homework.third.pulltorefresh.PullToRefreshListView2) a.findViewById(R.id.refresh_content)).getRefreshableView();
    }

    /**
     * Covers the three ways out of the home list: the pending header, a graded row and the footer.
     */
    @Test
    public void homeTabListsTheHomeworkAndOpensPendingMineAndResult() {
        ActivityMain main = main();
        ListView lv = list(main);
        String shown = Host.texts(lv).toString();
        // The title, the score and the pending count must all appear together in the loaded rows.
        assertTrue(shown, shown.contains("一元一次方程 习题") && shown.contains("88分") && shown.contains("你有 1 份作业待提交"));
        ((View) main.findViewById(R.id.stv_assign_homework).getParent().getParent()).performClick(); // the pending header
        // The click just above hits the view two levels up from stv_assign_homework, which is the
        // header that holds the click listener. runUntil then waits up to 2000 ms for the pending
        // screen.
        ActivityHomeworkPending pending = host.runUntil(ActivityHomeworkPending.class, 2000);
        String waiting = Host.texts(pending.getWindow().getDecorView()).toString();
        assertTrue(waiting, waiting.contains("古诗两首 课后练习") && !waiting.contains("一元一次方程 习题")); // only the homework not handed in
        pending.finish();
        host.run(200);
        // findViewById on the list returns the first matching row body in the view tree. That row
        // is the graded homework, so clicking it opens the result screen.
        View row = lv.findViewById(R.id.ll_item_body);
        row.performClick();
        ActivityHomeworkResult result = host.runUntil(ActivityHomeworkResult.class, 2000);
        result.finish();
        host.run(200);
        // Building the last adapter position with a null convertView gives a fresh footer view,
        // and its click listener fires even though that view is not attached to the list.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick(); // the footer
        host.runUntil(ActivityMyHomework.class, 2000);
    }

    /**
     * Opens the result screen directly with mode 2 and the job IDs 93987356/501, so no home list
     * needs to load.
     */
    @Test
    public void resultShowsTheMarksACommentAndAsksToRateTheTeacherOnLeaving() {
        login("13800000001", "123456");
        ActivityHomeworkResult result = host.launch(new Intent(Host.app(), ActivityHomeworkResult.class)
                .putExtra("mode", 2).putExtra("JSID", "93987356").putExtra("SubLogID", "501"));
        java.util.List<com.yj.homework.correct.SingleCorrectView> cells = new java.util.ArrayList<>();
        // The result view fills in asynchronously, so each poll clears the list and walks the tree
        // again. Without the clear, cells from earlier polls would be counted twice, and the count
        // could never settle at exactly two.
        assertTrue(until(() -> {
            cells.clear();
            collect(result.findViewById(R.id.hcv_result), cells);
            return cells.size() == 2;
        }));
        // ShadowDialog.getLatestDialog returns the dialog shown most recently, so it has to be
        // read straight after the click that opens it.
        cells.get(1).findViewById(R.id.iv_sub).performClick();
        android.app.Dialog comment = ShadowDialog.getLatestDialog();
        assertTrue(comment instanceof com.yj.homework.correct.QuesCommentDialog);
        assertTrue(Host.texts(comment.getWindow().getDecorView()).contains("移项时要变号"));
        comment.dismiss();
        // Backing out of the result screen brings up the rating dialog. Cancelling it is expected
        // to send Score -1 under the key SublogID, spelled with a lower-case l, unlike the
        // SubLogID extra used to launch the screen.
        result.onBackPressed();
        android.app.Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof com.yj.homework.dialog.DialogHwkEvaluate);
        rate.findViewById(R.id.bt_cancel).performClick();
        assertTrue(until(() -> server().requests().stream().anyMatch(r -> r.action.endsWith("Correct/Feedback")
                && "-1".equals(r.param("Score")) && "501".equals(r.param("SublogID")))));
        // StudentWatchHW is checked without a wait because it is recorded while the result loads,
        // which is before the feedback request awaited just above.
        assertTrue(server().requests().stream().anyMatch(r -> r.action.endsWith("StudentWatchHW")));
    }

    @Test
    public void similarQuestionsDrillPostsTheAnswersAndEndsInTheirScore() {
        ActivityMain main = main();
        ActivityClassifyPush.startDefault(main, "60002");
        assertTrue(until(() -> host.current() instanceof ActivityClassifyPush));
        ActivityClassifyPush drill = (ActivityClassifyPush) host.current();
        ViewGroup options = drill.findViewById(R.id.ll_options);
        // Option letters are turned into row indexes below.
        String[] picks = {"A", "C"}; // the first wrong, the second right
        for (String pick : picks) {
            // pick.charAt(0) - 'A' maps a letter to its option row: "A" gives 0 and "C" gives 2.
            options.getChildAt(pick.charAt(0) - 'A').findViewById(R.id.ll_option).performClick();
            // Each answer must reach the server with its letter and the question ID before bt_next
            // moves on. Otherwise the next pick could be answered against the wrong question.
            assertTrue(until(() -> server().requests().stream().anyMatch(r -> r.action.equals("userclassifyquestionanswer")
                    && pick.equals(r.param("useranswer")) && "60002".equals(r.param("QID")))));
            drill.findViewById(R.id.bt_next).performClick();
        }
        // One right answer out of two is expected to show as 50 on the result screen.
        assertTrue(until(() -> host.current() instanceof ActivityClassifyResult
                && Host.texts(host.current().getWindow().getDecorView()).containsAll(java.util.Arrays.asList("50", "还有错题，再练一练吧！"))));
    }

    @Test
    public void myHomeworkFiltersByKind() {
        login("13800000001", "123456");
        ActivityMyHomework mine = host.launch(ActivityMyHomework.class);
        assertTrue(until(() -> Host.texts(list(mine)).toString().contains("一元一次方程 习题")));
        // The radio button switches the filter to the kind that lists the Unit 3 entry and hides
        // the equation exercise.
        mine.findViewById(R.id.rb_quan_lian).performClick();
        assertTrue(until(() -> shows(list(mine), "Unit 3 单词练习") && !shows(list(mine), "一元一次方程 习题"))); // the answer cards
        mine.finish();
        // A fresh instance launched after finish() still applies the filter, so the choice must be
        // stored somewhere other than the finished activity.
        ActivityMyHomework again = host.launch(ActivityMyHomework.class); // the filter kept
        assertTrue(until(() -> shows(list(again), "Unit 3 单词练习") && !shows(list(again), "一元一次方程 习题")));
    }

    @Test
    public void shootPracticeCropsByHandUploadsThePageAndHandsItIn() throws Exception {
        ActivityMain main = main();
        host.startServices(); // the user's expend info (correction times) comes through ServiceSyncRemoteData
        ActivityShootHomework shoot = openPanel(main, R.id.bt_take_practice);
        shootAndCropByHand(shoot, "page.png");
        // The cast only succeeds if the entry just before the camera in host.screens is the
        // practice hand-in screen that opened it.
        ActivityShootPracticeHandIn handIn = (ActivityShootPracticeHandIn) host.screens.get(host.screens.indexOf(shoot) - 1);
        ViewGroup pages = handIn.findViewById(R.id.ll_image_list);
        // bt_delete on the first slot becomes visible only once that slot holds a shot page.
        assertTrue(until(() -> pages.getChildAt(0).findViewById(R.id.bt_delete).getVisibility() == View.VISIBLE)); // the page shot
        // The picture upload for practice carries checktype 1; the answer-card test expects 2 for
        // the same upload.
        assertTrue(server().requests().stream().anyMatch(r -> r.action.equals("HWUp3.aspx") && "1".equals(r.param("checktype"))
                && "124".equals(r.param("w")) && !r.files.isEmpty()));
        // Subject and grade are filled in before the user picks anything.
        assertTrue(shows(handIn.findViewById(R.id.ll_subject), "数学") && shows(handIn.findViewById(R.id.cb_my_grade), "五年级"));
        GridView types = handIn.findViewById(R.id.gv_correct_type);
        View lastTimes = handIn.findViewById(R.id.ll_last_times);
        types.getChildAt(3).findViewById(R.id.frag_content).performClick(); // 作业辅导, then unchecked again
        // Checking the type at index 3 reveals ll_last_times. Unchecking it hides the view again
        // within the 300 ms run that follows.
        assertTrue(until(() -> lastTimes.getVisibility() == View.VISIBLE));
        types.getChildAt(3).findViewById(R.id.frag_content).performClick();
        host.run(300);
        assertTrue(lastTimes.getVisibility() != View.VISIBLE);
        types.getChildAt(2).findViewById(R.id.frag_content).performClick(); // 免费批改
        handIn.findViewById(R.id.bt_submit).performClick();
        assertTrue(until(() -> host.current() instanceof ActivityShootOneResult));
        // CorrectType is the grid position plus one: index 2 sends 3 here, and index 0 sends 1 in
        // the page-range test. A single shot page is expected to be sent as Page 1.
        BackendStub.Request hw = server().requests().stream().filter(r -> r.action.endsWith("Submit/HW")).findFirst().get();
        assertTrue(hw.json, "2".equals(hw.param("SubjectID")) && "5".equals(hw.param("GradeID")) && "3".equals(hw.param("CorrectType"))
                && hw.json.contains("/upload/") && hw.json.contains("\"Page\":1"));
        host.startServices(); // ServicePicUploader
        // The original picture is posted against the new job 93987357/502 that the submission
        // produced, pointing at the uploaded copy.
        assertTrue(until(() -> server().requests().stream().anyMatch(r -> r.action.endsWith("Image_Original")
                && "93987357".equals(r.param("JSID")) && "502".equals(r.param("SubLogID")) && r.json.contains("/upload/"))));
        // The matching file upload, tagged IMG_HW_ORIGINAL, must carry a file part.
        assertTrue(server().requests().stream().anyMatch(r -> "IMG_HW_ORIGINAL".equals(r.param("useof")) && !r.files.isEmpty()));
    }

    @Test
    public void answerCardIsShotCorrectedAndOpensTheReport() throws Exception {
        ActivityMain main = main();
        // Same shooting flow as practice, but through the answer-card button, which ends on the
        // report with its score.
        shootAndCropByHand(openPanel(main, R.id.bt_take_answer_card), "page.png");
        assertTrue(until(() -> host.current() instanceof ActivityHomeworkDetail && shows(host.current().getWindow().getDecorView(), "88分")));
        assertTrue(server().requests().stream().anyMatch(r -> r.action.equals("HWUp3.aspx") && "2".equals(r.param("checktype"))));
        BackendStub.Request card = server().requests().stream().filter(r -> r.action.endsWith("CorrectAnswerSheet")).findFirst().get();
        // The card submission must hold TCHWLogID 7001, the long code, the uploaded picture and
        // the answers in exactly this JSON form. Any change in key order or spacing breaks the
        // contains check.
        assertTrue(card.json, "7001".equals(card.param("TCHWLogID")) && card.json.contains("20150052830222030201122301")
                && card.param("PicAccessory").contains("/upload/") && card.json.contains("\"answers\":[{\"answer\":[2]},{\"answer\":[3]}]"));
    }

    @Test
    public void oneQuestionHandInFromACaptureLinkUsesACorrection() throws Exception {
        ActivityMain main = main();
        host.startServices(); // the user's corrections left come through ServiceSyncRemoteData
        // The static call opens the screen named by the page ID; TYPE 1 is expected to lead to the
        // one-question hand-in.
        assertTrue(com.yj.homework.page_operation.PageOperation.onPageOperationClick(main, "YJYQJCapture", java.util.Collections.singletonMap("TYPE", "1")));
        ActivityShootOneHandIn handIn = host.runUntil(ActivityShootOneHandIn.class, 2000);
        // The remaining count of 3 comes from the expend info synced by the services started
        // above.
        assertTrue(shows(handIn.findViewById(R.id.tv_correct_time_last), "剩余批改3次"));
        ((ViewGroup) handIn.findViewById(R.id.ll_image_list)).getChildAt(0).findViewById(R.id.iv_page_image).performClick();
        // Clicking the first slot's image (the line above) opens the camera.
        ActivityShootHomework shoot = host.runUntil(ActivityShootHomework.class, 2000);
        // Instead of shooting, the camera's result is set by hand to a picture URL on the server
        // root. finish() then delivers it to the hand-in screen as an activity result.
        shoot.setResult(Activity.RESULT_OK, new Intent().putExtra("submit_info", "{\"AnswerPicUrl\":\"" + server().rootUrl() + "/p1.jpg\"}"));
        shoot.finish();
        host.run(300);
        handIn.findViewById(R.id.bt_submit).performClick();
        assertTrue(until(() -> host.current() instanceof ActivityShootOneResult));
        // Starting the services again resyncs expend info, so the count for key 10001 should drop
        // from 3 to 2 after one correction.
        host.startServices();
        assertEquals(2, com.yj.homework.auth.AuthManager.getInstance(Host.app()).getExpendInfo("10001").UnUseServiceCount);
    }

    @Test
    public void reportLikesAClassmateAndFilesAComplaint() {
        ActivityMain main = main();
        java.util.Locale device = java.util.Locale.getDefault();
        // The report is built while the default locale writes decimals with a comma. The device
        // locale is restored once the report text has been checked.
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // a device that writes decimals with a comma
        ActivityHomeworkDetail.start(main, 93987356, 501);
        assertTrue(until(() -> host.current() instanceof ActivityHomeworkDetail && shows(host.current().getWindow().getDecorView(), "李小红")));
        ActivityHomeworkDetail report = (ActivityHomeworkDetail) host.current();
        assertTrue(shows(report.getWindow().getDecorView(), "解一元一次方程"));
        java.util.Locale.setDefault(device);
        ViewGroup ranks = report.findViewById(R.id.ll_homework_jianghu_content);
        ranks.getChildAt(0).findViewById(R.id.iv_zan).performClick();
        // The liked row must update to the count shown in the text.
        assertTrue(until(() -> shows(ranks.getChildAt(0), "集赞数量13")));
        // The like goes to the classmate with ToUPID 10002.
        assertTrue(server().requests().stream().anyMatch(r -> r.action.endsWith("RiversAndLakesThumbs") && "10002".equals(r.param("ToUPID"))));
        report.findViewById(R.id.tv_error_correct).performClick(); // the layout keeps the complaint entry hidden: its click handler
        ActivityErrorCorrection complaint = host.runUntil(ActivityErrorCorrection.class, 2000);
        ((android.widget.EditText) complaint.findViewById(R.id.et_ti_num)).setText("2");
        ((android.widget.EditText) complaint.findViewById(R.id.et_input_error_description)).setText("第2题批错了");
        // With only the first reason checked, TagIDs is expected as "0,": the chosen ID followed
        // by a comma.
        complaint.findViewById(R.id.cb_reson1).performClick();
        complaint.findViewById(R.id.btn_commit).performClick();
        assertTrue(until(() -> complaint.findViewById(R.id.rl_result).getVisibility() == View.VISIBLE));
        assertTrue(server().requests().stream().anyMatch(r -> r.action.endsWith("Complaint/ErrorCorrection") && "501".equals(r.param("SubLogID"))
                && "2".equals(r.param("QuestionNo")) && "0,".equals(r.param("TagIDs")) && "第2题批错了".equals(r.param("ErrorDes"))));
        // Counts report loads before backing out, so the wait below can tell that a new load
        // happened.
        long loads = server().requests().stream().filter(r -> r.action.endsWith("HWInfo/GetInfo")).count();
        complaint.onBackPressed(); // the report reloads to show the complaint
        assertTrue(until(() -> server().requests().stream().filter(r -> r.action.endsWith("HWInfo/GetInfo")).count() > loads));
    }

    @Test
    public void assignedHomeworkIsHandedInFromPendingAndFromACaptureLink() throws Exception {
        ActivityMain main = main();
        host.startServices(); // the user's expend info, which the hand-in screen needs
        ((View) main.findViewById(R.id.stv_assign_homework).getParent().getParent()).performClick();
        // The click above opens the pending screen through the same header as in the home-list
        // test.
        ActivityHomeworkPending pending = host.runUntil(ActivityHomeworkPending.class, 2000);
        assertTrue(until(() -> pending.findViewById(R.id.iv_goto_camera) != null)); // the list comes from the network
        pending.findViewById(R.id.iv_goto_camera).performClick();
        ActivityShootHomework shoot = host.runUntil(ActivityShootHomework.class, 2000);
        // Same index-minus-one lookup as in the practice test: the pending camera button opens the
        // camera above a practice hand-in screen.
        ActivityShootPracticeHandIn practice = (ActivityShootPracticeHandIn) host.screens.get(host.screens.indexOf(shoot) - 1);
        shoot.setResult(Activity.RESULT_OK, new Intent().putExtra("recognize_info", "{\"IsKnown\":1,\"IsArrangement\":1,\"PageRange\":[21],"
                + "\"SubjectID\":1,\"GradeID\":5,\"BookID\":9003}").putExtra("submit_info", "{\"Page\":21,\"AnswerPicUrl\":\"" + server().rootUrl() + "/p21.jpg\"}"));
        shoot.finish(); // page 21, the homework's page
        host.run(300);
        ((GridView) practice.findViewById(R.id.gv_correct_type)).getChildAt(0).findViewById(R.id.frag_content).performClick();
        // The correction type at index 0 is picked before submitting.
        practice.findViewById(R.id.bt_submit).performClick();
        assertTrue(until(() -> host.current() instanceof ActivityShootOneResult));
        pending.finish();
        // Finishing pending and launching a fresh main reloads the home list, which should now
        // show the homework being corrected and nothing left to hand in.
        ActivityMain again = host.launch(ActivityMain.class); // handed in: being corrected, none waits
        assertTrue(until(() -> shows(list(again), "张老师正在批改") && shows(list(again), "作业已全部提交")));
        // a capture link as the server names it (messages, web pages)
        com.yj.homework.page_operation.PageOperation link = new com.yj.homework.page_operation.PageOperation();
        link.initWithJSONObj(new org.json.JSONObject("{\"PageID\":\"YJYQJCapture\",\"ParaList\":[{\"Key\":\"TYPE\",\"Value\":\"0\"}]}"));
        assertTrue(link.onPageOperationClick(main));
        // The picture file page12.png is expected to be recognised as page 12, which the hand-in
        // screen then labels.
        shootAndCropByHand(host.runUntil(ActivityShootHomework.class, 2000), "page12.png");
        // The homework hand-in screen is found by type, because its place in host.screens is not
        // fixed by this flow.
        ActivityShootHomeworkHandIn handIn = (ActivityShootHomeworkHandIn) host.screens.stream().filter(a -> a instanceof ActivityShootHomeworkHandIn).findFirst().get();
        assertTrue(until(() -> shows(handIn.getWindow().getDecorView(), "第12页")));
        handIn.findViewById(R.id.iv_page_image).performClick(); // the shot page opens in the picture viewer
        // The picture viewer is an ActivityHomeworkResult and is closed at once.
        host.runUntil(ActivityHomeworkResult.class, 2000).finish();
        host.run(200);
        handIn.findViewById(R.id.bt_submit_or_continue).performClick();
        assertTrue(until(() -> host.current() instanceof ActivityShootHomeworkResult
                && shows(host.current().getWindow().getDecorView(), "一元一次方程 习题(第12页)")));
        BackendStub.Request hw = last("Product/HomeWork/Submit/HW");
        // The submission names book 9001, HWType 1 and page 12.
        assertTrue(hw.json, "9001".equals(hw.param("BookID")) && "1".equals(hw.param("HWType")) && hw.json.contains("\"Page\":12"));
        host.current().findViewById(R.id.bt_duplicate_homework).performClick(); // the free second correction
        // The free second correction reuses SubLogID 502 and page 12 from the submission.
        assertTrue(until(() -> server().requests().stream().anyMatch(r -> r.action.endsWith("HW_EasyShot_FreeExp")
                && "502".equals(r.param("SubLogID")) && r.json.contains("\"Page\":12"))));
    }

    @Test
    public void questionDetailShowsItsThreeTabsAndOffersTheReshoot() {
        ActivityMain main = main();
        ActivityHomeworkDetail.start(main, 93987356, 501);
        assertTrue(until(() -> host.current() instanceof ActivityHomeworkDetail && shows(host.current().getWindow().getDecorView(), "88分")));
        GridView grid = host.current().findViewById(R.id.gv_homework_content);
        grid.performItemClick(grid.getChildAt(1), 1, 1); // question 2, marked wrong
        ActivityQuestionDetail detail = host.runUntil(ActivityQuestionDetail.class, 2000);
        // bt_recapture shows only after the question info has loaded, so this wait also covers the
        // Question/Info request checked next.
        assertTrue(until(() -> detail.findViewById(R.id.bt_recapture).getVisibility() == View.VISIBLE));
        assertTrue(server().requests().stream().anyMatch(r -> r.action.endsWith("Question/Info") && "60002".equals(r.param("QID")) && "80002".equals(r.param("AutoID"))));
        android.widget.RadioGroup tabs = detail.findViewById(R.id.tab_container);
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.view_pager);
        assertEquals(5, tabs.getChildCount()); // three tabs, two dividers
        // Child 4 is the third radio button, because dividers sit at 1 and 3, so the pager should
        // move to page 2.
        tabs.getChildAt(4).performClick();
        host.run(300);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shows(detail.getWindow().getDecorView(), "解析"));
        java.util.Set<String> urls = new java.util.HashSet<>();
        // With the pager's default offscreen limit of one, its children are the shown page and its
        // neighbour. The greedy regex strips everything up to the last '?', leaving each WebView's
        // query, which names its tab.
        for (int i = 0; i < pager.getChildCount(); i++) {
            urls.add(Shadows.shadowOf((android.webkit.WebView) pager.getChildAt(i)).getLastLoadedUrl().replaceAll(".*\\?", ""));
        }
        assertTrue(urls.toString(), urls.contains("analysis") && urls.contains("comment")); // the shown tab and its neighbour
        detail.findViewById(R.id.bt_recapture).performClick();
        android.app.Dialog reasons = ShadowDialog.getLatestDialog();
        // Choosing the reason cb_2 and confirming opens the reshoot screen.
        reasons.findViewById(R.id.cb_2).performClick();
        reasons.findViewById(R.id.bt_ok).performClick();
        ActivityMistakeReshoot reshoot = host.runUntil(ActivityMistakeReshoot.class, 2000);
        // The reshoot screen must receive wrong_qid 802.
        assertEquals("802", reshoot.getIntent().getStringExtra("wrong_qid"));
    }

    @Test
    public void appealWithAVoiceNoteIsListedAndPlaysBack() throws Exception {
        login("13800000001", "123456");
        // Launched directly with the same IDs as the rating test.
        ActivityHomeworkResult result = host.launch(new Intent(Host.app(), ActivityHomeworkResult.class)
                .putExtra("mode", 2).putExtra("JSID", "93987356").putExtra("SubLogID", "501"));
        // The feedback button shows only after the result has loaded.
        assertTrue(until(() -> result.findViewById(R.id.bt_feedback).isShown()));
        result.findViewById(R.id.bt_feedback).performClick();
        ActivityErrorCorrectionNew appeal = host.runUntil(ActivityErrorCorrectionNew.class, 2000);
        ViewGroup reasons = appeal.findViewById(R.id.gv_content);
        assertTrue(until(() -> shows(reasons, "漏批")));
        // The reason at index 1 is the one expected below with ReasonID 1 and its text.
        reasons.getChildAt(1).findViewById(R.id.tv_reason).performClick();
        appeal.findViewById(R.id.bt_record_start).performClick();
        // the microphone's part: Robolectric's MediaRecorder writes no sound into the recorder's file
        Files.write(new File(com.yj.homework.audio.AudioManager.getInstance(null, null, "mp3").getCurrentFilePath()).toPath(), new byte[4096]);
        // Waiting 1100 ms makes the recording last just over a second, which is expected to be
        // sent as ReasonAudioLength 1.
        Thread.sleep(1100);
        appeal.findViewById(R.id.bt_record_stop).performClick();
        appeal.findViewById(R.id.btn_commit).performClick();
        // The wait is longer because the audio upload and the appeal request both finish before
        // the history screen opens.
        ActivityErrorCorrectHistory history = host.runUntil(ActivityErrorCorrectHistory.class, 5000);
        // The first file part of the AUDIO_HW_COMMENT upload must be the 4096-byte recording.
        assertTrue(server().requests().stream().anyMatch(r -> "AUDIO_HW_COMMENT".equals(r.param("useof")) && r.files.values().iterator().next().length() == 4096));
        assertTrue(server().requests().stream().anyMatch(r -> r.action.endsWith("Correct/ErrorRecovery") && "501".equals(r.param("SublogID"))
                && "1".equals(r.param("ReasonID")) && "漏批".equals(r.param("Reason")) && r.param("ReasonAudio").contains("/upload/")
                && "1".equals(r.param("ReasonAudioLength"))));
        history.finish();
        // A fresh history screen with the same extras reloads the list from the server.
        ActivityErrorCorrectHistory again = host.launch(new Intent(Host.app(), ActivityErrorCorrectHistory.class).putExtras(history.getIntent()));
        assertTrue(until(() -> shows(list(again), "漏批") && shows(list(again), "批改错误"))); // the new appeal above the answered one
        list(again).getChildAt(2).findViewById(R.id.ll_content).performClick(); // the header is row 0
        ActivityErrorCorrectResult answer = host.runUntil(ActivityErrorCorrectResult.class, 2000);
        assertTrue(shows(answer.getWindow().getDecorView(), "已重新批改第2题"));
        // The audio URL is read from the history bean the adapter put into the intent, so the
        // player gets exactly what the screen will play.
        String note = ((com.yj.homework.bean.RTErrorCorrectionHistoryBean) answer.getIntent().getSerializableExtra(
                com.yj.homework.adapter.AdapterErrorCorrectionHistory.CORRECT_RESULT)).ReasonAudio;
        // MediaInfo(5000, 0) registers a 5000 ms clip that prepares with no delay for that URL, so
        // playback can start within the short run below.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(note),
                new ShadowMediaPlayer.MediaInfo(5000, 0)); // the device decodes the note
        answer.findViewById(R.id.rl_voice_play).performClick();
        host.run(300);
        // The voice animation running shows that playback started.
        assertTrue(((android.graphics.drawable.AnimationDrawable) answer.findViewById(R.id.iv_voice_anim).getBackground()).isRunning());
    }

    @Test
    public void cropChecksTheCornersTheUserDragsBeforeSegmenting() throws Exception {
        login("13800000001", "123456");
        // The fixed capture time names the cached original, and the crop screen finds that file
        // from cap_time.
        long capTime = 1717990000000L;
        File orig = new File(PathConstants.getASheetCachePicPath(
                PathConstants.getASheetOrigName(capTime)));
        orig.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/files/page.png").toPath(), orig.toPath()); // the camera's picture
        // The picture size passed is 600 by 800, with is_beg_correct set.
        ActivityShootHomeworkCrop crop = host.launch(new Intent(Host.app(), ActivityShootHomeworkCrop.class)
                .putExtra("cap_time", capTime).putExtra("pic_size_w", 600).putExtra("pic_size_h", 800).putExtra("is_beg_correct", true));
        CropImageView corners = crop.findViewById(R.id.crop_view);
        assertTrue(until(() -> shows(crop.findViewById(R.id.tv_desc), crop.getString(R.string.msg_crop_note)))); // no edge found: set them by hand
        String[] toasts = {crop.getString(R.string.cannot_crop), crop.getString(R.string.too_small)};
        // The second drag starts at (0.9, 0.25), where the first one left the corner.
        float[][] leftTopTo = {{0.9f, 0.25f}, {0.25f, 0.5f}}; // past the right top one (crossed); down to half the height
        for (int i = 0; i < 2; i++) {
            drag(corners, i == 0 ? 0.25f : 0.9f, 0.25f, leftTopTo[i][0], leftTopTo[i][1]);
            crop.findViewById(R.id.ll_analysis).performClick();
            assertEquals(toasts[i], lastToast());
            // After each refused analysis the corners stay on screen for another try.
            assertEquals(View.VISIBLE, corners.getVisibility());
        }
        // The corner is clamped to (0, 0). The other corners keep the middle half, so the result
        // below is left-top (0, 0), with 0.75 for the right X and the bottom Y.
        drag(corners, 0.25f, 0.5f, -0.2f, -0.2f); // off the picture: the corner stays on its edge
        crop.findViewById(R.id.ll_analysis).performClick();
        assertTrue(until(() -> crop.findViewById(R.id.result_view).getVisibility() == View.VISIBLE));
        // The first click segments and shows result_view; this second click confirms, and the
        // screen finishes with its result.
        crop.findViewById(R.id.ll_analysis).performClick();
        assertTrue(until(crop::isFinishing));
        // submit_info holds the corners as fractions of the picture.
        com.alibaba.fastjson.JSONObject page = com.alibaba.fastjson.JSON.parseObject(
                Shadows.shadowOf(crop).getResultIntent().getStringExtra("submit_info"));
        assertEquals(0.0, page.getDoubleValue("CROP_LT_X"), 1e-6);
        assertEquals(0.0, page.getDoubleValue("CROP_LT_Y"), 1e-6);
        assertEquals(0.75, page.getDoubleValue("CROP_RB_X"), 1e-6);
        assertEquals(0.75, page.getDoubleValue("CROP_LB_Y"), 1e-6);
        // The temp record for the picture is marked as cropped because a corner was moved.
        assertEquals(1, DBStorage.getInstance(Host.app()).fetchTemp(page.getString("AnswerPicUrl")).iscrop); // moved by hand
    }

    /** Drags the crop corner at (fromX, fromY) to (toX, toY), as fractions of the shown picture. */
    private static void drag(CropImageView v, float fromX, float fromY, float toX, float toY) throws Exception {
        // mShown is the on-screen rectangle of the picture, read by reflection so that fractions
        // can be turned into view coordinates.
        java.lang.reflect.Field f = CropImageView.class.getDeclaredField("mShown");
        f.setAccessible(true);
        android.graphics.RectF shown = (android.graphics.RectF) f.get(v);
        // Down lands at the start point; move and up both land at the end point. The event time is
        // the step index, and the down time is always 0.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int a = 0; a < 3; a++) {
            float x = a == 0 ? fromX : toX, y = a == 0 ? fromY : toY;
            v.dispatchTouchEvent(MotionEvent.obtain(0, a, actions[a],
                    shown.left + x * shown.width(), shown.top + y * shown.height(), 0));
        }
    }

    @Test
    public void handInKeepsToThePagesOfItsRangeAndTheRecognisedBook() throws Exception {
        main();
        long capTime = 1717990000000L;
        File orig = new File(PathConstants.getASheetCachePicPath(
                PathConstants.getASheetOrigName(capTime)));
        orig.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/files/page12.png").toPath(), orig.toPath()); // page 12, as the stand-in reads it
        // The picture is page 12, but the crop is told the homework is book 9001, page 13 only, so
        // the upload error dialog is expected.
        ActivityShootHomeworkCrop crop = host.launch(new Intent(Host.app(), ActivityShootHomeworkCrop.class)
                .putExtra("cap_time", capTime).putExtra("pic_size_w", 600).putExtra("pic_size_h", 800)
                .putExtra("book_id", "9001").putExtra("page_range", "[13]"));
        assertTrue(until(() -> shows(crop.findViewById(R.id.tv_desc), crop.getString(R.string.msg_crop_note))));
        crop.findViewById(R.id.ll_analysis).performClick();
        assertTrue(until(() -> crop.findViewById(R.id.result_view).getVisibility() == View.VISIBLE));
        crop.findViewById(R.id.ll_analysis).performClick();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof com.yj.homework.dialog.DialogUploadError));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "老师没布置这一页!"));
        // The recognition request sends book and range under the lower-case keys bookid and
        // pagerange.
        assertTrue(server().requests().stream().anyMatch(r -> "9001".equals(r.param("bookid")) && "[13]".equals(r.param("pagerange"))));
        crop.finish();

        host.startServices(); // main's expend info
        // Launched directly, so no recognition result exists until the first page comes back.
        ActivityShootPracticeHandIn handIn = host.launch(ActivityShootPracticeHandIn.class);
        // The recognition result handed back with every page: range 12–13, subject 3, grade 6,
        // book 9002.
        String book = "{\"IsKnown\":1,\"IsArrangement\":1,\"PageRange\":[12,13],\"SubjectID\":3,\"GradeID\":6,\"BookID\":9002,\"LessonName\":\"Unit 3\"}";
        ViewGroup pages = handIn.findViewById(R.id.ll_image_list);
        for (int page : new int[]{14, 12, 13}) { // 14 is out of the range the first result names
            // For page 13, the camera opened by clicking slot 1 in the previous round is backed
            // out first, then slot 1 is clicked again.
            if (page == 13) { // backing out of the camera keeps the pages shot so far
                host.runUntil(ActivityShootHomework.class, 2000).finish();
                host.run(300);
                assertTrue(host.current() == handIn && !handIn.isFinishing());
                pages.getChildAt(1).findViewById(R.id.iv_page_image).performClick();
            }
            ActivityShootHomework shoot = host.runUntil(ActivityShootHomework.class, 2000);
            if (page == 13) {
                // The reopened camera is told the recognised book and range, and is not told to
                // start a correction.
                assertEquals("9002", shoot.getIntent().getStringExtra("book_id"));
                assertEquals("[12,13]", shoot.getIntent().getStringExtra("page_range"));
                assertTrue(!shoot.getIntent().getBooleanExtra("is_beg_correct", true));
            }
            shoot.setResult(Activity.RESULT_OK, new Intent().putExtra("recognize_info", book) // what the crop handed back
                    .putExtra("submit_info", "{\"Page\":" + page + ",\"AnswerPicUrl\":\"" + server().rootUrl() + "/p" + page + ".jpg\"}"));
            shoot.finish();
            host.run(300);
            // Page 14 leaves slot 0 INVISIBLE because it was rejected; page 12 fills slot 0; page
            // 13 fills slot 1.
            assertEquals(page == 14 ? View.INVISIBLE : View.VISIBLE, pages.getChildAt(page == 13 ? 1 : 0).findViewById(R.id.bt_delete).getVisibility());
            // Both page labels show from the first result on, because the range names them.
            assertTrue(shows(pages, "第12页") && shows(pages, "第13页"));
            if (page == 12) {
                ((GridView) handIn.findViewById(R.id.gv_correct_type)).getChildAt(0).findViewById(R.id.frag_content).performClick();
                handIn.findViewById(R.id.bt_submit).performClick();
                // Submitting with page 13 still missing is refused with a toast.
                assertEquals("作业还没有拍完", lastToast());
            }
            if (page != 13) {
                // After 14, slot 0 is shot again; after 12, slot 1 for the missing page.
                pages.getChildAt(page == 14 ? 0 : 1).findViewById(R.id.iv_page_image).performClick(); // shoot the missing page
            }
        }
        handIn.findViewById(R.id.bt_submit).performClick();
        assertTrue(until(() -> server().requests().stream().anyMatch(r -> r.action.endsWith("Submit/HW"))));
        BackendStub.Request hw = server().requests().stream().filter(r -> r.action.endsWith("Submit/HW")).findFirst().get();
        // Subject, grade and book come from the recognition result, CorrectType 1 from grid index
        // 0, and the pages are sent in order 12 then 13.
        assertTrue(hw.json, "3".equals(hw.param("SubjectID")) && "6".equals(hw.param("GradeID")) && "9002".equals(hw.param("BookID"))
                && "1".equals(hw.param("CorrectType")) && hw.json.indexOf("\"Page\":12") < hw.json.indexOf("\"Page\":13"));
    }

    @Test
    public void uploaderRemovesWhatItUploadedAndCountsEachFailedTry() throws Exception {
        login("13800000001", "123456");
        DBStorage queue = DBStorage.getInstance(Host.app());
        // Two copies of the page go into the app's files dir, one per queued upload.
        File[] originals = {new File(Host.app().getFilesDir(), "orig_1.jpg"), new File(Host.app().getFilesDir(), "orig_2.jpg")};
        for (int i = 0; i < 2; i++) {
            Files.copy(new File("stubs/server/files/page.png").toPath(), originals[i].toPath());
            // Queued for job 93987357/502 with page i + 1, so the first copy is page 1.
            queue.insertPicCache(originals[i].getPath(), "93987357", 0, i + 1, 502);
            if (i == 1) {
                // The server stops before the second page's runs, so every upload try for it
                // fails.
                server().stop(); // the network is gone for the second page
            }
            // Page 1 gets one uploader run and page 2 gets two; each run uses the run number as
            // its startId.
            for (int run = 1; run <= i + 1; run++) {
                Robolectric.buildService(com.yj.homework.services.ServicePicUploader.class).create().startCommand(0, run); // on its own thread
                final int page = i, tries = run;
                // A successful upload removes the record. For page 2, the single record left must
                // show a retry count equal to the runs so far: 1, then 2.
                assertTrue(until(() -> page == 0 ? !queue.containPic(originals[0].getPath())
                        : queue.loadPicCacheToUpload().size() == 1 && queue.loadPicCacheToUpload().get(0).retry == tries));
            }
        }
        // The uploaded original is deleted, and the one that failed stays on disk.
        assertTrue(!originals[0].exists() && originals[1].exists());
        assertTrue(server().requests().stream().anyMatch(r -> r.action.endsWith("Image_Original") && "1".equals(r.param("Page"))
                && "93987357".equals(r.param("JSID")) && "502".equals(r.param("SubLogID")) && r.param("OriginalUrl").contains("/upload/")));
    }

    /**
     * bt_take_homework opens the panel; 500 ms lets it appear before the chosen button starts the
     * camera.
     */
    private ActivityShootHomework openPanel(ActivityMain main, int button) {
        main.findViewById(R.id.bt_take_homework).performClick();
        host.run(500);
        main.findViewById(button).performClick();
        return host.runUntil(ActivityShootHomework.class, 2000);
    }

    /** Shoots a page with Robolectric's camera, leaves the crop's corners where they are, segments and uploads it. */
    private ActivityShootHomeworkCrop shootAndCropByHand(ActivityShootHomework shoot, String picture) throws Exception {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        // A back-facing camera at id 0 gives the screen a camera to open.
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        // Registers 100000 blocks for external storage, with 50000 free and 50000 available, so
        // StatFs queries there report space.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        android.view.SurfaceView sv = shoot.findViewById(R.id.svScanner);
        // There is no real surface, so the callback is called by hand.
        shoot.surfaceCreated(sv.getHolder()); // the device's preview surface is ready
        host.run(300);
        // Robolectric's camera hands the jpeg callback an empty picture: the app's callback gets a page instead
        java.lang.reflect.Field f = ActivityShootHomework.class.getDeclaredField("pictureCallback");
        f.setAccessible(true);
        byte[] page = Files.readAllBytes(new File("stubs/server/files/" + picture).toPath());
        ((android.hardware.Camera.PictureCallback) f.get(shoot)).onPictureTaken(page, null);
        ActivityShootHomeworkCrop crop = host.runUntil(ActivityShootHomeworkCrop.class, 2000);
        assertTrue(until(() -> crop.findViewById(R.id.crop_view).getVisibility() == View.VISIBLE)); // no edge found
        crop.findViewById(R.id.ll_analysis).performClick(); // the middle half, as set
        assertTrue(until(() -> crop.findViewById(R.id.result_view).getVisibility() == View.VISIBLE));
        // The second click confirms the segmented page and starts the upload, after which the crop
        // screen finishes.
        crop.findViewById(R.id.ll_analysis).performClick();
        assertTrue(until(crop::isFinishing));
        return crop;
    }

    /** Lets the app run (real time for the network threads) until the condition holds, up to about 5 s. */
    private boolean until(java.util.function.BooleanSupplier done) {
        // The condition is checked before each of up to 50 rounds and once more at the end. Each
        // round gives 100 ms to host.run and sleeps 100 ms of real time so network threads can
        // finish.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            host.run(100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop keeps polling.
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }

    /**
     * Depth-first walk that adds SingleCorrectView cells in tree order and does not look inside a
     * cell once found.
     */
    private static void collect(View v, java.util.List<com.yj.homework.correct.SingleCorrectView> out) {
        if (v instanceof com.yj.homework.correct.SingleCorrectView) {
            out.add((com.yj.homework.correct.SingleCorrectView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
