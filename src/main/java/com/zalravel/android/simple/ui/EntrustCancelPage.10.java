package com.zalravel.android.simple.ui;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.GridPageView;

/**
 * A grid page whose data load maps the current FormState.code to a single request and sends it.
 */
public class EntrustCancelPage extends GridPageView {

	/**
	 * Set to true only by the 2603 load. This class never resets it.
	 */
	boolean pendingRefresh;
	/**
	 * Starts empty and is written only by the fund query cases in onDataLoaded.
	 */
	public String fundCode = "";

	/**
	 * Runs up to three gates unless in demo mode, then, if no load is in progress, builds the
	 * request for FormState.code. The request usually depends on isRefreshing and sometimes on the
	 * configured market, and is sent with the given flag.
	 */
	@Override
	public void onDataLoaded(boolean loaded) {
		RequestPacket packet = null;
		// The selection is cleared on every call, including calls that end early in a dispatch or
		// a redirect below.
		AppState.selectedRow = -1;
		// Demo mode skips the dispatcher and all three login and mode gates, and goes straight to
		// building the request.
		if (!AppState.config.demo) {
			// If the dispatcher handles the code, this method does nothing more. No gate runs and
			// no request is sent.
			if (ActionDispatcher.dispatchAction(FormState.code, loaded,
					ActionDispatcher.toViewGroupBase(hostView))) {
				return;
			}
			// The gates run in a fixed order: login, then the option product check, then the
			// futures login. Only the first that applies starts its action. Each one caches the
			// current code with setCachedOrientation before the action starts.
			if (!AppState.loggedIn
					&& AppState.isFunctionEnabled(FormState.code, 0)) {
				AppState.setCachedOrientation(FormState.code);
				ActionDispatcher.startAction(2050, null, null,
						ActionDispatcher.toViewGroupBase(hostView));
				return;
			}
			if (!AppState.isNightMode
					&& AppState.isOptionProduct(FormState.code)) {
				AppState.setCachedOrientation(FormState.code);
				ActionDispatcher.startAction(4020, null, null,
						ActionDispatcher.toViewGroupBase(hostView));
				return;
			}
			if (!AppState.futuresLoginDone
					&& AppState.isFuturesRange(FormState.code)) {
				AppState.setCachedOrientation(FormState.code);
				ActionDispatcher.startAction(4691, null, null,
						ActionDispatcher.toViewGroupBase(hostView));
				return;
			}
		}
		// Code 2100 never sends a request from here. A call made while loading is true returns at
		// once, so only one request is built until that flag is cleared.
		if (loading || FormState.code == 2100)
			return;
		// Set before a packet is chosen. The earlier redirect returns leave loading untouched, so
		// a later call can still load. If the code matches no case, loading stays true and nothing
		// is sent.
		loading = true;
		// A flag of 1 is consumed here and reset to 0, so it affects at most one load.
		if (FormState.flag == 1) {
			FormState.flag = 0;
		}
		switch (FormState.code) {
		case 10422:
			packet = new RequestPacket(20271, 0, this);
			break;
		case 2520:
		case 4158:
		case 4620:
			// Date-range cases call initDateParams() before the RequestPacket is built. Keep that
			// order when adding a case of this kind.
			initDateParams();
			packet = new RequestPacket(135, 1, this);
			break;
		case 2521:
		case 4157:
		case 4621:
			initDateParams();
			packet = new RequestPacket(136, 1, this);
			break;
		case 2522:
		case 4155:
		case 4362:
		case 4619:
			// In this group and the groups like it, isRefreshing picks 141 in place of the
			// first-load request. The same 141 is shared by several unrelated codes.
			if (!isRefreshing)
				packet = new RequestPacket(134, 1, this);
			else
				packet = new RequestPacket(141, 1, this);
			break;
		case 4106:
			packet = new RequestPacket(134, 1, this);
			break;
		case 2523:
			packet = new RequestPacket(639, 1, this);
			break;
		case 2525:
			// fundCode is refreshed from the stored parameter on every load of these codes and
			// keeps its old value for all other codes.
			fundCode = AppUtil.getParam("PARAM_JIJIN_CHAXUNDAIMA", false);
			packet = new RequestPacket(145, 1, this);
			break;
		case 2530:
		case 4161:
		case 2526:
			fundCode = AppUtil.getParam("PARAM_JIJIN_CHAXUNDAIMA", false);
			packet = new RequestPacket(154, 1, this);
			break;
		case 2109:
			packet = new RequestPacket(114, 1, this);
			break;
		case 2519:
		case 4156:
		case 4616:
		case 4358:
			if (!isRefreshing)
				packet = new RequestPacket(157, 1, this);
			else
				packet = new RequestPacket(141, 1, this);
			break;
		case 2533:
		case 4159:
		case 4617:
		case 4361:
			if (!isRefreshing)
				packet = new RequestPacket(137, 1, this);
			else
				packet = new RequestPacket(141, 1, this);
			break;
		case 4124:
		case 4126:
			if (!isRefreshing)
				packet = new RequestPacket(356, 1, this);
			else
				packet = new RequestPacket(141, 1, this);
			break;
		case 4125:
			if (!isRefreshing)
				packet = new RequestPacket(355, 1, this);
			else
				packet = new RequestPacket(141, 1, this);
			break;
		case 4363:
			packet = new RequestPacket(357, 1, this);
			break;
		case 2120:
			packet = new RequestPacket(631, 1, this);
			break;
		case 2121:
			initDateParams();
			packet = new RequestPacket(115, 1, this);
			break;
		case 2124:
			initDateParams();
			packet = new RequestPacket(121, 1, this);
			break;
		case 4162:
			packet = new RequestPacket(10, 1, this);
			break;
		case 4113:
			packet = new RequestPacket(530, 1, this);
			break;
		case 4039:
			initDateParams();
			packet = new RequestPacket(412, 1, this, 1);
			break;
		case 4030:
			initDateParams();
			packet = new RequestPacket(446, 1, this, 1);
			break;
		case 2155:
			initDateParams();
			packet = new RequestPacket(651, 1, this);
			break;
		case 4031:
			initDateParams();
			// Markets 3000 and 3001 use 7109; every other market uses 411. Case 4081 makes the
			// same kind of market choice between 413 and 465.
			if (AppState.config.market == 3001 || AppState.config.market==3000){
				packet = new RequestPacket(7109, 1, this, 1);
			}else{
				packet = new RequestPacket(411, 1, this, 1);
			}
			break;
		case 2125:
			initDateParams();
			packet = new RequestPacket(123, 1, this);
			break;
		case 2146:
		case 2107:
		case 1071:
			packet = new RequestPacket(117, 1, this);
			break;
		case 2106:
			packet = new RequestPacket(116, 1, this);
			break;
		case 2612:
			packet = new RequestPacket(620, 1, this);
			break;
		case 2613:
			packet = new RequestPacket(624, 1, this);
			break;
		case 2614:
			packet = new RequestPacket(625, 1, this);
			break;
		case 2123:
			initDateParams();
			packet = new RequestPacket(125, 1, this);
			break;
		case 2625:
		case 2624:
		case 4655:
		case 4654:
			if (!isRefreshing) {
				packet = new RequestPacket(637, 1, this);
			} else {
				packet = new RequestPacket(638, 1, this);
			}
			break;
		case 4352:
			packet = new RequestPacket(647, 1, this);
			break;
		case 4353:
			packet = new RequestPacket(648, 1, this);
			break;
		case 3504:
			packet = new RequestPacket(650, 1, this);
			break;
		case 3510:
			// For 3510, the market is checked only when refreshing. The first load always uses
			// 390.
			if (isRefreshing) {
				if (AppState.config.market == 2200
						|| AppState.config.market == 2201) {
					packet = new RequestPacket(386, 1, this);
				} else {
					packet = new RequestPacket(383, 1, this);
				}
			} else {
				packet = new RequestPacket(390, 1, this);
			}
			break;
		case 3512:
			if (isRefreshing) {
				packet = new RequestPacket(385, 1, this);
			} else if (AppState.config.market == 1600
					|| AppState.config.market == 1602) {
				packet = new RequestPacket(388, 1, this);
			} else {
				packet = new RequestPacket(392, 1, this);
			}
			break;
		case 3511:
			if (isRefreshing) {
				packet = new RequestPacket(385, 1, this);
			} else {
				packet = new RequestPacket(391, 1, this);
			}
			break;
		case 3503:
			if (!isRefreshing) {
				packet = new RequestPacket(387, 1, this);
			} else {
				if (AppState.config.market == 1600
						|| AppState.config.market == 1602) {
					packet = new RequestPacket(385, 1, this);
				} else {
					packet = new RequestPacket(383, 1, this);
				}
			}
			break;
		case 3509:
			if (!isRefreshing) {
				if (AppState.config.market == 1600
						|| AppState.config.market == 1602) {
					packet = new RequestPacket(387, 1, this);
				} else {
					packet = new RequestPacket(393, 1, this);
				}
			} else {
				packet = new RequestPacket(383, 1, this);
			}
			break;
		case 3516:
			packet = new RequestPacket(394, 1, this);
			break;
		case 3507:
		case 3502:
			// 3507 and 3502 share this case, but only 3502 uses 384 while refreshing. 3507 always
			// uses 388.
			if (FormState.code == 3502 && isRefreshing) {
				packet = new RequestPacket(384, 1, this);
			} else {
				packet = new RequestPacket(388, 1, this);
			}
			break;
		case 3505:
			initDateParams();
			packet = new RequestPacket(389, 1, this);
			break;
		case 3521:
			if (!isRefreshing) {
				packet = new RequestPacket(390, 1, this);
			} else {
				packet = new RequestPacket(375, 1, this);
			}
			break;
		case 3522:
			if (!isRefreshing) {
				packet = new RequestPacket(370, 1, this);
			} else {
				packet = new RequestPacket(384, 1, this);
			}
			break;
		case 3523:
			if (!isRefreshing) {
				packet = new RequestPacket(371, 1, this);
			} else {
				packet = new RequestPacket(385, 1, this);
			}
			break;
		case 3517:
			packet = new RequestPacket(372, 1, this);
			break;
		case 3518:
			packet = new RequestPacket(373, 1, this);
			break;
		case 3519:
			packet = new RequestPacket(374, 1, this);
			break;
		case 3508:
			packet = new RequestPacket(380, 1, this);
			break;
		case 2515:
		case 2524:
		case 4160:
			packet = new RequestPacket(137, 1, this);
			break;
		case 2528:
			packet = new RequestPacket(149, 1, this);
			break;
		case 2602:
			packet = new RequestPacket(145, 1, this);
			break;
		// There is no break after this case, so it falls into case 4267.
		case 20013:
			// builds a 5218 request that is dropped, then falls through to the 4267 request
			new RequestPacket(5218, 1, this);
		case 4267:
			packet = new RequestPacket(671, 1, this);
			break;
		case 4269:
			packet = new RequestPacket(673, 1, this);
			break;
		case 4270:
			if (!isRefreshing) {
				packet = new RequestPacket(668, 1, this);
			} else {
				packet = new RequestPacket(5019, 1, this);
			}
			break;
		case 4268:
			packet = new RequestPacket(672, 1, this);
			break;
		case 4262:
			packet = new RequestPacket(661, 1, this);
			break;
		case 4254:
			if (!isRefreshing) {
				packet = new RequestPacket(522, 1, this);
			} else {
				packet = new RequestPacket(521, 1, this);
			}
			break;
		case 4255:
			packet = new RequestPacket(668, 1, this);
			break;
		case 4618:
			packet = new RequestPacket(674, 1, this);
			break;
		case 4622:
			packet = new RequestPacket(6016, 1, this);
			break;
		case 4623:
		case 4624:
			packet = new RequestPacket(6015, 1, this);
			break;
		case 4625:
			packet = new RequestPacket(6017, 1, this);
			break;
		case 4674:
			packet = new RequestPacket(604, 1, this);
			break;
		case 4677:
			packet = new RequestPacket(605, 1, this);
			break;
		case 4678:
			packet = new RequestPacket(606, 1, this);
			break;
		case 4679:
			packet = new RequestPacket(608, 1, this);
			break;
		case 13450:
		case 13451:
			packet = new RequestPacket(677, 1, this);
			break;
		case 13452:
			if (!isRefreshing) {
				packet = new RequestPacket(678, 1, this);
			} else {
				packet = new RequestPacket(141, 1, this);
			}
			break;
		case 4375:
			if (isRefreshing) {
				packet = new RequestPacket(537, 1, this);
			} else {
				packet = new RequestPacket(536, 1, this);
			}
			break;
		case 4384:
			packet = new RequestPacket(530, 1, this);
			break;
		case 4117:
			initDateParams();
			packet = new RequestPacket(536, 1, this);
			break;
		case 4383:
			if (AppState.config.market == 2200
					|| AppState.config.market == 2201) {
				packet = new RequestPacket(530, 1, this);
			} else {
				packet = new RequestPacket(539, 1, this);
			}
			break;
		case 4264:
		case 4260:
			packet = new RequestPacket(670, 1, this);
			break;
		case 4127:
			packet = new RequestPacket(352, 1, this);
			break;
		case 4131:
			packet = new RequestPacket(353, 1, this);
			break;
		case 4132:
			packet = new RequestPacket(354, 1, this);
			break;
		case 4102:
			packet = new RequestPacket(571, 1, this);
			break;
		case 4694:
			if (!isRefreshing) {
				// The 4694 to 4704 group passes 2 as the fourth argument, the 40xx group passes 1,
				// and 12366 and 12336 pass 0. Keep the value that matches the group when adding a
				// case.
				packet = new RequestPacket(166, 1, this, 2);
			} else {
				packet = new RequestPacket(366, 1, this, 2);
			}
			break;
		case 4695:
			packet = new RequestPacket(165, 1, this, 2);
			break;
		case 4696:
			packet = new RequestPacket(166, 1, this, 2);
			break;
		case 4697:
			packet = new RequestPacket(164, 1, this, 2);
			break;
		case 4698:
			packet = new RequestPacket(170, 1, this, 2);
			break;
		case 4699:
			initDateParams();
			packet = new RequestPacket(368, 1, this, 2);
			break;
		case 4704:
			packet = new RequestPacket(163, 1, this, 2);
			break;
		case 2529:
			packet = new RequestPacket(189, 1, this);
			break;
		case 2535:
			packet = new RequestPacket(665, 1, this);
			break;
		case 2534:
			packet = new RequestPacket(664, 1, this);
			break;
		case 2670:
			packet = new RequestPacket(191, 1, this);
			break;
		case 2626:
			packet = new RequestPacket(634, 1, this);
			break;
		case 13665:
		case 2105:
			if (!isRefreshing) {
				packet = new RequestPacket(152, 1, this);
			} else {
				packet = new RequestPacket(120, 1, this);
			}
			break;
		case 2607:
			if (isRefreshing) {
				packet = new RequestPacket(552, 1, this);
			} else {
				packet = new RequestPacket(553, 1, this);
			}
			break;
		case 12335:
			packet = new RequestPacket(5016, 1, this);
			break;
		case 12366:
			packet = new RequestPacket(5013, 1, this, 0);
			break;
		case 12367:
			packet = new RequestPacket(5017, 1, this);
			break;
		case 12336:
			packet = new RequestPacket(5014, 1, this, 0);
			break;
		case 12384:
			initDateParams();
			packet = new RequestPacket(349, 1, this);
			break;
		case 12385:
			initDateParams();
			packet = new RequestPacket(5018, 1, this);
			break;
		case 20051:
		case 20052:
			if (!isRefreshing) {
				packet = new RequestPacket(5215, 1, this);
			} else {
				packet = new RequestPacket(5213, 1, this);
			}
			break;
		case 20053:
			packet = new RequestPacket(5214, 1, this);
			break;
		case 20050:
			packet = new RequestPacket(5216, 1, this);
			break;
		case 4638:
			packet = new RequestPacket(5001, 1, this);
			break;
		case 4090:
			packet = new RequestPacket(7001, 1, this, 1);
			break;
		case 4095:
			if (!isRefreshing) {
				packet = new RequestPacket(7105, 1, this, 1);
			}else{
				packet = new RequestPacket(7106, 1, this, 1);
			}
			break;
		case 4096:
			packet = new RequestPacket(7107, 1, this, 1);
			break;
		case 12365:
			packet = new RequestPacket(7006, 1, this);
			break;
		case 4092:
			packet = new RequestPacket(7101, 1, this, 1);
			break;
		case 4084:
			packet = new RequestPacket(7000, 1, this, 1);
			break;
		case 4085:
			if (!isRefreshing) {
				packet = new RequestPacket(7004, 1, this, 1);
			}else{
				packet = new RequestPacket(7017, 1, this, 1);
			}
			break;
		case 4087:
			packet = new RequestPacket(7008, 1, this, 1);
			break;
		case 4088:
			packet = new RequestPacket(7009, 1, this, 1);
			break;
		case 4093:
			initDateParams();
			packet = new RequestPacket(7102, 1, this, 1);
			break;
		case 4094:
			initDateParams();
			packet = new RequestPacket(7103, 1, this, 1);
			break;
		case 4029:
			initDateParams();
			packet = new RequestPacket(433, 1, this, 1);
			break;
		case 4057:
			initDateParams();
			packet = new RequestPacket(434, 1, this, 1);
			break;
		case 4059:
			packet = new RequestPacket(472, 1, this, 1);
			break;
		case 4078:
			packet = new RequestPacket(441, 1, this, 1);
			break;
		case 4079:
			initDateParams();
			packet = new RequestPacket(474, 1, this, 1);
			break;
		case 4080:
			initDateParams();
			packet = new RequestPacket(475, 1, this, 1);
			break;
		case 4081:
			initDateParams();
			if (AppState.config.market == 3000 || AppState.config.market == 3001) {
				packet = new RequestPacket(413, 1, this, 1);
			}else{
				packet = new RequestPacket(465, 1, this, 1);
			}
			break;
		case 4035:
			packet = new RequestPacket(442, 1, this, 1);
			break;
		case 4032:
			packet = new RequestPacket(437, 1, this, 1);
			break;
		case 4036:
			packet = new RequestPacket(462, 1, this, 1);
			break;
		case 4034:
			initDateParams();
			packet = new RequestPacket(445, 1, this, 1);
			break;
		case 4040:
			initDateParams();
			packet = new RequestPacket(463, 1, this, 1);
			break;
		case 4055:
			initDateParams();
			packet = new RequestPacket(419, 1, this, 1);
			break;
		case 4018:
			packet = new RequestPacket(426, 1, this, 1);
			break;
		case 4007:
		case 4010:
			if (!isRefreshing) {
				packet = new RequestPacket(404, 1, this, 1);
			} else {
				packet = new RequestPacket(401, 1, this, 1);
			}
			break;
		case 4008:
			packet = new RequestPacket(402, 1, this, 1);
			break;
		case 4009:
			packet = new RequestPacket(403, 1, this, 1);
			break;
		case 4011:
			packet = new RequestPacket(405, 1, this, 1);
			break;
		case 4012:
			packet = new RequestPacket(406, 1, this, 1);
			break;
		case 4013:
		case 4033:
			packet = new RequestPacket(407, 1, this, 1);
			break;
		case 4014:
			packet = new RequestPacket(408, 1, this, 1);
			break;
		case 4063:
			packet = new RequestPacket(456, 1, this, 1);
			break;
		case 4037:
			packet = new RequestPacket(448, 1, this, 1);
			break;
		case 4038:
			packet = new RequestPacket(414, 1, this, 1);
			break;
		case 4053:
			packet = new RequestPacket(417, 1, this, 1);
			break;
		case 4052:
			packet = new RequestPacket(416, 1, this, 1);
			break;
		case 4056:
			if (isRefreshing) {
				packet = new RequestPacket(431, 1, this, 1);
			} else {
				// Only the first load of 4056 sets up date parameters. The refresh request 431 is
				// built without them.
				initDateParams();
				packet = new RequestPacket(420, 1, this, 1);
			}
			break;
		case 4050:
			if (isRefreshing) {
				packet = new RequestPacket(431, 1, this, 1);
			} else {
				packet = new RequestPacket(413, 1, this, 1);
			}
			break;
		case 4028:
			if (isRefreshing) {
				packet = new RequestPacket(431, 1, this, 1);
			} else {
				packet = new RequestPacket(413, 1, this, 1);
			}
			break;
		case 4054:
			packet = new RequestPacket(418, 1, this, 1);
			break;
		case 4061:
			packet = new RequestPacket(454, 1, this, 1);
			break;
		case 4051:
			packet = new RequestPacket(415, 1, this, 1);
			break;
		case 4062:
			packet = new RequestPacket(455, 1, this, 1);
			break;
		case 4070:
			packet = new RequestPacket(469, 1, this);
			break;
		case 4071:
			packet = new RequestPacket(470, 1, this);
			break;
		case 2603:
			// 2603 is the only case that sets pendingRefresh. It is set before the request is
			// sent.
			pendingRefresh = true;
			packet = new RequestPacket(616, 1, this);
			break;
		case 2622:
		case 4656:
			packet = new RequestPacket(635, 1, this);
			break;
		case 2623:
			initDateParams();
			packet = new RequestPacket(636, 1, this);
			break;
		case 2654:
		case 2656:
			// For 2654 and 2656, the market picks the request pair (593/592 or 643/640), and
			// isRefreshing picks within that pair.
			if (AppState.config.market == 1600
					|| AppState.config.market == 1602) {
				if (!isRefreshing) {
					packet = new RequestPacket(593, 1, this);
				} else {
					packet = new RequestPacket(592, 1, this);
				}
			} else {
				if (!isRefreshing) {
					packet = new RequestPacket(643, 1, this);
				} else {
					packet = new RequestPacket(640, 1, this);
				}
			}
			break;
		case 2655:
			initDateParams();
			packet = new RequestPacket(652, 1, this);
			break;
		case 2139:
			if (isRefreshing)
				packet = new RequestPacket(343, 1, this);
			else
				packet = new RequestPacket(194, 1, this);
			break;
		case 3004:
			packet = new RequestPacket(199, 1, this);
			break;
		case 2142:
			if (isRefreshing)
				packet = new RequestPacket(195, 1, this);
			else
				packet = new RequestPacket(194, 1, this);
			break;
		case 2141:
			packet = new RequestPacket(197, 1, this);
			break;
		case 2137:
			packet = new RequestPacket(341, 1, this);
			break;
		case 3001:
		case 3002:
			if (!isRefreshing)
				packet = new RequestPacket(179, 1, this);
			else
				packet = new RequestPacket(198, 1, this);
			break;
		case 3013:
			packet = new RequestPacket(347, 1, this);
			break;
		case 2132:
			packet = new RequestPacket(127, 1, this);
			break;
		case 2108:
			if (!isRefreshing)
				packet = new RequestPacket(113, 1, this);
			else
				packet = new RequestPacket(120, 1, this);
			break;
		case 2126:
			packet = new RequestPacket(122, 1, this);
			break;
		case 2154:
			initDateParams();
			packet = new RequestPacket(511, 1, this);
			break;
		case 541:
			packet = new RequestPacket(541, 1, this);
			break;
		case 2153:
			initDateParams();
			packet = new RequestPacket(630, 1, this);
			break;
		}
		// packet stays null only when no case matched. In that case nothing is sent.
		if (packet != null) {
			// The caller's loaded flag is copied onto the packet before send(), so the request
			// carries it.
			packet.loaded = loaded;
			packet.send();
		}
	}
}
