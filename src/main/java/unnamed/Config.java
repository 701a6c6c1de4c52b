package unnamed;

import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import main.PoppingManiaMIDlet;

/**
 * Online score table at the address PoppingManiaMIDlet.onlineUrl. A request is a GET with the
 * parameter user (the device's id) and, when a score is sent, name and score. The answer's first
 * line is "YES" or "NO"; after "YES" each further line is a score, one space and a name, best
 * first.
 */
public class Config {
   public static String serverResponse = "";
   public static String userId;
   public ScoreEntry[] records = new ScoreEntry[LeaderboardScreen.maxEntries];
   public int itemCount;
   private StringBuffer params = new StringBuffer();

   public Config(GameScreen2 game) {
      if(userId == null) {
         userId = Settings.Secure.getString(DisplayBridge.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
      }
   }

   public void beginRequest() throws UnsupportedEncodingException {
      this.params = new StringBuffer();
      if(userId != null && userId.length() > 0) {
         this.addValue("user", userId);
      }
   }

   public void addParam(String name, String score) throws UnsupportedEncodingException {
      this.addValue("name", name);
      this.addValue("score", score);
   }

   private void addValue(String key, String value) throws UnsupportedEncodingException {
      if(this.params.length() > 0) {
         this.params.append('&');
      }

      this.params.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
   }

   /**
    * Blocks until the answer is read. serverResponse is set last, to the answer's first line or
    * to "Connection Error." when there is no readable answer. Requests on one Config run one at
    * a time, so two threads sending at once do not mix their lists.
    */
   public synchronized void sendRequest() {
      this.itemCount = 0;
      String response;
      try {
         String url = PoppingManiaMIDlet.onlineUrl;
         if(this.params.length() > 0) {
            url = url + (url.indexOf('?') < 0 ? '?' : '&') + this.params;
         }

         HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
         try {
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            response = in.readLine();
            if("YES".equals(response)) {
               this.readList(in);
            }
         } finally {
            connection.disconnect();
         }
      } catch (Exception e) {
         response = null;
      }

      serverResponse = response == null ? "Connection Error." : response;
   }

   private void readList(BufferedReader in) throws Exception {
      for(String line; this.itemCount < this.records.length && (line = in.readLine()) != null; ++this.itemCount) {
         int space = line.indexOf(' ');
         ScoreEntry record = new ScoreEntry();
         record.count = Integer.parseInt(line.substring(0, space));
         record.text = line.substring(space + 1);
         this.records[this.itemCount] = record;
      }
   }
}
