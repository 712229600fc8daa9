/*
 * Supplies the rows for a list whose look is fixed by one integer list type given at construction.
 * getView sends each position to one of many build methods. Each builder inflates a named layout
 * resource only when no recycled view is offered, keeps the looked-up child views in a holder
 * stored as the view's tag, and then copies texts, sizes, colors and widths from the ListItem at
 * that position. All builders share items, and two icon builders also share drawables, an array
 * indexed by position. removeItem and insertItem change items together with
 * AppState.defaultSelfStockList, refresh the list and save that list.
 */
package com.zalravel.android.simple.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.UserStock;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.layout.AsyncImageLoader;

import java.util.LinkedList;
import java.util.List;

public class QuoteListAdapter extends BaseAdapter {

	/**
	 * The AppState singleton, fetched once in the constructor. The builders use it for
	 * scaleByWidth pixel scaling, font sizes and row heights, and removeItem uses it for the
	 * canAddOrder check.
	 */
	private AppState appConfig = null;
	/**
	 * A raw List whose elements every builder casts to ListItem, so any other element type fails
	 * with a ClassCastException when its row is bound.
	 */
	private List items = null;
	private LayoutInflater inflater = null;
	/**
	 * Read only by getView, which uses owner.pageConfig.infoMode for list types 1012 and 1218.
	 * Those types need a non-null listView with an owner.
	 */
	DragListView listView;
	/**
	 * Never reassigned after construction, so one adapter always builds the same family of rows.
	 * Both getView and buildQuerystockView branch on it.
	 */
	private int listType;
	/**
	 * Holds one slot per item, indexed by position. It is sized from items in the constructor and
	 * again in setItems. The info-center menu and green-software builders read it, and they start
	 * an asynchronous load whenever the slot for their position is still null.
	 */
	Drawable[] drawables; 
	/**
	 * Replaced by a fresh AsyncImageLoader each time a row starts an icon load, so it only ever
	 * refers to the most recent loader.
	 */
	private AsyncImageLoader imageLoader;
	/**
	 * items must not be null here, because its size is read at once to allocate drawables. The
	 * context is used only to obtain the LayoutInflater.
	 */
	public QuoteListAdapter(Context context, DragListView listView,List items,int listtype){
		appConfig = AppState.getInstance();
		this.listView = listView; 
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.listType = listtype; 
		drawables = new Drawable[this.items.size()];
	}
	@Override
	public int getCount(){
		// A null list reports zero rows, and the list then never asks getView for a position.
		return items != null ? items.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		// With no list this returns the boxed Integer 0, not null and not a ListItem.
		return items != null ? items.get(position) : 0;
	}
	@Override
	public long getItemId(int position){
		// Ids are plain positions, so after insertItem or removeItem the same id names a different
		// row.
		return position;
	}
	
	/**
	 * Resets drawables to the new length, which discards every icon loaded so far; the rows load
	 * their icons again on the next bind. items must not be null. This method does not call
	 * notifyDataSetChanged, so the caller has to do that for the list to redraw.
	 */
	public void setItems(List items) {
		this.items = items;
		drawables = new Drawable[this.items.size()];
	}
	
	// picks the row layout by the list type given at construction
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// The case labels are grouped so that several list types share one builder, and default
		// covers every type not listed. For example, listType 1251 with
		// AppState.config.phoneLayout true ends in buildPhoneQuoteView. A recycled convertView is
		// passed straight through, so it must come from the same builder, or the cast of its tag
		// to that builder's holder type fails.
		switch(listType){
		
			default:
				return buildCommonMenuView(position, convertView, parent);

			case 1000:
			case 1006:
			case 1061:
			case 1062:
			case 1115:
			case 1287:
			case 1288:
			case 1289:
			case 1290:
			case 1291:
			case 1292:
			case 1293:
			case 1900:
			case 1905:
			case 1906:
			case 1907:
			case 2101:
			case 2102:
			case 2129:
			case 2134:
			case 2500:
			case 2536:
			case 2600:
			case 2601:
			case 2620:
			case 2650:
			case 2672:
			case 3011:
			case 3515:
			case 4000:
			case 4019:
			case 4045:
			case 4046:
			case 4047:
			case 4048:
			case 4072:
			case 4073:
			case 4089:
			case 4101:
			case 4120:
			case 4133:
			case 4140:
			case 4151:
			case 4251:
			case 4263:
			case 4354:
			case 4379:
			case 4451:
			case 4611:
			case 4631:
			case 4651:
			case 4671:
			case 4692:
			case 4700:
			case 4791:
			case 4811:
			case 4812:
			case 20001:
				return buildGridItemView(position, convertView, parent);

			case 1002:
			case 1251:
	            // phoneLayout is read on every call rather than cached, so the phone or pad row is
	            // chosen from the current config each time.
	            if(AppState.config.phoneLayout)
	                return buildPhoneQuoteView(position, convertView, parent);
	            else
	            	return buildPadQuoteView(position, convertView, parent);

			case 1012:
			case 1218:
				// infoMode 0 gives the title-and-time info row; any other value falls back to the
				// one-text tech-setting row.
				if(listView.owner.pageConfig.infoMode == 0)
					return buildInfoCenterInfoView(position, convertView, parent);
				else
					return buildTechSettingView(position, convertView, parent);

			case 1013:
			case 1021:
			case 1210:
			case 1214:
			case 1215:
			case 1216:
			case 1217:
			case 1219:
			case 1528:
			case 1903:
	        	return buildTechSettingView(position, convertView, parent);

			case 1014:
				return buildKeyIndexView(position, convertView, parent);

			case 1016:
			case 20109: // the quote panel beside the minute chart (HkStockPanelLayout)
	        	return buildDetailView(position, convertView, parent);

			case 1020:
			case 1249:
				return buildDetailCenteredView(position, convertView, parent);

			case 1022:
			case 1511:
			case 1529:
			case 1530:
			case 1537:
			case 1542:
			case 1550:
			case 1551:
			case 1552:
			case 1553:
			case 1554:
			case 1555:
			case 1556:
			case 1557:
			case 1558:
			case 1559:
			case 1560:
			case 1561:
			case 1562:
			case 1563:
			case 1944:
				// Here the global infoTitleList flag decides between the info row and the
				// tech-setting row, where 1012 and 1218 above use the page's infoMode.
				if(AppState.config.infoTitleList)
					return buildInfoCenterInfoView(position, convertView, parent);
				else
					return buildTechSettingView(position, convertView, parent);

			case 1024:
        		return buildDetailWeightedView(position, convertView, parent); 

			case 1025:
				return buildFinanceView(position, convertView, parent);

			case 1068:
				return buildDgscView(position, convertView, parent);

			case 1107:
			case 10063:
				// Product codes 1300 and 3300 use the phone query row; every other product uses
				// the general query row.
				if(AppState.config.productCode != 1300 && AppState.config.productCode != 3300)
					return buildQuerystockView(position, convertView, parent);
				else
					return buildPhoneQuerystockView(position, convertView, parent);

			case 1150:
				return buildInfoCenterMenuView(position, convertView, parent);

			case 1151:
			case 1154:
			case 1155:
				return buildInfoCenterInfoView(position, convertView, parent);

			case 1284:
				return buildQueryPeriodView(position, convertView, parent);

			case 1285:
			case 1286:
                return buildGreenSoftwareView(position, convertView, parent);

			case 1505:
			case 1953:
			case 1954:
			case 1956:
			case 1957:
			case 1959:
				return buildGjscView(position, convertView, parent);

			case 1516:
				return buildSelfStockView(position, convertView, parent);

			case 1518:
			case 2118:
				// Outside products 1300 and 3300, product 2000 gets the Htsc row and every other
				// product the move row. 1300 and 3300 get the row that carries a pin icon.
				if(AppState.config.productCode != 1300 && AppState.config.productCode != 3300)
				{
					if(AppState.config.productCode == 2000)
						return buildHtscUserStockView(position,convertView,parent);
					else
						return buildMoveUserStockView(position, convertView, parent);
				}
				else
				{
					return buildUserStockView(position,convertView,parent);
				}

			case 1538:
			case 1539:
	        	return buildTechSettingCenteredView(position, convertView, parent);

			case 1965:
				return buildPeriodValidityView(position, convertView, parent);

			case 2008:
		    	return buildPhoneQuoteCompactView(position, convertView, parent);

			case 2115:
			case 4024:
			case 4042:
				return buildFinanceColoredView(position, convertView, parent);

			case 50524:
				return buildGreenSoftwareLikeView(position, convertView, parent);
		}
	}
	
	public View buildDetailWeightedView(int position, View convertView, ViewGroup parent){
		// Built fresh on each call: full width, wrap content, weight 1. It is applied to the time
		// text so that column takes the free width of the row.
		LinearLayout.LayoutParams layoutP;
	    layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    layoutP.weight = 1;
		DetailHolder holder = null; 
		// The row's child views are looked up only when a new row is inflated. A recycled row gets
		// them back from its tag, which saves the findViewById calls on scroll.
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_detail_listview_items"), null);
			holder = new DetailHolder();
			holder.timeText = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_time_text"));
			holder.priceText = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_price_text2"));
			holder.volumeText = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_volume_text3"));
			holder.arrowImage = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_updowmarrow_image"));

			convertView.setTag(holder);  
		}
		else
		{
			holder = (DetailHolder)convertView.getTag();
		} 
		// The guard skips binding for positions past the end of the list, and the view is then
		// returned as it was.
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			holder.timeText.setText(item.text3);
			holder.timeText.setTextSize(item.textSize1);
			holder.timeText.setTextColor(item.color3);
			holder.timeText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			holder.timeText.setLayoutParams(layoutP);	
			// The left padding is scaled, so 10 becomes appConfig.scaleByWidth(10) pixels on the
			// current screen.
			holder.timeText.setPadding(appConfig.scaleByWidth(10), 0, 0, 0);

			// Only text5 decides here. When it is empty, both the price and volume columns are
			// GONE and the time text alone fills the row.
			if(com.zalravel.android.simple.app.AppUtil.isEmptyText(item.text5)){
		    	holder.priceText.setVisibility(View.GONE);
		    	holder.volumeText.setVisibility(View.GONE);
		    }else{
	    		holder.priceText.setVisibility(View.VISIBLE);
	    		holder.volumeText.setText(item.text5);
		    	holder.volumeText.setTextSize(item.textSize1);
		    	holder.volumeText.setTextColor(item.color5);
		    	// The volume text is right-aligned and gets a scaled 10 of right padding,
		    	// mirroring the time text's left padding.
		    	holder.volumeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		    	holder.timeText.setLayoutParams(layoutP);
		    	holder.volumeText.setPadding(0, 0, appConfig.scaleByWidth(10), 0);
		    	holder.volumeText.setVisibility(View.VISIBLE);
		    }
			// A positive minHeight sets the time text's height, and that sets the row height. Zero
			// or a negative value leaves the layout's height.
			if(item.minHeight > 0){
				holder.timeText.setHeight(item.minHeight);				
			}
			
			// The up/down arrow is never shown in this row style.
			holder.arrowImage.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public View buildDetailView(int position, View convertView, ViewGroup parent){
		DetailHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_detail_listview_items"), null);
			holder = new DetailHolder();
			holder.timeText = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_time_text"));
			holder.priceText = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_price_text2"));
			holder.volumeText = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_volume_text3"));
			holder.arrowImage = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_updowmarrow_image"));

			convertView.setTag(holder);  
		}
		else
		{
			holder = (DetailHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			// The three visible columns take their widths from width3, width4 and width5, so the
			// item's producer sets the column grid.
			holder.timeText.setText(item.text3);
			holder.timeText.setTextSize(item.textSize1);
			holder.timeText.setTextColor(item.color3);
				holder.timeText.setWidth(item.width3);
			// The value columns are hidden only when both text4 and text5 are empty. If either has
			// text, both columns are shown, the empty one blank.
			if(com.zalravel.android.simple.app.AppUtil.isEmptyText(item.text4) && com.zalravel.android.simple.app.AppUtil.isEmptyText(item.text5)){
		    	holder.priceText.setVisibility(View.GONE);
		    	holder.volumeText.setVisibility(View.GONE);
		    }else{
		    	holder.priceText.setText(item.text4);
		    	holder.priceText.setTextSize(item.textSize1);
		    	holder.priceText.setTextColor(item.color4);
		    	holder.priceText.setGravity(Gravity.LEFT);
		    	holder.priceText.setVisibility(View.VISIBLE);
			    	holder.priceText.setWidth(item.width4);
			    holder.volumeText.setVisibility(View.VISIBLE);
	    		  holder.volumeText.setText(item.text5);
			    	holder.volumeText.setTextSize(item.textSize1);
			    	holder.volumeText.setTextColor(item.color5);
			    	holder.volumeText.setGravity(Gravity.RIGHT);
			    		holder.volumeText.setWidth(item.width5);
			    holder.arrowImage.setVisibility(View.GONE);
		    }
			if(item.minHeight > 0){
				// Unlike the other detail rows, this replaces the row's own AbsListView layout
				// params, which fixes the height itself, not just a minimum. A minHeight of 40
				// gives a row exactly 40 pixels tall.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,item.minHeight));
			}
			// a one-pixel row is drawn as a separator line
			if(item.minHeight == appConfig.scaleByWidth(1)){
				// The separator row borrows color4 as its fill, so an item meant as a divider
				// carries its line color in color4.
				convertView.setBackgroundColor(item.color4);
			}
		}
		return convertView;
	}
	
	public View buildDetailCenteredView(int position, View convertView, ViewGroup parent){
		DetailHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_detail_listview_items"), null);
			holder = new DetailHolder();
			holder.timeText = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_time_text"));
			holder.priceText = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_price_text2"));
			holder.volumeText = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_volume_text3"));
			holder.arrowImage = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_updowmarrow_image"));

			convertView.setTag(holder);  
		}
		else
		{
			holder = (DetailHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			holder.timeText.setText(item.text3);
			holder.timeText.setTextSize(item.textSize1);
			holder.timeText.setTextColor(item.color3);
			holder.timeText.setWidth(item.width3);
			// Same hide rule as buildDetailView: both text4 and text5 must be empty to collapse
			// the value columns.
			if(com.zalravel.android.simple.app.AppUtil.isEmptyText(item.text4) && com.zalravel.android.simple.app.AppUtil.isEmptyText(item.text5)){
		    	holder.priceText.setVisibility(View.GONE);
		    	holder.volumeText.setVisibility(View.GONE);
		    }else{
		    	holder.priceText.setText(item.text4);
		    	holder.priceText.setTextSize(item.textSize1);
		    	holder.priceText.setTextColor(item.color4);
		    	// The centered variant differs in its price gravity and in that it may show an
		    	// arrow image.
		    	holder.priceText.setGravity(Gravity.CENTER);
		    	holder.priceText.setVisibility(View.VISIBLE);
		    	holder.priceText.setWidth(item.width4);
			    holder.volumeText.setVisibility(View.VISIBLE);
		    	holder.volumeText.setText(item.text5);
		    	holder.volumeText.setTextSize(item.textSize1);
		    	holder.volumeText.setTextColor(item.color5);
		    	holder.volumeText.setWidth(item.width5);
		    	// The arrow image is set only for a positive iconRes. A recycled row with iconRes
		    	// 0 keeps the image it last showed, since nothing clears it here.
		    	if(item.iconRes > 0){
		    		holder.arrowImage.setImageResource(item.iconRes);
		    	}
		    }
			
			
			if(item.minHeight > 0){
				holder.timeText.setHeight(item.minHeight);				
			}
		}
		return convertView;
	}
	
	public View buildFinanceView(int position, View convertView, ViewGroup parent){
		FinanceHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_finance_listview_items"), null);
			holder = new FinanceHolder();
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_text"));
			holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_text2"));

			convertView.setTag(holder);  
		}
		else
		{
			holder = (FinanceHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			// minHeight is applied to the label column only, which also sets the height of the
			// two-column row.
			if(item.minHeight > 0){
				holder.text1.setHeight(item.minHeight);				
			}
			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize1);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);
			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize1);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
		}
		return convertView;
	}
	
	public View buildFinanceColoredView(int position, View convertView, ViewGroup parent){
		FinanceHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_finance_listview_items"), null);
			holder = new FinanceHolder();
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_text"));
			holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_text2"));

			convertView.setTag(holder);  
		}
		else
		{
			holder = (FinanceHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			if(item.minHeight > 0){
				holder.text1.setHeight(item.minHeight);				
			}
			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize1);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);
			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize1);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
			holder.text2.setGravity(Gravity.LEFT);
			// These start as the item's own colors, and the final setTextColor calls below use
			// them. Outside product 1602 the colors set a few lines earlier are therefore applied
			// a second time unchanged.
			int labelColor = item.color1;
			int valueColor = item.color2;
			// dark theme of product 1602
			if(AppState.config.productCode == 1602){
				holder.text1.setBackgroundColor(Color.rgb(42, 42, 42));
				holder.text2.setBackgroundColor(Color.rgb(48, 48, 48));
				labelColor = Color.rgb(123, 123, 123);
				valueColor = Color.WHITE;
			}
			// One params object is shared by both columns: full width, weight 1, centered. Each
			// column is then given a scaled minimum height of 40 and left padding of 10.
			LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutP.weight = 1;
			layoutP.gravity = Gravity.CENTER;
			holder.text1.setLayoutParams(layoutP);
			holder.text2.setLayoutParams(layoutP);
			holder.text2.setMinHeight(appConfig.scaleByWidth(40));
			holder.text1.setGravity(Gravity.CENTER_VERTICAL);
			holder.text2.setGravity(Gravity.CENTER_VERTICAL);
			// The row's own padding is cleared before the item's bgColor is painted. Under product
			// 1602 the two columns keep their darker fills on top of that row background.
			convertView.setPadding(0, 0, 0, 0);
			holder.text1.setTextColor(labelColor);
			holder.text2.setTextColor(valueColor);
			holder.text1.setPadding(appConfig.scaleByWidth(10), 0, 0, 0);
			holder.text2.setPadding(appConfig.scaleByWidth(10), 0, 0, 0);
			convertView.setBackgroundColor(item.bgColor);
		}
		return convertView;
	}
		
	private View buildSelfStockView(int position, View convertView, ViewGroup parent){
		StockHolder holder = null; 
		if (convertView == null){
			holder = new StockHolder();
			convertView = LayoutInflater.from(inflater.getContext()).inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_htscstyle_listitem_selfstock"), null);
			// The row height comes from AppState.getRowHeight() at inflation time only. Recycled
			// rows keep that height even if the configured value changes later.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, com.zalravel.android.simple.app.AppState.getRowHeight()));
			holder.icon = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(inflater.getContext(), "tztStockCodeNameImage"));
			holder.name = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(inflater.getContext(), "tztStockCodeName"));
			holder.code = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(inflater.getContext(), "tztSotckCode"));
			holder.price = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(inflater.getContext(), "tztCodePrice"));
			holder.upPrice = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(inflater.getContext(), "tztCodeUpPrice"));
			holder.willChange = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(inflater.getContext(), "tztTextWillchange"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (StockHolder)convertView.getTag();
		} 
		
		// There is no size guard in this builder, so position must be a valid index; items.get
		// throws otherwise. Each field below reads the item again through items.get(position).
		int urgent = ((ListItem)items.get(position)).iconRes;
		// The marker TextView is visible only when iconRes is positive. Its value is used as a
		// flag, not as a resource to draw.
		holder.icon.setVisibility(urgent > 0?View.VISIBLE:View.GONE);
		holder.name.setText(((ListItem)items.get(position)).name);
		holder.code.setText((((ListItem)items.get(position)).code));
		holder.price.setText((((ListItem)items.get(position)).text3));
		holder.upPrice.setText((((ListItem)items.get(position)).text4));
		holder.willChange.setText((((ListItem)items.get(position)).text5));
		holder.price.setTextColor((((ListItem)items.get(position)).color3));
		holder.upPrice.setTextColor((((ListItem)items.get(position)).color4));
		holder.willChange.setTextColor((((ListItem)items.get(position)).color5));

		return convertView;
	}
	
	public View buildHtscUserStockView(int position, View convertView, ViewGroup parent){
		UserStockHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_userstock_listview_items_htsccft"), null);
			// The row height is fixed at inflation from getTertiaryColumn().
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, appConfig.getTertiaryColumn()));
			holder = new UserStockHolder();
			holder.deleteIcon = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_del_userstock_icon"));
			// The delete listener is attached once, when the row is created, and receives only the
			// adapter, not the item or the position.
			holder.deleteIcon.setOnClickListener(new HtscDeleteClickListener(QuoteListAdapter.this));
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_userstock_text"));
			holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_userstock_text2"));
			holder.moveIcon = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_move_userstock_icon"));

			convertView.setTag(holder);  
		}
		else
		{
			holder = (UserStockHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			// Setting the minimum and the maximum width to the same width5 pins both icons to one
			// width. For example, width5 of 48 makes each icon exactly 48 pixels wide.
			holder.deleteIcon.setMinimumWidth(item.width5);
			holder.deleteIcon.setMaxWidth(item.width5);

			// Both texts are trimmed before display, and both columns share width3.
			holder.text1.setText(item.text1.trim());
			holder.text1.setWidth(item.width3);

			holder.text2.setText(item.text2.trim());
			holder.text2.setWidth(item.width3);

			holder.moveIcon.setMinimumWidth(item.width5);
			holder.moveIcon.setMaxWidth(item.width5);

		}
		return convertView;
	}
	
	public View buildUserStockView(int position, View convertView, ViewGroup parent){
		UserStockHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_userstock_listview_items_containszhiding"), null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, appConfig.scaleByWidth(appConfig.headerWidth)));	
			// The selector drawable set at inflation is replaced at every bind by
			// setBackgroundColor(item.bgColor), so a bound row shows the plain color.
			convertView.setBackgroundResource(com.zalravel.android.simple.app.AppUtil.getDrawableRes(com.zalravel.android.simple.app.AppState.activity,"mylistview_selector"));		
			holder = new UserStockHolder();
			holder.deleteIcon = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_del_userstock_icon"));
			holder.deleteIcon.setOnClickListener(new DeleteClickListener(QuoteListAdapter.this));
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_userstock_text"));
			holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_userstock_text2"));
			holder.pinIcon = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_zhiding_userstock_icon"));
			// The delete and pin listeners are created once per inflated row, each holding only
			// the adapter.
			holder.pinIcon.setOnClickListener(new PinClickListener(QuoteListAdapter.this));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (UserStockHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			if(item.minHeight > 0){
				convertView.setMinimumHeight(item.minHeight);				
			}
			holder.text1.setText(item.text1.trim());
			holder.text2.setText(item.text2.trim());
			convertView.setBackgroundColor(item.bgColor);
		}
		return convertView;
	}
	
	/**
	 * Both text columns take color1 and col2Width. The icons are pinned to width5 like in the Htsc
	 * row.
	 */
	public View buildMoveUserStockView(int position, View convertView, ViewGroup parent){
		UserStockHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_userstock_listview_items"), null);
			holder = new UserStockHolder();
			holder.deleteIcon = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_del_userstock_icon"));
			holder.deleteIcon.setOnClickListener(new MoveDeleteClickListener(QuoteListAdapter.this));
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_userstock_text"));
			holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_userstock_text2"));
			holder.moveIcon = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_move_userstock_icon"));

			convertView.setTag(holder);  
		}
		else
		{
			holder = (UserStockHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			// This row uses item.height for its minimum, where most other builders use minHeight.
			if(item.height > 0){
				convertView.setMinimumHeight(item.height);				
			}
			holder.deleteIcon.setMinimumWidth(item.width5);
			holder.deleteIcon.setMaxWidth(item.width5);

			holder.text1.setText(item.name.trim());
			holder.text1.setTextSize(item.textSize);
			holder.text1.setWidth(item.col2Width);
			holder.text1.setTextColor(item.color1);

			holder.text2.setText(item.code.trim());
			holder.text2.setTextSize(item.textSize);
			holder.text2.setWidth(item.col2Width);
			holder.text2.setTextColor(item.color1);

			holder.moveIcon.setMinimumWidth(item.width5);
			holder.moveIcon.setMaxWidth(item.width5);
			// ARGB ints with an alpha byte of 0x80 or more are negative, so an opaque color such
			// as 0xFFFFFFFF fails this test. Only colors with a low alpha byte, such as 0 or
			// 0x00FFFFFF, are applied here.
			if(item.backgroundColor>=0)
			{
				convertView.setBackgroundColor(item.backgroundColor);
			}
		}
		return convertView;
	}
	
	public View buildQuerystockView(int position, View convertView, ViewGroup parent){
		StockHolder2 holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_phone_querystock_list_items"), null);
			holder = new StockHolder2();
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querystock_list_col1"));
			holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querystock_list_col2"));
			holder.icon = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querystock_list_col3"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (StockHolder2)convertView.getTag();
		} 
		// This guard also rejects negative positions, which the other builders do not check.
		if((position >= 0) && (position < items.size()))
		{
			ListItem item = (ListItem)items.get(position);
			if(item.height > 0){
				convertView.setMinimumHeight(item.height);				
			}
			holder.text1.setText(item.code);
			// The font size and the gray color come from global settings, not from the item, so
			// every row of this list looks the same apart from its texts and icon.
			holder.text1.setTextSize(appConfig.mainFont);
			holder.text1.setTextColor(com.zalravel.android.simple.app.AppUtil.colorGray);
			holder.text2.setText(item.market);
			holder.text2.setTextSize(appConfig.mainFont);
			holder.text2.setTextColor(com.zalravel.android.simple.app.AppUtil.colorGray);
			// The icon view is tagged with its current position. The delete and row listeners
			// below are built anew on every bind with the current item and position, so a recycled
			// row never acts on the item it showed before.
			holder.icon.setTag(position);
			if(item.iconId > 0)
			{
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.iconId);
			}
			else
			{
				holder.icon.setVisibility(View.GONE);
			}
			holder.icon.setOnClickListener(new StockQueryDeleteClickListener(QuoteListAdapter.this, item, position));
			// Products 1602, 1502 and 3100 take the else branch further down. Among the others,
			// 2000, 1300 and 3300 get a flat item.background color; the rest get grouped-table
			// drawables by place in the list.
			if(AppState.config.productCode != 1602 && AppState.config.productCode != 1502 && AppState.config.productCode != 3100)
			{
				if(AppState.config.productCode != 2000 && AppState.config.productCode != 1300 && AppState.config.productCode != 3300)
				{
					// grouped-table look: single, top, bottom or middle cell
					if(items.size() == 1)
						convertView.setBackgroundResource(AppUtil.getDrawableRes(AppState.activity, "tzt_tablegroupcelloneline"));
					else if(position == 0)
						convertView.setBackgroundResource(AppUtil.getDrawableRes(AppState.activity, "tzt_tablegroupcellheader"));
					else if(position == items.size() - 1)
						convertView.setBackgroundResource(AppUtil.getDrawableRes(AppState.activity, "tzt_tablegroupcellfooter"));
					else
						convertView.setBackgroundResource(AppUtil.getDrawableRes(AppState.activity, "tzt_tablegroupcellcenter"));
				}
				else
				{
					convertView.setBackgroundColor(item.background);
				}
			}
			else
			{
				// text1 is hidden and its code is folded into text2. With market "ABC" and code
				// "600000", text2 shows "ABC(600000)". The text is read back from the views filled
				// just above, so this must run after them.
				convertView.setBackgroundResource(AppUtil.getDrawableRes(AppState.activity, "tzt_searchstocktablegroupcellheader"));
				holder.text1.setVisibility(View.GONE);
				holder.text2.setText(holder.text2.getText() + "(" + holder.text1.getText() + ")");
				holder.text2.setTextColor(item.color1);
				// For list type 10063 the icon turns INVISIBLE rather than GONE, so it keeps its
				// space and the text columns do not shift.
				if(listType == 10063)
				{
					holder.icon.setVisibility(View.INVISIBLE);
				}
			}
			convertView.setOnClickListener(new StockQueryItemClickListener(QuoteListAdapter.this, item, position));
		}
		return convertView;
	}
	
	public View buildPhoneQuerystockView(int position, View convertView, ViewGroup parent){
		StockHolder2 holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_phone_querystock_list_items"), null);
			holder = new StockHolder2();
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querystock_list_col1"));
			holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querystock_list_col2"));
			holder.icon = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querystock_list_col3"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (StockHolder2)convertView.getTag();
		} 
		if((position >= 0) && (position < items.size()))
		{
			ListItem item = (ListItem)items.get(position);
			if(item.height > 0){
				convertView.setMinimumHeight(item.height);				
			}
			holder.text1.setText(item.marketName);
			holder.text1.setTextColor(com.zalravel.android.simple.app.AppUtil.colorBackground);
			// The market-name column is two steps smaller than contentFontSize and is drawn in the
			// background color.
			holder.text1.setTextSize(appConfig.contentFontSize - 2);
			// Name and code are joined with one space, e.g. "ABC 600000". The first column shows
			// marketName and is visible only together with the icon, when iconId > 0.
			holder.text2.setText(item.code + " " + item.market);
			holder.text2.setTextSize(appConfig.mainFont);
			holder.text2.setTextColor(com.zalravel.android.simple.app.AppUtil.colorGray);
			holder.icon.setTag(position);
			if(item.iconId > 0)
			{
				holder.text1.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.iconId);
					
			}
			else
			{
				holder.icon.setVisibility(View.GONE);
				holder.text1.setVisibility(View.GONE);
			}
			// Both listeners are created per bind with the current item and position, as in
			// buildQuerystockView, and the row color comes from item.background.
			holder.icon.setOnClickListener(new QueryDeleteClickListener(QuoteListAdapter.this, item, position));
			convertView.setBackgroundColor(item.background);

			convertView.setOnClickListener(new QueryItemClickListener(QuoteListAdapter.this, item, position));
		}
		return convertView;
	}
	
	private View buildGjscView(int position, View convertView, ViewGroup parent){
		StockHolder holder = null; 
		if (convertView == null){
			holder = new StockHolder();
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_gjsc_listitem"), null);
			// The row height is the scaled headerWidth, set once at inflation.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, appConfig.scaleByWidth(appConfig.headerWidth)));
			holder.name = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(inflater.getContext(), "tztStockCodeName"));
			holder.code = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(inflater.getContext(), "tztSotckCode"));
			holder.price = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(inflater.getContext(), "tztCodePrice"));
			holder.willChange = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(inflater.getContext(), "tztTextWillchange"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (StockHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			holder.name.setText(item.text1);
			holder.code.setText((item.text2));
			holder.price.setText((item.text3));
			// The change column depends on listType. For 1957, text4 replaces the price and the
			// change column shows "--". For 1953, 1956, 1505 and 1959 it shows text4, and for 1954
			// it shows text6.
			switch(listType)
			{
			case 1957:
				holder.price.setText((item.text4));
				holder.willChange.setText("--");
				break;
			case 1953:
			case 1956:
			case 1505:
			case 1959:
				holder.willChange.setText(item.text4);
				break;
			case 1954:
				holder.willChange.setText(item.text6);
				break;
			default:
				break;
			}
			
			// The change color comes from the sign of text5, whatever column is shown. "-1.2"
			// gives colorNegative, "0" or "3.4" gives colorPositive, and text that does not parse,
			// such as "--", falls to a fixed gray in the catch block.
			try{
				if(Double.parseDouble(item.text5) < 0){
					holder.willChange.setTextColor(com.zalravel.android.simple.app.AppUtil.colorNegative);
				}
				else
				{
					holder.willChange.setTextColor(com.zalravel.android.simple.app.AppUtil.colorPositive);
				}
			}
			catch(NumberFormatException e){
				if(com.zalravel.android.simple.app.SkinManager.current.getSkinType() == 1){
					holder.willChange.setTextColor(Color.parseColor("#ffb4b4b4"));
				}else{
					holder.willChange.setTextColor(Color.parseColor("#ffb4b4b4"));
				}
			}
			// Rows alternate by position: even rows are white, odd rows light gray (244). A
			// recycled row is recolored for its new position on every bind.
			if(position%2 == 0){
				convertView.setBackgroundColor(Color.WHITE);
			}else{
				convertView.setBackgroundColor(Color.rgb(244, 244, 244));
			}
			convertView.setPadding(appConfig.scaleByWidth(10), 0, 0, 0);
			convertView.setOnClickListener(new StockItemClickListener(QuoteListAdapter.this, item));
		}
		
		return convertView;
	}
	
	public View buildDgscView(int position, View convertView, ViewGroup parent){
		QueryPeriodHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_dgscyyb_listview_items"), null);
			holder = new QueryPeriodHolder();
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querytext"));
			holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querytext2"));
			holder.text3 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querytext3"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (QueryPeriodHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			// text3, text4 and text5 are trimmed, so each must be non-null for this row.
			holder.text1.setText(item.text3.trim());
			holder.text1.setTextSize(item.textSize1);
			holder.text2.setText(item.text4.trim());
			holder.text2.setTextSize(item.textSize1);
			holder.text3.setText(item.text5.trim());
			holder.text3.setTextSize(item.textSize1);
			// A new click listener holding the current item is set on every bind.
			convertView.setOnClickListener(new DgscClickListener(QuoteListAdapter.this, item));
		}
		return convertView;
	}
	
	/**
	 * This method and insertItem are both synchronized on the adapter, so the two never
	 * interleave. The stock is removed from AppState.defaultSelfStockList only when containsStock finds it.
	 * items.remove(item) removes the first element equal to item, and position is not used.
	 */
	public synchronized void removeItem(ListItem item, int position) {
		if(items != null)
		{
			// The UserStock is rebuilt from the row's name (text1), code (text2) and stockType, so
			// the match against defaultSelfStockList depends on those three fields.
			UserStock stock = new UserStock(item.text1, item.text2, item.stockType);
			if(appConfig.canAddOrder(stock))
			{
				stock.removeFrom(AppState.defaultSelfStockList);
			}
			items.remove(item);
			// The list is refreshed before the self-stock list is saved, so the row disappears
			// even while the save call runs.
			notifyDataSetChanged();
			AppState.getInstance().saveEntries(AppState.defaultSelfStockList, 25, false);
		}
	}
	
	/**
	 * Adds a stock at position both to AppState.defaultSelfStockList and to items, then refreshes the list
	 * and saves. userStocks receives only the first line of the name, while items keeps the full
	 * ListItem.
	 */
	public synchronized void insertItem(ListItem item, int position) {
		if(items != null)
		{
			try{
				String name = item.text1;
				// only the first line of a multi-line name is stored
				String shortName = item.text1.indexOf("\r\n") > 0 ? item.text1.substring(0, item.text1.indexOf("\r\n")) : name;
				UserStock stock = new UserStock(shortName, item.text2, item.stockType);
				// A position at or past the end of the self-stock list appends. Otherwise the
				// stock goes in at that index, in step with items.add(position, item) below.
				if(position >= AppState.defaultSelfStockList.size())
				{
					AppState.defaultSelfStockList.add(stock);
				}
				else
				{
					AppState.defaultSelfStockList.insertElementAt(stock, position);
				}
				items.add(position, item);
				notifyDataSetChanged();
				AppState.getInstance().saveEntries(AppState.defaultSelfStockList, 25, false);
			}
			catch(Exception e){
			}
		}
	}
	
	public SpannableString applyPointSpan( String str )
    {
    	SpannableString spStr = new SpannableString(str);

    	// For product 1602, whenever the point character occurs anywhere in str, the first
    	// character is dropped. "■Title" becomes "Title". Other products keep the whole text and
    	// only add an image span.
    	if(com.zalravel.android.simple.app.AppState.config.productCode == 1602)
    	{
    		int p = str.indexOf("■");
    		if(p >= 0)
    		{
    	    	spStr = new SpannableString(str.substring(1, str.length()));
    		}
    	}
    	else
    	{
	    	int p = str.indexOf("■");
	    	if(p >= 0)
	    	{
	    		// replace the leading point character with the list bullet image
	    		int t=com.zalravel.android.simple.app.AppUtil.getDrawableRes(com.zalravel.android.simple.app.AppState.activity, "tzt_infolist_point");
	    		// The image span covers index 0 to 1, the first character, whatever position the
	    		// point character was found at. It is added only when the drawable resource
	    		// resolves to a positive id.
	    		if(t>0){
		    		ImageSpan imgSpan = new ImageSpan(com.zalravel.android.simple.app.AppState.activity, t);
		    		spStr = new SpannableString(str);
		    		spStr.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	    		}
	    	}
    	}

    	return spStr;
    }
	public View buildTechSettingView(int position, View convertView, ViewGroup parent){
		TechSettingHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_techsetting_listview_items"), null);
			holder = new TechSettingHolder();
			holder.text = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_text"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (TechSettingHolder)convertView.getTag();
		} 

		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			// The layout params can be null for a view not yet attached, and then no height is set
			// at all.
			ViewGroup.LayoutParams layoutParams = holder.text.getLayoutParams();
			if(layoutParams != null)
			{
			    // A positive minHeight fixes the text's exact height through its layout params.
			    // Otherwise only a minimum of getTertiaryColumn() is set, and long text can grow
			    // the row.
			    if(item.minHeight > 0)
			    {
			        layoutParams.height = item.minHeight;
			        holder.text.setLayoutParams(layoutParams);
			    }
			    else
			    {
			        holder.text.setMinHeight(com.zalravel.android.simple.app.AppState.getInstance().getTertiaryColumn());
			    }
			}
			// The text goes through applyPointSpan, so a leading point marker is drawn as the
			// bullet image, or is stripped for product 1602.
			holder.text.setText(applyPointSpan(item.text1));
			holder.text.setTextSize(item.textSize1);
			holder.text.setTextColor(item.color1);
			// Multi-line is switched on so that wrapped text can grow the row when no fixed height
			// applies.
			holder.text.setSingleLine(false);
			convertView.setBackgroundColor(item.bgColor);

			holder.text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}
		return convertView;
	}
	
	public View buildTechSettingCenteredView(int position, View convertView, ViewGroup parent){
		TechSettingHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_techsetting_listview_items"), null);
			holder = new TechSettingHolder();
			holder.text = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_text"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (TechSettingHolder)convertView.getTag();
		} 

		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			convertView.setBackgroundColor(item.bgColor);
		    // Unlike buildTechSettingView, the height is set from minHeight with no positive
		    // check, so a minHeight of 0 sets the height to 0.
		    holder.text.setHeight(item.minHeight);
		    ViewGroup.LayoutParams layoutParams = holder.text.getLayoutParams();
		    if(layoutParams != null)
		    {
		        layoutParams.height = item.minHeight;
		        holder.text.setLayoutParams(layoutParams);
		    }
		    // A positive iconRes is used as the text's background drawable, not as an icon.
		    if(item.iconRes > 0)
		        holder.text.setBackgroundResource(item.iconRes);
			holder.text.setText(item.text1);
			holder.text.setTextSize(item.textSize1);
			holder.text.setTextColor(item.color1);

			holder.text.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);

			
		}
		return convertView;
	}
	
	private View buildPeriodValidityView(int position, View convertView, ViewGroup parent){
		QueryPeriodHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_queryperiodvalidity_items"), null);
			holder = new QueryPeriodHolder();
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querytext"));
			holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querytext2"));
			holder.text3 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querytext3"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (QueryPeriodHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize1);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);
			// All three columns are centered, where buildQueryPeriodView below centers only the
			// middle one. Both use the same layout.
			holder.text1.setGravity(Gravity.CENTER);
			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize1);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
			holder.text2.setGravity(Gravity.CENTER);
			holder.text3.setText(item.text3);
			holder.text3.setTextSize(item.textSize1);
			holder.text3.setTextColor(item.color3);
			holder.text3.setWidth(item.width3);
			holder.text3.setGravity(Gravity.CENTER);
		}
		return convertView;
	}
	
	public View buildQueryPeriodView(int position, View convertView, ViewGroup parent){
		QueryPeriodHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_queryperiodvalidity_items"), null);
			holder = new QueryPeriodHolder();
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querytext"));
			holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querytext2"));
			holder.text3 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_querytext3"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (QueryPeriodHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize1);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);
			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize1);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
			holder.text2.setGravity(Gravity.CENTER);
			holder.text3.setText(item.text3);
			holder.text3.setTextSize(item.textSize1);
			holder.text3.setTextColor(item.color3);
			holder.text3.setWidth(item.width3);
		}
		return convertView;
	}	
	
	public View buildKeyIndexView(int position, View convertView, ViewGroup parent){
 		QuoteHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_keyindex_listview_items"), null);
			holder = new QuoteHolder();
	    	holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_stockname_text"));
	    	holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_stockcode_text"));
	    	holder.text3 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_nowprice_text"));
	    	holder.text4 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_upprice_text"));
	    	holder.text5 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_upranger_text"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (QuoteHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			// minHeight is applied only to the name column, which sets the row height.
			if(item.minHeight > 0)
			{
				holder.text1.setHeight(item.minHeight);
			}
	    	holder.text1.setText(item.text1);
	    	holder.text2.setText(item.text2);
	    	holder.text3.setText(item.text3);
	    	// All three value columns share color1, so one item color marks a whole row, for
	    	// example as up or down.
	    	holder.text3.setTextColor(item.color1);
	    	holder.text4.setText(item.text4);
	    	holder.text4.setTextColor(item.color1);
	    	holder.text5.setText(item.text5);
	    	holder.text5.setTextColor(item.color1);
		}
		return convertView;
	}
	
	public View buildPadQuoteView(int position, View convertView, ViewGroup parent)
	{
		QuoteHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_padquote_listview_items"), null);
			holder = new QuoteHolder();
			// Only text1, text3 and text5 are looked up for the pad row, so text2 and text4 stay
			// null in this holder and must not be used here.
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_time_text"));
			holder.text3 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_volume_text3"));
			holder.text5 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_volume_text5"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (QuoteHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			// When the list has at least as many rows as tableSpecs[0], the row padding is
			// cleared. Shorter lists keep the layout's padding.
			if(items.size()>=com.zalravel.android.simple.app.AppUtil.tableSpecs[0].length){
				convertView.setPadding(0, 0, 0, 0);
			}
			// Only rows whose mode is "0" or "1" are bound. Rows in mode "1" show text1 and text5
			// with the middle column blanked. A row in any other mode keeps whatever a recycled
			// view last displayed.
			if(item.mode == "0"){
				holder.text1.setText(item.text1);
				holder.text1.setTextSize(item.textSize1);
				holder.text1.setTextColor(item.color1);
				holder.text1.setWidth(item.width1);
				holder.text3.setText(item.text3);
				holder.text3.setTextSize(item.textSize1);
				holder.text3.setTextColor(item.color3);
				holder.text3.setWidth(item.width3);
				holder.text3.setGravity(Gravity.LEFT);
				holder.text5.setText(item.text5);
				holder.text5.setTextSize(item.textSize1);
				holder.text5.setTextColor(item.color5);
				holder.text5.setWidth(item.width5);
				// split line between the sell and buy sides
				if(items.size() == com.zalravel.android.simple.app.AppUtil.tableSpecs[0].length && item.text1 != null){
					if(item.text1.equals("卖一") || item.text1.equals("买五")){
						convertView.setBackgroundResource(com.zalravel.android.simple.app.AppUtil.getDrawableRes(convertView.getContext(), "tzt_quotesplit"));
					}
				}
				else if(items.size() == com.zalravel.android.simple.app.AppUtil.tableSpecs[4].length && item.text1 != null){
					if(item.text1.equals("卖一") || item.text1.equals("买十")){
						convertView.setBackgroundResource(com.zalravel.android.simple.app.AppUtil.getDrawableRes(convertView.getContext(), "tzt_quotesplit"));
					}
				}
			}
			else if(item.mode == "1"){
				holder.text1.setText(item.text1);
				holder.text1.setTextSize(item.textSize1);
				holder.text1.setTextColor(item.color1);
				holder.text1.setWidth(item.width1);
				holder.text3.setText("");
				holder.text3.setTextSize(item.textSize1);
				holder.text3.setWidth(item.width3);
				holder.text5.setText(item.text5);
				holder.text5.setTextSize(item.textSize1);
				holder.text5.setTextColor(item.color5);
				holder.text5.setWidth(item.width5);					
			}
		}
		return convertView;
	}

	public View buildPhoneQuoteView(int position, View convertView, ViewGroup parent)
	{
		QuoteHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_phonequote_listview_items"), null);
			holder = new QuoteHolder();
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_time_text"));
			holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_price_text2"));
			holder.text3 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_volume_text3"));
			holder.text4 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_volume_text4"));
			holder.text5 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_volume_text5"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (QuoteHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize1);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);
			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize1);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
			holder.text3.setText(item.text3);
			holder.text3.setTextSize(item.textSize1);
			holder.text3.setTextColor(item.color3);
			holder.text3.setWidth(item.width3);
			holder.text4.setText(item.text4);
			holder.text4.setTextSize(item.textSize1);
			holder.text4.setTextColor(item.color4);
			holder.text4.setWidth(item.width4);
			holder.text5.setText(item.text5);
			holder.text5.setTextSize(item.textSize1);
			holder.text5.setTextColor(item.color5);
			holder.text5.setWidth(item.width5);
			
			// Only the first row of a full-length table changes the alignment of text2 and text4.
			// Later rows keep the layout's gravity, unless a recycled view carries over the first
			// row's gravity.
			if(position == 0 && items.size()>=com.zalravel.android.simple.app.AppUtil.tableSpecs[0].length){
				holder.text2.setGravity(Gravity.LEFT);
				holder.text4.setGravity(Gravity.RIGHT);
			}
		}
		return convertView;
	}
	
	public View buildPhoneQuoteCompactView(int position, View convertView, ViewGroup parent)
	{
		QuoteHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_phonequote_listview_items"), null);
			holder = new QuoteHolder();
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_time_text"));
			holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_price_text2"));
			holder.text3 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_volume_text3"));
			holder.text4 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_volume_text4"));
			holder.text5 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_volume_text5"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (QuoteHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			if(item.minHeight > 0){
				holder.text1.setHeight(item.minHeight);				
			}
			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize1);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);
			holder.text1.setGravity(Gravity.CENTER);
			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize1);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
			holder.text2.setGravity(Gravity.CENTER);
			holder.text3.setText(item.text3);
			holder.text3.setTextSize(item.textSize1);
			holder.text3.setTextColor(item.color3);
			holder.text3.setWidth(item.width3);
			holder.text3.setGravity(Gravity.CENTER);
			holder.text4.setText(item.text4);
			holder.text4.setTextSize(item.textSize1);
			holder.text4.setTextColor(item.color4);
			holder.text4.setWidth(item.width4);
			holder.text4.setGravity(Gravity.CENTER);
			// This compact variant reuses the five-column phone layout but always hides text5 and
			// centers the other four columns.
			holder.text5.setVisibility(View.GONE);
			// Same sign test as in buildMoveUserStockView: opaque ARGB colors are negative ints
			// and are skipped.
			if(item.bgColor >= 0)
			{
				convertView.setBackgroundColor(item.bgColor);
			}
		}
		return convertView;
	}
	
	public View buildCommonMenuView(int position, View convertView, ViewGroup parent)
	{
		StringUtil holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_commonhqmenu_listview_items"), null);
			holder = new StringUtil(QuoteListAdapter.this);
			holder.icon = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_icon"));
			holder.name = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_text"));
			ImageView arrow = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_arrow"));
			// The arrow view is optional in this layout, and a missing one leaves holder.arrow
			// null. The check further down relies on that.
			if(arrow != null)
				holder.arrow = (ImageView)arrow;
			convertView.setTag(holder);  
		}
		else
		{
			holder = (StringUtil)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			convertView.setMinimumHeight(item.minHeight);
			convertView.setPadding(item.paddingLeft,0,0,0);
			// A positive bgRes drawable takes precedence over bgColor.
			if(item.bgRes > 0)
			{
				convertView.setBackgroundResource(item.bgRes);
			}else
			{
				convertView.setBackgroundColor(item.bgColor);
			}
			if(item.iconRes > 0)
			{
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.iconRes);
			}
			else
			{
				holder.icon.setVisibility(View.GONE);
			}
			holder.name.setText(item.text1);
			holder.name.setTextSize(item.textSize1);
			holder.name.setTextColor(item.color1);
			holder.name.setWidth(item.width1);
			if(holder.arrow!=null)
			{
				// The arrow image changes only for a positive arrowRes. Otherwise it keeps the
				// layout's image or a recycled row's last one.
				if(item.arrowRes > 0)
				{
					holder.arrow.setImageResource(item.arrowRes);
				}
			}
		}		

		((LinearLayout)convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		((LinearLayout)convertView).setFocusable(false);
		((LinearLayout)convertView).setFocusableInTouchMode(false);
		
		// The layout root is cast to LinearLayout, so the layout must keep one at its root.
		// Blocking focus for the children lets the list row itself receive focus and clicks.
		return convertView;
	}

	public View buildGridItemView(int position, View convertView, ViewGroup parent){
		GridItemHolder holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_gridlistitem"), null);
			holder = new GridItemHolder();
			holder.icon = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_gridlistitem_img"));
			holder.name = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_gridlistitem_name"));
			holder.arrow = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_gridlistitem_jiantou"));
			holder.childLayout = (LinearLayout)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_gridlistitem_childlayout"));
			convertView.setTag(holder);  
		}
		else
		{
			holder = (GridItemHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			// The icon falls back to a generic drawable when the item has none, except for
			// products 1500, 1501, 1502 and 3100, where the icon is hidden.
			if(item.iconRes > 0){
				holder.icon.setImageResource(item.iconRes);
				holder.icon.setVisibility(View.VISIBLE);
			}else if(AppState.config.productCode != 1500 && AppState.config.productCode != 1501
					&& AppState.config.productCode != 1502 && AppState.config.productCode != 3100){
				holder.icon.setImageResource(AppUtil.getDrawableRes(AppState.activity, "tzt_icon"));
				holder.icon.setVisibility(View.VISIBLE);
			}else{
				holder.icon.setVisibility(View.GONE);
			}
			String title = item.text1;
			holder.name.setText(title);
			holder.name.setTextSize(appConfig.mainFont);
			// expandable entry: sub-items are built into the child layout
			if(item.subItems != null){
				// The child rows are rebuilt from subItems on every bind. The expanded flag only
				// picks the arrow drawable and the visibility of the already-built children.
				fillExpandableItems(holder.childLayout, item.subItems);
				if(item.expanded){
					holder.arrow.setImageResource(AppUtil.getDrawableRes(AppState.activity, "tzt_gridlistitem_arrow_down"));
					holder.childLayout.setVisibility(View.VISIBLE);
				}else{
					holder.arrow.setImageResource(AppUtil.getDrawableRes(AppState.activity, "tzt_gridlistitem_arrow"));
					holder.childLayout.setVisibility(View.GONE);
				}
			}else{
				// An item without children is forced to collapsed, and the child layout is emptied
				// so a recycled row shows none of the previous item's children.
				item.expanded = false;
				holder.arrow.setImageResource(AppUtil.getDrawableRes(AppState.activity, "tzt_gridlistitem_arrow"));
				holder.childLayout.removeAllViews();
				holder.childLayout.setVisibility(View.GONE);
			}
			int productCode = AppState.config.productCode;
		}
		return convertView;
	}
	
	private void fillExpandableItems(LinearLayout parentLayout, LinkedList subItems) 
	{
		// A null layout, a null list or an empty list leaves the layout untouched. Otherwise it is
		// cleared and built again from scratch.
		if(parentLayout==null || subItems==null || subItems.size() <= 0) return;
		parentLayout.removeAllViews();
		ListItem item;
		LinearLayout spaceLayout, arrowLayout;
		ImageView subIconImg, divLine,arrowIcon;
		TextView subNameText;
	    LinearLayout.LayoutParams layoutP;
	    LinearLayout.LayoutParams layoutP1;
		for(int i=0;i<subItems.size();i++)
		{
			// one indented block per sub-item: a clickable row plus its own child container
			item = (ListItem)subItems.get(i);
	    	layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			spaceLayout = new LinearLayout(parentLayout.getContext());
			spaceLayout.setLayoutParams(layoutP);
			// Each level is nested inside its parent's padded block, so indents add up. A sub-item
			// two levels down sits scaleByWidth(32) + scaleByWidth(32) from the left.
			spaceLayout.setPadding(appConfig.scaleByWidth(32), 0, 0, 0);
			spaceLayout.setOrientation(LinearLayout.VERTICAL);
			if(com.zalravel.android.simple.app.AppState.config.productCode != 2800)
				spaceLayout.setBackgroundColor(AppUtil.colorBackground);

	    	layoutP1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, appConfig.scaleByWidth(50));
			arrowLayout = new LinearLayout(spaceLayout.getContext());
			arrowLayout.setLayoutParams(layoutP1);
			arrowLayout.setOrientation(LinearLayout.HORIZONTAL);
			if(com.zalravel.android.simple.app.AppState.config.productCode != 2800)
				arrowLayout.setBackgroundColor(AppUtil.colorBackground);
			// The clickable row carries its ListItem as its tag, and FoldClickListener gets the
			// adapter, so the listener works from the tapped view and not from a position.
			arrowLayout.setTag(item);
			arrowLayout.setOnClickListener(new FoldClickListener(QuoteListAdapter.this));	
			subIconImg = new ImageView(spaceLayout.getContext());
			LinearLayout.LayoutParams layoutP0 = new LinearLayout.LayoutParams(appConfig.scaleByWidth(32), appConfig.scaleByWidth(32));
			layoutP0.leftMargin = appConfig.scaleByWidth(10);
			layoutP0.topMargin = appConfig.scaleByWidth(10);
			layoutP0.bottomMargin = appConfig.scaleByWidth(10);
			layoutP0.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
			subIconImg.setLayoutParams(layoutP0);
			if(item.iconRes > 0){
				subIconImg.setImageResource(item.iconRes);
				subIconImg.setVisibility(View.VISIBLE);	
			}else{
				if((com.zalravel.android.simple.app.AppState.config.productCode != 1500)
					&&(com.zalravel.android.simple.app.AppState.config.productCode != 1501)
					&&(com.zalravel.android.simple.app.AppState.config.productCode != 1502)
					&&(com.zalravel.android.simple.app.AppState.config.productCode != 3100)){
					subIconImg.setImageResource(AppUtil.getDrawableRes(com.zalravel.android.simple.app.AppState.activity, "tzt_logo"));
					subIconImg.setVisibility(View.VISIBLE);	
				}else
					subIconImg.setVisibility(View.GONE);	

			}
			
			subNameText = new TextView(parentLayout.getContext());
			LinearLayout.LayoutParams layoutP2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			layoutP2.leftMargin = appConfig.scaleByWidth(15);
			layoutP2.weight = 1;
			subNameText.setLayoutParams(layoutP2);
			subNameText.setTextColor(0xFF9F9F9F);
			subNameText.setTextSize(appConfig.mainFont);
			subNameText.setGravity(Gravity.CENTER_VERTICAL);
			subNameText.setText(item.text1);
			arrowIcon = new ImageView(spaceLayout.getContext());
			LinearLayout.LayoutParams layoutP3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutP3.rightMargin = appConfig.scaleByWidth(20);
			layoutP3.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
			arrowIcon.setLayoutParams(layoutP3);
			arrowIcon.setImageResource(AppUtil.getDrawableRes(com.zalravel.android.simple.app.AppState.activity, "tzt_gridlistitem_arrow"));		

	    	LinearLayout.LayoutParams layoutP4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout subLinearLayout = new LinearLayout(parentLayout.getContext());
			subLinearLayout.setLayoutParams(layoutP4);
			subLinearLayout.setOrientation(LinearLayout.VERTICAL);
			if(com.zalravel.android.simple.app.AppState.config.productCode != 2800)
				subLinearLayout.setBackgroundColor(AppUtil.colorBackground);
 			// The nested container is tagged with item.tag and starts hidden. It is filled by a
 			// recursive call only when hasSubItems is set and subItems is non-null, and it is
 			// shown only if expanded is also set.
 			subLinearLayout.setTag(item.tag);
			subLinearLayout.removeAllViews();
			subLinearLayout.setVisibility(View.GONE);
			if(item.hasSubItems && item.subItems != null)
			{
				fillExpandableItems(subLinearLayout, item.subItems);
				if(item.expanded)
					subLinearLayout.setVisibility(View.VISIBLE);
				else
					subLinearLayout.setVisibility(View.GONE);
			}
			arrowLayout.addView(subIconImg);
			arrowLayout.addView(subNameText);
			arrowLayout.addView(arrowIcon);
			
			spaceLayout.addView(arrowLayout);
			spaceLayout.addView(subLinearLayout);

			divLine = new ImageView(spaceLayout.getContext());
			LinearLayout.LayoutParams layoutP5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
			divLine.setLayoutParams(layoutP5);
			// Divider color: product 2800 always gets one fixed gray. Other products pick a light
			// or a dark gray by config flag 0.
			if(com.zalravel.android.simple.app.AppState.config.productCode != 2800){
				if(AppState.config.isFlagSet(0))
					divLine.setBackgroundColor(Color.parseColor("#cccccc"));
				else
					divLine.setBackgroundColor(Color.parseColor("#333333"));
			}else
				divLine.setBackgroundColor(Color.parseColor("#474747"));
			
			// The divider is added before each block, so the first sub-item also has a line above
			// it.
			parentLayout.addView(divLine);
			parentLayout.addView(spaceLayout);
		}
	}
	
	public View buildInfoCenterMenuView(int position, View convertView, ViewGroup parent){
		Drawable d = null;
		
		// convertView is always replaced by a fresh inflate, so recycled rows are never reused
		// here and each bind creates its own holder.
		convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_infocentermenu_listitem_items"), null);
	
		InfoMenuHolder holder = new InfoMenuHolder(QuoteListAdapter.this);
		holder.icon = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity, "tzt_infocentermenu_icon"));
		holder.name = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_infocentermenu_name"));
		holder.intro = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_infocentermenu_intro"));
		holder.select = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_infocentermenu_select"));
		
		convertView.setTag(holder);
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			// icons are loaded asynchronously; the callback stores them in drawables
			if(drawables[position] == null){
	    		imageLoader = new AsyncImageLoader();
	    		d = imageLoader.loadDrawable(item.text1, holder.icon, new MenuIconCallback(QuoteListAdapter.this, position));
	    	}
			if(drawables[position] != null){
				holder.icon.setImageDrawable(drawables[position]);
			}else if(d != null){
				holder.icon.setImageDrawable(d);
			}
			
			holder.icon.setVisibility(View.VISIBLE);
			holder.name.setText(item.text2);
			holder.name.setTextSize(item.textSize1);
			holder.name.setWidth(item.width2);
			holder.intro.setText(item.text3);
			holder.intro.setTextSize(item.textSize2);
			holder.intro.setWidth(item.width2);
			// With a positive iconRes the select view gets that background and a click listener
			// for this item and position. Otherwise it gets the blank drawable and no new
			// listener.
			if(item.iconRes > 0)
			{
				holder.select.setBackgroundResource(item.iconRes);
				holder.select.setOnClickListener(new MenuSelectClickListener(QuoteListAdapter.this,item, position));
			}else{
				holder.select.setBackgroundResource(AppUtil.getDrawableRes(convertView.getContext(), "tzt_blank"));
			}
		    
		    convertView.setBackgroundColor(item.bgColor);
		}
		return convertView;
	}
	
	public View buildInfoCenterInfoView(int position, View convertView, ViewGroup parent){
		StockHolder2 holder = null; 
		if (convertView == null){
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_infocenterinfo_listview_items"), null);
			holder = new StockHolder2();
			holder.text1 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_infocenterinfo_title"));
			holder.text2 = (TextView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_infocenterinfo_time"));
			holder.icon = (ImageView)convertView.findViewById(com.zalravel.android.simple.app.AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_infocentermenu_download"));
			convertView.setTag(holder);
		}else{
			holder = (StockHolder2)convertView.getTag();
		}
		
		if(position < items.size()){
			ListItem item = (ListItem)items.get(position);
			
			if(item.iconRes > 0)
			{
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.iconRes);
				// The download listener is attached only when iconRes equals the resolved
				// tzt_delbox_up drawable. Any other icon is shown without a listener from this
				// bind.
				if(item.iconRes == AppUtil.getDrawableRes(convertView.getContext(), "tzt_delbox_up")){
					holder.icon.setOnClickListener(new InfoDownloadClickListener(QuoteListAdapter.this, item, position));
				}
			}
			else
			{
				holder.icon.setVisibility(View.GONE);
			}
			
			String str_InfomationTitle = item.text1;
			
			// shorten the title until it fits and mark it with an ellipsis
			Painter paint = new Painter();
			paint.setTextSize(AppState.getInstance().scaleByWidth(item.textSize1));
			// The budget is twice width1 less a scaled 170. At a scale of 1 and width1 200, that
			// is 400 - 170 = 230 pixels. Characters are removed from the end one at a time while
			// the measured text is wider, and the "..." is appended after the check, so it is not
			// counted in the budget.
			int width = item.width1 * 2 - AppState.getInstance().scaleByWidth(170);
			boolean islong = false;
			while(paint.paint.measureText(str_InfomationTitle) > width){
				str_InfomationTitle = str_InfomationTitle.substring(0,str_InfomationTitle.length()-1);
				islong = true;
			}
			if(islong)
				str_InfomationTitle = str_InfomationTitle + "...";
				
			// The shortened title still goes through applyPointSpan, so the point marker is
			// handled after truncation.
			holder.text1.setText(applyPointSpan(str_InfomationTitle));
			holder.text1.setTextSize(item.textSize1);
			holder.text1.setWidth(item.width1);
			holder.text1.setTextColor(item.color1);
			// An empty time text hides its view, so the title row has no blank second line.
			if(AppUtil.isEmptyText(item.text2)){
				holder.text2.setVisibility(View.GONE);
			}else{
				holder.text2.setText(item.text2);
				holder.text2.setVisibility(View.VISIBLE);
			}
			
			convertView.setBackgroundColor(item.bgColor);
		}		
		return convertView;
	}

    public View buildGreenSoftwareView(int position, View convertView, ViewGroup parent) {
    	Drawable d = null;
		StringUtil holder = null;

		// Like the info-center menu, this always inflates a new row and ignores convertView.
		convertView = inflater.inflate(AppUtil.getLayoutRes(inflater.getContext(),"tzt_greensoftware_listitem"), null);
		holder = new StringUtil(QuoteListAdapter.this);
		holder.icon = (ImageView)convertView.findViewById(AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_greensoft_icon"));
		holder.name = (TextView)convertView.findViewById(AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_greensoft_name"));
		holder.intro = (TextView)convertView.findViewById(AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_greensoft_intro"));

		convertView.setTag(holder);  
		if(position < items.size()){
			ListItem item = (ListItem) items.get(position);
			// Same caching as the info-center menu: a slot in drawables, filled by
			// GreenIconCallback for this position, wins over the loader's immediate result. The
			// source passed to loadDrawable is text5.
			if(drawables[position] == null){
				imageLoader = new AsyncImageLoader();
				d = imageLoader.loadDrawable(item.text5, holder.icon, new GreenIconCallback(QuoteListAdapter.this, position));
				
			}
			if(drawables[position] != null){
				holder.icon.setImageDrawable(drawables[position]);
			}else if(d != null){
				holder.icon.setImageDrawable(d);
			}
			// Only the name and intro are set. Text size and color come from the layout.
			holder.name.setText(item.text1);
			holder.intro.setText(item.text3);
		}

		return convertView;
	}

	public View buildGreenSoftwareLikeView(int position, View convertView, ViewGroup parent){
		UserStockHolder holder = null; 
		if (convertView == null){
			// Reuses the Htsc user-stock layout. The delete icon is hidden on every bind, and no
			// click listeners are attached.
			convertView = inflater.inflate(com.zalravel.android.simple.app.AppUtil.getLayoutRes(inflater.getContext(),"tzt_userstock_listview_items_htsccft"), null);
			holder = new UserStockHolder();
			holder.deleteIcon = (ImageView)convertView.findViewById(AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_del_userstock_icon"));
			holder.text1 = (TextView)convertView.findViewById(AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_userstock_text"));
			holder.text2 = (TextView)convertView.findViewById(AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_userstock_text2"));
			holder.moveIcon = (ImageView)convertView.findViewById(AppUtil.getIdRes(com.zalravel.android.simple.app.AppState.activity,"tzt_move_userstock_icon"));

			convertView.setTag(holder);  
		}
		else
		{
			holder = (UserStockHolder)convertView.getTag();
		} 
		if(position < items.size())
		{
			ListItem item = (ListItem)items.get(position);
			if(item.minHeight > 0){
				convertView.setMinimumHeight(item.minHeight);				
			}

			holder.deleteIcon.setVisibility(View.GONE);

			// Fixed colors replace the item's colors: dark gray 48 for the title, mid gray 136 for
			// the subtitle. The sizes are two steps above and below mainFont.
			int txt1Color = android.graphics.Color.rgb(48,48,48);
			int txt2Color = android.graphics.Color.rgb(136,136,136);

			String title = item.text1;
			holder.text1.setText(title);
			holder.text1.setTextColor(txt1Color);
			holder.text1.setTextSize(appConfig.mainFont + 2);

			holder.text2.setText(item.text2);
			holder.text2.setTextColor(txt2Color);
			holder.text2.setTextSize(appConfig.mainFont - 2);
			
			// The cast assumes the move icon sits directly in a LinearLayout. Its existing params
			// are changed in place and set back, so the new margin and gravity take effect.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.moveIcon.getLayoutParams();
			layoutParams.rightMargin = appConfig.scaleByWidth(10);
			layoutParams.gravity = Gravity.CENTER;
			holder.moveIcon.setLayoutParams(layoutParams);
		}
		return convertView;
	}
}
