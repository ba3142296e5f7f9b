/*
 * Lazily created singleton that holds the app's HTTP setup and computes server URLs. The
 * constructor reads app.properties once, so Contextor must already have a context before the first
 * getInstance call. prepareRetroFit hands out Retrofit builders with a Gson converter and a fresh
 * OkHttp client whose interceptor adds the stored token to each request. getServer fills the
 * {DOMAIN} placeholder of the API_SERVER template, and the path getters append a configured or
 * default prefix to it.
 */
package dev.ralvilin.api.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.ralvilin.common.Contextor;
import dev.ralvilin.common.util.PropertiesUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    private static HttpManager instance;
    /**
     * These default path suffixes are used when the matching URL_*_PREFIX property is empty. Each
     * ends with '/', which Retrofit requires of a base URL such as the one getApiServerUrl builds.
     */
    private static final String DEFAULT_IMAGE_PREFIX_URL = "src/images/";
    private static final String DEFAULT_FILE_PREFIX_URL = "src/file/";
    private static final String DEFAULT_DATA_PREFIX_URL = "serv/";

    private Gson gson;
    private OkHttpClient httpClient;
    private Retrofit.Builder retroFitBuilder;

    private Properties properties;
    private String urlTemplate;

    private HttpManager() {
        // Dates are written and parsed as year-month-day only, so any time of day in a Date field
        // is not sent.
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd")
                .create();

        httpClient = getHttpClient();

        properties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(), "app.properties");
        urlTemplate = PropertiesUtils.getProperty(properties, "API_SERVER");
        retroFitBuilder = prepareRetroFit();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * Reading the body with string() consumes it, so it can be read only once. Example:
     * {"error":"x"} gives x, and a non-JSON body comes back unchanged. An exception while reading,
     * including a null errorBody, returns its message, which may be null.
     */
    public static String getResponseError(ResponseBody errorBody) {
        String ret = null;

        try {
            String jsonString = errorBody.string();
            ret = jsonString;

            // Falls back to the raw body when it has no "error" field
            try {
                JSONObject obj = new JSONObject(jsonString);
                ret = obj.get("error").toString();
            } catch (Exception e) {

            }
        } catch (Exception ex) {
            ret = ex.getMessage();
        }

        return ret;
    }

    private OkHttpClient getHttpClient() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.writeTimeout(10, TimeUnit.MINUTES);
        httpClientBuilder.readTimeout(10, TimeUnit.MINUTES);
        httpClientBuilder.connectTimeout(10, TimeUnit.MINUTES);

        // This is added before the token interceptor, so it logs each request as it was before the
        // Authorization and Cache-Control headers were set. Response bodies are logged in full.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClientBuilder.addInterceptor(logging);

        // Adds the stored token as Basic authorization and disables caching
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                Request request;
                // The token is read from preferences on every request, so a login or logout takes
                // effect without rebuilding the client.
                String accessToken = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.AUTHEN_TOKEN");
                if (!TextUtils.isEmpty(accessToken)) {
                    request = original.newBuilder()
                            .header("Authorization", "Basic " + accessToken)
                            .header("Cache-Control", "no-cache")
                            .method(original.method(), original.body())
                            .build();
                } else {
                    request = original.newBuilder()
                            .header("Cache-Control", "no-cache")
                            .method(original.method(), original.body())
                            .build();
                }

                return chain.proceed(request);
            }
        });

        return httpClientBuilder.build();
    }

    public Retrofit.Builder prepareRetroFit() {
        // Every call builds a new OkHttpClient through getHttpClient. The builder is returned
        // without a base URL, which callers must add before build().
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(getHttpClient());
    }

    public String getServer() {
        String url = null;
        String domain;
        // IS_DEV set to true picks API_DEV_DOMAIN from the properties; otherwise the domain comes
        // from the stored API_SERVER preference. Example: a template A{DOMAIN}B with domain d
        // gives AdB, and an empty domain gives null.
        if (PropertiesUtils.getProperty(properties, "IS_DEV").equalsIgnoreCase("true")) {
            domain = PropertiesUtils.getProperty(properties, "API_DEV_DOMAIN");
        } else {
            domain = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.API_SERVER");
        }

        if (!TextUtils.isEmpty(domain)) {
            url = urlTemplate.replace("{DOMAIN}", domain);
        }

        return url;
    }

    public String getApiServerUrl() {
        String url = getServer();

        if (!TextUtils.isEmpty(url)) {
            String urlDataPrefix = PropertiesUtils.getProperty(properties, "URL_DATA_PREFIX");
            url = url + (TextUtils.isEmpty(urlDataPrefix) ? DEFAULT_DATA_PREFIX_URL : urlDataPrefix);
        } else {
            url = null;
        }

        return url;
    }

    public String getApiNodeUrl() {
        // A relative value such as node/ becomes server plus node/. A value starting with http,
        // which covers https, is kept, and a trailing slash is added in both cases. With no
        // server, the relative value only gets its slash.
        String url = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.URL_API");

        if (!TextUtils.isEmpty(url)) {
            // Relative node paths are resolved against the API server
            if (!url.startsWith("http")) {
                String server = getServer();
                if (!TextUtils.isEmpty(server)) {
                    url = server + url;
                }
            }

            if (!url.endsWith("/")) {
                url = url + "/";
            }
        }

        return url;
    }

    public String getImageSrcPath() {
        String url = getServer();

        if (!TextUtils.isEmpty(url)) {
            String urlImagePrefix = PropertiesUtils.getProperty(properties, "URL_IMAGE_PREFIX"  );
            url = url + (TextUtils.isEmpty(urlImagePrefix) ? DEFAULT_IMAGE_PREFIX_URL : urlImagePrefix);
        } else {
            url = null;
        }

        return url;
    }

    /**
     * This follows the same pattern as getApiServerUrl: the server plus URL_FILE_PREFIX or
     * src/file/, or null when no server is known.
     */
    public String getFileSrcPath() {
        String url = getServer();

        if (!TextUtils.isEmpty(url)) {
            String urlFilePrefix = PropertiesUtils.getProperty(properties, "URL_FILE_PREFIX"  );
            url = url + (TextUtils.isEmpty(urlFilePrefix) ? DEFAULT_FILE_PREFIX_URL : urlFilePrefix);
        } else {
            url = null;
        }

        return url;
    }
}
