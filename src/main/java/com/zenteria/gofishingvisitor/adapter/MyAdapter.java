/*
 * Binds RecommendProductsInfo records to the same introduce_view row layout that
 * GrabbleResultAdapter uses, with a rounded image view for the picture. getView parses each
 * product's go date with a yyyy-MM-dd formatter and passes it to HttpClient.getWeek for the
 * end_time text. It then fills the price, head-count and per-person texts, the last one through
 * GrabbleResultAdapter.perPersonPrice. The holder and the current product are fields that every
 * getView call overwrites, so they reflect only the row bound most recently.
 */
package com.zenteria.gofishingvisitor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.Info.RecommendProductsInfo;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.ui.AnimateFirstDisplayListener;
import com.zenteria.gofishingvisitor.ui.HttpClient;
import com.zenteria.gofishingvisitor.view.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyAdapter extends BaseAdapter {
    /**
     * SimpleDateFormat is not thread-safe, so this one instance must only be used from the thread
     * that calls getView.
     */
    SimpleDateFormat format;
    Calendar calendar;
    private ArrayList<RecommendProductsInfo> info;
    private Context context;
    private ViewHolder viewHolder;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private   ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private static final String TAG = "MyAdapter";
    private RecommendProductsInfo product;

    /**
     * info must not be null, because its size is logged before anything is stored.
     */
    public MyAdapter(ArrayList<RecommendProductsInfo> info, Context context) {
        Log.e(TAG, "info = " + info.size());
        this.info = info;
        this.context = context;
        format = new SimpleDateFormat ("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        imageLoader=ImageLoader.getInstance();
        // These are the same display options as in GrabbleResultAdapter: mynullimage for empty or
        // failed URLs, the recycled image cleared before loading, memory and disc caching, RGB_565
        // bitmaps and a 300 ms fade.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.mynullimage)
                .showImageOnFail(R.drawable.mynullimage)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

    }

    @Override
    public int getCount() {

        return info.size();
    }

    @Override
    public Object getItem(int position) {
        return info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a null convertView causes inflation and lookups. A recycled row hands back its
        // holder through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.introduce_view, null);
            viewHolder = new ViewHolder();
            viewHolder.baochun_price = (TextView) convertView.findViewById(R.id.baochun_price);
            viewHolder.day = (TextView) convertView.findViewById(R.id.day);
            viewHolder.end_time = (TextView) convertView.findViewById(R.id.end_time);
            viewHolder.loc = (TextView) convertView.findViewById(R.id.loc);
            viewHolder.person_num = (TextView) convertView.findViewById(R.id.person_num);
            viewHolder.pic_tuijian = (SelectableRoundedImageView) convertView.findViewById(R.id.pic_tuijians);
            viewHolder.pinchuan_price = (TextView) convertView.findViewById(R.id.pinchuan_price);
            viewHolder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }



        // product is a field, so after getView returns it still holds the item bound last.
        product = info.get(position);
        String path = product.getUrlPic();
        String packagename = product.getPackagename();
        String city = product.getCity();
        String price = product.getPrice();
        String peoplenum = product.getPeoplenum();
        Date date = null;
        // Any parse failure, including a null go date, is caught and printed, and end_time is not
        // set for this row.
        try {
            date = format.parse(product.getGodate());
            String week = HttpClient.getWeek(date);
            viewHolder.end_time.setText(week);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // 每人价格与搜索结果同一算法；人数为 0 或不是整数时留空
        viewHolder.pinchuan_price.setText(GrabbleResultAdapter.perPersonPrice(price, peoplenum));
        imageLoader.displayImage(path, viewHolder.pic_tuijian, options, animateFirstListener);
        viewHolder.tv_introduce.setText(packagename);
        viewHolder.loc.setText(city);
        // The head count gets a 人 suffix here, while the search-result adapter shows the raw
        // count. The day view shows the raw go date string.
        viewHolder.person_num.setText(peoplenum + "人");
        viewHolder.baochun_price.setText(price + "元");
        viewHolder.day.setText(product.getGodate());

        return convertView;


    }


    /**
     * Caches one row's views, with the picture typed as SelectableRoundedImageView to match this
     * layout's view.
     */
    class ViewHolder {
        SelectableRoundedImageView pic_tuijian;
        TextView tv_introduce;
        TextView day;
        TextView loc;
        TextView baochun_price;
        TextView pinchuan_price;
        TextView end_time;
        TextView person_num;

    }

}
