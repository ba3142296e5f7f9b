/*
 * Converts between JSON and Java objects with Gson: it writes pretty-printed UTF-8 files and reads
 * files, strings, org.json objects and Gson trees back into typed lists or single objects. Each
 * method builds its own Gson instance. The file and string readers and writers keep only @Expose
 * fields and use the database date format with DateDeserializer. The JsonElement readers keep the
 * date handling but drop the @Expose filter, and the remaining helpers use a default Gson. The two
 * AndParse methods unwrap a JSON object with org.json and pass the array under its first key to
 * readJSONString.
 */
package dev.ralvilin.common.util;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.Primitives;

import dev.ralvilin.common.other.DateDeserializer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * Pattern given to setDateFormat by every configured builder: four-digit year, 24-hour clock,
     * no time zone.
     */
    private static final String DATE_TIME_FORMAT_FOR_DB = "yyyy-MM-dd HH:mm:ss";
    private static final String EXTENSION_JSON = ".json";
    private static final String ENCODING_UTF_8 = "UTF-8";

    public static void generateJSONFile(Object object, String filename, String path){
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only fields annotated with @Expose are written; any other field is left out of the file.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        gsonBuilder.setDateFormat(DATE_TIME_FORMAT_FOR_DB);
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = gsonBuilder.setPrettyPrinting().create();
        String jsonTxt = gson.toJson(object);
        try {
            // The suffix check ignores case, so "data.JSON" is kept as is while "data" becomes
            // "data.json".
            if(!filename.toLowerCase().endsWith(JsonUtils.EXTENSION_JSON)){
                filename = filename+JsonUtils.EXTENSION_JSON;
            }
            // The directory must already exist, otherwise FileOutputStream throws
            // FileNotFoundException, which is caught below. An existing file is truncated, and
            // try-with-resources closes and flushes the writer even if write fails.
            try (BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path + File.separator +filename), ENCODING_UTF_8))) {
                wr.write(jsonTxt);
            }
        } catch (IOException e) {
            // The exception is only printed and the method returns normally, so callers cannot
            // tell whether the file was written.
            e.printStackTrace();
        }

    }

    public static <T> void generateJSONFile(Class clazz, List<T> dataList, String filename, String path){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        gsonBuilder.setDateFormat(DATE_TIME_FORMAT_FOR_DB);
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = gsonBuilder.setPrettyPrinting().create();
        // Serializes the list as ArrayList<clazz>, so elements are written with the adapter for
        // clazz.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clazz);
        String jsonTxt = gson.toJson(dataList, type);
        try {
            // This suffix check is case-sensitive, unlike the single-object overload, so
            // "data.JSON" becomes "data.JSON.json".
            if(!filename.endsWith(JsonUtils.EXTENSION_JSON)){
                filename = filename+JsonUtils.EXTENSION_JSON;
            }
            try (BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path + File.separator +filename), ENCODING_UTF_8))) {
                wr.write(jsonTxt);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a JSON array file from the given directory into a list of the given class.
     */
    public static <T> ArrayList<T> readJSONFile(Activity activity, Class clazz, String filename, String path) throws Exception {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        gsonBuilder.setDateFormat(DATE_TIME_FORMAT_FOR_DB);
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = gsonBuilder.create();

        // A missing file throws FileNotFoundException here, before the try, so there is no reader
        // to close and the exception reaches the caller.
        BufferedReader br = new BufferedReader(new FileReader(path + File.separator + filename));
        try {
            // Without the runtime ArrayList<clazz> type, Gson would build each element as a
            // generic map instead of an instance of clazz.
            Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clazz);
            ArrayList<T> list = gson.fromJson(br, type);
            return list;
        } finally {
            // Closes the file whether parsing succeeded or threw; parse errors still propagate to
            // the caller.
            br.close();
        }
    }

    /**
     * Reads a JSON array file at the given path into a list of the given class.
     */
    public static <T> ArrayList<T> readJSONFile(Activity activity, Class clazz, String path) throws Exception {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        gsonBuilder.setDateFormat(DATE_TIME_FORMAT_FOR_DB);
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = gsonBuilder.create();

        // Here path is the full file path, not a directory to join with a name.
        BufferedReader br = new BufferedReader(new FileReader(path));
        try {
            Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clazz);
            ArrayList<T> list = gson.fromJson(br, type);
            return list;
        } finally {
            br.close();
        }
    }

    public static <T> ArrayList<T> readJSONString(Context context, Class clazz, String jsonString) throws Exception {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        gsonBuilder.setDateFormat(DATE_TIME_FORMAT_FOR_DB);
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = gsonBuilder.create();

        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clazz);
        ArrayList<T> list = gson.fromJson(jsonString, type);
        return list;
    }

    public static <T> T fromJsonToObject(String json, Class<T> TClass) throws Exception {
        // A plain Gson, so every field is read, not only @Expose ones, and dates use Gson's
        // default handling.
        Gson gson = new Gson();
        Object object = gson.fromJson(json, TClass);
        // Primitives.wrap maps a primitive class to its wrapper, so for int.class the Integer Gson
        // returns is cast with Integer.class; any other class is used unchanged.
        return Primitives.wrap(TClass).cast(object);
    }

    public static String toJson(Object object){
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    public static <T> ArrayList<T> fromJsonToObjectList(Activity activity, String json, Class clazz) throws Exception {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Default builder: no @Expose filter and no custom date format, unlike readJSONString.
        Gson gson = gsonBuilder.create();
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clazz);
        ArrayList<T> list = gson.fromJson(json, type);
        return list;
    }

    public static boolean isEmptyObject(JSONObject jsonObject){
        // Android's org.json returns null from names() when there are no keys, so {} gives true.
        return jsonObject.names() == null;
    }

    public static <T> ArrayList<T> readJSONFileToStringAndParse(Context context, Class clazz, String path) throws Exception {

        File fl = new File(path);
        String jsonString = FilesUtils.readFileToString(fl);
        JSONObject obj = new JSONObject(jsonString);
        // Stays null when the object has no keys, so {} yields null rather than an empty list.
        ArrayList<T> list = null;
        Iterator<String> keys = obj.keys();
        // only the array under the first key is parsed
        if( keys.hasNext() ){
            String key = keys.next();
            // getJSONArray throws JSONException if that value is not an array; the array is turned
            // back into text and parsed again by Gson.
            String dataString = obj.getJSONArray(key).toString();
            list = JsonUtils.readJSONString(context, clazz, dataString);
        }
        return list;
    }

    public static <T> ArrayList<T> readJSONDataStringAndParse(Context context, Class clazz, String data) throws Exception {

        JSONObject obj = new JSONObject(data);
        // Null is returned for an object with no keys, as in the file variant.
        ArrayList<T> list = null;
        Iterator<String> keys = obj.keys();
        // only the array under the first key is parsed
        if( keys.hasNext() ){
            String key = keys.next();
            String dataString = obj.getJSONArray(key).toString();
            list = JsonUtils.readJSONString(context, clazz, dataString);
        }
        return list;
    }

    public static <T> JsonArray convertListToJSONArray(List<T> list) {
        Gson gson = new GsonBuilder().create();
        // A null list becomes JsonNull, and getAsJsonArray then throws IllegalStateException.
        JsonArray jsonArray = gson.toJsonTree(list).getAsJsonArray();
        return jsonArray;
    }

    public static <T> T readJsonElementToPojo(Class<T> clzz, JsonElement jsonElement) throws Exception{

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Same date handling as the file readers but without the @Expose filter, so every field is
        // read.
        gsonBuilder.setDateFormat(DATE_TIME_FORMAT_FOR_DB);
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = gsonBuilder.create();

        Object object = gson.fromJson(jsonElement, clzz);
        // Wrapping lets a primitive class such as int.class cast the boxed result.
        return Primitives.wrap(clzz).cast(object);
    }

    public static <T> ArrayList<T> readJsonElementToPojoList(Class<T> clzz, JsonElement jsonElement) throws Exception{

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat(DATE_TIME_FORMAT_FOR_DB);
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = gsonBuilder.create();

        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clzz);
        // The ArrayList<clzz> type makes each element an instance of clzz.
        ArrayList<T> list = gson.fromJson(jsonElement, type);

        return list;
    }
}
