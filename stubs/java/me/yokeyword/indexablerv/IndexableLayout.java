// Stand-in for the indexablerecyclerview library's indexed list view (library not served by any registry).
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A RecyclerView listing its adapter's entities sorted by the pinyin of their index field, under
 * title rows A to Z and "#" (anything not starting with a latin letter), "#" last.
 */
public class IndexableLayout extends FrameLayout {
    /** Sorted by index letter only; within a letter the given order stays. */
    public static final int MODE_FIRST_LETTER = 0;
    /** Sorted by the whole pinyin. */
    public static final int MODE_ALL_LETTERS = 1;

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;
    private static final String OTHER_INDEX = "#";

    private final RecyclerView mRecyclerView;
    private final RowAdapter mRowAdapter = new RowAdapter();
    private final HanyuPinyinOutputFormat mPinyinFormat = new HanyuPinyinOutputFormat();
    private IndexableAdapter<?> mAdapter;
    private List<? extends EntityWrapper<?>> mRows = new ArrayList<>();
    private int mCompareMode = MODE_FIRST_LETTER;
    private TextView mCenterOverlay;

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mPinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        mPinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mRowAdapter);
        // Only the list is added: no side index bar and no pinned title row, both of which the
        // library's IndexableLayout shows.
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.attach(this);
    }

    /** MODE_FIRST_LETTER or MODE_ALL_LETTERS; the shown entities are sorted again. */
    public void setCompareMode(int mode) {
        mCompareMode = mode;
        if (mAdapter != null) {
            index(mAdapter, null);
        }
    }

    /** While the list scrolls, a box in the middle shows the index letter of the top row. */
    public void setOverlayStyle_Center() {
        if (mCenterOverlay != null) {
            return;
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(size / 8f);
        mCenterOverlay = new TextView(getContext());
        mCenterOverlay.setBackground(background);
        mCenterOverlay.setGravity(Gravity.CENTER);
        mCenterOverlay.setTextColor(Color.WHITE);
        mCenterOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mCenterOverlay.setVisibility(View.GONE);
        addView(mCenterOverlay, new LayoutParams(size, size, Gravity.CENTER));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mCenterOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int position = recyclerView.getChildCount() == 0 ? RecyclerView.NO_POSITION
                        : recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                        && position >= 0 && position < mRows.size()) {
                    mCenterOverlay.setText(mRows.get(position).getIndexTitle());
                    mCenterOverlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** Fills each entity's pinyin, sorts, adds the title rows and shows them. */
    <T extends IndexableEntity> void index(IndexableAdapter<T> adapter, IndexableAdapter.IndexCallback<T> callback) {
        if (adapter != mAdapter) {
            return;
        }
        final List<T> datas = adapter.getDatas();
        final String[] pinyins = new String[datas.size()];
        final String[] letters = new String[datas.size()];
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            T entity = datas.get(i);
            pinyins[i] = toPinyin(entity.getFieldIndexBy());
            entity.setFieldPinyinIndexBy(pinyins[i]);
            letters[i] = indexLetter(pinyins[i]);
            order.add(i);
        }
        final boolean allLetters = mCompareMode == MODE_ALL_LETTERS;
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                int result = compareLetters(letters[a], letters[b]);
                return result != 0 || !allLetters ? result : pinyins[a].compareToIgnoreCase(pinyins[b]);
            }
        });
        List<EntityWrapper<T>> rows = new ArrayList<>();
        String lastLetter = null;
        for (int i : order) {
            if (!letters[i].equals(lastLetter)) {
                lastLetter = letters[i];
                rows.add(new EntityWrapper<T>(lastLetter, null, -1));
            }
            rows.add(new EntityWrapper<>(letters[i], datas.get(i), i));
        }
        mRows = rows;
        mRowAdapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onFinished(new ArrayList<>(rows));
        }
    }

    /** Lower case: Chinese characters become pinyin without tones, other letters lower case. */
    private String toPinyin(String text) {
        StringBuilder pinyin = new StringBuilder();
        if (text != null) {
            for (char c : text.trim().toCharArray()) {
                String[] readings = null;
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, mPinyinFormat);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // The format above is a valid combination.
                }
                if (readings != null && readings.length > 0) {
                    pinyin.append(readings[0]);
                } else {
                    pinyin.append(Character.toLowerCase(c));
                }
            }
        }
        return pinyin.toString();
    }

    private static String indexLetter(String pinyin) {
        char first = pinyin.isEmpty() ? ' ' : Character.toUpperCase(pinyin.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER_INDEX;
    }

    private static int compareLetters(String a, String b) {
        if (a.equals(b)) {
            return 0;
        }
        return OTHER_INDEX.equals(a) ? 1 : (OTHER_INDEX.equals(b) ? -1 : a.compareTo(b));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).isContent() ? TYPE_CONTENT : TYPE_TITLE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return mAdapter.onCreateTitleViewHolder(parent);
            }
            final RecyclerView.ViewHolder holder = mAdapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    IndexableAdapter.OnItemContentClickListener listener = mAdapter.getOnItemContentClickListener();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        EntityWrapper row = mRows.get(position);
                        listener.onItemClick(v, row.getOriginalPosition(), position, row.getData());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EntityWrapper row = mRows.get(position);
            if (row.isContent()) {
                ((IndexableAdapter) mAdapter).onBindContentViewHolder(holder, (IndexableEntity) row.getData());
            } else {
                mAdapter.onBindTitleViewHolder(holder, row.getIndexTitle());
            }
        }
    }
}
