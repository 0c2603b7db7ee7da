/*
 * Exercises the item installer against a temporary folder made the root of the thread's context
 * class loader, so resource paths such as "src/vm/a.vm" resolve inside it. It covers deploying and
 * freshness checks, token replacement with backups, and searching in files and resources. The
 * previous class loader is put back after each test.
 */
package fr.garbelia.commons.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.garbelia.commons.installer.item.InstallableItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultPluginItemInstallationManagerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ClassLoader saved;

	private DefaultPluginItemInstallationManager manager = new DefaultPluginItemInstallationManager();

	/**
	 * Source root "src/", destination root "dest/", and the item's path "vm/a.vm" under both.
	 */
	private InstallableItem item = new InstallableItem("src/", "dest/", "vm/a.vm");

	@Before
	public void setUp() throws Exception
	{
		tmp.newFolder("src", "vm");
		tmp.newFolder("dest", "conf");
		saved = Thread.currentThread().getContextClassLoader();
		// Replaced for each test and restored in tearDown, so other tests keep their normal
		// loader.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { tmp.getRoot().toURI().toURL() }));
	}

	@After
	public void tearDown()
	{
		Thread.currentThread().setContextClassLoader(saved);
	}

	private File write(String _path, String _content) throws IOException
	{
		File file = new File(tmp.getRoot(), _path);
		FileUtils.writeStringToFile(file, _content, "UTF-8");
		return file;
	}

	private String read(String _path) throws IOException
	{
		return FileUtils.readFileToString(new File(tmp.getRoot(), _path), "UTF-8");
	}

	@Test
	public void deploysItemAndTellsWhetherUpToDate() throws Exception
	{
		File src = write("src/vm/a.vm", "hello");
		assertFalse(manager.isInstalled(item));
		assertFalse(manager.isUpToDate(item));
		// A source that does not exist deploys nothing, and isInstallationDone stays false.
		manager.deployItem(new InstallableItem("src/", "dest/", "none.vm"));
		assertFalse(manager.isInstallationDone());
		manager.deployItem(item);
		assertTrue(manager.isInstallationDone());
		assertTrue(manager.isInstalled(item));
		assertEquals("hello", read("dest/vm/a.vm"));
		assertTrue(manager.isUpToDate(item));
		// Making the source a minute newer than the deployed copy makes the item stale.
		src.setLastModified(new File(tmp.getRoot(), "dest/vm/a.vm").lastModified() + 60000);
		assertFalse(manager.isUpToDate(item));
	}

	@Test
	public void appliesTokenSetsAfterBackingUpOnce() throws Exception
	{
		String original = "alpha\nbeta\ngamma\nkeep\n";
		write("dest/conf/a.txt", original);
		write("dest/conf/b.txt", "x\n");
		write("dest/conf/b.txt.kaam", "old");
		Properties properties = new Properties();
		// In set s, t1 applies unconditionally; t2 needs "keep" present and "none" absent, both
		// true, so it applies; t3 needs "keep" absent and t4 needs "none" present, so neither
		// touches gamma.
		properties.load(new StringReader("s.filePath=conf/a.txt\ns.tokenSets=t1,t2,t3,t4\n"
				+ "s.t1.token=alpha\ns.t1.value=ALPHA\n"
				+ "s.t2.token=beta\ns.t2.value=BETA\ns.t2.if.exist=keep\ns.t2.if.not.exist=none\n"
				+ "s.t3.token=gamma\ns.t3.value=G3\ns.t3.if.not.exist=keep\n"
				+ "s.t4.token=gamma\ns.t4.value=G4\ns.t4.if.exist=none\n"
				+ "k.filePath=conf/b.txt\nk.tokenSets=t\nk.t.token=x\nk.t.value=y\n"));
		manager.applyReplacementSets(item, properties, "s,k");
		// Applying s a second time must not overwrite the backup taken on the first run.
		manager.applyReplacementSets(item, properties, "s");
		assertEquals("ALPHA\nBETA\ngamma\nkeep\n", read("dest/conf/a.txt"));
		assertEquals(original, read("dest/conf/a.txt.myaa"));
		assertEquals("y\n", read("dest/conf/b.txt"));
		// An existing .kaam backup ends up as the .myaa backup, keeping "old" rather than the
		// current content, and the .kaam file is gone.
		assertEquals("old", read("dest/conf/b.txt.myaa"));
		assertFalse(new File(tmp.getRoot(), "dest/conf/b.txt.kaam").exists());
	}

	@Test
	public void searchesFilesAndResources() throws Exception
	{
		String path = write("dest/conf/a.txt", "one\ntwo words\n").getPath();
		// The searched text may span a space inside a line; a missing file gives false rather than
		// an exception.
		assertTrue(manager.searchInFile(path, "o wo"));
		assertFalse(manager.searchInFile(path, "three"));
		assertFalse(manager.searchInFile(path + ".none", "one"));
		tmp.newFolder("a b");
		// A folder name with a space must still resolve to a directory through the class loader;
		// an unknown resource throws FileNotFoundException.
		assertTrue(JiraFileUtils.getJiraResource("a b").isDirectory());
		try
		{
			JiraFileUtils.getJiraResource("none");
			fail();
		}
		catch (FileNotFoundException e)
		{
		}
	}
}
