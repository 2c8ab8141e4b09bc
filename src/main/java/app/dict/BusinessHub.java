package app.dict;

import android.content.Context;
import android.util.SparseArray;

import app.assist.bridge.AssistServiceProxy;
import app.cache.dao.ColumnDao;
import app.cache.dao.ContentDao;
import app.cache.dao.CreateTimeDao;
import app.cache.dao.EmojiDao;
import app.cache.dao.EmojiDao2;
import app.cache.dao.EmojiTable;
import app.cache.dao.FrequencyDao;
import app.cache.dao.ImeCacheDatabase;
import app.cache.dao.InnerIndexDao;
import app.cache.dao.ItemDetailLoader;
import app.cache.dao.ItemTable;
import app.cache.dao.PlaceholderDao;
import app.cache.dao.SearchHistoryDao;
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
import app.userdata.remote.PhraseDataMarker;
import app.userdata.remote.PhraseDataTag;
import app.userdata.remote.SkinCallbackB;
import app.userdata.remote.SkinCallbackC;
import app.userdata.remote.SkinCallbackD;
import app.userdata.remote.SkinCallbackH2;
import app.userdata.remote.SkinCallbackM;
import app.userdata.remote.SkinCallbackN;
import app.userdata.remote.SkinCallbackQ;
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
 * Registry mapping integer business types to task objects built over DAOs. Events from the tasks
 * are forwarded to callback.
 */
public final class BusinessHub extends ContextService implements BusinessListener {
	public Context context;
	public ActionListener callback;

	public PrefsStore.Listener listener;

	public InnerPreferences settings;
	public PreferenceSettings userData;

	public ImeCacheDatabase logControl;
	public LorbeNexDatabase startup;

	public AssistServiceProxy inputCore;

	public SparseArray<BaseLorbeNexTask<?, ?, ?>> businesses;

	public final boolean hasBusiness(int businessType) {
		// Returns false when the registry is absent or empty, or when the type is missing.
		return !(businesses == null || businesses.size() == 0 || businesses.get(businessType) == null);
	}

	@Override
	public void attach(Context context) {
		this.context = context;
		this.listener = new SettingsSyncListener(this);
		this.settings = new InnerPreferences(context);
		// listener must exist before PreferenceSettings is built, because it is passed in here.
		this.userData = new PreferenceSettings(context, listener);

		this.logControl = new ImeCacheDatabase(context);
		// Both databases must be opened before registration, since registerBusiness fetches DAOs
		// from them.
		this.startup = new LorbeNexDatabase(context);

		// Each number here needs a case in registerBusiness, otherwise registration throws. The
		// getters below rely on these same numbers.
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
	 * Null data and already-registered types are ignored, so the first registration of a type
	 * wins.
	 */
	public final void registerBusiness(int businessType, ValueHolder businessData) {
		if (businessData == null) return;
		if (hasBusiness(businessType)) return;
		// reset runs before the type switch, so an unknown type still resets the data and then
		// throws.
		businessData.reset();

		BaseLorbeNexTask impl = null;
		switch (businessType) {
			case 1:
				impl = new SkinDataImpl(
						context,
						this,
						this,
						logControl.getDao(SkinDao.class));
				break;
			case 2:
				impl = new LorbeNexLoader(
						context,
						this,
						logControl.getDao(ItemTable.class));
				break;
			case 3:
				impl = new EmojiManager(
						context,
						this,
						logControl.getDao(EmojiDao2.class),
						logControl.getDao(EmojiDao.class));
				break;
			case 5:
				impl = new MenuDataLoader(
						context,
						this,
						this,
						logControl.getDao(EmojiTable.class),
						logControl.getDao(ContentDao.class));
				break;
			case 6:
				impl = new MenuLoader(
						context,
						this,
						null);
				break;
			case 9:
				impl = new EmailSuggestStore(
						context,
						this,
						logControl.getDao(FrequencyDao.class));
				break;
			case 10:
				// Type 10 uses the startup database, while all other types use logControl.
				impl = new LorbeNexManager(
						context,
						this,
						startup.getDao(LorbeNexDao.class),
						startup.getDao(InnerIndexDao.class));
				break;
			case 12:
				impl = new RemoteSymbolStore(
						context,
						this,
						logControl.getDao(SearchHistoryDao.class));
				break;
			case 13:
				impl = new UserMoneyMenuLoader(
						context,
						this,
						logControl.getDao(ColumnDao.class));
				break;
			case 14:
				impl = new ContentHolder(
						context,
						this,
						logControl.getDao(PlaceholderDao.class));
				break;
			case 15:
				impl = new EmojiLoader(
						context,
						this,
						logControl.getDao(ItemDetailLoader.class),
						logControl.getDao(EmojiDao.class));
				break;
			case 16:
				impl = new SignPresenter(
						context,
						this,
						logControl.getDao(CreateTimeDao.class));
				break;
			case 17:
				impl = new ResultDispatcher(
						context,
						this,
						null);
				break;
		}
		// An unhandled business type throws here, and nothing is stored.
		if (impl == null) throw new RuntimeException("business data impl must be impled");
		// The registry is created lazily on the first successful registration.
		if (businesses == null) businesses = new SparseArray<>();
		impl.setDataProvider(businessData);
		businesses.put(businessType, impl);
	}

	public final ValueSupplier getBusiness(int businessType) {
		// Returns null for unregistered types. Every getter below passes that null through.
		if (!hasBusiness(businessType)) return null;
		ValueSupplier instance = businesses.get(businessType);
		return instance;
	}

	@Override
	public void onEvent(int state, Object o) {
		// Events are dropped while no callback is set.
		if (callback != null) {
			callback.onEvent(state, o);
		}
	}

	public void attachPanel(PanelHost panelHost) {

	}

	public CandidateDataService getDictInfo() {
		ValueSupplier obj = getBusiness(15);
		// The supplied object is cast, so type 15's supplier must yield a CandidateDataService.
		return obj == null ? null : (CandidateDataService) obj.get();
	}

	public DownloadProvider getCoreEngine() {
		// Returns null while inputCore is unset.
		return inputCore == null ? null : inputCore.getInfoProvider();
	}

	public SkinCallbackM getNetInfo() {
		ValueSupplier obj = getBusiness(5);
		return obj == null ? null : (SkinCallbackM) obj.get();
	}

	public SkinCallbackN getCloudInfo() {
		ValueSupplier obj = getBusiness(3);
		return obj == null ? null : (SkinCallbackN) obj.get();
	}

	public CandidateDataHolder getInputInfo() {
		// This cast requires type 1 to be a SkinDataImpl, which matches case 1 in
		// registerBusiness.
		SkinDataImpl impl = (SkinDataImpl) getBusiness(1);
		return impl == null ? null : impl.customCandManager;
	}

	public SkinCallbackH2 getCandidateInfo() {
		SkinDataImpl impl = (SkinDataImpl) getBusiness(1);
		return impl == null ? null : impl.resourceLoader;
	}

	public SkinCallbackC getUserInfo() {
		SkinDataImpl impl = (SkinDataImpl) getBusiness(1);
		return impl == null ? null : impl.themeManager;
	}

	public SkinCallbackQ getSkinInfo() {
		ValueSupplier obj = getBusiness(6);
		return obj == null ? null : (SkinCallbackQ) obj.get();
	}

	public PhraseDataTag getTopicInfo() {
		SignPresenter impl = (SignPresenter) getBusiness(16);
		return impl == null ? null : impl;
	}

	public PhraseDataMarker getAppInfo() {
		ValueSupplier obj = getBusiness(1);
		return obj == null ? null : (PhraseDataMarker) obj.get();
	}

	public SkinCallbackB getLoginInfo() {
		ValueSupplier obj = getBusiness(2);
		return obj == null ? null : (SkinCallbackB) obj.get();
	}

	public SkinCallbackD getPhraseManager() {
		LorbeNexManager impl = (LorbeNexManager) getBusiness(10);
		return impl == null ? null : impl;
	}

	/**
	 * Requires type 2 to be registered and its supplier to return a LorbeNexLoader. Otherwise
	 * the cast or the call fails.
	 */
	public void resetLogin() {
		((LorbeNexLoader) getLoginInfo()).release();
	}
}
