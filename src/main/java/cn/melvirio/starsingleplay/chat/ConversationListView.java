/*
 * A ListView of EMConversation rows backed by a ConversationAdapater, sized to show every row and
 * refreshed through a Handler that merges repeated requests. init must run first: it creates the
 * adapter that filter and getItem call straight into, while refresh skips the work if there is no
 * adapter yet.
 */
package cn.melvirio.starsingleplay.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.melvirio.starsingleplay.chat.adapter.ConversationAdapater;

import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表控件
 */
public class ConversationListView extends ListView {

    protected Context context;
    protected List<EMConversation> conversations = new ArrayList<EMConversation>();
    protected ConversationAdapater adapter;

    public ConversationListView(Context context) {
        super(context);
        this.context = context;
    }

    public ConversationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ConversationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits;
        // with AT_MOST the list measures the full height of all its rows instead of one screen, so
        // a scrolling parent does not clip it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    protected final int MSG_REFRESH_ADAPTER_DATA = 0;

    /**
     * 初始化数据
     **/
    public void init(List<EMConversation> conversationList) {
        // The caller's list is kept by reference and shared with the adapter, so changes to it
        // show up after refresh.
        conversations = conversationList;
        adapter = new ConversationAdapater(context, conversationList);
        setAdapter(adapter);
    }

    public void refresh() {
        // Many refresh calls made before the queue runs collapse into one pending message, so
        // notifyDataSetChanged runs once.
        if (!handler.hasMessages(MSG_REFRESH_ADAPTER_DATA)) {
            handler.sendEmptyMessage(MSG_REFRESH_ADAPTER_DATA);
        }
    }

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the view, and
     * notifyDataSetChanged runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_ADAPTER_DATA:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public void filter(CharSequence str) {
        // Filtering goes through the adapter's Filter, which works asynchronously and publishes
        // its results later; a null adapter before init throws here.
        adapter.getFilter().filter(str);
    }

    /**
     * get position item
     **/
    public EMConversation getItem(int position) {
        // Positions refer to the adapter's current, possibly filtered, rows.
        return adapter.getItem(position);
    }
}
