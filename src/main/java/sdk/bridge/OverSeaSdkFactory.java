/*
 * Gives the base factory a fixed, fully qualified implementation class name.
 */
package sdk.bridge;

import com.telvirio.SDKImplBaseFactory;

public class OverSeaSdkFactory extends SDKImplBaseFactory {

    @Override
    public String getImplClass() {
        return "com.telvirio.OverSeaSDKImpl";
    }
}
