/*
 * Fetches exit information for the FailureCallback view. A 200 reply passes the ExitBean to
 * onSuccess, any other code goes to onFailure with the server message, and a transport failure
 * goes to onFailure with -10.
 */
package presenter;

import com.telvirio.TelviRio;
import com.telvirio.baseui.ui.base.BasePresenter;
import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.plugin.manager.HttpManager;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.ExitBean;
import app.callback.FailureCallback;

public class ExitPresenter extends BasePresenter<FailureCallback> {


    public void requestExitInfo() {
        HttpManager.getInstance().postByRsa(SDKType.SDK_EXIT, TelviRio.getInstance().getActivity(), null, new JsonResponseCallback<BaseBean<ExitBean>>() {
            @Override
            public void onFailure(Throwable throwable) {
                // A failure is dropped without notice when the view is gone or no throwable is
                // given.
                if (viewRef.get() == null || null == throwable) return;
                viewRef.get().onFailure(-10, throwable.getMessage());
            }

            @Override
            public void onResponse(BaseBean<ExitBean> baseBean, String rawData) {
                // The view is checked before use, so a reply that arrives after the view is gone
                // is dropped.
                if (viewRef.get() == null) return;
                if (baseBean.getCode() == 200) {
                    viewRef.get().onSuccess(baseBean.getData());
                } else {
                    viewRef.get().onFailure(baseBean.getCode(), baseBean.getMsg());
                }
            }
        });
    }
}
