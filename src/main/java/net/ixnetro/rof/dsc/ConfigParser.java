/*
 * Loads a dedicated-server config made of key=value lines and file="..." rotation entries into a
 * settings map and a map list, and writes both back out. The two collections are anonymous
 * subclasses whose overridden mutators mark the configurator modified. parse clears and refills
 * them, then resets that flag, so a freshly loaded file counts as unchanged. write emits a comment
 * header, the sorted settings and a [rotation]…[end] block, which parse can read back.
 */
package net.ixnetro.rof.dsc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ConfigParser
{
	/**
	 * Compares lowercased forms, so "name" sorts before "Port"; keys differing only in case
	 * compare equal, but both stay in the list.
	 */
	private class IgnoreCaseStringComparator implements Comparator<String>
	{
		@Override
		public int compare(String s1, String s2)
		{
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}

	private Logger logger = Logger.getLogger(ConfigParser.class);
	/**
	 * put and remove set the modified flag. The getter returns this live map, so callers' edits
	 * through it set the flag too.
	 */
	private Map<String, String> settings = new HashMap<String, String>()
	{
		private static final long serialVersionUID = 1L;

		public String put(String key, String value)
		{
			DServerConfigurator.setModified(true);
			return super.put(key, value);
		}

		public String remove(Object key)
		{
			DServerConfigurator.setModified(true);
			return super.remove(key);
		}
	};
	/**
	 * Only add, addAll, clear and remove(Object) set the modified flag; other list mutators leave
	 * it unchanged.
	 */
	private List<String> maps = new ArrayList<String>()
	{
		private static final long serialVersionUID = 1L;

		public boolean add(String element)
		{
			DServerConfigurator.setModified(true);
			return super.add(element);
		}

		public boolean addAll(Collection<? extends String> elements)
		{
			DServerConfigurator.setModified(true);
			return super.addAll(elements);
		}

		public void clear()
		{
			DServerConfigurator.setModified(true);
			super.clear();
		}

		public boolean remove(Object o)
		{
			DServerConfigurator.setModified(true);
			return super.remove(o);
		}
	};

	public ConfigParser()
	{

	}

	public boolean parse(File configFile) throws Exception
	{
		// A rejected file returns false before the collections are cleared, so the previously
		// loaded config stays intact.
		if (configFile == null || !configFile.exists() || !configFile.canRead() || !configFile.canWrite())
		{
			logger.error("Config file is invalid.");
			return false;
		}

		// Clearing makes each parse a full reload rather than a merge.
		settings.clear();
		maps.clear();

		logger.debug("[ Begin parsing \"" + configFile.getAbsolutePath() + "\". ]");
		BufferedReader reader = new BufferedReader(new FileReader(configFile));
		String line = null;
		while ((line = reader.readLine()) != null)
		{
			line = line.trim();

			// ignore empty lines
			if (line.length() == 0)
				continue;

			// remove comments
			if (line.contains("//"))
			{
				if (line.startsWith("//"))
				{
					// ignore this line because it is only a comment
					continue;
				}
				else
				{
					// Keeps the text before the first "//", e.g. "port=28000 // default" becomes
					// "port=28000 ", trimmed later by the token trims.
					line = line.split("//")[0];
				}
			}

			// rotation maps
			if (line.startsWith("file="))
			{
				// The greedy group spans from the first to the last quote, e.g.
				// file="maps/a.mission" yields maps/a.mission.
				Pattern pattern = Pattern.compile("file=\"(.*)\"");
				Matcher matcher = pattern.matcher(line);
				if (matcher.find() && matcher.groupCount() > 0)
				{
					maps.add(matcher.group(1));
				}
			}
			else
			// settings
			{
				// "name = Server" gives name and Server. Lines with no value, such as
				// "[rotation]", "[end]" or "key=", give one token and are skipped. A repeated key
				// keeps its last value.
				String[] settingsTokens = line.split("=");
				if (settingsTokens.length < 2)
					continue;

				settings.put(settingsTokens[0].trim(), settingsTokens[1].trim());

			} // end settings
		} // end while new line
		reader.close();

		// dump all settings and maps to console
		logger.debug("[ Settings: ]");
		// sort settings by key before dumping them
		List<String> sortedKeys = new ArrayList<String>(settings.keySet());
		Collections.sort(sortedKeys, new IgnoreCaseStringComparator());
		for (String key : sortedKeys)
		{
			logger.debug(key + " : " + settings.get(key));
		}
		logger.debug("[ Maps: ]");
		for (String map : maps)
		{
			logger.debug(map);
		}
		logger.debug("[ Parsing finished successfully. ]\n");

		// The refill above set the flag through put and add; clearing it here marks the loaded
		// state as saved.
		DServerConfigurator.setModified(false);
		return true;
	}

	/**
	 * Only null is rejected; FileWriter creates the file or truncates an existing one.
	 */
	public boolean write(File configFile) throws Exception
	{
		if (configFile == null)
		{
			logger.error("Config file is invalid.");
			return false;
		}

		logger.debug("[ Begin writing \"" + configFile.getAbsolutePath() + "\". ]");
		BufferedWriter bw = new BufferedWriter(new FileWriter(configFile));
		// write header
		StringBuilder sb = new StringBuilder();
		// Header lines start with "//", so parse skips them on reload.
		sb.append("// created with [5D] DServer Configurator v");
		sb.append(DServerConfigurator.VERSION);
		sb.append(" @ ");
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		sb.append("\n");
		sb.append("// http://www.configurator.example");
		bw.write(sb.toString());
		bw.newLine();
		bw.newLine();

		// dump all settings
		List<String> sortedSettingsKeys = new ArrayList<String>(settings.keySet());
		// Sorting gives a stable key order in the output, independent of HashMap iteration order.
		Collections.sort(sortedSettingsKeys, new IgnoreCaseStringComparator());
		for (String key : sortedSettingsKeys)
		{
			logger.debug(key + "=" + settings.get(key));
			bw.write(key + "=" + settings.get(key));
			bw.newLine();
		}
		bw.newLine();

		// dump maps
		logger.debug("[rotation]");
		// The markers hold no '=' and parse trims the tab before file=, so this block round-trips.
		bw.write("[rotation]");
		bw.newLine();
		for (String map : maps)
		{
			logger.debug("\tfile=\"" + map + "\"");
			bw.write("\tfile=\"" + map + "\"");
			bw.newLine();
		}
		logger.debug("[end]");
		bw.write("[end]");

		bw.flush();
		bw.close();

		logger.debug("[ Writing finished successfully. ]\n");
		return true;
	}

	public Map<String, String> getSettings()
	{
		return settings;
	}

	public List<String> getMaps()
	{
		return maps;
	}
}
