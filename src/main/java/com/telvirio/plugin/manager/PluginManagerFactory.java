/*
 * Maps each ManagerType to a fully qualified class name in this package and builds an instance by
 * reflection with its no-argument constructor. It returns null if the class cannot be found,
 * accessed or instantiated. The factory itself is a holder-based singleton, and callers must cast
 * the Object they receive.
 */
package com.telvirio.plugin.manager;

public class PluginManagerFactory {

    //内部枚举类
    public enum ManagerType{
       GOOGLE,NAVER,ONESTORE,
       FACEBOOK,APPS_FLYER,FIREBASE,ADMOB;
    }

    //反射加载的管理器类所在包名
    private static final String exportPackages="com.telvirio.plugin.manager.";

    //内部维护对象,传入枚举类型确定管理器
    public Object getManager(ManagerType type){
        String clazz = null;
        //这里匹配所有的枚举类型，顺序无需刻意按照枚举顺序
        switch(type){
            case GOOGLE:
                clazz = exportPackages +"NaverGameManagerImpl";
                break;
            case NAVER:
                clazz = exportPackages +"NaverManagerImpl";
                break;
            case ONESTORE:
                clazz = exportPackages +"OneStoreManagerImpl";
                break;
            case FACEBOOK:
                clazz = exportPackages +"NaverGameManagerImpl";
                break;
            case APPS_FLYER:
                clazz = exportPackages +"NaverGameManagerImpl";
                break;
            case FIREBASE:
                clazz = exportPackages +"NaverGameManagerImpl";
                break;
            case ADMOB:
                clazz = exportPackages +"AdmobManagerImpl";
                // ADMOB returns here directly. That gives the same result as falling through to
                // the final getClassByName.
                return getClassByName(clazz);
            default:
                return null;
        }
        return getClassByName(clazz);
    }

    //反射抛异常处理
    public  Object getClassByName(String name){
        try {
            // The name must be fully qualified. Each of the three caught reflection failures
            // prints a stack trace and yields null, so callers must check for null.
            return Class.forName(name).newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    //单例模式维护对象
    private static class Builder{
        /**
         * The JVM initializes the holder class on the first getInstance call, which creates
         * INSTANCE lazily and thread-safely.
         */
        public static final PluginManagerFactory INSTANCE=new PluginManagerFactory();
    }

    public static PluginManagerFactory getInstance(){
        return Builder.INSTANCE;
    }
}
