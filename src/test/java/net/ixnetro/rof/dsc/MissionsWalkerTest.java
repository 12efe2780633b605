/*
 * Checks MissionsWalker.findMissionFiles, which searches a folder and all its subfolders at any
 * depth and returns only the files whose names end in .mission.
 */
package net.ixnetro.rof.dsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The search for the available maps.
 */
public class MissionsWalkerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void findsOnlyMissionFilesInEverySubFolder() throws Exception
	{
		File top = folder.newFile("Top.mission");
		folder.newFolder("Dogfight", "Deep");
		File dogfight = folder.newFile("Dogfight/Channel.mission");
		File deep = folder.newFile("Dogfight/Deep/Verdun.mission");
		folder.newFile("Dogfight/Channel.txt");
		// The .txt file and the file with .mission followed by .bak must not be returned. Only the
		// name ending counts.
		folder.newFile("Dogfight/Channel.mission.bak");

		assertEquals(new HashSet<File>(Arrays.asList(top, dogfight, deep)),
				new HashSet<File>(new MissionsWalker().findMissionFiles(folder.getRoot())));
	}

	@Test
	public void missingFolderGivesNoMaps() throws Exception
	{
		// A folder that does not exist gives an empty result, not an error.
		assertTrue(new MissionsWalker().findMissionFiles(new File(folder.getRoot(), "missing")).isEmpty());
	}
}
