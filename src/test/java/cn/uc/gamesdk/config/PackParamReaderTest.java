package cn.uc.gamesdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import cn.uc.gamesdk.SdkTestSupport;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.util.crypto.Base64Codec;
import cn.uc.gamesdk.util.crypto.PasswordCipher;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The build packs src/main/assets into target/resources.ap_ before the tests, so a test can't add an
 * asset there; the game's context here reads the ini from a small package made by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class PackParamReaderTest {

	/** A context whose assets hold UCGameConfig.ini: each line Base64 of the encrypted "key=value". */
	private static Context withIni(String... lines) throws Exception {
		File apk = File.createTempFile("ini", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/UCGameConfig.ini"));
			for (String line : lines) {
				zip.write((Base64Codec.encode(PasswordCipher.encrypt(line)) + "\n").getBytes("UTF-8"));
			}
		}
		final AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		resetCache();
		Context ctx = new ContextWrapper(SdkTestSupport.context()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}

			@Override
			public Context getApplicationContext() {
				return this;
			}
		};
		GameConfig.appContext = ctx;
		return ctx;
	}

	private static void resetCache() throws Exception {
		Field cache = PackParamReader.class.getDeclaredField("packParamCache");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	private static void init(SdkServerStub server, Context ctx) throws Exception {
		SdkTestSupport.reset();
		assertEquals(0, SdkTestSupport.init(server.host(), ctx));
	}

	@Test
	public void readsParamsAndSeesChanges() throws Exception {
		SdkTestSupport.reset();
		Context ctx = withIni("channelId=CH_1", "channelId=CH_2", "ext_a=1", "ext_b=x=y", "other=2");
		assertEquals("CH_1", PackParamReader.getChannelId(ctx));
		HashMap<String, String> ext = PackParamReader.getPackParamsWithKeyPrefix("ext_");
		assertEquals(2, ext.size());
		assertEquals("x=y", ext.get("ext_b"));
		assertTrue(PackParamReader.hasPackfileUpdate(ctx));
		PackParamReader.updatePackfileMd5();
		assertFalse(PackParamReader.hasPackfileUpdate(ctx));
		assertTrue(PackParamReader.hasPackfileUpdate(withIni("channelId=CH_3")));
		resetCache();
		assertEquals("JY_2", PackParamReader.getChannelId(SdkTestSupport.context()));
	}

	/** initSDK: the stored channel id, else the packaged one, else "JY_2"; then stored. */
	@Test
	public void channelIdOnInit() throws Exception {
		SdkServerStub server = SdkTestSupport.startServer(SdkTestSupport.copyStubData());
		try {
			SdkTestSupport.reset();
			SdkPreferences.setChannelId(null);
			init(server, withIni("channelId=CH_1"));
			assertEquals("CH_1", GameConfig.channelId);
			init(server, withIni("channelId=CH_2"));
			assertEquals("CH_1", GameConfig.channelId);
			resetCache();
			SdkPreferences.setChannelId(null);
			SdkTestSupport.initSdk(server);
			assertEquals("JY_2", SdkPreferences.getChannelId());
		} finally {
			server.stop();
		}
	}
}
