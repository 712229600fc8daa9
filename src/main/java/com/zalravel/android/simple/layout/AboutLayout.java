/*
 * Builds an "about" page as stacked horizontal rows of label/value text pairs, plus a phone row
 * and a web-link row that each hold a button, all laid out in code with no XML. The constructor
 * calls initPage to set the title and then picks the label and value colours from
 * AppState.config.productCode. enterPage then calls buildLayout, which clears the page, creates
 * every row and finally adds only the subset that the same product code selects. closePage removes
 * the views before handing off to the base class, so a later entry builds everything again.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

public class AboutLayout extends BasePage {

		/**
		 * The rows and cells below are recreated on each buildLayout call. A row that the
		 * product-code switch does not add still exists but is never attached to the page.
		 */
		private LinearLayout userRow;
		private LinearLayout nameRow;
		private LinearLayout nameNumRow;

		private TextView phoneLabel;
		private TextView emailLabel;
		private TextView msnLabel;
		private TextView qqLabel;
		private TextView addressLabel;
		private TextView copyrightLabel;
		private TextView supportLabel;
		

		private Button phoneButton;
		
		private Button hrefButton;
	
		private ImageView phoneIcon;
		private ImageView netIcon;
		


		
		private LinearLayout inNameNumRow;
		private LinearLayout phoneRow;
		private LinearLayout netRow;
		private LinearLayout thanksRow;
		
		private LinearLayout phoneCell;
		private LinearLayout emailCell;
		private LinearLayout msnCell;
		private LinearLayout qqCell;
		private LinearLayout addressCell;
		private LinearLayout copyrightCell;
		private LinearLayout supportCell;
		
		
		private ImageView aboutUpImage;
		private ImageView aboutDownImage;
		
		private TextView userLabel;
		private TextView userValue;

		private TextView nameLabel;
		private TextView nameValue;

		private TextView nameNumLabel;
		private TextView nameNumValue;

		private TextView inNameNumLabel;
		private TextView inNameNumValue;
		
		private TextView kefuLabel;
		
		private TextView netLabel;
		
		private TextView thanksText;
		
		private TextView phoneValue;
		private TextView emailValue;
		private TextView msnValue;
		private TextView qqValue;
		private TextView addressValue;
		private TextView copyrightValue;
		private TextView supportValue;
		
	
		
	
		/**
		 * Number tied to the phone row, initially empty. buildLayout assigns it only in the
		 * branches that also add phoneRow, so for codes 1502 and 3200 it keeps whatever value it
		 * already had.
		 */
		String dialNumber="";

		
		/**
		 * Never applied to a view directly; buildLayout only compares it with Color.WHITE to
		 * decide whether title labels get AppUtil.highlightColor.
		 */
		private int titleColor;
		private int valueColor;
		
		/**
		 * initPage runs before the colour switch, so the colours are still 0 while the title is
		 * set. That is harmless only because no colour is read until buildLayout runs from
		 * enterPage.
		 */
		public AboutLayout(Activity currentActivity, View currentView,
				int basePageId, PageConfig pageConfig) {
			super(currentActivity, currentView, pageConfig, basePageId, true);
			initPage();
			
			// Code 3300 uses the highlight colour for both titles and values, so the later
			// titleColor != WHITE checks tint the labels. Every other code leaves labels at their
			// default colour and gives values a fixed ARGB colour.
			switch(AppState.config.productCode){
			case 3300:
				titleColor = AppUtil.highlightColor;
				valueColor = AppUtil.highlightColor;
				break;
			default:
				titleColor = Color.WHITE;
				valueColor = 0xFFFF9600;
				break;
			}
		}
		
		/**
		 * Returns true whatever the argument, so this page accepts every action.
		 */
		@Override
		public boolean acceptsAction(int arg) {
			return true;
	
		}

		/**
		 * Pushes pageInfo.title as the page title, with empty strings for the other two title
		 * arguments.
		 */
		public void updateTitle() {
			setPageTitle(pageInfo.title, "", "");
			
		}

		/**
		 * The title has to be stored in pageInfo before updateTitle runs, because updateTitle
		 * reads it from there.
		 */
		@Override
		public void initPage() {
			pageInfo.title = "版本信息";
			updateTitle();
			
			
		}
		/**
		 * Type 4 closes the page and every other type is ignored. True is returned in both cases,
		 * so no key type is passed on as unhandled.
		 */
		@Override
		public boolean handleKey(int nType) {
			switch (nType) {
			case 4:
				closePage();
				break;
			default:
				break;
			}
			return true;
		}
		// 界面进入
		@Override
		public void enterPage(boolean bRefurbish) {
			// Builds first and refreshes second, because refreshLayout has to act on the views
			// that buildLayout has just attached. bRefurbish is not used here.
			buildLayout();
            refreshLayout(); 
		}
		@Override
		public void closePage() {
			// Views are detached before the base close runs, so the page holds no children once it
			// is closed.
			removeAllViews();
			super.closePage();
		}
		
		
		@Override
		public void buildLayout()
		{
			// Clears earlier children so that calling buildLayout again, for example on a second
			// enterPage, does not stack duplicate rows.
			removeAllViews();
			
			// The header, center and footer background resources give the rows a grouped-table
			// look: the first row of a group uses the header drawable, middle rows use center and
			// the last row uses footer.
			thanksRow = new LinearLayout(getContext()); 
			thanksRow.setLayoutParams(new LayoutParams(contentWidth(),LayoutParams.WRAP_CONTENT));
			thanksRow.setGravity(Gravity.CENTER);
			thanksRow.setBackgroundResource(AppUtil.getResId(getContext(), "tzt_tablegroupcellheader"));
			// Padding is set after the background because setting a background drawable can
			// replace the view's padding with the drawable's own padding.
			thanksRow.setPadding(3 * paddingUnit, 2 * paddingUnit, 3 * paddingUnit, paddingUnit);
			
			thanksText = new TextView(getContext());
			// Label weight 2 and value weight 3 on WRAP_CONTENT widths split any spare row width
			// 2:3. With 100 px spare, the label gains 40 px and the right-aligned value gains 60
			// px.
			thanksText.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 2));
			thanksText.setTextSize(UiUtil.textSize);
			thanksText.setText("感谢您使用示例android软件！");
			
			thanksRow.addView(thanksText);
			
			// Each contact cell repeats the same pattern: a full-width row with the center
			// background, a weight-2 label and a right-aligned value in valueColor.
			phoneCell = new LinearLayout(getContext());
			phoneCell.setLayoutParams(new LayoutParams(contentWidth(),LayoutParams.WRAP_CONTENT));
			phoneCell.setGravity(Gravity.CENTER);
			phoneCell.setBackgroundResource(AppUtil.getResId(getContext(),"tzt_tablegroupcellcenter"));
			phoneCell.setPadding(3 * paddingUnit, 2 * paddingUnit, 3 * paddingUnit, paddingUnit);
			phoneLabel = new TextView(getContext());
			phoneLabel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 2));
			phoneLabel.setTextSize(UiUtil.textSize);
			phoneLabel.setText("手机号码");
			
			
			phoneValue = new TextView(getContext());
			phoneValue.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 3));
			phoneValue.setTextSize(UiUtil.textSize);
			phoneValue.setTextColor(valueColor);
			phoneValue.setGravity(Gravity.RIGHT);
			phoneValue.setText("13900000000");
			
			phoneCell.addView(phoneLabel);
			phoneCell.addView(phoneValue);
			
			emailCell = new LinearLayout(getContext());
			emailCell.setLayoutParams(new LayoutParams(contentWidth(),LayoutParams.WRAP_CONTENT));
			emailCell.setGravity(Gravity.CENTER);
			emailCell.setBackgroundResource(AppUtil.getResId(getContext(),"tzt_tablegroupcellcenter"));
			emailCell.setPadding(3 * paddingUnit, 2 * paddingUnit, 3 * paddingUnit, paddingUnit);
			emailLabel = new TextView(getContext());
			emailLabel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 2));
			emailLabel.setTextSize(UiUtil.textSize);
			emailLabel.setText("E-mail");
			
			emailValue = new TextView(getContext());
			emailValue.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 3));
			emailValue.setTextSize(UiUtil.textSize);
			emailValue.setTextColor(valueColor);
			emailValue.setGravity(Gravity.RIGHT);
			emailValue.setText("service@company.example");
			
			emailCell.addView(emailLabel);
			emailCell.addView(emailValue);
			
			msnCell = new LinearLayout(getContext());
			msnCell.setLayoutParams(new LayoutParams(contentWidth(),LayoutParams.WRAP_CONTENT));
			msnCell.setGravity(Gravity.CENTER);
			msnCell.setBackgroundResource(AppUtil.getResId(getContext(),"tzt_tablegroupcellcenter"));
			msnCell.setPadding(3 * paddingUnit, 2 * paddingUnit, 3 * paddingUnit, paddingUnit);
			msnLabel = new TextView(getContext());
			msnLabel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 2));
			msnLabel.setTextSize(UiUtil.textSize);
			msnLabel.setText("MSN");
			
			
			msnValue = new TextView(getContext());
			msnValue.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 3));
			msnValue.setTextSize(UiUtil.textSize);
			msnValue.setTextColor(valueColor);
			msnValue.setGravity(Gravity.RIGHT);
			msnValue.setText("support@mail.example");
			
			msnCell.addView(msnLabel);
			msnCell.addView(msnValue);
			
			qqCell = new LinearLayout(getContext());
			qqCell.setLayoutParams(new LayoutParams(contentWidth(),LayoutParams.WRAP_CONTENT));
			qqCell.setGravity(Gravity.CENTER);
			qqCell.setBackgroundResource(AppUtil.getResId(getContext(),"tzt_tablegroupcellcenter"));
			qqCell.setPadding(3 * paddingUnit, 2 * paddingUnit, 3 * paddingUnit, paddingUnit);
			qqLabel = new TextView(getContext());
			qqLabel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 2));
			qqLabel.setTextSize(UiUtil.textSize);
			qqLabel.setText("QQ");
			
			
			qqValue = new TextView(getContext());
			qqValue.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 3));
			qqValue.setTextSize(UiUtil.textSize);
			qqValue.setTextColor(valueColor);
			qqValue.setGravity(Gravity.RIGHT);
			qqValue.setText("100000001");
			
			qqCell.addView(qqLabel);
			qqCell.addView(qqValue);
			
			addressCell = new LinearLayout(getContext());
			addressCell.setLayoutParams(new LayoutParams(contentWidth(),LayoutParams.WRAP_CONTENT));
			addressCell.setGravity(Gravity.CENTER);
			addressCell.setBackgroundResource(AppUtil.getResId(getContext(),"tzt_tablegroupcellcenter"));
			addressCell.setPadding(3 * paddingUnit, 2 * paddingUnit, 3 * paddingUnit, paddingUnit);
			addressLabel = new TextView(getContext());
			addressLabel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 2));
			addressLabel.setTextSize(UiUtil.textSize);
			addressLabel.setText("地址");
			
		
			addressValue = new TextView(getContext());
			addressValue.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 3));
			addressValue.setTextSize(UiUtil.textSize);
			addressValue.setTextColor(valueColor);
			addressValue.setGravity(Gravity.RIGHT);
			addressValue.setText("示例市示例区示例路1号示例大厦1楼 邮编：000000");
			
			addressCell.addView(addressLabel);
			addressCell.addView(addressValue);
			
			copyrightCell = new LinearLayout(getContext());
			copyrightCell.setLayoutParams(new LayoutParams(contentWidth(),LayoutParams.WRAP_CONTENT));
			copyrightCell.setGravity(Gravity.CENTER);
			copyrightCell.setBackgroundResource(AppUtil.getResId(getContext(),"tzt_tablegroupcellcenter"));
			copyrightCell.setPadding(3 * paddingUnit, 2 * paddingUnit, 3 * paddingUnit, paddingUnit);
			copyrightLabel = new TextView(getContext());
			copyrightLabel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 2));
			copyrightLabel.setTextSize(UiUtil.textSize);
			copyrightLabel.setText("版权所有");
		
			copyrightValue = new TextView(getContext());
			copyrightValue.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 3));
			copyrightValue.setTextSize(UiUtil.textSize);
			copyrightValue.setTextColor(valueColor);
			copyrightValue.setGravity(Gravity.RIGHT);
			copyrightValue.setText("示例公司");
			
			copyrightCell.addView(copyrightLabel);
			copyrightCell.addView(copyrightValue);
			
			supportCell = new LinearLayout(getContext());
			supportCell.setLayoutParams(new LayoutParams(contentWidth(),LayoutParams.WRAP_CONTENT));
			supportCell.setGravity(Gravity.CENTER);
			// The support cell ends the contact group, so it takes the footer background rather
			// than center.
			supportCell.setBackgroundResource(AppUtil.getResId(getContext(),"tzt_tablegroupcellfooter"));
			supportCell.setPadding(3 * paddingUnit, 2 * paddingUnit, 3 * paddingUnit, paddingUnit);
			supportLabel = new TextView(getContext());
			supportLabel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 2));
			supportLabel.setTextSize(UiUtil.textSize);
			supportLabel.setText("技术支持");
			
			supportValue = new TextView(getContext());
			supportValue.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 3));
			supportValue.setTextSize(UiUtil.textSize);
			supportValue.setTextColor(valueColor);
			supportValue.setGravity(Gravity.RIGHT);
			supportValue.setText("示例服务商 0000-00000000");
			
			supportCell.addView(supportLabel);
			supportCell.addView(supportValue);
			
			// The top and bottom banner images are attached only for codes 1600 and 1602.
			aboutUpImage = new ImageView(getContext());
			aboutUpImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			aboutUpImage.setImageResource(AppUtil.getResId(getContext(), "tztinfoaboutup"));
			
			aboutDownImage = new ImageView(getContext());
			aboutDownImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			aboutDownImage.setImageResource(AppUtil.getResId(getContext(), "tztinfoaboutdown"));
			
			// userRow opens the info group with the header background. nameRow and nameNumRow
			// follow with center, and inNameNumRow closes the group with footer.
			userRow = new LinearLayout(getContext());
			userRow.setLayoutParams(new LayoutParams(contentWidth(),LayoutParams.WRAP_CONTENT));
			userRow.setGravity(Gravity.CENTER);
			userRow.setBackgroundResource(AppUtil.getResId(getContext(), "tzt_tablegroupcellheader"));
			userRow.setPadding(3 * paddingUnit, 2 * paddingUnit, 3 * paddingUnit, paddingUnit);
			
			
			
			userLabel = new TextView(getContext());
			userLabel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 2));
			userLabel.setTextSize(UiUtil.textSize);
			// Labels are tinted only when titleColor is not white, which here means code 3300. If
			// highlightColor itself equals white, the labels keep their default colour.
			if(titleColor!=Color.WHITE){
				userLabel.setTextColor(AppUtil.highlightColor);
			}
			// Label and value texts come from string resources looked up by name through
			// AppState.activity, so the shown text can change per build without touching this
			// code.
			userLabel.setText(getResources().getString(AppUtil.getStringResId(AppState.activity,"tzt_CompanyInfo_UserTitle")));
	
			
			userValue = new TextView(getContext());
			userValue.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 3));
			userValue.setTextSize(UiUtil.textSize);
			userValue.setTextColor(valueColor);
			userValue.setGravity(Gravity.RIGHT);
			userValue.setText(getResources().getString(AppUtil.getStringResId(AppState.activity,"tzt_CompanyInfo_User")));
			
			
			userRow.addView(userLabel);
			userRow.addView(userValue);
			
			nameRow = new LinearLayout(getContext());
			nameRow.setLayoutParams(new LayoutParams(contentWidth(),LayoutParams.WRAP_CONTENT));
			nameRow.setGravity(Gravity.CENTER);
			nameRow.setBackgroundResource(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"));
			nameRow.setPadding(3 * paddingUnit, 2 * paddingUnit, 3 * paddingUnit, paddingUnit);
			
			nameLabel = new TextView(getContext());
			nameLabel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 2));
			nameLabel.setTextSize(UiUtil.textSize);
			if(titleColor!=Color.WHITE){
				nameLabel.setTextColor(AppUtil.highlightColor);
			}
			nameLabel.setText(getResources().getString(AppUtil.getStringResId(AppState.activity,"tzt_CompanyInfo_NameTitle")));
		
			
			nameValue = new TextView(getContext());
			nameValue.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 3));
			nameValue.setTextSize(UiUtil.textSize);
			nameValue.setTextColor(valueColor);
			nameValue.setGravity(Gravity.RIGHT);
			nameValue.setText(getResources().getString(AppUtil.getStringResId(AppState.activity,"tzt_CompanyInfo_Name")));
			
			
			nameRow.addView(nameLabel);
			nameRow.addView(nameValue);
			
			nameNumRow = new LinearLayout(getContext());
			nameNumRow.setLayoutParams(new LayoutParams(contentWidth(),LayoutParams.WRAP_CONTENT));
			nameNumRow.setGravity(Gravity.CENTER);
			nameNumRow.setBackgroundResource(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"));
			nameNumRow.setPadding(3 * paddingUnit, 2 * paddingUnit, 3 * paddingUnit, paddingUnit);
			
			
			nameNumLabel = new TextView(getContext());
			nameNumLabel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 2));
			nameNumLabel.setTextSize(UiUtil.textSize);
			if(titleColor!=Color.WHITE){
				nameNumLabel.setTextColor(AppUtil.highlightColor);
			}
			nameNumLabel.setText(getResources().getString(AppUtil.getStringResId(AppState.activity,"tzt_CompanyInfo_NameNumTitle")));
			
			
			nameNumValue = new TextView(getContext());
			nameNumValue.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 3));
			nameNumValue.setTextSize(UiUtil.textSize);
			nameNumValue.setTextColor(valueColor);
			nameNumValue.setGravity(Gravity.RIGHT);
			
			// For these five product codes the version value is read from the "sysver" key of a
			// bundled ini asset, defaulting to an empty string when the key is absent. All other
			// codes show UiUtil.defaultVersionText.
			if ((AppState.config.productCode==2000)
					|| (AppState.config.productCode==2001)
					|| (AppState.config.productCode==1500)
					|| (AppState.config.productCode==1502) 
					|| (AppState.config.productCode==3100))
			{
				String sIni = AppState.readAssetString("tzt_Tztfrom.ini");
				
				nameNumValue.setText(UiUtil.readIniValue(sIni, "sysver", ""));	
			}
			else
			{
			    nameNumValue.setText(UiUtil.defaultVersionText);
			}
			
			
			nameNumRow.addView(nameNumLabel);
			nameNumRow.addView(nameNumValue);
			
			inNameNumRow = new LinearLayout(getContext());
			inNameNumRow.setLayoutParams(new LayoutParams(contentWidth(),LayoutParams.WRAP_CONTENT));
			inNameNumRow.setGravity(Gravity.CENTER);
			inNameNumRow.setBackgroundResource(AppUtil.getResId(getContext(), "tzt_tablegroupcellfooter"));
			inNameNumRow.setPadding(3 * paddingUnit, 2 * paddingUnit, 3 * paddingUnit, paddingUnit);
			
			inNameNumLabel = new TextView(getContext());
			inNameNumLabel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 2));
			inNameNumLabel.setTextSize(UiUtil.textSize);
			// Top gravity keeps the label aligned with the first line when the value beside it
			// wraps onto several lines.
			inNameNumLabel.setGravity(Gravity.TOP);
			if(titleColor!=Color.WHITE){
				inNameNumLabel.setTextColor(AppUtil.highlightColor);
			}
			inNameNumLabel.setText(getResources().getString(AppUtil.getStringResId(AppState.activity,"tzt_CompanyInfo_InNameNumTitle")));
			
			
			inNameNumValue = new TextView(getContext());
			inNameNumValue.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 3));
			inNameNumValue.setTextSize(UiUtil.textSize);
			inNameNumValue.setTextColor(valueColor); 
			inNameNumValue.setGravity(Gravity.RIGHT|Gravity.TOP);
			// substring binds to the literal before + is applied, so versionName is followed by
			// the literal cut just after its first "]". The characters after the bracket are
			// dropped.
			inNameNumValue.setText(UiUtil.versionName+"[20150116]001".substring(0, "[20150116]001".indexOf("]")+1));
			
			inNameNumRow.addView(inNameNumLabel);
			inNameNumRow.addView(inNameNumValue);

			
			 // The phone and web rows use 2 units of side padding and a 20 dp top gap, which
			 // spaces them apart from the table rows above.
			 phoneRow = new LinearLayout(getContext());
		        phoneRow.setLayoutParams(new LayoutParams(contentWidth(),
		                        LayoutParams.WRAP_CONTENT));
		        phoneRow.setGravity(Gravity.CENTER);
		        // UiUtil.dp converts density-independent units to pixels, so the gap keeps the
		        // same physical size on screens of different density.
		        phoneRow.setPadding(2 * paddingUnit, UiUtil.dp(20), 2 * paddingUnit,
		                        paddingUnit);
		        
		        phoneIcon = new ImageView(getContext());
		        phoneIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		        phoneIcon.setBackgroundResource(AppUtil.getResId(getContext(), "tzt_infoaboutphone"));

		        kefuLabel = new TextView(getContext());
		        kefuLabel.setLayoutParams(new LinearLayout.LayoutParams(
		        		UiUtil.dp(90), LayoutParams.WRAP_CONTENT));
		        kefuLabel.setTextSize(UiUtil.smallTextSize);
		        kefuLabel.setGravity(Gravity.CENTER);
		        if(titleColor!=Color.WHITE){
		        	kefuLabel.setTextColor(AppUtil.highlightColor);
		        }
		        kefuLabel.setText(getResources().getString(AppUtil.getStringResId(AppState.activity,"tzt_CompanyInfo_KeFu")));
		        
		        

		        // The phone button shows the number string resource by default. In the 1002 branch
		        // both its text and dialNumber are overwritten with a literal instead.
		        phoneButton = new Button(getContext());
		        phoneButton.setLayoutParams(new LinearLayout.LayoutParams(UiUtil.dp(150),
		                        LayoutParams.WRAP_CONTENT));
		        phoneButton.setTextSize(UiUtil.smallTextSize);
		        phoneButton.setGravity(Gravity.CENTER);
		        phoneButton.setText(getResources().getString(AppUtil.getStringResId(AppState.activity,"tzt_CompanyInfo_Phone")));
		        // Only codes 1600 and 1602 replace the default button background with the
		        // tztloginbg drawable. The web button repeats the same check.
		        if ((AppState.config.productCode==1600)||(AppState.config.productCode==1602)) {
		                phoneButton.setBackgroundResource(AppUtil.getResId(getContext(),
		                                "tztloginbg"));
		        }
		        // The listener receives this page, so it is given access to the page rather than
		        // to a fixed number.
		        phoneButton.setOnClickListener(new PhoneClickListener(this));
		       

		        phoneRow.addView(phoneIcon);
		        phoneRow.addView(kefuLabel);
		        phoneRow.addView(phoneButton);

		        netRow = new LinearLayout(getContext());
		        netRow.setLayoutParams(new LayoutParams(contentWidth(),
		                        LayoutParams.WRAP_CONTENT));
		        netRow.setGravity(Gravity.CENTER);
		        netRow.setPadding(2 * paddingUnit, UiUtil.dp(20), 2 * paddingUnit,
		                        paddingUnit);
		        
		        netIcon = new ImageView(getContext());
		        netIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		        netIcon.setBackgroundResource(AppUtil.getResId(getContext(), "tzt_infoaboutnet"));
		        
		        
		        netLabel = new TextView(getContext());
		        netLabel.setLayoutParams(new LinearLayout.LayoutParams(
		                UiUtil.dp(90), LayoutParams.WRAP_CONTENT));
		        netLabel.setTextSize(UiUtil.smallTextSize);
		        netLabel.setGravity(Gravity.CENTER);
		        if(titleColor!=Color.WHITE){
		        	netLabel.setTextColor(AppUtil.highlightColor);
		        }
		        netLabel.setText(getResources().getString(AppUtil.getStringResId(AppState.activity,"tzt_CompanyInfo_PhoneNet")));

		        // The web button mirrors the phone button: 150 dp wide, small text, with a label
		        // from the tzt_CompanyInfo_Href string resource.
		        hrefButton = new Button(getContext());
		        hrefButton.setLayoutParams(new LinearLayout.LayoutParams(UiUtil.dp(150),
		                        LayoutParams.WRAP_CONTENT));
		        hrefButton.setTextSize(UiUtil.smallTextSize);
		        hrefButton.setGravity(Gravity.CENTER);
		        if ((AppState.config.productCode==1600)||(AppState.config.productCode==1602)) {
		            hrefButton.setBackgroundResource(AppUtil.getResId(getContext(),
		                            "tztloginbg"));
		        }
		        hrefButton.setText(getResources().getString(AppUtil.getStringResId(AppState.activity,"tzt_CompanyInfo_Href")));
		        // Click handling is passed to a HrefClickListener that is given this page.
		        hrefButton.setOnClickListener(new HrefClickListener(this));

		        netRow.addView(netIcon);
		        netRow.addView(netLabel);
		        netRow.addView(hrefButton);
		        
		        // Which of the views built above actually appear, and in what order, is decided
		        // only here. A new product code falls through to the default branch.
		        switch(AppState.config.productCode)
				{
				case 1002:
					addView(thanksRow);
					addView(nameNumRow);
					// In this branch more cells follow inNameNumRow, so its footer background is
					// swapped for center and its padding is set again, because the background call
					// can reset it.
					inNameNumRow.setBackgroundResource(AppUtil.getResId(getContext(), "tzt_tablegroupcellcenter"));
					inNameNumRow.setPadding(3*paddingUnit, 2*paddingUnit, 3*paddingUnit, paddingUnit);
					addView(inNameNumRow);
					addView(phoneCell);
					addView(emailCell);
					addView(msnCell);
					addView(qqCell);
					addView(addressCell);
					addView(copyrightCell);
					addView(supportCell);
					// The button text, the label text and dialNumber are all set to the same
					// literal, so what the phone row shows matches dialNumber.
					phoneButton.setText("000-00000000");
					kefuLabel.setText("电话号码");
					dialNumber = "000-00000000";
					addView(phoneRow);
					break;
				// Codes 1502 and 3200 show only the four info rows, with no phone row or web row.
				case 1502:
					addView(userRow);
					addView(nameRow);
					addView(nameNumRow);
					addView(inNameNumRow);
					break;
				case 3200:
		            addView(userRow);
                    addView(nameRow);
                    addView(nameNumRow);
                    addView(inNameNumRow);
		            break;
				// Codes 1600 and 1602 share one branch: the info rows sit between the two banner
				// images, together with the phone and web rows.
				case 1600:
				case 1602:
					addView(aboutUpImage);
					addView(userRow);
					addView(nameRow);
					addView(nameNumRow);
					addView(inNameNumRow);
					// dialNumber takes the same string resource the phone button displays, so the
					// shown number and the stored number agree.
					dialNumber = getResources().getString(AppUtil.getStringResId(AppState.activity,"tzt_CompanyInfo_Phone"));
					addView(phoneRow);
			        addView(netRow);
			        addView(aboutDownImage);
		            break;
				default: 							/** 通用版**/
					addView(userRow);
					addView(nameRow);
					addView(nameNumRow);
					addView(inNameNumRow);
					dialNumber = getResources().getString(AppUtil.getStringResId(AppState.activity,"tzt_CompanyInfo_Phone"));
					addView(phoneRow);
			        addView(netRow);
					break;
				}
				

		       
		}

}
