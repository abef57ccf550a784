package cn.uc.gamesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in server and runs the example game under Robolectric; asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	@Test
	public void run() throws Exception {
		SdkServerStub server = new SdkServerStub(new File("stubs"));
		server.start(0);
		try {
			Intent start = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class).putExtra("host", server.host());
			Robolectric.buildActivity(ExampleGameActivity.class, start).setup();
			Intent page = null;
			for (int i = 0; i < 500 && page == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				Thread.sleep(10);
			}
			if (page == null) {
				System.out.println("login page: not opened");
				return;
			}
			SdkWebActivity activity = Robolectric.buildActivity(SdkWebActivity.class, page).setup().get();
			System.out.println("login page opened: " + activity.getClass().getSimpleName() + " " + page.getExtras().getString("uiBusiness"));
		} finally {
			server.stop();
		}
	}
}
