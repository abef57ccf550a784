package cn.uc.gamesdk.dao.ucid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.SdkTestSupport;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.entity.UcidHistory;
import cn.uc.gamesdk.info.GameParamInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UcidHistoryDaoTest {

	private static UcidHistory account(String password) {
		UcidHistory h = new UcidHistory();
		h.setAccount("a'1");
		h.setPassword(password);
		h.setLastLoginTime(100);
		return h;
	}

	private static void playing(int gameId, String gameName) {
		GameConfig.gameParams = new GameParamInfo();
		GameConfig.gameParams.setGameId(gameId);
		GameConfig.gameName = gameName;
	}

	@Test
	public void storesFindsListsUpdatesDeletes() throws Exception {
		SdkTestSupport.reset();
		UcidHistoryDao dao = new UcidHistoryDao();
		assertTrue(dao.insertHistory(account("pw1")));
		SQLiteDatabase db = SdkTestSupport.context().openOrCreateDatabase("ucgamesdk.db", 0, null);
		Cursor raw = db.rawQuery("select password from ucid_history", null);
		raw.moveToFirst();
		assertFalse(raw.getString(0).contains("pw1"));
		raw.close();
		db.close();

		GameConfig.currentAccount = "a'1";
		GameConfig.sid = "s1";
		playing(1001, "G1");
		assertTrue(dao.saveCurrentGame());
		playing(1002, "G2");
		assertTrue(dao.saveCurrentGame());
		assertTrue(dao.saveCurrentGame());
		assertEquals(2, dao.getGameHistories(1).size());
		assertEquals(1, dao.getHistories().size());
		assertEquals("pw1", dao.findHistoryByAccount("a'1").getPassword());

		assertEquals(1, dao.updateHistory(account("pw2")));
		assertEquals("pw2", dao.getHistories().get(0).getPassword());
		assertEquals(1, dao.deleteHistory(account("")));
		assertNull(dao.findHistoryByAccount("a'1"));
		assertEquals(0, dao.getHistories().size());
	}
}
