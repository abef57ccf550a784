package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.core.CallbackDispatcher;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.net.UrlConfig;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.stub.SdkServerStub;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** Shared by the tests: the stand-in server on this machine, SDK state reset, waiting listeners. */
public final class SdkTestSupport {
	public static final int GAME_ID = 1001;

	/** Records each callback; await() runs the main looper until one has come. */
	public static class Recorder<T> implements UCCallbackListener<T> {
		public final List<Integer> codes = new ArrayList<Integer>();
		public T data;

		@Override
		public synchronized void callback(int code, T d) {
			codes.add(code);
			data = d;
		}

		public synchronized int count() {
			return codes.size();
		}

		public Recorder<T> await() throws InterruptedException {
			for (int i = 0; i < 1000 && count() == 0; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				TimeUnit.MILLISECONDS.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idle();
			return this;
		}

		public int code() {
			return codes.get(codes.size() - 1);
		}
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Clears the SDK's static state left by an earlier test. */
	public static void reset() {
		GameConfig.initialized = false;
		GameConfig.loggedIn = false;
		GameConfig.sid = "";
		GameConfig.currentAccount = null;
		GameConfig.orientation = UCOrientation.PORTRAIT;
		GameConfig.appContext = context();
		CallbackDispatcher.clearPending();
		UrlConfig.setUrls(null);
		UrlConfig.setDebugHost(null);
	}

	/** Copies stubs/ (data.json, rex/) to a temporary folder, so a test may change it. */
	public static File copyStubData() throws Exception {
		Path from = new File("stubs").toPath();
		Path to = Files.createTempDirectory("stubdata");
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				if (p.toString().endsWith(".java")) {
					continue;
				}
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		return to.toFile();
	}

	/** copyStubData with data.json's UI package update settings set as given. */
	public static File copyStubData(boolean rexUpdateEnabled, int frequency) throws Exception {
		File data = copyStubData();
		Path json = new File(data, "data.json").toPath();
		String text = new String(Files.readAllBytes(json), "UTF-8").replace(
				"\"rexUpdateEnabled\": false, \"rexUpdateFrequency\": 1",
				"\"rexUpdateEnabled\": " + rexUpdateEnabled + ", \"rexUpdateFrequency\": " + frequency);
		Files.write(json, text.getBytes("UTF-8"));
		return data;
	}

	public static SdkServerStub startServer(File dataDir) throws Exception {
		SdkServerStub server = new SdkServerStub(dataDir);
		server.start(0);
		return server;
	}

	/** Points the SDK at the host and initializes it with the context; returns the init code. */
	public static int init(String host, Context ctx) throws Exception {
		UCGameSDK.defaultSDK().setAlternateDebugHost(host);
		GameParamInfo params = new GameParamInfo();
		params.setGameId(GAME_ID);
		Recorder<String> init = new Recorder<String>();
		UCGameSDK.defaultSDK().initSDK(ctx, UCLogLevel.DEBUG, false, params, init);
		return init.await().code();
	}

	/** Resets the SDK and initializes it against the server; fails unless init succeeds. */
	public static void initSdk(SdkServerStub server) throws Exception {
		reset();
		assertEquals(0, init(server.host(), context()));
	}

	/** Signs in through the SDK's sign-in call, as the login page does. */
	public static void signIn(String account, String password) {
		assertEquals(true, CommonService.login(account, password).isSuccess());
	}
}
