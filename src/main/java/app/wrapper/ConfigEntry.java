/*
 * Holds one configuration entry: a key, a title, tags, enabled and hidden flags, excluded package
 * names and a description, all public and stored by the constructor exactly as passed.
 */
package app.wrapper;

import java.util.ArrayList;

public class ConfigEntry 
{
	public String key;
	public String title;
	public ArrayList<String> tags;
	public boolean enabled;
	public boolean hidden;
	public String[] excludedPackages;
	public String description;
	
	public ConfigEntry(String key, String title, ArrayList<String> tags, boolean enabled, boolean hidden, String[] excludedPackages, String description)
	{
		this.key = key;
		this.title = title;
		this.tags = tags;
		this.enabled = enabled;
		this.hidden = hidden;
		this.excludedPackages = excludedPackages;
		this.description = description;
	}
}
