/*
 * Shows past search keywords stored through DatabaseHelper as SearchModel rows, with a header line
 * and clear button that appear only while entries exist. findHistoryData loads every stored row
 * into mDatas. addData re-saves a keyword, reloads and trims the table to max. clearAllData
 * deletes every row. Each path ends in notifyData, which sets visibility, reverses mDatas in place
 * and refreshes SearchAdapter; the adapter reads mDatas directly, so list position equals index in
 * the reversed list. Tapping a row hands its keyword to the OnItemClickListener.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galravo.lib.db.table.selector.WhereInfo;
import com.galravo.video.R;
import com.galravo.video.db.DatabaseHelper;
import com.galravo.video.model.dbmodel.SearchModel;
import com.galravo.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryLayout extends LinearLayout implements View.OnClickListener{

    private ListView mHistoryLV;
    private SearchAdapter mAdapter;
    private ArrayList<String> mDatas;
    private Button mClearBtn;
    private OnItemClickListener mOnItemClickListener;
    private LinearLayout mLayout;
    /**
     * Upper bound on kept entries; addData deletes one row when the reloaded count exceeds it.
     */
    private int max = 8;

    public SearchHistoryLayout(Context context) {
        super(context);
        init(context);
    }

    public SearchHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_search_history, this);
        mLayout = (LinearLayout) findViewById(R.id.ll_history);
        mHistoryLV = (ListView) findViewById(R.id.lv_history);
        mClearBtn = (Button) findViewById(R.id.btn_clear);

        mAdapter = new SearchAdapter();
        mDatas = new ArrayList<>();
        mHistoryLV.setAdapter(mAdapter);

        mClearBtn.setOnClickListener(this);
        mHistoryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called without a null check, so setOnItemClickListener must run
                // before any row can be tapped.
                mOnItemClickListener.onItemClick(mAdapter.getItem(position).toString());
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Callers must rebuild mDatas from the database before calling, because the in-place reverse
     * would otherwise flip an already reversed list back to oldest first.
     */
    private void notifyData(){
        if (mDatas.size() > 0){
            showClearBtn();
            showLine();
        }else{
            hideClearBtn();
            hideLine();
        }
        // Entries come back in insertion order; show the most recent first
        Collections.reverse(mDatas);
        mAdapter.notifyDataSetChanged();
    }

    private void hideLine() {
        findViewById(R.id.tvHistory).setVisibility(View.GONE);
        findViewById(R.id.line).setVisibility(View.GONE);
    }

    private void showLine() {
        findViewById(R.id.tvHistory).setVisibility(View.VISIBLE);
        findViewById(R.id.line).setVisibility(View.VISIBLE);
    }

    public void showLayout(){
        mLayout.setVisibility(VISIBLE);
    }

    public void hideLayout(){
        mLayout.setVisibility(GONE);
    }

    private void showClearBtn(){
        mClearBtn.setVisibility(VISIBLE);
    }

    private void hideClearBtn(){
        mClearBtn.setVisibility(GONE);
    }

    /**
     * Returns true only when at least one row is stored. With none, mDatas, the list and the
     * header and button visibility are left as they were, since notifyData is not reached.
     */
    public boolean findHistoryData() {
        boolean ret = false;
        List<SearchModel> models = DatabaseHelper.find(SearchModel.class);
        int count = models.size();
        if (count > 0) {
            ret = true;
            mDatas.clear();
            for (SearchModel model : models) {
                mDatas.add(model.getKey_search());
            }
            notifyData();
        }
        return ret;
    }

    public void clearAllData(){
        DatabaseHelper.delete(SearchModel.class, null);
        mDatas.clear();
        notifyData();
    }

    public void addData(String keyword){
        // Deleting any row with this keyword before saving keeps keywords unique, so a repeated
        // search moves to the newest position instead of appearing twice.
        DatabaseHelper.delete(SearchModel.class,new WhereInfo("key_search", "=", keyword));
        SearchModel model = new SearchModel();
        model.setKey_search(keyword);
        DatabaseHelper.save(model);

        List<SearchModel> models = DatabaseHelper.find(SearchModel.class);
        int count = models.size();
        LogUtils.d("Tag","count:"+count);
        mDatas.clear();
        for (SearchModel _model : models) {
            mDatas.add(_model.getKey_search());
        }

        // Drop the oldest entry once the history grows past max
        if(count > max){
            // Both removals act on index 0 while mDatas is still in find order, before notifyData
            // reverses it. Example: with 8 stored, a new keyword makes count 9, which is over 8,
            // so the first row is deleted and 8 remain. Only one row goes per call.
            DatabaseHelper.delete(SearchModel.class, new WhereInfo("key_search", "=", models.get(0).getKey_search()));
            mDatas.remove(0);
        }

        notifyData();
    }

    public interface OnItemClickListener {
        void onItemClick(String keyword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_clear:{
                clearAllData();
                break;
            }
            default:
                break;
        }
    }


    /**
     * Positions index straight into mDatas, so after notifyData position 0 is the most recent
     * keyword; getItemId is just the position.
     */
    class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                // Row views are inflated only when no recycled view is offered; the ViewHolder in
                // the tag avoids repeating findViewById on reuse.
                convertView = View.inflate(getContext(), R.layout.item_search_course, null);
                mHolder = new ViewHolder();
                mHolder.keywordsTxt = (TextView) convertView.findViewById(R.id.tv_keyword);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.keywordsTxt.setText(mDatas.get(position));
            return convertView;
        }

    }

    static class ViewHolder {
        TextView keywordsTxt;
    }
}
