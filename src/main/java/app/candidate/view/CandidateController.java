/*
 * Holds the candidate bar's views and drawables and answers questions about scale, remote notices
 * and business data. The constructor gives each listener field its own callback object built with
 * this controller. It also creates the icon holder and toolbar. dataHub, serviceProxy,
 * settingsState and hostWindow are not set there, so they must be assigned before any method that
 * reads them runs. putView and putDrawable split entries into two lazily created sparse arrays by
 * a boolean flag, which updateLayoutScale and applyStyle then walk. Remote-notice queries go
 * through the task manager's remote and give false or null when it is absent or a RemoteException
 * is thrown.
 */
package app.candidate.view;

import android.content.Context;
import android.os.RemoteException;
import android.util.SparseArray;

import app.assist.bridge.AssistServiceProxy;
import app.balloon.LayoutArea;
import app.cache.api2.CacheListener;
import app.ime.callbacks.ImeKeyHandler;
import app.dict.BusinessHub;
import app.dict.ImeUtils;
import app.dict.model.ContentHolder;
import app.dict.model.MenuLoader;
import app.dict.model.PreferenceStore;
import app.dict.model.RemoteSymbolStore;
import app.dict.model.UserMoneyMenuLoader;
import app.drawable.TintableDrawable;
import app.ime.callbacks.ImeCallback;
import app.ime.callbacks.ImeConfigListener;
import app.ime.callbacks.ImeEventListener;
import app.ime.callbacks.ImeLifecycle;
import app.ime.callbacks.ImeResultHandler;
import app.ime.callbacks.ImeStateListener;
import app.ime.callbacks.ImeThemeListener;
import app.ime.input.service.candidate.DefaultToolbarController;
import app.ime.input.service.candidate.toolbar.ToolbarController;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.common.util.CommonUtils;
import input.update.model.UpdateItem;
import input.update.model.UpdateList;
import app.layout.tree.ContainerNode;
import app.layout.tree.ImageRenderer;
import app.layout.tree.StyleLink;
import app.layout.tree.ViewRenderer;
import app.menu.screen.MenuEntry;
import app.notice.RemoteUpdateClient;
import app.userdata.remote.GoldAmountSource;
import app.userdata.remote.UserPhraseStore;
import app.userdata.remote.CandidateDataCallback;
import app.userdata.remote.CandidateDataService;
import app.userdata.remote.IdLoadCallback;
import app.userdata.remote.PanelLoadCallback;
import app.userdata.remote.ClipboardDataApi;
import app.userdata.remote.KeyedLoadCallback;
import app.keyboard.candidate.SkinDataImpl;
import app.userdata.remote.SkinResultListener;
import widget.grid.ContainerView;
import widget.grid.InteractiveItem;
import widget.grid.SelectableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CandidateController implements CandidateHost, ImeKeyHandler {
   /**
    * Views stored by putView with on false, keyed by SkinDataImpl.makeViewKey(pos, type); stays
    * null until the first such put, so readers check for null.
    */
   public SparseArray<LayoutArea> candidateViews;
   public IdLoadCallback<ImageRenderer> candidateListener;
   public CacheSlot<SelectableListView> cacheSlots;
   public IdLoadCallback<ViewRenderer> settingsListener;
   public BusinessHub dataHub;
   /**
    * Views stored by putView with on true; they receive the expanded scale in updateLayoutScale.
    * Null until first use.
    */
   public SparseArray<LayoutArea> highlightedViews;
   public PanelHost hostWindow;
   public CandidateDataService layoutListener;
   public CacheListener activeSkin;
   /**
    * Context passed to the constructor, used for bitmap loading, panel creation and the
    * large-screen check.
    */
   public Context hostPackageOwner;
   public SkinResultListener dialogListener;
   public PanelLoadCallback<ContainerNode> skinListener;
   public CandidateDataCallback callbacksListener;
   public SelectableListView primaryPanel;
   public SparseArray<IdLoadCallback<TintableDrawable>> pendingDrawables;
   public IdLoadCallback<InteractiveItem> panelListener;
   public InputModeManager settingsState;
   public SelectableListView secondaryPanel;
   public SparseArray<PanelLoadCallback<ContainerView>> pendingPanels;
   public ActionListener panelHost;
   public AssistServiceProxy serviceProxy;
   public InteractiveItem secondaryLayout;
   public CandidateIconHolder iconHolder;
   public ToolbarController toolbar;
   public IdLoadCallback<StyleLink> stateListener;
   public InteractiveItem primaryLayout;
   /**
    * Drawables stored by putDrawable with on false, keyed by the caller's key as given; null until
    * first use.
    */
   public SparseArray<TintableDrawable> drawableCache;
   public ImeConfigListener dataListener;
   /**
    * Drawables stored by putDrawable with on true; null until first use.
    */
   public SparseArray<TintableDrawable> highlightedDrawables;
   public ImeStateListener panelStateListener;
   public ImeEventListener imageListener;
   public ImeCallback actionListener;
   public ImeThemeListener keyListener;
   public ImeResultHandler touchListener;
   public ImeLifecycle hintListener;

   public CandidateController(Context context) {
      keyListener = new GridDataLoader(this);
      settingsListener = new ComposingCallback(this);
      candidateListener = new BalloonCallback(this);
      stateListener = new WidgetCallback(this);
      skinListener = new SkinLayoutCallback(this);
      actionListener = new ScaleProvider(this);
      touchListener = new ConfigSetter(this);
      layoutListener = new DataAccessor(this);
      hintListener = new ViewRef(this);
      panelStateListener = new EmoticonTabs(this);
      callbacksListener = new EmoticonHostBridge(this);
      dataListener = new CommandResolver(this);
      dialogListener = new ResultDelivery(this);
      imageListener = new TaskHolder(this);
      hostPackageOwner = context;
      iconHolder = new CandidateIconHolder(context);
      toolbar = new DefaultToolbarController();
   }

   public static PanelHost getConfigManager(CandidateController host) {
      return host.hostWindow;
   }

   /**
    * True only when the proxy reports exactly 1 for the key; every other value counts as off.
    */
   public static boolean isFeatureEnabled(CandidateController host, String key) {
      return host.serviceProxy.queryInt(key) == 1;
   }

   public static boolean shouldShowTip(CandidateController host) {
      DefaultInputModeManager state = (DefaultInputModeManager)host.settingsState;
      // Landscape, or mode slot 4 in state 3, gives false without checking the screen; otherwise
      // the answer is whether the screen counts as large.
      return !state.mLandscape && state.getModeState(4) != 3 ? CommonUtils.isLargeScreen(host.hostPackageOwner) : false;
   }

   /**
    * Business 13 must be a UserMoneyMenuLoader for the cast to succeed; get() is called on it
    * before returning, and a missing business yields null.
    */
   public GoldAmountSource getAppConfig() {
      UserMoneyMenuLoader holder = (UserMoneyMenuLoader)this.dataHub.getBusiness(13);
      if(holder != null) {
         holder.get();
      }

      return holder;
   }

   /**
    * Same pattern as getAppConfig for business 14, which must be a ContentHolder.
    */
   public ContentHolder getMainConfig() {
      ContentHolder holder = (ContentHolder)this.dataHub.getBusiness(14);
      if(holder != null) {
         holder.get();
      }

      return holder;
   }

   /**
    * The input mode manager's landscape flag decides whether the landscape or portrait height
    * ratio is used.
    */
   public float getScale() {
      return this.computeScale(((DefaultInputModeManager)this.settingsState).mLandscape);
   }

   /**
    * Expanded here is the same landscape flag that getScale uses.
    */
   public boolean isExpanded() {
      return ((DefaultInputModeManager)this.settingsState).mLandscape;
   }

   /**
    * Each stored view keeps its own horizontal scale and only its vertical scale is replaced.
    * Stored views use the portrait scale and flagged views the landscape one. Both panels get
    * horizontal scale 1. Null arrays or panels are skipped.
    */
   public void updateLayoutScale() {
      float scale = this.computeScale(false);
      float expandedScale = this.computeScale(true);
      int i;
      if(this.candidateViews != null) {
         for(i = 0; i < this.candidateViews.size(); ++i) {
            this.candidateViews.valueAt(i).scale(this.candidateViews.valueAt(i).scaleX, scale);
         }
      }

      if(this.highlightedViews != null) {
         for(i = 0; i < this.highlightedViews.size(); ++i) {
            this.highlightedViews.valueAt(i).scale(this.highlightedViews.valueAt(i).scaleX, expandedScale);
         }
      }

      if(this.primaryPanel != null) {
         this.primaryPanel.scale(1.0F, expandedScale);
      }

      if(this.secondaryPanel != null) {
         this.secondaryPanel.scale(1.0F, scale);
      }

   }

   public static boolean hasRemoteFlag(CandidateController host, int flag) {
      // Returns false when there is no task manager or remote, or when the remote call throws.
      RemoteUpdateClient client = host.serviceProxy.getTaskManager();
      boolean selected = false;
      if(client != null && client.remote != null) {
         try {
            selected = client.remote.hasNoticeOfType(flag);
         } catch (RemoteException ignored) {
         }
      }

      return selected;
   }

   /**
    * Returns true on the first non-null notice whose type is the same as the given type by ==. A
    * null or empty list gives false.
    */
   public static boolean hasPendingCandidate(CandidateController host, UpdateList.UpdateType type) {
      RemoteUpdateClient client = host.serviceProxy.getTaskManager();
      boolean found = false;
      if(client != null && client.remote != null) {
         try {
            List<UpdateItem> items = client.remote.getAllNotices();
            if(items != null && !items.isEmpty()) {
               Iterator<UpdateItem> iterator = items.iterator();

               while(iterator.hasNext()) {
                  UpdateItem item = iterator.next();
                  if(item != null && item.type == type) {
                     found = true;
                     break;
                  }
               }
            }
         } catch (RemoteException ignored) {
         }

         // Still false here if the remote call threw before a match was found.
         return found;
      } else {
         return false;
      }
   }

   /**
    * The int is applied as the alpha of both grids of every stored view in both arrays; a missing
    * grid is skipped, and the two panels are not touched.
    */
   public void applyStyle(int style) {
      int viewCount;
      LayoutArea layoutArea;
      if(this.candidateViews != null) {
         for(viewCount = 0; viewCount < this.candidateViews.size(); ++viewCount) {
            layoutArea = this.candidateViews.valueAt(viewCount);
            if(layoutArea.primaryGrid != null) {
               layoutArea.primaryGrid.setAlpha(style);
            }

            if(layoutArea.secondaryGrid != null) {
               layoutArea.secondaryGrid.setAlpha(style);
            }
         }
      }

      if(this.highlightedViews != null) {
         for(viewCount = 0; viewCount < this.highlightedViews.size(); ++viewCount) {
            layoutArea = this.highlightedViews.valueAt(viewCount);
            if(layoutArea.primaryGrid != null) {
               layoutArea.primaryGrid.setAlpha(style);
            }

            if(layoutArea.secondaryGrid != null) {
               layoutArea.secondaryGrid.setAlpha(style);
            }
         }
      }

   }

   /**
    * Returns null unless config.paddingLeft and paddingTop are both positive. Extra sizes are the
    * paddings times the scale factors, truncated to int: paddingLeft 10 with sx 1.5 gives
    * extraWidth 15.
    */
   public SelectableListView createPanel(ImageRenderer config, float sx, float sy, float scale) {
      Context ctx = this.hostPackageOwner;
      this.dataHub.getThemeManager();
      SelectableListView panel = null;
      if(config.paddingLeft > 0 && config.paddingTop > 0) {
         panel = new SelectableListView(ctx);
         // The background uses the config's style at the given scale, while the item drawable
         // below always uses imageData at scale 1.
         TintableDrawable bg = config.createImage(config.getStyle(), scale);
         panel.setBackground(bg);
         int itemH = config.paddingRight;
         panel.extraHeight = (int)((float)config.paddingBottom * sy);
         panel.extraWidth = (int)((float)config.paddingLeft * sx);
         int gap = config.paddingTop;
         TintableDrawable gapDrawable = config.createImage(config.imageData, 1.0F);
         panel.adapter.setItemDrawable(gapDrawable);
      }

      return panel;
   }

   /**
    * The count goes into height and style into width; the entry starts inactive.
    */
   public final MenuEntry buildActionItem(UpdateItem item, int count, String id, int style) {
      MenuEntry action = new MenuEntry();
      action.active = false;
      action.kind = new MenuLoader.MessageHolder(MenuLoader.MenuSource.notice, item);
      action.width = style;
      action.height = count;
      PreferenceStore pref = this.dataHub.settings;
      // The entry is hidden until the preference "logo_menu_common_click_key" plus the notice id
      // is true. An absent key reads as false, so an unseen notice starts hidden.
      if(!pref.prefs.getBoolean("logo_menu_common_click_key" + item.noticeId, false)) {
         action.hidden = true;
         SkinResultListener listener = this.dialogListener;
      } else {
         action.hidden = false;
      }

      // The action keeps this controller and the given id.
      action.action = new ResultForwarder(this, id);
      return action;
   }

   public ClipboardDataApi getLayoutConfig() {
      RemoteSymbolStore holder = (RemoteSymbolStore)this.dataHub.getBusiness(12);
      if(holder != null) {
         holder.get();
      }

      return holder;
   }

   public UserPhraseStore getPanelStore() {
      return this.dataHub.getPhraseManager();
   }

   public CandidateDataCallback getCallbacks() {
      return this.callbacksListener;
   }

   /**
    * Null when there is no current editor info; hostWindow must be an ImeManager for the cast.
    */
   public String getHostPackage() {
      return ((ImeManager)this.hostWindow).getCurrentEditorInfo() == null?null:((ImeManager)this.hostWindow).getCurrentEditorInfo().packageName;
   }

   /**
    * Returns the remote's list for this argument, cast to ArrayList, or null when the client or
    * remote is missing or the call throws.
    */
   public final ArrayList<UpdateItem> getCandidates(int limit) {
      RemoteUpdateClient client = this.serviceProxy.getTaskManager();
      if(client == null) {
         return null;
      } else {
         if(client.remote != null) {
            try {
               return (ArrayList<UpdateItem>)client.remote.getNoticesByType(limit);
            } catch (RemoteException ignored) {
            }
         }

         return null;
      }
   }

   /**
    * If percentToScale returns 0.2, the factor is 1.2. A non-zero inputDisplayStyle shrinks it further, to
    * about 1.0952.
    */
   public float computeScale(boolean expanded) {
      // The expanded flag picks the landscape ratio when true and the portrait ratio otherwise.
      float factor = 1.0F + ImeUtils.percentToScale(expanded?this.dataHub.userData.landKeyboardHeightRatio:this.dataHub.userData.keyboardHeightRatio);
      if(this.dataHub.userData.inputDisplayStyle != 0) {
         factor *= 0.9127F;
      }

      return factor;
   }

   /**
    * The cache listener is stored even when style is 0. A non-zero style is passed on as the event
    * code with null data, but only if a panelHost is set.
    */
   public void onThemeChanged(int style, CacheListener changes) {
      this.activeSkin = changes;
      if(style != 0 && this.panelHost != null) {
         this.panelHost.onEvent(style, (Object)null);
      }

   }

   /**
    * Nothing is loaded for a null handler. The listener carries the handler and targetKey so the
    * result can be sent on by key.
    */
   public final void loadImage(String targetKey, String imageUrl, KeyedLoadCallback<TintableDrawable> handler) {
      if(handler == null) {
         return;
      }

      CommonUtils.loadBitmap(this.hostPackageOwner, imageUrl, new BitmapLoadListener(this, handler, targetKey));
   }

   /**
    * A null view is ignored, and a second view with the same pos and type replaces the first.
    */
   public final void putView(int pos, int type, boolean on, LayoutArea view) {
      if(view == null) {
         return;
      }

      SparseArray<LayoutArea> target;
      if(on) {
         if(this.highlightedViews == null) {
            this.highlightedViews = new SparseArray<>();
         }

         target = this.highlightedViews;
      } else {
         if(this.candidateViews == null) {
            this.candidateViews = new SparseArray<>();
         }

         target = this.candidateViews;
      }

      target.put(SkinDataImpl.makeViewKey(pos, type), view);
   }

   /**
    * A null drawable is ignored, and an existing entry under the same key is replaced.
    */
   public final void putDrawable(TintableDrawable drawable, boolean on, int key) {
      if(drawable == null) {
         return;
      }

      SparseArray<TintableDrawable> target;
      if(on) {
         if(this.highlightedDrawables == null) {
            this.highlightedDrawables = new SparseArray<>();
         }

         target = this.highlightedDrawables;
      } else {
         if(this.drawableCache == null) {
            this.drawableCache = new SparseArray<>();
         }

         target = this.drawableCache;
      }

      target.put(key, drawable);
   }

   /**
    * A non-static inner class, so every slot needs an enclosing controller instance to be created.
    */
   public class CacheSlot<T> {
      public int slotIndex;
      public IdLoadCallback<T> slotValue;
   }
}
