/*
 * Shows every emoticon in a seven-column grid with full-width group headings, plus a recently used
 * group at the top. The content is a flat itemList of EmoticonItem rows, which initData rebuilds
 * from EmoticonQueue's history and EnumEmoticon.getEnmojList. A tap on an emoticon reports it to
 * the listener and records it in the queue. The grid then rebuilds itemList in place and refreshes
 * the adapter that was built on that same list.
 */
package com.norteren.yun.emoticon;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norteren.yun.R;

import java.util.ArrayList;
import java.util.List;

public class EmoticonBroad extends RecyclerView {

    EmoticonAdapter adapter;

    List<EmoticonItem> itemList = new ArrayList<>();

    EmoticonQueue emoticonQuene;
    List<EnumEmoticon> historyEmoticon;

    private OnEmItemClickListener onEmItemClickListener;

    public EmoticonBroad(Context context) {
        this(context, null);
    }

    public EmoticonBroad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonBroad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        emoticonQuene = new EmoticonQueue();
        initData();
        adapter = new EmoticonAdapter(itemList);
        // Seven spans per row. The lookup below gives each heading all seven spans, so every
        // heading starts its own row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Indexes the list the adapter was built with, so itemList must stay the same
                // object. For this reason initData clears and refills it rather than replacing it.
                if (itemList.get(position).type == EmoticonItem.TYPE_TEXT)
                    return 7;
                else
                    return 1;
            }
        });
    }

    private void initData() {
        itemList.clear();
        List<EnumEmoticon> queue = emoticonQuene.getList();
        // The recent group appears only when the history has entries; with no history, the list
        // starts with the all-emoticons heading. Recent emoticons also appear a second time in the
        // full list below.
        if (queue.size() > 0) {
            itemList.add(new EmoticonItem(EmoticonItem.TYPE_TEXT, "最近使用"));
            for (EnumEmoticon enumEmoticon : queue) {
                itemList.add(new EmoticonItem(EmoticonItem.TYPE_EMOTICON, enumEmoticon));
            }
        }
        itemList.add(new EmoticonItem(EmoticonItem.TYPE_TEXT, "全部表情"));
        List<EnumEmoticon> allEnums = EnumEmoticon.getEnmojList();
        for (EnumEmoticon enumEmoticon : allEnums) {
            itemList.add(new EmoticonItem(EmoticonItem.TYPE_EMOTICON, enumEmoticon));
        }
    }

    public static class EmoticonItem implements MultiItemEntity {

        /**
         * Two distinct view-type codes; the adapter maps each one to its own row layout.
         */
        public static int TYPE_TEXT = 111;
        public static int TYPE_EMOTICON = 222;
        public int type;
        public EnumEmoticon emoticon;
        public String groupName;

        public EmoticonItem(int type, String groupName) {
            this.type = type;
            this.groupName = groupName;
        }

        public EmoticonItem(int type, EnumEmoticon emoticon) {
            this.type = type;
            this.emoticon = emoticon;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }


    class EmoticonAdapter extends BaseMultiItemQuickAdapter<EmoticonItem, BaseViewHolder> {


        public EmoticonAdapter(List<EmoticonItem> data) {
            super(data);
            addItemType(EmoticonItem.TYPE_TEXT, R.layout.emoticon_group_layout);
            addItemType(EmoticonItem.TYPE_EMOTICON, R.layout.emoticon_row_expression);

        }


        @Override
        protected void convert(BaseViewHolder helper, final EmoticonItem item) {
            if (item.type == EmoticonItem.TYPE_TEXT) {
                helper.setText(R.id.tv_name, item.groupName);
            } else {

                ImageView view = helper.getView(R.id.iv_expression);
                // A resource id of 0 leaves the image view's current picture as it is.
                if (item.emoticon.getResId() != 0)
                    view.setImageResource(item.emoticon.getResId());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener the tap does nothing, and the history is not updated
                        // either. Otherwise the emoticon goes to the listener first, then to the
                        // queue, whose add saves the history. The rebuild and notifyDataSetChanged
                        // then redraw the grid with the new recent row.
                        if (onEmItemClickListener != null) {
                            onEmItemClickListener.onEmItemClick(item.emoticon);
                            emoticonQuene.add(item.emoticon);
                            initData();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

        }

    }

    public void setOnEmItemClickListener(OnEmItemClickListener onEmItemClickListener) {
        this.onEmItemClickListener = onEmItemClickListener;
    }

    public interface OnEmItemClickListener {
        void onEmItemClick(EnumEmoticon enumEmoticon);
    }
}
