/*
 * Builds and holds the input method's shared data. onAttach creates user and theme settings and
 * two databases, then one loader for each of the type numbers 1, 2, 3, 5, 6, 9, 10, 12 and 13.
 * Each loader is built with DAOs from those databases and fed a value holder. The loaders sit in a
 * SparseArray keyed by type, and the getters look them up and read a field of the loader, cast the
 * loader itself, or cast what its get() returns, giving null for a missing type. onAttach must run
 * before any getter. externalService is not set there, and the login and assist getters return
 * null until it is assigned.
 */
package com.valsaro.inputmethod.service.business;

import android.content.Context;
import android.util.SparseArray;

import com.valsaro.common.core.notify.ChangeNotifier;
import com.valsaro.inputmethod.cache.AppService;
import com.valsaro.inputmethod.service.assist.download.interfaces.TaskManager;
import com.valsaro.inputmethod.service.assist.external.impl.AssistClient;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponse;
import com.valsaro.inputmethod.service.data.AsyncLoader;
import com.valsaro.inputmethod.service.data.EmailSuggestLoader;
import com.valsaro.inputmethod.service.data.EmojiDataImpl;
import com.valsaro.inputmethod.service.data.InnerEmailLoader;
import com.valsaro.inputmethod.service.data.MenuDataImpl;
import com.valsaro.inputmethod.service.data.PhraseListLoader;
import com.valsaro.inputmethod.service.data.ThemeSettings;
import com.valsaro.inputmethod.service.data.UserEmoticonPresenter;
import com.valsaro.inputmethod.service.data.UserInfoPresenter;
import com.valsaro.inputmethod.service.data.LorbeNexManager;
import com.valsaro.inputmethod.service.data.UserSettings;
import com.valsaro.inputmethod.service.cache.CandidateDao;
import com.valsaro.inputmethod.service.cache.ColumnRecordDao;
import com.valsaro.inputmethod.service.cache.ContentCache;
import com.valsaro.inputmethod.service.cache.EmojiDao;
import com.valsaro.inputmethod.service.cache.HistoryCache;
import com.valsaro.inputmethod.service.cache.HistoryEntryDao;
import com.valsaro.inputmethod.service.cache.ImeCacheDatabase;
import com.valsaro.inputmethod.service.cache.RecentEntryDao;
import com.valsaro.inputmethod.service.cache.SkinDao;
import com.valsaro.inputmethod.service.cache.TableEntryDao;
import com.valsaro.inputmethod.service.cache.LorbeNexDao;
import com.valsaro.inputmethod.service.cache.LorbeNexDatabase;
import com.valsaro.inputmethod.service.cache.WordDao;
import com.valsaro.inputmethod.service.custom.cand.SkinDataImpl;
import com.valsaro.inputmethod.service.data.model.NoopCallback;
import com.valsaro.inputmethod.service.email.EmailSuffixProvider;
import com.valsaro.inputmethod.service.emoji.ExpressionLoader;
import com.valsaro.inputmethod.service.resource.model.emoticon.EmoticonProvider;
import com.valsaro.inputmethod.service.resource.model.gold.ObjectHolder;
import com.valsaro.inputmethod.service.keyarea.render.LayoutProviderImpl;
import com.valsaro.inputmethod.service.style.menu.MenuRepository;
import com.valsaro.inputmethod.service.render.symbol.SymbolProvider;
import com.valsaro.inputmethod.service.lorbenex.NullResultTask;
import com.valsaro.inputmethod.service.remote.CandidateProvider;
import com.valsaro.inputmethod.service.remote.ConfigService;
import com.valsaro.inputmethod.service.remote.EmojiManager;
import com.valsaro.inputmethod.service.remote.ItemStore;
import com.valsaro.inputmethod.service.remote.SessionService;
import com.valsaro.inputmethod.service.remote.SettingsStore;
import com.valsaro.inputmethod.service.remote.SkinService;
import com.valsaro.inputmethod.service.remote.Supplier;
import com.valsaro.inputmethod.service.remote.ValueHolder;
import com.valsaro.inputmethod.service.remote.ViewDataSource;
import com.valsaro.inputmethod.service.remote.WordListCallback;

public final class ServiceRegistry extends AppService implements ServiceHub {

    public Context appContext;
    public ChangeNotifier.OnChangeListener timeListener;
    public UserSettings preferences;
    public ThemeSettings syncManager;
    public AssistClient externalService;
    /**
     * Created on the first stored loader; its keys are the type numbers used with createService
     * and getService.
     */
    private SparseArray<AsyncLoader<?, ?, ?>> services;
    private ImeCacheDatabase serviceFactory;
    private LorbeNexDatabase serviceLocator;

    /**
     * A type already present is skipped without calling release(). For a new type, the holder's
     * release() runs first; the loader is then built, given the holder through deliverResult, and
     * stored. A number without a case, such as 4, 7, 8 or 11, leaves service null and throws. A
     * new type therefore needs a case here as well as a call in onAttach.
     */
    private void createService(int serviceType, ValueHolder valueHolder) {
        AsyncLoader service = null;
        if (!hasService(serviceType)) {
            valueHolder.release();
            Context context = appContext;
            ImeCacheDatabase serFactory = serviceFactory;
            LorbeNexDatabase locator = serviceLocator;
            switch (serviceType) {
                case 1:
                    SkinDataImpl viewService = new SkinDataImpl(context, this, this, serFactory
                            .getDao(SkinDao.class));
                    service = viewService;
                    break;
                case 2:
                    // This DAO comes from the ImeCacheDatabase, not from the LorbeNexDatabase.
                    service = new PhraseListLoader(context, this, serFactory
                            .getDao(LorbeNexDao.class));
                    break;
                case 3:
                    service = new EmojiDataImpl(context, this, serFactory
                            .getDao(EmojiDao.class));
                    break;
                case 5:
                    service = new UserEmoticonPresenter(context, this, serFactory.getDao(TableEntryDao.class), serFactory.getDao(ContentCache.class));
                    break;
                case 6:
                    MenuDataImpl menuService = new MenuDataImpl(context, this);
                    service = menuService;
                    break;
                case 9:
                    service = new EmailSuggestLoader(context, this, serFactory.getDao(WordDao.class));
                    break;
                case 10:
                    // Type 10 is the only loader drawing on both databases: one DAO from the cache
                    // database and two from the other.
                    service = new LorbeNexManager(context, this, serFactory.getDao(RecentEntryDao.class),
                            locator.getDao(HistoryEntryDao.class), locator.getDao(CandidateDao.class));
                    break;
                case 12:
                    service = new InnerEmailLoader(context, this, serFactory.getDao(HistoryCache.class));
                    break;
                case 13:
                    service = new UserInfoPresenter(context, this, serFactory.getDao(ColumnRecordDao.class));
                    break;
                default:
                    break;
            }
            if (service == null) {
                throw new RuntimeException("business data impl must be impled");
            }
            if (services == null) {
                services = new SparseArray<>();
            }
            service.deliverResult(valueHolder);
            services.put(serviceType, service);
        }
    }

    /**
     * False until services exists and holds a non-null loader for this key.
     */
    private boolean hasService(int serviceType) {
        return this.services != null && this.services.size() != 0 && this.services
                .get(serviceType) != null;
    }

    /**
     * Returns null for any type not created. Callers cast the result, so a type number must keep
     * its class. Type 1 is SkinDataImpl and type 10 is LorbeNexManager, and a mismatch throws
     * ClassCastException.
     */
    public final Supplier getService(int serviceType) {
        // Loaders are stored as AsyncLoader and handed out as Supplier.
        return !hasService(serviceType) ? null : this.services.get(serviceType);
    }

    @Override
    protected final void onAttach(Context context) {
        this.appContext = context;
        // Whenever ThemeSettings reports a change, the listener stamps the current time as the
        // settings update time. It reads the preferences field at call time, so preferences is
        // assigned before ThemeSettings is built and can fire it.
        this.timeListener = new ChangeNotifier.OnChangeListener() {
            @Override
            public final void onChanged() {
                preferences.setSettingsUpdateTime(System.currentTimeMillis());
            }
        };
        this.preferences = new UserSettings(context);
        this.syncManager = new ThemeSettings(context, this.timeListener);
        // Both databases must exist before the createService calls below, which read them through
        // serviceFactory and serviceLocator.
        serviceFactory = new ImeCacheDatabase(context);
        serviceLocator = new LorbeNexDatabase(context);
        // Each call pairs a type number with its value holder, and the loader built for that type
        // must match the cast in the getter that reads it.
        createService(1, new LayoutProviderImpl(context));
        createService(2, new SymbolProvider(context));
        createService(3, new ExpressionLoader(context));
        createService(5, new EmoticonProvider(context));
        createService(6, new MenuRepository(context));
        createService(9, new EmailSuffixProvider(context));
        createService(10, new NullResultTask());
        createService(12, new NoopCallback());
        createService(13, new ObjectHolder());
    }

    @Override
    public final LoginResponse getLoginResponse() {
        // Null while externalService is unset; nothing in this class assigns it.
        return externalService == null ? null : externalService.getLoginInfo();
    }

    @Override
    public final CandidateProvider getInputController() {
        // Type 1 backs four getters. This one, getTextPredictor and getSuggestionStore read fields
        // of SkinDataImpl directly, while getKeyboardService casts its get() result to
        // SkinService. A present loader with a null field still yields null.
        SkinDataImpl viewService = (SkinDataImpl) getService(1);
        return viewService == null ? null : viewService.skinManager;
    }

    @Override
    public final ViewDataSource getCandidateProvider() {
        Supplier menuService = getService(6);
        // Casts the loader's get() result, so type 6 must supply a ViewDataSource or this throws
        // ClassCastException.
        return menuService == null ? null : (ViewDataSource) menuService.get();
    }

    @Override
    public final ThemeSettings getSyncManager() {
        return syncManager;
    }

    @Override
    public final UserSettings getPreferences() {
        return preferences;
    }

    public final SkinService getKeyboardService() {
        Supplier viewService = getService(1);
        return viewService == null ? null : (SkinService) viewService.get();
    }

    public final WordListCallback getSmartService() {
        // Type 2 must supply a WordListCallback from get().
        Supplier smartService = getService(2);
        return smartService == null ? null : (WordListCallback) smartService.get();
    }

    public final ItemStore getTextPredictor() {
        SkinDataImpl viewService = (SkinDataImpl) getService(1);
        return viewService == null ? null : viewService.layoutManager;
    }

    public final SessionService getSuggestionStore() {
        SkinDataImpl viewService = (SkinDataImpl) getService(1);
        return viewService == null ? null : viewService.skinFileLoader;
    }

    public final EmojiManager getEmojiService() {
        Supplier emojiService = getService(3);
        return emojiService == null ? null : (EmojiManager) emojiService.get();
    }

    @Override
    public final TaskManager getAssistInfo() {
        return externalService == null ? null : externalService.getUserInfoApi();
    }

    public final SettingsStore getVoiceService() {
        // Type 5's get() result must be a SettingsStore.
        Supplier voiceService = getService(5);
        return voiceService == null ? null : (SettingsStore) voiceService.get();
    }

    public final ConfigService getUserDataService() {
        // Unlike the others, this returns the type 10 loader itself, as a ConfigService.
        LorbeNexManager kvService = (LorbeNexManager) getService(10);
        return kvService == null ? null : kvService;
    }
}
