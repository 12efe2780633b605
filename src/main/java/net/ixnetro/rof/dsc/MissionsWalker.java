/*
 * Collects every file whose name ends in ".mission" anywhere below a directory. The constructor
 * accepts all directories, filters files by that suffix and passes -1 for unlimited depth. walk
 * then calls handleFile for each matching file, which appends it to the list findMissionFiles
 * supplies.
 */
package net.ixnetro.rof.dsc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.filefilter.FileFilterUtils;

public class MissionsWalker extends DirectoryWalker
{
	public MissionsWalker()
	{
		super(FileFilterUtils.trueFileFilter(), FileFilterUtils.suffixFileFilter(".mission"), -1);
	}

	@Override
	protected void handleFile(File file, int depth, Collection results) throws IOException
	{
		results.add(file);
	}

	public List<File> findMissionFiles(File missionsDir) throws IOException
	{
		List<File> results = new ArrayList<File>();
		// A missing path or a plain file yields an empty list instead of an exception.
		if (!missionsDir.isDirectory())
			return results;
		walk(missionsDir, results);
		return results;
	}
}
