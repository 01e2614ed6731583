// The start (host part): launches the manifest's launcher activity under Robolectric as a phone would,
// waits until the first tab has loaded, prints the texts on screen and writes target/launch.png.
// Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle(3000, 30000);
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		screenshot(root, "target/launch.png");
	}

	/** Runs the main looper for at least minMillis, then until no dialog shows (maxMillis at most). */
	static void settle(long minMillis, long maxMillis) throws InterruptedException {
		long start = System.nanoTime();
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			long elapsed = (System.nanoTime() - start) / 1000000;
			Dialog dialog = ShadowDialog.getLatestDialog();
			boolean busy = dialog != null && dialog.isShowing();
			if (elapsed > maxMillis || (elapsed > minMillis && !busy)) {
				return;
			}
			Thread.sleep(100);
		}
	}

	static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	static void screenshot(View root, String path) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		int width = root.getWidth() > 0 ? root.getWidth() : root.getResources().getDisplayMetrics().widthPixels;
		int height = root.getHeight() > 0 ? root.getHeight() : root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
