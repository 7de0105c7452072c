package com.vellatro.calculatorPro;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, the way Android does: the manifest's launcher
 * activity. Then it clicks the keys named by -Dkeys (view ids, e.g. "oneBtn plusBtn twoBtn
 * equalBtn") in order and prints the tape and the preview. Run it alone: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.vellatro.calculatorPro");
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (!key.isEmpty()) {
                activity.findViewById(activity.getResources().getIdentifier(key, "id", activity.getPackageName())).performClick();
            }
        }
        System.out.println("tape:\n" + ((EditText) activity.findViewById(R.id.edit_message)).getText());
        System.out.println("preview: " + ((EditText) activity.findViewById(R.id.edit_message2)).getText());
    }
}
