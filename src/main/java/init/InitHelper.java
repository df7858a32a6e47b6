/*
 * Sends the SDK init request and reports its result to a BKInf callback, retrying on failure after
 * a one-second CountDownTimer. requestInit posts the request, and a failure that is not an
 * ApiException goes to scheduleRetry, whose timer raises retryCount and calls requestInit again. A
 * reply whose data carries the ban flag blocks login and shows a force-exit dialog instead of
 * calling back.
 */
package init;

import android.app.Activity;
import android.os.CountDownTimer;

import com.telvirio.baselib.network.ApiException;
import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.listener.BKInf;
import com.telvirio.plugin.manager.HttpManager;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.InitBean;
import com.telvirio.ui.dialog.BKForceExitDialog;
import config.SdkConfig;

public class InitHelper {  
  
    private Activity activity;  
    private CountDownTimer retryTimer;  
    /**
     * Never reset, so it counts across every requestInit call on this instance. With maxRetries 3,
     * failures at counts 0, 1 and 2 retry and the next failure goes to onFail, which gives four
     * attempts in all.
     */
    private int retryCount = 0;  
    private final int maxRetries = 3; // 最大重试次数  
    private int retryDelay = 1000; // 重试延迟时间（毫秒）  
    /**
     * False while a retry timer is pending, so a second failure cannot start another timer.
     * onFinish sets it back before calling requestInit, so that call can schedule the next retry.
     */
    private boolean canStart=true;
    private BKInf<InitBean> callback;

    public InitHelper(Activity activity,BKInf<InitBean> callback) {  
        this.activity=activity;
        this.callback=callback;
    }  
  
    private synchronized void scheduleRetry() {
        if (!canStart){
            return;
        }
        canStart=false;
        retryTimer = new CountDownTimer(retryDelay, retryDelay) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 每间隔一定时间触发
            }

            @Override
            public void onFinish() {
                canStart=true;
                retryCount++;
                requestInit();
            }
        };
        retryTimer.start();
    }  
  
    public void requestInit() {  
        HttpManager.getInstance().postByRsa(SDKType.SDK_INIT, activity, null, new JsonResponseCallback<BaseBean<InitBean>>() {  
            @Override  
            public void onFailure(Throwable throwable) {
                // 请求失败，未达最大重试次数且非接口错误时执行重试
                if (retryCount < maxRetries && !(throwable instanceof ApiException)) {  
                    scheduleRetry();  
                } else {  
                    // 达到最大重试次数或出现其他错误，处理错误 
                    callback.onFail(throwable.getMessage());
                }  
            }  
  
            @Override  
            public void onResponse(BaseBean<InitBean> baseBean, String rawData) {  
                // The ban check runs before the code check, and on a match it returns without
                // calling onSuccess or onFail. parseBoolean accepts only "true" in any letter
                // case, so null or any other text means no ban.
                if(baseBean.getData() != null && Boolean.parseBoolean(baseBean.getData().getBannlogging())){
                    SdkConfig.loginBlocked=true;
                    new BKForceExitDialog(activity).show();
                    return;
                }
                if (baseBean.getCode()==200){
                    callback.onSuccess(baseBean.getData(),baseBean.getMsg());
                }else {
                    callback.onFail(baseBean.getMsg());
                }
            }  
        });  
    }


}
