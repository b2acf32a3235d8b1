/*
 * Fetches weather JSON from a URL on a background thread and shows a summary on the home screen.
 * doInBackground returns the raw body, or null on any failure. onPostExecute takes the icon code
 * and condition from the weather array, the place from name and sys.country, and the temperatures
 * from main. It stores these in the public fields and rebuilds them as a JSON object with
 * imageCode, weather, location, current_temp, min_temp and max_temp. That object is read back to
 * set the text views and icon of the HomeActivity held as callback.
 */
package dallafen.frisian.istar;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherTask extends AsyncTask {
    /**
     * When set, this must be a HomeActivity, because onPostExecute casts it outside any try. When
     * it is null, the parsed values stay only in these fields.
     */
    public WeatherCallback callback;
    public String currentTemp;
    public String iconCode;
    public String location;
    public String maxTemp;
    public String minTemp;
    public String weather;

    @Override
    public Object doInBackground(Object[] params) {
        // execute must receive String arguments, since the varargs array is cast to String[] and
        // only its first element is used as the URL.
        String[] urls = (String[]) params;
        InputStream inputStream = null;
        String response = null;
        HttpURLConnection httpURLConnection = null;
        Log.d("WeatherLog", "doinBackground weather task");
        String url = urls[0];
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            StringBuffer stringBuffer = new StringBuffer();
            inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // readLine drops line endings, so each line is stored with \r\n appended; a
                // one-line body of 100 characters becomes 102.
                stringBuffer.append(readLine + "\r\n");
            }
            inputStream.close();
            httpURLConnection.disconnect();
            response = stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Failures while closing are only logged
            try {
                // If the failure came before the stream opened, inputStream is null and this call
                // throws. After success, the stream and connection are closed a second time. Both
                // cases end in these catch blocks.
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                httpURLConnection.disconnect();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return response;
    }

    @Override
    public void onPostExecute(Object obj) {
        String result = (String) obj;
        // A null body, or one of five characters or fewer, skips the summary step and reaches the
        // view update unchanged.
        if (result != null && result.length() > 5) {
            try {
                this.iconCode = getWeatherField(result, "icon");
                String weatherField = getWeatherField(result, "main");
                this.weather = weatherField;
                // Without a main value in the weather array the method returns here, before the
                // callback, so the views keep their old contents.
                if (weatherField == null) {
                    return;
                }
                JSONObject weatherData = new JSONObject();
                JSONObject response = new JSONObject(result);
                this.location = getLocation(response);
                this.currentTemp = formatTemp("temp", response);
                this.minTemp = formatTemp("temp_min", response);
                this.maxTemp = formatTemp("temp_max", response);
                // Concatenating with an empty string turns a null from formatTemp into the text
                // null, so min_temp and max_temp get a string even when formatTemp fails.
                this.minTemp = "" + this.minTemp;
                this.maxTemp = "" + this.maxTemp;
                weatherData.put("imageCode", this.iconCode);
                weatherData.put("weather", this.weather);
                weatherData.put("location", this.location);
                weatherData.put("current_temp", this.currentTemp);
                weatherData.put("min_temp", this.minTemp);
                weatherData.put("max_temp", this.maxTemp);
                result = weatherData.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        WeatherCallback weatherCallback = this.callback;
        if (weatherCallback != null) {
            HomeActivity homeActivity = (HomeActivity) weatherCallback;
            if (result != null) {
                try {
                    JSONObject weatherData = new JSONObject(result);
                    if (!weatherData.isNull("weather")) {
                        homeActivity.cityText.setText((String) weatherData.get("location"));
                        homeActivity.maxTempText.setText((String) weatherData.get("max_temp"));
                        homeActivity.minTempText.setText((String) weatherData.get("min_temp"));
                        homeActivity.weatherConditionText.setText(homeActivity.getResources().getString(R.string.feels_like) + ((String) weatherData.get("weather")));
                        // The drawable name is a followed by the icon code, so code 10d looks up
                        // a10d. A result of 0 means no such drawable, and the icon stays
                        // unchanged.
                        int identifier = homeActivity.getResources().getIdentifier("a" + ((String) weatherData.get("imageCode")), "drawable", "dallafen.frisian.istar");
                        if (identifier != 0) {
                            homeActivity.weatherIcon.setImageDrawable(homeActivity.getBaseContext().getResources().getDrawable(identifier));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("WeatherLog", "exception in update weather " + e.getLocalizedMessage());
                }
            }
        }
    }

    public static String decrypt(final String s, final byte[] array) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE. The byte array is used directly as the AES key, so its
        // length must be a valid AES key size.
        instance.init(2, new SecretKeySpec(array, "AES"));
        // Base64 flags 10 combine URL_SAFE and NO_WRAP, so the input must use the URL-safe
        // alphabet; the decrypted bytes are read as UTF-8.
        return new String(instance.doFinal(Base64.decode(s, 10)), "UTF-8");
    }

    public String getLocation(JSONObject response) {
        try {
            JSONObject sys = (JSONObject) response.get("sys");
            String name = response.getString("name");
            String country = sys.getString("country");
            // City and country are joined with a comma and space, so Oslo and NO give Oslo, NO. A
            // missing name, sys or country yields null.
            return name + ", " + country;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String formatTemp(String field, JSONObject response) {
        try {
            // Kelvin to Celsius
            double round = (double) Math.round(((JSONObject) response.get("main")).getDouble(field) - 273.15d);
            // Because == compares references, only the literal temp passed by onPostExecute
            // matches. That value gets a space and the Celsius sign, as in 21 ℃; min and max get a
            // bare degree sign, as in 21°.
            if (field == "temp") {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("%.0f", Double.valueOf(round)));
                sb.append(" \u2103");
                return sb.toString();
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append(String.format("%.0f", Double.valueOf(round)));
            sb2.append('\u00b0');
            return sb2.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getWeatherField(String json, String fieldName) {
        JSONException e;
        String value = null;
        if (json != null) {
            try {
                JSONObject response = new JSONObject(json);
                if (!response.isNull("weather")) {
                    JSONArray weatherArray = (JSONArray) response.get("weather");
                    int i = 0;
                    // The last entry of the "weather" array wins
                    while (i < weatherArray.length()) {
                        JSONObject weatherEntry = (JSONObject) weatherArray.get(i);
                        try {
                            // A non-string value makes this cast throw ClassCastException, which
                            // the JSONException handlers here do not catch, so it reaches
                            // onPostExecute's catch.
                            value = (String) weatherEntry.get(fieldName);
                            i++;
                        } catch (JSONException e2) {
                            e = e2;
                            e.printStackTrace();
                            // An entry without the field ends the scan and returns the value from
                            // earlier entries, or null if it was the first entry.
                            return value;
                        }
                    }
                    return value;
                }
                return null;
            } catch (JSONException e3) {
                e = e3;
                e.printStackTrace();
                return value;
            }
        }
        return null;
    }

    @Override
    public void onPreExecute() {
        WeatherCallback weatherCallback = this.callback;
        if (weatherCallback != null) {
            Objects.requireNonNull(weatherCallback);
        }
    }

    /**
     * Declares no methods; onPostExecute reaches the screen by casting the callback to
     * HomeActivity, not through this interface.
     */
    public interface WeatherCallback {
    }
}
