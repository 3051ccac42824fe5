/*
 * Tests the chat screen with user 1001 while signed in as 1002. It covers showing only that
 * conversation's stored messages, which side each type appears on, the head opening the profile,
 * and sending. ChatDao is reset before each test, and rows are read through rowText.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.bean.ChatBean;
import com.brarolia.dxshy.data.dao.ChatDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class ChatActivityTest extends ServerTest {
    @Before
    public void freshStore() throws Exception {
        // Each test has a new application, and so a new database.
        Field instance = ChatDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next ChatDao.getInstance() create a fresh instance.
        instance.set(null, null);
        UserDetailActivityTest.signIn(server, "1002");
    }

    private ChatActivity open() {
        return open(ChatActivity.class, intent(ChatActivity.class).putExtra("userId", "1001").putExtra("name", "小鹿"));
    }

    private static String rowText(RecyclerView rv, int position, int id) throws Exception {
        // Rows bind after the adapter is filled, so reading at once could find no holder yet.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredConversationAndItsHeadOpensTheProfile() throws Exception {
        // Two rows belong to conversation 1001 (types 1 and 2) and one to 1003, which must not
        // appear.
        ChatDao.getInstance().insert(new ChatBean(null, "在吗", "1001", "1", 1));
        ChatDao.getInstance().insert(new ChatBean(null, "在的", "1001", "2", 2));
        ChatDao.getInstance().insert(new ChatBean(null, "别的会话", "1003", "3", 1));
        ChatActivity activity = open();
        assertEquals("小鹿", ((TextView) activity.findViewById(R.id.public_title_tv)).getText().toString());
        RecyclerView rv = activity.findViewById(R.id.chat_rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("在吗", rowText(rv, 0, R.id.content_left));
        // Type 1 shows on the left and type 2 on the right.
        assertEquals("在的", rowText(rv, 1, R.id.content_right));

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.head_left).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("userId"));
    }

    @Test
    public void sendStoresAndShowsTheMessageAndRefusesAnEmptyOne() throws Exception {
        ChatActivity activity = open();
        EditText et = activity.findViewById(R.id.et);
        RecyclerView rv = activity.findViewById(R.id.chat_rv);

        // Sending with an empty field shows the input_keywords toast and stores nothing.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> activity.getString(R.string.input_keywords).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ChatDao.getInstance().query("1001").size());

        et.setText("这款还有货吗");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Sending is synchronous: the message is in the store right after the editor action, with
        // type 2, the right-hand side.
        List<ChatBean> stored = ChatDao.getInstance().query("1001");
        assertEquals(1, stored.size());
        assertEquals("这款还有货吗", stored.get(0).getContent());
        assertEquals(2, stored.get(0).getType());
        // The field is cleared and exactly one row is added.
        assertEquals("", et.getText().toString());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("这款还有货吗", rowText(rv, 0, R.id.content_right));
    }
}
