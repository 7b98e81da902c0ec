/*
 * Connects the game layer with the SnailAnySDKUser singleton in both directions. Outgoing requests
 * (login, pay, role and server reporting, account switching, exit) are static methods that fix
 * their arguments as final values and post a Runnable through the activity's runOnUiThread, where
 * the SDK is called with the stored activity prepended. Incoming results arrive on a single
 * listener that init registers, and each callback reposts to the GL thread before forwarding its
 * event name and arguments to AndroidJavaBridge. Both directions read the shared static
 * _mainActivity at the moment they run, so init has to be called before any request and before the
 * SDK can deliver a callback; otherwise the dereference throws NullPointerException.
 */
package com.pelverel.libapplicationkit;

import com.tortetro.joinutil.SnailAnySDKListener;
import com.tortetro.joinutil.SnailAnySDKUser;

public class SnailAnySDKKit {
	/**
	 * The activity through which every request and callback is routed. Only init assigns it here,
	 * but the field is public. The Runnables read it when they run instead of capturing it, so a
	 * reassignment between posting and running changes which activity the SDK receives.
	 */
	public static ApplicationActivity _mainActivity;

	/**
	 * Construction always throws, so the class can only be used through its static members and the
	 * listener and activity stay single shared instances.
	 */
	public SnailAnySDKKit() {
		throw new AssertionError();
	}

	// SDK回调均转到GL线程再通知游戏层
	private static SnailAnySDKListener snailAnySDKListener = new SnailAnySDKListener() {
		// Every callback below has the same shape: the arguments are final, the work is posted
		// with runOnGLThread, and the bridge is invoked with a string that repeats the callback's
		// own Java name letter for letter, case included ("onBindAccountFail" but
		// "OnFacebookShareResult"). The string, not the Java name, is what the bridge receives, so
		// renaming either one means changing the other by hand.
		@Override
		public void onBindAccountFail(final String msg) {
			// The result is reposted rather than forwarded directly, so the bridge call happens on
			// the GL thread whichever thread the SDK used to deliver it. If _mainActivity is still
			// null at this point, the NullPointerException is thrown on the SDK's calling thread.
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// msg is forwarded unchanged, null included, as the only argument after the
					// event name.
					AndroidJavaBridge.getInstance().invoke("onBindAccountFail",
							msg);
				}
			});
		}

		@Override
		public void OnFacebookShareResult(final int res) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// res is passed through as-is; its values are not interpreted or range-checked
					// on this side.
					AndroidJavaBridge.getInstance().invoke(
							"OnFacebookShareResult", res);
				}
			});
		}

		@Override
		public void OnFacebookInviteResult(final int res) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke(
							"OnFacebookInviteResult", res);
				}
			});
		}

		@Override
		public void OnPlatformPayTypeSwitch(final String platformId) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke(
							"OnPlatformPayTypeSwitch", platformId);
				}
			});
		}

		@Override
		public void OnGetKakaoInvitablefriendsResult(final String s) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke(
							"OnGetKakaoInvitablefriendsResult", s);
				}
			});
		}

		@Override
		public void OnKakaoInviteResult(final int value, final String uids,
				final String sendUUID) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The three values keep their received order (value, uids, sendUUID), and the
					// game side depends on that position because it gets no names.
					AndroidJavaBridge.getInstance().invoke(
							"OnKakaoInviteResult", value, uids, sendUUID);
				}
			});
		}

		@Override
		public void OnKakaoLogoutResult(final int result) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke(
							"OnKakaoLogoutResult", result);
				}
			});
		}

		@Override
		public void OnGetInstalledFriendsResult(final String list) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke(
							"OnGetInstalledFriendsResult", list);
				}
			});
		}

		@Override
		public void OnDownloadIconResult(final String MD5, final String path) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The hash string comes first and the file path second, the same order the SDK
					// supplied them.
					AndroidJavaBridge.getInstance().invoke(
							"OnDownloadIconResult", MD5, path);
				}
			});
		}

		@Override
		public void OnLanguageSelectValue(final int nLangType) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke(
							"OnLanguageSelectValue", nLangType);
				}
			});
		}

		@Override
		public void onTwitterShareResult(final int result) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke(
							"onTwitterShareResult", result);
				}
			});
		}

		@Override
		public void onBindAccountSuccess(final String userData) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke(
							"onBindAccountSuccess", userData);
				}
			});
		}

		@Override
		public void onBindEmailFail(final String userData) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke("onBindEmailFail",
							userData);
				}
			});
		}

		@Override
		public void onBindEmailSuccess(final String userData) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke("onBindEmailSuccess",
							userData);
				}
			});
		}

		@Override
		public void onBindMobileFail(final String userData) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke("onBindMobileFail",
							userData);
				}
			});
		}

		@Override
		public void onBindMobileSuccess(final String userData) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke(
							"onBindMobileSuccess", userData);
				}
			});
		}

		@Override
		public void onLoginCancel(final String userData) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke("onLoginCancel",
							userData);
				}
			});
		}

		@Override
		public void onLoginFail(final String userData) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke("onLoginFail",
							userData);
				}
			});
		}

		@Override
		public void onLoginSuccess(final String authenticatedID, 
									final String token,
									final String sessionToken,
									final int type) {
			// This is the only callback with four parameters, mixing three strings and an int.
			_mainActivity.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					// The credentials go out in the order authenticatedID, token, sessionToken,
					// type. The tokens are handed straight to the bridge and are never stored in
					// this class.
					AndroidJavaBridge.getInstance().invoke("onLoginSuccess", authenticatedID, token, sessionToken, type);
				}
			});
		}

		@Override
		public void onLogoutFail(final String userData) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke("onLogoutFail",
							userData);
				}
			});
		}

		@Override
		public void onLogoutSuccess(final String userData) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke("onLogoutSuccess",
							userData);
				}
			});
		}

		@Override
		public void onPayCancel(final String info) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke("onPayCancel", info);
				}
			});
		}

		@Override
		public void onPayFail(final String info) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke("onPayFail", info);
				}
			});
		}

		@Override
		public void onPaySuccess(final String message,final String productId) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// Two values are forwarded, message first and productId second, unlike
					// onPayFail and onPayCancel, which carry a single info string.
					AndroidJavaBridge.getInstance().invoke("onPaySuccess", message,productId);
				}
			});
		}

		@Override
		public void onPaymentCreateOrderNo(final String order,final String extraInfo) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// order and extraInfo are forwarded as two separate arguments in that order,
					// not joined into one string.
					AndroidJavaBridge.getInstance().invoke("onPaymentCreateOrderNo", order,extraInfo);
				}
			});
		}

		@Override
		public void onSwitchAccountFail(final String msg) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke("onSwitchAccountFail",
							msg);
				}
			});
		}

		@Override
		public void onSwitchAccountSuccess(final String userData) {
			_mainActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AndroidJavaBridge.getInstance().invoke("onSwitchAccountSuccess",
							userData);
				}
			});
		}
	};

	/**
	 * SDK初始化
	 * @param activity
	 */
	public static void init(ApplicationActivity activity) {
		// The activity is stored before the listener is registered, so a callback the SDK fires
		// during or just after callInitFunction already finds _mainActivity set. Calling init
		// again replaces the activity and passes the same static listener once more.
		_mainActivity = activity;
		SnailAnySDKUser.getInstance().callInitFunction(activity, snailAnySDKListener);
	}

	/**
	 * 通知渠道已切换账号
	 */
	public static void callChannelhasSwitchAccountFunction() {
		// Like every outgoing request below, the SDK call is posted through runOnUiThread instead
		// of being made directly, so callers on the GL thread or any other thread reach the SDK on
		// the UI thread. No value is returned, and any outcome can only come back through the
		// listener.
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				SnailAnySDKUser.getInstance().callChannelhasSwitchAccountFunction(_mainActivity);
			}
		});

	}

	/**
	 * 获取充值渠道订单号
	 * @param serverID 服务器ID
	 * @param accountID 账号ID
	 * @param extra  扩展参数
	 */
	public static void callCreateOrderNoFunction(final String serverID,final String accountID, final String extra) {
		// These parameters are declared final, so the Runnable can capture them directly. Other
		// methods copy their parameters into final locals first, and both forms pass the same
		// values.
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				SnailAnySDKUser.getInstance().callCreateOrderNoFunction(_mainActivity,serverID, accountID, extra);
			}
		});

	}

	/**
	 * 创建角色接口
	 *
	 * @param roleName
	 *            角色名称
	 * @param roleID
	 *            角色ID
	 * @param serverID
	 *            服务器ID
	 * @param serverName
	 *            服务器名称
	 * @param extra
	 *            扩展参数
	 */
	public static void callCreateRoleFunction(String roleName, String roleID,
			String serverID, String serverName, String extra) {
		// An anonymous Runnable can capture only final locals, so each parameter is copied into
		// one. The argument values are fixed at call time, while _mainActivity is read only when
		// the Runnable runs.
		final String fRoleName = roleName;
		final String fRoleID = roleID;
		final String fserverID = serverID;
		final String fserverName = serverName;
		final String fextra = extra;

		// The SDK receives the activity followed by the five strings in parameter order. All of
		// them are strings, so swapping two of them would still compile but would send the wrong
		// data.
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callCreateRoleFunction(_mainActivity, fRoleName, fRoleID, fserverID, fserverName,fextra);
			}
		});

	}

	/**
	 * 调用渠道个人中心
	 */
	public static void callEnterUserCenterFunction() {
		// Opens the SDK's user center with the stored activity; there are no arguments to capture.
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callEnterUserCenterFunction(_mainActivity);
			}
		});
	}

	/**
	 * 退出游戏接口
	 */
	public static void callExitGameFunction() {
		// Passes the exit request to the SDK on the UI thread. Nothing in this class clears
		// _mainActivity afterwards.
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callExitGameFunction(_mainActivity);
			}
		});
	}

	/**
	 * 上报好友数量
	 *
	 * @param friends
	 * @param serverID
	 * @param serverName
	 */
	public static void callFriendNumFunction(int friends, String serverID,
			String serverName) {
		// The friend count stays an int and is forwarded as-is, zero or negative values included,
		// with no check here.
		final int fFriends = friends;
		final String fServerID = serverID;
		final String fServerName = serverName;

		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callFriendNumFunction(_mainActivity, fFriends, fServerID, fServerName);
			}
		});

	}

	/**
	 * 启动失败
	 */
	public static void callLaunchFailFunction() {
		// Reports a failed launch using only the activity; the SDK gets no failure detail.
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callLaunchFailFunction(_mainActivity);
			}
		});

	}

	/**
	 * 启动成功
	 */
	public static void callLaunchSuccessFunction() {
		// Delegates with an empty string, so both launch-success overloads share the same posting
		// path.
		callLaunchSuccessFunction("");
	}

	/**
	 * 启动成功
	 *
	 * @param accountIdThird
	 */
	public static void callLaunchSuccessFunction(String accountIdThird) {
		// accountIdThird is forwarded unchanged, whatever it is, including null.
		final String fAccountIdThird = accountIdThird;

		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callLaunchSuccessFunction(_mainActivity, fAccountIdThird);
			}
		});

	}

	/**
	 * Posts the login request and returns nothing. The listener declares onLoginSuccess,
	 * onLoginFail and onLoginCancel for reporting login outcomes to the game.
	 */
	public static void callLoginFunction() {
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callLoginFunction(_mainActivity);
			}
		});
	}

	/**
	 * 登出
	 */
	public static void callLogoutFunction() {

		// Posts the logout request. The listener has onLogoutSuccess and onLogoutFail for the
		// corresponding results.
		_mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callLogoutFunction(_mainActivity);
			}
		});
	}

	/**
	 * 应用内支付
	 *
	 * @param serial
	 *            --订单号
	 * @param productID
	 *            --游戏内道具ID
	 * @param amount
	 * @param price
	 *            --道具价格
	 * @param productName
	 * @param desc
	 *            --道具描述
	 * @param userID
	 * @param fontURL
	 * @param backURL
	 * @param token
	 * @param channelOrder
	 * @param signature
	 * @param extra
	 *            透传参数
	 */
	public static void callPayFunction(
			String serial,
			String productID,
			int amount,
			float price,
			String productName,
			String desc,
			String userID,
			String fontURL,
			String backURL,
			String token,
			String channelOrder,
			String signature,
			String extra
	) {
		// All thirteen parameters are copied into finals. amount stays an int and price stays a
		// float, so nothing is converted or rounded on the way to the SDK. For example, a price of
		// 0.99f reaches the SDK as that same float.
		final String fSerial = serial;
		final String fProductID = productID;
		final int fAmount = amount;
		final float fPrice = price;
		final String fProductName = productName;
		final String fDesc = desc;
		final String fUserID = userID;
		final String fFontURL = fontURL;
		final String fBackURL = backURL;
		final String fToken = token;
		final String fChannelOrder = channelOrder;
		final String fSignature  = signature;
		final String fExtra  = extra;

		// The whole payment request is posted as a single Runnable, so the SDK receives all values
		// together in one call on the UI thread.
		_mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The arguments follow the parameter list exactly, with the activity prepended.
				// Eleven of them are strings, so swapping two adjacent ones, such as fFontURL and
				// fBackURL, would still compile but would send the wrong data.
				SnailAnySDKUser.getInstance().callPayFunction(
						_mainActivity
						,fSerial
						,fProductID
						,fAmount
						,fPrice
						,fProductName
						,fDesc
						,fUserID
						,fFontURL
						,fBackURL
						,fToken
						,fChannelOrder
						,fSignature
						,fExtra);
			}
		});
	}

	/**
	 * 上报角色消费
	 *
	 * @param cost
	 * @param serverID
	 * @param serverName
	 */
	public static void callRoleCostFunction(int cost, String serverID,
			String serverName) {
		// cost is an int and is forwarded without any scaling or bounds check.
		final int fCost = cost;
		final String fServerID = serverID;
		final String fServerName = serverName;

		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callRoleCostFunction(_mainActivity, fCost, fServerID, fServerName);
			}
		});

	}

	/**
	 * 角色升级接口
	 *
	 * @param roleLevel
	 *            角色等级
	 * @param roleName
	 *            角色名称
	 * @param roleID
	 *            角色ID
	 * @param serverID
	 *            服务器ID
	 * @param serverName
	 *            服务器名称
	 * @param extra
	 *            扩展参数
	 */
	public static void callRoleLevelUpFunction(int roleLevel, String roleName,
			String roleID, String serverID, String serverName, String extra) {
		// roleLevel is the only int here. The SDK receives the activity and then the six values in
		// declaration order.
		final int fRoleLevel = roleLevel;
		final String fRoleName = roleName;
		final String fRoleID = roleID;
		final String fserverID = serverID;
		final String fserverName = serverName;
		final String fextra = extra;

		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callRoleLevelUpFunction(_mainActivity, fRoleLevel, fRoleName, fRoleID, fserverID, fserverName,fextra);
			}
		});

	}

	/**
	 * 上报角色排名
	 *
	 * @param rank
	 * @param serverID
	 * @param serverName
	 */
	public static void callRoleRankFunction(int rank, String serverID,
			String serverName) {
		// The rank and the two server strings are copied into finals, and the rank is passed
		// through unchecked.
		final int fRank = rank;
		final String fServerID = serverID;
		final String fserverName = serverName;

		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callRoleRankFunction(_mainActivity, fRank, fServerID, fserverName);
			}
		});
	}

	/**
	 * 上报提交任务
	 *
	 * @param taskID
	 * @param taskName
	 * @param serverID
	 * @param serverName
	 */
	public static void callRoleSubmitTaskFunction(int taskID, String taskName,
			String serverID, String serverName) {
		// taskID is an int and taskName a string. Both are forwarded along with the server pair,
		// in parameter order.
		final int fTaskID = taskID;
		final String fTaskName = taskName;
		final String fServerID = serverID;
		final String fServerName = serverName;

		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callRoleSubmitTaskFunction(_mainActivity, fTaskID, fTaskName, fServerID, fServerName);
			}
		});
	}

	/**
	 * 上报登录的用户角色信息
	 *
	 * @param roleLevel
	 *            用户等级
	 * @param roleName
	 *            角色名称
	 * @param roleID
	 *            角色ID
	 * @param vipLevel
	 *            VIP等级
	 * @param serverID
	 *            服务器ID
	 * @param serverName
	 *            服务器名称
	 * @param accountID
	 *            账号ID
	 * @param extra
	 *            扩展参数
	 */
	public static void callSubmitLoginInfoFunction(int roleLevel,
			String roleName, String roleID, int vipLevel, String serverID,
			String serverName, String accountID, String extra) {
		// roleLevel and vipLevel are both ints but sit apart in the list. Passing them in swapped
		// positions would compile silently and report the wrong levels, so their order must follow
		// the SDK method exactly.
		final int fRoleLevel = roleLevel;
		final String fRoleName = roleName;
		final String fRoleID = roleID;
		final int fVipLevel = vipLevel;
		final String fServerID = serverID;
		final String fServerName = serverName;
		final String fAccountID = accountID;
		final String fExtra = extra;

		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callSubmitLoginInfoFunction(_mainActivity, fRoleLevel, fRoleName, fRoleID, fVipLevel, fServerID, fServerName, fAccountID,fExtra);
			}
		});

	}

	/**
	 * 切换帐号
	 */
	public static void callSwitchAccountFunction() {
		// Posts the switch request with the activity only. The listener's onSwitchAccountSuccess
		// and onSwitchAccountFail callbacks carry the results back to the game.
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callSwitchAccountFunction(_mainActivity);
			}
		});
	}

}
