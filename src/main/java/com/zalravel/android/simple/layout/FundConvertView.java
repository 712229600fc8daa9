/*
 * Runs a fund conversion form. Request 137 loads the funds that can be converted out, and the user
 * picks one in a select dialog. When a company code is known for the chosen fund, request 145
 * loads the in-fund grid shown in a spinner. After the user confirms a share amount, request 143
 * sends the conversion. buildRequest fills each packet, and onResponse parses the reply before
 * calling afterResponse, initData and endRequest. pendingTag records which field started the
 * current query, and onDataReady uses it to choose between opening the dialog and auto-selecting a
 * preset fund.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StateListener;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.tztSpinner;

import java.util.LinkedList;

public class FundConvertView extends BasePage implements StateListener {
	/**
	 * Column positions in grid, read from the responses. Each is -1 when the response lacks its
	 * key.
	 */
	public int stockIndex = -1;
	public int accountIndex = -1;
	public int contactIndex = -1;
	public int drawIndex = -1;
	public int jjmcIndex = -1;
	public int jjstateIndex = -1;
	public int priceIndex = -1;
	public int jjgsdmIndex = -1;
	public int jjgsmcIndex = -1;
	/**
	 * Tag of the field that started the current query. Both queryData and onDataReady branch on
	 * it.
	 */
	public String pendingTag = "";
	protected LinkedList extraList = new LinkedList();
	public String[][] grid;
	/**
	 * Company codes filled only on page 2517 and only for rows that have the company column. Their
	 * positions match fundNameList only when every listed row has that column.
	 */
	private LinkedList codeList = new LinkedList();
	/**
	 * Holds one fund code per listed row. fundDetailList holds the matching detail array at the
	 * same position.
	 */
	public LinkedList fundNameList = new LinkedList();
	public LinkedList fundDetailList = new LinkedList();
	public int selectedIndex = -1;
	/**
	 * Out-fund code last written in mode 2. loadGridData drops grid rows carrying this code.
	 */
	public String lastValue = "";
	/**
	 * Preset fund code from PARAM_STOCKCODE. onDataReady auto-selects the list entry matching it
	 * until mode 2 clears it.
	 */
	public String fundCode = "";
	public String companyCode = "";

	private View.OnClickListener clickListener = new FundConvertClickListener(this);
	AdapterView.OnItemSelectedListener spinnerListener = new FundConvertSpinnerListener(this);

	public FundConvertView(Activity parent, View contentView, int pageCode, PageConfig config) {
		super(parent, contentView, config, pageCode, true);
		this.setGravity(Gravity.LEFT);
		this.config.pageCode = pageCode;
		if (AppState.config.productCode == 1602) {
			this.contentView = this.wrapContent(true, this.contentView);
		}
		this.initTitle();
		this.initViews();
	}

	/**
	 * Fills request 143 from the out-code, in-code and share fields plus companyCode. The packet
	 * is reset first so fields from an earlier request are not carried over. An exception is
	 * printed and not rethrown.
	 */
	private byte[] fillConvertRequest(RequestPacket packet) {
		try {
			packet.reset();
			packet.put("OFUNDCODE", ViewHelper.getFieldText(this, "tradefund_zhuanhuan_outcode"));
			packet.put("IFUNDCODE", ViewHelper.getFieldText(this, "tradefund_zhuanhuan_incode"));
			packet.put("JJDJGSDM", this.companyCode);
			packet.put("Volume", ViewHelper.getFieldText(this, "tradefund_zhuanhuan_fene"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses the detail reply into grid using RequestPacket's helpers, then reads the column
	 * indexes and removes rows of the out-fund. When MaxCount is not above 0, or Grid is missing,
	 * the previous grid stays in place. The method always returns true.
	 */
	private boolean loadGridData(RequestPacket packet) {
		this.stockIndex = packet.result.getInt("StockIndex", -1);
		this.accountIndex = packet.result.getInt("AccountIndex", -1);
		this.contactIndex = packet.result.getInt("ContactIndex", -1);
		this.drawIndex = packet.result.getInt("DrawIndex", -1);
		if (packet.result.getInt("MaxCount") > 0) {
			String gridData = packet.result.getString("Grid");
			if (gridData != null) {
				int separatorIndex = RequestPacket.indexOfRowSeparator(gridData, 13);
				this.grid = RequestPacket.parseGridMatrix(gridData, separatorIndex);
				if (this.grid != null && this.grid.length >= 2) {
					int columnCount = this.grid[0].length;
				}
				// This call overwrites stockIndex with the jjdmindex value, so the filter below
				// uses that column and not StockIndex.
				this.loadColumnIndexes(packet);
				// drop the rows of the fund that is being converted out
				if (this.stockIndex >= 0 && this.stockIndex < this.grid[0].length) {
					LinkedList rows = new LinkedList();
					int i = 0;
					while (i < this.grid.length) {
						String[] row = this.grid[i];
						if (row != null && row.length > 0 && !row[this.stockIndex].equals(this.lastValue)) {
							rows.add(row);
						}
						++i;
					}
					// Rebuilds grid at exactly the kept size, so grid.length counts only the kept
					// rows.
					this.grid = new String[rows.size()][];
					i = 0;
					while (i < rows.size()) {
						String[] row = (String[]) rows.get(i);
						if (row != null && row.length > 0) {
							this.grid[i] = row;
						}
						++i;
					}
				}
				if (packet.result.getString("Usable") == null) {
				}
			}
		}
		return true;
	}

	private void loadColumnIndexes(RequestPacket packet) {
		this.jjmcIndex = packet.result.getInt("jjmcindex", -1);
		this.jjstateIndex = packet.result.getInt("jjstateindex", -1);
		this.priceIndex = packet.result.getInt("priceindex", -1);
		this.jjgsdmIndex = packet.result.getInt("jjgsdm", -1);
		this.stockIndex = packet.result.getInt("jjdmindex", -1);
		this.jjgsmcIndex = packet.result.getInt("jjgsmc", -1);
	}

	/**
	 * Reports the result of request 143 and substitutes a default success text when the server
	 * sent no message. Id 941 is used so that onDialogResult ignores the dialog.
	 */
	private void showResultMessage(RequestPacket packet) {
		this.showResult(2, packet.errorCode, packet.functionId);
		if (AppUtil.isEmpty(packet.message)) {
			packet.message = "操作成功！";
		}
		this.showMessage(941, this.appHelper.appTitle, packet.message, 1);
	}

	/**
	 * Rebuilds the out-fund lists from the reply to request 137. A row is kept only when the code,
	 * name, price and redeemable columns all exist in it. Its code must also pass isValidCode on
	 * pages that need a check, be non-empty, and contain neither status text. Price comes from
	 * PriceIndex, or from JJPriceIndex when PriceIndex is absent. The lists are cleared only when
	 * the reply has rows, so an empty reply keeps the old lists. When no row survives, a not-found
	 * message is shown.
	 */
	private boolean loadRedeemableFunds(RequestPacket packet) {
		packet.result.getInt("MaxCount");
		String gridData = packet.result.getString("Grid");
		if (gridData != null) {
			int separatorIndex = RequestPacket.indexOfRowSeparator(gridData, 13);
			String[][] rows = RequestPacket.parseGridMatrix(gridData, separatorIndex);
			if (rows != null && rows.length > 0) {
				int codeIndex = packet.result.getInt("jjdmindex", -1);
				int nameIndex = packet.result.getInt("jjmcindex", -1);
				int companyCodeIndex = packet.result.getInt("JJGSDM", -1);
				int priceIndex = packet.result.getInt("PriceIndex", -1);
				if (priceIndex < 0) {
					priceIndex = packet.result.getInt("JJPriceIndex", -1);
				}
				int redeemableIndex = packet.result.getInt("JJKYIndex", -1);
				this.fundNameList.clear();
				this.codeList.clear();
				this.fundDetailList.clear();
				int i = 0;
				while (i < rows.length) {
					if (rows[i] != null && codeIndex >= 0 && codeIndex < rows[i].length && nameIndex >= 0
							&& nameIndex < rows[i].length && priceIndex >= 0 && priceIndex < rows[i].length
							&& redeemableIndex >= 0 && redeemableIndex < rows[i].length) {
						String fundCode = rows[i][codeIndex];
						if (!AppUtil.requiresCodeCheck(this.config.pageCode) || AppUtil.isValidCode(fundCode, true)) {
							if (AppUtil.isEmpty(fundCode)) {
								fundCode = "";
							}
							if (!AppUtil.isEmpty(fundCode) && fundCode.indexOf("处理成功") < 0
									&& fundCode.indexOf("查无记录") < 0) {
								this.fundNameList.add(fundCode);
								// Detail layout: [0] code, [1] name, [2] price, [3] redeemable
								// column, [4] company code or an empty string.
								String[] detailItem = new String[] { rows[i][codeIndex], rows[i][nameIndex],
										rows[i][priceIndex], rows[i][redeemableIndex],
										companyCodeIndex >= 0 && companyCodeIndex < rows[i].length
												? rows[i][companyCodeIndex] : "" };
								this.fundDetailList.add(detailItem);
								// This runs only for listed codes, so codeList follows the order
								// of fundNameList.
								if (this.config.pageCode == 2517 && companyCodeIndex >= 0
										&& companyCodeIndex < rows[i].length) {
									this.codeList.add(rows[i][companyCodeIndex]);
								}
							}
						}
					}
					++i;
				}
				if (this.fundNameList == null || this.fundNameList.size() <= 0) {
					String title = this.config.pageCode == 2517 ? "可转出基金" : "基金信息";
					this.showMessage(941, this.appHelper.appTitle, "查无" + title, 3);
				}
			}
		}
		return true;
	}

	/**
	 * Sends request 143 and marks the page busy. Unlike queryData, it does not check busy first.
	 */
	public void requestFundDetail() {
		this.pendingTag = "";
		RequestPacket packet = new RequestPacket(143, 1, this);
		if (packet != null) {
			this.busy = true;
			packet.showDialog = false;
			packet.send();
		}
	}

	/**
	 * Mode -1 with an empty value attaches the click listener, so a tap on the out-code field
	 * starts the fund list query.
	 */
	public void refreshOutcodeField() {
		this.setFieldValue(this.findViewWithTag("tradefund_zhuanhuan_outcode"), -1, "");
	}

	public void showTitle() {
		this.setTitleBar(this.config.title, "", "");
	}

	/**
	 * Checks the out-code, then the in-code, then the share amount, stopping at the first failure
	 * with a 941 message. When all pass, it shows a summary with the page code as id, and a result
	 * of 23 from that dialog sends the conversion. A share amount that does not parse becomes
	 * -1.0, so "abc" is rejected just like "0".
	 */
	public void submitConvert() {
		String outCode = ViewHelper.getFieldText(this, "tradefund_zhuanhuan_outcode");
		String inCode = ViewHelper.getFieldText(this, "tradefund_zhuanhuan_incode");
		String outName = ViewHelper.getFieldText(this, "tradefund_zhuanhuan_outname");
		String inName = ViewHelper.getFieldText(this, "tradefund_zhuanhuan_inname");
		String fene = ViewHelper.getFieldText(this, "tradefund_zhuanhuan_fene");
		if (AppUtil.isEmpty(outCode)) {
			this.showMessage(941, "", "请选择转出基金", 3);
		} else {
			String msg = "基金转换:\r\n";
			msg = String.valueOf(msg) + "转出基金：" + outCode + "\r\n";
			outName = AppUtil.isEmpty(outName) ? "" : outName;
			msg = String.valueOf(msg) + "转出名称：" + outName + "\r\n";
			if (AppUtil.isEmpty(inCode)) {
				this.showMessage(941, "", "请选择转入基金", 3);
			} else {
				msg = String.valueOf(msg) + "转入基金：" + inCode + "\r\n";
				if (AppUtil.isEmpty(inName)) {
				}
				msg = String.valueOf(msg) + "转入名称：" + inName + "\r\n";
				if (AppUtil.isEmpty(fene)) {
					this.showMessage(941, "", "请输入转换份额", 3);
				} else if (AppUtil.parseDouble(fene, -1.0) <= 0.0) {
					this.showMessage(941, "", "输入的转换份额有误", 3);
				} else {
					msg = String.valueOf(msg) + "转换份额：" + fene + "\r\n";
					this.showMessage(this.config.pageCode, "", msg, 0);
				}
			}
		}
	}

	@Override
	public void refresh() {
		// Only page 2517 reacts here. A non-empty preset code makes the mode -1 setup query the
		// fund list at once instead of attaching the click listener.
		switch (this.config.pageCode) {
		case 2517: {
			this.fundCode = AppUtil.getParam("PARAM_STOCKCODE", true);
			((TextView) this.findViewWithTag("tradefund_zhuanhuan_outcode")).setText(this.fundCode);
			this.setFieldValue(this.findViewWithTag("tradefund_zhuanhuan_outcode"), -1, this.fundCode);
		}
		}
	}

	/**
	 * Dialog 936 returns the chosen position, so picking the third entry gives 2 and fills the
	 * out-fund fields from fundDetailList[2]. Result 23 from the page 2517 summary dialog sends
	 * the conversion.
	 */
	@Override
	public void onDialogResult(int requestId, int resultCode, String data) {
		if (requestId != 941) {
			if (requestId == 936) {
				this.selectedIndex = resultCode;
				this.updateSelectedFund(1);
			} else if (resultCode == 23) {
				switch (requestId) {
				case 2517: {
					this.requestFundDetail();
				}
				}
			}
		}
	}

	// mode -1: initial setup, 1: query data, 2: set the field value
	public void setFieldValue(View view, int mode, String value) {
		// A null view or an empty tag does nothing. Any mode not handled for a tag is ignored.
		if (view != null) {
			String tag = (String) view.getTag();
			if (!AppUtil.isEmpty(tag)) {
				if (tag.equals("tradefund_zhuanhuan_outcode")) {
					if (mode == -1) {
						if (AppUtil.isEmpty(value)) {
							view.setOnClickListener(this.clickListener);
						} else {
							this.pendingTag = "tradefund_zhuanhuan_incode_nodialog";
							this.queryData(false);
						}
					} else if (mode == 1) {
						this.pendingTag = tag;
						this.queryData(false);
					}
					// Mode 2 stores the value in lastValue for the grid filter. When codeList has
					// an entry at selectedIndex, it takes that company code and queries the
					// in-fund grid. With an empty codeList, as on pages other than 2517, no
					// in-fund query is made.
					if (mode == 2) {
						this.lastValue = value;
						ViewHelper.setFieldText(this, tag, value);
						if (!AppUtil.isEmpty(value)) {
							this.fundCode = "";
							if (this.selectedIndex >= 0 && this.codeList != null && this.codeList.size() > 0
									&& this.selectedIndex < this.codeList.size()) {
								this.companyCode = (String) this.codeList.get(this.selectedIndex);
								this.setFieldValue(this.findViewWithTag("tradefund_zhuanhuan_incode"), 1, "");
							}
						}
					}
				} else if (tag.equals("tradefund_zhuanhuan_outname")) {
					if (mode == 2) {
						ViewHelper.setFieldText(this, tag, value);
					}
				} else if (tag.equals("tradefund_zhuanhuan_outjingzhi")) {
					if (mode == 2) {
						ViewHelper.setFieldText(this, tag, value);
					}
				} else if (tag.equals("tradefund_zhuanhuan_outfene")) {
					if (mode == 2) {
						ViewHelper.setFieldText(this, tag, value);
					}
				} else if (tag.equals("tradefund_zhuanhuan_incode")) {
					if (mode == 1) {
						this.pendingTag = tag;
						this.queryData(false);
					}
					// Fills the spinner with the code column of grid rows 1 onward and selects
					// position 0. Row 1's name and net value are written directly, matching the
					// listener's shift by one.
					if (mode == 2 && view instanceof tztSpinner && this.grid != null && this.grid.length > 1) {
						ArrayAdapter adapter = new ArrayAdapter(AppState.activity,
								android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						for (int i = 1; i < this.grid.length; ++i) {
							if (this.stockIndex < 0 || this.stockIndex >= this.grid[i].length)
								continue;
							adapter.add(this.grid[i][this.stockIndex]);
						}
						((tztSpinner) view).setAdapter(adapter);
						((tztSpinner) view).setSelection(0);
						((tztSpinner) view).setOnItemSelectedListener(this.spinnerListener);
						this.setFieldValue(this.findViewWithTag("tradefund_zhuanhuan_inname"), 2,
								this.jjmcIndex >= 0 && this.jjmcIndex < this.grid[1].length
										? this.grid[1][this.jjmcIndex] : "");
						this.setFieldValue(this.findViewWithTag("tradefund_zhuanhuan_injingzhi"), 2,
								this.priceIndex >= 0 && this.priceIndex < this.grid[1].length
										? this.grid[1][this.priceIndex] : "");
					}
				} else if (tag.equals("tradefund_zhuanhuan_inname")) {
					if (mode == 2) {
						ViewHelper.setFieldText(this, tag, value);
					}
				} else if (tag.equals("tradefund_zhuanhuan_injingzhi")) {
					if (mode == 2) {
						ViewHelper.setFieldText(this, tag, value);
					}
				} else if (tag.equals("tradefund_zhuanhuan_fene") && mode == 2) {
					ViewHelper.setFieldText(this, tag, value);
				}
			}
		}
	}

	@Override
	public void handleEvent(ActionEvent event) {
		switch (event.code) {
		case 1104: {
			this.submitConvert();
			break;
		}
		default: {
			super.handleEvent(event);
		}
		}
	}

	@Override
	public void setActive(boolean active) {
	}

	@Override
	public byte[] buildRequest(RequestPacket packet) {
		byte[] request = null;
		switch (packet.functionId) {
		case 137: {
			request = this.buildFundListRequest(packet);
			break;
		}
		case 145: {
			request = this.buildDetailRequest(packet);
			break;
		}
		case 143: {
			request = this.fillConvertRequest(packet);
			break;
		}
		}
		return request;
	}

	@Override
	public synchronized void onResponse(RequestPacket response) {
		switch (response.functionId) {
		case 145: {
			this.loadGridData(response);
			break;
		}
		case 137: {
			this.loadRedeemableFunds(response);
			break;
		}
		case 143: {
			this.showResultMessage(response);
			break;
		}
		default: {
			return;
		}
		}
		this.afterResponse(response);
		try {
			this.initData();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}
		this.endRequest();
	}

	@Override
	public void initTitle() {
		this.config.title = "基金转换";
		this.showTitle();
	}

	@Override
	public void queryData(boolean showProgress) {
		if (!this.busy) {
			RequestPacket packet = null;
			if (this.pendingTag.equals("tradefund_zhuanhuan_outcode") || this.pendingTag.equals("tradefund_zhuanhuan_incode_nodialog")) {
				packet = new RequestPacket(137, 1, this);
			} else if (this.pendingTag.equals("tradefund_zhuanhuan_incode")) {
				packet = new RequestPacket(145, 1, this);
			}
			if (packet != null) {
				this.busy = true;
				packet.showDialog = showProgress;
				packet.send();
			}
		}
	}

	@Override
	public void onDataReady(int requestId) {
		int i;
		if (requestId == 145) {
			if (this.grid != null && this.grid.length > 1) {
				this.setFieldValue(this.findViewWithTag("tradefund_zhuanhuan_incode"), 2, "");
			}
		} else if (requestId == 143) {
			this.setFieldValue(this.findViewWithTag("tradefund_zhuanhuan_fene"), 2, "");
		} else if (this.pendingTag.equals("tradefund_zhuanhuan_outcode")) {
			this.showFundSelectDialog("可转出基金");
		} else if (this.pendingTag.equals("tradefund_zhuanhuan_incode_nodialog") && this.fundDetailList != null
				&& !AppUtil.isEmpty(this.fundCode)) {
			i = 0;
			while (i < this.fundDetailList.size()) {
				if (this.fundCode.equals(((String[]) this.fundDetailList.get(i))[0])) {
					this.onDialogResult(936, i, "");
				}
				++i;
			}
		}
	}

	/**
	 * Asks for up to 100 rows from position 0. Under the 2013 protocol, the code and company code
	 * are sent as separate fields. Otherwise only the code is sent, inside one Hsstring value.
	 */
	protected byte[] buildDetailRequest(RequestPacket packet) {
		try {
			packet.reset();
			packet.put("StartPos", "0");
			packet.put("MaxCount", "100");
			if (AppState.isProtocol2013) {
				packet.put("FUNDCODE", this.fundCode);
				packet.put("JJDJGSDM", this.companyCode);
			} else {
				packet.put("Hsstring", "\r\nFUNDCODE=" + this.fundCode + "\r\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null title becomes empty. With no entries, no dialog opens and closePopup is not called.
	 */
	public void showFundSelectDialog(String title) {
		if (title == null) {
			title = "";
		}
		if (this.fundNameList != null && this.fundNameList.size() > 0) {
			String[] items = new String[this.fundNameList.size()];
			int i = 0;
			while (i < this.fundNameList.size()) {
				items[i] = (String) this.fundNameList.get(i);
				++i;
			}
			new SelectDialog(AppState.activity, this, 936, "选择" + title, items);
			this.closePopup();
		}
	}

	/**
	 * Asks for up to 1000 rows starting at position 1. Errors are logged through LogUtil.
	 */
	public byte[] buildFundListRequest(RequestPacket packet) {
		try {
			packet.reset();
			packet.put("StartPos", "1");
			packet.put("MaxCount", "1000");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Writing the code first through mode 2 may start the in-fund query. Name, net value and share
	 * are then filled from detail positions 1, 2 and 3.
	 */
	public void updateSelectedFund(int refreshMode) {
		View tv = this.findViewWithTag("tradefund_zhuanhuan_outcode");
		if (tv != null && tv instanceof TextView) {
			if (this.fundNameList != null && this.fundNameList.size() > 0) {
				String fundName = (String) this.fundNameList.get(this.selectedIndex);
				this.setFieldValue(tv, 2, fundName == null ? "" : fundName);
			} else {
				this.setFieldValue(tv, 2, "");
			}
			if (this.fundDetailList != null && this.fundDetailList.size() > 0 && this.selectedIndex >= 0
					&& this.selectedIndex < this.fundDetailList.size()) {
				this.setFieldValue(this.findViewWithTag("tradefund_zhuanhuan_outname"), 2,
						((String[]) this.fundDetailList.get(this.selectedIndex))[1]);
				this.setFieldValue(this.findViewWithTag("tradefund_zhuanhuan_outjingzhi"), 2,
						((String[]) this.fundDetailList.get(this.selectedIndex))[2]);
				this.setFieldValue(this.findViewWithTag("tradefund_zhuanhuan_outfene"), 2,
						((String[]) this.fundDetailList.get(this.selectedIndex))[3]);
			}
		}
	}

	@Override
	public void initViews() {
		this.removeAllViews();
		ViewHelper.bind(this, "", this.config.pageCode, this.appHelper);
		ViewHelper.bind(this, "commonyes", 3);
		this.refreshOutcodeField();
	}
}
