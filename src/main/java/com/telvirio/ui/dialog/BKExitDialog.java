/*
 * Shows the exit confirmation with an optional advertising image. On setup it asks ExitPresenter
 * for exit info. When the result arrives, the image becomes visible and its click URL is stored.
 * The picture loads from a cached file if one exists, or else from the network while a download
 * starts. Continue and exit forward to the ExitListener and dismiss, and tapping the image opens
 * the stored URL with an ACTION_VIEW intent.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telvirio.baselib.network.download.DownloadManager;
import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.DialogWindowConfig;
import com.telvirio.baseui.ui.view.BKButtonView;
import com.telvirio.plugin.manager.AdManager;
import com.telvirio.protocol.bean.ExitBean;

import java.io.File;

import app.callback.FailureCallback;
import presenter.ExitPresenter;
import ui.image.ImageLoader;
import ui.image.ScreenUtils;

public class BKExitDialog extends BaseDialog<FailureCallback, ExitPresenter> implements View.OnClickListener, FailureCallback {
    private ImageView adImage;
    private Button exitButton;
    private BKButtonView continueButton;
    private String adUrl = "";
    private int dialogWidth = 440;
    private int dialogHeight = 220;
    private ExitListener listener;
    private Context context;

    /**
     * context must be an Activity because onSuccess casts it for DownloadManager, and listener
     * must be non-null because onClick calls it without a check.
     */
    public BKExitDialog(Context context, ExitListener listener) {
        super(context, new DialogWindowConfig(context, ScreenUtils.isTablet(context) ? 0.8f : 0.4f, !ScreenUtils.isTablet(context) ? 0.85f : 0.4f));
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String getLayoutName() {
        return "bk_dialog_exit";
    }

    @Override
    protected void configure() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
        adImage = (ImageView) findViewByName("dia_exit_img");
        exitButton = (Button) findViewByName("dia_exit_exit");
        continueButton = (BKButtonView) findViewByName("dia_exit_contiue");

        adImage.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        mPresenter.requestExitInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == getIdByName("dia_exit_contiue")) {
            listener.onCannel();
            dismiss();
        } else if (v.getId() == getIdByName("dia_exit_exit")) {
            listener.onExit();
            dismiss();

        } else if (v.getId() == getIdByName("dia_exit_img")) {
            // adUrl starts empty, so taps before exit info arrives, or with an empty ad URL, do
            // nothing; otherwise AdManager.exitPic runs before the URL opens, and the dialog stays
            // open.
            if (!TextUtils.isEmpty(adUrl)) {
                AdManager.getInstance().exitPic(context);
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)));
            }
        }
    }

    @Override
    public <T> void onSuccess(T t) {
        adImage.setVisibility(View.VISIBLE);
        // The presenter must deliver an ExitBean here, or the cast throws.
        final ExitBean exitBean = (ExitBean) t;
        adUrl = exitBean.getAdvertising_url();
        Log.e("dddddd", "pic Url==" + exitBean.getAdvertising_img());
        DownloadManager.getInstance().hasDownloadedFile((Activity) context, exitBean.getAdvertising_img(), new DownloadManager.HasFileListener() {
            @Override
            public void unExist() {
                ImageLoader.load(adImage, exitBean.getAdvertising_img());
                DownloadManager.getInstance().download((Activity) context, exitBean.getAdvertising_img(), null);
            }

            @Override
            public void exist(String path) {
                ImageLoader.loadFile(adImage, new File(path));
            }
        });
    }


    @Override
    public void onFailure(int status, String message) {

    }

    public interface ExitListener {
        public void onCannel();
        public void onExit();
    }

}
