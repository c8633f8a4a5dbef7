package com.yj.homework.page_operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Server-named pages: which screen each opens, with its parameters as extras. */
public class PageOperationTest extends com.yj.homework.AppTest {

    private Intent open(String json) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.app.Activity screen = host.current() != null ? host.current() : host.launch(com.yj.homework.ActivityLogin.class);
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // earlier starts
        }
        PageOperation op = new PageOperation();
        op.initWithJSONObj(new JSONObject(json));
        boolean opened = op.onPageOperationClick(screen);
        Intent it = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(opened, it != null);
        return it;
    }

    @Test
    public void serverNamedPagesOpenTheirScreensWithTheirParameters() throws Exception {
        Intent it = open("{\"PageID\":\"YJYQJCapture\",\"ParaList\":[{\"Key\":\"TYPE\",\"Value\":\"0\"}]}");
        assertEquals("com.yj.homework.ActivityShootHomeworkHandIn", it.getComponent().getClassName());
        it = open("{\"PageID\":\"YJYQJCapture\",\"ParaList\":[{\"Key\":\"TYPE\",\"Value\":\"1\"}]}");
        assertEquals("com.yj.homework.ActivityShootOneHandIn", it.getComponent().getClassName());
        it = open("{\"PageID\":\"YJYQJDetailHomework\",\"ParaList\":[{\"Key\":\"JSID\",\"Value\":\"93987356\"},"
                + "{\"Key\":\"SubLogID\",\"Value\":\"1\"},{\"Key\":\"SubLogID\",\"Value\":\"501\"}]}");
        assertEquals("com.yj.homework.ActivityHomeworkResult", it.getComponent().getClassName());
        assertEquals("93987356", it.getStringExtra("JSID"));
        assertEquals("501", it.getStringExtra("SubLogID")); // the later of two equal keys
        it = open("{\"PageID\":\"ActivityHomeworkResult\",\"ParaList\":[]}");
        assertEquals("com.yj.homework.ActivityHomeworkResult", it.getComponent().getClassName());
        it = open("{\"PageID\":\"YJYQJDetailQues\",\"ParaList\":[{\"Key\":\"QID\",\"Value\":\"60002\"}]}");
        assertEquals("com.yj.homework.ActivityQuestionDetail", it.getComponent().getClassName());
        assertEquals("60002", it.getStringExtra("QID"));
    }

    @Test
    public void unknownPagesAndCaptureTypesOpenNothing() throws Exception {
        assertNull(open("{\"PageID\":\"YJYQJCapture\",\"ParaList\":[{\"Key\":\"TYPE\",\"Value\":\"2\"}]}"));
        assertNull(open("{\"PageID\":\"YJYQJNoSuchPage\",\"ParaList\":[]}"));
        assertNull(open("{\"ParaList\":[]}"));
        PageOperation op = new PageOperation();
        assertFalse(op.initWithJSONObj(new JSONObject("{\"PageID\":\"YJYQJDetailQues\"}"))); // no ParaList
        assertTrue(op.mParaList.isEmpty());
    }
}
