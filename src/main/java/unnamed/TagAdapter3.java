/*
 * Base adapter for a FlowLayout of tags: subclasses build each tag's View from an item in the
 * wrapped list, and the layout reads the list through getCount and getItem. After editing the
 * list, callers invoke notifyDataChanged, which forwards to the single registered listener if
 * there is one. The selection hooks only log, and setSelected returns false, so subclasses
 * override them to add behaviour.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.renvozo.uue.baseui.widget.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter3<T> {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private OnDataChangedListener listener;
    protected List<T> tagDatas;

    public TagAdapter3(List<T> datas) {
        // The list is kept as passed, so later edits to it show up after notifyDataChanged.
        tagDatas = datas;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    @Deprecated
    private HashSet<Integer> preCheckedSet = new HashSet<>();

    @Deprecated
    public HashSet<Integer> getPreCheckedList() {
        // Returns the live set, so changes the caller makes are seen by this adapter.
        return preCheckedSet;
    }

    public int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
        Log.d("dev", "onSelected " + position);
    }

    public void onUnselected(int position, View view) {
        Log.d("dev", "unSelected " + position);
    }

    public boolean setSelected(int position, T t) {
        return false;
    }


}
