/*
 * Adapts the AllIn account SDK (AllInSDKClient) to the SdkAccountBase contract. It forwards login,
 * logout, account switching, binding, the user center and role-data reporting, and passes results
 * to the Unity side through PassportToUnity. init must run first, because it stores the activity
 * and creates the single WydAllInUserListener that login and logout give to the SDK. A static
 * m_isLogining flag blocks overlapping logins; the listener's callbacks, logout or a 20-second
 * timer task clear it. On login success the account model is stored, and continueLogin reports
 * success either at once or, on the ysdk channel, after a 10-second delay task.
 */
package com.sdk.adapter;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.User;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.privelix.sdk.app.GameActivity;
import com.privelix.sdk.base.ISdkPush;
import com.privelix.sdk.base.SdkAccountBase;
import com.privelix.sdk.passport.PassportToUnity;
import com.privelix.sdk.util.LogSdk;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountWydSdk extends SdkAccountBase {
	/**
	 * Holds the account from the latest onSuccess; continueLogin reads it, so it must be set
	 * before that method runs.
	 */
	AccountModel m_accountModel = null;
	/**
	 * CheckAntiAddictTimerTask checks and clears this flag; when it is true, a delayed ysdk login
	 * is dropped instead of completed.
	 */
	static boolean m_isForceLogout = false;
	/**
	 * Static, so it is shared by all instances and readable from the static timer task; it is true
	 * from login until a callback, logout or the timeout clears it.
	 */
	static boolean m_isLogining = false;
	/**
	 * Set to false when a login starts and to true when the SDK answers with success or error.
	 */
	static boolean m_hasLogining = false;
	private Activity _activity;
	private WydAllInUserListener loginListener=null;
    /**
     * Set from the user info fetched after login, and set to true by a successful real-name check;
     * hasRealNameRegister returns it.
     */
    boolean  isRealNameRegister=false;
    String access_token="";
    String expires_in="";
	@Override
	public void showUserCenter(String extendData) {
		AllInSDKClient.showAccountCenter(_activity);
		
	}

	@Override
	public void bindAccount() {
		AllInSDKClient.bind();
		
	}
	@Override
	public void init(Activity activity, JSONObject sdkConfig) {
		super.init(activity, sdkConfig);
		_activity=activity;
		// One listener, bound to the activity given here, is reused across every login and logout
		// call.
		loginListener=new WydAllInUserListener(_activity);
	}
	@Override
	public void login(String extendData) {
		super.login(extendData);


		// Repeated calls while a login is pending are logged and ignored, so only one SDK login
		// request is in flight until the flag clears.
		if (!m_isLogining) {
			m_isLogining = true;
			// 超时调用
			Timer timer = new Timer();
			LoginTimerTask task = new LoginTimerTask(timer);
			// Releases the guard after 20000 ms (1000 * 20) even if the SDK never calls back; each
			// login attempt creates a new Timer, and the task cancels that Timer when it fires.
			timer.schedule(task, 1000 * 20);

			m_hasLogining= false;

			AllInSDKClient.login(loginListener);
		} else {
			Log.d("WydAccount", "m_isLogining = true,正在登陆");
		}
	}
	@Override
	public void logout(String extendData) {
		super.logout(extendData);
		LogSdk.i("HeroSdk logout");
		// Clearing the guard lets the next login start even if one was still pending.
		m_isLogining=false;
		// 调用注销逻辑

		AllInSDKClient.logoff(loginListener);
	}

	@Override
	public void switchAccount(String extendData) {
		super.switchAccount(extendData);
		AllInSDKClient.switchLogin();
	}
	@Override
	public boolean isGuest() {
		return false;
	}

	@Override
	public void submitData(String extendData) {
		super.submitData(extendData);
		try {
			JSONObject roleData = new JSONObject(extendData);

			ReportModel model = new ReportModel();

			// 上报玩家行为事件，可上报事件：创建角色、进入游戏、升级、离开游戏
			String eventType = roleData.getString("eventType");
			// Only these four strings map to a report type; any other value leaves the type unset,
			// but the model is still reported.
			switch (eventType){
				case "createNewRole":
					model.setReportType(ReportModel.ROLE.STATE.CREATE);
					break;
				case "enterGame":
					model.setReportType(ReportModel.ROLE.STATE.LOGIN);
					break;
				case "roleLevelUp":
					model.setReportType(ReportModel.ROLE.STATE.LEVEL);
					break;
				case "onExit":
					model.setReportType(ReportModel.ROLE.STATE.EXIT);
					break;
			}
			//roleId
			model.setRoleId(roleData.getString("roleId"));
			//角色名
			model.setRoleName(roleData.getString("roleName"));
			//服务器ID
			model.setServerId(roleData.getString("serverId"));
			//服务器名
			model.setServerName(roleData.getString("serverName"));
			//角色等级
			model.setRoleLevel(roleData.getString("roleLevel"));
			//角色性别
			model.setRoleSex(ReportModel.ROLE.SEX.UNKNOWN);
			//角色战力
			model.setRolePower(0L);
			//帮派ID
			model.setGangId(0L);
			//帮派名
			model.setGangName("");
			//角色创建时间
			model.setRoleCreateTime(roleData.optLong("roleCreateTime",0));
			//社交关系
			model.setFriends(new ReportModel.Friend[]{ new ReportModel.Friend(ReportModel.ROLE.RELATION.SPOUSE, 100L, 0L)});
			
			//货币信息
			model.setCoins(new ReportModel.Coin[]{ new ReportModel.Coin(1,  roleData.getInt("balanceLevelOne"), "钻石")});

			// Each getString or getInt above throws JSONException when its key is missing, which
			// skips this report; only roleCreateTime falls back to 0.
			AllInSDKClient.reportExtraData(model);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Static, so it can be scheduled without an account instance; it only touches the static login
	 * flag.
	 */
	public static class LoginTimerTask extends TimerTask {
		Timer m_timer = null;

		LoginTimerTask(Timer timer) {
			this.m_timer = timer;
		}

		@Override
		public void run() {
			setLoginStaus(false);
			// Cancelling both the task and its Timer ends the Timer's background thread after a
			// single run.
			this.cancel();
			m_timer.cancel();
		}
	}

	public static boolean isLoginning() {
		return m_isLogining;
	}

	public static void setLoginStaus(boolean loginStatus) {
		m_isLogining = loginStatus;
	}
	/**
	 * Inner class, so its callbacks can write the enclosing instance's m_accountModel and
	 * isRealNameRegister and call continueLogin.
	 */
	class WydAllInUserListener implements AllInUserListener {

		private Activity _currentActivity=null;
		WydAllInUserListener(Activity mainActivity) {
			_currentActivity=mainActivity;
		}

		@Override
		public void onError(int code, String message) {
            Log.d("WydAccount",  "onError: "+message);
			Log.d("WydAccount",  "code: "+code);

			// Both the success and error paths release the login guard before reporting.
			m_isLogining= false;
			m_hasLogining= true;

			JSONObject result = new JSONObject();
			try {
				result.put("reason", "登录失败:" + message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Code -10002 also shows a timeout toast; every error still reports failure with a
			// JSON object whose reason field is the failure prefix followed by the SDK message.
			if(code==-10002)
			{
				Toast.makeText(_currentActivity,"请求超时，请稍后重试",Toast.LENGTH_SHORT).show();
			}
			PassportToUnity.getInstance().getLogin().onLoginFail(result.toString());

		}

		@Override
		public void onSuccess(AccountModel accountModel) {
			m_isLogining = false;
			m_hasLogining = true;

			m_accountModel = accountModel;
			Log.d("WydAccount", "onSuccess ");
            // Casts the activity stored by init to GameActivity, so init must have received one;
            // push registration is skipped when getPush returns null.
            ISdkPush push=((GameActivity)_activity).getPush();
            if(push!=null)
            push.registerPush();
            // On the ysdk channel, success is reported only after 10000 ms, which gives
            // m_isForceLogout a window to cancel it; other channels report at once.
            if(AllInSDKClient.getChannel().equalsIgnoreCase("ysdk")){
				Timer timer = new Timer();
				CheckAntiAddictTimerTask ctask = new CheckAntiAddictTimerTask(timer);
				timer.schedule(ctask,1000 * 10);
			}else{
				continueLogin();
			}
            // 获取用户信息
			AllInSDKClient.getUserInfo(new AllInUserInfoListener() {
				@Override
				public void onResult(User user) {
					if(user != null){
						Log.d("WydAccount", "adult:"+user.adult);
						Log.d("WydAccount", "isGuest:"+user.anonymous);
						isRealNameRegister = user.isCertificated();//true代表已实名制 false代表未实名制

					}
				}
			});

		}

		@Override
		public void onSwitchAccount(AccountModel accountModel) {
			Log.d("WydAccount", "onSwitchAccount ");
			// Both channelUid and username come from getSdkUserId, and the channel passed on is an
			// empty string.
			String channelUid = accountModel.getSdkUserId();
			String sdkChannel = "";
			String token = accountModel.getSdkToken();
			String username = accountModel.getSdkUserId();
			PassportToUnity.getInstance().getLogin().onSwitchAccountSuccess(
					channelUid, sdkChannel, token, username);
		}

		@Override
		public void onLogout() {
			Log.d("WydAccount",  "onLogout ");
			PassportToUnity.getInstance().getLogin().onLogoutSuccess("");
		}

		@Override
		public void onQueryResult(String message) {
			Log.d("WydAccount",  "onQueryResult ");
		}

		@Override
		public void onCertificationCompletion(int code, String message) {
		}

		@Override
		public void onBindResult(int code, BindResult bindResult) {
		}

		@Override
		public void onUnBindResult(int code, BindResult bindResult) {
		}

		public void onSdkForceLogout()
		{
			Log.d("WydAccount","onSdkForceLogout: ");
			PassportToUnity.getInstance().getLogin().onLogoutSuccess("");

		}
	}
    /**
     * Non-static inner class, because run calls the instance method continueLogin.
     */
    public class CheckAntiAddictTimerTask extends TimerTask {
        Timer m_timer = null;

        CheckAntiAddictTimerTask(Timer timer) {
            this.m_timer = timer;
        }

        @Override
        public void run() {
        	// A force-logout seen during the delay drops this login and resets the flag for the
        	// next one.
        	if(m_isForceLogout){
        		m_isForceLogout = false;
        		Log.d("CheckAntiAddictTimerTask","ysdk ForceLogout  cancel login");
        	}else{
        	   continueLogin();
			}
			this.cancel();
            m_timer.cancel();
        }
    }
	public void continueLogin(){

		AccountModel accountModel = m_accountModel;
		// The same SDK user id fills uid and userId, and also the user id on weaponInitParams when
		// it exists; the success JSON carries username, account, an empty password and the token.
		String uid =	accountModel.getSdkUserId();

		String userId =accountModel.getSdkUserId();

		String token =accountModel.getSdkToken();

		// Skipped when DelegateWydSdk has no weaponInitParams, which leaves the user id unset
		// there.
		if(DelegateWydSdk.weaponInitParams!=null)
		{
			DelegateWydSdk.weaponInitParams.setUserId(uid);
		}

		try {
			JSONObject result = new JSONObject();
			result.put("username", userId);
			result.put("account", uid);
			result.put("password", "");
			result.put("token", token);
			PassportToUnity.getInstance().getLogin().onLoginSuccess(result.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回是否已实名认证
	 */
	public boolean hasRealNameRegister(){
       return isRealNameRegister;
	}
	/**
	 * 实名验证接口
	 */
	public void realNameRegister(){
		// The SDK calls back later: onQueryResult only logs, success sets the flag and reports
		// true, and failure passes the code and message on to Unity.
		AllInSDKClient.realNameRegister(new AllInRealNameListener() {
			@Override
			public void onQueryResult(java.lang.String msg){
				Log.d("realNameRegister","onQueryResult:"+msg);
			}

			//实名制认证成功
			@Override
			public void onSuccess(){
				Log.d("realNameRegister","onSuccess:");
				JSONObject result = new JSONObject();
				try {
					// The flag is set before the put, so it holds even if building the JSON fails.
					isRealNameRegister=true;
					result.put("isRealNameRegister", isRealNameRegister);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PassportToUnity.getInstance().getLogin().onRealNameRegisterSuccess(result.toString());
			}

			//实名制验证失败
			@Override
			public void onError(int code, java.lang.String msg){
				Log.d("realNameRegister","onError:"+msg);
				JSONObject result = new JSONObject();
				try {
					result.put("code", code);
					result.put("message", msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PassportToUnity.getInstance().getLogin().onRealNameRegisterError(result.toString());
			}
		});
	}
}
