/*
 * Runs Controller account and collection events on the looper passed in, turning each message code
 * into calls on the owning Controller. The payload in msg.obj is cast according to the code:
 * JSONObject for user, login and VIP messages, and String for scan and charge messages.
 */
package com.alvilin.launcher.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvilin.launcher.R;

import org.json.JSONObject;

class AccountMessageHandler extends Handler {

	final Controller owner;

	AccountMessageHandler(final Controller controller, Looper lopper) {
		super(lopper);
		this.owner = controller;
	}

	@Override
	public void handleMessage(final Message msg) {

		switch (msg.what) {
		// The listener is told first, then login info and cached data are cleared, and only then
		// is the logged-out state applied.
		case Controller.MSG_LOGOUT:
			if (this.owner.accountListener != null) {
				this.owner.accountListener.onLogout();
			}
			this.owner.clearLoginInfo();
			this.owner.clearCachedData();
			this.owner.handleUserLoggedOut();
			break;
		case Controller.MSG_USER:
			// A null user payload is treated as a logout rather than as an update.
			if (msg.obj != null) {
				this.owner.updateUser(this.owner.convertToUserInstance((JSONObject) msg.obj),
						462);
			} else {
				this.owner.handleUserLoggedOut();
			}
			break;
		case Controller.MSG_SCAN:
			this.owner.showToastMessage(R.string.saoma);
			this.owner.showToastMessage((String) msg.obj);
			break;
		case Controller.MSG_USER_UPDATED:
			if (this.owner.accountListener != null) {
				this.owner.accountListener.onUserInfoUpdated();
			}
			break;
		case Controller.MSG_LOGIN:
			// The login state is applied before the success toast is shown.
			this.owner.onLoginSuccess((JSONObject) msg.obj);
			this.owner.showToastMessage("登录成功");
			break;
		case Controller.MSG_PAID:
			this.owner.showToastMessage("支付成功,正在开通会员");
			break;
		case Controller.MSG_VIP_OPENED:
			this.owner.showToastMessage("开通超级影视VIP成功");
			this.owner.onVipOpened((JSONObject) msg.obj);
			break;
		case Controller.MSG_CHARGED:
			this.owner.onVideoChargeComplete((String) msg.obj);
			break;
		case 9:
			this.owner.syncCollection();
			break;
		case 10:
			this.owner.collectionDownload();
			break;
		case Controller.MSG_PENDING:
			this.owner.handlePendingAction();
			break;
		default:
			break;
		}
	}
}
