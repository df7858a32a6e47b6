/*
 * Shows a loading dialog with a spinning image and an optional message. The overridden hooks name
 * the layout, find its views by name, clear the window background, and fill in the text and
 * animation. initData relies on the views that initView looks up.
 */
package ui.loading;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.DialogStyleBuilder;

import ui.image.ResourceLookup;

public class LoadingDialog extends BaseDialog {
	private ImageView loadingView;
	private TextView tipView;
	private String message = "";
	
	public LoadingDialog(Context context, String message) {
		super(context, new DialogStyleBuilder(context));
		this.message = message;
		// Neither the back key nor a touch outside closes the dialog, so the caller has to dismiss
		// it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	
	
	
	@Override
	protected String getLayoutName() {
		return "bk_dialog_loading";
	}

	@Override
	protected void initView() {
		loadingView = (ImageView) findViewByName("dialog_loading_img");
		tipView = (TextView) findViewByName("dialog_loading_tip");
		
	}

	@Override
	protected void initWindow() {
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	protected void initData() {
		
		// A null or empty message leaves the tip view at whatever visibility the layout gives it.
		if (!TextUtils.isEmpty(message)) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(message);
		}
		
		// The animation is resolved by the name bk_loading_anim; if no such resource exists the id
		// is 0 and loadAnimation throws.
		Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), ResourceLookup.getAnimId(getContext(), "bk_loading_anim"));
		loadingView.setAnimation(rotateAnim);
		
	}

	
}
