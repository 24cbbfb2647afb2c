/*
 * Writes a properties file, reads it through ConfigManager, then rewrites it and checks that the
 * new content is seen without a new instance.
 */
package com.dorrinia.util;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reloadsWhenFileChanges() throws Exception {
		File f = new File(tmp.getRoot(), "system.properies");
		FileOperate.newFile(f.getPath(), "name=one\ncount=7\n");
		// conf.dir must be set before the first getInstance, which reads from that folder.
		System.setProperty("conf.dir", tmp.getRoot().getPath());
		ConfigManager cm = ConfigManager.getInstance();
		assertEquals("one", cm.getConfigItem("name", "none"));
		assertEquals(7, cm.getConfigIntItem("count", "0"));
		assertEquals("none", cm.getConfigItem("missing", "none"));

		FileOperate.newFile(f.getPath(), "name=two\n");
		// Moves the timestamp 5 s ahead so it differs from the first write, even when both writes
		// fall within the same second.
		f.setLastModified(f.lastModified() + 5000);
		assertEquals("two", cm.getConfigItem("name", "none"));
		// count is gone from the new file, so the default "0" gives 0.
		assertEquals(0, cm.getConfigIntItem("count", "0"));
	}
}
