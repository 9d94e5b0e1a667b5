package cz.dorvezo.softphone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. The host creates the application from the manifest,
 * starts the launcher and this prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreen {
	@Test
	public void show() {
		MainTabActivity launcher = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		System.out.println("Launcher " + launcher.getClass().getSimpleName() + " of " + launcher.getString(R.string.app_name) + " shows:");
		print(launcher.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
