/*
 * Adapts the U8 user plugin interface to the GuangKa SDK singleton. The constructor registers its
 * listeners and initializes it with the U8SDK parameters. Each user call is then forwarded to that
 * singleton, and only login passes the stored activity.
 */
package com.dorvaza.sdk.guangka;

import android.support.v4.app.FragmentActivity;

import com.ssu8.sdk.U8SDK;
import com.ssu8.sdk.U8UserAdapter;
import com.ssu8.sdk.UserExtraData;
import com.ssu8.sdk.utils.Arrays;

public class GuangKaUser extends U8UserAdapter{


	private  FragmentActivity context;
	/**
	 * isSupportMethod returns true only for these four names, matched through Arrays.contain, and
	 * false for anything else.
	 */
	private  String[] supportedMethods = new String[]{"login", "switchLogin", "logout", "exit"};

	public GuangKaUser(FragmentActivity context){
		GuangKaSDK.getInstance().initListener();
		System.out.println("===GuangKaUser===");
		this.context = context;
		GuangKaSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}

	@Override
	public void setupWithParams(String params) {
		GuangKaSDK.getInstance().setupWithParams(params);
	}

	@Override
	public void login() {
		System.out.println("GuangKaUser===login");
		GuangKaSDK.getInstance().login(context);
	}

	@Override
	public void switchLogin() {
		GuangKaSDK.getInstance().switchLogin();
	}

	@Override
	public void logout() {
		GuangKaSDK.getInstance().logout();
	}

	@Override
	public void exit() {
		GuangKaSDK.getInstance().exitSDK();
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		GuangKaSDK.getInstance().submitExtraData(data);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(this.supportedMethods, methodName);
	}

	@Override
	public String getGameSubKey() {
		return GuangKaSDK.getInstance().getGameSubKey();
	}
}
