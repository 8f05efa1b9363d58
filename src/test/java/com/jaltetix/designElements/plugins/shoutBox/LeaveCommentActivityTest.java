/*
 * Launches the comment popup the way a shout box does, through LeaveCommentActivity.launch from a
 * plain activity, and then builds the popup from the intent that launch started for a result. One
 * test fills in the form and sends it against the stub server; the other closes it unsent. Both
 * then read the result code and the extras the popup finishes with: the page number, the list
 * position and the sent message.
 */
package com.jaltetix.designElements.plugins.shoutBox;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jaltetix.Await;
import com.jaltetix.constants.IntentConstants;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxMsg;
import com.jaltetix.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaveCommentActivityTest {

    /**
     * Rebuilt for every test by setUp.
     */
    private LeaveCommentActivity popup;

    @BeforeClass
    public static void startServer() {
        // Started once for the class; the sending test waits on the server's answer.
        StubServer.start();
    }

    /**
     * Opens the popup as the shout box of list position 11 on page 1 does.
     */
    @Before
    public void setUp() {
        ShoutBoxData data = new ShoutBoxData();
        data.setId("sb1121");
        data.setPageNumber(1);
        data.setPositionInList(11);
        // The current user's name is expected to appear already in the popup's name field.
        data.setCurrentUserName("Ann");
        Activity reader = Robolectric.setupActivity(Activity.class);
        LeaveCommentActivity.launch(reader, "112", data);
        // launch must start the popup for a result with the comment request code, and the popup is
        // then built from that very intent so that it carries the data.
        ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(IntentConstants.LEAVE_COMMENT_REQUEST_CODE, started.requestCode);
        popup = Robolectric.buildActivity(LeaveCommentActivity.class, started.intent).setup().get();
        // Runs the posted work so the form exists before a test reads it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void sendsTheCommentAndReturnsItWithItsPlace() {
        ViewGroup form = popup.findViewById(com.jaltetix.R.id.popup_content);
        // The form's first child holds the name field, the message field and the send button,
        // found here by index.
        ViewGroup fields = (ViewGroup) form.getChildAt(0);
        assertEquals("Ann", ((EditText) fields.getChildAt(0)).getText().toString());
        ((EditText) fields.getChildAt(1)).setText("Hello");
        ((Button) fields.getChildAt(2)).performClick();
        // Polled, because the popup finishes only after the send has completed.
        Await.until(popup::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        Intent result = shadowOf(popup).getResultIntent();
        // page_num and pos_list return page 1 and position 11 from the data; -1 would mean the
        // extra is missing.
        assertEquals(1, result.getIntExtra("page_num", -1));
        assertEquals(11, result.getIntExtra("pos_list", -1));
        ShoutBoxMsg sent = result.getParcelableExtra("RESULT");
        assertEquals("Ann", sent.getUserName());
        assertEquals("Hello", sent.getMessage());
    }

    /**
     * The reader activity reads the place from every answer, so an unsent close carries it too.
     */
    @Test
    public void closingUnsentAnswersWithNoMessage() {
        // Back closes the popup without sending anything.
        popup.onBackPressed();

        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(popup).getResultCode());
        Intent result = shadowOf(popup).getResultIntent();
        assertEquals(11, result.getIntExtra("pos_list", -1));
        // An unsent close carries no message under RESULT.
        assertNull(result.getParcelableExtra("RESULT"));
    }
}
