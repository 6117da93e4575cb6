// Stand-in for the indexablerecyclerview library's adapter (library not served by any registry).
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the entities of an IndexableLayout and makes its title and content rows. The layout sorts
 * the entities and adds the title rows.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {
    private List<T> mDatas = new ArrayList<>();
    private IndexCallback<T> mPendingCallback;
    private OnItemContentClickListener<T> mContentClickListener;
    private IndexableLayout mLayout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        setDatas(datas, null);
    }

    /** Sorts and shows the entities; the callback gets the rows in list order once that is done. */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        if (mLayout == null) {
            mPendingCallback = callback;
        } else {
            mLayout.index(this, callback);
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mContentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return mContentClickListener;
    }

    List<T> getDatas() {
        return mDatas;
    }

    void attach(IndexableLayout layout) {
        mLayout = layout;
        IndexCallback<T> callback = mPendingCallback;
        mPendingCallback = null;
        layout.index(this, callback);
    }

    public interface OnItemContentClickListener<T> {
        /** originalPosition: in the list handed to setDatas; currentPosition: row in the sorted list. */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    public interface IndexCallback<T> {
        void onFinished(List<EntityWrapper<T>> datas);
    }
}
