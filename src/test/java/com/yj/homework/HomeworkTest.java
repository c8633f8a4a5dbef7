package com.yj.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.yj.homework.stub.Host;

import org.junit.Test;

/** The homework area's jobs, from the program's start against the backend stand-in. */
public class HomeworkTest extends AppTest {

    private ActivityMain main() {
        login("13800000001", "123456");
        ActivityMain main = host.launch(ActivityMain.class);
        host.run(2000);
        return main;
    }

    private static ListView list(android.app.Activity a) {
        return ((com.yj.homework.third.pulltorefresh.PullToRefreshListView2) a.findViewById(R.id.refresh_content)).getRefreshableView();
    }

    @Test
    public void homeTabListsTheHomeworkAndOpensPendingMineAndResult() {
        ActivityMain main = main();
        ListView lv = list(main);
        String shown = Host.texts(lv).toString();
        assertTrue(shown, shown.contains("一元一次方程 习题") && shown.contains("88分") && shown.contains("你有 1 份作业待提交"));
        ((View) main.findViewById(R.id.stv_assign_homework).getParent().getParent()).performClick(); // the pending header
        ActivityHomeworkPending pending = host.runUntil(ActivityHomeworkPending.class, 2000);
        assertTrue(Host.texts(pending.getWindow().getDecorView()).toString().contains("古诗两首 课后练习"));
        pending.finish();
        host.run(200);
        View row = lv.findViewById(R.id.ll_item_body);
        row.performClick();
        ActivityHomeworkResult result = host.runUntil(ActivityHomeworkResult.class, 2000);
        System.out.println("RESULT " + Host.texts(result.getWindow().getDecorView()));
        result.finish();
        host.run(200);
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick(); // the footer
        host.runUntil(ActivityMyHomework.class, 2000);
    }

    @Test
    public void resultShowsTheMarksACommentAndAsksToRateTheTeacherOnLeaving() {
        login("13800000001", "123456");
        ActivityHomeworkResult result = host.launch(new android.content.Intent(Host.app(), ActivityHomeworkResult.class)
                .putExtra("mode", 2).putExtra("JSID", "93987356").putExtra("SubLogID", "501"));
        host.run(3000);
        java.util.List<com.yj.homework.correct.SingleCorrectView> cells = new java.util.ArrayList<>();
        collect(result.findViewById(R.id.hcv_result), cells);
        assertEquals(2, cells.size());
        cells.get(1).findViewById(R.id.iv_sub).performClick();
        android.app.Dialog comment = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(comment instanceof com.yj.homework.correct.QuesCommentDialog);
        assertTrue(Host.texts(comment.getWindow().getDecorView()).contains("移项时要变号"));
        comment.dismiss();
        result.onBackPressed();
        android.app.Dialog rate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof com.yj.homework.dialog.DialogHwkEvaluate);
        rate.findViewById(R.id.bt_cancel).performClick();
        host.run(1000);
        assertTrue(server().requests().stream().anyMatch(r -> r.action.endsWith("StudentWatchHW")));
        assertTrue(server().requests().stream().anyMatch(r -> r.action.endsWith("Correct/Feedback")
                && "-1".equals(r.param("Score")) && "501".equals(r.param("SublogID"))));
    }

    private static void collect(View v, java.util.List<com.yj.homework.correct.SingleCorrectView> out) {
        if (v instanceof com.yj.homework.correct.SingleCorrectView) {
            out.add((com.yj.homework.correct.SingleCorrectView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
