/*
 * Personal-information page whose form, packets and submit action depend on
 * AppState.config.clientType. Client types 2700/2702 get the full layout, 1600/1602 the compact
 * one, and other types get only the title. On a query (mode 0), sendRequest builds the layout if
 * titleView is still null and sends packet 187 (2700/2702) or 13 (1600/1602). buildRequest fills
 * the packet by type, and onResponse parses the reply into userInfo or grid indexes before
 * updateView copies the values into the inputs. A successful validateInfo sets mode to 1 and sends
 * 185 or 13 again; mode is the shared state that decides how packet 13 is built and how its
 * response is read.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.IniReader;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.tztSpinner;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalInfoView extends BasePage {

	// 模式0，显示信息 1,传递数据
	private int mode = 0;
	/**
	 * Column positions in row 1 of pageConfig.gridData, set by readIndexes from the 187 response;
	 * each stays -1 when the response lacks its key.
	 */
	protected int singleFlagIndex;

	protected int userCodeIndex;

	private int userNameIndex;

	protected int khBranchIndex;

	protected int sexIndex;

	private int addressIndex;

	private int postIndex;

	private int telePhoneIndex;

	private int mobilePhoneIndex;

	private int emailIndex;

	protected int contactIndex;

	protected int contactFreqIndex;

	protected int idTypeIndex;

	protected int idNoIndex;

	/**
	 * Created by buildLayout; sendRequest treats null here as the layout not having been built
	 * yet.
	 */
	private TextView titleView;

	private LinearLayout nameRow;

	private TextView nameLabel;

	private TextView nameInput;

	private LinearLayout phoneRow;

	private TextView phoneLabel;

	private tztEditText phoneInput;

	private LinearLayout telRow;

	private TextView telLabel;

	private tztEditText telInput;

	private LinearLayout postCodeRow;

	private TextView postCodeLabel;

	private tztEditText postCodeInput;

	private LinearLayout emailRow;

	private TextView emailLabel;

	private tztEditText emailInput;

	/**
	 * Province and city rows exist only in the compact layout and start as GONE; sendInfoText and
	 * buildSaveRequest read their spinners only while the row is VISIBLE.
	 */
	private LinearLayout provinceRow;

	private TextView provinceLabel;

	tztSpinner provinceSpinner;

	private LinearLayout cityRow;

	private TextView cityLabel;

	tztSpinner citySpinner;

	private LinearLayout addressRow;

	private TextView addressLabel;

	private tztEditText addressInput;

	/**
	 * Built only by buildCompactLayout, so sendInfoText and buildSaveRequest check postRow for
	 * null before using it.
	 */
	private LinearLayout postRow;

	private TextView postLabel;

	private tztEditText postInput;

	/**
	 * Replaced by readUserInfo on each type-13 response in mode 0; updateView reads it in mode 0.
	 */
	private UserInfo userInfo = new UserInfo(this);

	/**
	 * provinces holds the ini section names, cityMap maps each province to a map whose values are
	 * its city names, and cities holds the names currently shown in the city spinner.
	 */
	private ArrayList provinces = new ArrayList();
	ArrayList cities = new ArrayList();
	HashMap cityMap = new HashMap();

	/**
	 * A single listener instance, given this page, handles selections on both spinners.
	 */
	private AdapterView.OnItemSelectedListener spinnerListener = new ProvinceCitySelectListener(this);

	public PersonalInfoView(Activity activity, View parent, int pageCode, PageConfig config) {
		super(activity, parent, config, pageCode, true);

		// pageType is overwritten with pageCode, so later dialogs and request blocking use the
		// page code.
		pageConfig.pageType = pageCode;
		initTitle();
	}

	/**
	 * Takes the place of a save request for client types 1600/1602: each visible row becomes a
	 * "label:value" line ending in CRLF, and the text is shown in a dialog keyed by pageType. For
	 * example, if only name "A" and phone "1" were visible, content would be "姓名:A\r\n手机号:1\r\n".
	 * Nothing happens while a request is in flight.
	 */
	private void sendInfoText() {
		if (requesting)
			return;

		// 取消焦点
		uiUtil.cancelFocus();

		String content = "";
		if (nameRow.getVisibility() == View.VISIBLE) {
			String name = nameInput.getText().toString();
			content += "姓名:" + name + "\r\n";
		}

		if (phoneRow.getVisibility() == View.VISIBLE) {
			String phone = phoneInput.getText().toString();
			content += "手机号:" + phone + "\r\n";
		}
		if (emailRow.getVisibility() == View.VISIBLE) {
			String email = emailInput.getText().toString();
			content += "Email:" + email + "\r\n";
		}

		if (provinceRow.getVisibility() == View.VISIBLE) {
			// The cast holds because loadProvinceCity fills the adapters with String names.
			String s = (String) provinceSpinner.getSelectedItem();
			content += "省份:" + s + "\r\n";
		}

		if (cityRow.getVisibility() == View.VISIBLE) {
			String s = (String) citySpinner.getSelectedItem();
			content += "城市:" + s + "\r\n";
		}

		if (addressRow.getVisibility() == View.VISIBLE) {
			String address = addressInput.getText().toString();
			content += "地址:" + address + "\r\n";
		}

		if (postRow != null && postRow.getVisibility() == View.VISIBLE) {
			String post = postInput.getText().toString();
			content += "邮编:" + post + "\r\n";
		}
		// content is empty only when no row is visible, and then no dialog is shown.
		if (AppUtil.isEmpty(content))
			return;

		showDialog(pageConfig.pageType, "", content, 0);
	}

	/**
	 * Checks run in a fixed order (mobile, email, address, post code, telephone), and only the
	 * first failure is reported. Only when every check passes is mode switched to 1 and the save
	 * request sent.
	 */
	private void validateInfo() {
		if (requesting)
			return;

		// 取消焦点
		uiUtil.cancelFocus();

		// For client types 2700/2702, a dialog is shown when no grid has been loaded; the field
		// checks below still run afterwards.
		if ((AppState.config.clientType == 2700 || AppState.config.clientType == 2702)
				&& pageConfig.gridData == null) {
			showDialog(941, uiUtil.dialogTitle, "数据为空", 3);
		}

		String value = phoneInput.getText().toString();
		// The mobile number must be exactly 11 characters, and each slice [0,4), [4,8) and [8,11)
		// must not make AppUtil.toInt return -1. For example, "13800138000" splits into "1380",
		// "0138" and "000".
		if (AppUtil.isEmpty(value) || value.length() != 11 || AppUtil.toInt(value.substring(0, 4)) == -1
				|| AppUtil.toInt(value.substring(4, 8)) == -1
				|| AppUtil.toInt(value.substring(8, 11)) == -1) {
			showDialog(941, uiUtil.dialogTitle, "手机号码不正确且不能为空", 3);
		} else {
			value = emailInput.getText().toString();
			// The only email rule is that an '@' appears somewhere.
			if (AppUtil.isEmpty(value) || value.indexOf("@") < 0) {
				showDialog(941, uiUtil.dialogTitle, "Email不正确且不能为空", 3);
			} else {
				String address = addressInput.getText().toString();
				if (AppUtil.isEmpty(address)) {
					showDialog(941, uiUtil.dialogTitle, "地址信息不能为空", 3);
				} else {
					String postCode = postCodeInput.getText().toString();
					if (AppUtil.isEmpty(postCode)) {
						showDialog(941, uiUtil.dialogTitle, "邮编信息不能为空", 3);
					} else {
						String tel = telInput.getText().toString();
						// The telephone must have at least 6 characters.
						if (AppUtil.isEmpty(tel) || tel.length() < 6)
							showDialog(941, uiUtil.dialogTitle, "电话信息不正确或不能为空", 3);
						else {
							// mode 1 makes sendRequest choose the save packet and makes onResponse
							// show the server message for type 13.
							mode = 1;
							sendRequest(false);
						}
					}
				}
			}
		}

	}

	/**
	 * Reads the province/city ini from assets. Section names become the provinces, and sectionMap
	 * gives each province a map of cities. The city spinner is filled for the first province only.
	 * If the asset is missing or empty, the province list stays empty and the cities list is left
	 * unchanged.
	 */
	private void loadProvinceCity() {
		byte[] buffer;
		provinces.clear();
		cityMap.clear();
		buffer = AppState.readAssetBytes(AppState.activity, "tzt_provincecity_cn.ini");

		if (buffer != null && buffer.length > 0) {
			cityMap = new HashMap();
			IniReader reader = new IniReader(buffer);

			// These assignments make provinces and cityMap refer to the reader's own collections,
			// replacing the ones cleared above.
			provinces = reader.sections;
			cityMap = reader.sectionMap;
		}

		ArrayAdapter p_adapter = new ArrayAdapter(getContext(),
				android.R.layout.simple_spinner_item, provinces);
		p_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(p_adapter);

		String defaultProvince;
		if (provinces.size() > 0) {
			defaultProvince = (String) provinces.get(0);
			HashMap<String, String> cityhashMap = new HashMap<String, String>();
			cityhashMap = (HashMap) cityMap.get(defaultProvince);
			// The array is sized to the map so toArray fills it in place; the city order follows
			// HashMap iteration, not the order in the file.
			String[] array = new String[cityhashMap.size()];

			cityhashMap.values().toArray(array);
			cities.clear();
			for (int i = 0; i < array.length; i++) {
				String city = array[i];
				cities.add(city);
			}
		}

		ArrayAdapter c_adapter = new ArrayAdapter(getContext(),
				android.R.layout.simple_spinner_item, cities);
		c_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		citySpinner.setAdapter(c_adapter);

		// 为下拉框添加处理事件
		provinceSpinner.setOnItemSelectedListener(spinnerListener);
		citySpinner.setOnItemSelectedListener(spinnerListener);

		// Index 0 is selected on both spinners so the initial state matches the first province and
		// its city list.
		provinceSpinner.setSelection(0);
		citySpinner.setSelection(0);
	}

	/**
	 * 构造个人信息的请求包
	 * 
	 * @param direction
	 *            0查询1修改
	 */
	private byte[] buildSaveRequest(RequestPacket packet, int direction) {
		// Direction 0 sends only the account credentials. Direction 1 also sends mobile, email,
		// province, city, street and post code, with empty strings for hidden rows. buildRequest
		// passes mode as direction. Values go into the packet itself, and the method returns null.
		try {
			packet.reset();

			if (direction == 0) {
				packet.put("Direction", "0");
				packet.put("Account", AppState.accountInfo.account);
				packet.put("Password", AppState.accountInfo.password);
				packet.put("PASSWORDTYPE", "0");
			} else {
				packet.put("Direction", "1");
				// 客户帐号
				packet.put("Account", AppState.accountInfo.account);
				packet.put("Password", AppState.accountInfo.password);
				packet.put("PASSWORDTYPE", "0");
				// 手机号
				packet.put("Mobile", phoneInput.getText().toString());
				// 电子邮箱
				packet.put("email", emailInput.getText().toString());
				// 省份
				if (provinceRow.getVisibility() == View.VISIBLE)
					packet.put("state", (String) provinceSpinner.getSelectedItem());
				else
					packet.put("state", "");
				// 城市
				if (cityRow.getVisibility() == View.VISIBLE)
					packet.put("city", (String) citySpinner.getSelectedItem());
				else
					packet.put("city", "");
				// 地址
				packet.put("street", addressInput.getText().toString());
				// 邮编
				if (postRow != null && postRow.getVisibility() == View.VISIBLE) {
					// 校验结果不影响提交
					if (!AppUtil.isNumber(postInput.getText().toString(), false)) {
					}
					packet.put("PostCode", postInput.getText().toString());
				} else
					packet.put("PostCode", "");
			}

		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 构造查询请求包
	 */
	private byte[] buildQueryRequest(RequestPacket packet) {
		// Sends the same credential fields as the direction-0 save packet, but under packet type
		// 187.
		try {
			packet.reset();
			packet.put("Direction", "0");
			packet.put("Account", AppState.accountInfo.account);
			packet.put("Password", AppState.accountInfo.password);
			packet.put("PASSWORDTYPE", "0");
		} catch (Exception e) {
		}
		return null;
	}

	private byte[] buildRegisterRequest(RequestPacket packet) {
		// Save packet for client types 2700/2702 (type 185). It reads the full layout's inputs:
		// the address goes out as Title, alongside post code, telephone, mobile and email. The id
		// and contact fields are sent empty.
		try {
			packet.reset();
			packet.put("idtype", "");
			packet.put("Id_no", "");
			packet.put("Title", addressInput.getText().toString());

			packet.put("zipcode", postCodeInput.getText().toString());

			packet.put("PHONECODE", telInput.getText().toString());
			packet.put("MOBILETELPHONE", phoneInput.getText().toString());
			packet.put("EMAIL", emailInput.getText().toString());
			packet.put("CONTACT", "");
			packet.put("CONTACTFREP", "");
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 读取查询信息
	 */
	private boolean readUserInfo(RequestPacket packet) {
		// Builds a fresh UserInfo from the response, storing "" for any missing or empty value.
		// Key spellings such as "cite" and lowercase "account" must match the response exactly.
		userInfo = new UserInfo(this);

		// 姓名
		String value = packet.response.getString("UserName");
		if (AppUtil.isEmpty(value))
			userInfo.userName = "";
		else
			userInfo.userName = value;

		// 手机号
		value = packet.response.getString("MobileNo");
		if (AppUtil.isEmpty(value))
			userInfo.mobile = "";
		else
			userInfo.mobile = value;
		// 省份
		value = packet.response.getString("state");
		if (AppUtil.isEmpty(value))
			userInfo.province = "";
		else
			userInfo.province = value;

		// 城市
		value = packet.response.getString("cite");
		if (AppUtil.isEmpty(value))
			userInfo.city = "";
		else
			userInfo.city = value;
		// 电子邮箱
		value = packet.response.getString("email");
		if (AppUtil.isEmpty(value))
			userInfo.email = "";
		else
			userInfo.email = value;
		// 地址
		value = packet.response.getString("street");
		if (AppUtil.isEmpty(value))
			userInfo.street = "";
		else
			userInfo.street = value;
		// 方向
		value = packet.response.getString("Direction");
		if (AppUtil.isEmpty(value))
			userInfo.direction = "";
		else
			userInfo.direction = value;
		// 客户代码
		value = packet.response.getString("account");
		if (AppUtil.isEmpty(value))
			userInfo.account = "";
		else
			userInfo.account = value;
		// 邮政编码
		value = packet.response.getString("ZipCode");
		if (AppUtil.isEmpty(value))
			userInfo.zipCode = "";
		else
			userInfo.zipCode = value;

		return true;
	}

	private boolean readIndexes(RequestPacket packet) {
		// 解析grid数据
		String dataStr = packet.response.getString("grid");
		pageConfig.gridData = RequestPacket.parseGridMatrix(dataStr, 2);

		singleFlagIndex = packet.response.getInt("SingleflagIndex", -1);
		// 客户代码
		userCodeIndex = packet.response.getInt("UserCodeIndex", -1);
		// 姓名
		userNameIndex = packet.response.getInt("UserNameIndex", -1);
		// 营业部
		khBranchIndex = packet.response.getInt("KHBranchIndex", -1);
		// 性别
		sexIndex = packet.response.getInt("SexIndex", -1);
		// 住址
		addressIndex = packet.response.getInt("AddressIndex", -1);
		// 邮编
		postIndex = packet.response.getInt("PostIndex", -1);
		// 联系电话
		telePhoneIndex = packet.response.getInt("TelePhoneIndex", -1);
		// 移动电话
		mobilePhoneIndex = packet.response.getInt("MobilePhoneIndex", -1);
		// Email
		emailIndex = packet.response.getInt("EmailIndex", -1);
		// 联系方式
		contactIndex = packet.response.getInt("ContactIndex", -1);
		// 联系频率
		contactFreqIndex = packet.response.getInt("ContactFreqIndex", -1);
		// 证件类型
		idTypeIndex = packet.response.getInt("IdTypeIndex", -1);
		// 证件号码
		idNoIndex = packet.response.getInt("IdNoIndex", -1);

		return true;
	}

	private boolean showResultMessage(RequestPacket packet) {
		// Shows the message text carried by the response packet.
		showDialog(937, "", packet.message, 1);
		return true;
	}

	/**
	 * Layout for client types 2700/2702: a read-only name row, then mobile, telephone, post code,
	 * email and address rows, with no province, city or postRow. Horizontal padding is three
	 * units; the first row adds 10 on top and the last row adds 10 at the bottom.
	 */
	public void buildFullLayout() {
		int padding = unit;
		int padding3 = padding * 3;

		nameRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellheader"), 0);
		nameRow.setOrientation(LinearLayout.HORIZONTAL);
		nameRow.setPadding(padding3,
				padding + 10, padding3, padding);
		nameLabel = createLabel("姓名", 0, uiUtil.textSize, uiUtil.scale(90), 0);
		// The name is a plain label rather than an edit box; none of the save packets send it.
		nameInput = createLabel("", 0, uiUtil.textSize, -1, 0);
		nameRow.addView(nameLabel);
		nameRow.addView(nameInput);

		phoneRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		phoneRow.setOrientation(LinearLayout.HORIZONTAL);
		phoneRow.setPadding(padding3, padding,
				padding3, padding);
		phoneLabel = createLabel("手机号", 0, uiUtil.textSize, uiUtil.scale(90), 0);
		phoneInput = createEditText("输入手机号", -1, -2);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneRow.addView(phoneLabel);
		phoneRow.addView(phoneInput);

		telRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		telRow.setOrientation(LinearLayout.HORIZONTAL);
		telRow.setPadding(padding3, padding,
				padding3, padding);
		telLabel = createLabel("联系电话", 0, uiUtil.textSize, uiUtil.scale(90), 0);
		telInput = createEditText("输入联系电话", -1, -2);
		telInput.setInputType(InputType.TYPE_CLASS_PHONE);
		telRow.addView(telLabel);
		telRow.addView(telInput);

		postCodeRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		postCodeRow.setOrientation(LinearLayout.HORIZONTAL);
		postCodeRow.setPadding(padding3, padding,
				padding3, padding);
		postCodeLabel = createLabel("邮编", 0, uiUtil.textSize, uiUtil.scale(90), 0);
		postCodeInput = createEditText("输入邮编", -1, -2);
		postCodeInput.setInputType(114);
		postCodeRow.addView(postCodeLabel);
		postCodeRow.addView(postCodeInput);

		emailRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		emailRow.setOrientation(LinearLayout.HORIZONTAL);
		emailRow.setPadding(padding3, padding,
				padding3, padding);
		emailLabel = createLabel("Email", 0, uiUtil.textSize, uiUtil.scale(90), 0);
		emailInput = createEditText("输入Email", -1, -2);
		emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailRow.addView(emailLabel);
		emailRow.addView(emailInput);

		addressRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		addressRow.setOrientation(LinearLayout.HORIZONTAL);
		addressRow.setPadding(padding3, padding,
				padding3, padding + 10);
		addressLabel = createLabel("地址", 0, uiUtil.textSize, uiUtil.scale(90), 0);
		addressInput = createEditText("输入地址", -1, -2);
		addressInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);
		addressRow.addView(addressLabel);
		addressRow.addView(addressInput);

		// 构建界面
		addView(titleView);
		addView(nameRow);
		addView(phoneRow);
		addView(telRow);
		addView(postCodeRow);
		addView(emailRow);
		addView(addressRow);
	}

	public void showCaption() {
		// Shows pageConfig.title with empty secondary captions; initTitle sets the title before
		// calling this.
		String caption = "";
		caption = pageConfig.title;
		showTitle(caption, "", "");
	}

	/**
	 * Layout for client types 1600/1602: name, mobile, email, hidden province and city rows,
	 * address, and a separate post-code row using postInput. This layout has no telephone row or
	 * postCodeInput.
	 */
	public void buildCompactLayout() {
		int padding = unit;
		int padding3 = padding * 3;

		nameRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellheader"), 0);
		nameRow.setOrientation(LinearLayout.HORIZONTAL);
		nameRow.setPadding(padding3, padding + 10,
				padding3, padding);
		nameLabel = createLabel("姓名", 0, uiUtil.textSize, uiUtil.scale(90), 0);
		nameInput = createLabel("", 0, uiUtil.textSize, -1, 0);
		nameRow.addView(nameLabel);
		nameRow.addView(nameInput);

		phoneRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		phoneRow.setOrientation(LinearLayout.HORIZONTAL);
		phoneRow.setPadding(padding3, padding,
				padding3, padding);
		phoneLabel = createLabel("手机号", 0, uiUtil.textSize, uiUtil.scale(90), 0);
		phoneInput = createEditText("输入手机号", -1, -2);
		phoneRow.addView(phoneLabel);
		phoneRow.addView(phoneInput);

		emailRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		emailRow.setOrientation(LinearLayout.HORIZONTAL);
		emailRow.setPadding(padding3, padding,
				padding3, padding);
		emailLabel = createLabel("Email", 0, uiUtil.textSize, uiUtil.scale(90), 0);
		emailInput = createEditText("输入Email", -1, -2);
		emailRow.addView(emailLabel);
		emailRow.addView(emailInput);

		provinceRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		provinceRow.setOrientation(LinearLayout.HORIZONTAL);
		provinceRow.setPadding(padding3, padding,
				padding3, padding);
		provinceLabel = createLabel("省份", 0, uiUtil.textSize, uiUtil.scale(90), 0);
		provinceSpinner = createSpinner("省份");
		provinceRow.addView(provinceLabel);
		provinceRow.addView(provinceSpinner);
		provinceRow.setVisibility(View.GONE);

		cityRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		cityRow.setOrientation(LinearLayout.HORIZONTAL);
		cityRow.setPadding(padding3, padding,
				padding3, padding);
		cityLabel = createLabel("城市", 0, uiUtil.textSize, uiUtil.scale(90), 0);
		citySpinner = createSpinner("城市");
		cityRow.addView(cityLabel);
		cityRow.addView(citySpinner);
		cityRow.setVisibility(View.GONE);

		addressRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		addressRow.setOrientation(LinearLayout.HORIZONTAL);
		addressRow.setPadding(padding3, padding,
				padding3, padding + 10);
		addressLabel = createLabel("地址", 0, uiUtil.textSize, uiUtil.scale(90), 0);
		addressInput = createEditText("输入地址", -1, -2);
		addressRow.addView(addressLabel);
		addressRow.addView(addressInput);

		postRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		postRow.setOrientation(LinearLayout.HORIZONTAL);
		postRow.setPadding(padding3, padding,
				padding3, padding + 10);
		postLabel = createLabel("邮编", 0, uiUtil.textSize, uiUtil.scale(90), 0);
		postInput = createEditText("输入邮政编码", -1, -2);
		postRow.addView(postLabel);
		postRow.addView(postInput);

		// Must run after both spinners exist, because it sets their adapters, listeners and
		// initial selections.
		loadProvinceCity();

		// 构建界面
		addView(titleView);
		addView(nameRow);
		addView(phoneRow);
		addView(emailRow);
		addView(provinceRow);
		addView(cityRow);
		addView(addressRow);
		addView(postRow);
	}

	@Override
	public void onEvent(int eventId, int eventData, String strEventData) {
		// Only event 2148 with data 23 triggers validation and submit; all other events are
		// ignored.
		if (eventData == 23 && eventId == 2148) {
			validateInfo();
		}
	}

	@Override
	public void handleEvent(ActionEvent ae) {
		// Action 1104 submits: every client type except 1600/1602 validates and saves, while
		// 1600/1602 only shows the entered text. Action 1105 refreshes, and every other action
		// goes to the base class.
		switch (ae.actionId) {
		case 1104:

			if (AppState.config.clientType != 1600 && AppState.config.clientType != 1602)
				validateInfo();
			else
				sendInfoText();
			return;
		case 1105:
			// 刷新
			refresh();
			return;
		}

		super.handleEvent(ae);
	}

	@Override
	public byte[] buildRequest(RequestPacket packet) {
		// Dispatches on packet type: 185 builds the register/save packet, 13 builds a query or
		// save depending on mode, and 187 builds a query. Unknown types get null. Each builder
		// writes into the packet and returns null.
		switch (packet.type) {
		case 185:

			return buildRegisterRequest(packet);
		case 13:

			return buildSaveRequest(packet, mode);
		case 187:

			return buildQueryRequest(packet);
		}

		return null;
	}

	@Override
	public synchronized void onResponse(RequestPacket response) {
		switch (response.type) {
		case 185:
			showResultMessage(response);
			break;
		// Type 13 serves both modes: in mode 0 it carries the user's data, and in mode 1 it
		// carries the save result.
		case 13:
			if (mode == 0) {
				readUserInfo(response);
			} else {
				showResultMessage(response);
			}
			break;
		case 187:
			readIndexes(response);
			break;

		}

		// 向渲染层广播通讯完成信息
		processResult(response);

		// Errors from initData are logged and swallowed, so endRequest is still reached.
		try {
			// 显示数据
			initData();
		} catch (Exception e) {
			LogUtil.warn("", "initData Error");
			LogUtil.error("error", LogUtil.getStackTrace(e));
		}

		endRequest();
	}

	@Override
	public void initTitle() {

		// The title is set only when the config enables titles; the title text in buildLayout is
		// created separately.
		if (AppState.config.showTitle) {
			pageConfig.title = "个人信息修改";
			showCaption();
		}
	}

	@Override
	public void sendRequest(boolean updating) {
		// Nothing is sent when the base reports the request as blocked. For example, client type
		// 2702 sends 187 in mode 0 and 185 in mode 1, while 1600 sends 13 in both modes. Other
		// client types get no packet.
		if (uiUtil.isRequestBlocked(pageConfig.pageType, updating,
				uiUtil.getPageId(parentView)))
			return;

		requesting = true;

		RequestPacket pack = null;
		if (mode == 1) {
			if (AppState.config.clientType != 1600 && AppState.config.clientType != 1602) {
				if (AppState.config.clientType == 2700
						|| AppState.config.clientType == 2702)
					pack = new RequestPacket(185, 1, this);
			} else
				pack = new RequestPacket(13, 1, this);
		} else {
			// 界面未构建时先构建
			if (titleView == null) {
				// In query mode the layout is built on first use, so the inputs exist before the
				// response fills them.
				buildLayout();
				refreshLayout();
			}

			if (AppState.config.clientType != 1600 && AppState.config.clientType != 1602) {
				if (AppState.config.clientType == 2700
						|| AppState.config.clientType == 2702)
					pack = new RequestPacket(187, 1, this);
			} else
				pack = new RequestPacket(13, 1, this);
		}

		if (pack != null) {
			pack.updating = updating;
			pack.send();
		}
	}

	@Override
	public void updateView(int requestType) {
		// For type 187, every row-1 cell equal to "shield" (ignoring case) is blanked first. The
		// remaining row-1 values are then copied into the inputs by the indexes from readIndexes.
		// An exception, such as from an index left at -1, stops the remaining assignments but is
		// caught, and the base updateView still runs.
		if (requestType == 187) {

			try {
				if (pageConfig.gridData != null) {
					// The loop bound uses row 0's length as the width of row 1.
					for (int i = 0; i < pageConfig.gridData[0].length; i++) {
						if (pageConfig.gridData[1][i].toLowerCase().equals(
								"shield"))
							pageConfig.gridData[1][i] = "";
					}
				}

				// 姓名
				nameInput.setText(pageConfig.gridData[1][userNameIndex]);

				// 手机号
				phoneInput.setText(pageConfig.gridData[1][mobilePhoneIndex]);

				// 联系电话
				telInput.setText(pageConfig.gridData[1][telePhoneIndex]);

				// 邮编
				postCodeInput.setText(pageConfig.gridData[1][postIndex]);

				// 邮箱
				emailInput.setText(pageConfig.gridData[1][emailIndex]);

				// 地址
				addressInput.setText(pageConfig.gridData[1][addressIndex]);
			} catch (Exception e) {
			}

			updateView();

		} else if (mode == 0) {
			// 姓名
			if (!AppUtil.isEmpty(userInfo.userName))
				nameInput.setText(userInfo.userName);
			else
				nameInput.setText("");
			// 手机号
			if (!AppUtil.isEmpty(userInfo.mobile))
				phoneInput.setText(userInfo.mobile);
			else
				phoneInput.setText("");
			// 邮箱
			if (!AppUtil.isEmpty(userInfo.email))
				emailInput.setText(userInfo.email);
			else
				emailInput.setText("");
			// 地址
			if (!AppUtil.isEmpty(userInfo.street))
				addressInput.setText(userInfo.street);
			else
				addressInput.setText("");

			// 省份
			if (!AppUtil.isEmpty(userInfo.province)) {
				// 设置
				String pro = userInfo.province;
				// The spinner entry that matches the province exactly is selected; if nothing
				// matches, the current selection is kept.
				if (pro != null && pro.length() > 0) {
					for (int i = 0; i < provinces.size(); i++) {
						String sPro = (String) provinces.get(i);
						if (sPro.compareTo(pro) == 0) {
							provinceSpinner.setSelection(i);
							break;
						}
					}
				}
			} else
				provinceSpinner.setSelection(0);

			// 城市
			if (!AppUtil.isEmpty(userInfo.city)) {
				// 设置
				String city = userInfo.city;
				if (city != null && city.length() > 0) {
					// The city is matched against whatever cities currently holds; if nothing
					// matches, the current selection is kept.
					for (int i = 0; i < cities.size(); i++) {
						String sCity = (String) cities.get(i);
						if (sCity.compareTo(city) == 0) {
							citySpinner.setSelection(i);
							break;
						}
					}
				}
			} else
				citySpinner.setSelection(0);

			// 邮编
			if (!AppUtil.isEmpty(userInfo.zipCode) && postInput != null)
				postInput.setText(userInfo.zipCode);
			else
				postInput.setText("");
		}
	}

	@Override
	public void refresh() {
		super.refresh();

	}

	@Override
	public void buildLayout() {
		// The page is cleared and the title recreated, then a layout is chosen by client type
		// before finishLayout runs. Client types outside both groups end up with only the title.
		removeAllViews();
		titleView = createTitle("个人信息修改");

		if (AppState.config.clientType != 1600 && AppState.config.clientType != 1602) {
			if (AppState.config.clientType == 2700
					|| AppState.config.clientType == 2702)
				buildFullLayout();
		} else {
			buildCompactLayout();
		}

		finishLayout();
	}
}
