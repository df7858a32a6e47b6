package com.dorvaza.sdk.guangka;

import android.support.v4.app.FragmentActivity;

import com.ssu8.sdk.PayParams;
import com.ssu8.sdk.U8PayAdapter;

/**
 * U8 pay plug-in that forwards each payment to the GuangKaSDK singleton.
 */
public class GuangKaPay extends U8PayAdapter {

	private FragmentActivity context;

	public GuangKaPay(FragmentActivity context) {
		this.context = context;
	}

	@Override
	public void pay(PayParams params) {
		GuangKaSDK.getInstance().pay(context, params);
	}
}
