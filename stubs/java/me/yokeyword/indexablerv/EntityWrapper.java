// Stand-in for the indexablerecyclerview library's list row wrapper (library not served by any registry).
package me.yokeyword.indexablerv;

/**
 * One row of the indexed list: an index title row (data null) or a content row with its entity.
 */
public class EntityWrapper<T> {
    private final String mIndexTitle;
    private final T mData;
    private final int mOriginalPosition;

    EntityWrapper(String indexTitle, T data, int originalPosition) {
        mIndexTitle = indexTitle;
        mData = data;
        mOriginalPosition = originalPosition;
    }

    /** The row's index letter, A to Z or "#". */
    public String getIndexTitle() {
        return mIndexTitle;
    }

    public T getData() {
        return mData;
    }

    /** Position in the list handed to setDatas; -1 for a title row. */
    public int getOriginalPosition() {
        return mOriginalPosition;
    }

    public boolean isContent() {
        return mOriginalPosition >= 0;
    }
}
