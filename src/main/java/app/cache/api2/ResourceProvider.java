package app.cache.api2;

// Keys for the cloud services, bundled resources and file paths an engine asks for.
public interface ResourceProvider extends PreferenceHolder {
	public enum CloudType {
		ePinyinCloud, eHandWritingCloud;

		private CloudType() {
		}
	}

	public enum ResourceType {
		eSymbols, 
		ePinyinMap, 
		eEnglishMap, 
		eStrokeMap, 
		eInternalCustomPhrase, 
		eEmojiAss,
		eInnerUserWord;

		private ResourceType() {
		}
	}

	/**
	 * eContactTips names display text rather than a file; every other constant names a path.
	 */
	public enum PathType {
		eSmartCacheDir, 
		eLogFileName, 
		eUserDictFullName, 
		eHotWordFullName, 
		eCustomPhraseFullName,
		eUserAssociateFullName,
		eContactTips;

		private PathType() {
		}
	}
}
