/*
 * Robolectric UI tests of the class screens, run against the backend stub. Both tests start from
 * openMyClasses, which logs in, opens the class list from the main screen and waits until that
 * list has loaded. The first test switches the shown class from the subtitle popup, then quits a
 * class and checks the QuitClass request. The second looks up an unknown class number, walks the
 * cascading school picker row by row, and brings the picked class back to the join screen. It then
 * joins and waits for the class list behind to reload with the new class.
 */
package com.yj.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yj.homework.stub.BackendStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** My classes, joining a class and the school picker, from the main screen's drawer. */
public class ClassesTest extends AppTest {

    /**
     * Every test starts here. It returns only once mClassList is non-null, so callers assert on
     * loaded data rather than on empty views.
     */
    private ActivityMyClass openMyClasses() {
        login("13800000001", "123456");
        ActivityMain main = host.launch(ActivityMain.class);
        // Lets the main screen settle before its button is clicked.
        host.run(500);
        main.findViewById(R.id.bt_my_class).performClick();
        ActivityMyClass screen = host.runUntil(ActivityMyClass.class, 1000);
        MessagesTest.waitFor(host, () -> screen.mClassList != null);
        return screen;
    }

    /**
     * Text of the TextView with the given id; a ClassCastException follows if that id names
     * another kind of view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myClassesSwitchesClassFromTheSubtitleAndQuitsIt() {
        ActivityMyClass screen = openMyClasses();
        assertEquals("五年级3班", text(screen, R.id.tv_class_name));
        assertEquals("老师：李老师", text(screen, R.id.tv_teacher_name));
        // The first class has two rows in refresh_content.
        assertEquals(2, ((ListView) screen.findViewById(R.id.refresh_content)).getAdapter().getCount());

        screen.findViewById(R.id.sub_title).performClick();
        // The popup's content has one child per class.
        ViewGroup menu = (ViewGroup) screen.popWindow.getContentView();
        // Child 1 is the second class; its first child is the view that takes the click.
        assertEquals(2, menu.getChildCount());
        ((ViewGroup) menu.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("五年级数学提高班", text(screen, R.id.tv_class_name));
        // After the switch the list holds only the second class's single row.
        assertEquals(1, ((ListView) screen.findViewById(R.id.refresh_content)).getAdapter().getCount());

        screen.findViewById(R.id.tv_logout_class).performClick();
        // The confirm dialog is the latest one shown, so its OK button quits the class.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_ok).performClick();
        // Quitting is asynchronous; the wait ends once the list has shrunk to one class.
        MessagesTest.waitFor(host, () -> screen.mClassList.size() == 1);
        // findFirst().get() throws if no QuitClass request was recorded, which fails the test.
        BackendStub.Request quit = server().requests().stream().filter(r -> r.action.equals("Account/Class/QuitClass")).findFirst().get();
        assertEquals("20160302", quit.param("ClassID"));
        assertEquals("五年级3班", text(screen, R.id.tv_class_name));
        assertEquals(1, screen.mClassList.size());
        // With one class left, the subtitle no longer offers a switch.
        assertFalse(screen.findViewById(R.id.sub_title).hasOnClickListeners());
        screen.finish(); // opened again, the class quit stays gone
        assertEquals(1, openMyClasses().mClassList.size());
    }

    @Test
    public void joinAClassByNumberFoundThroughTheSchoolPicker() {
        ActivityMyClass classes = openMyClasses();
        classes.findViewById(R.id.iv_menu).performClick();
        ActivityJointCode join = host.runUntil(ActivityJointCode.class, 1000);
        ((EditText) join.findViewById(R.id.et_inputClassNum)).setText("20169999");
        // Typing the number alone starts the lookup, and no button is pressed before the toast.
        MessagesTest.waitFor(host, () -> "班级不存在".equals(lastToast()));
        join.findViewById(R.id.tv_findClassNum).performClick();
        ActivityGradePicker picker = host.runUntil(ActivityGradePicker.class, 1000);
        // nothing picked yet: a lower row stays shut and 确定 asks for the rest
        picker.findViewById(R.id.rl_class).performClick();
        picker.findViewById(R.id.btn_confirm).performClick();
        host.run(200);
        // 确定 with rows unpicked leaves the picker open.
        assertEquals(picker, host.current());
        // The class row kept its hint, so clicking it before the rows above it opened nothing.
        assertEquals("请选择", ((TextView) picker.findViewById(R.id.tv_class)).getHint().toString());
        // rows and picks run in parallel. picks[i] is passed to findViewById on the pop picker, so
        // each item's id is its position. Stage pick 2 gives the third entry, "小学"; class pick 1
        // gives "5班".
        int[] rows = {R.id.rl_province, R.id.rl_city, R.id.rl_distinct, R.id.rl_stage, R.id.rl_school, R.id.rl_grade, R.id.rl_class};
        int[] picks = {0, 0, 0, 2, 0, 0, 1};
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == R.id.rl_school) {
                // The school list loads only after district and stage are chosen, so the school
                // row is clicked once mSchoolNameList has arrived.
                MessagesTest.waitFor(host, () -> picker.mSchoolNameList != null);
            }
            picker.findViewById(rows[i]).performClick();
            ActivityPopPicker pop = host.runUntil(ActivityPopPicker.class, 1000);
            pop.findViewById(picks[i]).performClick();
            // Each pick returns to the picker before the next row is opened.
            host.runUntil(ActivityGradePicker.class, 1000);
        }
        assertEquals(Arrays.asList("北京市", "北京市", "东城区", "小学", "北京市实验小学", "五年级", "5班"),
                Arrays.asList(text(picker, R.id.tv_province), text(picker, R.id.tv_city), text(picker, R.id.tv_distinct),
                        text(picker, R.id.tv_stage), text(picker, R.id.tv_school), text(picker, R.id.tv_grade), text(picker, R.id.tv_class)));
        // The school-list request carried the picked district and stage as qxid and xd.
        BackendStub.Request school = server().requests().stream().filter(r -> r.action.equals("getschool")).findFirst().get();
        assertEquals("110101", school.param("qxid"));
        assertEquals("x", school.param("xd"));
        picker.findViewById(R.id.btn_confirm).performClick();
        // Waits until the join screen fills in the class picked in the picker.
        MessagesTest.waitFor(host, () -> text(join, R.id.tv_class_name).length() > 0);
        assertEquals("20160304", ((EditText) join.findViewById(R.id.et_inputClassNum)).getText().toString());
        assertEquals("五年级5班", text(join, R.id.tv_class_name));
        assertEquals("钱老师", text(join, R.id.tv_teacher_name));

        // StudentClassList posts counted before joining, so the later wait proves a fresh reload.
        long listed = posted("Account/Class/StudentClassList");
        join.findViewById(R.id.btn_confirm).performClick();
        MessagesTest.waitFor(host, join::isFinishing);
        MessagesTest.waitFor(host, () -> posted("Account/Class/StudentClassList") > listed);
        // Each class entry shows as gradename followed by classname.
        MessagesTest.waitFor(host, () -> classes.mClassList.stream().anyMatch(c -> "五年级5班".equals(c.gradename + c.classname)));
        assertEquals("20160304", server().requests().stream().filter(r -> r.action.equals("Account/User/AStudent/AddClass")).findFirst().get().param("ClassID"));
    }
}
