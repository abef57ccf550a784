package cn.uc.gamesdk.rex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.uc.gamesdk.SdkTestSupport;
import cn.uc.gamesdk.dao.DaoFactory;
import cn.uc.gamesdk.dao.rex.RexFileDao;
import cn.uc.gamesdk.entity.rex.RexFile;
import cn.uc.gamesdk.entity.rex.RexNode;
import cn.uc.gamesdk.entity.rex.RexNodeTask;
import cn.uc.gamesdk.entity.rex.RexProject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RexProjectUpdaterTest {
	@Test
	public void unzipsRecordsAndAppliesNodeJson() throws Exception {
		SdkTestSupport.reset();
		RexProject proj = new RexProject();
		proj.setProjNbr("p9");
		DaoFactory.getRexProjDao().save(proj);
		RexNode node = new RexNode();
		node.setRexProjId(proj.getId());
		node.setNodeNbr("n1");
		DaoFactory.getRexNodeDao().saveOrUpdate(node);

		// an earlier run left old.html in the node, and x beside it
		String projDir = UiRexConfig.buildRexProjPath("p9", false);
		File old = new File(projDir + "/n1/old.html");
		File outside = new File(projDir + "/n1/../x");
		RexFileDao fileDao = DaoFactory.getRexFileDao();
		for (File f : new File[] { old, outside }) {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), "old".getBytes());
			RexFile rexFile = new RexFile();
			rexFile.setRexNodeId(node.getId());
			rexFile.setPath(f.getPath());
			fileDao.saveRexFile(rexFile);
		}

		File zip = File.createTempFile("node", ".zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("index.html"));
		out.write("<p>new</p>".getBytes());
		out.putNextEntry(new ZipEntry("node.json"));
		out.write("{\"files\":[{\"file\":\"./old.html\",\"action\":\"D\"},{\"file\":\"../x\",\"action\":\"D\"}]}".getBytes());
		out.close();
		RexNodeTask task = new RexNodeTask();
		task.setRexProjId(proj.getId());
		task.setRexNodeNbr("n1");
		task.setOper("U");
		task.setVersion("2");
		task.setDownPath(zip.getPath());
		DaoFactory.getRexNodeTaskDao().save(task);

		assertTrue(RexProjectUpdater.updateRexProject(proj));

		File index = new File(projDir + "/n1/index.html");
		assertEquals("<p>new</p>", new String(Files.readAllBytes(index.toPath())));
		assertNotNull(fileDao.findRexFile(node.getId(), index.getCanonicalPath()));
		assertFalse(old.exists());
		assertNull(fileDao.findRexFile(node.getId(), old.getPath()));
		assertTrue(outside.exists());
		assertFalse(zip.exists());
		assertEquals("2", DaoFactory.getRexNodeDao().queryByNbr(proj.getId(), "n1").getVersion());
		assertEquals(proj.getId(), DaoFactory.getRexProjDao().queryCurrentProj(false).getId());
		assertTrue(DaoFactory.getRexNodeTaskDao().queryByProj(proj).isEmpty());

		// a batch that fails on a file with no path leaves the database open to other threads
		ArrayList<RexFile> batch = new ArrayList<RexFile>();
		batch.add(new RexFile());
		try {
			fileDao.saveRexFiles(batch);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		final RexFile later = new RexFile();
		later.setRexNodeId(node.getId());
		later.setPath(projDir + "/n1/later.html");
		Thread t = new Thread(() -> fileDao.saveRexFile(later));
		t.setDaemon(true);
		t.start();
		t.join(5000);
		assertNotNull(fileDao.findRexFile(node.getId(), later.getPath()));
	}
}
