/*
 * Holds the input method's data services in a sparse array keyed by an integer type and hands them
 * out through typed getters. attach must run first: it stores the context, builds the preference
 * objects and both databases, then registers each type with a data holder. registerBusiness pairs
 * each holder with a task object chosen by type and wired to DAOs from one of the databases. The
 * getters look up that task by type and return null when it is absent. Events from the tasks come
 * back through onEvent and are forwarded to the callback field.
 */
package app.dict;

import android.content.Context;
import android.util.SparseArray;

import app.assist.bridge.AssistServiceProxy;
import app.cache.dao.GoldEntryDao;
import app.cache.dao.CustomEmoticonDao;
import app.cache.dao.SignForPasteDao;
import app.cache.dao.EmojiDao;
import app.cache.dao.EmojiInfoDao;
import app.cache.dao.EmoticonEntryDao;
import app.cache.dao.EmailEntryDao;
import app.cache.dao.ImeCacheDatabase;
import app.cache.dao.PhraseGroupDao;
import app.cache.dao.NewEmojiTableDao;
import app.cache.dao.SymbolDataDao;
import app.cache.dao.PlaceholderDao;
import app.cache.dao.ClipboardRecordDao;
import app.cache.dao.SkinDao;
import app.cache.dao.LorbeNexDao;
import app.cache.dao.LorbeNexDatabase;
import app.candidate.view.ActionListener;
import app.core.ContextService;
import app.dict.model.BaseLorbeNexTask;
import app.dict.model.ContentHolder;
import app.dict.model.EmailSuggestStore;
import app.dict.model.InnerPreferences;
import app.dict.model.MenuDataLoader;
import app.dict.model.MenuLoader;
import app.dict.model.PreferenceSettings;
import app.dict.model.RemoteSymbolStore;
import app.dict.model.ResultDispatcher;
import app.dict.model.SignPresenter;
import app.dict.model.UserMoneyMenuLoader;
import app.dict.model.LorbeNexLoader;
import app.dict.model.LorbeNexManager;
import app.emoji.panel2.EmojiLoader;
import app.emoji.panel2.EmojiManager;
import app.ime.manager.PanelHost;
import app.keyboard.candidate.SkinDataImpl;
import app.layout.tree.LayoutProvider;
import app.menu.screen.MenuManager;
import app.prefs.async.PrefsStore;
import app.symbol.SymbolLoader;
import app.userdata.remote.CandidateDataHolder;
import app.userdata.remote.CandidateDataService;
import app.userdata.remote.SkinData;
import app.userdata.remote.PasteSignStore;
import app.userdata.remote.PhraseListSource;
import app.userdata.remote.ThemeSource;
import app.userdata.remote.UserPhraseStore;
import app.userdata.remote.CustomSymbolStore;
import app.userdata.remote.MenuDataSource;
import app.userdata.remote.ExpressionStore;
import app.userdata.remote.MenuScreenSource;
import app.userdata.remote.ValueHolder;
import app.userdata.remote.ValueSupplier;
import app.lorbenex.PhraseProvider;
import app.download.api.DownloadProvider;
import email.suffix.EmailSuffixProvider;
import emoji.table.PackageLoader;
import emoticon.EmoticonLoader;
import gold.GoldStub;
import ime.clipboard.data.ClipboardStore;

/**
 * The hub passes itself to every task it creates as a listener, and for types 1 and 5 it passes
 * itself a second time as well.
 */
public final class BusinessHub extends ContextService implements BusinessListener {
	public Context context;
	/**
	 * Receives every event passed to onEvent; while it is null, events are dropped.
	 */
	public ActionListener callback;

	/**
	 * Built in attach with a reference back to this hub, so it can reach settings when preferences
	 * update.
	 */
	public PrefsStore.Listener listener;

	public InnerPreferences settings;
	public PreferenceSettings userData;

	public ImeCacheDatabase cacheDatabase;
	public LorbeNexDatabase lorbeNexDatabase;

	public AssistServiceProxy assistService;

	/**
	 * Maps a type to its task; created lazily on the first successful registration, so it stays
	 * null until then.
	 */
	public SparseArray<BaseLorbeNexTask<?, ?, ?>> businesses;

	/**
	 * Returns false when the map is null, empty or has no entry for the type, so it can be called
	 * before any registration without a null check.
	 */
	public final boolean hasBusiness(int businessType) {
		return !(businesses == null || businesses.size() == 0 || businesses.get(businessType) == null);
	}

	@Override
	public void attach(Context context) {
		this.context = context;
		// The listener has to exist before PreferenceSettings is built, because it is passed into
		// that constructor.
		this.listener = new SettingsSyncListener(this);
		this.settings = new InnerPreferences(context);
		this.userData = new PreferenceSettings(context, listener);

		// Both databases must be created before the first registerBusiness call, since
		// registration reads DAOs from them.
		this.cacheDatabase = new ImeCacheDatabase(context);
		this.lorbeNexDatabase = new LorbeNexDatabase(context);

		// Types 4, 7, 8 and 11 are not registered here, so getBusiness returns null for them.
		// Types 3 and 15 each get their own PackageLoader, and 13, 14, 16 and 17 each get a
		// separate GoldStub.
		registerBusiness(1, new LayoutProvider(context));
		registerBusiness(2, new SymbolLoader(context));
		registerBusiness(3, new PackageLoader(context));
		registerBusiness(5, new EmoticonLoader(context));
		registerBusiness(6, new MenuManager(context));
		registerBusiness(9, new EmailSuffixProvider(context));
		registerBusiness(10, new PhraseProvider(context));
		registerBusiness(12, new ClipboardStore(context));
		registerBusiness(13, new GoldStub(context));
		registerBusiness(14, new GoldStub(context));
		registerBusiness(15, new PackageLoader(context));
		registerBusiness(16, new GoldStub(context));
		registerBusiness(17, new GoldStub(context));
	}

	/**
	 * Registers at most one task per type: a null holder or an already registered type returns
	 * with no change, so the first registration for a type wins.
	 */
	public final void registerBusiness(int businessType, ValueHolder businessData) {
		if (businessData == null) return;
		if (hasBusiness(businessType)) return;
		// The holder is reset before the type is matched by the switch, so an unknown type still
		// resets it before the exception below.
		businessData.reset();

		BaseLorbeNexTask impl = null;
		switch (businessType) {
			case 1:
				impl = new SkinDataImpl(
						context,
						this,
						this,
						cacheDatabase.getDao(SkinDao.class));
				break;
			case 2:
				impl = new LorbeNexLoader(
						context,
						this,
						cacheDatabase.getDao(SymbolDataDao.class));
				break;
			case 3:
				impl = new EmojiManager(
						context,
						this,
						cacheDatabase.getDao(EmojiInfoDao.class),
						cacheDatabase.getDao(EmojiDao.class));
				break;
			case 5:
				impl = new MenuDataLoader(
						context,
						this,
						this,
						cacheDatabase.getDao(EmoticonEntryDao.class),
						cacheDatabase.getDao(CustomEmoticonDao.class));
				break;
			case 6:
				// Types 6 and 17 receive null where the other types receive a DAO.
				impl = new MenuLoader(
						context,
						this,
						null);
				break;
			case 9:
				impl = new EmailSuggestStore(
						context,
						this,
						cacheDatabase.getDao(EmailEntryDao.class));
				break;
			case 10:
				// Type 10 uses lorbeNexDatabase, while all other types use cacheDatabase.
				impl = new LorbeNexManager(
						context,
						this,
						lorbeNexDatabase.getDao(LorbeNexDao.class),
						lorbeNexDatabase.getDao(PhraseGroupDao.class));
				break;
			case 12:
				impl = new RemoteSymbolStore(
						context,
						this,
						cacheDatabase.getDao(ClipboardRecordDao.class));
				break;
			case 13:
				impl = new UserMoneyMenuLoader(
						context,
						this,
						cacheDatabase.getDao(GoldEntryDao.class));
				break;
			case 14:
				impl = new ContentHolder(
						context,
						this,
						cacheDatabase.getDao(PlaceholderDao.class));
				break;
			case 15:
				impl = new EmojiLoader(
						context,
						this,
						cacheDatabase.getDao(NewEmojiTableDao.class),
						cacheDatabase.getDao(EmojiDao.class));
				break;
			case 16:
				impl = new SignPresenter(
						context,
						this,
						cacheDatabase.getDao(SignForPasteDao.class));
				break;
			case 17:
				impl = new ResultDispatcher(
						context,
						this,
						null);
				break;
		}
		// A type with no case, for example 4, ends here with a RuntimeException, and nothing is
		// stored.
		if (impl == null) throw new RuntimeException("business data impl must be impled");
		if (businesses == null) businesses = new SparseArray<>();
		// The holder is attached to the task before the task becomes reachable through the map.
		impl.setDataProvider(businessData);
		businesses.put(businessType, impl);
	}

	/**
	 * Returns the task itself as a ValueSupplier; callers either call get() on it or cast it to
	 * its concrete class.
	 */
	public final ValueSupplier getBusiness(int businessType) {
		if (!hasBusiness(businessType)) return null;
		return businesses.get(businessType);
	}

	@Override
	public void onEvent(int state, Object o) {
		if (callback != null) {
			callback.onEvent(state, o);
		}
	}

	public void attachPanel(PanelHost panelHost) {

	}

	public CandidateDataService getEmojiLoader() {
		ValueSupplier obj = getBusiness(15);
		// The result of get() is cast to the interface, so a value of another type throws
		// ClassCastException.
		return obj == null ? null : (CandidateDataService) obj.get();
	}

	public DownloadProvider getCoreEngine() {
		// Returns null while assistService is unset.
		return assistService == null ? null : assistService.getInfoProvider();
	}

	public MenuDataSource getMenuDataLoader() {
		ValueSupplier obj = getBusiness(5);
		return obj == null ? null : (MenuDataSource) obj.get();
	}

	public ExpressionStore getEmojiManager() {
		ValueSupplier obj = getBusiness(3);
		return obj == null ? null : (ExpressionStore) obj.get();
	}

	public CandidateDataHolder getCustomCandManager() {
		// Casts the registered type 1 task directly and reads one of its fields, unlike the
		// getters that go through get().
		SkinDataImpl impl = (SkinDataImpl) getBusiness(1);
		return impl == null ? null : impl.customCandManager;
	}

	public CustomSymbolStore getSymbolCache() {
		SkinDataImpl impl = (SkinDataImpl) getBusiness(1);
		return impl == null ? null : impl.resourceLoader;
	}

	public ThemeSource getThemeManager() {
		SkinDataImpl impl = (SkinDataImpl) getBusiness(1);
		return impl == null ? null : impl.themeManager;
	}

	public MenuScreenSource getMenuLoader() {
		ValueSupplier obj = getBusiness(6);
		return obj == null ? null : (MenuScreenSource) obj.get();
	}

	public PasteSignStore getSignPresenter() {
		// Returns the task object itself, which must be a SignPresenter, rather than the value
		// from get().
		SignPresenter impl = (SignPresenter) getBusiness(16);
		return impl == null ? null : impl;
	}

	public SkinData getSkinData() {
		ValueSupplier obj = getBusiness(1);
		return obj == null ? null : (SkinData) obj.get();
	}

	public PhraseListSource getLorbeNexLoader() {
		// Type 2 is backed by a LorbeNexLoader task, and the returned value is whatever its get()
		// yields.
		ValueSupplier obj = getBusiness(2);
		return obj == null ? null : (PhraseListSource) obj.get();
	}

	public UserPhraseStore getPhraseManager() {
		LorbeNexManager impl = (LorbeNexManager) getBusiness(10);
		return impl == null ? null : impl;
	}

	/**
	 * Requires type 2 to be registered and its supplier to return a LorbeNexLoader. Otherwise
	 * the cast or the call fails.
	 */
	public void releaseLorbeNexLoader() {
		((LorbeNexLoader) getLorbeNexLoader()).release();
	}
}
