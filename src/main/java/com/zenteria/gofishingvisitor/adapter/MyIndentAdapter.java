/*
 * Binds MyOrderInfo order records to my_oreder_item rows for an order list. Each getView call
 * reuses or inflates a row and maps the order status code to a label that prefixes the price. It
 * also parses the go date to append the text from HttpClient.getWeek, and starts an asynchronous
 * image load. The holder is a field overwritten on every call, and one SimpleDateFormat serves all
 * rows.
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

import com.zenteria.gofishingvisitor.Info.MyOrderInfo;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.ui.AnimateFirstDisplayListener;
import com.zenteria.gofishingvisitor.ui.HttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @see："我的订单adapter"
 */
public class MyIndentAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	List<MyOrderInfo> info_list;
	ViewHolder holder;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must only be used on the thread
     * that calls getView.
     */
    private SimpleDateFormat format;
    private  ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public MyIndentAdapter(Context context, List<MyOrderInfo> info_list) {
		this.context = context;
		this.info_list = info_list;
		imageLoader=ImageLoader.getInstance();
        format=new SimpleDateFormat ("yyyy-MM-dd");
		inflater = LayoutInflater.from(context);
		// Empty or failing image URLs fall back to the sea drawable rather than mynullimage. The
		// other options match the other adapters.
		options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.sea)
        .showImageOnFail(R.drawable.sea)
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

		// A null list counts as empty, but getItem and getView read info_list without checking it.
		return info_list == null ? 0 : info_list.size();
	}

	@Override
	public Object getItem(int position) {

		return info_list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_oreder_item, null);
			holder = new ViewHolder();
			holder.orderName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.orderTime = (TextView) convertView.findViewById(R.id.tv_orderdate);
			holder.orderGoTime = (TextView) convertView
					.findViewById(R.id.tv_godate);
			holder.orderAddress = (TextView) convertView
					.findViewById(R.id.tv_orderaddress);
			holder.orderPrice = (TextView) convertView
					.findViewById(R.id.tv_oreder_price);
			holder.orderImg = (ImageView) convertView
					.findViewById(R.id.imag_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All views are rewritten, so nothing from the recycled row's previous order remains.
		MyOrderInfo info = info_list.get(position);
		holder.orderName.setText(info.getOrdername());
		holder.orderTime.setText("订单时间:" + info.getOrderdate());
		holder.orderAddress.setText("出发地址:" + info.getOrderaddress());
        String str = "";
        // A switch on a String throws NullPointerException when the value is null, so every order
        // must carry a status. A code outside 0 to 9 leaves str empty, and the price text then
        // starts with ":￥". Codes 8 and 9 give the same label.
        switch (info.getOrderstatus()) {
            case "0":
                str = "未付款";
                break;
            case "1":
                str = "已付款";
                break;
            case "2":
                str = "订单已取消";
                break;
            case "3":
                str = "系统取消订单";
                break;
            case "4":
                str = "待上船";
                break;
            case "5":
                str = "船主取消订单";
                break;
            case "6":
                str = "已上船";
                break;
            case "7":
                str = "已点评";
                break;
            case "8":
                str = "投诉";
                break;
            case "9":
                str = "投诉";
                break;
        }
		holder.orderPrice.setText(str + ":￥" + info.getOrderprice());
		// If the go date is null or does not match yyyy-MM-dd, the exception is printed and week
		// stays empty. The row then shows the raw go date followed by one space.
		Date date = null;
        String week="";
        try {
            date = format.parse(info.getOrdergodate());
           week =HttpClient.getWeek(date);
        } catch (Exception e) {
            e.printStackTrace();

        }
		holder.orderGoTime.setText(info.getOrdergodate() + " " + week);
		String orderimgUrl=info.getOrderimgUrl();
		// The picture loads asynchronously into the row's ImageView after getView returns.
		imageLoader.displayImage(orderimgUrl, holder.orderImg, options, animateFirstListener);
		return convertView;
	}

	/**
	 * Caches one order row's five texts and its picture and is stored as the row's tag.
	 */
	class ViewHolder {
		private TextView orderName, orderPrice, orderTime, orderGoTime,
				orderAddress;
		private ImageView orderImg;
	}
}
