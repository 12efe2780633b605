/*
 * Checks ConfigParser, which reads a config file into a settings map and a map rotation list and
 * writes both back, together with the static modified flag of DServerConfigurator, which the test
 * reads by reflection. Each test gets a new parser and a TemporaryFolder, and config() writes the
 * given text as UTF-8 into a new file there for parse to read. The modified flag is static, so its
 * value carries over between parsers and tests; the flag test sets a known state by editing and
 * then parsing before it checks anything.
 */
package net.ixnetro.rof.dsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The config file format: what parse reads, what write writes, and the modified flag.
 */
public class ConfigParserTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ConfigParser parser = new ConfigParser();

	@Test
	public void parseSkipsCommentsAndReadsSettingsAndRotation() throws Exception
	{
		// This entry is put in before parsing, and the expected map leaves it out, so the test
		// proves that parse replaces the settings instead of merging into them.
		parser.getSettings().put("old", "gone");
		// The text covers whole-line and inline // comments, a blank line, spaces around '=', an
		// empty value ("key=", which is dropped), a second '=' in "a=b=c", and a rotation section
		// whose file entries are tab-indented and quoted.
		assertTrue(parser.parse(config("// header\n\nlogin=\"admin\" // inline\nmaxClients = 8\nkey=\na=b=c\n[rotation]\n"
				+ "\tfile=\"Multiplayer/A\"\n\tfile=\"Multiplayer/B\" // second\n[end]\n")));

		Map<String, String> expected = new HashMap<String, String>();
		// Settings keep their quotes as part of the value; only rotation entries lose them.
		expected.put("login", "\"admin\"");
		expected.put("maxClients", "8");
		// From "a=b=c" only "b" is kept as the value of "a".
		expected.put("a", "b");
		assertEquals(expected, parser.getSettings());
		assertEquals(Arrays.asList("Multiplayer/A", "Multiplayer/B"), parser.getMaps());
	}

	@Test
	public void parseReadsBackWhatWriteWrites() throws Exception
	{
		// The path is relative, so the tests must run from the project root, where stubs/basedir
		// exists.
		parser.parse(new File("stubs/basedir/data/dedicated_config.sds"));
		parser.getSettings().put("ServerName", "\"Written\"");
		parser.getMaps().add("Multiplayer/Dogfight/Verdun");
		File written = folder.newFile();
		assertTrue(parser.write(written));

		ConfigParser reread = new ConfigParser();
		reread.parse(written);
		// A round trip through write and parse must give equal settings and maps, including the
		// edits made after the first parse.
		assertEquals(parser.getSettings(), reread.getSettings());
		assertEquals(parser.getMaps(), reread.getMaps());
	}

	@Test
	public void invalidFileLeavesTheCurrentSettings() throws Exception
	{
		parser.parse(config("login=\"admin\"\n[rotation]\n\tfile=\"Multiplayer/A\"\n[end]\n"));

		// A missing file and a null file both make parse return false and keep the settings and
		// rotation of the earlier parse.
		assertFalse(parser.parse(new File(folder.getRoot(), "missing.sds")));
		assertFalse(parser.parse(null));
		assertEquals("\"admin\"", parser.getSettings().get("login"));
		assertEquals(Arrays.asList("Multiplayer/A"), parser.getMaps());
	}

	@Test
	public void editsMarkTheConfigModifiedAndParseResetsIt() throws Exception
	{
		File file = config("login=\"admin\"\n");
		// Edits through the maps returned by getSettings and getMaps are expected to set the flag:
		// put here, add and remove below. A parse clears it.
		parser.getSettings().put("login", "\"other\"");
		assertTrue(modified());
		parser.parse(file);
		assertFalse(modified());
		parser.getMaps().add("Multiplayer/A");
		assertTrue(modified());
		parser.parse(file);
		parser.getSettings().remove("login");
		assertTrue(modified());
	}

	private File config(String text) throws Exception
	{
		File file = folder.newFile();
		FileUtils.writeStringToFile(file, text, "UTF-8");
		return file;
	}

	private static boolean modified() throws Exception
	{
		// The field is private and static, so it is opened with setAccessible and read with a null
		// instance.
		Field modified = DServerConfigurator.class.getDeclaredField("modified");
		modified.setAccessible(true);
		return modified.getBoolean(null);
	}
}
