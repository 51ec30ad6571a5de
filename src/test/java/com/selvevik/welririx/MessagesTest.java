/*
 * Creates an order for the signed-in driver through the backend and edits it to status 5 with a
 * money amount, then opens the message list and checks that the first message is the
 * finished-order notice and unread. It opens that row, builds the info screen from the started
 * intent, and waits for the title to load. Finally it enters edit mode, ticks the row, deletes it,
 * and waits for the reloaded list to shrink by one. The message object read from the adapter is
 * the one checked after the tick.
 */
package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.model.MsgListModel;
import com.selvevik.welririx.ui.ActivityMagList;
import com.selvevik.welririx.ui.ActivityMsgInfo;
import com.selvevik.welririx.utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages: the backend's notice of a finished order is listed unread, opens in full, and can be
 * deleted in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MessagesTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void messageIsListedOpenedAndDeleted() throws Exception {
        backend.signIn("13800000061", "abc123");
        Map<String, String> order = new HashMap<>();
        order.put("driverId", Constants.getUserId());
        order.put("startAddr", "北京市东城区东华门街道");
        // The id from the created order is what the edit below targets.
        String id = backend.post("/api/djOrder/sijiadd", order).getJSONObject("data").optString("id");
        Map<String, String> done = new HashMap<>();
        done.put("id", id);
        done.put("orderStatus", "5");
        done.put("orderMoney", "40");
        backend.post("/api/djOrder/editOrder", done);

        ActivityMagList messages = Robolectric.buildActivity(ActivityMagList.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyc_msg);
        BackendRule.waitUntil("the messages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Recorded so the deletion can be checked as exactly one fewer row after the reload.
        int before = adapter.getData().size();
        MsgListModel message = (MsgListModel) adapter.getData().get(0);
        assertEquals("订单已完成", message.getTitle());
        // A newly listed message comes back with status 0.
        assertEquals(0, message.getStatus());

        BackendRule.waitUntil("the row", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent is reused to build ActivityMsgInfo, so the info screen gets the same
        // extras the list sent.
        Intent toInfo = shadowOf(messages).getNextStartedActivity();
        assertEquals(ActivityMsgInfo.class.getName(), toInfo.getComponent().getClassName());
        ActivityMsgInfo info = Robolectric.buildActivity(ActivityMsgInfo.class, toInfo).setup().get();
        TextView title = info.findViewById(R.id.msg_title);
        BackendRule.waitUntil("the message", () -> "订单已完成".equals(title.getText().toString()));

        // Edit mode: tick the message, delete it.
        messages.findViewById(R.id.image_title_right).performClick();
        assertEquals("完成", ((TextView) messages.findViewById(R.id.image_title_right)).getText().toString());
        // Waits until the bound row shows its tick box, which it does only in edit mode.
        BackendRule.waitUntil("the tick box", () -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_check_v).getVisibility() == android.view.View.VISIBLE);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_check_v).performClick();
        // message is the same object as adapter row 0, so ticking the box sets its check flag.
        assertEquals(true, message.isCheck());
        messages.findViewById(R.id.delete_tv).performClick();
        // The list reloads from the backend after the delete, so the test waits for the size to
        // drop by one.
        BackendRule.waitUntil("the reloaded list", () -> adapter.getData().size() == before - 1);
        // This fresh driver had only the one finished-order message, so no remaining row may carry
        // its title.
        for (Object row : adapter.getData()) {
            assertEquals(false, "订单已完成".equals(((MsgListModel) row).getTitle()));
        }
        // After deleting, the title button is back to its non-edit text.
        assertEquals("编辑", ((TextView) messages.findViewById(R.id.image_title_right)).getText().toString());
    }
}
