/*
 * Base for the application's entry object: it registers itself with DisplayBridge, sets up
 * MediaCache from its name and version properties, and uses the current Activity to open a URL or
 * finish. Properties come from setAttributes or, failing that, are fetched from
 * AndroidBridgeActivity on the first lookup.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.javaground.android.AndroidBridgeActivity;

import java.util.Map;

public abstract class AndroidMidlet
{

  /**
   * Null until setAttributes runs or the first getAppProperty call fills it.
   */
  private Map attributes;

  public AndroidMidlet()
  {
    DisplayBridge.setMidlet(this);
    // attributes is still null here, so these lookups load the map from AndroidBridgeActivity.
    MediaCache.initCache(getAppProperty("MIDlet-Name"), getAppProperty("MIDlet-Version"));
  }

  abstract public void onStart();

  abstract public void onStop();

  /**
   * Sets the application properties.
   * 
   * @param atts
   */
  public final void setAttributes(final Map atts)
  {
    attributes = atts;
  }

  /**
   * Returns the application property for the given key, loading the
   * properties from the bridge activity on first use.
   * 
   * @param key
   * @return
   */
  public final String getAppProperty(String key)
  {
    String result;
    if (key == null)
    {
      throw new NullPointerException("The key must not be null");
    }

    if (attributes == null)
    {
      attributes = AndroidBridgeActivity.getAppProperties();
    }
    // A missing key gives null; a value that is not a String throws ClassCastException.
    result = (String) attributes.get(key);
    return result;
  }

  abstract public void setSoundEnabled(final boolean enabled);

  public final boolean openUrl(final String url)
  {
    Activity activity = DisplayBridge.getActivity();
    if (activity != null)
    {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      activity.startActivity(intent);
    }
    // Returns false whether or not an Activity was found.
    return false;
  }

  /**
   * Terminates the application.
   */
  public final void exit()
  {
    Activity activity = DisplayBridge.getActivity();
    if (activity != null)
    {
      activity.finish();
    }

  }

}
