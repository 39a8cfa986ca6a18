/*
 * Builds one button per shipInfo, labelled with availability or remaining seats. getItemViewType
 * picks one of three layouts from the item's status and the isShip mode. getView reuses a recycled
 * row only when its tag holds the holder class for that type, then labels the button. update
 * switches the mode and triggers a full rebind.
 */
package com.zenteria.gofishingvisitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.zenteria.gofishingvisitor.Info.shipInfo;
import com.zenteria.gofishingvisitor.R;

import java.util.List;

public class ShipRemainnumAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private List<shipInfo> infos;
	private Context mContext;
	private boolean isShip;
	/**
	 * getItemViewType must return values from 0 up to VIEW_TYPE - 1, which matches its three
	 * possible results.
	 */
	private int VIEW_TYPE=3;
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	private int positions;
	public ShipRemainnumAdapter(Context context,List<shipInfo> ships,boolean isship,int positions){
		this.mContext=context;
		this.infos=ships;
		this.inflater = LayoutInflater.from(mContext);
		this.isShip=isship;
		this.positions=positions;
	}
	/**
	 * Changes the mode for all rows. notifyDataSetChanged makes the list call getItemViewType and
	 * getView again, so the new layouts and labels appear.
	 */
	public void update(int positions,boolean isship){
		this.isShip=isship;
		this.positions=positions;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// With isShip, status 0 gives type 0, status 4 gives type 2 and any other status gives
		// type 1. Without it, status 4 gives type 2, status 3 gives type 1 and anything else stays
		// type 0. For example, status 3 is type 1 in both modes, while status 1 is type 1 in ship
		// mode and type 0 otherwise.
		int type=0;
		shipInfo info=infos.get(position);
		int status=info.getStatus();
		if(this.isShip){
			if(status==0){
              type=0;
			}else{
				if(status==4){
					type=2;
				}else{
					type=1;
				}
			}
		}else{
			if(status==4){
				type=2;
			}else if(status==3){
				type=1;
			}
		}
		
		return type;
	}
	
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
    public class ViewHolder{
    	public Button btn;
    }
    public class ViewHolder2{
    	public Button btn;
    }
    public class ViewHolder3{
    	public Button btn;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	     ViewHolder viewHolder=null;
	     ViewHolder2 viewHolder2=null;
	     ViewHolder3 viewHolder3=null;
	 	int type = this.getItemViewType(position);
		// The tag check inflates a new row whenever the recycled view holds a holder class that
		// does not match the current type.
		if (convertView !=null) {
			switch (type) {
			case TYPE_1:
				if(convertView.getTag() instanceof ViewHolder){
					viewHolder=(ViewHolder)convertView.getTag();
				}else{
					viewHolder=new ViewHolder();
					convertView = inflater.inflate(R.layout.horizontalistview_item, null);
					viewHolder.btn = (Button) convertView.findViewById(R.id.horzontalist_item_btn);
					convertView.setTag(viewHolder);
				}
				break;
			case TYPE_2:
				if(convertView.getTag() instanceof ViewHolder2){
					viewHolder2=(ViewHolder2) convertView.getTag();
				}else{
					viewHolder2=new ViewHolder2();
					convertView = inflater.inflate(R.layout.horizontalistview_item_2, null);
					viewHolder2.btn = (Button) convertView.findViewById(R.id.horzontalist_item_btn);
					convertView.setTag(viewHolder2);
				}
				
				break;
			case TYPE_3:
				if(convertView.getTag() instanceof ViewHolder3){
					viewHolder3=(ViewHolder3) convertView.getTag();
				}else{
					viewHolder3=new ViewHolder3();
					convertView = inflater.inflate(R.layout.horizontalistview_item_3, null);
					viewHolder3.btn = (Button) convertView.findViewById(R.id.horzontalist_item_btn);
					convertView.setTag(viewHolder3);
				}
				
				break;
			}
		}else{
			// Exactly one holder is created, the one matching type. The other two stay null.
			switch (type) {
			case TYPE_1:
				viewHolder=new ViewHolder();
				convertView = inflater.inflate(R.layout.horizontalistview_item, null);
				viewHolder.btn = (Button) convertView.findViewById(R.id.horzontalist_item_btn);
				convertView.setTag(viewHolder);
				break;
			case TYPE_2:
				viewHolder2=new ViewHolder2();
				convertView = inflater.inflate(R.layout.horizontalistview_item_2, null);
				viewHolder2.btn = (Button) convertView.findViewById(R.id.horzontalist_item_btn);
				convertView.setTag(viewHolder2);
				break;
			case TYPE_3:
				viewHolder3=new ViewHolder3();
				convertView = inflater.inflate(R.layout.horizontalistview_item_3, null);
				viewHolder3.btn = (Button) convertView.findViewById(R.id.horzontalist_item_btn);
				convertView.setTag(viewHolder3);
				break;
			}
		}
		
		shipInfo info=infos.get(position);
		final int people=info.getRemainnum();
		int status=info.getStatus();
		// The label switch must use the same type as the layout switch, since only that holder is
		// non-null. In ship mode, types 0 and 2 read 可预定 and type 1 reads 已满. Otherwise, types 0
		// and 2 show the remaining seats, e.g. 5 gives "5个座位", and type 1 reads 已满.
		if (isShip) {
			switch (type) {
			case TYPE_1:
				viewHolder.btn.setText("可预定");
				break;
			case TYPE_2:
				viewHolder2.btn.setText("已满");
				break;
			case TYPE_3:
				 viewHolder3.btn.setText("可预定");
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case TYPE_1:
				viewHolder.btn.setText(people+"个座位");
				break;
			case TYPE_2:
				viewHolder2.btn.setText("已满");
				break;
			case TYPE_3:
				 viewHolder3.btn.setText(people+"个座位");
				break;
			}
		}
	  return convertView;
	}
	
	
	
	
	

}
