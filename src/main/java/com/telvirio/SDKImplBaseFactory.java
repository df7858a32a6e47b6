package com.telvirio;

import sdk.bridge.OverSeaSdkFactory;

public abstract class SDKImplBaseFactory {
    public abstract String getImplClass();

    private static volatile SDKImplBaseFactory sdkImplFactory;

    /**
     * Always builds OverSeaSdkFactory, which must extend this class. Any failure becomes an
     * IllegalArgumentException, which TelviRio.getInstance catches.
     */
    public static SDKImplBaseFactory getInstance() {
        if (sdkImplFactory == null) {
            try {
                sdkImplFactory = OverSeaSdkFactory.class.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalArgumentException("SDKImplBaseFactory 创建异常");
            }
        }
        return sdkImplFactory;
    }
}
