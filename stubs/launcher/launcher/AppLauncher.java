// The start command. It plays the device (Robolectric as the host) and the user at the account picker, and no more:
// it starts the API stand-in, launches SplashScreenActivity, follows each activity the app starts, taps the Google
// sign-in button and answers the picker with -Dlaunch.name / -Dlaunch.email (-Dlaunch.photo optional), and for each
// screen prints its visible text and saves a PNG under target/launch/. It ends on MainActivity once the home rows load.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.MainActivity;
import com.app.donghubap.R;
import com.app.donghubap.SplashScreenActivity;
import com.app.donghubap.user.home.fragment.HomeFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.ApiStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-night") // a phone in dark mode
public class AppLauncher {
    private final File dir = new File("target/launch");
    private int screen;

    @Test
    public void launch() throws Exception {
        System.out.println("API stand-in: " + ApiStub.start());
        dir.mkdirs();
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        show(ctl.get());
        Activity tapped = null;
        while (!(ctl.get() instanceof MainActivity)) {
            Activity a = ctl.get();
            ShadowActivity sa = shadowOf(a);
            idleUntil(() -> sa.peekNextStartedActivity() != null, 3);
            View button = a.findViewById(R.id.btnGoogleSignIn);
            if (sa.peekNextStartedActivity() == null && button != null && a != tapped) {
                System.out.println("-- tap: Google sign-in");
                tapped = a;
                button.performClick();
            }
            idleUntil(() -> sa.peekNextStartedActivity() != null, 30);
            Intent next = sa.getNextStartedActivity();
            if (next == null) throw new AssertionError("the app started nothing from " + a.getClass().getSimpleName());
            if (GoogleSignIn.ACTION_PICK_ACCOUNT.equals(next.getAction())) {
                // The account picker: the user chooses the account given on the command line.
                Intent account = new Intent()
                        .putExtra(GoogleSignIn.EXTRA_NAME, prop("launch.name", "Budi"))
                        .putExtra(GoogleSignIn.EXTRA_EMAIL, prop("launch.email", "budi@example.com"))
                        .putExtra(GoogleSignIn.EXTRA_PHOTO, prop("launch.photo", ""));
                System.out.println("-- account picker: " + account.getStringExtra(GoogleSignIn.EXTRA_EMAIL));
                sa.receiveResult(next, Activity.RESULT_OK, account);
                continue;
            }
            if (a.isFinishing()) ctl.pause().stop().destroy(); else ctl.pause().stop();
            ctl = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            if (!(ctl.get() instanceof MainActivity)) show(ctl.get());
        }
        FragmentActivity main = (FragmentActivity) ctl.get();
        List<RecyclerView> rows = new ArrayList<>();
        idleUntil(() -> {
            rows.clear();
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof HomeFragment && f.getView() != null) collect(f.getView(), rows);
            for (RecyclerView r : rows) if (r.getAdapter() == null || r.getAdapter().getItemCount() == 0) return false;
            return !rows.isEmpty();
        }, 30);
        show(main);
    }

    private static String prop(String key, String fallback) {
        String v = System.getProperty(key);
        return v == null || v.isEmpty() ? fallback : v;
    }

    private void idleUntil(BooleanSupplier cond, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private void collect(View v, List<RecyclerView> rows) {
        if (v instanceof RecyclerView && v.isShown()) rows.add((RecyclerView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), rows);
    }

    private void show(Activity a) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String name = String.format("%02d-%s", ++screen, a.getClass().getSimpleName());
        System.out.println("== " + name);
        View decor = a.getWindow().getDecorView();
        printText(decor);
        Bitmap bmp = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    private void printText(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("   " + ((TextView) v).getText().toString().replace('\n', ' '));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printText(((ViewGroup) v).getChildAt(i));
    }
}
