/*
 * Records one cached file whose file name holds a name, a timestamp and a last-used time.
 * buildFile composes that file name and parseFile reads it back through NAME_PATTERN. refresh
 * renames the file to stamp a new last-used time and returns a new entry, since every field is
 * final. Entries built without a file carry size -1 and lastUsed -1. Entries sort by name, then by
 * timestamp.
 */
package net.fensaria.islandtv;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CacheEntry implements Comparable
{
	/**
	 * Used only by normalizeFileName: group 1 is the name, group 2 the timestamp and group 3 the
	 * last-used time.
	 */
	private static final Pattern RENAME_PATTERN = Pattern.compile(StringLookup.regionMatches("", 219));
	/**
	 * Used by parseFile with the same three groups: name, timestamp, then last-used time.
	 */
	private static final Pattern NAME_PATTERN = Pattern.compile(StringLookup.regionMatches("", 2695));

	public final String name;
	public final long timestamp;
	public final long size;
	public final File file;
	/**
	 * True only for entries built by createFromFile, which have a real file and measured size.
	 */
	public final boolean onDisk;
	public final long lastUsed;

	public CacheEntry(String name, long timestamp, long size, boolean onDisk, long lastUsed, File file)
	{
		this.name = name;
		this.timestamp = timestamp;
		this.size = size;
		this.onDisk = onDisk;
		this.file = file;
		this.lastUsed = lastUsed;
	}

	/**
	 * The name is passed through CompatUtil.sanitize before the two numbers and a fixed suffix are
	 * appended, so parseFile can only read back the sanitized name.
	 */
	public static File buildFile(File parent, String name, long timestamp, long lastUsed)            { try { return new File(parent, CompatUtil.sanitize(name) + "" + timestamp + "" + lastUsed + StringLookup.regionMatches("", 156)); } catch (GuardException e) { return null; } }
	public static CacheEntry createPlaceholder(String name, long timestamp)                                                                                        { try { return new CacheEntry(name, timestamp, -1, false, -1, null); } catch (GuardException e) { return null; } }

	/**
	 * Returns null when the file name does not match NAME_PATTERN or its name group is blank.
	 */
	public static CacheEntry parseFile(File file)
	{
		Matcher m = NAME_PATTERN.matcher(file.getName());
		if (!m.matches())
			return null;

		String name = CompatUtil.nullIfBlank(m.group(1));
		// Size comes from file.length() at parse time, not from the name.
		return name != null ? createFromFile(name, Long.parseLong(m.group(2)), Long.parseLong(m.group(3)), file) : null;
	}

	/**
	 * Builds the same entry as createPlaceholder: size -1, not on disk, no file.
	 */
	public static CacheEntry createEntry(String name, long timestamp) { try { return new CacheEntry(name, timestamp, -1, false, -1, null); } catch (GuardException e) { return null; } }
	public static CacheEntry createSized(String name, long timestamp, long size) { try { return new CacheEntry(name, timestamp, size, false, -1, null); } catch (GuardException e) { return null; } }

	/**
	 * Renames a file matching RENAME_PATTERN to the buildFile form in the same directory; on no
	 * match or a failed rename the original File is returned unchanged.
	 */
	public static File normalizeFileName(File file)
	{
		Matcher m = RENAME_PATTERN.matcher(file.getName());
		if (!m.matches())
			return file;

		String name = m.group(1);
		// i parses "0", so the first branch always runs and the name is kept.
		int i = Integer.parseInt("0");

		File parent = null;

		if (!(i != 0))
		{
			parent = file.getParentFile();
		}
		else
			name = null;

		parent = buildFile(parent, name, Long.parseLong(m.group(2)), Long.parseLong(m.group(3)));

		if (!file.renameTo(parent))
			return file;
		return parent;
	}

	private static CacheEntry createFromFile(String name, long timestamp, long lastUsed, File file)
	{
		try
		{
			return new CacheEntry(name, timestamp, file.length(), true, lastUsed, file);
		}
		catch (GuardException e)
		{
			return null;
		}
	}

	/**
	 * Orders by name first. With equal names, the sign of the timestamp difference is mapped to
	 * -1, 0 or 1 rather than being cast to int; for example, timestamps 5 and 9 give a difference
	 * of -4 and a result of -1.
	 */
	public int compareEntries(CacheEntry other)
	{
		try
		{
			if (!name.equals(other.name))
				return this.name.compareTo(other.name);

			long diff = this.timestamp;

			if (!(Integer.parseInt("0") != 0))
				diff -= other.timestamp;

			return diff == 0 ? 0 : (diff < 0 ? -1 : 1);
		}
		catch (GuardException e)
		{
			return 0;
		}
	}

	@Override
	public int compareTo(Object other)                                                                 { try { return compareEntries((CacheEntry) other); } catch (GuardException e) { return 0; } }

	/**
	 * True for entries from createPlaceholder, createEntry or a createSized call given -1.
	 */
	public boolean isUnsized()                                                                         { try { return size == -1; } catch (GuardException e) { return false; } }

	/**
	 * Needs an entry that has a file, because it reads this.file's parent directory.
	 */
	public CacheEntry refresh()
	{
		// Becomes the last-used time encoded in the new file name and stored in the returned
		// entry.
		long now = System.currentTimeMillis();

		String tmp = "0";

		int i = Integer.parseInt(tmp);

		File parentDir = null;

		if (!(i != 0))
		{
			parentDir = this.file.getParentFile();
		}
		else
			tmp = null;

		File parent = null;

		if (!(i != 0))
		{
			parent = buildFile(parentDir, this.name, this.timestamp, now);
		}
		else
			tmp = "";

		File newFile = null;

		// tmp is still "0" here, so newFile takes the built path and the rename below is
		// attempted.
		if (!(Integer.parseInt(tmp) != 0))
		{
			newFile = parent;
		}
		else
			parent = null;

		if (!(Integer.parseInt(tmp) != 0))
		{
			// A failed rename leaves the file under its old name, which this entry still names.
			if (!this.file.renameTo(newFile))
				return this;
		}

		// The returned entry re-reads the size from the renamed file.
		return createFromFile(this.name, this.timestamp, now, newFile);
	}
}
