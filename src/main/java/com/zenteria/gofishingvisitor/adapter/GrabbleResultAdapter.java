/*
 * Binds a list of GrabbleResultInfo records to rows of the introduce_view layout for an
 * AdapterView. The constructor sets up the inflater, the shared ImageLoader singleton and one set
 * of display options. getView then reuses recycled rows through a ViewHolder kept in the row's
 * tag, fills in the texts and starts an asynchronous picture load. The static perPersonPrice
 * helper builds the per-person price text for both this adapter and MyAdapter.
 */
package com.zenteria.gofishingvisitor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.Info.GrabbleResultInfo;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.ui.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class GrabbleResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, not copied. A caller who changes it must call
     * notifyDataSetChanged for the rows to follow. It may be null, and getCount treats that as
     * empty.
     */
    private List<GrabbleResultInfo> info_list;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * One listener instance is shared by every image request this adapter makes.
     */
    private   ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public GrabbleResultAdapter(Context context, List<GrabbleResultInfo> info_list)
    {
        this.context=context;
        this.info_list=info_list;
        inflater=LayoutInflater.from(context);
        imageLoader=ImageLoader.getInstance();
        // Rows with an empty or failing image URL show mynullimage. resetViewBeforeLoading clears
        // a recycled row's old picture before the new one arrives. RGB_565 drops alpha and halves
        // bitmap memory compared with ARGB_8888. Results are cached in memory and on disc and fade
        // in over 300 ms.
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

        // A null list counts as empty, but getItem and getView still call info_list directly, so
        // they are only safe while the count is above zero.
        return info_list==null?0:info_list.size();
    }

    @Override
    public Object getItem(int position) {

        return info_list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row position doubles as its id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // A new row is inflated and its views looked up once. Later calls that get this view back
        // recycled read the views from the tag instead of calling findViewById again.
        if(null==convertView)
        {
            convertView=inflater.inflate(R.layout.introduce_view, null);
            holder=new ViewHolder();
             holder.baochun_price=(TextView) convertView.findViewById(R.id.baochun_price);
             holder.day=(TextView) convertView.findViewById(R.id.day);
             holder.end_time=(TextView) convertView.findViewById(R.id.end_time);
             holder.loc=(TextView) convertView.findViewById(R.id.loc);
             holder.person_num=(TextView)	convertView.findViewById(R.id.person_num);
             holder.pic_tuijian=(ImageView)	convertView.findViewById(R.id.pic_tuijians);
             holder.pinchuan_price=(TextView)convertView.findViewById(R.id.pinchuan_price);
             holder.tv_introduce=(TextView)convertView.findViewById(R.id.tv_introduce);
            convertView.setTag(holder);
        }else
        {
            holder=(ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call, because a recycled row still carries the previous
        // item's texts and picture.
        GrabbleResultInfo info=info_list.get(position);
        String total=info.getTv_price();
        holder.baochun_price.setText(total+"元");
        String peoplenum=info.getTv_peoplenum();
        holder.person_num.setText(peoplenum);
        holder.pinchuan_price.setText(perPersonPrice(total, peoplenum));
        holder.loc.setText(info.getTv_city());
        holder.tv_introduce.setText(info.getTv_packagename());
        // The start time gets a trailing dash and the back time goes into end_time, so the two
        // views read as a range.
        holder.day.setText(info.getTv_starttime()+"-");
        holder.end_time.setText(info.getTv_backtime());
        String path=info.getImv_url();
        // The load runs asynchronously, and getView returns before the picture arrives.
        imageLoader.displayImage(path, holder.pic_tuijian, options, animateFirstListener);
        return convertView;
    }



    /**
     * Per-person price text for a boat of the given total price and head count, also used by the
     * home list's MyAdapter. It rounds up: 1000 for 3 people gives (1000 + 3) / 3 = 334元, and 900
     * for 3 gives exactly 300元. Both strings must be plain decimal integers and the head count
     * above zero; otherwise the text is empty and the rest of the row still shows.
     */
    public static String perPersonPrice(String total, String peoplenum) {
        try {
            int totalPrice = Integer.parseInt(total);
            int people = Integer.parseInt(peoplenum);
            int perPerson;
            // An exact division is used as is. Otherwise, adding people before the integer
            // division lifts the truncated quotient by one.
            if (totalPrice % people == 0) {
                perPerson = totalPrice / people;
            } else {
                 perPerson = (totalPrice + people) / people;
            }
            return perPerson + "元";
        } catch (NumberFormatException | ArithmeticException e) {
            return "";
        }
    }

    /**
     * Caches the eight views of one introduce_view row and is stored as that row's tag.
     */
    class ViewHolder
    {
         ImageView pic_tuijian;
         TextView tv_introduce;
         TextView day;
         TextView loc;
         TextView baochun_price;
         TextView pinchuan_price;
         TextView end_time;
         TextView person_num;

    }

}
