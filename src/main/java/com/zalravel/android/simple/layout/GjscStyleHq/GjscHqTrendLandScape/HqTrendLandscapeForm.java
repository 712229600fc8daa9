/*
 * Draws a landscape intraday trend chart: a price area, a volume area below it, a label column and
 * a time-label strip, plus a crosshair with a detail panel and two info rows. layoutAreas derives
 * every rectangle from the view size and the widest price label. The grid methods call layoutAreas
 * lazily whenever the rectangle they need is null, so flush only has to null them to force a
 * rebuild on the next draw. The public arrays avgPar, timeSegments, timeLabels, detailCounts and
 * detailColors are shared by the drawing methods and are filled from outside before drawing.
 * Refresh requests go either to the current view of the enclosing group or to the host, depending
 * on the form id.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.MyScrollView;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.SkinManager;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.BitmapIcon;
import com.zalravel.android.simple.tool.Painter;

public class HqTrendLandscapeForm extends FormBase{
	public TrendLandScapeHeader header;
	public int marketCode;
	public int marketType;
	public PageConfig priceRect;
	public PageConfig volumeRect;
	public int offsetX;
	public int offsetY;
	public BitmapIcon markerIcon;
	public PageConfig[] primaryRects;
	public PageConfig[] secondaryRects;
	public PageConfig auxRect;
	public PageConfig sideLabelRect;
	public int dataCount;
	public int priceScale;
	public long totalVolume;
	/**
	 * Relative session lengths, used only as weights: each segment gets area width times its share
	 * of the total.
	 */
	public int[] timeSegments;
	/**
	 * Two entries per segment, start label at index 2i and end label at 2i+1.
	 */
	public String[] timeLabels;
	/**
	 * Axis label texts: indexes 0 to 4 are the price levels from top to bottom, and indexes 5 and
	 * 7 feed drawTopLabels.
	 */
	public String[] avgPar;
	public String[][] detailValues;
	public int[] detailColors;
	/**
	 * Splits the detail rows into three consecutive runs: the crosshair table, the info row above
	 * the price area, and the info row between price and volume areas.
	 */
	public int[] detailCounts;
	public int cursorIndex;
	public int cursorX;
	public int cursorY;
	public int sidePanelWidth;
	public boolean fullScreen;
	public String codeText = "";
	public boolean pending = false;
	public boolean touching = false;
	public boolean refreshed = false;
	public boolean firstDraw = true;
	public int startIndex = 0;
	public int endIndex = 0;
	public int decimalDigits = 2;
	public long lastPrice = 0L;
	public long prevClose = 0L;
	public long avgPrice = 0L;
	public long maxPrice = 0L;
	public long minPrice = 0L;
	public final int labelSlots;
	public int selectedIndex;
	public int highlightColor;
	public int riseColor;
	public int fallColor;
	public int lineColor;
	public int avgLineColor;
	public int markColor;
	public int volumeColor;
	public int fillColor;
	public int labelColor;
	public long baseVolume;
	public long maxVolume;
	public int volumeScale;
	public int borderColor;
	int labelWidth;
	public LandscapeHost host;
	
	public HqTrendLandscapeForm(Activity activity,View view,int pageId,PageConfig config,LandscapeHost landscapeHost){
		super(activity,view,config,pageId,false);
		labelSlots = 8;
		selectedIndex = -1;
		highlightColor = Color.rgb(255, 180, 21);
		riseColor = Color.rgb(255, 54, 49);
		fallColor = Color.rgb(75, 179, 40);
		lineColor = -11742985;
		avgLineColor = -489306;
		markColor = -19435;
		volumeColor = 32768;
		fillColor = 16777215;
		labelColor = -7829368;
		baseVolume = 0L;
		maxVolume = 0L;
		volumeScale = 0;
		borderColor = AppUtil.flatColor;
		labelWidth = 0;
		switch(AppState.config.brokerId){
		case 1500:
			fallColor = AppUtil.fallColor;
		}
		host = landscapeHost;
		// Side label column width is a tenth of the view; layoutAreas subtracts it from the plot
		// width.
		labelWidth = getViewWidth()/10;
		initLabels();
	}
	@Override
	public void onInit() {
		// Rectangles are cleared first so the grid methods rebuild the layout on their next call.
		contentRect = viewRect;
		clipRect = viewRect;
		refreshLayout();
	}
	public void initLabels(){
		avgPar = new String[]{"0.00","0.00","0.00","0.00","0.00","0.00","0.00","0.00","0.00","0.00","0.00"};
	}
	public void flush(){
		if(!AppState.config.phoneMode){
			// Only non-phone mode rebuilds here; nulling the rectangles makes drawVolumeGrid and
			// drawLowerGrid call layoutAreas again.
			auxRect = priceRect = volumeRect = null;
			clearCache();
			onInit();
			redraw();
		}
	}
	public void layoutAreas() {
		int priceWidth = computeLabelWidth();
		resetTextPaint();
		// The top margin is two text heights. The height left after three such margins is split so
		// that price gets two thirds and volume one third. Example: height 600 with text height 20
		// gives py 40 and oh 160, so price spans 40 to 360 and volume starts at 400 and ends at
		// 570.
		int py = getTextHeight()*2;
		int oh = (getViewHeight()-py*3)/3;
		// The right edge shrinks to two thirds of the width when a side panel is shown full
		// screen, then gives up labelWidth for the side label column.
		int pw = (sidePanelWidth>0&&fullScreen?getViewWidth()*2/3-1:getViewWidth()-1)-labelWidth;
		int pyd = oh*2;
		priceRect = null;
		priceRect = new PageConfig(priceWidth, py, pw, py+pyd);
		sideLabelRect = new PageConfig();
		sideLabelRect.left = ScreenMetrics.dip(5)+pw;
		sideLabelRect.top = py;
		sideLabelRect.right = sideLabelRect.left+labelWidth-ScreenMetrics.dip(5);
		int vy = py+(pyd+py);
		volumeRect = null;
		volumeRect = new PageConfig(priceWidth, vy, pw, oh+vy+getTextHeight()/2);
		sideLabelRect.bottom = volumeRect.bottom;
		// auxRect shares the same object as volumeRect, so the aux crosshair line matches the
		// volume area.
		auxRect = volumeRect;
	}
	public int computeLabelWidth(){
		int w,d;
		resetTextPaint();
		// The minimum width comes from a sample string, with a wider sample on views at least 640
		// pixels wide. The loop then widens it to fit the real price labels.
		w = getViewWidth()>=640?(int)measureText("88.88万"):(int)measureText("88.88");
		
		// Index markets measure the first 8 labels, others the first 5, capped to the array
		// length.
		int labelNum = ScreenMetrics.isIndexMarket(marketCode)?8:5;//大盘较特殊
		if(labelNum>avgPar.length) labelNum = avgPar.length;
		for (int i = 0; i < labelNum; i++) {
			if(!AppUtil.isEmpty(avgPar[i])){
				d = (int)measureText(avgPar[i]+(AppState.config.brokerId==2900?" ":""));
				if(w<d){
					w=d;
				}
			}
		}	
		w+=ScreenMetrics.tabletMode?3:0;
		return w;
	}
	public void requestRefresh(){
		// Group A forms delegate to whatever view the enclosing group currently shows; any
		// failure, such as a view that is not an ActionCallback, is ignored.
		if(AppState.isCodeGroupA(id)){
			ViewGroupBase group = ScreenMetrics.findGroup(hostView);
			try{
				((ActionCallback)group.currentView).onRefresh();
			}catch(Exception m){}
		}else{
			host.refreshTrend();
		}
	}

	// 按数值量级返回显示位数
	public int pickScale(int base,long value){
		// Maps the quotient value/base to 2 through 6; for example, 5,000,000 with base 100 gives
		// 50,000, which returns 5.
		int i = (int)(value/base);
		return i>100000?6:i>10000?5:i>1000?4:i>100?3:2;
	}
	public void drawVolumeTicks(Painter g,int x,int y,int w,PageConfig area){
		if(timeSegments==null) return;
		// With more than two segments a line is drawn at every cumulative boundary, including the
		// last one at x+w. Each step truncates separately, so boundaries can drift by a pixel.
		if(timeSegments.length>2){
			int total = 0;
			for (int seg : timeSegments) {
				total+=seg;
			}
			for (int i = 0; i < timeSegments.length; i++) {
				x+=timeSegments[i]*w/total;
				g.drawLine(x, y, x, area.bottom+offsetY+1);
			}
			return;
		}
		int[] ticks;
		if(timeSegments.length==2){
			// Each of two segments is split at its midpoint: seg*w/total gives its width, and *2/4
			// halves it. For example, segments 120 and 120 with w 400 give ticks 100, 200, 300 and
			// 400; only the first three are drawn because the fourth lies on the frame.
			int first = timeSegments[0]*w*2/(timeSegments[0]+timeSegments[1])/4;
			int second = timeSegments[1]*w*2/(timeSegments[0]+timeSegments[1])/4;
			ticks = new int[]{first, first*2, first*2+second, first*2+second*2};
		}else{
			// Zero or one segment falls back to plain quarters.
			ticks = new int[]{w/4, w*2/4, w*3/4, w};
		}
		g.drawLine(ticks[0]+x, y, ticks[0]+x, area.bottom+offsetY+1);
		g.drawLine(ticks[1]+x, y, ticks[1]+x, area.bottom+offsetY+1);
		g.drawLine(ticks[2]+x, y, ticks[2]+x, area.bottom+offsetY+1);
	}
	public void drawTimeLabels(Painter g,PageConfig area,int x){
		if(timeSegments==null) return;
		if(id==1627)
			g.setColor(Color.rgb(162, 162, 162));
		else
			g.setColor(borderColor);
		g.setColor(labelColor);
		// Labels sit one text height below the bottom of the area.
		int y = getTextHeight()+area.bottom+2;
		int total = 0;
		for (int seg : timeSegments) {
			total = seg+total;
		}
		// 区段宽度不足时隐藏对应一侧的时间标签
		boolean showRight = true;
		boolean showLeft = true;
		int right = x;
		for (int i = 0; i < timeSegments.length; i++) {
			// Start labels are hidden when any later segment's start label, or the last segment's
			// start and end combined, is wider than its share of the width.
			if(timeLabels[i*2]!=null&&(i>0&&measureText(timeLabels[i*2])>area.width()*timeSegments[i]/total||i==timeSegments.length-1&&measureText(timeLabels[i*2]+timeLabels[i*2+1])>area.width()*timeSegments[i]/total))
				showLeft = false;
			right+=area.width()*timeSegments[i]/total;
			if(timeLabels[i*2+1]!=null&&i<timeSegments.length-1&&measureText(timeLabels[i*2]+timeLabels[i*2+1])>area.width()*timeSegments[i]/total)
				showRight = false;
		}
		// Hiding start labels also hides end labels. The first start label and the last end label
		// are still always drawn.
		if(!showLeft) showRight = false;
		for (int i = 0; i < timeSegments.length; i++) {
			if(timeLabels[i*2]!=null&&(showLeft||i==0))
				g.drawText(timeLabels[i*2], x+1+offsetX, offsetY+y, Align.LEFT);
			x+=area.width()*timeSegments[i]/total;
			if(timeLabels[i*2+1]!=null&&(showRight||i==timeSegments.length-1))
				g.drawText(timeLabels[i*2+1], x-1+offsetX, offsetY+y, Align.RIGHT);
		}
	}
	@Override
	public void drawPanel(Painter g,PageConfig area,int panelColor,int frameColor){
		resetPaint();
		g.setColor(panelColor);
		// Alpha 224 of 255 leaves the chart faintly visible through the panel.
		g.fillRectWithAlpha(area.left, area.top, area.right, area.bottom, 224);
		g.setColor(frameColor);
		g.strokeRect(area.left, area.top, area.width(), area.height());
	}
	public void drawTopLabels(Painter b,PageConfig p,Align a){
		int l = getTextHeight();
		int k;
		// Only indexes 5 and 7 are drawn: 5 one text height below the top and 7 at the bottom;
		// index 6 is skipped.
		for (int i = 5; i < 8; i++) {
			if(i == 5){
				k = p.top+l;
				b.setColor(AppUtil.riseColor);
			}else if(i == 6){
				b.setColor(AppUtil.riseColor);
				continue;
			}else{
				k = p.top+p.height()-l+l;
				b.setColor(AppUtil.riseColor);
			}
			b.setColor(labelColor);
			if(avgPar[i]!=null){
				b.setColor(-8618884);
				// A label wider than avgPar[0] would not fit the label column, so it is drawn from
				// x=1 with the given alignment instead of right-aligned at p.left.
				if(measureText(avgPar[i])>measureText(avgPar[0]))
					b.drawText(avgPar[i]+(AppState.config.brokerId==2900?" ":""), 1, k+offsetY, a);
				else
					b.drawText(avgPar[i]+(AppState.config.brokerId==2900?" ":""), p.left+offsetX, k+offsetY, Align.RIGHT);
			}
		}
	}
	public void drawPriceLabels(Painter b,PageConfig py,Align a){
		int k = 0;
		int h = getTextHeight(),s=(py.height())/4;
		// The quarter lines (indexes 1 and 3) are labelled only when the area is taller than eight
		// text heights. For example, height 320 with text height 20 needs more than 160, so they
		// show.
		boolean search = h*2*4<py.height();
		for (int i = 0; i < 5; i++) {
			
			if(i == 0){
				k = py.top+h-1;
				b.setColor(AppUtil.riseColor);
			}else if(i == 1){
				k = py.top+s-h/2+h;
				b.setColor(AppUtil.riseColor);
				if(!search) continue;
			}else if(i == 2){
				// Index 2 is vertically centred and nudged so its baseline sits half a text height
				// below the middle line.
				k = (py.top+py.top+py.height())/2-h/2+h-2;
				b.setColor(ScreenMetrics.isIndexMarket(marketCode)?AppUtil.riseColor:AppUtil.flatColor);
			}else if(i==3){
				k = py.top+s*3-h/2+h;
				b.setColor(ScreenMetrics.isIndexMarket(marketCode)?AppUtil.riseColor:AppUtil.fallColor);
				if(!search) continue;
			}else if(i==4){
				k = py.top+py.height()-h+h-1;
				b.setColor(ScreenMetrics.isIndexMarket(marketCode)?AppUtil.riseColor:AppUtil.fallColor);
			}
			if(avgPar[i]!=null){
				b.setColor(-8618884);
				b.drawText(avgPar[i]+(AppState.config.brokerId==2900?" ":""), py.left+offsetX, k+offsetY, a);
			}
		}
	}
	public void drawDetailTable(Painter g,PageConfig price,PageConfig volume,String[][] par,boolean ext){
		if(par==null||par.length<=0) return;
		int x=0,
				w=0,h=0,rowH=0,h_c;
		float r =0,rd=0,rt;
		// Row height divides the price height by detailCounts[0], so that count must be positive
		// and par[0] and par[1] need at least that many entries.
		rowH = price.height()/detailCounts[0];//每行高度
		for (int i = 0; i < detailCounts[0]; i++) {
			rt = measureText(par[0][i]);
			if(r<rt) r=rt;
			rt = measureText(par[1][i]);
			if(rd<rt) rd=rt;
		}
		
		int st = ScreenMetrics.dip(5);
		// Panel width is the widest label plus the widest value, plus a 15 pixel gap and dip(5)
		// padding on each side.
		w = (int)(r+rd+15+st*2);
		h = price.height()+1;
		// With ext the panel hugs the right edge of the price area, otherwise it stays at x=0.
		if(ext) x = price.right-w-1;
		resetPaint();
		g.setColor(borderColor);
		// The crosshair is drawn only once the cursor reaches the plot; h_c is set here and used
		// by both readout boxes below.
		if(cursorX+offsetX>=price.left){
			h_c = getTextHeight();
			g.setStrokeWidth(2.0F);
			g.drawLine(cursorX+offsetX, price.top+offsetY, cursorX+offsetX, price.bottom+offsetY);
			
			if(!ScreenMetrics.isIndexMarket(marketCode)){
				if(volume!=null)
					g.drawLine(cursorX+offsetX, volume.top+offsetY, cursorX+offsetX, volume.bottom+offsetY);
				if(AppState.config.phoneMode&&auxRect!=null)
					g.drawLine(cursorX+offsetX, auxRect.top+offsetY, cursorX+offsetX, auxRect.bottom+offsetY);
				
				g.setStrokeWidth(0.0F);
				if(cursorY>=0){
					int yreg = cursorY-h_c/2+3;
					// The readout box is clamped so it never extends above or below the price
					// area.
					if(cursorY<priceRect.top+h_c/2)
						yreg = priceRect.top+3;
					else if(cursorY>priceRect.bottom-h_c/2-3)
						yreg = priceRect.bottom-h_c;
					// Price is interpolated linearly from the top of the area. For example, max
					// 1100, min 900, top 40, height 320 and cursorY 120 give a fraction of 0.25
					// and a value of 1050.
					String val = AppUtil.formatValue((long)(maxPrice-(maxPrice-minPrice)*((float)(cursorY-priceRect.top)/priceRect.height())),priceScale,decimalDigits);
					g.fillRect(0, yreg-3, priceRect.left, yreg+h_c, SkinManager.current.getSkinType()==0?AppUtil.accentColor:-14053405);
					g.setColor(borderColor);
					g.strokeRect(0, yreg-3, priceRect.left, h_c+3);
					g.setStrokeWidth(2.0F);
					g.drawLine(priceRect.left, cursorY, priceRect.right, cursorY);
					g.setStrokeWidth(0.0F);
					resetTextPaint();
					g.setColor(AppUtil.baseColor);
					g.drawText(val, priceRect.left-1, yreg+h_c-3, Align.RIGHT);
				}
			}
			
			// The first value cell is shown as the date box under the volume area, centred on the
			// cursor and clamped horizontally to the price area.
			String dateValue = par[1][0];
			if(!AppUtil.isEmpty(dateValue)){
				int dw = (int)measureText(dateValue)+6;
				int dxreg = cursorX+offsetX-dw/2;
				if(cursorX<priceRect.left+dw/2)
					dxreg = priceRect.left+3;
				else if(cursorX>priceRect.right-dw/2-3)
					dxreg = priceRect.right-dw;
				int dy1 = volume.bottom+3;
				int dy2 = volume.bottom+6+h_c;
				g.fillRect(dxreg, dy1, dxreg+dw, ScreenMetrics.textPadding()+dy2, SkinManager.current.getSkinType()==0?AppUtil.accentColor:-14053405);
				g.setColor(borderColor);
				g.strokeRect(dxreg, volume.bottom+3, dw, h_c+6);
				resetTextPaint();
				g.setColor(AppUtil.baseColor);
				g.drawText(dateValue, dxreg+3, volume.bottom+h_c+3, Align.LEFT);
			}
		}	
		// Index markets get the crosshair but no detail panel.
		if(ScreenMetrics.isIndexMarket(marketCode)) return;
		int top = price.top;

		drawPanel(g,new PageConfig(offsetX+x, offsetY+top, offsetX+x+w, offsetY+top+h),
				SkinManager.current.getSkinType()==0?-15262946:-1250068, SkinManager.current.getSkinType()==0?-12894398:-3355444);
		resetTextPaint();
		// The first baseline sits dip(5) above the end of the first row; each following row steps
		// by rowH.
		int yd = top+(rowH-st);
		for (int i = 0; i < detailCounts[0]; i++) {
			g.setColor(-7829368);
			
			if(par[0][i]!=null)
				g.drawText(par[0][i], offsetX+x+st, offsetY+yd, Align.LEFT);
			g.setColor(detailColors[i]);
			
			if(par[1][i]!=null)
				g.drawText(par[1][i], offsetX+x+w-st, offsetY+yd, Align.RIGHT);
			yd+=rowH;
		}
		
	}
	public void drawInfoRow(Painter g,PageConfig py,String[][] t,String n){
		if(t==null||t.length<=0) return;
		int h,l,y,w;
		h = ScreenMetrics.dip(3);
		l = getTextHeight();
		// The baseline is centred in the top margin: top 40 with text height 20 gives 30.
		y = priceRect.top-(priceRect.top-l)/2;
		// If priceRect cannot be read, the name n is drawn first and the row continues after it.
		try{
			w = priceRect.left;
 		}catch(Exception r){
			g.setColor(AppUtil.riseColor);
			g.drawText(n, offsetX+3, offsetY+y, Align.LEFT);
			w=(int)(3+(measureText(n)+h));
 		}
		
		for (int i = detailCounts[0]; i < detailCounts[0]+detailCounts[1]; i++) {
			// Index markets also draw entries whose label is empty; other markets skip them.
			if(t[0][i]!=null&&(ScreenMetrics.isIndexMarket(marketCode)||!t[0][i].equals(""))){
				String val = t[0][i];
				if(t[1][i]!=null&&!t[1][i].equals(""))
					val+="="+t[1][i];
				g.setColor(detailColors[i]);
				g.drawText(val, offsetX+w, offsetY+y, Align.LEFT);
				w=(int)(measureText(val)+h+w);
			}
		}
		// The second row is omitted for index markets and for ids 1604, 1605 and 1606.
		if(ScreenMetrics.isIndexMarket(marketCode)||id==1604||id==1605||id==1606) return;
		w = priceRect.left;
		// The second row's baseline is centred in the gap between the price and volume areas.
		int vy = volumeRect.top-(volumeRect.top-priceRect.bottom-l)/2;
		for (int i = detailCounts[0]+detailCounts[1]; i < detailCounts[0]+detailCounts[1]+detailCounts[2]; i++) {
			if(!t[0][i].equals("")){
				String val = t[0][i];
				// The first entry of the second row is shifted past the marker icon, or placed one
				// text height in on tablets; failures here are ignored.
				if(n.length()>0&&i==detailCounts[0]+detailCounts[1])
					try{
						if(!ScreenMetrics.tabletMode)
							w+=markerIcon.getWidth()+h;
						else
							w = getTextHeight()+priceRect.left;
					}catch(Exception e){}
				if(t[1][i]!=null&&!t[1][i].equals("")){
					val = val+"="+t[1][i];
				}
				g.setColor(detailColors[i]);
				g.drawText(val, offsetX+w, offsetY+vy, Align.LEFT);
				w=(int)(w+(measureText(val)+h));
			}
		}
	}
	public void drawVolumeGrid(Painter g,boolean p){
		if(priceRect==null){
			layoutAreas();
		}
		// Despite its name, this draws the price area: a frame plus lines at one, two and three
		// quarters of the height.
		int q = priceRect.height()/4,w = priceRect.width();
		int h = priceRect.top+offsetY, x = offsetX+priceRect.left;
		g.setColor(SkinManager.current.getSkinType()==0?-12894398:Color.LTGRAY);
		g.strokeRect(x, h, w+1, priceRect.height()+2);


		g.drawLine(x, q*2+h+1, x+w, q*2+h+1);
		
		g.drawLine(x, h+q+1, x+w,h+q+1);
		g.drawLine(x, q*3+h+1, x+w,q*3+h+1);
		
		if(p)
			drawVolumeTicks(g,x, h, w, priceRect);

		
		if(id==1003||id==1603||id==1587){
			resetTextPaint();
			String m_r="-.-%",m_s="-.-%";
			int r,s;
			double mh=0,ml=0;
			try{
				// Parse failures keep the "-.-%" placeholder. A percentage is computed only when
				// avgPar[2] is positive; the difference from avgPar[0] is scaled by 100000 before
				// formatFixed.
				mh = Double.parseDouble(avgPar[0]);
			}catch(Exception e){}
			try{
				ml = Double.parseDouble(avgPar[2]);
				if(ml>0){
					m_r = AppUtil.formatFixed((long)((mh-ml)*100000/ml), 3, 2)+"%";
					m_s = "-"+m_r;
				}
			}catch(Exception e){}
				
			r=priceRect.right-g.textWidth(m_r);
			g.setColor(AppUtil.riseColor);
			// The positive figure goes at the top in the rise colour and its negated form at the
			// bottom in the fall colour.
			g.drawTextAt(m_r, r, priceRect.top);
			
			s=priceRect.right-g.textWidth(m_s);
			g.setColor(AppUtil.fallColor);
			g.drawTextAt(m_s, s, priceRect.bottom-getFontDescent());
		}	
	}
	public void drawLowerGrid(Painter g,boolean p){
		if(volumeRect==null){
			layoutAreas();
		}
		// The volume area gets a frame and a single middle line.
		int q = volumeRect.height()/2,w = volumeRect.width();
		int h = volumeRect.top+offsetY, x = offsetX+volumeRect.left;
		g.setColor(AppUtil.gridColor);
		g.setColor(SkinManager.current.getSkinType()==0?-12894398:Color.LTGRAY);
		g.strokeRect(x, h, w+1, volumeRect.height()+2);
		resetPaint();
		g.drawLine(x, h+q+1, x+w, q+h+1);
		if(p)
			drawVolumeTicks(g,x, h, w, volumeRect);
		// Outside phone mode an extra frame encloses the strip from the volume bottom to the view
		// bottom, where the time labels are drawn.
		if(!AppState.config.phoneMode)
			g.strokeRect(volumeRect.left+offsetX, volumeRect.bottom+offsetY, w+1, viewRect.bottom-volumeRect.bottom);
	}
	@Override
	public void onRefresh(){
		if(AppState.config.phoneMode){
			requestRefresh();
		}
	}
	@Override
	public void onEvent(RequestPacket m){
		super.onEvent(m);
		if(!AppState.config.phoneMode){
			// In pad mode a foreground request repaints the whole pad group.
			if(!currentRequest.isBackground)
			((PadViewGroup)hostView).invalidateAll();
		}else
		if(ScreenMetrics.syncEnabled&&id!=1606&&id!=1627)
			try{
			host.detailForm.dispatch(new RequestPacket(0, 0, null));
		}catch(Exception b){}
		redraw();
	}
	@Override
	public void onResponse(String msg,int code,RequestPacket packet){
		if(isLoading){
			setLoading(false, true, 100);
		}
		// Messages are shown only for foreground packets with a real code and non-empty text: a
		// negative status raises an alert, anything else a tip.
		if(code!=-1&&!AppUtil.isEmpty(msg)&&!packet.isBackground){
			if(packet.status<0){
				showAlert(id, "", msg, 3);
			}else{
				showTip(msg, code);
			}
		}
	}
	@Override
	public void drawFrame(boolean t){
		if(AppState.config.phoneMode){
			// In phone mode only the painter colour is set: the base colour, or dark grey for id
			// 1627 when that id does not use the base colour.
			if(AppState.config.usesBaseColor(id))
				screenPainter.setColor(AppUtil.baseColor);
			else
				if(id==1627)
					screenPainter.setColor(Color.rgb(22, 22, 22));
				else
					screenPainter.setColor(AppUtil.baseColor);
		}else{
			int a = 0;
			if(hostView instanceof MyScrollView){
				// The black fill starts at the scroll offset and reaches far beyond the view on
				// every side, so it covers the visible area of a scrolled host.
				a = ((MyScrollView)hostView).getScrollY();
			}
			screenPainter.setColor(Color.BLACK);
			screenPainter.fillBounds(viewRect.left-viewRect.width(), a, contentRect.right+viewRect.width()*5, viewRect.height()*5+a);
		}
	}
}
