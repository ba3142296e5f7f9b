/*
 * Builds error messages that point at the app's own code. initial records the package name and
 * collects every class name in the app's dex file that contains it. getErrorMessage then appends
 * the class and line of each stack frame that comes from one of those classes. Before initial, or
 * with an empty package name, the list stays null and the message is just the exception's
 * toString.
 */
package dev.ralvilin.common.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

public class ExceptionUtils {
    private static String[] appClasses = null;
    private static String packageName;
    public static void initial(Context context, String packageName){
        try {
            ExceptionUtils.packageName = packageName;
            ExceptionUtils.loadAllAppClasses(context, packageName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void loadAllAppClasses(Context context, String appPackage) {
        ArrayList<String> classes = new ArrayList<>();
        DexFile df = null;
        try {
            if(TextUtils.isEmpty(appPackage))
                return;
            String packageCodePath = context.getPackageCodePath();
            df = new DexFile(packageCodePath);
            for (Enumeration<String> iter = df.entries(); iter.hasMoreElements();) {
                String className = iter.nextElement();
                // A substring test: with package dev.ralvilin the class
                // dev.ralvilin.common.util.DateUtils is kept, as is any name containing that text
                // elsewhere.
                if (className.contains(appPackage)) {
                    classes.add(className);
                }
            }
            df.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException, the classes gathered so far, possibly none, still become the list.
        appClasses = classes.toArray(new String[classes.size()]);
    }
    private static boolean containClass(String[] classList, String className) throws Exception {
        boolean found = false;
        if(classList == null || classList.length <=0 || TextUtils.isEmpty(className))
            return found;
        for (String clazz: classList) {
            if(className.equals(clazz)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static String getErrorMessage(@NonNull Exception e) {
        String msg = e.toString();
        try {
            if(e.getStackTrace() != null && e.getStackTrace().length > 0 && appClasses != null) {
                for (int i = 0; i < e.getStackTrace().length; i++) {

                    if (containClass(appClasses, e.getStackTrace()[i].getClassName())) {
                        // Each matching frame adds a line such as (
                        // dev.ralvilin.common.util.DateUtils:42), so a class seen in several
                        // frames appears once per frame.
                        msg += "\r\n ( " + e.getStackTrace()[i].getClassName() + ":" + e.getStackTrace()[i].getLineNumber() + ")";

                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return msg;
    }
}
