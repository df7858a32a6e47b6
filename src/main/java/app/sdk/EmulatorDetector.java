/*
 * Guesses whether the app runs in an emulator by reading two Android system properties through
 * reflection. A lazily created shared instance exposes isEmulator, which calls getSystemProperty
 * for the CPU ABI and the qemu kernel flag and logs both values.
 */
package app.sdk;

import android.util.Log;

import log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EmulatorDetector {

    public static String TAG = "Simulator";
    public static String  systemValue = "";
    private static  EmulatorDetector instance ;
    public static EmulatorDetector getInstance(){
        if(instance == null){
            instance = new EmulatorDetector();
        }

        return instance ;
    };

    /**
     * Returns true when the ABI contains "x86" or the qemu property is exactly "1"; the error
     * strings from getSystemProperty match neither, so a failed lookup counts as not emulated.
     */
    public  boolean isEmulator(){
        String systemAbi = getSystemProperty("ro.product.cpu.abi");
        String systemCore = getSystemProperty("ro.kernel.qemu");
        Log.e(TAG, "abi:" + systemAbi + " ,qemu:"+systemCore);

        return (systemAbi.contains("x86") || "1".equals(systemCore)) ;
    }

    /**
     * 检测系统属性
     */
    public String getSystemProperty(String propName) {
        // Returned when invoking get fails; a missing class instead returns "Class error" early.
        String value = "Method error";
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class);
            value = (String) method.invoke(null, propName);
        } catch (ClassNotFoundException ee) {
            ee.printStackTrace();
            Logger.getInstance().log(2,"",null,"android.os.SystemProperties--ClassNotFoundException");
            return "Class error";
        } catch (IllegalAccessException | InvocationTargetException exx) {
            Logger.getInstance().log(2,"",null,propName+"--NoSuchMethodException");
            exx.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.getInstance().log(2,"",null,propName+"--NoSuchMethodException");
        }
        return value;
    }

}
