/*
 * Binds a list of WorkerInfo records to list rows that show an image, name, distance, number and a
 * grid of type labels. Each row has click handlers that open the worker detail screen, the chat
 * screen or the login screen. Rows read the list passed to the constructor or to setlist, and a
 * distance map keyed by the worker id as a string, whose values are divided by 1000 and printed to
 * two decimals. Rows are recycled through a ViewHolder kept in the view's tag. Every click first
 * checks AppUtils.orUserInfo and opens LoginActiviy when that returns false.
 */
package com.example.maintainsteward.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.LoginActiviy;
import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.activity.WorkerInfoActivity;
import com.example.maintainsteward.bean.HomeItem;
import com.example.maintainsteward.bean.WorkerInfo;
import com.example.maintainsteward.hxchat.ChatActivity;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkerAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Rows to display; may be null, in which case getCount reports zero. setlist replaces it
     * wholesale.
     */
    private List<WorkerInfo> mlist;
    /**
     * Distances looked up by the worker id turned into a string, e.g. id 12 is read under key
     * "12"; getView divides each value by 1000 before display.
     */
    private Map<String, Double> map;
    /**
     * Options shared by every row: the same placeholder shows while loading, for an empty URI and
     * on failure, and images are cached in memory and on disk with EXIF orientation applied.
     */
    private final DisplayImageOptions options;

    public WorkerAdapter(Context mContext, List<WorkerInfo> mlist, Map<String, Double> map) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mlist = mlist;
        this.map = map;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.moren_fang) // resource or
                // drawable
                .showImageForEmptyUri(R.mipmap.moren_fang) // resource or
                // drawable
                .showImageOnFail(R.mipmap.moren_fang) // resource or
                // drawable
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }
    //动态设置数据
    public void setlist(List<WorkerInfo> data){
        // Only swaps the reference; nothing here notifies observers, so the list redraws only
        // after notifyDataSetChanged is called.
        this.mlist = data;
    }
    @Override
    public int getCount() {
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout once and caches its child views in a ViewHolder stored as
        // the tag; a recycled row reads the holder back, so findViewById runs only when a row is
        // first built.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater
                    .inflate(R.layout.find_worker_listitems, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.tv_gonghao = (TextView) convertView.findViewById(R.id.tv_gonghao);
            viewHolder.gv_work = (GridView) convertView.findViewById(R.id.gv_work);
            viewHolder.iv_liaotian = (ImageView) convertView.findViewById(R.id.iv_liaotian);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Loads asynchronously into iv_image, showing the placeholder from options until the URL
        // resolves.
        ImageLoader.getInstance().displayImage(mlist.get(position).getWorkerImage(), viewHolder.iv_image, options);
        // 距离 换算成公里 保留两位小数
        double distances = map.get(mlist.get(position).getWorkeID() + "");
        // Converts to kilometres, then the pattern ##0.00 keeps at least one integer digit and
        // exactly two decimals: 1534.0 becomes 1.534 and prints as "1.53", while 80.0 becomes 0.08
        // and prints as "0.08".
        distances = distances / 1000;
        DecimalFormat df = new DecimalFormat("##0.00");
        // Final so the click listeners below can capture it and pass it on as the workerjuli
        // extra.
        final String dist = df.format(distances);
        viewHolder.tv_name.setText(mlist.get(position).getWorkerName());
        viewHolder.tv_distance.setText(dist + "km");
        viewHolder.tv_gonghao.setText("工号:" + mlist.get(position).getWorkerNumber());
        // 拆分工人的维修类型
        List<HomeItem> worktype = new ArrayList<HomeItem>();
        // Splits the type string on commas into one HomeItem per piece, each with only its title
        // set; e.g. "a,b" gives two items, and since String.split drops trailing empty pieces,
        // "a,b," also gives two.
        String[] types = mlist.get(position).getWorkerTypeEditie().split(",");
        for (int i = 0; i < types.length; i++) {
            HomeItem item = new HomeItem();
            item.setTitle(types[i]);
            worktype.add(item);
        }
        // A transparent selector hides the grid's default press highlight.
        viewHolder.gv_work.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A new inner adapter is set on every bind, because the grid may come from a recycled row
        // that showed another worker.
        viewHolder.gv_work.setAdapter(new WorkTypeApdater2(mContext, worktype));
        // 点击进入工人信息
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击的时候设置成0
                MyApplication.instance.setState(0);
                MyApplication.instance.setWorkerId(mlist.get(position).getWorkeID());
                if (AppUtils.orUserInfo(mContext)) {
                    // Only a positive id opens the detail screen; otherwise the click does nothing
                    // beyond the values stored above.
                    if (mlist.get(position).getWorkeID() > 0) {
                        // The id is stored in GlobalConsts.workerid and in the application object,
                        // then passed as the workerid extra together with the formatted distance.
                        GlobalConsts.workerid = mlist.get(position)
                                .getWorkeID();
                        MyApplication.instance.setWorkerId(mlist.get(position).getWorkeID());
                        Intent intent = new Intent(mContext, WorkerInfoActivity.class);
                        intent.putExtra("workerid", mlist.get(position)
                                .getWorkeID());
                        intent.putExtra("workerjuli", dist + "km");
                        mContext.startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActiviy.class);
                    mContext.startActivity(intent);
                }

            }
        });
        // 点击进入聊天界面
        viewHolder.iv_liaotian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.orUserInfo(mContext)) {
                    Intent intent = new Intent(mContext,ChatActivity.class);
                    // The chat screen receives the worker's Hxloginname value as userId, not the
                    // numeric id.
                    intent.putExtra("userId", mlist.get(position).getHxloginname());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActiviy.class);
                    mContext.startActivity(intent);
                }
            }
        });
        // 点击进入工人详情界面
        viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row click, the image click skips the positive-id check and stores no
                // global state before opening the detail screen.
                if (AppUtils.orUserInfo(mContext)) {
                    Intent intent = new Intent(mContext, WorkerInfoActivity.class);
                    intent.putExtra("workerid", mlist.get(position)
                            .getWorkeID());
                    intent.putExtra("workerjuli", dist + "km");
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActiviy.class);
                    mContext.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views; getView stores one per inflated row as its tag.
     */
    private class ViewHolder {
        private TextView tv_name;
        private ImageView iv_image;
        private TextView tv_distance;
        private TextView tv_gonghao;
        private GridView gv_work;
        private ImageView iv_liaotian;

    }

}
