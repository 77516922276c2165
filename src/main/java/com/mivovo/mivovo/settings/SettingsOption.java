/*
 * Holds one settings row: a string resource id for its title, an optional page path, and a
 * description that subclasses may override.
 */
package com.mivovo.mivovo.settings;

public class SettingsOption {

	private int _settingId;
	private String _url;

	public SettingsOption(int settingId) {
		this(settingId, null);
	}

	public SettingsOption(int settingId, String url) {
		_settingId = settingId;
		_url = url;
	}

	public int getSettingId() {
		return _settingId;
	}

	public String getUrl() {
		return _url;
	}

	public String getDescription() {
		return null;
	}
}
