// Stand-in for the indexablerecyclerview library's entity interface (library not served by any registry).
package me.yokeyword.indexablerv;

/**
 * An item of an indexed list: the field it is indexed by, and the pinyin the list fills in.
 */
public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldPinyinIndexBy(String pinyin);
}
