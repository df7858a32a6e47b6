/*
 * Callback interface that receives a DeviceInfo through update.
 */
package bridge;

import app.config.DeviceInfo;

public interface DeviceListener {
    void update(DeviceInfo deviceInfo);
}
