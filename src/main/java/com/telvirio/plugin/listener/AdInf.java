/*
 * Callback that receives AdmobManagerInf.State values for an ad started through showReward.
 */
package com.telvirio.plugin.listener;

import com.telvirio.plugin.manager.AdmobManagerInf;

public interface AdInf {
        void adState(AdmobManagerInf.State s);
}
