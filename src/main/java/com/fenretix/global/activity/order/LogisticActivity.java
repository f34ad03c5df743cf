/*
 * Shows the tracking history of one shipment in a list, with the carrier name and waybill number
 * in a header row. initData reads a serialized list of Logistic entries plus the name and id from
 * the intent and attaches ItemAdapter only when both strings are present. The adapter gives the
 * first entry, the middle entries and the last entry different row layouts, and it fills each
 * layout the same way through a ViewHolder stored in the row's tag.
 */
package com.fenretix.global.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.bean.Logistic;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.views.TitleBarLayout;

import java.util.ArrayList;

public class LogisticActivity extends BaseActivity {

    private ArrayList<Logistic> mLogistics;

    private ListView mLogisticInfo;
    private View mHeaderView;
    private TextView mLogisticName;
    private TextView mLogiscicId;

    private String logisName;
    private String logisId;

    @Override
    public void initViews( Context context, View root ) {
        titleBar = (TitleBarLayout) findViewById( R.id.top_bar_view );
        titleBar.setTitle( "配送状态" );
        titleBar.setLeftText( "返回" );
        mLogisticInfo = (ListView) findViewById( R.id.activity_logistic_list );
        // Inflated with no parent because ListView sets the header's layout parameters itself when
        // it is added.
        mHeaderView = LayoutInflater.from( this ).inflate( R.layout.item_logistic_header, null );
        mLogisticName = (TextView) mHeaderView.findViewById( R.id.activity_logistic_name );
        mLogiscicId = (TextView) mHeaderView.findViewById( R.id.activity_logistic_id );
        // The header is added before any adapter is set. ListView offsets adapter positions past
        // it, so position 0 in ItemAdapter is still the first Logistic entry.
        mLogisticInfo.addHeaderView( mHeaderView );
    }

    @Override
    public void bindListener() {
        titleBar.setOnTitleBarLeftClickListener( new TitleBarLayout.OnTitleBarLeftClickListener() {

            @Override
            public void onLeftClickListener( View view ) {
                onBackPressed();
            }
        } );
    }

    @Override
    public void initData() {
        // Unchecked cast of the "logistic" extra. When both name and id are present, this list
        // must be non-null, since getCount calls size on it.
        mLogistics = (ArrayList<Logistic>) getIntent().getSerializableExtra( "logistic" );
        logisName = getIntent().getStringExtra( "logisticName" );
        logisId = getIntent().getStringExtra( "logisticId" );
        // Name and id must both be non-null and non-empty. Otherwise the header is blanked, a
        // toast is shown, and no adapter is set, so only the header row appears.
        if ( null != logisName && logisName.length() > 0 && null != logisId && logisId.length() > 0 ) {
            mLogisticName.setText( logisName );
            mLogiscicId.setText( "运单编号：" + logisId );
            mLogisticInfo.setAdapter( new ItemAdapter() );
        } else {
            mLogisticName.setText( " " );
            mLogiscicId.setText( "运单编号： " );
            ShowUtils.showToast( "查询订单有误，请稍后再试" );
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logistic;
    }

    /**
     * Caches the two text views of a row so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView logisticTitle;
        private TextView logisticDaTe;
    }

    private class ItemAdapter extends BaseAdapter {

        private static final int TYPE_FIRST = 0;

        private static final int TYPE_SITE = 1;

        private static final int TYPE_LAST = 2;

        private static final int TYPE_MAX_COUNT = 3;

        @Override
        public int getCount() {
            return mLogistics.size();
        }

        @Override
        public Object getItem( int position ) {
            return mLogistics.get( position );
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        /**
         * With 3 entries, positions map to 0 first, 1 middle, 2 last. With exactly 1 entry,
         * position 0 matches the first test, so the list has a first row and no last row.
         */
        @Override
        public int getItemViewType( int position ) {
            return position == 0 ? TYPE_FIRST : position == mLogistics.size() - 1 ? TYPE_LAST
                            : TYPE_SITE;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_MAX_COUNT;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            Logistic item = mLogistics.get( position );
            int type = getItemViewType(position);
            ViewHolder holder = null;
            // A new row is inflated only when nothing can be recycled. All three layouts use the
            // same two ids, so the holder is filled identically in every case.
            if ( convertView == null ) {
                holder = new ViewHolder();
                switch (type) {
                    case TYPE_FIRST:
                        convertView = getLayoutInflater().inflate( R.layout.item_logistic_first,
                                        null );
                        holder.logisticTitle = (TextView) convertView
                                        .findViewById( R.id.item_logistic_addr );
                        holder.logisticDaTe = (TextView) convertView
                                        .findViewById( R.id.item_logistic_date );
                        break;
                    case TYPE_SITE:
                        convertView = getLayoutInflater().inflate( R.layout.item_logistic_nor,
                                        null );
                        holder.logisticTitle = (TextView) convertView
                                        .findViewById( R.id.item_logistic_addr );
                        holder.logisticDaTe = (TextView) convertView
                                        .findViewById( R.id.item_logistic_date );
                        break;
                    case TYPE_LAST:
                        convertView = getLayoutInflater().inflate( R.layout.item_logistic_last,
                                        null );
                        holder.logisticTitle = (TextView) convertView
                                        .findViewById( R.id.item_logistic_addr );
                        holder.logisticDaTe = (TextView) convertView
                                        .findViewById( R.id.item_logistic_date );
                        break;
                }
                convertView.setTag( holder );
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The address text comes from getContext and the date from getFtime.
            holder.logisticTitle.setText( item.getContext() );
            holder.logisticDaTe.setText( item.getFtime() );
            return convertView;
        }

    }
}
