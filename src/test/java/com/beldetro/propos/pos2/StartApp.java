/*
 * Starts the app as a launcher would and prints the first screen's view tree. launch resolves the
 * MAIN/LAUNCHER intent within the app's package and builds the named activity through setup;
 * StartTest reuses it. print walks the views depth first, indenting one step per level.
 */
package com.beldetro.propos.pos2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: App from the manifest, then the activity that the
 * MAIN/LAUNCHER intent names, and prints what that first screen shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static Activity launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The activity class is looked up by name from the resolved entry, so which screen starts
        // is decided by the manifest, not here.
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity screen = launch();
        System.out.println(RuntimeEnvironment.getApplication().getClass().getName() + " started; screen "
                + screen.getClass().getSimpleName() + " shows:");
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Views with no positive id are not named, and entry returns nothing for ids outside the
        // app's package.
        String id = view.getId() > 0 ? entry(view) : "";
        // A view is printed only if it shows text or has an app id, but containers are always
        // walked, so deeper views still appear.
        if (view instanceof TextView || !id.isEmpty())
            System.out.println(indent + view.getClass().getSimpleName() + id
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    private static String entry(View view) {
        try {
            // Resource lookups throw for ids that name no resource; those views are simply printed
            // without a name.
            boolean own = view.getResources().getResourcePackageName(view.getId()).equals(view.getContext().getPackageName());
            return own ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
