/*
 * Checks the util helpers on small inputs: XmlCoder escaping and tag building, XmlParser
 * navigation and attribute parsing, ZipUtil on a folder tree, and FileOperate creating, copying,
 * moving and deleting inside a temporary folder.
 */
package com.dorrinia.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void xmlCoderEscapesAndBuildsTags() {
		// The & of an existing entity is escaped as well, so "&lt;" becomes "&amp;lt;", and decode
		// returns "&lt;" rather than "<".
		assertEquals("&lt;a&gt; &amp;lt; &quot;", XmlCoder.encode("<a> &lt; \""));
		assertEquals("<a> &lt; \"", XmlCoder.decode("&lt;a&gt; &amp;lt; &quot;"));
		assertEquals("<n>x&amp;y</n>", XmlCoder.createTagXml("n", "x&y"));
		// An empty value gives a self-closing tag.
		assertEquals("<n/>", XmlCoder.createTagXml("n", ""));
		// The attribute text ends with a space, ready for the next attribute.
		assertEquals("k=\"&lt;\" ", XmlCoder.createAttrXml("k", "<"));
	}

	@Test
	public void xmlParserReadsTagsAndAttributes() {
		XmlParser p = new XmlParser();
		assertTrue(p.loadXmlFromString("<r><item><v>1</v></item><item><v>2</v></item></r>"));
		assertEquals(2, p.getLength("item"));
		// Index 1 selects the second item, and later lookups search inside it, so its only v is
		// index 0 and index 1 yields NO_TAG_VALUE.
		p.setElement("item", 1);
		assertEquals("2", p.getTagValue("v", 0));
		assertEquals(XmlParser.NO_TAG_VALUE, p.getTagValue("v", 1));
		// An unclosed root fails to load.
		assertFalse(p.loadXmlFromString("<r>"));
		// getAttribute and getAttributes parse a single tag string, not the loaded document.
		assertEquals("12", p.getAttribute("<node a=\"12\" b=\"x\">", "a"));
		assertEquals("x", p.getAttributes("<node a=\"12\" b=\"x\">").get("b"));
	}

	@Test
	public void zipHoldsFolderTree() throws Exception {
		File dir = tmp.newFolder("d");
		assertTrue(FileOperate.newFile(new File(dir, "x.txt").getPath(), "hello"));
		File zip = new File(tmp.getRoot(), "a.zip");
		ZipUtil.zip(zip.getPath(), dir);
		ZipFile zf = new ZipFile(zip);
		List<String> names = new ArrayList<String>();
		for (ZipEntry e : Collections.list(zf.entries()))
			names.add(e.getName());
		// The folder itself is the first entry, so every path starts with its name, d/.
		assertEquals(List.of("d/", "d/x.txt"), names);
		assertEquals("hello", new String(zf.getInputStream(zf.getEntry("d/x.txt")).readAllBytes()));
		zf.close();
	}

	@Test
	public void fileOperateCopiesMovesAndDeletes() throws Exception {
		File src = new File(tmp.getRoot(), "src/sub");
		assertTrue(FileOperate.newFolder(src.getPath()));
		FileOperate.newFile(new File(src, "f.txt").getPath(), "data");
		File copy = new File(tmp.getRoot(), "copy");
		// Copies the contents of src into copy, so copy/sub/f.txt appears.
		FileOperate.copyFolder(src.getParentFile(), copy);
		assertEquals("data", read(new File(copy, "sub/f.txt")));
		File moved = new File(tmp.getRoot(), "moved");
		// After the move the source folder no longer exists.
		FileOperate.moveFolder(copy, moved);
		assertFalse(copy.exists());
		assertEquals("data", read(new File(moved, "sub/f.txt")));
		FileOperate.delFolder(moved);
		assertFalse(moved.exists());
		// A folder cannot be made under a regular file, so newFolder returns false.
		assertFalse(FileOperate.newFolder(new File(tmp.newFile("blocker"), "sub").getPath()));
	}

	private static String read(File f) throws Exception {
		FileInputStream in = new FileInputStream(f);
		String s = new String(in.readAllBytes());
		in.close();
		return s;
	}
}
